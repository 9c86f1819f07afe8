/*
 * Reads and updates rows of the score table in archery.db, opening a new helper on each call and
 * closing it before returning, so no state is shared between calls. getEndScores turns every row
 * for one summary and target pair into an endScoreData. updateNote writes one end's photoPath back
 * to its row.
 */
package app.archery.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.data.endScoreData;

import java.util.ArrayList;

public class EndScoreDao {

    // region End score to do physical table operation

    /**
     * return arraylist of data from table score
     *
     * @param context        context
     * @param summaryIndex   summary id to match
     * @param targetindexMod target id to match
     * @return list of end scores, empty if nothing matches
     */
    @SuppressLint("Range")
    public static ArrayList<endScoreData> getEndScores(Context context, int summaryIndex, int targetindexMod) {
        SQLiteOpenHelper passdbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = passdbHelper.getReadableDatabase();
        ArrayList<endScoreData> list = new ArrayList<>();

        // A null database yields the empty list instead of an exception.
        if (db == null) return list;

        Cursor c = null;
        try {
            // Rows must match both the summary id and the target id, so one call returns the ends
            // of a single target within a single summary.
            String query = "SELECT * FROM score where summary_id=" + summaryIndex + " and  " + "target_id" + " =" + targetindexMod;
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    endScoreData end = new endScoreData();
                    end.endIndex = c.getInt(c.getColumnIndex("id"));
                    end.shots[0] = c.getInt(c.getColumnIndex("S1"));
                    end.shots[1] = c.getInt(c.getColumnIndex("S2"));
                    end.shots[2] = c.getInt(c.getColumnIndex("S3"));
                    end.shots[3] = c.getInt(c.getColumnIndex("S4"));
                    end.shots[4] = c.getInt(c.getColumnIndex("S5"));
                    end.shots[5] = c.getInt(c.getColumnIndex("S6"));
                    // Fields are not filled from same-named columns: TARGET goes to stage, ENDS to
                    // flag, PHOTO_M to comment, THUMBNAIL to label and TARGET_ID to rankOrder, so
                    // a schema change must keep this mapping.
                    end.stage = c.getInt(c.getColumnIndex("TARGET"));
                    end.flag = c.getInt(c.getColumnIndex("ENDS"));
                    c.getInt(c.getColumnIndex("ENDS"));
                    end.comment = c.getString(c.getColumnIndex("PHOTO_M"));
                    end.label = c.getString(c.getColumnIndex("THUMBNAIL"));
                    end.rankOrder = c.getInt(c.getColumnIndex("TARGET_ID"));
                    // getColumnIndex returns -1 for a column the cursor lacks, so NOTE and
                    // SUMMARY_ID are read only when present and the fields otherwise keep their
                    // defaults.
                    if (c.getColumnIndex("NOTE") != -1) {
                        end.photoPath = c.getString(c.getColumnIndex("NOTE"));
                    }
                    if (c.getColumnIndex("SUMMARY_ID") != -1) {
                        end.photoIndex = c.getInt(c.getColumnIndex("SUMMARY_ID"));
                    }

                    String[] colname = new String[]{"S7", "S8", "S9", "S10", "S11", "S12"};
                    // shot7 ~ shot12 may be missing from the score table
                    // check column first before reading data
                    for (int i = 0; i < 6; i++) {
                        // With i=0, S7 goes into shots[6], and with i=5, S12 goes into shots[11],
                        // so shots must hold at least twelve entries.
                        if (c.getColumnIndex(colname[i]) != -1)
                            end.shots[i + 6] = c.getInt(c.getColumnIndex(colname[i]));
                    }
                    list.add(end);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            if (c != null) c.close();
            // Any failure throws away the rows read so far, so callers get every matching end or
            // none.
            list.clear();
            Log.e("archeryapp", "Failed to read end scores", e);
        }
        // Both the helper and the database are closed after the try, on the success path and the
        // failure path alike.
        passdbHelper.close();
        db.close();
        return list;
    }

    /**
     * Writes end.photoPath into NOTE of the row whose id equals end.endIndex; true only reports
     * that a writable database was opened, and the affected-row count goes to the log.
     */
    public static boolean updateNote(Context context, endScoreData end) {
        SQLiteOpenHelper passdbhelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase passdb = passdbhelper.getWritableDatabase();
        if (passdb == null) return false;

        boolean bStatus = true;
        ContentValues values = new ContentValues();
        values.put("NOTE", end.photoPath);
        int rows = passdb.update("score", values, "id" + "=" + end.endIndex, null);
        passdbhelper.close();
        passdb.close();
        Log.v("archeryapp", "Update score : note = " + end.photoPath + ", rows affected=" + rows);
        return bStatus;
    }

    // endregion

}
