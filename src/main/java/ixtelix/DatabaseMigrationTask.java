/*
 * Recomputes every summary's seriesAchievement in a background task. onPreExecute shows the
 * progress dialog and records startTime. doInBackground opens a writable database, runs
 * migrateSummaries and then closes it. onPostExecute uses startTime to log the elapsed time, then
 * notifies the handler. The DAO calls take the context rather than the database field, and the
 * task must be started through execute so that the pre- and post-steps run around the background
 * work.
 */
package ixtelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbHelper;
import app.archery.data.SummaryDao;

import archery.model.ArrowScoreTally;

import java.util.ArrayList;

/**
 * Background pass that recomputes each summary's seriesAchievement from the X-ring counts of its ends
 * and writes it back page by page. When done it dismisses the dialog and posts a message to the
 * handler.
 */
public class DatabaseMigrationTask extends AsyncTask<String, Integer, Void> {
    Context context;
    /**
     * This value is only sent as arg1 of the completion message. Query paging uses MAX_RECORD in
     * migrateSummaries.
     */
    public static int pageSize = 1000;

    int processedCount = 0;
    int updatedCount = 0;
    int errorCount = 0;
    long elapsedTime;
    long startTime;
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler;
    SQLiteDatabase database;
    ArcheryDbHelper dbHelper;

    public DatabaseMigrationTask(Context context, Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    public void dismissProgress() {
        if (progressDialog!=null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        // At least one argument is required; execute() with none throws here.
        String configPath = strings[0];
        // Opens archery.db at schema version 1 through the helper.
        dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        database = dbHelper.getWritableDatabase();

        if (dbHelper == null) return null;
        if (database == null) return null;
        migrateSummaries();


        database.close();
        dbHelper.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        elapsedTime = System.currentTimeMillis() - startTime;
        Log.v("archeryapp", "=== Migration DB completed : " + elapsedTime + " ms");

        // Dismissing a dialog whose activity is finishing is skipped, so the dialog is only closed
        // while its window can still be touched.
        if (!activity.isFinishing()) {
            dismissProgress();
        }
        if (handler != null) {
            Message msg = new Message();
            // The receiver gets pageSize (1000 unless changed) in arg1 and no other result data.
            msg.arg1 = pageSize;
            handler.sendMessage(msg);
        }

    }

    public void migrateSummaries() {

        String sqlWhere = "";

        // Pages hold 10 summaries. With 25 summaries the queries use offsets 0, 10 and 20,
        // returning 10, 10 and 5 rows. Offset 30 returns none and ends the loop.
        int MAX_RECORD = 10;
        String sqlLimit = "limit " + MAX_RECORD;

        long offset = 0;

        ArrayList<SummaryData> smdlist = new ArrayList<SummaryData>();
        while (true) {
            String sqlOffset = "offset " + offset;
            // Ordering by STARTTIME keeps page boundaries in one sequence across queries.
            smdlist = SummaryDao.getSummaries(context, sqlWhere, "order by STARTTIME ASC ", sqlLimit, sqlOffset);
            if (smdlist.size() == 0) break;
            // update database
            for (int i = 0; i < smdlist.size(); i++) {
                SummaryData smd = smdlist.get(i);

                // A fresh tally per summary keeps one summary's level from carrying into the next.
                ArrowScoreTally awardTally = new ArrowScoreTally();
                ArrayList<TargetData> trglist = ArcheryDao2.loadTargetsWithEnds( context, smd.summaryId);

                for (int j = 0; j < trglist.size(); j++) {
                    TargetData trg = trglist.get(j);
                    for (int k = 0; k < trg.ends.size(); k++) {
                        int xringcount = trg.ends.get(k).countXs();

                        // Each end's X count goes to setLevel in order. How successive levels
                        // combine is decided by ArrowScoreTally. A summary with no ends keeps the
                        // tally's starting level.
                        awardTally.setLevel(xringcount);
                        int point = awardTally.getLevel();
                        Log.d("archeryapp", "UpdateAchieve_task: sumid=" + smd.summaryId + ", targetID=" + trg.targetId
                                + ", end=" + k + ", xringcount=" + xringcount + ", award=" + point);
                    }
                }
                smd.seriesAchievement = awardTally.getLevel();
                Log.d("archeryapp", "UpdateAchieve_task: summary_id=" + smd.summaryId + ", archievement=" + smd.seriesAchievement);
                smdlist.set(i, smd);
            }
            // The whole page is written in one call before the offset advances.
            SummaryDao.updateSeriesAchievement(context, smdlist);
            // The offset advances by the rows actually returned, so a short last page still leads
            // to one final empty query.
            offset += smdlist.size();
        }
    }


    @Override
    protected void onPreExecute() {
        processedCount = 0;
        // onPreExecute requires a non-null dialog, unlike dismissProgress, which checks for null.
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }


}
