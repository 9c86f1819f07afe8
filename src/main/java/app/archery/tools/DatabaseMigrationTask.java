/*
 * Brings the app's SQLite database up to the newest schema version on a background thread while a
 * progress dialog that cannot be cancelled is shown. runAtStart decides whether an older database
 * exists, makes sure the base tables are there, and starts the task. onPreExecute shows the dialog
 * and records the start time. doInBackground seeds the build table if needed and walks the version
 * steps in order. onPostExecute dismisses the dialog and posts a message whose arg1 is doneCode;
 * the handler built in runAtStart answers that message by offering MigrationDialog, but only after
 * a real upgrade.
 */
package app.archery.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norritec.archery.MigrationDialog;
import com.norritec.archery.R;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDbHelper;
import app.archery.data.ArcheryDbTools;
import app.archery.data.BuildDb;
import app.archery.data.DbMigrator;
import app.device.AppPrefs;
import app.dialogs2.ResultCallback;
import archery.model.DbVersionRecord;

//-------------------------------------------------------------------------------------------------
public class DatabaseMigrationTask extends AsyncTask<String, Integer, Void>
{
    Context context;
    ProgressDialog progressDialog;
    Handler handler;
    Activity activity;
    /**
     * Value put in arg1 of the completion message, so a receiver can tell this task's completion
     * apart from other messages on the same handler.
     */
    public static int doneCode = 1000;

    ArcheryDbHelper helper;
    SQLiteDatabase database;
    int progress = 0;

    // The times in ms
    long startTime;
    long elapsedMillis;

    int retries = 0;
    int step = 0;

    // Constructor
    public DatabaseMigrationTask(Context ctx, Activity activity, Handler handler, ProgressDialog progDialog)
    {
        this.context = ctx;
        progressDialog = progDialog;
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * The start screen's call: creates the first tables where they are missing, then brings the
     * database to the newest version behind the progress dialog. When an older database was
     * brought up, MigrationDialog is shown unless its "don't show again" box was ticked before.
     */
    public static void runAtStart(final Activity activity)
    {
        // Worked out before createTables runs. A fresh install has no summary table yet, so it
        // does not count as an upgrade and the dialog is never offered; only an existing database
        // below version 18 counts.
        final boolean upgrade = ArcheryDbTools.getTableNames(activity, "archery.db").contains("summary")
                && DbMigrator.getDbVersion(activity) < DbMigrator.DB_VERSION_18;
        ArcheryDao.createTables(activity);
        // Bound to the main looper, so handleMessage and the dialog it builds run on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Returns early when the message does not carry doneCode, when no upgrade
                // happened, when the activity is finishing, or when the user earlier ticked the
                // box not to see the dialog again.
                if (msg.arg1 != doneCode || !upgrade || activity.isFinishing() || AppPrefs.isDontShowAgain(activity)) return;
                final MigrationDialog dlg = new MigrationDialog();
                dlg.init(activity, activity, activity.getString(R.string.update_completed));
                dlg.setListener(new ResultCallback()
                {
                    @Override
                    public void onResult(String s, int result)
                    {
                        // Only a positive answer stores the box's state; closing the dialog any
                        // other way leaves the saved preference as it was.
                        if (result == MigrationDialog.RESULT_POSITIVE) AppPrefs.setDontShowAgain(activity, dlg.dontShowAgain);
                    }
                });
                dlg.show();
            }
        };
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle(R.string.update_db);
        // The single empty string fills params[0], which doInBackground reads, so execute must be
        // given at least one argument.
        new DatabaseMigrationTask(activity, activity, handler, progress).execute("");
    }

    /**
     * Checks for null and for a dialog that is already hidden, so it can be called more than once
     * without effect.
     */
    public void dismissProgress()
    {
        //------------- dismiss progress dialog
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(String... params)
    {
        String userId = params[0];
        helper = new ArcheryDbHelper(context, "archery.db", null, 1);
        database = helper.getWritableDatabase();
        if (helper != null && database != null)
        {
            //check build db
            BuildDb.createTable(context);
            // An empty build table gets a record carrying DB_VERSION_1 before the version is read,
            // so a database with no recorded version starts the chain below at its first step.
            int rowcnt = ArcheryDbTools.countRows(context, "archery.db", "build", "id>0");
            if (rowcnt == 0)
            {
                DbVersionRecord rec = new DbVersionRecord();
                rec.buildNum = DbMigrator.DB_VERSION_1;
                BuildDb.insert(context, rec);
            }

            //check db_version
            int db_version = DbMigrator.getDbVersion(context);
            // Each step below is a separate if rather than an else-if, and every check after the
            // first reads the stored version again, so one run climbs as far as the steps allow.
            // For example, a database at version 15 runs the 15, 16 and 17 steps in turn. A step
            // fires only when the step before it left the stored version at that step's number.
            Log.v("archeryapp", "db_version = " + db_version + "");
            {
                //handle all cases of migration
                if (db_version == DbMigrator.DB_VERSION_1)
                {
                    Log.v("archeryapp", "async V1 to v2 ...");
                    DbMigrator.migrateTotalColumns(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_2)
                {
                    Log.v("archeryapp", "async V2 to v3 ...");
                    DbMigrator.migrateMemoColumn(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_3)
                {
                    Log.v("archeryapp", "async V3 to v4 ...");
                    DbMigrator.migrateV3ToV4(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_4)
                {
                    Log.v("archeryapp", "async V4 to v5 ...");
                    DbMigrator.migrateV4ToV5(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_5)
                {
                    Log.v("archeryapp", "async V5 to v6 ...");
                    DbMigrator.migrateV5ToV6(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_6)
                {
                    Log.v("archeryapp", "async V6 to v7 ...");
                    DbMigrator.migrateV6ToV7(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_7)
                {
                    Log.v("archeryapp", "async V7 to v8 ...");
                    DbMigrator.migrateV7ToV8(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_8)
                {
                    Log.v("archeryapp", "async V8 to v9 ...");
                    DbMigrator.migrateV8ToV9(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_9)
                {
                    Log.v("archeryapp", "async V9 to v10 ...");
                    DbMigrator.migrateV9ToV10(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_10)
                {
                    Log.v("archeryapp", "async V10 to v11 ...");
                    DbMigrator.migrateV10ToV11(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_11)
                {
                    Log.v("archeryapp", "async V11 to v12 ...");
                    DbMigrator.migrateV11ToV12(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_12)
                {
                    Log.v("archeryapp", "async V12 to v13 ...");
                    DbMigrator.migrateV12ToV13(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_13)
                {
                    Log.v("archeryapp", "async V13 to v14 ...");
                    DbMigrator.migrateV13ToV14(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_14)
                {
                    Log.v("archeryapp", "async V14 to v15 ...");
                    DbMigrator.migrateV14ToV15(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_15)
                {
                    Log.v("archeryapp", "async V15 to v16 ...");
                    DbMigrator.migrateV15ToV16(context);
                }
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_16)
                {
                    Log.v("archeryapp", "async V16 to v16 ...");
                    DbMigrator.migrateV16ToV17(context);
                }
                // Last step in the chain. A database already at the newest version matches none of
                // the checks and is left as it is.
                if (DbMigrator.getDbVersion(context) == DbMigrator.DB_VERSION_17)
                {
                    Log.v("archeryapp", "async V17 to v18 ...");
                    DbMigrator.migrateV17ToV18(context);
                }
            }
            //close database
            database.close();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // startTime was set in onPreExecute, so the logged duration covers showing the dialog plus
        // every migration step that ran.
        elapsedMillis= System.currentTimeMillis()- startTime;
        Log.v("archeryapp", "Migration DB completed = " + elapsedMillis + "");
        //------------- dismiss progress dialog
        if (activity.isFinishing() == false)
        {
            dismissProgress();
        }
        // The message is sent even when the activity is finishing; the handler from runAtStart
        // checks isFinishing itself before it shows anything.
        if (handler != null)
        {
            Message m = new Message();
            m.arg1 = doneCode;
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onPreExecute()
    {
        // progressDialog is used here without a null check, so the constructor must be given a
        // dialog. setCancelable(false) keeps the user from dismissing it while tables are being
        // changed.
        progress = 0;
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Record the start time
        this.startTime = System.currentTimeMillis();
    }
}
