package app.archery.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opened by every table class with name "archery.db" and version 1; since the version never rises,
 * onUpgrade never runs and tables are added through CREATE TABLE IF NOT EXISTS.
 */
public class ArcheryDbHelper extends SQLiteOpenHelper {

    public String createSql = "";

    public ArcheryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * perform sql execution
     */
    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * runs createSql when the database is created, if it is set
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // createSql is empty unless a caller sets it before the database is first created, so by
        // default onCreate creates nothing.
        if (createSql.isEmpty()) return;
        db.execSQL(createSql);
    }

    /**
     * nothing to do on version upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
