/*
 * Keeps a build number in the "build" table of archery.db, or of any database file named to
 * getLatestFrom, using DbVersionRecord objects. insert adds a row and writes its id into the
 * record, getLatestFrom reads one row back, and update rewrites the build number of the row the
 * record's id names. Every call opens and closes its own helper and handle.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import archery.model.DbVersionRecord;

// This static class provides database operation for the table 'build'
public class BuildDb
{

    public static     String      tableName = "build";
    public static     String      idColumn = "id";
    public static     String      buildNumColumn = "BUILD_NUM";

    /**
     * IF NOT EXISTS makes repeated calls harmless; BUILD_NUM defaults to 0 only for rows inserted
     * without that column, which insert here never does.
     */
    public static void createTable(Context context)
    {
        ArcheryDbHelper  helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase  db = helper.getWritableDatabase();

        if (db!=null)
        {
            // table "build"
            String sql="CREATE TABLE IF NOT EXISTS " + tableName+ "(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    buildNumColumn + " INTEGER DEFAULT 0 " +
                    ")";
            helper.execSql(db,sql);

            helper.close();
            db.close();
        }
    }


    // insert one row into db and update its internal id field
    public static void insert(Context context, DbVersionRecord dbVersionRecord)
    {
        // There is no uniqueness check, so each call adds another row; a null handle makes the
        // call do nothing.
        ArcheryDbHelper  helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db!=null)
        {
            ContentValues values = new ContentValues();
            values.put(buildNumColumn, dbVersionRecord.buildNum);
            // The new row id, or -1 if db.insert could not add the row, is stored into the
            // record's id.
            long row_id = db.insert(tableName,null,values);
            dbVersionRecord.id = row_id;

            helper.close();
            db.close();
            Log.v("archeryapp","Insert build : " + dbVersionRecord.buildNum + ", id=" + row_id );
        }

        return;
    }

    // read the first build record in device db
    public static DbVersionRecord getLatest(Context context)
    {
        // Shortcut that always reads the default archery.db file.
        return getLatestFrom(context,"archery.db");
    }

    /**
     * db_filename selects which database file the helper opens, so another file can be read with
     * the same code.
     */
    public static DbVersionRecord getLatestFrom(Context context, String db_filename)
    {
        DbVersionRecord ret = new DbVersionRecord();
        ArcheryDbHelper helper = new ArcheryDbHelper(context, db_filename, null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;
            try {
                // limit 1 without ORDER BY takes whichever row SQLite returns first, which is not
                // necessarily the newest or largest build number.
                rs = db.rawQuery("SELECT  *  from " + tableName + " limit 1 " ,null);

                // With an empty table, a failed query or a null handle, ret keeps the values a new
                // DbVersionRecord starts with.
                if (rs.moveToFirst()==true) {
                    ret.id = rs.getLong(rs.getColumnIndex(idColumn));
                    ret.buildNum = rs.getInt(rs.getColumnIndex(buildNumColumn));
                }
                rs.close();
            }catch (Exception e)
            {
                Log.i("archeryapp",String.valueOf(e.getMessage()));
            }

            helper.close();
            db.close();
        }
        return ret;
    }

    public static int getBuildNum(Context context)
    {
        // Returns buildNum of the single row getLatestFrom reads from archery.db.
        DbVersionRecord rec = getLatestFrom(context,"archery.db");
        return rec.buildNum;
    }

    // update the build number of the record referenced by id
    // return true if success, false if fail
    public static boolean update(Context context,DbVersionRecord new_ver)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getWritableDatabase();

        if (db!=null)
        {
            // A record with id -1 has no row to address, so false is returned after the opened
            // handles are closed.
            if ( new_ver.id ==-1)
            {
                helper.close();
                db.close();
                return false;
            }

            // do update
            ContentValues values = new ContentValues();
            values.put(buildNumColumn, new_ver.buildNum);

            int rows = db.update(tableName,values,"id=" + new_ver.id,null);

            helper.close();
            db.close();
            Log.v("archeryapp","Update build : " + new_ver.buildNum + ", id=" + new_ver.id + ", rows affected=" +rows);
        }
        else return false ;

        // true is returned even when rows is 0, so an id with no row is not reported as a failure.
        return true;
    }

}
