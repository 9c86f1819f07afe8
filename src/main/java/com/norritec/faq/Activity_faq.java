/*
 * Shows a numbered list of help topics and opens the chosen one as a localized HTML page in
 * Activity_webview. populateFaqs fills faqList, and FaqAdapter displays that same list, so a
 * clicked row position is also the index passed to openFaq. openFaq joins the entry's fileKey with
 * a language code chosen from the stored locale index to form an asset path, and sends it under
 * the "html" extra. A caller can skip the list by putting a valid position under
 * EXTRA_SPECIFY_POS; the page then opens and this screen finishes at once.
 */
package com.norritec.faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;
import com.norritec.preferences.PreferenceData;

import java.util.ArrayList;

import app.device.BuildFlags;
import app.device.ScreenUtil;

public class Activity_faq extends AppCompatActivity {
    final String TAG = "archeryapp";
    Context context = this;
    ListView listView;
    ArrayList<FaqItem> faqList;
    FaqAdapter adapter;
    /**
     * Intent key for an int list position; the range check at the end of onCreate decides whether
     * it is used.
     */
    public static String EXTRA_SPECIFY_POS = "FAQ_SPECIFY_POS";

    public Activity_faq() {
        faqList = new ArrayList<FaqItem>();
    }

    public void bindViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * The language code is used twice, as the folder suffix and as the file suffix. For example,
     * fileKey "faq3_" with locale index 1 gives "lang_de/faq3_de.htm". Any index outside 0 to 7
     * keeps "en".
     */
    public void openFaq(int pos) {
        // Throws for a position outside faqList, so callers must check the range first.
        FaqItem item = faqList.get(pos);
        PreferenceData pd = new PreferenceData(context);
        int iIndex = pd.findLocaleIndex(context);

        String lang = "en";
        switch (iIndex) {
            case 0:
                lang = "en";
                break;
            case 1:
                lang = "de";
                break;
            case 2:
                lang = "fr";
                break;
            case 3:
                lang = "tw";
                break;
            case 4:
                lang = "cn";
                break;
            case 5:
                lang = "it";
                break;
            case 6:
                lang = "es";
                break;
            case 7:
                lang = "pt";
                break;
        }
        String htmlpath = item.fileKey + lang + ".htm";
        Bundle bundle = new Bundle();
        bundle.putString("html", "lang_" + lang + "/" + htmlpath);
        startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
    }

    /**
     * Rebuilds the list from scratch, so calling it again does not duplicate entries. Each entry's
     * position equals its index argument, 0 to 13. Only the third entry depends on
     * BuildFlags.enabled, which picks between two page prefixes.
     */
    public void populateFaqs() {
        faqList.clear();
        faqList.add(new FaqItem( getString(R.string.FAQ0),"faq0_",0));
        faqList.add(new FaqItem(getString(R.string.FAQ1) ,"faq1_",1));

        if (BuildFlags.enabled)
            faqList.add(new FaqItem(getString(R.string.FAQ2) , "faq2_input_score_v2_",2));
        else
            faqList.add(new FaqItem(getString(R.string.FAQ2) ,"faq2_",2));

        faqList.add(new FaqItem(getString(R.string.FAQ3) , "faq3_",3));
        faqList.add(new FaqItem(getString(R.string.FAQ4) ,"faq4_",4));
        faqList.add(new FaqItem(getString(R.string.FAQ5) ,"faq5_",5));
        faqList.add(new FaqItem(getString(R.string.FAQ6) ,"faq6_",6));
        faqList.add(new FaqItem(getString(R.string.FAQ_CLOUD_PRINT) , "how_to_install_local_printer_",7));
        faqList.add(new FaqItem(getString(R.string.FAQ_PRINT_SCORE_SHEET) , "how_to_print_score_sheet_",8));
        faqList.add(new FaqItem(getString(R.string.FAQ_ARCHERY_ICON),"how_to_add_bolwer_icon_" , 9));
        faqList.add(new FaqItem(getString(R.string.FAQ_EXPORT_HIST) + " \u2605" , "faq_export_history_",10));
        faqList.add(new FaqItem(getString(R.string.FAQ_NO_HIST) + " \u2605" , "faq_missing_hist_",11));
        faqList.add(new FaqItem(getString(R.string.FAQ_SHARE_SCORESHEET) ,"faq_share_scoresheet_" ,12));
        faqList.add(new FaqItem(getString(R.string.faq_howto_show_my_achievements) , "faq_show_achievement_" ,13));
    }

    /**
     * Because this screen finishes right after the launch, leaving the page returns to whatever
     * started this screen, not to the list.
     */
    public void openFaqAndFinish(int pos)
    {
        openFaq(pos);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.FAQ));
        // Nothing in this class sets RESULT_OK, so a caller waiting for a result always sees
        // cancelled.
        setResult(RESULT_CANCELED);
        bindViews();
        faqList = new ArrayList<FaqItem>();
        populateFaqs();
        adapter = new FaqAdapter(context, 0, faqList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + position);
                openFaq(position);
            }
        });

        //handle extras
        Intent it=getIntent();
        Bundle extras=it.getExtras();
        // Without extras the value stays -1, which fails the range check and shows the list.
        // getInt falls back to -1 when the key is missing, so an extras bundle without this key
        // also shows the list.
        int iSpecifyId=-1;
        if (extras!=null)
        {
            iSpecifyId= extras.getInt(EXTRA_SPECIFY_POS, -1);
        }
        if (iSpecifyId>=0 && iSpecifyId<faqList.size())
        {
            openFaqAndFinish(iSpecifyId);
        }
    }
}
