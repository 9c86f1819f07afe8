/*
 * Stores arrow entries, each a name plus a description, in the "arrow" table of archery.db, and
 * maps rows to and from ArrowData objects. Every method opens its own helper and database handle
 * and closes both before returning, so no connection is kept between calls and callers need no
 * open or close step. Names stay unique without regard to case: insert asks findIdByName first,
 * and update asks count when the name changes. Records are addressed by rowId, which insert fills
 * in and update, delete and load read back, with -1 marking an object that has no row.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.ArrowData;

import java.util.ArrayList;

// This static class provides database operation for the arrow table
public class ArrowDb
{
    /**
     * Tag for every message this class writes to the Android log.
     */
    public static     String      logTag = "archeryapp";

    /**
     * Table and column names used to build the SQL below; update, delete, query and getNameById
     * also spell "name" or "id" literally in their SQL, so renaming a column means editing those
     * strings too.
     */
    public static     String      tableName = "arrow";
    public static     String      idColumn = "id";
    public static     String      nameColumn = "NAME";
    public static     String      descColumn = "DESC";


    /**
     * Creates the table only if it is missing, so repeated calls leave existing rows alone; id is
     * the AUTOINCREMENT key that insert copies into rowId.
     */
    public static void createTable(Context context)
    {
        ArcheryDbHelper  helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase  db = helper.getWritableDatabase();

        // With a null handle the method returns without creating anything and without reporting
        // it.
        if (db!=null)
        {
            // table "arrow"
            String sql="CREATE TABLE IF NOT EXISTS " + tableName+ "(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    nameColumn + " TEXT, " + descColumn + " TEXT" +
                    ")";
            helper.execSql(db,sql);

            helper.close();
            db.close();
        }
    }


    // insert one row into db and update a id field
    public static int insert(Context context, ArrowData arrow)
    {
        // An empty name is refused with -1 before the database is opened; name must be non-null,
        // since its length is read here.
        if (arrow.name.length()==0) return -1;


        // check for duplicate arrow name
        long d = findIdByName(context, arrow.name);
        // Any stored match refuses the insert, including one that differs only in case, e.g.
        // "Carbon" against a stored "carbon".
        if (d!=-1 )
        {
            return -1;
        }

        ArcheryDbHelper  helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db!=null)
        {
            ContentValues values = new ContentValues();
            values.put(nameColumn, arrow.name);
            values.put(descColumn, arrow.memo);

            // db.insert gives the new row id, or -1 when the row could not be added; either value
            // is written into arrow.rowId.
            long row_id = db.insert(tableName,null,values);
            arrow.rowId = row_id;

            helper.close();
            db.close();
            Log.v(logTag,"Insert arrow : " + arrow.name + ", arrow_id =" + row_id );
        }
        else
            return -1;

        // -1 covers an empty name, a duplicate name and a null handle; otherwise 0 is returned.
        return 0;
    }


    // query a arrow name and return its id
    public static long findIdByName(Context context,String name)
    {
        // Stays -1 when no row matches, the handle is null or the query throws.
        long id = -1;
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();
        if (db!=null)
        {
            try {
                // The name is bound as a parameter, so quotes in it need no escaping here, unlike
                // the literal built in update.
                Cursor rs = db.rawQuery("SELECT * FROM " + tableName +
                        " where " + nameColumn + " =? COLLATE NOCASE ",new String[]{name});
                if (rs.moveToFirst()==true) {
                    // If several rows match, the loop leaves the id of the last one read.
                    do
                    {
                        id= rs.getLong(rs.getColumnIndex(idColumn));
                    }while (rs.moveToNext());
                }
                rs.close();
            }catch (Exception e)
            {
                // The exception is logged at info level and swallowed, so the caller sees only -1.
                Log.i(logTag,String.valueOf(e.getMessage()));
            }
            helper.close();
            db.close();
        }

        return id;
    }

    // update db, data must be referenced by id, name cannot be the same
    // return 0 if success, -1 if fail
    public static int update(Context context,ArrowData old_arrow,ArrowData new_arrow)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getWritableDatabase();

        if (db!=null)
        {
            // An object never inserted (rowId -1) can't be addressed, so the update is refused
            // after closing the handles already opened.
            if ( new_arrow.rowId ==-1) { helper.close(); db.close(); return -1; }

            // check for duplicate name only when name is changed
            if (new_arrow.name.compareToIgnoreCase(old_arrow.name)!=0) {

                // count opens its own helper while this handle stays open. Single quotes are
                // doubled to keep the literal intact: O'Hara becomes 'O''Hara'. Any non-zero
                // result counts as a taken name.
                int cnt = count(context, "where name='" + new_arrow.name.replace("'", "''") + "' COLLATE NOCASE ");
                if (cnt != 0) { helper.close(); db.close(); return -1; }            //name existed
            }


            // do update
            ContentValues values = new ContentValues();
            values.put(nameColumn,new_arrow.name);
            values.put(descColumn,new_arrow.memo);

            // Both columns are rewritten from new_arrow; old_arrow serves only the name comparison
            // above.
            int rows = db.update(tableName,values,"id=" + new_arrow.rowId,null);

            helper.close();
            db.close();
            Log.v(logTag,"Update arrow : " + new_arrow.name + ", arrow-id=" + new_arrow.rowId + ", rows affected=" +rows);
        }
        else return -1 ;

        // 0 is returned even when rows is 0, meaning no record had that id; the affected count
        // shows up only in the log.
        return 0;
    }

    // delete record by id
    public static void delete(Context context, ArrowData arrow)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db!=null)
        {
            // rowId is used without a check; an id with no row just deletes nothing.
            String sql = "delete from " + tableName + " where id=" + arrow.rowId;
            helper.execSql(db,sql);

            helper.close();
            db.close();
        }

    }
    // return the first column of the last record satisfying the given condition,
    // 0 if none, -1 if the db cannot be opened
    public static int count(Context context,String where)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();
        if (db!=null)
        {
            // cnt stays 0 both when nothing matches and when the query throws, so the result can't
            // tell these apart.
            int cnt= 0;
            try {
                // where is pasted in unchanged and must carry its own keyword, e.g. "where
                // name='x'"; an empty string selects every row.
                Cursor rs = db.rawQuery("SELECT * FROM " + tableName + " " + where,null);
                if (rs.moveToFirst()==true) {

                    do
                    {
                        cnt=rs.getInt(0);
                    }while (rs.moveToNext());
                }
                rs.close();
            }catch (Exception e)
            {
                Log.i(logTag,String.valueOf(e.getMessage()));
            }
            helper.close();
            db.close();
            return cnt;
        }
        return -1;
    }

    // query a arrows satisfying the given condition and load the data into array
    public static ArrayList<ArrowData> query(Context context,String where,String sort,String group,String limit)
    {
        ArrayList<ArrowData> ylist = new ArrayList<ArrowData>();

        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;

            // An empty sort falls back to name order, and sort must be non-null since its length
            // is read. Example: query(ctx, "", "", "", "limit 5") selects from arrow ordered by
            // name ascending, at most 5 rows.
            if (sort.length()==0)
                sort="order by name ASC";

            try {
                // Clauses are joined in the order where, group, sort, limit, so each argument must
                // be a complete clause or an empty string.
                rs = db.rawQuery("SELECT * FROM " + tableName + " " + where + "  " + group + "  " +sort + "  " + limit+ " ",null);

                if (rs.moveToFirst()==true) {
                    do
                    {
                        ArrowData arrow = new ArrowData();
                        arrow.rowId = rs.getLong(rs.getColumnIndex(idColumn));
                        arrow.name = rs.getString(rs.getColumnIndex(nameColumn));
                        arrow.memo = rs.getString(rs.getColumnIndex(descColumn));

                        // Rows added before an exception stay in the list; on failure the caller
                        // gets a partial or empty list, never null.
                        ylist.add(arrow);
                    }while (rs.moveToNext());
                }
                rs.close();
            }catch (Exception e)
            {
                Log.i(logTag,String.valueOf(e.getMessage()));
            }

            helper.close();
            db.close();
        }
        return ylist;
    }

    // given a valid arrow data.id, load arrow data
    public static void load(Context context, ArrowData arrow)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;
            // check id
            if (arrow==null) { helper.close(); db.close(); return; }
            if (arrow.rowId == -1)
            { helper.close(); db.close(); return; }

            String where = "where id=" + arrow.rowId;
            try {
                rs = db.rawQuery("SELECT * FROM " + tableName + " " + where + " ",null);

                // Only name and memo are overwritten; if no row has the id, the object keeps its
                // previous values.
                if (rs.moveToFirst()==true) {
                    arrow.name = rs.getString(rs.getColumnIndex(nameColumn));
                    arrow.memo = rs.getString(rs.getColumnIndex(descColumn));
                }
                rs.close();
            }catch (Exception e)
            {
                Log.i(logTag,String.valueOf(e.getMessage()));
            }

            helper.close();
            db.close();
        }

    }
    // query db, return the name based on id
    public static String getNameById(Context context, long id)
    {
        String s="";
        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;

            // "" comes back for id -1, an unknown id, a failed query or a null handle.
            if (id==-1) { helper.close(); db.close(); return ""; }

            String where = "where id=" + id;
            try {
                rs = db.rawQuery("SELECT name FROM " + tableName + " " + where + " ",null);

                if (rs.moveToFirst()==true) {
                    s =  rs.getString(rs.getColumnIndex(nameColumn));
                }
                rs.close();
            }catch (Exception e)
            {
                Log.i(logTag,String.valueOf(e.getMessage()));
            }

            helper.close();
            db.close();
        }
        return s;
    }


}
