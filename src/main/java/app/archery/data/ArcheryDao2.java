/*
 * Static helpers that read and update rows of the archery SQLite database: they look up and insert
 * locations, load targets with their end scores, and write statistics, photos, shots and user ids
 * into the score, target, summary and location tables. Each method opens its own ArcheryDbHelper
 * on "archery.db" version 1, does its work and closes it, so no connection is kept between calls.
 * Rows are addressed by the ids stored on data objects at insert time: summaryId, targetId and
 * endIndex. updateUserForSummaries chains the others: it loads a summary's targets, then their
 * ends, and updates each row one at a time.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.norritec.data.LocationData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;

import java.util.ArrayList;

import archery.export.SummaryLoader;

public class ArcheryDao2 {
    /**
     * Returns the id of the location row for a name, inserting the row first when findLocationId
     * reports -1. An empty name gives -1 without touching the database. A null name throws at
     * length(). A failed insert also returns -1, because SQLiteDatabase.insert returns -1 on
     * error.
     */
    public static long getOrInsertLocation(Context ctx, String loc) {
        if (loc.length() == 0) {
            return -1;
        }
        // This lookup opens and closes its own helper before the write below opens a second one.
        long id = findLocationId(ctx, loc);
        if (id != -1) {
            //already in database
            return id;
        }
        //not in database, so need to insert
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Stays -1 if no writable database is returned, so callers see the same sentinel as for an
        // empty name.
        long l = -1;
        if (db != null) {
            ContentValues val = new ContentValues();
            val.put("LOCATION", loc);
            l = db.insert("location", null, val);
            helper.close();
            db.close();
            Log.v("archeryapp", "Insert location : " + loc + ", location_id=" + l);
        }

        return l;
    }

    //get a list of end scores.
    static public ArrayList<endScoreData> loadEndScores(Context ctx, int targetIndex, int totalEnds) {
        return EndScoreDao.getEndScores(ctx, targetIndex, totalEnds);
    }

    //find location ID by name
    static public long findLocationId(Context ctx, String loc) {
        long locationId = -1;
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (null != db) {
            try {
                String sql = "SELECT id FROM location where location=?";
                Cursor c = db.rawQuery(sql, new String[]{loc});
                // moveToFirst is false for an empty result, which leaves locationId at -1.
                if (c.moveToFirst()) {
                    locationId = c.getLong(c.getColumnIndex("id"));
                }
                c.close();
            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            helper.close();
            db.close();
        }
        return locationId;
    }

    //get a list of all the location
    static public ArrayList<LocationData> loadLocations(Context ctx) {
        ArrayList<LocationData> l = new ArrayList<LocationData>();
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT * FROM location order by location asc";
                Cursor c = db.rawQuery(sql, null);
                // The do-while reads the first row before advancing, so no row is skipped.
                if (c.moveToFirst()) {
                    do {
                        LocationData loc = new LocationData();
                        loc.locationId = c.getLong(c.getColumnIndex("id"));
                        loc.locationName = c.getString(c.getColumnIndex("LOCATION"));
                        l.add(loc);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            helper.close();
            db.close();
        }
        return l;
    }

    //find location name. Return "" if location_id==-1
    static public String findLocationName(Context ctx, int location_id) {
        String location = "";
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            if (location_id == -1) {
                helper.close();
                db.close();
                return "";
            }
            try {
                String sql = "SELECT LOCATION FROM location where id=" + location_id;
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    location = c.getString(c.getColumnIndex("LOCATION"));
                }
                c.close();
            } catch (Exception e) {
                // On failure the message is shown as a long Toast as well as logged.
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            helper.close();
            db.close();
        }
        return location;
    }

    //load a list of targets
    static public ArrayList<TargetData> loadTargets(Context ctx, int summaryId) {
        return TargetTable.loadTargets(ctx, summaryId);
    }

    //load a list of targets with full end scores
    static public ArrayList<TargetData> loadTargetsWithEnds(Context ctx, int summaryId) {
        ArrayList<TargetData> dataList = new ArrayList<TargetData>();
        dataList = loadTargets(ctx, summaryId);
        for (int i = 0; i < dataList.size(); i++) {
            TargetData data = dataList.get(i);
            // The end scores are keyed by the summary id and the target row id.
            data.ends = loadEndScores(ctx, summaryId, data.targetId);
            dataList.set(i, data);
        }
        return dataList;
    }

    //update an endscore from camera photo
    static public void updateEndPhotos(Context ctx, endScoreData data) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) return;
        ContentValues val = new ContentValues();
        val.put("PHOTO_M", data.comment);
        val.put("THUMBNAIL", data.label);
        int row = db.update("score", val, "id=" + data.endIndex, null);
        Log.v("archeryapp", String.format("update photo : target_id=%d, score_id=%d, rows_affected=%d, photo=%s, thumb=%s", data.rankOrder, data.endIndex, row, data.comment, data.label));
        helper.close();
        db.close();
    }

    //update individual arrow score for one end
    static public void updateEndScores(Context ctx, endScoreData data) {
        SQLiteOpenHelper helperTip = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase dbTip = helperTip.getWritableDatabase();
        if (dbTip == null) {
            return;
        }
        ContentValues val = new ContentValues();
        val.put("S1", data.shots[0]);
        val.put("S2", data.shots[1]);
        val.put("S3", data.shots[2]);
        val.put("S4", data.shots[3]);
        val.put("S5", data.shots[4]);
        val.put("S6", data.shots[5]);
        val.put("S7", data.shots[6]);
        val.put("S8", data.shots[7]);
        val.put("S9", data.shots[8]);
        val.put("S10", data.shots[9]);
        val.put("S11", data.shots[10]);
        val.put("S12", data.shots[11]);
        val.put("NOTE", data.photoPath);
        dbTip.update("score", val, "id=" + data.endIndex, null);
        Log.v("archeryapp", String.format("update score : target_id=%d, score_id=%d", data.rankOrder, data.endIndex));

        helperTip.close();
        dbTip.close();
    }

    //update user id (foreign key)
    static public void updateEndUser(Context ctx, int endIndex, long user_id) {
        SQLiteOpenHelper helperTip = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase dbTip = helperTip.getWritableDatabase();
        if (dbTip == null) {
            return;
        }
        ContentValues val = new ContentValues();
        val.put("USER_ID", user_id);
        dbTip.update("score", val, "id=" + endIndex, null);

        helperTip.close();
        dbTip.close();
    }

    //update summary statistical value
    static public void updateSummaryStats(Context ctx, SummaryData data) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues val = new ContentValues();
            val.put("TOTAL_SCORE2", data.totalScore);
            val.put("GOLDS", data.goldTotal);
            val.put("HITS", data.hitTotal);
            val.put("TOTAL_ARROW2", data.arrowTotal);
            val.put("XRING_CNT", data.xTotal);
            val.put("NINES", data.nineTotal);
            val.put(SummaryDao.COL_ALL_TARGET_XRING, data.mainTargetType);
            val.put(SummaryDao.COL_SERIES_ACHIEVEMENT, data.seriesAchievement);

            // summaryId holds the summary row id, as set by ArcheryWriter.insertSummaries.
            db.update("summary", val, "id=" + data.summaryId, null);
            Log.v("archeryapp", String.format("update summary stat : summary_id=%d", data.summaryId));
            helper.close();
            db.close();
        }
    }

    //update foreign key for summary table
    static public void updateSummaryUser(Context ctx, int summary_id, long user_id) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues val = new ContentValues();
            val.put("USER_ID", user_id);
            db.update("summary", val, "id=" + summary_id, null);
            helper.close();
            db.close();
        }
    }

    //update target (or called subtarget) summary field, eg score, arrow count , golds etc.
    static public void updateTargetStats(Context ctx, TargetData data) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues val = new ContentValues();
            val.put("SCORE", data.totalScore);
            val.put("TOTAL_ARROW", data.arrowCount);
            val.put("GOLDS", data.tens);
            val.put("HITS", data.hits);
            val.put("XRING_CNT", data.xCount);
            val.put("XRING_MARK", data.xValue);
            val.put("NINES", data.nines);
            // targetId holds the target row id, as set by ArcheryWriter.insertTargets.
            db.update("target", val, "id=" + data.targetId, null);
            Log.v("archeryapp", String.format("update target stat : target_id=%d", data.targetId));
            helper.close();
            db.close();
        }
    }

    //update target foreign key
    static public void updateTargetUser(Context ctx, int target_id, long user_id) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues val = new ContentValues();
            val.put("USER_ID", user_id);
            db.update("target", val, "id=" + target_id, null);
            helper.close();
            db.close();
        }
    }

    //update location table
    static public void updateLocation(Context ctx, LocationData data) {

        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {

            ContentValues val = new ContentValues();
            val.put("LOCATION", data.locationName);
            int row = db.update("location", val, "id=" + data.locationId, null);
            helper.close();
            db.close();
            Log.v("archeryapp", "Update location : " + data.locationName + ", location_id=" + data.locationId + ", rows affected=" + row);
        }
    }


    //assign user_id to summary and target and end
    static public void updateUserForSummaries(Context ctx, android.database.Cursor cursor, int summaryIds[], long org_user_id, long new_user_id) {
        for (int i = 0; i < summaryIds.length; i++) {
            SummaryData summary = SummaryLoader.readSummary(ctx, cursor, summaryIds[i]);
            if (summary == null) continue;
            updateSummaryUser(ctx, summary.summaryId, new_user_id);

            // Ends are loaded here only so that their endIndex values can be reached for the
            // per-end update.
            ArrayList<TargetData> targetList = loadTargetsWithEnds(ctx, summary.summaryId);
            for (int j = 0; j < targetList.size(); j++) {
                TargetData target = targetList.get(j);
                updateTargetUser(ctx, target.targetId, new_user_id);
                for (int k = 0; k < target.ends.size(); k++) {
                    endScoreData endScore = target.ends.get(k);
                    updateEndUser(ctx, endScore.endIndex, new_user_id);
                }
            }
        }
    }

    //update end scores
    static public void updateEndScoresBatch(Context ctx, ArrayList<endScoreData> data) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            // All twelve shots are written.
            String sql = "update score set S1=? , S2=? , S3=? , S4=? , S5=? , S6=? , S7=? , S8=? , S9=? , S10=? , S11=? , S12=? where id=?";
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();

            try {

                for (int i = 0; i < data.size(); i++) {
                    endScoreData c = data.get(i);
                    stmt.clearBindings();
                    // Parameters 1 to 12 take shots[0] to shots[11]; for example, shots[4] binds
                    // to S5.
                    for (int k = 0; k < 12; k++)
                        stmt.bindLong(k + 1, c.shots[k]);

                    // Parameter 13 is the where id, so endIndex must be the score row id from
                    // insertEnd.
                    stmt.bindLong(13, c.endIndex);
                    stmt.execute();
                }
                stmt.close();

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.close();
            helper.close();
        }
    }




}
