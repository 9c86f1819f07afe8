/*
 * Static methods that read and write the local archery.db SQLite database. The tables hold one
 * summary row per session, target rows with per-target totals linked by SUMMARY_ID, score rows
 * with each end's six shots, and photo and location rows. Most methods build a fresh
 * ArcheryDbHelper, run one query or write, and close the helper and database before returning.
 * Query methods that run SQL themselves catch exceptions, show a Toast and log them, so callers
 * get empty lists, zero totals, empty strings or -1 instead of an exception. Writes depend on call
 * order: saveSummary inserts the location before the summary, and the row id that insertSummary
 * returns becomes the SUMMARY_ID of the end rows.
 */
package app.archery.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.norritec.archery.Myapp;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;

import app.archery.scoring.RingUtil;
import app.device.FileUtils;
import app.filebrowser.PathUtils;
import archery.export.SummaryLoader;
import chart.ChartPoint;
import archery.model.EndGroup;
import archery.model.ShootingStats;
import app.stats.ScoreSheet;

import java.io.File;
import java.util.ArrayList;

/**
 * ArcheryDao — Data Access Object
 *
 * Static helpers for reading and writing the archery.db SQLite database:
 *   - Summary queries and updates
 *   - Target/End queries and inserts
 *   - Score/Photo queries
 *   - Location queries and inserts
 *   - Statistics aggregation
 *   - Database maintenance (delete, table creation, schema checks)
 */
public class ArcheryDao {
    // -------------------------------------------------------------------------
    //  Photo lookup
    // -------------------------------------------------------------------------

    public static String queryPhotoMedium(Context context, int iSummaryId, int endsValue) {
        // Returns PHOTO_M from the first photo row whose SUMMARY_ID and ENDS_ID match. ENDS_ID is
        // compared with the end's 1-based ENDS number, which is what listEndScores passes, not
        // with a score row id. The result stays empty when no row matches, when the database is
        // null, or when the query throws.
        String strResult = "";
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            String sql = "SELECT * FROM photo where summary_id=" + iSummaryId + " and ends_id=" + endsValue;
            try {
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    // Only the first matching row is read, so any other photos for the same
                    // summary and end are ignored. A NULL PHOTO_M comes back as null rather than
                    // the empty default.
                    strResult = c.getString(c.getColumnIndex("PHOTO_M"));
                }
                c.close();
            } catch (Exception ex) {
                // The error is shown and logged but not rethrown, so callers cannot tell a failed
                // lookup from a missing photo.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            // The close calls sit outside the try, so the helper and database are closed on the
            // success path and after a caught exception alike.
            dbHelper.close();
            db.close();
        }
        return strResult;
    }

    // -------------------------------------------------------------------------
    //  Totals and filtered stats
    // -------------------------------------------------------------------------

    public static ScoreSheet queryTotalStats(Context context, long user_id) {
        // Sums the per-target counters over all target rows of one user into a fresh ScoreSheet.
        // GOLDS feeds tens and XRING_CNT feeds xs. An aggregate query yields one row even when
        // nothing matches; each sum is then NULL, which getInt reads as 0, so an empty history
        // gives an all-zero sheet.
        ScoreSheet stat = new ScoreSheet();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT sum(target.GOLDS) as total_gold ," +
                        "sum(target.HITS) as total_hit ," +
                        "sum(target.XRING_CNT) as total_xring ," +
                        "sum(target.TOTAL_ARROW) as total_arrow ," +
                        "sum(target.SCORE) as total_score ," +
                        "sum(target.NINES) as total_nines " +
                        "from target where user_id=" + user_id;

                Log.v("archeryapp", "Read_StatEx_ASC_withFilter -->");
                Log.v("archeryapp", "Query : " + sql);

                // If the query throws, the catch leaves every field of the sheet at the value the
                // ScoreSheet constructor gave it.
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    stat.tens = c.getInt(c.getColumnIndex("total_gold"));
                    stat.hits = c.getInt(c.getColumnIndex("total_hit"));
                    stat.xs = c.getInt(c.getColumnIndex("total_xring"));
                    stat.arrows = c.getInt(c.getColumnIndex("total_arrow"));
                    stat.score = c.getInt(c.getColumnIndex("total_score"));
                    stat.nines = c.getInt(c.getColumnIndex("total_nines"));
                }
                c.close();

            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return stat;
    }

    public static ScoreSheet queryTotalStatsByFilter(Context context, String strWhere) {
        // Computes the same totals as queryTotalStats, but over targets joined to their summary,
        // so the caller's clause can test summary columns. strWhere is appended verbatim after the
        // join, so it must be empty or a complete clause that starts with its keyword, for example
        // "where summary.LOCATION_ID=3".
        ScoreSheet stat = new ScoreSheet();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT sum(target.GOLDS) as total_gold ," +
                        "sum(target.HITS) as total_hit ," +
                        "sum(target.XRING_CNT) as total_xring ," +
                        "sum(target.TOTAL_ARROW) as total_arrow ," +
                        "sum(target.SCORE) as total_score ," +
                        "sum(target.NINES) as total_nines " +
                        "from target join summary on summary.id = target.summary_id " + strWhere;

                Log.v("archeryapp", "Query : " + sql);

                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    stat.tens = c.getInt(c.getColumnIndex("total_gold"));
                    stat.hits = c.getInt(c.getColumnIndex("total_hit"));
                    stat.xs = c.getInt(c.getColumnIndex("total_xring"));
                    stat.arrows = c.getInt(c.getColumnIndex("total_arrow"));
                    stat.score = c.getInt(c.getColumnIndex("total_score"));
                    stat.nines = c.getInt(c.getColumnIndex("total_nines"));
                }
                c.close();

            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return stat;
    }

    public static ScoreSheet queryTotalStatsJoined(Context context, String strWhere) {
        // Runs the same aggregate as queryTotalStatsByFilter. In SQLite an inner join and a plain
        // join are the same, and identifiers ignore case, so suMMARY_ID names the SUMMARY_ID
        // column. In both methods, targets without a matching summary row are left out.
        ScoreSheet stat = new ScoreSheet();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                String sql = "SELECT sum(target.GOLDS) as total_gold ," +
                        "sum(target.HITS) as total_hit ," +
                        "sum(target.XRING_CNT) as total_xring ," +
                        "sum(target.TOTAL_ARROW) as total_arrow ," +
                        "sum(target.SCORE) as total_score ," +
                        "sum(target.NINES) as total_nines " +
                        "from target inner join summary on target.suMMARY_ID = summary.id " + strWhere;

                Log.v("archeryapp", "Read_StatEx_ASC_withFilter -->");
                Log.v("archeryapp", "Query : " + sql);

                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    stat.tens = c.getInt(c.getColumnIndex("total_gold"));
                    stat.hits = c.getInt(c.getColumnIndex("total_hit"));
                    stat.xs = c.getInt(c.getColumnIndex("total_xring"));
                    stat.arrows = c.getInt(c.getColumnIndex("total_arrow"));
                    stat.score = c.getInt(c.getColumnIndex("total_score"));
                    stat.nines = c.getInt(c.getColumnIndex("total_nines"));
                }
                c.close();

            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return stat;
    }

    // -------------------------------------------------------------------------
    //  Daily / Monthly / Yearly chart data
    // -------------------------------------------------------------------------

    public static ArrayList<ChartPoint> queryDailyStats(Context context, String filter) {
        // Builds one ChartPoint per distinct summary start time, oldest first. Each point's
        // average is total score over total arrows, and the three percentages are per hundred
        // arrows. For example, 540 points, 36 golds and 58 hits over 60 arrows give 9.0, 60.0 and
        // about 96.7.
        ArrayList<ChartPoint> alData;
        alData = new ArrayList<ChartPoint>();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String TAG_CLS = "Read_StatEx_ASC_withFilter";

        if (db != null) {
            try {
                // The filter sits between the join and group by with only a leading space, so a
                // non-empty filter must end in whitespace or its last word runs into group. The
                // 1.0 and 100.0 factors force real division: 545 over 60 gives about 9.08 instead
                // of 9. A group whose arrow sum is 0 makes SQLite return NULL, which getDouble
                // reads as 0.0.
                String strSQL = "SELECT summary.STARTTIME_MS, summary.STARTTIME, "
                        + "(1.0 * sum(target.SCORE) / sum(target.TOTAL_ARROW) ) as avg_score, "
                        + "(100.0 *sum(target.GOLDS) / sum(target.TOTAL_ARROW)) as golds_percent, "
                        + "(100.0 * sum(target.HITS)/ sum(target.TOTAL_ARROW)) as hit_percent , "
                        + "(100.0 * sum(target.XRING_CNT) / sum( target.TOTAL_ARROW)) as xring_percent "
                        + "from target inner join summary on target.suMMARY_ID = summary.id "
                        + filter
                        + "group by summary.STARTTIME_MS Order by summary.STARTTIME_MS ASC";

                Log.v("archeryapp", TAG_CLS + " -->");
                Log.v("archeryapp", "Query : " + strSQL);

                Cursor c = db.rawQuery(strSQL, null);
                if (c.moveToFirst()) {
                    do {
                        ChartPoint d = new ChartPoint();
                        // createSummaryTable declares STARTTIME_MS as DOUBLE, so it is read as a
                        // double and narrowed to long milliseconds.
                        d.timeMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                        d.avgScore = c.getDouble(c.getColumnIndex("avg_score"));
                        d.goldPercent = c.getDouble(c.getColumnIndex("golds_percent"));
                        d.hitPercent = c.getDouble(c.getColumnIndex("hit_percent"));
                        d.xringPercent = c.getDouble(c.getColumnIndex("xring_percent"));
                        // STARTTIME is neither grouped nor aggregated, so SQLite takes it from one
                        // row of the group. Rows in a group share the same STARTTIME_MS.
                        d.setStartTimeText(c.getString(c.getColumnIndex("STARTTIME")));
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    public static ArrayList<ChartPoint> queryMonthlyStats(Context context, String filter) {
        // Uses the same aggregate as queryDailyStats, but groups by calendar month, taken from the
        // leading characters of the STARTTIME text rather than from the milliseconds.
        ArrayList<ChartPoint> alData;
        alData = new ArrayList<ChartPoint>();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String TAG_CLS = "Read_StatEx_Month_ASC_withFilter";

        if (db != null) {
            try {
                // In SQLite, substr with a start of 0 returns one character fewer than the length,
                // so substr(STARTTIME,0,7) is the first six characters. These are the year and
                // two-digit month that queryAverage matches with LIKE. Sorting those strings
                // ascending is chronological because the year comes first and the month is
                // zero-padded.
                String strSQL = "SELECT substr(summary.STARTTIME,0,7) as yearmonth2, "
                        + " strftime('%Y-%m', datetime(summary.STARTTIME_MS/1000,'unixepoch', 'localtime')) as valYearMonth, "
                        + "(1.0 * sum(target.SCORE) / sum(target.TOTAL_ARROW) ) as avg_score, "
                        + "(100.0 *sum(target.GOLDS) / sum(target.TOTAL_ARROW)) as golds_percent, "
                        + "(100.0 * sum(target.HITS)/ sum(target.TOTAL_ARROW)) as hit_percent , "
                        + "(100.0 * sum(target.XRING_CNT) / sum( target.TOTAL_ARROW)) as xring_percent "
                        + "from target inner join summary on target.suMMARY_ID = summary.id "
                        + filter
                        + "group by yearmonth2 Order by yearmonth2 ASC";

                Log.v("archeryapp", TAG_CLS + " -->");
                Log.v("archeryapp", "Query : " + strSQL);

                Cursor c = db.rawQuery(strSQL, null);
                if (c.moveToFirst()) {
                    do {
                        ChartPoint d = new ChartPoint();
                        d.avgScore = c.getDouble(c.getColumnIndex("avg_score"));
                        d.goldPercent = c.getDouble(c.getColumnIndex("golds_percent"));
                        d.hitPercent = c.getDouble(c.getColumnIndex("hit_percent"));
                        d.xringPercent = c.getDouble(c.getColumnIndex("xring_percent"));
                        String ym = c.getString(c.getColumnIndex("yearmonth2"));
                        // setYearMonth receives the raw six-character prefix, and the log line
                        // shows the label ChartPoint derives from it.
                        d.setYearMonth(ym);
                        Log.v("archeryapp", String.format("Date:%s => %s", ym, d.getLabel()));
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    public static ArrayList<ChartPoint> queryYearlyStats(Context context, String filter) {
        // Gives one point per year, grouped by the first four characters of STARTTIME (substr from
        // 0 with length 5). The ratios are computed as in queryDailyStats.
        ArrayList<ChartPoint> alData;
        alData = new ArrayList<ChartPoint>();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String TAG_CLS = "Read_StatEx_ASC_withFilter";

        if (db != null) {
            try {
                String sql1 = "SELECT substr(summary.STARTTIME, 0,5) as year2 , "
                        + "strftime('%Y', datetime(summary.STARTTIME_MS/1000,'unixepoch', 'localtime')) as valYear, "
                        + "(1.0 * sum(target.SCORE) / sum(target.TOTAL_ARROW) ) as avg_score, "
                        + "(100.0 *sum(target.GOLDS) / sum(target.TOTAL_ARROW)) as golds_percent, "
                        + "(100.0 * sum(target.HITS)/ sum(target.TOTAL_ARROW)) as hit_percent , "
                        + "(100.0 * sum(target.XRING_CNT) / sum( target.TOTAL_ARROW)) as xring_percent "
                        + "from target inner join summary on target.suMMARY_ID = summary.id "
                        + filter
                        + "group by year2  Order by year2 ASC";

                Log.v("archeryapp", TAG_CLS + " -->");
                Log.v("archeryapp", "Query : " + sql1);

                Cursor c = db.rawQuery(sql1, null);
                if (c.moveToFirst() == true) {
                    do {
                        ChartPoint d = new ChartPoint();
                        // yearNumber comes from valYear, the local-time year that strftime derives
                        // from one row's STARTTIME_MS. setYear gets the text prefix that actually
                        // defines the group.
                        d.yearNumber = c.getInt(c.getColumnIndex("valYear"));
                        d.avgScore = c.getDouble(c.getColumnIndex("avg_score"));
                        d.goldPercent = c.getDouble(c.getColumnIndex("golds_percent"));
                        d.hitPercent = c.getDouble(c.getColumnIndex("hit_percent"));
                        d.xringPercent = c.getDouble(c.getColumnIndex("xring_percent"));
                        String ym = c.getString(c.getColumnIndex("year2"));
                        d.setYear(ym);
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    // -------------------------------------------------------------------------
    //  Summary CRUD
    // -------------------------------------------------------------------------

    public static ArrayList<SummaryData> listSummaries(Context context) {
        // Loads all summary rows into SummaryData objects, filling only the setup columns;
        // listSummariesWithDetails also reads the stored totals. STARTTIME is sorted as text, so
        // descending order puts the newest session first when the text starts with the year and
        // zero-padded month.
        ArrayList<SummaryData> alSummary;
        alSummary = new ArrayList<SummaryData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            try {
                Cursor c = db.rawQuery("SELECT * FROM summary order by STARTTIME desc", null);
                if (c.moveToFirst()) {
                    do {
                        SummaryData d = new SummaryData(context);
                        // The id column is read into summaryId. The update and delete methods
                        // use it as the summary key.
                        d.summaryId = c.getInt(c.getColumnIndex("id"));
                        d.startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                        d.score = c.getInt(c.getColumnIndex("SCORE"));
                        d.endCount = c.getInt(c.getColumnIndex("ENDS"));
                        d.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
                        d.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
                        d.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
                        d.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
                        d.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
                        d.distanceUnit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
                        d.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
                        d.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
                        // Each row calls queryLocationName, which opens its own helper while this
                        // cursor is still open. A LOCATION_ID of -1 skips that query and yields an
                        // empty name.
                        d.locationName = queryLocationName(context, d.locationId);
                        alSummary.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alSummary;
    }

    public static ArrayList<SummaryData> listSummariesWithDetails(Context context) {
        // Loads the same rows and fields as listSummaries, plus the stored totals (TOTAL_SCORE2,
        // TOTAL_ARROW2, GOLDS, HITS), the memo, and XRING_CNT when that column is present. These
        // totals are the ones updateSummaryTotals writes.
        ArrayList<SummaryData> alSummary;
        alSummary = new ArrayList<SummaryData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            try {
                Cursor c = db.rawQuery("SELECT * FROM summary order by STARTTIME desc", null);
                if (c.moveToFirst()) {
                    do {
                        SummaryData d = new SummaryData(context);
                        d.summaryId = c.getInt(c.getColumnIndex("id"));
                        d.startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                        d.score = c.getInt(c.getColumnIndex("SCORE"));
                        d.endCount = c.getInt(c.getColumnIndex("ENDS"));
                        d.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
                        d.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
                        d.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
                        d.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
                        d.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
                        d.distanceUnit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
                        d.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
                        d.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
                        d.locationName = queryLocationName(context, d.locationId);

                        d.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE2"));
                        d.arrowTotal = c.getInt(c.getColumnIndex("TOTAL_ARROW2"));
                        d.goldTotal = c.getInt(c.getColumnIndex("GOLDS"));
                        d.hitTotal = c.getInt(c.getColumnIndex("HITS"));

                        d.memo = c.getString(c.getColumnIndex("MEMO"));
                        // A NULL MEMO becomes an empty string, so callers can use the memo without
                        // a null check.
                        if (d.memo == null)
                            d.memo = "";

                        // check if the columns exist (treat old database)
                        if (c.getColumnIndex("XRING_CNT") != -1) {
                            // When the column is absent, xTotal keeps whatever the SummaryData
                            // constructor set.
                            d.xTotal = c.getInt(c.getColumnIndex("XRING_CNT"));
                        }
                        alSummary.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alSummary;
    }

    /**
     * Queries summaries from a JOIN of summary and target tables,
     * filtered by the given clause.
     */
    public static ArrayList<SummaryData> listFilteredSummaries(Context context, String strSql) {

        // The join yields one row per target, and distinct collapses a summary with several
        // targets into one result row. A summary with no target rows is never returned. strSql
        // goes between the join and order by, so it must be empty or a full clause such as "where
        // target.GOLDS > 0".
        ArrayList<SummaryData> alSummary = new ArrayList<SummaryData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {

            Log.v("archeryapp", "sql=" + strSql);
            try {
                String sql = "SELECT distinct summary.id, summary.STARTTIME_MS, summary.SCORE, " +
                        "summary.ENDS, summary.ARROW, summary.FACESIZE, summary.DISTANCE, summary.ACTIVITY_TYPE, " +
                        "summary.BOW_TYPE, summary.DISTANCE_UNIT, " +
                        "summary.TOTAL_ARROW, summary.LOCATION_ID, " +
                        "summary.TOTAL_SCORE2, summary.memo, summary.XRING_CNT, " +
                        "summary.TOTAL_ARROW2, summary.GOLDS, summary.HITS " +
                        "from summary join target on summary.id=target.SUMMARY_ID " + strSql + " order by STARTTIME desc";
                // The select list names XRING_CNT and the totals columns explicitly, so a summary
                // table without any of them makes the query throw, and the method returns an empty
                // list after the Toast.
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        SummaryData d = new SummaryData(context);
                        d.summaryId = c.getInt(c.getColumnIndex("id"));
                        d.startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                        d.score = c.getInt(c.getColumnIndex("SCORE"));
                        d.endCount = c.getInt(c.getColumnIndex("ENDS"));
                        d.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
                        d.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
                        d.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
                        d.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
                        d.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
                        d.distanceUnit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
                        d.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
                        d.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
                        d.locationName = queryLocationName(context, d.locationId);

                        d.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE2"));
                        d.arrowTotal = c.getInt(c.getColumnIndex("TOTAL_ARROW2"));
                        d.goldTotal = c.getInt(c.getColumnIndex("GOLDS"));
                        d.hitTotal = c.getInt(c.getColumnIndex("HITS"));

                        d.memo = c.getString(c.getColumnIndex("MEMO"));
                        if (d.memo == null)
                            d.memo = "";

                        // check if the columns exist (treat old database)
                        if (c.getColumnIndex("XRING_CNT") != -1) {
                            d.xTotal = c.getInt(c.getColumnIndex("XRING_CNT"));
                        }
                        alSummary.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alSummary;
    }

    public static SummaryData getSummary(Context context, int summary_id) {
        // Builds an id where clause and passes it to SummaryDao.getSummary with three empty
        // strings. What those extra arguments control is decided in SummaryDao.
        String strWhere = "where id = " + summary_id;
        return SummaryDao.getSummary(context, strWhere, "", "", "");
    }

    // -------------------------------------------------------------------------
    //  Target / End CRUD
    // -------------------------------------------------------------------------

    public static ArrayList<TargetData> listTargets(Context context, int iSummaryId) {
        // Loads all target rows of one summary. There is no ORDER BY, so rows come in whatever
        // order SQLite returns. position holds the TARGET number that listTargetsWithScores uses
        // to fetch each target's ends.
        ArrayList<TargetData> alTarget;
        alTarget = new ArrayList<TargetData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            try {
                Cursor c = db.rawQuery("SELECT * FROM target where SUMMARY_ID=" + iSummaryId, null);

                if (c.moveToFirst()) {
                    do {
                        TargetData d = new TargetData();
                        d.summaryId = c.getInt(c.getColumnIndex("SUMMARY_ID"));
                        d.totalScore = c.getInt(c.getColumnIndex("SCORE"));
                        d.endCount = c.getInt(c.getColumnIndex("ENDS"));
                        d.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
                        d.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
                        d.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
                        d.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
                        d.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
                        d.unit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
                        d.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
                        d.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
                        // title is filled with the location name, not a target name, through a
                        // separate lookup for each row.
                        d.title = queryLocationName(context, d.locationId);
                        d.position = c.getInt(c.getColumnIndex("TARGET"));
                        d.tens = c.getInt(c.getColumnIndex("GOLDS"));
                        d.hits = c.getInt(c.getColumnIndex("HITS"));
                        // targetId is the row id that updateTarget, updateTargetXrings and
                        // saveTarget use as their key.
                        d.targetId = c.getInt(c.getColumnIndex("id"));

                        // check if the columns exist (treat old database)
                        if (c.getColumnIndex("XRING_CNT") != -1)
                            d.xCount = c.getInt(c.getColumnIndex("XRING_CNT"));
                        if (c.getColumnIndex("XRING_MARK") != -1)
                            d.xValue = c.getInt(c.getColumnIndex("XRING_MARK"));

                        alTarget.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alTarget;
    }

    public static ArrayList<TargetData> listTargetsWithScores(Context context, int iSummaryId) {
        // Loads in two levels: first the target rows, then for each target its score rows, matched
        // by summary id and by the target's TARGET number, stored in ends. Each target costs one
        // more database open.
        ArrayList<endScoreData> alData;
        alData = new ArrayList<endScoreData>();

        ArrayList<TargetData> alTargetList = listTargets(context, iSummaryId);
        for (int i = 0; i < alTargetList.size(); i++) {
            TargetData child = alTargetList.get(i);
            child.ends = listEndScoresForTarget(context, iSummaryId, child.position);
            alTargetList.set(i, child);    // set back into the parent
        }
        return alTargetList;
    }

    public static String queryThumbnail(Context context, int iSummaryId, int iEndsId) {
        // Runs the same lookup as queryPhotoMedium but returns THUMBNAIL. The result is empty when
        // no photo row matches or the query fails, and null when the column is NULL.
        String strResult = "";
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            String sql = "SELECT * FROM photo where summary_id=" + iSummaryId + " and ends_id=" + iEndsId;
            try {
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    strResult = c.getString(c.getColumnIndex("THUMBNAIL"));
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return strResult;
    }

    public static String queryUserName(Context context, long lUserId) {
        // An id of -1 means no user: the database is closed without a query and an empty name is
        // returned. Otherwise the NAME of the matching user row is returned, or an empty string
        // when no row matches.
        String strResult = "";
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            if (lUserId != -1) {
                try {
                    Cursor c = db.rawQuery("SELECT * FROM user where id=" + lUserId, null);
                    if (c.moveToFirst()) {
                        strResult = c.getString(c.getColumnIndex("NAME"));
                    }
                    c.close();
                } catch (Exception ex) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.i("archeryapp", String.valueOf(ex.getMessage()));
                }
                dbHelper.close();
                db.close();
            } else {
                dbHelper.close();
                db.close();
                strResult = "";
            }
        }
        return strResult;
    }

    public static void updateSummaryTotals(Context context, SummaryData d) {
        // Writes only the running totals of one summary and leaves the setup columns untouched. A
        // summaryId with no matching row changes nothing. Errors from update are not caught in
        // this method.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("TOTAL_SCORE2", d.totalScore);
            cv.put("GOLDS", d.goldTotal);
            cv.put("HITS", d.hitTotal);
            cv.put("TOTAL_ARROW2", d.arrowTotal);
            cv.put("XRING_CNT", d.xTotal);

            // Only the totals columns change. The row is selected by summaryId, which holds the
            // summary id.
            db.update("summary", cv, "id=" + d.summaryId, null);

            dbHelper.close();
            db.close();
        }
    }

    public static void updateSummary(Context context, SummaryData d) {
        // Saves the editable setup of an existing summary. The location is inserted before
        // findLocationId runs, so a new name already has a row and gets a real id. For an empty
        // name insertLocation does nothing, and the lookup returns -1 unless a stored location is
        // also empty after trimming.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // Insert location data into location table (if not existed)
            insertLocation(context, d.locationName);
            d.locationId = findLocationId(context, d.locationName);

            ContentValues cv = new ContentValues();
            cv.put("STARTTIME_MS", d.startMillis);
            cv.put("STARTTIME", d.getStartTimestamp());
            cv.put("FACESIZE", d.faceSize);
            cv.put("ACTIVITY_TYPE", d.activityType);
            cv.put("BOW_TYPE", d.bowType);
            cv.put("LOCATION_ID", d.locationId);
            cv.put("MEMO", d.memo);
            // d.targetSheet must be non-null here, because its id is written to TARGETSHEET_ID.
            cv.put("TARGETSHEET_ID", d.targetSheet.id);
            // summaryId holds the summary row id, as filled in by the list methods, and the
            // update is keyed on it.
            int iRows = db.update("summary", cv, "id=" + d.summaryId, null);
            // iRows is 0 when no summary has that id. The log shows this, but the method returns
            // nothing to the caller.
            Log.v("archeryapp", "Update summary setting : summary_id=" + d.summaryId + ", row_affected=" + iRows);
            dbHelper.close();
            db.close();
        }
    }

    public static void updateSummaryXring(Context context, SummaryData d) {
        // Use this when only the X total changed. updateSummaryTotals also writes XRING_CNT,
        // together with the other totals.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("XRING_CNT", d.xTotal);
            // Only XRING_CNT changes, on the summary row given by summaryId.
            db.update("summary", cv, "id=" + d.summaryId, null);
            dbHelper.close();
            db.close();
        }
    }

    public static void updateTarget(Context context, TargetData targetData) {
        // Rewrites a stored target's score, arrow and ring counters. Unlike saveTarget it never
        // inserts, and it leaves SUMMARY_ID, TARGET and the setup columns as they are.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("SCORE", targetData.totalScore);
            cv.put("TOTAL_ARROW", targetData.arrowCount);
            cv.put("GOLDS", targetData.tens);
            cv.put("HITS", targetData.hits);
            cv.put("XRING_CNT", targetData.xCount);
            cv.put("XRING_MARK", targetData.xValue);
            // Keyed on targetId, the target row id. A value of -1 matches no row.
            db.update("target", cv, "id=" + targetData.targetId, null);
            dbHelper.close();
            db.close();
        }
    }

    // -------------------------------------------------------------------------
    //  Database maintenance
    // -------------------------------------------------------------------------

    static public void deleteDatabase(Context context) {
        // Removes the database file and its SQLite -wal and -shm companions, then runs
        // createTables. Each delete result only feeds the log, so a file that could not be removed
        // does not stop the recreation.
        File f = context.getDatabasePath("archery.db");
        boolean b;
        b = f.delete();
        Log.v("archeryapp", String.format("delete_db_file() - %s - %s", "archery.db", (b == true) ? "success" : "fail"));

        //Delete -wal and -shm file as well
        String strParent = PathUtils.getParentPath(f.getAbsolutePath());
        String[] files = new String[2];
        files[0] = strParent + "/archery.db-wal";
        files[1] = strParent + "/archery.db-shm";
        for (int i = 0; i < files.length; i++) {
            File fSub = new File(files[i]);
            boolean bExist = fSub.exists();
            Log.d("archeryapp", "delete_db_file: " + PathUtils.getFileName(fSub.getAbsolutePath()) + " Exist=" + ((bExist == true) ? "Y" : "N"));
            fSub.delete();
        }

        // createTables runs only after all three deletes, so the tables it defines are created
        // with no rows from the old database.
        createTables(context);
    }

    static public void updateScoreTargets(Context context, ArrayList<endScoreData> lstTarget) {
        // Reassigns score rows to targets: for each entry, TARGET_ID is set to rankOrder on the
        // score row whose id is endIndex. listEndScores fills endIndex with that row id. The
        // statement is compiled once and rebound for every row.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String sql = String.format("update score set TARGET_ID=? where id=?");
            SQLiteStatement sqLiteStatement = db.compileStatement(sql);

            // If any execute throws, setTransactionSuccessful is skipped, endTransaction in the
            // finally block rolls back every earlier update, and the exception reaches the caller.
            // An empty list commits a transaction with no changes.
            db.beginTransaction();
            try {
                for (int i = 0; i < lstTarget.size(); i++) {
                    endScoreData target = lstTarget.get(i);
                    // clearBindings resets both placeholders before the new values are bound, so
                    // no value from the previous entry carries over.
                    sqLiteStatement.clearBindings();
                    sqLiteStatement.bindLong(1, target.rankOrder);
                    sqLiteStatement.bindLong(2, target.endIndex);
                    sqLiteStatement.execute();
                }
                sqLiteStatement.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            dbHelper.close();
        }
    }

    static public void updateTargetXrings(Context context, ArrayList<TargetData> targets) {
        // Writes each target's xCount back inside one transaction. A target whose targetId is -1
        // matches no row, so its update changes nothing and the batch continues.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String sql = String.format("update target set XRING_CNT=? where id=?");
            SQLiteStatement sqLiteStatement = db.compileStatement(sql);

            db.beginTransaction();
            try {
                for (int i = 0; i < targets.size(); i++) {
                    TargetData target = targets.get(i);
                    sqLiteStatement.clearBindings();
                    // xCount is written to the target row named by targetId, as set by
                    // listTargets and saveTarget. The batch is
                    // all-or-nothing, the same as updateScoreTargets.
                    sqLiteStatement.bindLong(1, target.xCount);
                    sqLiteStatement.bindLong(2, target.targetId);
                    sqLiteStatement.execute();
                }
                sqLiteStatement.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            dbHelper.close();
        }
    }

    static public void insertEnds(Context context, int summary_id, ArrayList<endScoreData> targetScoreData) {

        // Adds one score row per end under summary_id, in list order. Each insert runs separately
        // without a transaction, so a failure partway leaves the earlier ends stored. Only
        // shots[0] to shots[5] are written, so every shots array needs at least six slots.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            for (int k = 0; k < targetScoreData.size(); k++) {
                endScoreData score = targetScoreData.get(k);
                ContentValues cv = new ContentValues();
                cv.put("SUMMARY_ID", summary_id);
                cv.put("ENDS", k + 1);   // k+1 => ends order start from 1
                cv.put("S1", score.shots[0]);
                cv.put("S2", score.shots[1]);
                cv.put("S3", score.shots[2]);
                cv.put("S4", score.shots[3]);
                cv.put("S5", score.shots[4]);
                cv.put("S6", score.shots[5]);
                db.insert("score", null, cv);
            }
            dbHelper.close();
            db.close();
        }
    }

    static public int insertSummary(Context context, SummaryData summaryData, ArrayList<endScoreData> alEnds) {
        // Inserts a new summary row and returns its row id, or -1 when the database is null or the
        // insert fails. SCORE is the sum of every end's sumScores(). TOTAL_ARROW assumes full
        // ends: 6 arrows per end over 12 ends stores 72, whatever shots were actually entered.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // The location is only looked up here, not inserted, so the caller must insert it
            // first, as saveSummary does; otherwise LOCATION_ID is stored as -1. The id is also
            // written back into summaryData.
            summaryData.locationId = findLocationId(context, summaryData.locationName);
            int iCount = 0;

            for (int i = 0; i < alEnds.size(); i++) {
                endScoreData endData = alEnds.get(i);
                iCount += endData.sumScores();
            }

            ContentValues cv = new ContentValues();
            cv.put("STARTTIME_MS", summaryData.startMillis);
            cv.put("STARTTIME", summaryData.getStartTimestamp());
            cv.put("SCORE", iCount);
            cv.put("ENDS", alEnds.size());
            cv.put("ARROW", summaryData.arrowsPerEnd);
            cv.put("FACESIZE", summaryData.faceSize);
            cv.put("DISTANCE", summaryData.distance);
            cv.put("ACTIVITY_TYPE", summaryData.activityType);
            cv.put("BOW_TYPE", summaryData.bowType);
            cv.put("DISTANCE_UNIT", summaryData.distanceUnit);
            cv.put("TOTAL_ARROW", summaryData.arrowsPerEnd * alEnds.size());
            cv.put("LOCATION_ID", summaryData.locationId);

            // The long row id from insert is narrowed to int; saveSummary uses this value as the
            // SUMMARY_ID of the ends.
            int ret = (int) db.insert("summary", null, cv);
            dbHelper.close();
            db.close();
            return ret;
        }
        return -1;
    }

    static void insertTarget(Context context, int summary_id, int i, SummaryData summaryData, TargetData target) {
        // Always inserts a new target row for summary_id at position i. It writes no X-ring
        // columns and does not keep the new row id; saveTarget is the variant that records
        // targetId and can update.
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            summaryData.locationId = findLocationId(context, summaryData.locationName);
            ContentValues cv = new ContentValues();
            cv.put("SUMMARY_ID", summary_id);
            cv.put("TARGET", i);
            cv.put("SCORE", target.totalScore);
            cv.put("ENDS", target.ends.size());
            cv.put("ARROW", target.arrowsPerEnd);
            cv.put("FACESIZE", target.faceSize);
            cv.put("DISTANCE", target.distance);
            cv.put("ACTIVITY_TYPE", target.activityType);
            cv.put("BOW_TYPE", target.bowType);
            cv.put("DISTANCE_UNIT", target.unit);
            // TOTAL_ARROW is the number of ends times arrowsPerEnd, so 10 ends of 3 arrows gives
            // 30, whatever number of shots were actually entered.
            cv.put("TOTAL_ARROW", target.ends.size() * target.arrowsPerEnd);
            cv.put("LOCATION_ID", summaryData.locationId);
            cv.put("GOLDS", target.tens);
            cv.put("HITS", target.hits);
            db.insert("target", null, cv);
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Insert a new target or update an existing one.
     *
     * @return the target row id, or -1 if the database could not be opened
     */
    static public long saveTarget(Context context, int summary_id, int i, SummaryData summaryData, TargetData target) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // The location id is looked up, not inserted, and is also stored back on summaryData.
            // The columns match insertTarget plus XRING_CNT and XRING_MARK.
            summaryData.locationId = findLocationId(context, summaryData.locationName);
            ContentValues cv = new ContentValues();
            cv.put("SUMMARY_ID", summary_id);
            cv.put("TARGET", i);
            cv.put("SCORE", target.totalScore);
            cv.put("ENDS", target.ends.size());
            cv.put("ARROW", target.arrowsPerEnd);
            cv.put("FACESIZE", target.faceSize);
            cv.put("DISTANCE", target.distance);
            cv.put("ACTIVITY_TYPE", target.activityType);
            cv.put("BOW_TYPE", target.bowType);
            cv.put("DISTANCE_UNIT", target.unit);
            cv.put("TOTAL_ARROW", target.ends.size() * target.arrowsPerEnd);
            cv.put("LOCATION_ID", summaryData.locationId);
            cv.put("GOLDS", target.tens);
            cv.put("HITS", target.hits);
            cv.put("XRING_CNT", target.xCount);
            cv.put("XRING_MARK", target.xValue);

            // A targetId of -1 marks a target that is not yet stored. After the insert it holds
            // the new row id, or -1 if the insert failed, so the next call inserts again.
            if (target.targetId == -1) {
                // insert target
                target.targetId = (int) db.insert("target", null, cv);
                Log.v("archeryapp", "Add target v3 : target_id=" + target.targetId);
            } else {
                // update target
                db.update("target", cv, "id=" + target.targetId, null);
                Log.v("archeryapp", "update target v3 : target_id=" + target.targetId);
            }
            dbHelper.close();
            db.close();
            // Returns targetId after the branch, so after an insert the caller gets the new row
            // id, and target already carries it for the next save.
            return target.targetId;
        } else {
            return -1;
        }
    }

    static public void createTables(Context context) {
        // Each create method opens and closes its own helper. Because every statement uses CREATE
        // TABLE IF NOT EXISTS, tables that already exist, and their rows, are not changed.
        createSummaryTable(context);
        createLocationTable(context);
        createScoreTable(context);
        createPhotoTable(context);
        createTargetTable(context);
    }

    static public void createLocationTable(Context context) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS location(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "LOCATION TEXT" +
                    ")";
            // IF NOT EXISTS makes a repeat run find the table and create nothing.
            dbHelper.execSql(db, strSQL);
            dbHelper.close();
            db.close();
        }
    }

    static public void createPhotoTable(Context context) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // ENDS_ID holds an end's ENDS number; queryPhotoMedium and queryThumbnail compare it
            // that way.
            String strSQL = "CREATE TABLE IF NOT EXISTS photo(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SUMMARY_ID INTEGER, " +
                    "ENDS_ID INTEGER, " +
                    "PHOTO_ORG TEXT, " +
                    "PHOTO_M  TEXT, " +
                    "THUMBNAIL TEXT" +
                    ")";
            dbHelper.execSql(db, strSQL);
            dbHelper.close();
            db.close();
        }
    }

    static public void createScoreTable(Context context) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // Each row is one end with up to six shot values in S1 to S6. ENDS is the 1-based end
            // number that insertEnds writes.
            String strSQL = "CREATE TABLE IF NOT EXISTS score(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SUMMARY_ID INTEGER, " +
                    "ENDS INTEGER, " +
                    "S1 INTEGER, " +
                    "S2 INTEGER, " +
                    "S3 INTEGER, " +
                    "S4 INTEGER, " +
                    "S5 INTEGER, " +
                    "S6 INTEGER" +
                    ")";
            dbHelper.execSql(db, strSQL);
            dbHelper.close();
            db.close();
        }
    }

    static public void createSummaryTable(Context context) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // STARTTIME_MS is declared DOUBLE, which is why the readers fetch it with getDouble
            // and cast it to long.
            String strSQL = "CREATE TABLE IF NOT EXISTS summary(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "STARTTIME_MS DOUBLE, " +
                    "STARTTIME TEXT, " +
                    "SCORE INTEGER, " +
                    "ENDS  INTEGER, " +
                    "ARROW INTEGER, " +
                    "FACESIZE DOUBLE, " +
                    "DISTANCE DOUBLE, " +
                    "ACTIVITY_TYPE INTEGER, " +
                    "BOW_TYPE INTEGER, " +
                    "DISTANCE_UNIT INTEGER, " +
                    "TOTAL_ARROW INTEGER, " +
                    "LOCATION_ID INTEGER" +
                    ")";
            dbHelper.execSql(db, strSQL);
            dbHelper.close();
            db.close();
        }
    }

    static public void createTargetTable(Context context) {
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // SUMMARY_ID links a target to its summary, and TARGET is the target's position within
            // that summary.
            String strSQL = "CREATE TABLE IF NOT EXISTS target(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SUMMARY_ID INTEGER, " +
                    "TARGET INTEGER, " +
                    "SCORE INTEGER, " +
                    "ENDS  INTEGER, " +
                    "ARROW INTEGER, " +
                    "FACESIZE DOUBLE, " +
                    "DISTANCE DOUBLE, " +
                    "ACTIVITY_TYPE INTEGER, " +
                    "BOW_TYPE INTEGER, " +
                    "DISTANCE_UNIT INTEGER, " +
                    "TOTAL_ARROW INTEGER, " +
                    "LOCATION_ID INTEGER, " +
                    "GOLDS INTEGER, " +
                    "HITS INTEGER" +
                    ")";
            dbHelper.execSql(db, strSQL);
            dbHelper.close();
            db.close();
        }
    }

    public static void deleteSummaries(Context context, ArrayList<SummaryData> summaries, int[] iSelected) {
        // Deletes each selected summary together with its end photo files, score rows and target
        // rows. iSelected holds indexes into summaries, not row ids, and each index must be in
        // range for summaries.get.
        Myapp myapp = (Myapp) context.getApplicationContext();
        for (int iSelectIndex : iSelected) {
            SummaryData season = summaries.get(iSelectIndex);
            // summaryId carries the summary row id, which every where clause below is built
            // from.
            int iSummaryId = season.summaryId;

            //generate where clause for tables containing summary_id
            String strWhere = String.format(" summary_id=%d", iSummaryId);

            //delete related photo
            ArrayList<endScoreData> alEnds = new ArrayList<endScoreData>();
            // The ends are read before any row is deleted, because the photo names come from the
            // score rows that are removed afterwards. comment holds the medium photo name and
            // label the thumbnail name, as listEndScoresWithPhotos fills them.
            alEnds = listEndScoresWithPhotos(context, iSummaryId);
            for (int j = 0; j < alEnds.size(); j++) {
                endScoreData endData = alEnds.get(j);
                String strPhotoFullName = myapp.getSharePath(context) + "/" + endData.comment; //Filename in the database is relative
                File f = new File(strPhotoFullName);
                // A delete that fails, for example because the file is already gone, is only
                // logged, and the loop moves on to the next file.
                boolean b = f.delete();
                Log.i("archeryapp", "Delete file : " + endData.comment + " -> " + ((b) ? "OK" : "FAIL"));

                String strThumbnailFullName = myapp.getSharePath(context) + "/" + endData.label; //Filename in the database is relative
                f = new File(strThumbnailFullName);
                b = f.delete();
                Log.i("archeryapp", "Delete file : " + endData.label + " -> " + ((b) ? "OK" : "FAIL"));
            }
            //delete record from summary
            ArcheryDbTools.deleteRowById(context, "summary", iSummaryId);
            //delete related records from score table
            ArcheryDbTools.execDeleteWhere(context, "score", strWhere);

            //delete related records from target table
            ArcheryDbTools.execDeleteWhere(context, "target", strWhere);
        }
    }

    public static void deleteSummariesFromCursor(Context context, Activity activity, Cursor cursor, int[] iSelected) {
        // Performs the same deletion as deleteSummaries, but each summary is read from the cursor
        // at the selected position by SummaryLoader, and a position that yields null is skipped.
        // The share path comes from the activity's application object.
        Myapp myapp = (Myapp) activity.getApplication();

        for (int iSelectIndex : iSelected) {
            //read record
            SummaryData summary = SummaryLoader.readSummary(context, cursor, iSelectIndex);
            if (summary == null)
                continue;
            int iSummaryId = summary.summaryId;

            //generate where clause for tables containing summary_id
            String strWhere = String.format(" summary_id=%d", iSummaryId);

            //delete related photo
            ArrayList<endScoreData> alEnds = new ArrayList<endScoreData>();
            alEnds = listEndScoresWithPhotos(context, iSummaryId);
            for (int j = 0; j < alEnds.size(); j++) {
                endScoreData endData = alEnds.get(j);
                // An empty name is skipped, so no delete is attempted on the bare share directory
                // path.
                if (endData.comment.length() != 0) {
                    String strPhotoFullName = myapp.getSharePath(context) + "/" + endData.comment; //Filename in the database is relative
                    File f = new File(strPhotoFullName);
                    boolean b = f.delete();
                    Log.i("archeryapp", "Delete file : " + endData.comment + " -> " + ((b) ? "OK" : "FAIL"));
                }
                if (endData.label.length() != 0) {
                    String strThumbnailFullName = myapp.getSharePath(context) + "/" + endData.label; //Filename in the database is relative
                    File f = new File(strThumbnailFullName);
                    boolean b = f.delete();
                    Log.i("archeryapp", "Delete file : " + endData.label + " -> " + ((b) ? "OK" : "FAIL"));
                }
            }
            //delete record from summary
            ArcheryDbTools.deleteRowById(context, "summary", iSummaryId);
            //delete related records from score table
            ArcheryDbTools.execDeleteWhere(context, "score", strWhere);

            //delete related records from target table
            ArcheryDbTools.execDeleteWhere(context, "target", strWhere);
        }
    }

    public static int findLocationId(Context context, String strLocation) {
        // Returns the id of the location whose name equals the trimmed argument, or -1 when none
        // matches, the database is null, or the query fails. String.valueOf turns a null name into
        // the text "null" before trimming.
        int iId = -1;
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            // the name is bound as an argument so quotes in it cannot alter the query
            String sql = "SELECT id FROM location where LOCATION=?";
            try {
                Cursor c = db.rawQuery(sql, new String[]{String.valueOf(strLocation).trim()});
                if (c.moveToFirst()) {
                    do {
                        // The loop walks every match, so if duplicate names exist the id from the
                        // last row read is returned.
                        iId = c.getInt(0);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return iId;
    }

    public static double queryAverage(Context context, int iYear, int iMon,long user_id) {
        // Returns the average score per arrow for one user in one calendar month. It divides the
        // sum of TOTAL_SCORE2 by the sum of TOTAL_ARROW2 over summaries whose STARTTIME begins
        // with the year and two-digit month. For example, 1,080 points over 120 arrows returns
        // 9.0.
        double dbMax = 0.0;
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            // %02d pads single-digit months, so month 1 gives 01 after the year digits and the
            // LIKE prefix cannot also match months 10 to 12.
            String yearmonth = String.format("%d%02d", iYear, iMon);
            String sql = "SELECT sum(TOTAL_SCORE2), sum(TOTAL_ARROW2) from summary " +
                    "where STARTTIME like '" + yearmonth + "%' AND summary.user_id=" + user_id;
            try {
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        int iTotalScore = c.getInt(0);
                        int iTotalArrow = c.getInt(1);
                        // With no matching rows both sums are NULL and read as 0, so this check
                        // keeps the 0.0 default instead of dividing by zero.
                        if (iTotalArrow != 0) {
                            dbMax = (iTotalScore * 1.0 / iTotalArrow);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return dbMax;
    }

    public static ShootingStats queryEndStats(Context context, int iYear, int iMon,long user_id ) {
        // Counts how many shots in one user's ends for a month landed on each score value.
        // ShootingStats then turns those counts into percentages. If the database is null, a
        // ShootingStats with nothing computed is returned.
        int p[] = new int[6];
        int iTotal[] = new int[12];   // count per score value, index 11 = miss
        ShootingStats s = new ShootingStats();

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            String yearmonth = String.format("%d%02d", iYear, iMon);
            String sql = "SELECT summary.starttime , summary.total_arrow2, " +
                    "score.s1, score.s2, score.s3, score.s4, score.s5, score.s6 from summary " +
                    "join score on summary.id=score.summary_id " +
                    "where STARTTIME like '" + yearmonth + "%' AND  score.user_id=" + user_id;
            try {
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        String strStarttime = c.getString(0);
                        int iTotalArrow = c.getInt(1);
                        p[0] = c.getInt(2);
                        p[1] = c.getInt(3);
                        p[2] = c.getInt(4);
                        p[3] = c.getInt(5);
                        p[4] = c.getInt(6);
                        p[5] = c.getInt(7);

                        for (int i = 0; i < 6; i++) {
                            // -1 marks an empty shot slot and is not counted. A miss goes to slot
                            // 11, and any other value indexes the array directly, so stored values
                            // must fit its 12 slots. An end of 10, 9, 9, a miss and two empty
                            // slots adds one to [10], two to [9] and one to [11].
                            if (p[i] != -1) {
                                if (RingUtil.isMiss(p[i]) == true)
                                    iTotal[11]++;
                                else
                                    iTotal[p[i]]++;
                            }
                        }
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            // The percentages are of this user's arrows counted above.
            int iArrows = 0;
            // The arrow count passed on is the number of tallied shots, not TOTAL_ARROW2, so empty
            // slots are left out. With no matching ends every count is 0.
            for (int n : iTotal) iArrows += n;
            s.computePercentages(iTotal, iArrows);
            dbHelper.close();
            db.close();
        }
        return s;
    }

    public static ArrayList<EndGroup> listEndGroups(Context context, int i) {
        // Returns a new empty list; neither argument is read.
        return new ArrayList<EndGroup>();
    }


    public static int queryArrowCount(Context context, int iYear, int iMon) {
        // Returns the sum of TOTAL_ARROW2 over all summaries whose STARTTIME begins with the year
        // and two-digit month, with no user condition. The result is 0 when nothing matches,
        // because the NULL sum reads as 0.
        int iTotalArrow = 0;
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            String yearmonth = String.format("%d%02d", iYear, iMon);
            String sql = "SELECT sum(TOTAL_ARROW2) from summary where STARTTIME like '" + yearmonth + "%'";
            try {
                Cursor c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        iTotalArrow = c.getInt(0);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return iTotalArrow;
    }

    public static int findSummaryId(Context context, String strStartTime) {
        // Finds a summary by its exact STARTTIME text, passed as a bound argument. It returns the
        // first matching id, or -1 when none matches or the query fails. Two sessions with the
        // same start text resolve to whichever row SQLite returns first.
        int iSummaryId = -1;
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            String sql = "SELECT id FROM summary where STARTTIME=?";
            try {
                Cursor c = db.rawQuery(sql, new String[]{String.valueOf(strStartTime)});

                if (c.moveToFirst()) {
                    iSummaryId = c.getInt(0);
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return iSummaryId;
    }

    static public int saveSummary(Context context, SummaryData summaryData, ArrayList<endScoreData> alEnds) {
        // Stores a new session in three steps: the location name first, so insertSummary's lookup
        // finds its id; then the summary row; then one score row per end under the new id. Returns
        // the new summary id, or -1.
        insertLocation(context, summaryData.locationName);

        int ret = ArcheryDao.insertSummary(context, summaryData, alEnds);
        // The ends are stored under the row id returned by the insert. If the insert failed,
        // no ends are stored and -1 is returned.
        if (ret == -1)
            return -1;
        int iSummaryId = ret;
        ArcheryDao.insertEnds(context, iSummaryId, alEnds);
        return iSummaryId;
    }

    public static void insertLocation(Context context, String strName) {
        // Adds a location name once: an empty name, or one already present after trimming, is
        // ignored. The stored name is trimmed, the same way findLocationId trims before comparing,
        // so " Field " and "Field" share one row.
        if (strName.length() == 0)
            return;

        if (findLocationId(context, strName) != -1)
            return;		//Already exist, just return

        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("LOCATION", strName.trim());

            // insert returns -1 on failure; here the result is only logged.
            long lId = db.insert("location", null, cv);
            Log.v("archeryapp", "InsertRecord_location : '" + strName + "', row_id=" + lId);
            dbHelper.close();
            db.close();
        }
    }

    public static boolean checkDatabaseSchema(Context context, String strDBName) {
        //read table names from the database
        ArrayList<String> arrTableNames = ArcheryDbTools.getTableNames(context, strDBName);

        //check if db has all the 4 tables
        String[] arrTableRequired = {"summary", "score", "location", "photo"};
        if (!FileUtils.containsAll(arrTableNames, arrTableRequired)) {
            return false;
        }

        ArrayList<String> arr;
        String[] result;

        //check summary table
        arr = ArcheryDbTools.getColumnNamesFromDatabase(context, strDBName, "summary");
        // These are exactly the columns that createSummaryTable defines.
        result = new String[]{
                "id", "STARTTIME_MS", "STARTTIME", "SCORE",
                "ENDS", "ARROW", "FACESIZE", "DISTANCE", "ACTIVITY_TYPE",
                "BOW_TYPE", "DISTANCE_UNIT", "TOTAL_ARROW", "LOCATION_ID"
        };
        //check all these strings exist in arr
        if (!FileUtils.containsAll(arr, result)) {
            return false;
        }

        //check score table
        arr = ArcheryDbTools.getColumnNamesFromDatabase(context, strDBName, "score");
        result = new String[]{"id", "SUMMARY_ID", "ENDS",
                "S1", "S2", "S3", "S4", "S5", "S6"
        };
        if (!FileUtils.containsAll(arr, result)) {
            return false;
        }

        //check location table
        arr = ArcheryDbTools.getColumnNamesFromDatabase(context, strDBName, "location");
        result = new String[]{"id", "LOCATION"};
        if (!FileUtils.containsAll(arr, result)) {
            return false;
        }


        //check photo table
        arr = ArcheryDbTools.getColumnNamesFromDatabase(context, strDBName, "photo");
        result = new String[]{"id", "SUMMARY_ID", "ENDS_ID", "PHOTO_ORG", "PHOTO_M", "THUMBNAIL"};
        if (!FileUtils.containsAll(arr, result)) {
            return false;
        }

        return true;
    }

    static public ArrayList<endScoreData> listEndScores(Context context, int iSummaryId) {
        // Reads all score rows of a summary; endIndex gets the score row id, which
        // updateScoreTargets later uses as its key. The thumbnail and medium photo are fetched by
        // the end's ENDS number through queryThumbnail and queryPhotoMedium, which costs two extra
        // database opens per row.
        ArrayList<endScoreData> alData;
        alData = new ArrayList<endScoreData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM score where summary_id=" + iSummaryId, null);

                if (c.moveToFirst()) {
                    do {
                        endScoreData d = new endScoreData();
                        d.endIndex = c.getInt(c.getColumnIndex("id"));
                        d.shots[0] = c.getInt(c.getColumnIndex("S1"));
                        d.shots[1] = c.getInt(c.getColumnIndex("S2"));
                        d.shots[2] = c.getInt(c.getColumnIndex("S3"));
                        d.shots[3] = c.getInt(c.getColumnIndex("S4"));
                        d.shots[4] = c.getInt(c.getColumnIndex("S5"));
                        d.shots[5] = c.getInt(c.getColumnIndex("S6"));
                        int iEnds = c.getInt(c.getColumnIndex("ENDS"));
                        d.label = queryThumbnail(context, iSummaryId, iEnds);
                        d.comment = queryPhotoMedium(context, iSummaryId, iEnds);
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                // The catch also closes the cursor, so a failure partway still releases it. The
                // ends added before the failure are returned.
                if (c != null) c.close();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    static public ArrayList<endScoreData> listEndScoresWithPhotos(Context context, int iSummaryId) {
        // Works like listEndScores, but reads TARGET, PHOTO_M and THUMBNAIL directly from the
        // score row instead of the photo table. stage gets the target number and flag the end
        // number. The delete methods treat comment and label from here as file names relative to
        // the share path.
        ArrayList<endScoreData> alData;
        alData = new ArrayList<endScoreData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM score where summary_id=" + iSummaryId, null);

                if (c.moveToFirst()) {
                    do {
                        endScoreData d = new endScoreData();
                        d.endIndex = c.getInt(c.getColumnIndex("id"));
                        d.shots[0] = c.getInt(c.getColumnIndex("S1"));
                        d.shots[1] = c.getInt(c.getColumnIndex("S2"));
                        d.shots[2] = c.getInt(c.getColumnIndex("S3"));
                        d.shots[3] = c.getInt(c.getColumnIndex("S4"));
                        d.shots[4] = c.getInt(c.getColumnIndex("S5"));
                        d.shots[5] = c.getInt(c.getColumnIndex("S6"));
                        d.stage = c.getInt(c.getColumnIndex("TARGET"));
                        d.flag = c.getInt(c.getColumnIndex("ENDS"));
                        int iEnds = c.getInt(c.getColumnIndex("ENDS"));
                        d.comment = c.getString(c.getColumnIndex("PHOTO_M"));
                        d.label = c.getString(c.getColumnIndex("THUMBNAIL"));
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                if (c != null) c.close();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    /**
     * Performs the same read as listEndScoresWithPhotos, limited to one target. target_id is
     * compared with the TARGET column, so callers pass the target's position, as
     * listTargetsWithScores does, not its row id.
     */
    static public ArrayList<endScoreData> listEndScoresForTarget(Context context, int iSummaryId, int target_id) {
        ArrayList<endScoreData> alData;
        alData = new ArrayList<endScoreData>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM score where summary_id=" + iSummaryId + " and  target=" + target_id, null);

                if (c.moveToFirst()) {
                    do {
                        endScoreData d = new endScoreData();
                        d.endIndex = c.getInt(c.getColumnIndex("id"));
                        d.shots[0] = c.getInt(c.getColumnIndex("S1"));
                        d.shots[1] = c.getInt(c.getColumnIndex("S2"));
                        d.shots[2] = c.getInt(c.getColumnIndex("S3"));
                        d.shots[3] = c.getInt(c.getColumnIndex("S4"));
                        d.shots[4] = c.getInt(c.getColumnIndex("S5"));
                        d.shots[5] = c.getInt(c.getColumnIndex("S6"));
                        d.stage = c.getInt(c.getColumnIndex("TARGET"));
                        d.flag = c.getInt(c.getColumnIndex("ENDS"));
                        int iEnds = c.getInt(c.getColumnIndex("ENDS"));
                        d.comment = c.getString(c.getColumnIndex("PHOTO_M"));
                        d.label = c.getString(c.getColumnIndex("THUMBNAIL"));
                        alData.add(d);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                if (c != null) c.close();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    public static ArrayList<String> listLocations(Context context) {
        // Returns all stored location names. There is no ORDER BY, so the order is whatever SQLite
        // returns. An empty list means either no locations or a failed query.
        ArrayList<String> alData;
        alData = new ArrayList<String>();
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            try {
                Cursor c = db.rawQuery("SELECT * FROM location", null);
                String strName;
                if (c.moveToFirst()) {
                    do {
                        strName = c.getString(c.getColumnIndex("LOCATION"));
                        alData.add(strName);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("archeryapp", String.valueOf(ex.getMessage()));
            }
            dbHelper.close();
            db.close();
        }
        return alData;
    }

    public static String queryLocationName(Context context, int iLocationId) {
        // Returns the name stored for a location id. -1, the id findLocationId gives for a name it
        // cannot find, returns an empty string without a query. A missing row also gives an empty
        // string.
        String strResult = "";
        ArcheryDbHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            if (iLocationId != -1) {
                try {
                    Cursor c = db.rawQuery("SELECT LOCATION FROM location where id=" + iLocationId, null);

                    if (c.moveToFirst()) {
                        strResult = c.getString(c.getColumnIndex("LOCATION"));
                    }
                    c.close();
                } catch (Exception ex) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.i("archeryapp", String.valueOf(ex.getMessage()));
                }
                dbHelper.close();
                db.close();
            } else {
                dbHelper.close();
                db.close();
                strResult = "";
            }
        }
        return strResult;
    }
}
