/*
 * Stores named target sheets in the "targetsheet" table of archery.db, mapping each row to a
 * TargetSheetData whose label is the NAME column and whose id is the row id. insert and update
 * keep labels unique without regard to case by consulting findIdByName and count, while insertAll
 * writes a whole list in one transaction with no such checks. Every method opens and closes its
 * own helper and handle, so calls share no connection state.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.TargetSheetData;

import java.util.ArrayList;

// This static class provides database operation for the targetsheet table
public class TargetSheetDb
{
    /**
     * Tag for all log output of this class.
     */
    public static     String      logTag = "archeryapp";

    /**
     * Names the SQL below is built from; update and getNameById also write "name" or "id"
     * literally, so renaming a column means editing those strings.
     */
    public static     String      tableName = "targetsheet";
    public static     String      idColumn = "id";
    public static     String      nameColumn = "NAME";




    /**
     * Only creates the table when it is absent; the AUTOINCREMENT id becomes TargetSheetData.id on
     * insert.
     */
    public static void createTable(Context context)
    {
        ArcheryDbHelper  helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase  db = helper.getWritableDatabase();

        if (db!=null)
        {
            // table "targetsheet"
            String sql="CREATE TABLE IF NOT EXISTS " + tableName+ "(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    nameColumn + " TEXT" +
                    ")";
            helper.execSql(db,sql);

            helper.close();
            db.close();
        }
    }

    // insert one row into db and update a id field
    public static int insert(Context context, TargetSheetData data)
    {
        // label must be non-null; an empty one is rejected with -1 before the database is opened.
        if (data.label.length()==0) return -1;


        // check for duplicate target sheet name
        long d = findIdByName(context, data.label);
        // A label already present in any letter case, e.g. "FITA" against "fita", makes insert
        // return -1.
        if (d!=-1 )
        {
            return -1;
        }

        ArcheryDbHelper  helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db!=null)
        {
            ContentValues values = new ContentValues();
            values.put(nameColumn, data.label);

            // data.id receives the new row id, or -1 if db.insert could not add the row.
            long row_id = db.insert(tableName,null,values);
            data.id = row_id;

            helper.close();
            db.close();
            Log.v(logTag,"Insert target sheet : " + data.label + ", arrow_id =" + row_id );
        }
        else
            return -1;

        // -1 stands for an empty label, a duplicate or a null handle; otherwise 0.
        return 0;
    }

    /**
     * Inserts every label in list and writes each new row id back into its item; unlike insert it
     * accepts empty and duplicate labels.
     */
    public static void insertAll(Context context, ArrayList<TargetSheetData> list)
    {
        ArcheryDbHelper  helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db!=null)
        {
            String sql = "INSERT INTO " + tableName + "(" + nameColumn + ") values (?)";
            // Compiled once and reused for every item; clearBindings resets the single parameter
            // before the next label is bound.
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            try
            {
                for (int i = 0; i < list.size(); i++)
                {
                    TargetSheetData item = list.get(i);
                    stmt.clearBindings();
                    // bindString rejects null, so every label must be set; a throw here skips
                    // setTransactionSuccessful below.
                    stmt.bindString(1, item.label);
                    long rowid = stmt.executeInsert();
                    item.id= (int) rowid;
                }
                stmt.close();
                // Marking success only after the loop means the commit covers all rows, or, if
                // anything threw, endTransaction rolls every row back and the exception reaches
                // the caller.
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }

            helper.close();
            db.close();
        }

    }

    // query a target sheet name and return its id
    public static  long findIdByName(Context context,String name)
    {
        // Remains -1 when no label matches, the handle is null or the query throws.
        long id = -1;
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();
        if (db!=null)
        {
            try {
                // The label is bound as a parameter, so quotes need no escaping here, unlike in
                // update.
                Cursor rs = db.rawQuery("SELECT * FROM " + tableName +
                        " where " + nameColumn + " =? COLLATE NOCASE ",new String[]{name});
                if (rs.moveToFirst()==true) {
                    // With several matches, the id of the last row read is returned.
                    do
                    {
                        id= rs.getLong(rs.getColumnIndex(idColumn));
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

        return id;
    }


    // update db, data must be referenced by id, name cannot be the same
    // return 0 if success, -1 if fail
    public static int update(Context context,TargetSheetData old_bow,TargetSheetData new_bow)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getWritableDatabase();

        if (db!=null)
        {
            // A sheet with id -1 was never stored, so the update is refused after closing the
            // opened handles.
            if ( new_bow.id ==-1) { helper.close(); db.close(); return -1; }

            // check for duplicate name only when name is changed
            if (new_bow.label.compareToIgnoreCase(old_bow.label)!=0) {

                // Quotes are doubled so the literal stays valid, e.g. Ann's becomes 'Ann''s';
                // count opens its own helper, and any non-zero value marks the label as taken.
                int cnt = count(context, "where name='" + new_bow.label.replace("'", "''") + "' COLLATE NOCASE ");
                if (cnt != 0) { helper.close(); db.close(); return -1; }            //name existed
            }


            // do update
            ContentValues values = new ContentValues();
            values.put(nameColumn,new_bow.label);
            // Only the name column changes; old_bow is used just for the comparison above.
            int rows = db.update(tableName,values,"id=" + new_bow.id,null);

            helper.close();
            db.close();
            Log.v(logTag,"Update target sheet : " + new_bow.label + ", id=" + new_bow.id + ", rows affected=" +rows);
        }
        else return -1 ;

        // 0 is returned even if rows is 0, i.e. no sheet had that id.
        return 0;
    }

    // return the first column of the last record satisfying the given condition,
    // 0 if none, -1 if the db cannot be opened
    public static int count(Context context,String where)
    {
        ArcheryDbHelper helper = new ArcheryDbHelper(context,"archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();
        if (db!=null)
        {
            // cnt stays 0 for no match and for a failed query alike.
            int cnt= 0;
            try {
                // where is inserted verbatim and needs its own keyword; "" covers every row.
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

    // query target sheets satisfying the given condition and load the data into array
    public static ArrayList<TargetSheetData> query(Context context,String where, String sort,String group,String limit)
    {
        ArrayList<TargetSheetData> ylist = new ArrayList<TargetSheetData>();

        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;

            try {
                // Unlike the arrow and bow queries, no default order is applied, so an empty sort
                // leaves row order to SQLite; each argument must be a full clause or "".
                rs = db.rawQuery("SELECT * FROM " + tableName + " " + where + "  " + group + "  " +sort + "  " + limit+ " ",null);

                if (rs.moveToFirst()==true) {
                    do
                    {
                        TargetSheetData t = new TargetSheetData();
                        t.id = rs.getLong(rs.getColumnIndex(idColumn));
                        t.label= rs.getString(rs.getColumnIndex(nameColumn));
                        // Items added before an exception remain; the caller gets a partial or
                        // empty list, never null.
                        ylist.add(t);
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

    // query db, return the name based on id
    public static String getNameById(Context context, long id)
    {
        String s="";
        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null,1);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if (db!=null)
        {
            Cursor rs;

            // "" is returned for id -1, an unknown id, a failed query or a null handle.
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
