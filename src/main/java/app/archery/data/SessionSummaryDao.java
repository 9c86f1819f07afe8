/*
 * Sums summary rows into SessionSummaryData totals. getSessionSummary groups rows by start time
 * and passes the newest group to readSessionSummary. getSummariesByUser gives one total per user.
 * getSummaryTotals gives one overall total. Both of those count only summaries that have at least
 * one matching target row. Each query method opens its own helper and returns an empty object or
 * list when the database is null, nothing matches, or the query throws. The filter strings are
 * pasted into the SQL, so they must be complete clauses.
 */
package app.archery.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.data.SessionSummaryData;

import app.device.DateUtil;

import java.util.ArrayList;

public class SessionSummaryDao {
    /**
     * Log tag for every message this class writes.
     */
    public static String TAG = "archeryapp";

    //region Physical table data operation

    /**
     * return the session totals of the latest start time matching the filter.
     *
     * @param context application context
     * @param filter  where clause
     * @return SessionSummaryData
     */
    public static SessionSummaryData getSessionSummary(Context context, String filter) {
        SQLiteOpenHelper mDbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        SessionSummaryData summary = new SessionSummaryData();

        if (database != null) {
            try {
                // filter goes directly before "group by" with no space, so it must be empty or end
                // in whitespace, for example "where user_id=3 ". Each group sums every archer's
                // row sharing one STARTTIME, count(*) becomes no_of_archer, and DESC puts the
                // latest session first.
                String strQuery = "select  STARTTIME_MS, STARTTIME, count (*) as no_of_archer,"
                        + " sum(summary.XRING_CNT) as xringcnt,"
                        + " sum(summary.GOLDS) as tens,"
                        + " sum(summary.NINES) as nines,"
                        + " sum(summary.HITS) as hits,"
                        + " sum(summary.TOTAL_ARROW2) as arrows,"
                        + " sum(summary.TOTAL_SCORE2) as totalscore3,"
                        + " location_id, memo from summary " + filter + "group by STARTTIME order by STARTTIME DESC ";
                Cursor cursor = database.rawQuery(strQuery, null);
                if (cursor.moveToFirst()) {
                    // Only index 0, the latest start time, is read, and older groups are ignored.
                    summary = readSessionSummary(context, cursor, 0);
                }
                cursor.close();
            } catch (Exception e) {
                // A failed query is logged, and the freshly constructed summary is returned.
                Log.i(TAG, "summary query failed", e);
            }
        }
        mDbHelper.close();
        return summary;
    }

    /**
     * One entry per user, ordered by name. Each summary is summed once; the filter is applied to
     * the summaries joined with their target rows, so summaries with no target are left out.
     */
    public static ArrayList<SessionSummaryData> getSummariesByUser(Context context, String filter) {
        SQLiteOpenHelper mDbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ArrayList<SessionSummaryData> ret_summary = new ArrayList<SessionSummaryData>();
        if (database != null) {
            try {
                // The IN subquery reduces the join to distinct summary ids, so a summary with
                // three matching target rows adds its GOLDS once rather than three times. filter
                // follows the join's ON condition, so it can be a WHERE clause or empty. The join
                // on user also drops summaries whose user_id has no user row.
                String strQuery = "select user.NAME as archer,"
                        + " user.id as archer_id,"

                        + " sum(summary.XRING_CNT) as xringcnt,"
                        + " sum(summary.GOLDS) as tens,"
                        + " sum(summary.NINES) as nines,"
                        + " sum(summary.HITS) as hits,"
                        + " sum(summary.TOTAL_ARROW2) as arrows,"
                        + " sum(summary.TOTAL_SCORE2) as totalscore3"
                        + " from summary"
                        + " join user on summary.user_id = user.id"
                        + " where summary.id in (select distinct(summary.id) from summary inner join target on target.SUMMARY_ID = summary.id "
                        + filter + ") group by  summary.user_id "
                        + "order by user.name ASC ";
                Log.d(TAG, "get_summary_by_user_innerjoin = " + strQuery);
                Cursor cursor = database.rawQuery(strQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        SessionSummaryData summary = new SessionSummaryData();
                        // Columns are read by the aliases given in the query, so renaming an alias
                        // there requires the same change here.
                        summary.userTeam.name = cursor.getString(cursor.getColumnIndex("archer"));
                        summary.userTeam.id = cursor.getLong(cursor.getColumnIndex("archer_id"));
                        summary.xCount = cursor.getInt(cursor.getColumnIndex("xringcnt"));
                        summary.goldCount = cursor.getInt(cursor.getColumnIndex("tens"));
                        summary.nineCount = cursor.getInt(cursor.getColumnIndex("nines"));
                        summary.hitCount = cursor.getInt(cursor.getColumnIndex("hits"));
                        summary.arrowCount = cursor.getInt(cursor.getColumnIndex("arrows"));
                        summary.totalScore = cursor.getInt(cursor.getColumnIndex("totalscore3"));

                        ret_summary.add(summary);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.i(TAG, "summary query failed", e);
            }
        }
        mDbHelper.close();
        return ret_summary;
    }

    /**
     * Reads one row shaped like the getSessionSummary query, using its aliases, at the given
     * cursor position. A null cursor or an index outside the result gives an empty summary.
     */
    public static SessionSummaryData readSessionSummary(Context context, Cursor cursor, int index) {
        SessionSummaryData summary = new SessionSummaryData();

        if (cursor == null) {
            return summary;
        }
        if (cursor.moveToPosition(index) == false) {
            return summary;
        }
        summary.timestamp = (long) cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
        summary.archerCount = cursor.getInt(cursor.getColumnIndex("no_of_archer"));
        summary.xCount = cursor.getInt(cursor.getColumnIndex("xringcnt"));
        summary.goldCount = cursor.getInt(cursor.getColumnIndex("tens"));
        summary.nineCount = cursor.getInt(cursor.getColumnIndex("nines"));
        summary.hitCount = cursor.getInt(cursor.getColumnIndex("hits"));
        summary.arrowCount = cursor.getInt(cursor.getColumnIndex("arrows"));
        summary.totalScore = cursor.getInt(cursor.getColumnIndex("totalscore3"));
        // The timestamp parsed from STARTTIME replaces the value taken from STARTTIME_MS above, so
        // the parsed value is the one returned.
        String startTimeStr = cursor.getString(cursor.getColumnIndex("STARTTIME"));
        summary.timestamp = DateUtil.parseCompactTimestamp(startTimeStr);
        return summary;
    }

    /**
     * return summed totals over the summaries that have at least one matching target row.
     *
     * @param context         application context
     * @param table_where_str where str for the inner join with target
     * @param join_where_str  where str appended to the outer query
     * @param order_str       orderby str
     * @param limit_str       limit str
     * @return SessionSummaryData
     */
    public static SessionSummaryData getSummaryTotals(Context context, String table_where_str, String join_where_str, String order_str, String limit_str) {
        String strQuery = "";
        SessionSummaryData summary = new SessionSummaryData();

        SQLiteOpenHelper mDbHelper;
        mDbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        if (db == null) {
            return summary;
        }

        //------get all distinct id from inner join
        // table_where_str filters inside the subquery; the outer query gets its own where
        strQuery = " where ";
        strQuery += " summary.id in  (select  DISTINCT(summary.id)  from summary  inner join target  on target.SUMMARY_ID = summary.id " + table_where_str + ") ";

        try {
            // With no GROUP BY, the aggregates come back as a single row of totals over every
            // summary that passes the IN condition.
            String query = "select sum(summary.XRING_CNT) as xringcnt,"
                    + " sum(summary.GOLDS) as tens,"
                    + " sum(summary.NINES) as nines,"
                    + " sum(summary.HITS) as hits,"
                    + " sum(summary.TOTAL_ARROW2) as arrows,"
                    + " sum(summary.TOTAL_SCORE2) as totalscore3"
                    + " from summary ";
            query += strQuery;
            // join_where_str follows the IN (...) condition, so any extra outer condition must
            // begin with AND. order_str and limit_str are appended exactly as given, so each must
            // carry its own leading keyword and spacing.
            query += join_where_str + order_str + limit_str;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                summary.xCount = cursor.getInt(cursor.getColumnIndex("xringcnt"));
                summary.goldCount = cursor.getInt(cursor.getColumnIndex("tens"));
                summary.nineCount = cursor.getInt(cursor.getColumnIndex("nines"));
                summary.hitCount = cursor.getInt(cursor.getColumnIndex("hits"));
                summary.arrowCount = cursor.getInt(cursor.getColumnIndex("arrows"));
                summary.totalScore = cursor.getInt(cursor.getColumnIndex("totalscore3"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "summary query failed", e);
        }
        // The helper is closed on every path past the null check, including after a logged
        // failure.
        mDbHelper.close();
        return summary;
    }

    //endregion
}
