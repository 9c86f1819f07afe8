package app.archery.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Static helpers over SQLite files; each call opens its own helper and connection and closes them
 * before returning, so no handle is kept between calls.
 */
public class ArcheryDbTools {
    /**
     * Add one column in table
     *
     * @param table    table name
     * @param column   column name
     * @param datatype the datatype of column : integer,double,text
     */
    public static void addColumn(Context con, String table, String column, String datatype) {
        //check if duplicate column
        ArrayList<String> val = getColumnNames(con, table);
        // Column names are matched without regard to case, so "Name" counts as a duplicate of
        // "NAME" and the call does nothing.
        boolean found = false;
        for (int i = 0; i < val.size(); i++) {
            int temp = val.get(i).compareToIgnoreCase(column);
            if (temp == 0) {
                found = true;
            }
        }
        // Returning here makes the call idempotent: running it on every start will not fail on a
        // column that already exists.
        if (found) return;

        // The column check above opened and closed a separate connection, so a column added by
        // another caller in between is not seen here.
        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            // Table, column and datatype are joined into the statement text as given; they must be
            // valid SQL identifiers and type names.
            String s = "alter table " + table + " add " + column + " " + datatype;
            helper.execSql(db, s);
            helper.close();
            db.close();
        }
    }


    /**
     * Add one column with column specification (primary  key, etc...)
     *
     * @param table    table name
     * @param column   column name
     * @param datatype the datatype of column
     * @param colspec  column specification appended after the datatype
     */
    public static void addColumnWithSpec(Context con, String table, String column, String datatype, String colspec) {
        //check if duplicate column
        ArrayList<String> val = getColumnNames(con, table);
        // Same case-insensitive duplicate check as addColumn; an existing column leaves the table
        // unchanged even if colspec differs.
        boolean found = false;
        for (int i = 0; i < val.size(); i++) {
            int temp = val.get(i).compareToIgnoreCase(column);
            if (temp == 0) {
                found = true;
            }
        }
        if (found) return;

        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            // colspec goes after the datatype, e.g. datatype "INTEGER" with colspec "DEFAULT 0"
            // gives "add X INTEGER DEFAULT 0".
            String s = "alter table " + table + " add " + column + " " + datatype + " " + colspec;
            helper.execSql(db, s);
            helper.close();
            db.close();
        }
    }

    public static void execDeleteWhere(Context con, String table, String where) {
        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The where text is pasted in verbatim and must be a complete SQL condition.
        String sql = String.format("DELETE FROM %s WHERE %s", table, where);
        helper.execSql(db, sql);

        db.close();
    }


    /**
     * Delete rows from database
     *
     * @param con     Context
     * @param table   table name
     * @param sqlwhere sqlwhere ID=1 or ID="
     */
    public static void deleteRows(Context con, String table, String sqlwhere) {
        SQLiteOpenHelper sqliteHelper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // A null sqlwhere deletes every row of the table; the returned count is only logged.
        int nrows = db.delete(table, sqlwhere, null);
        Log.v("archeryapp", "Delete table " + table + ", row_affected=" + nrows);
        db.close();
        sqliteHelper.close();
    }

    public static void deleteRowById(Context con, String table, int id) {
        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // %d formats the id, so only an integer can reach the WHERE clause.
        String sql = String.format("DELETE FROM %s WHERE ID=%d", table, id);
        helper.execSql(db, sql);
        db.close();
    }

    /**
     * Get column names of input table
     *
     * @param table table name
     * @return ArrayList containing the column names
     *
     */
    public static ArrayList<String> getColumnNames(Context con, String table) {
        ArrayList<String> col_names = new ArrayList<>();
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db == null) {
            return col_names;
        }

        String sql = "PRAGMA table_info( " + table + " )";
        Cursor cursor = db.rawQuery(sql, null); //param: sqlStmt, selArg

        // An unknown table yields no rows, so the result is an empty list rather than an error.
        if (cursor.moveToFirst()) {
            //read one row from cursor
            do {
                String s = cursor.getString(1);
                col_names.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        db.close();
        return col_names;
    }

    /**
     * Same as getColumnNames but against the named database file instead of archery.db.
     */
    public static ArrayList<String> getColumnNamesFromDatabase(Context con, String db_name, String table) {
        ArrayList<String> col_names = new ArrayList<>();
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db == null) {
            return col_names;
        }

        String sql = "PRAGMA table_info( " + table + " )";
        Cursor cursor = db.rawQuery(sql, null); //param: sqlStmt, selArg

        if (cursor.moveToFirst()) {
            //read one row from cursor
            do {
                String s = cursor.getString(1);
                col_names.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        db.close();
        return col_names;
    }


    /**
     * Count number of rows with select condition
     *
     * @param db_name database name
     * @param table   table name
     * @param filter  filter condition
     * @return number of rows
     */
    public static int countRows(Context con, String db_name, String table, String filter) {
        int num_of_rows = 0;
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return 0;
        }
        try {

            // filter is required; an empty string leaves a bare "where" and the query fails into
            // the catch below, giving 0.
            String stmt = "SELECT count(*) FROM " + table + " where " + filter;
            Cursor cursor = db.rawQuery(stmt, null);
            if (cursor.moveToFirst()) {
                // count(*) is read as long and narrowed to int.
                int row_count = (int) cursor.getLong(0);
                num_of_rows = row_count;
            }
            cursor.close();
        } catch (Exception ex) {
            // The failure is shown to the user as a toast, so this must run on a thread that can
            // show UI.
            Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("archeryapp", String.valueOf(ex.getMessage()));
        }
        helper.close();
        db.close();
        return num_of_rows;
    }

    /**
     * get table names from database
     *
     * @param db_name database name
     * @return ArrayList containing the table names
     */
    public static ArrayList<String> getTableNames(Context con, String db_name) {
        ArrayList<String> arr = new ArrayList<>();

        SQLiteOpenHelper helper = new ArcheryDbHelper(con, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return arr;
        }

        // Lists every table in the schema, including internal ones such as sqlite_sequence created
        // for AUTOINCREMENT.
        String stmt = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE type='table' ";
        Cursor c = db.rawQuery(stmt, null);
        if (c.moveToFirst()) {
            //read one row from cursor
            do {
                String s1 = c.getString(0);
                arr.add(s1);
            } while (c.moveToNext());
        }

        c.close();
        helper.close();
        db.close();
        return arr;
    }

}
