/*
 * Shows two archers' score statistics side by side, each narrowed by its own filter. Tapping an
 * archer icon opens the filter screen for a result, and a returned filter replaces the stored one.
 * Android delivers that result before onResume, so the updateViews that follows already queries
 * with the new filter. updateViews turns each filter into a where clause, queries the totals and
 * feeds both ScoreSheets to the list adapter. Export asks the file manager for a csv name and
 * writes the two current sheets to it; share asks for any file and hands it to the system share.
 */
package com.norritec.Activity.compare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.fm.fileManager_activity;

import comparison.CompareAdapter;
import comparison.CompareCsvWriter;

import app.archery.data.ArcheryDao;
import app.archery.data.UserTable;

import de.hdodenhof.circleimageview.CircleImageView;

import app.device.DialogUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

public class Activity_compare extends AppCompatActivity implements View.OnClickListener {
    Myapp app;
    Context context = this;
    ListView listView;
    CompareAdapter adapter;
    CircleImageView icon1, icon2;
    TextView archer1Name, archer2Name;
    /**
     * Latest totals per side. They start empty in onCreate and are replaced on each updateViews;
     * exportCompare writes whatever they hold at that moment.
     */
    app.stats.ScoreSheet results1;
    app.stats.ScoreSheet results2;
    /**
     * filter1 comes from the one-argument constructor and filter2 from the argument 2, the same
     * form the filter screen builds when it receives a FilterIdx.
     */
    FilterSetting_ex filter1, filter2;

    /**
     * Request codes that route onActivityResult, so each must stay distinct.
     */
    final int REQUEST_FILTER1 = 1000;
    final int REQUEST_FILTER2 = 1001;
    final int REQUEST_IMPORT = 1002;
    final int REQUEST_EXPORT = 1003;

    public void Filter1_Click(View v) {
        // No extras are passed, so the filter screen keeps its filterIdx at -1 and saves through
        // save() when it closes.
        Intent intent = new Intent(context, Activity_filter_ex.class);
        startActivityForResult(intent, REQUEST_FILTER1);
    }

    public void Filter2_Click(View v) {
        Bundle b = new Bundle();
        // Any FilterIdx makes the filter screen start from the two-argument filter and save
        // through saveAlternate instead of save.
        b.putInt("FilterIdx", 2);
        Intent intent = new Intent(context, Activity_filter_ex.class);

        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_FILTER2);
    }


    public void OnBtnExport_Click(View view) {
        Intent i = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();

        // The chosen name comes back as the FILENAME extra under REQUEST_EXPORT, where a non-empty
        // name is written as CSV.
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");
        b.putString("DEF_FILE_OR_PATH", app.getShareFolderPath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");

        i.putExtras(b);
        startActivityForResult(i, REQUEST_EXPORT);
    }

    public void OnBtnShare_Click(View view) {
        Intent i = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        // Any extension is allowed; the picked file returns as FILENAME under REQUEST_IMPORT and
        // goes to openFile.
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));
        b.putString("DEF_FILE_OR_PATH", app.getShareFolderPath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        i.putExtras(b);
        startActivityForResult(i, REQUEST_IMPORT);
    }

    public void exportCompare(String filename) {

        // Names are looked up from each filter's userId at export time, while results1 and
        // results2 are the values from the last updateViews.
        String name1 = ArcheryDao.queryUserName(context, filter1.userId);
        String name2 = ArcheryDao.queryUserName(context, filter2.userId);
        int ret = CompareCsvWriter.write(context, filename, filter1, filter2, results1, results2, name1, name2);

        // This runs before ret is checked, so the file is scanned even when the write reported an
        // error.
        FileUtils.scanFiles(context, new String[]{filename, filename});
        // A return of 0 counts as success and shares the file; any other value shows a generic
        // error dialog.
        if (ret == 0) {
            FileUtils.shareFile(context, filename);
        } else {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE),
                    getString(R.string.ERROR));
        }
    }

    public void initViews() {
        listView = findViewById(R.id.lv);
        icon1 = findViewById(R.id.iv_icon1);
        icon2 = findViewById(R.id.iv_icon2);
        archer1Name = findViewById(R.id.tv_archer1);
        archer2Name = findViewById(R.id.tv_archer2);

        icon1.setOnClickListener(this);
        icon2.setOnClickListener(this);
    }

    public void updateViews() {
        // Called from every onResume, so coming back from the filter screen or the file manager
        // requeries both sides. adapter must already exist, which onCreate ensures.
        results1 = ArcheryDao.queryTotalStatsByFilter(context, filter1.buildWhereClause(context));
        results2 = ArcheryDao.queryTotalStatsByFilter(context, filter2.buildWhereClause(context));
        adapter.setData(results1, results2);
        adapter.notifyDataSetChanged();

        icon1.setImageBitmap(UserTable.loadUserThumbnailById(context, filter1.userId));
        icon2.setImageBitmap(UserTable.loadUserThumbnailById(context, filter2.userId));
        archer1Name.setText(UserTable.getUserName(context, filter1.userId));
        archer2Name.setText(UserTable.getUserName(context, filter2.userId));
    }


    public void openFile(final String filename) {
        FileUtils.shareFile(context, filename);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b;
        switch (requestCode)
        {

            case REQUEST_FILTER1:
                if (resultCode == RESULT_OK && data != null) {
                    b = data.getExtras();
                    if (b != null) {
                        filter1 = null;
                        // Replaced only on RESULT_OK with extras; a canceled filter screen leaves
                        // the current filter, and updateViews reruns with it.
                        filter1 = b.getParcelable("FilterData");
                    }
                }
                break;
            case REQUEST_FILTER2:
                if (resultCode == RESULT_OK && data != null) {
                    b = data.getExtras();
                    if (b != null) {
                        filter2 = null;
                        filter2 = b.getParcelable("FilterData");
                    }
                }
                break;
            // data is read before resultCode is checked; a result that comes back with no
            // intent is treated as no selection.
            case REQUEST_IMPORT:
                String filename;
                filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null)
                    filename = "";

                if (resultCode == RESULT_OK && filename.length() != 0) {
                    openFile(filename);
                }
                break;
            case REQUEST_EXPORT:
                filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null)
                    filename = "";

                // Unlike REQUEST_IMPORT, resultCode is not checked here, so any non-empty FILENAME
                // triggers the export.
                if (!filename.equals("")) {
                    exportCompare(filename);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The two checks are independent, and a view can match at most one icon.
        if (v == icon1)
            Filter1_Click(v);
        if (v == icon2)
            Filter2_Click(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);

        // Screens under 7 inches are locked to portrait; larger ones may rotate.
        if (ScreenUtil.getScreenInches(this) < 7.0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.COMPARISON));

        initViews();

        app = (Myapp) context.getApplicationContext();
        // Empty sheets give the adapter something to show until the first updateViews in onResume
        // replaces them.
        results1 = new app.stats.ScoreSheet();
        results2 = new app.stats.ScoreSheet();


        filter1 = new FilterSetting_ex(context);
        filter2 = new FilterSetting_ex(context, 2);

        // Built here, before onResume, because updateViews calls setData on it.
        adapter = new CompareAdapter(context, results1, results2);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
    }

}
