/*
 * Reads and batch-updates rows of the target table in archery.db. loadTargets turns each row with
 * a matching SUMMARY_ID into a TargetData, then fills in the location name, bow, arrow and user
 * name through further lookups in other tables. saveBowIds and saveNines each write one column
 * back for every object inside a single transaction, keyed by targetId. Every method builds its
 * own ArcheryDbHelper at version 1 and closes it on the normal path, so callers share no
 * connection between calls.
 */
package app.archery.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.norritec.data.TargetData;

import java.util.ArrayList;

public class TargetTable {
    /**
     * Only the two update statements use these names; the select in loadTargets spells the table
     * and columns out directly.
     */
    public static String tableName = "target";
    public static String ninesColumn = "NINES";         //  column name for storing the nine spots
    public static String bowIdColumn = "BOW_ID";         //  column name for bow id

    /**
     * load all target data  from database. based on activify data id
     *
     * @param ctx     context
     * @param acti_id activify id
     * @return arraylist of TargetData
     */
    public static ArrayList<TargetData> loadTargets(Context ctx, int acti_id) {
        ArrayList<TargetData> al = new ArrayList<TargetData>();
        // The helper's createSql stays empty, so opening the database here never creates any
        // table.
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                // acti_id is an int, so concatenating it can only add digits to the query.
                sSqlQuery = "SELECT * FROM target where SUMMARY_ID=" + acti_id;
                cursor = db.rawQuery(sSqlQuery, null);

                // On an empty result moveToFirst returns false and the method returns an empty
                // list.
                if (cursor.moveToFirst()) {
                    do {
                        int iColId;
                        TargetData r = new TargetData();
                        // The columns read without a -1 check are expected to exist in every table
                        // layout; the later optional ones are guarded.
                        iColId = cursor.getColumnIndex("SUMMARY_ID");
                        r.summaryId = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("SCORE");
                        r.totalScore = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("ENDS");
                        r.endCount = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("ARROW");
                        r.arrowsPerEnd = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("FACESIZE");
                        r.faceSize = cursor.getDouble(iColId);
                        iColId = cursor.getColumnIndex("DISTANCE");
                        r.distance = cursor.getDouble(iColId);
                        iColId = cursor.getColumnIndex("ACTIVITY_TYPE");
                        r.activityType = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("BOW_TYPE");
                        r.bowType = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("DISTANCE_UNIT");
                        r.unit = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("TOTAL_ARROW");
                        r.arrowCount = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("LOCATION_ID");
                        r.locationId = cursor.getInt(iColId);
                        //after getting location id, we query the record in location table to get the name
                        r.title = ArcheryDao2.findLocationName(ctx, r.locationId);

                        // The TARGET column holds the target position within the session.
                        iColId = cursor.getColumnIndex("TARGET");
                        r.position = cursor.getInt(iColId);

                        // The GOLDS count is stored in the tens field.
                        iColId = cursor.getColumnIndex("GOLDS");
                        r.tens = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("HITS");
                        r.hits = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("id");
                        r.targetId = cursor.getInt(iColId);
                        // getColumnIndex returns -1 when the column is absent, as in an older
                        // table layout; the field then keeps its TargetData default.
                        iColId = cursor.getColumnIndex("XRING_CNT");
                        if (iColId != -1)
                            r.xCount = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("XRING_MARK");
                        if (iColId != -1)
                            r.xValue = cursor.getInt(iColId);
                        iColId = cursor.getColumnIndex("BOW_ID");
                        if (iColId != -1) {
                            // rowId is set first because BowDb.load receives the bow object and
                            // fills it in place.
                            r.bow.rowId = cursor.getLong(iColId);
                            BowDb.load(ctx, r.bow);       //load bow info
                        }
                        iColId = cursor.getColumnIndex("ARROW_ID");
                        if (iColId != -1) {
                            // Same pattern as the bow: set the key, then let ArrowDb.load fill the
                            // arrow object.
                            r.arrow.rowId = cursor.getLong(iColId);
                            ArrowDb.load(ctx, r.arrow);//load arrow info
                        }
                        iColId = cursor.getColumnIndex("NINES");
                        if (iColId != -1)
                            r.nines = cursor.getInt(iColId);

                        iColId = cursor.getColumnIndex("USER_ID");
                        if (iColId != -1) {     // found USER_ID column
                            // getUserName returns an empty string when no user has this id, so
                            // team.name may be blank.
                            r.team.id = cursor.getLong(iColId);
                            r.team.name = UserTable.getUserName(ctx, r.team.id);
                        }

                        al.add(r);

                    } while (cursor.moveToNext());
                }
                // The cursor is closed only when the loop finishes; after an exception, execution
                // jumps straight to the catch.
                cursor.close();
            } catch (Exception e) {
                //show the error to the user
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                // String.valueOf turns a null exception message into the text "null", so the log
                // call does not fail.
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }

        // If an exception stopped the loop, the list holds the rows read before it.
        return al;
    }


    /**
     * batch write bow id to database
     *
     * @param ctx context
     * @param al  arraylist of TargetData
     */
    public static void saveBowIds(Context ctx, ArrayList<TargetData> al) {
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            String sql;
            // For example, this builds "update target set BOW_ID=?  where id=?", with the bow row
            // id bound first and the target row id second.
            sql = "update " + tableName + " set " + bowIdColumn + "=? " + " where id=?";
            SQLiteStatement ss = db.compileStatement(sql);
            // Running every update in one transaction commits them all together; if one throws,
            // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
            db.beginTransaction();
            try {
                for (int i = 0; i < al.size(); i++) {
                    TargetData r = al.get(i);
                    // Clearing the bindings keeps values from the previous row from carrying over
                    // into this execution.
                    ss.clearBindings();
                    ss.bindLong(1, r.bow.rowId);
                    ss.bindLong(2, r.targetId);
                    ss.execute();
                }
                ss.close();
                // This must run before endTransaction in the finally block, otherwise the updates
                // are discarded.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            archeryDbHelper.close();
        }
    }

    /**
     * batch write nine spot data to database
     *
     * @param ctx context
     * @param al  arraylist of TargetData
     */
    public static void saveNines(Context ctx, ArrayList<TargetData> al) {
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            String sql;
            // The same batch pattern as saveBowIds, writing the NINES column instead.
            sql = "update " + tableName + " set " + ninesColumn + "=? " + " where id=?";
            SQLiteStatement ss = db.compileStatement(sql);
            db.beginTransaction();
            try {
                // An empty list still opens and commits a transaction that changes no rows.
                for (int i = 0; i < al.size(); i++) {
                    TargetData r = al.get(i);
                    ss.clearBindings();
                    ss.bindLong(1, r.nines);        //nine spot data
                    ss.bindLong(2, r.targetId);       //rowid
                    ss.execute();
                }
                ss.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            archeryDbHelper.close();
        }
    }
}
