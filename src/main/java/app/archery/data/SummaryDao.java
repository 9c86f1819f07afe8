package app.archery.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.SummaryData;

import archery.model.DbInfo;

import java.util.ArrayList;

/**
 * Data access for the summary table. The id column is carried in SummaryData.summaryId, and the
 * update methods match rows on it.
 */
public class SummaryDao {
  // Column names that may be absent on older schemas.
  public static String COL_NINES = "NINES";

  public static String COL_TARGETSHEET_ID = "TARGETSHEET_ID";
  public static String COL_ALL_TARGET_XRING = "ALL_TARGET_XRING";
  public static String COL_SERIES_ACHIEVEMENT = "SERIES_ACHIEVEMENT";
  public static String TABLE_NAME = "summary";

  // region Database info
  public static DbInfo getSummaryBounds(Context context, String db) {
    ArrayList<SummaryData> list = new ArrayList<SummaryData>();
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, db, null, 1);
    SQLiteDatabase passdb = passdbhelper.getReadableDatabase();
    if (passdb == null) return null;

    DbInfo info = new DbInfo();
    // countRows opens its own connection; this one stays open so the two lookups below can reuse
    // it.
    info.recordCount = ArcheryDbTools.countRows(context, db, TABLE_NAME, "id>0");

    if (info.recordCount == 0) {
      passdbhelper.close();
      passdb.close();
      return null;
    }
    list = querySummaries(context, passdb, "", "order by STARTTIME_MS ASC", "limit 1", "");
    if (list.size() != 0) info.start = list.get(0);

    list = querySummaries(context, passdb, "", "order by STARTTIME_MS DESC", "limit 1", "");
    if (list.size() != 0) info.end = list.get(0);
    passdbhelper.close();
    passdb.close();
    return info;
  }
  // endregion

  // region Physical table data operation

  /**
   * get summary records from database.
   * @param context application context
   * @param SQL_where SQL "where" string, if empty then all record will be return
   * @param SQL_orderby SQL "order by" string, if empty then ordering will be "STARTTIME" descending order
   * @param SQL_limit SQL "limit" string, or empty string is no "limit"
   * @param SQL_groupby SQL "groupby" string, or empty string is no "groupby"
   *
   * @return ArrayList of class SummaryData, empty array if no data is returned
   */
  public static ArrayList<SummaryData> getSummaries(
          Context context, String SQL_where, String SQL_orderby, String SQL_limit, String SQL_groupby) {
    ArrayList<SummaryData> list = new ArrayList<SummaryData>();
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);

    SQLiteDatabase passdb = passdbhelper.getReadableDatabase();
    if (passdb == null) return list;

    // An empty order-by becomes newest STARTTIME first. The parts are joined in the order where,
    // order, limit, group by, so a non-empty SQL_groupby placed after limit is not valid SQL.
    if (SQL_orderby.length() == 0) SQL_orderby = " order by STARTTIME desc";
    list = querySummaries(context, passdb, SQL_where, SQL_orderby, SQL_limit, SQL_groupby);
    passdbhelper.close();
    passdb.close();

    return list;
  }

  /**
   * returns the last summary record that matches SQL_where
   * @param context application context
   * @param SQL_where SQL "where" string, if empty then all record will be return
   * @param SQL_orderby SQL "order by" string, if empty then ordering will be "STARTTIME" descending order
   * @param SQL_limit SQL "limit" string
   * @param SQL_groupby SQL "groupby" string
   * @return SummaryData of the last matching record, or an empty one if nothing matches
   */
  public static SummaryData getSummary(
          Context context, String SQL_where, String SQL_orderby, String SQL_limit, String SQL_groupby) {
    SummaryData data = new SummaryData(context);
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);

    SQLiteDatabase passdb = passdbhelper.getReadableDatabase();
    if (passdb == null) return data;
    if (SQL_orderby.length() == 0) SQL_orderby = " order by STARTTIME desc";

    try {
      Cursor c = passdb.rawQuery(
          "SELECT * FROM summary " + SQL_where + "  " + SQL_orderby +
              "  " + SQL_limit + "  " + SQL_groupby + " ", null);
      if (c.moveToFirst()) {
        do {
          data = new SummaryData(context);
          data.summaryId = c.getInt(c.getColumnIndex("id"));
          data.startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
          data.score = c.getInt(c.getColumnIndex("SCORE"));
          data.endCount = c.getInt(c.getColumnIndex("ENDS"));
          data.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
          data.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
          data.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
          data.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
          data.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
          data.distanceUnit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
          data.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
          data.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
          // Each row makes extra queries for the location, user and target sheet names, so long
          // results cost more round trips.
          data.locationName = ArcheryDao.queryLocationName(context, data.locationId);
          data.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE2"));
          data.arrowTotal = c.getInt(c.getColumnIndex("TOTAL_ARROW2"));
          data.goldTotal = c.getInt(c.getColumnIndex("GOLDS"));
          data.hitTotal = c.getInt(c.getColumnIndex("HITS"));
          data.memo = c.getString(c.getColumnIndex("MEMO"));
          if (data.memo == null) data.memo = "";

          if (c.getColumnIndex("XRING_CNT") != -1) {
            data.xTotal = c.getInt(c.getColumnIndex("XRING_CNT"));
          }
          if (c.getColumnIndex(COL_NINES) != -1) {
            data.nineTotal = c.getInt(c.getColumnIndex(COL_NINES));
          }
          if (c.getColumnIndex("USER_ID") != -1) {
            data.userTeam.id = c.getLong(c.getColumnIndex("USER_ID"));
            data.userTeam.name = UserTable.getUserName(context, data.userTeam.id);
          }
          if (c.getColumnIndex(COL_TARGETSHEET_ID) != -1) {
            data.targetSheet.id = c.getLong(c.getColumnIndex(COL_TARGETSHEET_ID));
            data.targetSheet.label = TargetSheetDb.getNameById(context, data.targetSheet.id);
          }
          // Unlike readSummary, this method never reads COL_ALL_TARGET_XRING, so mainTargetType
          // keeps its default.
          if (c.getColumnIndex(COL_SERIES_ACHIEVEMENT) != -1) {
            data.seriesAchievement =
                c.getInt(c.getColumnIndex(COL_SERIES_ACHIEVEMENT));
          }

          data.setStartDate(c.getString(c.getColumnIndex("STARTTIME")));

        } while (c.moveToNext());
      }
      c.close();
    } catch (Exception e) {
      Log.i("archeryapp", String.valueOf(e.getMessage()));
    }
    passdbhelper.close();
    passdb.close();
    return data;
  }

  // endregion

  // region private functions

  public static SummaryData readSummary(Context context, Cursor c) {
    SummaryData data = new SummaryData(context);
    if (c == null) return data;

    try {
      data = new SummaryData(context);
      data.summaryId = c.getInt(c.getColumnIndex("id"));
      data.startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
      data.score = c.getInt(c.getColumnIndex("SCORE"));
      data.endCount = c.getInt(c.getColumnIndex("ENDS"));
      data.arrowsPerEnd = c.getInt(c.getColumnIndex("ARROW"));
      data.faceSize = c.getDouble(c.getColumnIndex("FACESIZE"));
      data.distance = c.getDouble(c.getColumnIndex("DISTANCE"));
      data.activityType = c.getInt(c.getColumnIndex("ACTIVITY_TYPE"));
      data.bowType = c.getInt(c.getColumnIndex("BOW_TYPE"));
      data.distanceUnit = c.getInt(c.getColumnIndex("DISTANCE_UNIT"));
      data.arrowCount = c.getInt(c.getColumnIndex("TOTAL_ARROW"));
      data.locationId = c.getInt(c.getColumnIndex("LOCATION_ID"));
      data.locationName = ArcheryDao.queryLocationName(context, data.locationId);
      data.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE2"));
      data.arrowTotal = c.getInt(c.getColumnIndex("TOTAL_ARROW2"));
      data.goldTotal = c.getInt(c.getColumnIndex("GOLDS"));
      data.hitTotal = c.getInt(c.getColumnIndex("HITS"));
      data.memo = c.getString(c.getColumnIndex("MEMO"));
      if (data.memo == null) data.memo = "";
      if (c.getColumnIndex("XRING_CNT") != -1) {
        data.xTotal = c.getInt(c.getColumnIndex("XRING_CNT"));
      }
      if (c.getColumnIndex(COL_NINES) != -1) {
        data.nineTotal = c.getInt(c.getColumnIndex(COL_NINES));
      }
      if (c.getColumnIndex("USER_ID") != -1) {
        data.userTeam.id = c.getLong(c.getColumnIndex("USER_ID"));
        data.userTeam.name = UserTable.getUserName(context, data.userTeam.id);
      }
      if (c.getColumnIndex(COL_TARGETSHEET_ID) != -1) {
        data.targetSheet.id = c.getLong(c.getColumnIndex(COL_TARGETSHEET_ID));
        data.targetSheet.label = TargetSheetDb.getNameById(context, data.targetSheet.id);
      }
      if (c.getColumnIndex(COL_ALL_TARGET_XRING) != -1) {
        data.mainTargetType =
            c.getInt(c.getColumnIndex(COL_ALL_TARGET_XRING));
      }
      if (c.getColumnIndex(COL_SERIES_ACHIEVEMENT) != -1) {
        data.seriesAchievement =
            c.getInt(c.getColumnIndex(COL_SERIES_ACHIEVEMENT));
      }

      data.setStartDate(c.getString(c.getColumnIndex("STARTTIME")));

    } catch (Exception e) {
      Log.i("archeryapp", String.valueOf(e.getMessage()));
    }

    return data;
  }

  /**
   * helper to get summary records from an open database.
   * @param context application context
   * @param db SQLite database object reference
   * @param SQL_where SQL "where" string, if empty then all record will be return
   * @param SQL_orderby SQL "order by" string, if empty then ordering will be "STARTTIME" descending order
   * @param SQL_limit SQL "limit" string, or empty string is no "limit"
   * @param SQL_groupby SQL "groupby" string, or empty string is no "groupby"
   *
   * @return ArrayList of class SummaryData, empty array if no data is returned
   */
  public static ArrayList<SummaryData> querySummaries(Context context, SQLiteDatabase db, String SQL_where,
          String SQL_orderby, String SQL_limit, String SQL_groupby) {
    ArrayList<SummaryData> list = new ArrayList<>();
    
    if (db == null) return list;
    
    if (SQL_orderby.length() == 0) SQL_orderby = " order by STARTTIME desc";
    String query = "SELECT * FROM summary " + SQL_where + "  " + SQL_orderby +
                           "  " + SQL_limit + "  " + SQL_groupby + " ";
    
    try {
      Cursor c = db.rawQuery(query, null);
      if (c.moveToFirst()) {
        do {
          SummaryData data = SummaryDao.readSummary(context, c);
          list.add(data);
        } while (c.moveToNext());
      }
      c.close();
    } catch (Exception e) {
      Log.i("archeryapp", String.valueOf(e.getMessage()));
    }
    return list;
  }

  // endregion

  public static void updateAllTargetXring(Context context, ArrayList<SummaryData> list) {
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);
    SQLiteDatabase passdb = passdbhelper.getWritableDatabase();
    if (passdb == null) return;

    String query = "update " + TABLE_NAME + " set " + COL_ALL_TARGET_XRING + "=?" + "  where " +
        "id" + "=?";
    SQLiteStatement stmt = passdb.compileStatement(query);
    // The single compiled statement is rebound per row inside one transaction, so n rows cost one
    // commit instead of n.
    passdb.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SummaryData data = list.get(i);
        stmt.clearBindings();
        stmt.bindLong(1, data.mainTargetType);
        stmt.bindLong(2, data.summaryId);
        stmt.execute();
      }
      stmt.close();
      passdb.setTransactionSuccessful();
    } finally {
      passdb.endTransaction();
    }

    passdb.close();
    passdbhelper.close();
  }

  /**
   * Same batch pattern as updateAllTargetXring, writing seriesAchievement to SERIES_ACHIEVEMENT.
   */
  public static void updateSeriesAchievement(Context context, ArrayList<SummaryData> list) {
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);
    SQLiteDatabase passdb = passdbhelper.getWritableDatabase();
    if (passdb == null) return;

    String query = "update " + TABLE_NAME + " set " + COL_SERIES_ACHIEVEMENT + "=?" + "  where " +
        "id" + "=?";
    SQLiteStatement stmt = passdb.compileStatement(query);
    passdb.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SummaryData data = list.get(i);
        stmt.clearBindings();
        stmt.bindLong(1, data.seriesAchievement);
        stmt.bindLong(2, data.summaryId);
        stmt.execute();
      }
      stmt.close();
      passdb.setTransactionSuccessful();
    } finally {
      passdb.endTransaction();
    }

    passdb.close();
    passdbhelper.close();
  }

  /**
   * Same batch pattern, writing nineTotal to NINES. The column must already exist, or
   * compileStatement throws before the transaction starts.
   */
  public static void updateNines(Context context, ArrayList<SummaryData> list) {
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);
    SQLiteDatabase passdb = passdbhelper.getWritableDatabase();
    if (passdb == null) return;

    String query = "update " + TABLE_NAME + " set " + COL_NINES + "=?" + "  where " +
        "id" + "=?";
    SQLiteStatement stmt = passdb.compileStatement(query);
    passdb.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SummaryData data = list.get(i);
        stmt.clearBindings();
        stmt.bindLong(1, data.nineTotal);
        stmt.bindLong(2, data.summaryId);
        stmt.execute();
      }
      stmt.close();
      passdb.setTransactionSuccessful();
    } finally {
      passdb.endTransaction();
    }

    passdb.close();
    passdbhelper.close();
  }

  /**
   * Same batch pattern, writing targetSheet.id to TARGETSHEET_ID.
   */
  public static void updateTargetSheetIds(Context context, ArrayList<SummaryData> list) {
    SQLiteOpenHelper passdbhelper =
        new ArcheryDbHelper(context, "archery.db", null, 1);
    SQLiteDatabase passdb = passdbhelper.getWritableDatabase();
    if (passdb == null) return;

    String query = "update " + TABLE_NAME + " set " + COL_TARGETSHEET_ID + "=?" + "  where " +
        "id" + "=?";
    SQLiteStatement stmt = passdb.compileStatement(query);
    passdb.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SummaryData data = list.get(i);
        stmt.clearBindings();
        stmt.bindLong(1, data.targetSheet.id);
        stmt.bindLong(2, data.summaryId);
        stmt.execute();
      }
      stmt.close();
      passdb.setTransactionSuccessful();
    } finally {
      passdb.endTransaction();
    }

    passdb.close();
    passdbhelper.close();
  }
}
