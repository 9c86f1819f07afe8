/*
 * Fills the app's database with random archery sessions, one per day, starting a given number of
 * days back and ending the day before today. doInBackground opens the database and calls
 * generateSamples, which works in batches of at most WRITE_COUNT days. Each batch goes through
 * generateSummaries: it inserts session rows, builds random targets and ends for them, inserts
 * those, and then writes the computed totals back. Each insert stores the new row id on its object
 * so rows in the next table can reference it, which fixes the order as summaries, then targets,
 * then scores, then the updates. insertedCount and offset carry across batches to drive the
 * progress text, and onPostExecute posts a message with what set to 0.
 */
package app.archery.tools;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.norritec.archery.Myapp;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;

import app.archery.data.ArcheryDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class SampleDataInserter extends AsyncTask<String, Integer, Void>
{
    /**
     * Used twice: as the largest number of days handled in one generateSummaries call, and as the
     * number of rows written between progress updates.
     */
    private final int WRITE_COUNT = 250;    //write 250 records at a time
    int days = 10;  //number of days of data to be stored
    Context context;
    ProgressDialog progressDialog;
    Handler handler;
    Myapp app;
    ArcheryDbHelper helper;
    SQLiteDatabase database;
    Random random;
    long startTime = 0;
    int insertedCount = 0;
    /**
     * Number of days already generated. The worker advances it and onProgressUpdate reads it on
     * the UI thread.
     */
    int offset=0;    //current starting date offset


    public SampleDataInserter(Context ctx, Handler handle, int days)
    {
        this.context = ctx;
        this.progressDialog = new ProgressDialog(ctx);
        this.handler = handle;
        this.app = (Myapp) ctx.getApplicationContext();
        this.days = days;
    }

    /**
     * For example, days = 600 gives batches of 250, 250 and 100 days, with offset moving 0, 250,
     * 500, 600. With days = 0 the single pass generates nothing and the loop ends. The loop stops
     * when remaining_count reaches exactly zero, which works because each batch returns exactly
     * groupsize summaries.
     */
    public void generateSamples()
    {
        int groupsize=WRITE_COUNT;
        ArrayList<SummaryData> summaryGroup = new ArrayList<>();
        // Seeded from the clock, so each run produces different data. It must be set here, before
        // generateTargets and generateEnds use it.
        this.random = new Random(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The start date is now minus days, keeping the same time of day. With days = 10, the
        // sessions fall on 10 days ago through 1 day ago.
        calendar.add(Calendar.DAY_OF_YEAR, -days);  //current time - days
        long startDate = calendar.getTimeInMillis();
        int remaining_count = days;
        do
        {
            if (remaining_count < groupsize)
            {
                groupsize = remaining_count;
            }
            summaryGroup = generateSummaries(groupsize, startDate, offset);

            remaining_count -= summaryGroup.size();
            offset += summaryGroup.size();
        }
        while (remaining_count != 0);
    }

    /**
     * Inserts the whole batch in one transaction with one compiled statement. If any insert
     * throws, endTransaction runs without setTransactionSuccessful and the whole batch rolls back.
     * Each row is written with 1 end, 6 arrows and TOTAL_ARROW 0. The total columns take whatever
     * the new objects hold, because targets are generated only after this insert; updateSummaries
     * writes the real totals later.
     */
    public void insertSummaries(ArrayList<SummaryData> summaryGroup)
    {
        //compile
        SQLiteStatement statement = database.compileStatement("insert into summary (STARTTIME_MS, STARTTIME,SCORE,ENDS,ARROW,FACESIZE,DISTANCE,ACTIVITY_TYPE,BOW_TYPE,DISTANCE_UNIT,TOTAL_ARROW,LOCATION_ID,TOTAL_SCORE2,TOTAL_ARROW2,GOLDS,HITS,MEMO,XRING_CNT) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        database.beginTransaction();
        try
        {
            for (int i = 0; i < summaryGroup.size(); i++)
            {
                SummaryData s = summaryGroup.get(i);
                statement.clearBindings();
                statement.bindLong(1, s.startMillis);   //starttime ms
                statement.bindString(2, s.getStartTimestamp());            //starttime

                statement.bindLong(3, s.score);            //score
                statement.bindLong(4, 1);    //number of ends
                statement.bindLong(5, 6);  //arrow
                statement.bindDouble(6, s.faceSize);  //face size
                statement.bindDouble(7, s.distance);  //distance
                statement.bindLong(8, s.activityType);
                statement.bindLong(9, s.bowType);
                statement.bindLong(10, s.distanceUnit);
                statement.bindLong(11, 0);    //TOTAL_ARROW
                statement.bindLong(12, s.locationId);    //LOCATION
                statement.bindLong(13, s.totalScore);    //TOTAL_SCORE2
                statement.bindLong(14, s.arrowTotal);    //TOTAL_ARROW2
                statement.bindLong(15, s.goldTotal);    //GOLDS
                statement.bindLong(16, s.hitTotal);    //HITS

                statement.bindString(17, s.memo);    //memo
                statement.bindLong(18, s.xTotal);    //XRING_CNT

                long insertid=statement.executeInsert();
                // The new row id is kept on the object so child rows built from this session can
                // reference it.
                s.summaryId=(int)insertid;
                //update summary data
                summaryGroup.set(i, s);
                insertedCount++;
                // insertedCount runs across all five write methods and every batch, so progress is
                // published after every 250th row written to any table.
                if (insertedCount % WRITE_COUNT == 0)
                {
                    publishProgress(insertedCount);
                }
            }
            statement.close();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertSummaries. Targets arrive already totalled, and each one's
     * new row id is stored in targetId for the score rows and for updateTargets.
     */
    public void insertTargets(ArrayList<TargetData> targetGroup)
    {
        //compile
        SQLiteStatement statement = database.compileStatement("insert into target (SUMMARY_ID, TARGET,SCORE,ENDS,ARROW,FACESIZE,DISTANCE,ACTIVITY_TYPE,BOW_TYPE,DISTANCE_UNIT,TOTAL_ARROW,LOCATION_ID,GOLDS,HITS,XRING_CNT,XRING_MARK) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        database.beginTransaction();
        try
        {
            for (int i = 0; i < targetGroup.size(); i++)
            {
                TargetData t = targetGroup.get(i);
                statement.clearBindings();
                statement.bindLong(1, t.summaryId);   //summary id
                statement.bindLong(2, t.position);   //target
                statement.bindLong(3, t.totalScore);   //score
                statement.bindLong(4, t.endCount);   //ends
                statement.bindLong(5, t.arrowsPerEnd);   //arrow
                statement.bindDouble(6, t.faceSize);  //face size
                statement.bindDouble(7, t.distance);  //distance
                statement.bindLong(8, t.activityType);
                statement.bindLong(9, t.bowType);
                statement.bindLong(10, t.unit);
                statement.bindLong(11, t.arrowCount);     //total arrow
                statement.bindLong(12, t.locationId);    //LOCATION
                statement.bindLong(13, t.tens);    //GOLDS
                statement.bindLong(14, t.hits);    //hits
                statement.bindLong(15, t.xCount);    //xcount
                statement.bindLong(16, t.xValue);    //xmark

                long insertid=statement.executeInsert();
                t.targetId=(int)insertid;
                //update target data
                targetGroup.set(i, t);
                insertedCount++;
                if (insertedCount % WRITE_COUNT == 0)
                {
                    publishProgress(insertedCount);
                }
            }
            statement.close();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Writes one row per end. SUMMARY_ID comes from photoIndex, which generateEnds set to the
     * session id, and TARGET_ID comes from rankOrder, which generateSummaries set to the target
     * id. S1 to S6 come from shots, and PHOTO_M and THUMBNAIL come from comment and label. All six
     * shot slots are bound, so slots that generateEnds did not fill are written with whatever the
     * array holds there.
     */
    public void insertScores(ArrayList<endScoreData> scoreGroup)
    {
        //compile
        SQLiteStatement statement = database.compileStatement("insert into score (SUMMARY_ID, ENDS,S1,S2,S3,S4,S5,S6,TARGET,PHOTO_M,THUMBNAIL,TARGET_ID) values(?,?,?,?,?,?,?,?,?,?,?,?)");
        database.beginTransaction();
        try
        {
            for (int i = 0; i < scoreGroup.size(); i++)
            {
                endScoreData d = scoreGroup.get(i);
                statement.clearBindings();
                statement.bindLong(1, d.photoIndex);   //summary id
                statement.bindLong(2, 1);   //1 ends
                statement.bindLong(3, d.shots[0]);    //s1
                statement.bindLong(4, d.shots[1]);    //s2
                statement.bindLong(5, d.shots[2]);    //s3
                statement.bindLong(6, d.shots[3]);    //s4
                statement.bindLong(7, d.shots[4]);    //s5
                statement.bindLong(8, d.shots[5]);    //s6
                statement.bindLong(9, 1);     //target

                statement.bindString(10, d.comment);     //photo
                statement.bindString(11, d.label);     //thumbnail
                statement.bindLong(12, d.rankOrder);     //target id

                long insertid;
                insertid = statement.executeInsert();

                d.endIndex = (int) insertid;
                scoreGroup.set(i, d);
                insertedCount++;
                if (insertedCount % WRITE_COUNT == 0)
                {
                    publishProgress(insertedCount);
                }
            }
            statement.close();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Second pass over the sessions. By now calculateFromTargets has filled in the totals, so this
     * writes them onto the rows inserted earlier, matched by summaryId.
     */
    @SuppressLint("NewApi")
    public void updateSummaries(ArrayList<SummaryData> summaryGroup)
    {
        //compile
        SQLiteStatement statement = database.compileStatement("update summary set TOTAL_SCORE2=?,TOTAL_ARROW2=?,GOLDS=?,HITS=?,XRING_CNT=? where id=?");
        database.beginTransaction();
        try
        {
            for (int i = 0; i < summaryGroup.size(); i++)
            {
                SummaryData s = summaryGroup.get(i);
                statement.clearBindings();
                statement.bindLong(1, s.totalScore);    //total score 2
                statement.bindLong(2, s.arrowTotal);    //total arrow2
                statement.bindLong(3, s.goldTotal);    //golds
                statement.bindLong(4, s.hitTotal);    //hits
                statement.bindLong(5, s.xTotal);    //xring count
                statement.bindLong(6, s.summaryId);  //id
                statement.executeUpdateDelete();

                insertedCount++;
                if (insertedCount % WRITE_COUNT == 0)
                {
                    publishProgress(insertedCount);
                }
            }
            statement.close();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }


    /**
     * Writes each target's totals and X mark onto its row again, matched by the targetId that
     * insertTargets assigned.
     */
    @SuppressLint("NewApi")
    public void updateTargets(ArrayList<TargetData> targetGroup)
    {
        //compile
        SQLiteStatement statement = database.compileStatement("update target set SCORE=?,TOTAL_ARROW=?,GOLDS=?,HITS=?,XRING_CNT=?,XRING_MARK=? where id=?");
        database.beginTransaction();
        try
        {
            for (int i = 0; i < targetGroup.size(); i++)
            {
                TargetData t = targetGroup.get(i);
                statement.clearBindings();
                statement.bindLong(1, t.totalScore);    //total score
                statement.bindLong(2, t.arrowCount);    //total arrow
                statement.bindLong(3, t.tens);    //golds
                statement.bindLong(4, t.hits);    //hits
                statement.bindLong(5, t.xCount);    //xcount
                statement.bindLong(6, t.xValue);    //xmark
                statement.bindLong(7, t.targetId);    //target id
                statement.executeUpdateDelete();

                insertedCount++;
                if (insertedCount % WRITE_COUNT == 0)
                {
                    publishProgress(insertedCount);
                }
            }
            statement.close();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }


    /**
     * Runs every batch on the worker thread, then closes the database and the helper once all days
     * are written.
     */
    @Override
    protected Void doInBackground(String... params)
    {
        this.startTime = System.currentTimeMillis();
        helper = new ArcheryDbHelper(this.context, "archery.db", null, 1);
        database = helper.getWritableDatabase();
        if (database != null && helper != null)
        {
            generateSamples();
            //close database
            database.close();
            helper.close();
        }
        return null;
    }

    //randomly generate target sheets with arrow scores
    public void generateEnds(TargetData t)
    {
        // Twelve candidate values, each drawn with equal chance by nextInt(12), whose results 0 to
        // 11 index straight into this array.
        int[] scoreList = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, -10};
        ArrayList<endScoreData> endscoreList = new ArrayList<>();

        //1 - 3 ends for each target sheet
        int endcount = random.nextInt(3) + 1;
        // nextInt(3) + 1 gives each target 1 to 3 ends, and nextInt(4) + 3 gives each end 3 to 6
        // arrows, filling shots from index 0 upward.
        for (int i = 0; i < endcount; i++)
        {
            //+3  : 3 - 6 scores for each end
            int arrow_count = random.nextInt(4) + 3;
            endScoreData e = new endScoreData();

            //pick one of the 12 possible scores
            for (int j = 0; j < arrow_count; j++)
            {
                int index = random.nextInt(12);
                e.shots[j] = scoreList[index];
            }
            // Both fields start as the session id; generateSummaries later replaces rankOrder with
            // the target's row id once targets have rows.
            e.photoIndex = t.summaryId;
            e.rankOrder = t.summaryId;
            endscoreList.add(e);
        }
        t.ends = endscoreList;
    }

    // generate new summary list
    public ArrayList<SummaryData> generateSummaries(int count, long startDate, int offset)
    {
        // The order matters. Summaries are inserted before targets are built so targets can carry
        // their ids, and targets are inserted before ends so each end can take its target's id.
        // Session totals exist only after generateTargets, which is why updateSummaries comes
        // last.
        ArrayList<SummaryData> summaryList = new ArrayList<>();
        ArrayList<TargetData> targetList = new ArrayList<>();
        ArrayList<endScoreData> endscoreList = new ArrayList<endScoreData>();

        for (int i = 0; i < count; i++)
        {
            SummaryData s = new SummaryData(context);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            // Each session's date is the start date plus its overall day index; for example, with
            // offset 250 and i 3 it falls 253 days after the start.
            calendar.add(Calendar.DAY_OF_YEAR, offset+i);
            s.startMillis = calendar.getTimeInMillis();
            s.locationId = -1;
            summaryList.add(s);
        }

        // write summary data to db
        insertSummaries(summaryList);

        // generate full target list with summary id
        for (int i = 0; i < summaryList.size(); i++)
        {
            generateTargets(summaryList.get(i), targetList);
        }

        //write target data to db
        insertTargets(targetList);

        //generate endscore array
        for (int i = 0; i < targetList.size(); i++)
        {
            TargetData t = targetList.get(i);
            for (int j = 0; j < t.ends.size(); j++)
            {
                endScoreData e = t.ends.get(j);
                // Replaces the session id that generateEnds put here with this target's new row
                // id, which insertScores writes as TARGET_ID.
                e.rankOrder = t.targetId;
                endscoreList.add(e);
            }
        }
        //write endscore data
        insertScores(endscoreList);

        //update each target
        updateTargets(targetList);

        //update summaries
        updateSummaries(summaryList);

        return summaryList;
    }

    //generate random target data and for each target sheets
    public void generateTargets(SummaryData s, ArrayList<TargetData> officialList)
    {
        // Each target sheet gets one of these three distances, picked at random.
        double[] distances = new double[]{60, 70, 90};
        ArrayList<TargetData> list = new ArrayList<>();

        //+ 1 to 3 target sheet for summary 's'
        int targetnum = random.nextInt(3) + 1;
        for (int i = 0; i < targetnum; i++)
        {
            TargetData t = new TargetData();
            // Takes the session's settings from s, then overrides the distance.
            t.copyFrom(s);
            int index = random.nextInt(3);
            t.distance = distances[index];
            generateEnds(t);
            // Totals are computed before insertTargets, so the inserted row already carries them.
            // The local list of this session's targets then feeds calculateFromTargets for the
            // session totals.
            t.recalculateTotals();
            officialList.add(t);  //official
            list.add(t);
        }
        //update details of summary
        s.calculateFromTargets(list);
    }


    @Override
    protected void onPostExecute(Void v)
    {

        //------------- dismiss progress dialog
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        if (handler != null)
        {
            Message m = new Message();
            m.what = 0;
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... integers)
    {
        // Shows days done out of days requested, then the running count of rows written.
        progressDialog.setMessage((offset) + " / " + days + " : " + integers[0]);
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
