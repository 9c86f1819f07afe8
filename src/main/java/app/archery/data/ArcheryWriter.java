/*
 * Writes new summaries, targets and ends into the archery database and later updates their
 * metadata and bow and arrow links, and it builds the calendar grid of daily averages. The insert
 * methods store each new row id back into the objects they are given (summaryId, targetId,
 * endIndex). The update methods then use those ids in their where clauses, so an object must be
 * inserted before it is updated. Batch methods compile one statement, bind each element inside a
 * single transaction and commit only when every element succeeds. Each method opens and closes its
 * own helper on "archery.db" version 1.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.Activity_calendar.CalendarData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import java.util.ArrayList;
import java.util.Calendar;

public class ArcheryWriter {

	public static String TAG = "archeryapp";

	//insert score to "score" table. Return primary key score_id.
	static public int insertEnd(Context ctx, int summary_id, int target_id, endScoreData score, long user_id) {
		int id = -1;
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) return id;
		ContentValues val = new ContentValues();
		val.put("SUMMARY_ID", summary_id);
		val.put("ENDS", 1);
		val.put("S1", score.shots[0]);
		val.put("S2", score.shots[1]);
		val.put("S3", score.shots[2]);
		val.put("S4", score.shots[3]);
		val.put("S5", score.shots[4]);
		val.put("S6", score.shots[5]);
		val.put("S7", score.shots[6]);
		val.put("S8", score.shots[7]);
		val.put("S9", score.shots[8]);
		val.put("S10", score.shots[9]);
		val.put("S11", score.shots[10]);
		val.put("S12", score.shots[11]);

		val.put("TARGET", 1);
		val.put("PHOTO_M", score.comment);
		val.put("THUMBNAIL", score.label);
		val.put("TARGET_ID", score.rankOrder);
		// The lowercase column name is passed as given.
		val.put("user_id", user_id);
		val.put("NOTE", score.photoPath);

		id = (int) db.insert("score", null, val);
		score.endIndex = id;
		score.rankOrder = target_id;
		Log.v("archeryapp", String.format("add score : summary_id=%d, target_id=%d, score_id=%d", summary_id, score.rankOrder, score.endIndex));
		helper.close();
		db.close();

		return id;
	}

	//insert an array of summaries into table
	//stores the new row id in summaryId of each summary
	static public void insertSummaries(Context ctx, ArrayList <SummaryData> data, ArrayList <UserTeamData> userList) {
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			String sql = "INSERT INTO summary(STARTTIME_MS,STARTTIME,SCORE,ENDS,ARROW,FACESIZE,DISTANCE,ACTIVITY_TYPE, BOW_TYPE," +
					"DISTANCE_UNIT,TOTAL_ARROW,LOCATION_ID,TOTAL_SCORE2,TOTAL_ARROW2, " +
					"GOLDS,HITS,MEMO,XRING_CNT,USER_ID,TARGETSHEET_ID ) values (?,?,?,?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?)";
			SQLiteStatement stmt = db.compileStatement(sql);

			db.beginTransaction();
			try {
				for (int i = 0; i < data.size(); i++) {
					SummaryData sum = data.get(i);
					stmt.clearBindings();
					stmt.bindLong(1, sum.startMillis);
					stmt.bindString(2, sum.getStartTimestamp());
					stmt.bindLong(3, sum.score);
					stmt.bindLong(4, sum.endCount);
					stmt.bindLong(5, sum.arrowsPerEnd);
					stmt.bindDouble(6, sum.faceSize);
					stmt.bindDouble(7, sum.distance);
					stmt.bindLong(8, sum.activityType);
					stmt.bindLong(9, sum.bowType);
					stmt.bindLong(10, sum.distanceUnit);
					stmt.bindLong(11, sum.arrowCount);
					stmt.bindLong(12, sum.locationId);
					stmt.bindLong(13, sum.totalScore);
					stmt.bindLong(14, sum.arrowTotal);
					stmt.bindLong(15, sum.goldTotal);
					stmt.bindLong(16, sum.hitTotal);
					stmt.bindString(17, sum.memo);
					stmt.bindLong(18, sum.xTotal);
					stmt.bindLong(19, userList.get(i).id);
					stmt.bindLong(20, sum.targetSheet.id);
					// executeInsert returns the new row id, or -1 if the insert fails; the long
					// value is narrowed to int before it is stored.
					int row = (int) stmt.executeInsert();
					// The summary row id is kept in summaryId; updateSummaries and ArcheryDao2
					// use it as the where id.
					sum.summaryId = row;    //save to summary , primary key
				}
				stmt.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			helper.close();
			db.close();
		}
	}

	//insert an array of targets (subtarget) into "target" table
	//stores the new row id in targetId of each TargetData object
	static public void insertTargets(Context ctx, ArrayList <TargetData> data) {
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			String sql = "INSERT INTO target( SUMMARY_ID, TARGET, SCORE, ENDS, ARROW, FACESIZE, DISTANCE, ACTIVITY_TYPE," +
					"BOW_TYPE, DISTANCE_UNIT,  TOTAL_ARROW, LOCATION_ID, GOLDS, HITS " +
					", XRING_CNT, XRING_MARK, USER_ID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			db.beginTransaction();
			try {
				for (int i = 0; i < data.size(); i++) {
					TargetData sum = data.get(i);
					stmt.clearBindings();
					stmt.bindLong(1, sum.summaryId);                //summary_id
					stmt.bindLong(2, 1);                    //target
					stmt.bindLong(3, sum.totalScore);    //score
					stmt.bindLong(4, sum.ends.size());        //ends
					stmt.bindLong(5, sum.arrowsPerEnd);    //arrow
					stmt.bindDouble(6, sum.faceSize);    	//faceSize
					stmt.bindDouble(7, sum.distance);        //distance
					stmt.bindLong(8, sum.activityType);    //ACTIVITY_TYPE
					stmt.bindLong(9, sum.bowType);  //BOW_TYPE
					stmt.bindLong(10, sum.unit);                //DISTANCE_UNIT
					stmt.bindLong(11, sum.ends.size() * sum.arrowsPerEnd);    //TOTAL_ARROW
					stmt.bindLong(12, sum.locationId);    // LOCATION_ID
					stmt.bindLong(13, sum.tens);    //GOLDS
					stmt.bindLong(14, sum.hits);    //HITS
					stmt.bindLong(15, sum.xCount);    //XRING_CNT
					stmt.bindLong(16, sum.xValue);            //XRING_MARK
					stmt.bindLong(17, sum.userId);  //USER_ID
					int row = (int) stmt.executeInsert();
					// The target row id is kept in targetId; updateTargetBowArrows and
					// ArcheryDao2 use it as the where id.
					sum.targetId = row;    //save to target, primary key
				}
				stmt.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			helper.close();
			db.close();
		}
	}

	//update both bow and arrow to database (target table) for user_id
	static public int updateBowArrowForUser(Context ctx, long user_id, long bow_id, long arrow_id) {
		int row = 0;
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			return 0;
		}

		ContentValues val = new ContentValues();
		val.put("bow_id", bow_id);
		val.put("arrow_id", arrow_id);
		row = db.update("target", val, "user_id=" + user_id, null);
		helper.close();
		db.close();
		Log.v("archeryapp", "Update bow in target table (rows affected) =" + row);
		return row;
	}

	//updates summary: starttime, facesize, activity_type,bow_type, location_id, memo, targetsheet_id
	//also update location_id in foreign key (location table)
	static public void updateSummaries(Context ctx, SummaryData data, ArrayList<SummaryData> summaries) {
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) return;

		//insert the location if needed and look up its id
		ArcheryDao.insertLocation(ctx, data.locationName);
		data.locationId = ArcheryDao.findLocationId(ctx, data.locationName);

		int i;
		for (int j = 0; j < summaries.size(); j++) {
			SummaryData sum = summaries.get(j);
			SummaryData.copyEssentials(sum, data);

		}

		String sql = "update summary set STARTTIME_MS=? , STARTTIME=? , FACESIZE=? , ACTIVITY_TYPE=? , BOW_TYPE=? , LOCATION_ID=? , MEMO=?, TARGETSHEET_ID=? where id=?";
		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (i = 0; i < summaries.size(); i++) {
				SummaryData c = summaries.get(i);
				stmt.clearBindings();
				stmt.bindLong(1, c.startMillis);
				stmt.bindString(2, c.getStartTimestamp());
				stmt.bindDouble(3, c.faceSize);
				stmt.bindLong(4, c.activityType);
				stmt.bindLong(5, c.bowType);
				stmt.bindLong(6, c.locationId);
				stmt.bindString(7, c.memo);
				stmt.bindLong(8, c.targetSheet.id);
				// summaryId is the summary row id from insertSummaries.
				stmt.bindLong(9, c.summaryId);
				stmt.execute();
			}
			stmt.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		helper.close();
		db.close();

	}

	//load averages for each day in the calendar grid of the month
	public static ArrayList<CalendarData> loadMonthlyAverages(Context ctx, Calendar myCalendar, int exp_days, String where) {
		String sql;
		ArrayList<CalendarData> list = new ArrayList<CalendarData>();
		list = CalendarData.buildMonthGrid(myCalendar, exp_days);
		//no filter: return the grid without averages
		if (where == null) {
			return list;
		}

		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db != null) {
			sql = "SELECT summary.STARTTIME_MS , substr(summary.STARTTIME, 0 , 9) as date2" +
					" , strftime('%Y-%m-%d', datetime(summary.STARTTIME_MS/1000," +
					"'unixepoch', 'localtime')) as date1 , avg(summary.total_score2) as avg1" +
					" , sum(summary.total_score2)/1.0/sum(summary.TOTAL_ARROW2) as avg_mark" +
					" from summary  "
					+ where
					+ " group by date2"
					+ " Order by date2 ASC ";
			Log.d("archeryapp", "read_avg_in_month: sql=" + sql);

			Cursor c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					// STARTTIME_MS is read as a double and cast to long. Within each date2 group,
					// SQLite supplies the value from one of the group's rows.
					long startMillis = (long) c.getDouble(c.getColumnIndex("STARTTIME_MS"));
					String date2 = c.getString(c.getColumnIndex("date2"));
					//convert date2 form YYYYMMDD to YYYY-MM-DD
					date2 = date2.substring(0, 4) + "-" + date2.substring(4, 6) + "-" + date2.substring(6, 8);
					double avg = c.getDouble(c.getColumnIndex("avg1"));
					double avg_mark = c.getDouble(c.getColumnIndex("avg_mark"));
					// The grid position is looked up from the formatted date, and the entry is set
					// with an empty label along with both averages.
					int index = CalendarData.indexOfDate(list, date2);
					CalendarData.setEntry(list, startMillis, "", avg, avg_mark, index);
				} while (c.moveToNext());
			}
			c.close();
			helper.close();
			db.close();
		}

		return list;
	}

	//update foreign key for target table
	//sets bow and arrow of each target entry
	static public void updateTargetBowArrows(Context ctx, ArrayList<TargetData> targetList) {
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		int rows = 0;
		if (db != null) {
			String sql = "update target set bow_id=? , arrow_id=?  where id=?";
			SQLiteStatement stmt = db.compileStatement(sql);
			db.beginTransaction();
			try {
				for (int i = 0; i < targetList.size(); i++) {
					TargetData st = targetList.get(i);
					stmt.clearBindings();
					stmt.bindLong(1, st.bow.rowId);
					stmt.bindLong(2, st.arrow.rowId);
					// targetId is the target row id set by insertTargets.
					stmt.bindLong(3, st.targetId);
					// executeUpdateDelete returns the rows changed by this id, normally 0 or 1,
					// and the results are summed.
					rows += stmt.executeUpdateDelete();
				}
				stmt.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
			Log.d(TAG, "update_target_bow_arrow: rows = " + rows);
		}
	}

	//update foreign key for one target table
	static public int updateTargetBowArrow(Context ctx, TargetData t) {
		int rows = 0;
		SQLiteOpenHelper helper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) return 0;
		ContentValues val = new ContentValues();
		val.put("bow_id", Long.valueOf(t.bow.rowId));
		val.put("arrow_id", Long.valueOf(t.arrow.rowId));
		rows = db.update("target", val, "id=" + t.targetId, null);
		helper.close();
		db.close();
		Log.v("archeryapp", "update_target_bow_arrow_single (rows affected) =" + rows);
		return rows;

	}
}
