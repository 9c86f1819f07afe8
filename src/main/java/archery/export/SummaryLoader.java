/*
 * Copies one summary row of a cursor into a SummaryData, looking up the location name and
 * target-sheet label through other lookups.
 */
package archery.export;

import android.content.Context;
import android.database.Cursor;

import app.archery.data.ArcheryDao;
import app.archery.data.TargetSheetDb;

public class SummaryLoader {
	
	/**
	 * Returns null only when there is no cursor. The required columns are read by name, so the
	 * query must select them. Example: ExportTask's join query names each column it needs.
	 */
	public static com.norritec.data.SummaryData readSummary(Context context, Cursor cursor,int index) {
		if (cursor==null) {
			return null;
		}
	
		// Positions the cursor on the requested row; index is a row position in the cursor, not an
		// id.
		cursor.moveToPosition(index);
		com.norritec.data.SummaryData s=new com.norritec.data.SummaryData(context);
		
		int col = cursor.getColumnIndex("id");
		s.summaryId =cursor.getInt(col);
		s.startMillis = (long)cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS"));
		s.score =cursor.getInt( cursor.getColumnIndex("SCORE"));
		s.endCount = cursor.getInt(cursor.getColumnIndex("ENDS"));
		s.arrowsPerEnd = cursor.getInt(cursor.getColumnIndex("ARROW"));
		s.faceSize = cursor.getDouble(cursor.getColumnIndex("FACESIZE"));
		s.distance = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));
		s.activityType = cursor.getInt(cursor.getColumnIndex("ACTIVITY_TYPE"));
		s.bowType= cursor.getInt(cursor.getColumnIndex("BOW_TYPE"));
		s.distanceUnit=cursor.getInt(cursor.getColumnIndex("DISTANCE_UNIT"));
		s.arrowCount=cursor.getInt(cursor.getColumnIndex("TOTAL_ARROW"));
		s.locationId =cursor.getInt(cursor.getColumnIndex("LOCATION_ID"));
		s.locationName = ArcheryDao.queryLocationName(context,s.locationId);
		s.totalScore = cursor.getInt(cursor.getColumnIndex("TOTAL_SCORE2"));
		s.arrowTotal =cursor.getInt(cursor.getColumnIndex("TOTAL_ARROW2"));
		s.goldTotal = cursor.getInt(cursor.getColumnIndex("GOLDS"));
		s.hitTotal = cursor.getInt(cursor.getColumnIndex("HITS"));
		s.memo= cursor.getString(cursor.getColumnIndex("MEMO"));
		// Stores an empty string for a missing memo, so later text handling never gets null.
		if (s.memo==null) {
			s.memo = "";
		}
		
		// optional columns are only read when present
		col= cursor.getColumnIndex("XRING_CNT");
		// getColumnIndex returns -1 for an absent column, so the fields stay at their defaults
		// when a query omits them.
		if (col != -1) {
			s.xTotal = cursor.getInt(col);
		}

		col=cursor.getColumnIndex("NINES");
		if (col != -1) {
			s.nineTotal=cursor.getInt(col);
		}


		col=cursor.getColumnIndex("TARGETSHEET_ID");
		if (col != -1) {
			s.targetSheet.id = cursor.getLong(col);
			s.targetSheet.label = TargetSheetDb.getNameById(context, s.targetSheet.id);
		}
		
		// Parses the start date from the STARTTIME text column, separately from the millisecond
		// value read above.
		s.setStartDate( cursor.getString(cursor.getColumnIndex("STARTTIME")));
		return s;
	}
}
