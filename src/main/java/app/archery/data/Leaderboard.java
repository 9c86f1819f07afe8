/*
 * Ranks archers by average points per arrow across summary rows and returns at most five, highest
 * first. The caller's filterClause is inserted between FROM summary and GROUP BY, so it must be
 * empty or a complete WHERE clause.
 */
package app.archery.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.leaderboard.ArcherAverage;

import java.util.ArrayList;

/**
 * Aggregates the top five archer average scores.
 */
public class Leaderboard {
  public static ArrayList<ArcherAverage> getTopArchers(Context context, String filterClause) {
    ArrayList<ArcherAverage> list = new ArrayList<>();
    SQLiteOpenHelper helper =
        new ArcheryDbHelper(context, "archery.db", null,
            1);
    SQLiteDatabase db = helper.getReadableDatabase();
    if (db == null) {
      return list;
    }

    // Multiplying by 1.0 forces real division: 275 points over 30 arrows gives about 9.17 instead
    // of 9.
    String query =
        "select summary.user_id, 1.0 * sum(summary.total_scORE2)/sum(summary.total_arrow2) as "
            + "avg_score " + "from summary  " + filterClause + "  " + "group by summary"
            + ".user_id " + " order by avg_score DESC " + " limit " + 5;
    Log.d("archeryapp", "query: " + query);
    Cursor c = db.rawQuery(query, null);
    if (c.moveToFirst()) {
      do {
        // A column missing from the cursor leaves the id at -1 or the average at 0 instead of
        // failing.
        int idx = c.getColumnIndex("USER_ID");
        long id = -1;
        if (idx != -1) {
          id = c.getLong(idx);
        }
        idx = c.getColumnIndex("avg_score");
        double avg = 0;
        if (idx != -1) {
          avg = c.getDouble(idx);
        }
        list.add(new ArcherAverage(context, id, avg));
      } while (c.moveToNext());
    }
    c.close();

    helper.close();
    db.close();
    return list;
  }
}
