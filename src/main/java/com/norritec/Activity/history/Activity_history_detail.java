/*
 * Shows one recorded scoring session: each time the screen comes to the front it reloads the
 * summary and its targets (with their ends) from the database by summaryId, fills the header views
 * and hands the targets to the list adapter. Tapping a list row or an end photo opens a per-end
 * detail screen. The menu offers plain-text or photo sharing, editing in the scoring screen, and
 * an HTML score sheet written to the app's share temp folder. summaryId and user come from the
 * launching intent or from saved instance state, and onCreate must bind the views before onResume
 * fills them.
 */
package com.norritec.Activity.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ScoreDetailAdapter;
import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.EndScoreDao;
import app.archery.data.UserTable;
import app.device.BitmapUtil;
import app.device.ExifUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.ScreenUtil;

import archery.model.TargetPosition;

import com.norritec.Activity.input.Activity_score2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_history_detail extends AppCompatActivity {
    public static String TAG = "archeryapp";
    /**
     * The activity itself, used as the Context for helpers and as the owner of the share dialog.
     */
    Context context = this;
    /**
     * Set in onCreate from the application context, so it is null until then; the sharing, state
     * and path helpers all go through it.
     */
    Myapp app;

    TextView dateText, totalText, avgText, endArrowText,indoorText,distanceText,hitsText,memoText,userText, xRingText, tenText, nineText;
    ListView listView;
    CircleImageView iconView;
    /**
     * Null until onResume loads it from the database; fillViews, sharing and the score sheet all
     * dereference it.
     */
    SummaryData summary;
    /**
     * Starts as an empty list so the adapter can be built in onCreate before any data exists;
     * onResume later replaces it with a new list.
     */
    ArrayList<TargetData> targets = new ArrayList<>();
    UserTeamData user;
    /**
     * Stays -1 only when the launching intent has no extras; onResume queries the database with
     * whatever value is here.
     */
    int summaryId = -1;
    ScoreDetailAdapter adapter;
    TextView placeText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    /**
     * Returns true for the three handled menu ids and leaves every other id to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                showShareDialog(context);
                break;
            case R.id.menu_edit:
                openEditScore(context);
                break;
            case R.id.menu_scoresheet:
                shareScoreSheet();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the summary editor for the same summaryId; any change made there shows here because
     * onResume reloads from the database on return.
     */
    public void OnBtnDetail_Click(View v) {
        Intent i = new Intent(context, Activity_edit_summary.class);
        i.putExtra("SUMMARY_ID", summaryId);
        startActivity(i);
    }

    /**
     * The image's tag must hold an Integer list position; the cast unboxes it, so a view without a
     * tag would throw.
     */
    public void OnBtnPhoto_Click(View v) {
        ImageView iv=(ImageView) v;
        int tag=(int) iv.getTag();
        openEndDetail(tag);   // click tag= item position
    }

    public void openEndDetail(int index) {
        // Turns a flat list position into a target index and an end index within that
        // target, and both are used directly as list indices.
        TargetPosition targetPosition = TargetData.findEndPosition(index, targets);
        TargetData t = targets.get(targetPosition.targetIndex);
        endScoreData endScoreData = t.ends.get(targetPosition.endIndex);

        // Both indices passed on are zero-based list positions, sent along with parcel copies of
        // the chosen end and its target.
        Bundle bundle = new Bundle();
        bundle.putInt("SUMMARY_ID", summaryId);
        bundle.putInt("END_IDX0", targetPosition.endIndex);
        bundle.putParcelable("EndScore", endScoreData);
        bundle.putParcelable("Target", t);
        bundle.putInt("TARGET_IDX0", targetPosition.targetIndex);
        Intent i = new Intent(context, Activity_history_detail_end.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Must run after setContentView, and fillViews relies on every field assigned here being
     * non-null.
     */
    public void bindViews() {
        dateText = findViewById(R.id.tv_date);
        placeText = findViewById(R.id.tv_place);
        endArrowText = findViewById(R.id.tv_end_arrow);
        indoorText = findViewById(R.id.tv_indoor);
        distanceText = findViewById(R.id.tv_distance_facesize);
        avgText = findViewById(R.id.tv_avg);
        totalText = findViewById(R.id.tv_total);
        listView = findViewById(R.id.listView1);
        hitsText=findViewById(R.id.tv_hits);
        memoText=findViewById(R.id.tv_memo);
        xRingText = findViewById(R.id.tv_xring);
        userText=findViewById(R.id.tv_user);
        tenText = findViewById(R.id.tv_10s);
        nineText = findViewById(R.id.tv_9s);
        iconView=findViewById(R.id.iv_icon);
    }

    public void openEditScore(Context context) {
        // Writes the summary id into the shared app.setting before the scoring screen starts.
        app.setting.summaryId = summaryId;
        Bundle bundle = new Bundle();
        bundle.putBoolean("bNewGame", false);

        ArrayList<UserTeamData> userList=new ArrayList<>();
        userList.add(user);
        bundle.putParcelableArrayList("users",userList);
        ArrayList<SummaryData> summaryList=new ArrayList<>();
        summaryList.add(summary);
        bundle.putParcelableArrayList("summaryList",summaryList);
        // Only the first target is passed as the selected one, so targets must be non-empty; an
        // empty list throws IndexOutOfBoundsException here.
        TargetData target=targets.get(0);
        bundle.putParcelable("SelectedTarget",target);
        Intent intent=new Intent(context,Activity_score2.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    // Build the score sheet and open it in Activity_score_sheet
    public void shareScoreSheet() {
        Log.d(TAG, "OnMenuScoreSheet : ");
        // copy my.css and icons to the share folder
        copyAssets();
        // generate html file
        String strHTMLPath = app.getShareTempFolder() + "/tmp.htm";
        String strHTML = buildHtml(user, summary, targets);
        FileUtils.writeTextFile(context, strHTMLPath, strHTML);
        // scan html to media storage
        String[] arrFiles = new String[2];
        arrFiles[0] = strHTMLPath;
        arrFiles[1] = strHTMLPath;
        FileUtils.scanFiles(context, arrFiles);

        // copy photos to tmp folder
        exportPhotos(targets, app.getShareTempFolder());

        Bundle bundle = new Bundle();
        bundle.putBoolean("bAssetFile", false);
        bundle.putString("strHtml", "file://" + strHTMLPath);
        Intent intent = new Intent(context, Activity_score_sheet.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void showShareDialog(Context context) {
        // The recap holds a heading, the face size, then for each target a title line and one "#n:
        // subtotal" line per end, and last the total. For example, two targets with totalScore 300
        // and 280 end the text with "= 580".
        StringBuilder sb = new StringBuilder();
        String score = getString(R.string.SCORE);
        String total = getString(R.string.TOTAL_SCORE);
        sb.append(score + "\r\n");
        sb.append(getString(R.string.FACESIZE) + " : " + summary.getTargetName(context) + "\r\n");
        sb.append("\r\n");
        int total_score = 0;
        for (int i=0;i<targets.size();i++) {
            TargetData targetData = targets.get(i);
            sb.append(targetData.getTargetTitle(context,i+1) + "\r\n");
            for (int j = 0; j < targetData.ends.size(); j++) {
                endScoreData endScoreData = targetData.ends.get(j);
                sb.append("#" + (j + 1) + ": " + endScoreData.getSubtotalText(context) + "\r\n");
            }
            sb.append("\r\n");
            total_score += targetData.totalScore;
        }
        sb.append(total + " = " + total_score);


        LayoutInflater li = getLayoutInflater();
        final View layout = li.inflate(R.layout.dialog_share, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.SHARE_MSG));
        builder.setView(layout);

        final EditText editText = layout.findViewById(R.id.editText1);
        final CheckBox checkBox = layout.findViewById(R.id.cb_share_with_photo);
        // The photo option is shown only when countRows finds at least one row in the score table
        // of archery.db that matches this filter with a non-empty photo_m.
        int cnt = ArcheryDbTools.countRows(context, "archery.db", "score", String.format(" summary_id=%d and photo_m !=''", summary.summaryId));
        checkBox.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);

        // The text goes into an editable box, so whatever the user edits there is what gets
        // shared.
        editText.setText(sb.toString());
        builder.setPositiveButton(context.getResources().getString(R.string.SHARE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The checkbox and the text are read when the button is clicked, not when
                        // the dialog is built.
                        if (checkBox.isChecked()) {
                            shareImages(editText.getText().toString());
                        } else {
                            shareText(editText.getText().toString());
                        }
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // restoreState --> onResume
    public void restoreState(Bundle bundle) {
        // Called only from onCreate when saved state exists, and it reads the keys that
        // onSaveInstanceState writes. onResume then reloads summary and targets from the database,
        // so what survives from here is mainly summaryId and user.
        app.restoreState(bundle);
        summaryId = bundle.getInt("summary_id");
        summary = bundle.getParcelable("summaryData");
        targets = bundle.getParcelableArrayList("targetList");
        user= bundle.getParcelable("user");

        Log.v(TAG, "=========== Restore from bundle start ===========");
        Log.v(TAG, "summary_id = " + summaryId);
        Log.v(TAG, "summaryData = " + summary);
        Log.v(TAG, "targetList = " + targets);
        Log.v(TAG, "=========== Restore from bundle end ===========");
    }

    public void shareText(String strText) {
        // The text is copied to the clipboard as well as offered through the system share chooser.
        FileUtils.copyToClipboard(context, strText);   // Copy text to clipboard

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, strText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "SHARE TO"));
    }

    public void shareImages(String strText) {
        FileUtils.copyToClipboard(context, strText);   // Copy text to clipboard
        Intent picture_intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        picture_intent.setType("image/jpg");
        ArrayList<Uri> files_uris = new ArrayList<>();

        ArrayList<String> list = new ArrayList<>();
        // Goes through every end of every target, copies each photo named by the end's comment
        // from the files path into the temp share path, and gives the destination paths to
        // FileUtils.shareFiles.
        for (int i = 0; i < targets.size(); i++) {
            TargetData targetData=targets.get(i);
            for (int j = 0; j < targetData.ends.size(); j++) {
                endScoreData endScoreData = targetData.ends.get(j);
                // An end whose comment is null or empty has no photo and is skipped.
                if (endScoreData.comment == null || endScoreData.comment.length() == 0) continue;

                String src=app.getFilesPath() + "/" + endScoreData.comment;
                String dst=app.getTempSharePath() + "/" + endScoreData.comment;

                // copy the photo to the share folder
                File fsrc=new File(src);
                File fdst=new File(dst);

                int n=FileUtils.copyFile(fsrc,fdst);
                Log.v(TAG, "Copy to " + endScoreData.comment + " --> " + n);
                list.add(dst);  // list of share file
            }
        }
        FileUtils.shareFiles(context,list);
    }

    public void fillViews() {
        // Needs summary and user to be non-null, which is why onResume calls this only after
        // loading.
        dateText.setText(summary.getStartDateTimeText(context));
        placeText.setText(summary.locationName);

        String strAvg = getString(R.string.AVERAGE_SHORT);
        String strTotal=getString(R.string.TOTAL);
        String strHits=getString(R.string.HITS);
        avgText.setText(strAvg + " : " + summary.getAverageText());
        totalText.setText(strTotal + " : " + summary.getHitTotalText());

        // These three views are always hidden on this screen.
        endArrowText.setVisibility(View.GONE);
        indoorText.setVisibility(View.GONE);
        distanceText.setVisibility(View.GONE);

        hitsText.setText(strHits + " : " + summary.hitTotal + " (" + summary.getInnerTenRateText() +")");

        // memo must not be null, because its length is read; an empty memo hides the view.
        if (summary.memo.length()==0) {
            memoText.setVisibility(View.GONE);
        } else {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(summary.memo);
        }
        xRingText.setText("Xs : " + summary.xTotal + " (" + summary.getScoreRateText()+")");
        userText.setText(user.name);
        tenText.setText("10s : " + summary.getHitRateWithCount(context));
        nineText.setText("9s : " + summary.getTenSummaryText(context));
        // The user's thumbnail is loaded again by user.id on every resume.
        iconView.setImageBitmap(UserTable.loadUserThumbnailById(context,user.id));
    }

    public void copyAssets() {
        // clear previous files in the share folder
        FileChecks.deleteRecursively(new File(app.getShareTempFolder()));
        // recreate the folder
        FileChecks.createFolderAndLog(app.getShareTempFolder());

        // copy assets to the share folder
        String[] arr = new String[103];
        arr[0] = "icon_mark_01.jpg";
        arr[1] = "icon_mark_02.jpg";
        arr[2] = "icon_mark_03.jpg";
        arr[3] = "icon_mark_04.jpg";
        arr[4] = "icon_mark_05.jpg";
        arr[5] = "icon_mark_06.jpg";
        arr[6] = "icon_mark_07.jpg";
        arr[7] = "icon_mark_08.jpg";
        arr[8] = "icon_mark_09.jpg";
        arr[9] = "icon_mark_10.jpg";
        arr[10] = "icon_mark_m.jpg";
        arr[11] = "icon_mark_X.jpg";
        for (int i=1;i<=90;i++) {
            arr[11+i]="icon_mark_"+ (i+10) +".png";
        }
        arr[71]="icon_mark_60.png";   // the slot for 70 uses the icon_mark_60 file
        arr[102]="my.css";

        for (int i = 0; i < 103; i++) {
            // Each asset is read from the webview_print asset folder and written under the same
            // name into the share folder, then media-scanned on its own.
            String filepath = "webview_print/" + arr[i];
            String s = app.getShareTempFolder() + "/" + arr[i];
            FileUtils.copyAsset(context, filepath, s);
            String arrFiles[] = new String[2];
            arrFiles[0] = s;
            arrFiles[1] = s;
            FileUtils.scanFiles(context, arrFiles);
        }
    }

    // export resized photos of all ends
    public void exportPhotos(ArrayList<TargetData> targetDataList, String strOutputpath) {
        // Each end photo is decoded downsampled toward 320x320 and rotated by its EXIF orientation
        // so it is saved upright. It is stored under the same file name in strOutputpath.
        for (int i = 0; i < targetDataList.size(); i++) {
            TargetData targetData = targetDataList.get(i);
            for (int j = 0; j < targetData.ends.size(); j++) {
                endScoreData endScoreData = targetData.ends.get(j);
                // comment must be non-null here, because only the empty case is skipped.
                if (endScoreData.comment.length() == 0) continue;
                String fpath = app.getFilesPath() + "/" + endScoreData.comment;
                String s = strOutputpath + "/" + endScoreData.comment;
                Bitmap bmp = BitmapUtil.decodeSampledFile(fpath, 320, 320);
                if (bmp == null) continue;
                int rot = ExifUtil.getOrientation(fpath);
                bmp = ExifUtil.rotateBitmap(bmp, rot);
                FileUtils.saveBitmap(bmp, s);
                String[] arrFiles = new String[2];
                arrFiles[0] = s;
                arrFiles[1] = s;
                FileUtils.scanFiles(context, arrFiles);
            }
        }
    }

    public String buildHtml(UserTeamData user, SummaryData s1, ArrayList<TargetData> targetDataList) {
        // This is the lookup table that getShotLabel receives. It is laid out differently from the
        // one in copyAssets: index 0 is the m icon, 1 to 10 are the 01 to 10 JPEGs, 11 to 100 are
        // PNGs, and 101 is X. For example, i=1 gives arr[11]="icon_mark_11.png". Every name here
        // is one that copyAssets copies, so each image source resolves inside the share folder.
        String[] arr = new String[102];
        arr[0] = "icon_mark_m.jpg";
        arr[1] = "icon_mark_01.jpg";
        arr[2] = "icon_mark_02.jpg";
        arr[3] = "icon_mark_03.jpg";
        arr[4] = "icon_mark_04.jpg";
        arr[5] = "icon_mark_05.jpg";
        arr[6] = "icon_mark_06.jpg";
        arr[7] = "icon_mark_07.jpg";
        arr[8] = "icon_mark_08.jpg";
        arr[9] = "icon_mark_09.jpg";
        arr[10] = "icon_mark_10.jpg";
        for (int i=1;i<=90;i++) {
            arr[10+i]="icon_mark_"+ (i+10)+".png";
        }
        arr[70]="icon_mark_60.png";   // the slot for 70 uses the icon_mark_60 file
        arr[101]="icon_mark_X.jpg";

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \r\n");
        sb.append("   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">  \r\n");
        sb.append(" <html xmlns=\"http://www.w3.org/1999/xhtml\">  \r\n");
        sb.append(" <head> \r\n");
        sb.append(" <title>Tutorial</title> \r\n");
        sb.append("   <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /> \r\n");
        sb.append("    <meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1\"> \r\n");
        // The stylesheet is linked by a relative name, which resolves because the page and my.css
        // sit in the same share folder.
        sb.append("   <link rel=\"stylesheet\" type=\"text/css\" href=\"my.css\"  /> \r\n");
        sb.append("   <script type=\"text/css\"  src=\"test.js\"></script> \r\n");
        sb.append(" </head> \r\n");
        sb.append(" <body> \r\n");

        // Header
        sb.append(String.format(Locale.getDefault(),"<table   border=\"0\"  cellpadding=\"4\" style=\"border-collapse:collapse;\">\n" +
                " <tr>\n  <td class=\"title\" > <b>%s </b></td>\n" +
                " </tr>\n" +
                "</table>\n" +
                "<br/>",context.getString(R.string.SCORESHEET)));

        // After header
        sb.append(" <!-- Overall statistics --> \r\n");
        // The overall statistics table pairs label cells with value cells, two pairs per row,
        // under a full-width description row.
        sb.append(" <table  width=\"840px\" border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\"> \r\n");
        sb.append("<tr> \r\n");
        sb.append(String.format("  <td    colspan=\"10\"  ><b> %s </b></td> \r\n", s1.describeFull(context)));
        sb.append("</tr>  \r\n");
        sb.append("   <tr> \r\n");
        sb.append(String.format("  <td class=\"summary_item\" > <b>%s </b></td> \r\n", getString(R.string.ARCHER)));
        sb.append(String.format("  <td class=\"summary_value\" colspan=\"3\"  > %s </td> \r\n", user.name));
        sb.append("  </tr> \r\n");

        sb.append("  <tr>  \r\n");
        sb.append("  <td class=\"summary_item\" > <b>Xs </b></td> \r\n");
        sb.append(String.format("  <td class=\"summary_value\"    > %s </td> \r\n",  s1.getScoreSummary() ));
        sb.append(String.format("  <td class=\"summary_item\" > <b>%s </b></td> \r\n", getString(R.string.TOTAL_ARROW)));
        sb.append(String.format("  <td class=\"summary_value\"    > %d </td> \r\n", s1.arrowTotal));
        sb.append("  </tr> \r\n");

        sb.append("  <tr> \r\n");
        sb.append("  <td class=\"summary_item\" > <b>10s </b></td> \r\n");
        sb.append(String.format("  <td class=\"summary_value\"    > %s</td> \r\n", s1.getHitSummaryText(context)));
        sb.append(String.format("  <td class=\"summary_item\" > <b>%s </b></td> \r\n", getString(R.string.AVERAGE_SCORE)));
        sb.append(String.format("  <td class=\"summary_value\"    > %s </td> \r\n", s1.getAverageText()));
        sb.append("  </tr> \r\n");

        sb.append("  <tr> \r\n");
        sb.append("  <td class=\"summary_item\" > <b>9s </b></td> \r\n");
        sb.append(String.format("  <td class=\"summary_value\"    > %s </td> \r\n", s1.getTenDisplayText(context)));
        sb.append(String.format("  <td class=\"summary_item\" > <b>%s </b></td> \r\n", getString(R.string.TOTAL_SCORE)));
        sb.append(String.format("  <td class=\"summary_value\"    > %d </td> \r\n", s1.totalScore));
        sb.append("  </tr> \r\n");

        sb.append("   <tr> \r\n");
        sb.append(String.format("  <td class=\"summary_item\" > <b>%s </b></td> \r\n", getString(R.string.HITS)));
        sb.append(String.format("  <td class=\"summary_value\"    > %s</td> \r\n", s1.getInnerTenSummary()));
        sb.append("  <td class=\"summary_item\" > <b>  </b></td> \r\n");
        sb.append("  <td class=\"summary_value\"    >  </td> \r\n");
        sb.append("  </tr> \r\n");
        sb.append("   \r\n");

        sb.append("</table> \r\n");
        sb.append(" <br></br> \r\n");

        // Each target
        for (int i = 0; i < targetDataList.size(); i++) {
            TargetData targetData = targetDataList.get(i);
            sb.append("<!-- target --> \r\n");
            // Each target gets its own table. Its header has End, six arrow columns, Score, Photo
            // and Note, which makes the 10 columns that colspan="10" spans.
            sb.append("<table width=\"840px\"  border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\">\r\n");
            sb.append("  <tr> \r\n");
            sb.append(String.format("  <td  class=\"target_info\" colspan=\"10\"  ><b>%s </b></td> \r\n", targetData.getDescription(context,i)));
            sb.append("  </tr> \r\n");

            sb.append("  <tr> \r\n");
            sb.append(String.format("  <td  class=\"end\"   ><b>%s</b></td> \r\n",getString(R.string.END)));
            sb.append("  <td  class=\"arrow\"  ><b>#1</b></td> \r\n");
            sb.append("  <td  class=\"arrow\"  ><b>#2</b></td> \r\n");
            sb.append("  <td  class=\"arrow\"  ><b>#3</b></td> \r\n");
            sb.append("  <td  class=\"arrow\"  ><b>#4</b></td> \r\n");
            sb.append("  <td  class=\"arrow\"  ><b>#5</b></td> \r\n");
            sb.append("  <td  class=\"arrow\"  ><b>#6</b></td> \r\n");
            sb.append(String.format("  <td class=\"score\"   > <b>%s </b></td> \r\n",getString(R.string.SCORE)));
            sb.append(String.format("  <td class=\"photo\"   > <b>%s </b></td> \r\n",getString(R.string.PHOTO)));
            sb.append(String.format("  <td class=\"note\"    > <b>%s </b></td> \r\n",getString(R.string.NOTE)));
            sb.append("  </tr> \r\n");

            for (int j = 0; j < targetData.ends.size(); j++) {
                endScoreData endScoreData = targetData.ends.get(j);

                sb.append("  <tr> \r\n");
                sb.append(String.format("  <td  class=\"end_value\"    > %d</td> \r\n", j + 1));
                // Each arrow cell stacks two icons, shot k above shot k+6, so the six columns show
                // twelve shots: 0 to 5 on top and 6 to 11 below.
                for (int k = 0; k < 6; k++) {
                    sb.append(String.format("  <td  class=\"arrow_value\"  > " +
                                    "<img class=\"arrow_value\" " +
                                    "src=\"%s\" alt=\"\" width=\"27px\" /> " +
                                    " <br> " +
                                    "<img class=\"arrow_value\" " +
                                    "src=\"%s\" alt=\"\" width=\"27px\" /> " +
                                    "</td> \r\n",
                            endScoreData.getShotLabel(k,arr),endScoreData.getShotLabel(k+6,arr)));
                }

                sb.append(String.format("  <td class=\"score_value\"   > <b>%d </b></td> \r\n", endScoreData.sumScores()));
                sb.append("  <td> \r\n");
                // The image source is the end's comment, the same bare name exportPhotos saved; an
                // end with an empty comment gets an img with an empty src.
                sb.append(String.format("  <img class=\"archery\" src=\"%s\" alt=\"\"  /> \r\n", endScoreData.comment));
                sb.append("  </td> \r\n");

                // The note is read from photoPath, with its newlines turned into </br> so line
                // breaks show in the page.
                sb.append(String.format("  <td class=\"note_value\"   > <b> %s</b></td> \r\n", endScoreData.photoPath.replace("\n","</br>")));
                sb.append("  </tr> \r\n");
            }  // for each end

            sb.append("  <tr> \r\n");
            sb.append("   <td  class=\"target_summary\" colspan=\"10\"  > \r\n");
            sb.append(String.format("   <b>%s</b> \r\n", targetData.getSummaryText(context)));
            sb.append("  </td> \r\n");
            sb.append("  </tr> \r\n");

            sb.append("</table> \r\n");
            sb.append("<br></br> \r\n");
        }

        // After all targets
        sb.append(" </body>\r\n");
        sb.append(" </html> \r\n");
        return sb.toString();
    }

    public void saveNote(int index, String strNote) {
        // index packs the two positions as target*1000+end. For example, 2005 gives target 2 and
        // end 5, so each target must have fewer than 1000 ends.
        int targetIdx=index / 1000;
        int endIdx = index  % 1000;
        endScoreData endScoreData=targets.get(targetIdx).ends.get(endIdx);
        // The in-memory end is updated first and then persisted through EndScoreDao.updateNote.
        endScoreData.photoPath = strNote;
        EndScoreDao.updateNote(context, endScoreData);
    }

    // Saves the note returned for request 3000
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 3000 is handled, and a result without a data intent is ignored. The note is
        // saved to the database before onResume reloads the targets, so it appears in the reloaded
        // list.
        if (requestCode == 3000) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            int index = bundle.getInt("gameIndex");
            String strNote = bundle.getString("strNote");
            saveNote(index, strNote);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // Screens under 7 inches are locked to portrait, while larger screens may rotate.
        if (!(ScreenUtil.getScreenInches(this)>=7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.DETAIL));
        setResult(Activity.RESULT_CANCELED);    //  finish() will return parent a RESULT_CANCEL

        app = (Myapp) context.getApplicationContext();

        bindViews();

        // On recreation the saved state takes precedence over the intent extras.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Only the id and the user are read here; summary and targets are loaded by id in
                // onResume.
                summaryId= bundle.getInt("SUMMARY_ID");
                user=bundle.getParcelable("user");
            }
        }

        // The adapter is built over the current, possibly empty, list, and onResume later swaps in
        // the loaded one.
        adapter=new ScoreDetailAdapter(context,this,targets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEndDetail(position);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);
        savedInstanceState.putInt("summary_id",summaryId);
        savedInstanceState.putParcelable("summaryData", summary);
        savedInstanceState.putParcelableArrayList("targetList", targets);
        savedInstanceState.putParcelable("user", user);

        Log.v(TAG, "=========== onSaveInstanceState start ===========");
        Log.v(TAG, "summary_id = " + summaryId);
        Log.v(TAG, "summaryData = " + summary);
        Log.v(TAG, "targetList = " + targets);
        Log.v(TAG, "=========== onSaveInstanceState end  ===========");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading every time the screen comes to the front shows edits made in the child
        // screens, such as the summary editor, the scoring screen and notes.
        summary= ArcheryDao.getSummary(context,summaryId);
        targets.clear();
        targets=ArcheryDao2.loadTargetsWithEnds(context,summaryId);
        // Assignment creates a new list object, so the adapter has to be handed it explicitly;
        // otherwise it would keep the list it was built with.
        adapter.setTargets(targets);

        fillViews();
        adapter.notifyDataSetChanged();
    }

}
