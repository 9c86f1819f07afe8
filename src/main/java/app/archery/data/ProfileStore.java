/*
 * Stores archery profiles and their per-distance target rows in two SQLite tables, profile and
 * profile_target, linked by profile_target.PROFILE_ID holding profile.id. Each query or write
 * method builds its own ArcheryDbHelper on archery.db, opens the database, does one job and closes
 * it, so calls share no connection or state apart from the database file. Writing a profile with
 * targets needs insertProfile first, because it sets profileId on the passed ProfileData, which
 * insertProfileTargets then stamps on every target row. Reads go the other way: a profile row is
 * loaded, its target sheet label is looked up through TargetSheetDb, and targets are attached by a
 * second query on PROFILE_ID.
 */
package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.ProfileData;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.TargetSheetData;

import java.util.ArrayList;

/**
 * Database access for the profile and profile_target tables
 */
public class ProfileStore {
    /**
     * Target sheet database ID column
     */
    public static String TARGETSHEET_ID_COLUMN = "TARGETSHEET_ID";

    /**
     * Insert new profile with target distance records.
     *
     * @param profile_data profile data with target records
     */
    public static void insertProfileWithTargets(Context con, ProfileData profile_data) {
        //step 1: insert one profile and update profile ID
        insertProfile(con, profile_data);
        //step 2: insert related profile_target records
        insertProfileTargets(con, profile_data.targets, profile_data.profileId);
    }

    /**
     * Create Profile and Profile_Target tables
     */
    public static void createTables(Context con) {
        // Both tables use CREATE TABLE IF NOT EXISTS, so calling this again on an existing
        // database is harmless, but it never alters a table that already exists; no foreign key is
        // declared, so the two can be created in either order.
        createProfileTable(con);
        createProfileTargetTable(con);
    }



    /**
     * Create Profile table
     */
    public static void createProfileTable(Context con) {
        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            String table_name = "profile";
            // IF NOT EXISTS keeps an existing profile table as it is, so columns added to this
            // definition reach only new databases; TARGETSHEET_ID is not part of this definition,
            // which is why the readers below check whether the column is present.
            String s = "CREATE TABLE IF NOT EXISTS " + table_name + "(";
            // AUTOINCREMENT keeps SQLite from reusing the id of a deleted profile, so a leftover
            // PROFILE_ID in profile_target cannot attach itself to a newer profile.
            s += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
            s += "BUILT_IN INTEGER, ";
            s += "NAME TEXT, ";
            s += "LOCATION_ID INTEGER, ";
            s += "FACESIZE DOUBLE, ";
            s += "ACTIVITY_TYPE INTEGER, ";
            s += "BOW_TYPE INTEGER, ";
            s += "MEMO TEXT";
            s += ")";
            helper.execSql(db, s);
            helper.close();
            db.close();
        }
    }

    /**
     * Create Profile_Target table
     */
    public static void createProfileTargetTable(Context con) {
        ArcheryDbHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null) {
            String table_name = "profile_target";
            String s = "CREATE TABLE IF NOT EXISTS " + table_name + "(";
            s += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
            // PROFILE_ID holds profile.id, but the schema does not enforce that the profile
            // exists, so target rows stay until they are deleted separately.
            s += "PROFILE_ID INTEGER, ";
            s += "DISTANCE DOUBLE, ";
            s += "DISTANCE_UNIT INTEGER, ";
            s += "XRING_MARK INTEGER";
            s += ")";
            helper.execSql(db, s);
            helper.close();
            db.close();
        }
    }

    /**
     * Insert one profile into table
     *
     * @param con,          Context
     * @param profile_data, ProfileData class
     * @return profile_id
     */
    public static long insertProfile(Context con, ProfileData profile_data) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();
        // Returns -1 when no database is available, the same value SQLiteDatabase.insert returns
        // on failure, so callers can test one sentinel.
        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("BUILT_IN", profile_data.version);
        values.put("NAME", profile_data.profileName);
        values.put("LOCATION_ID", profile_data.sheetId);
        values.put("FACESIZE", profile_data.faceSize);
        values.put("ACTIVITY_TYPE", profile_data.environment);
        values.put("BOW_TYPE", profile_data.bowType);
        values.put("MEMO", profile_data.memo);
        // Precondition: the profile table must already have a TARGETSHEET_ID column, since the
        // CREATE statement above does not add it, and p.targetSheet must be non-null or this line
        // throws.
        values.put(TARGETSHEET_ID_COLUMN, profile_data.targetSheet.id);

        // insert returns the new row id, or -1 if the row could not be written; either value is
        // copied into profileId, which insertProfileWithTargets relies on to link the target rows.
        long id = db.insert("profile", null, values);
        Log.v("archeryapp", "insert profile : profile_id=" + id);
        profile_data.profileId = id;

        helper.close();
        db.close();
        return id;
    }

    /**
     * Insert records into profile_target table
     *
     * @param con,             Context
     * @param target_records,  target records
     * @param profile_id,      profile ID , PROFILE.ID
     */
    public static void insertProfileTargets(Context con, ArrayList<ProfileTargetData> target_records, long profile_id) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();
        // Without a database the method returns quietly and no target rows are written.
        if (db == null) return;

        String query = "insert into profile_target (PROFILE_ID,DISTANCE ,DISTANCE_UNIT,XRING_MARK) values(?,?,?,?)";
        Log.i("archeryapp", "insert profile target table :\r\n" + query);

        // The statement is compiled once and rebound for each row, so the SQL is parsed only once
        // per call.
        SQLiteStatement stmt = db.compileStatement(query);
        //-- insert all records in one transaction
        db.beginTransaction();
        // If any execute throws, endTransaction runs without setTransactionSuccessful, so every
        // target row inserted so far is rolled back; an empty list commits an empty transaction.
        try {
            //loop through all objects
            for (int i = 0; i < target_records.size(); i++) {
                ProfileTargetData p = target_records.get(i);
                // clearBindings drops the previous row's values so each row carries only what is
                // bound below.
                stmt.clearBindings();
                // Every row gets the same profile_id argument: profile 7 with three distances
                // yields three rows, each with PROFILE_ID 7.
                stmt.bindLong(1, profile_id);
                stmt.bindDouble(2, p.distance);
                stmt.bindLong(3, p.unit);
                stmt.bindLong(4, p.xRingSize);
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

    /**
     * get all profile records (without target record)
     *
     * @return ArrayList of ProfileData
     *
     */
    public static ArrayList<ProfileData> getAllProfiles(Context con) {
        ArrayList<ProfileData> profiles = new ArrayList<>();
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return profiles;
        }

        try {
            // Rows come back sorted by NAME ascending, and SELECT * fetches every column so
            // TARGETSHEET_ID appears whenever the table has it.
            String sql = "SELECT * FROM profile order by name asc";
            final Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                //read one row from cursor
                do {
                    ProfileData p = new ProfileData();
                    p.profileId = cursor.getInt(cursor.getColumnIndex("id"));
                    p.version = cursor.getInt(cursor.getColumnIndex("BUILT_IN"));
                    p.profileName = cursor.getString(cursor.getColumnIndex("NAME"));
                    p.sheetId = cursor.getInt(cursor.getColumnIndex("LOCATION_ID"));
                    p.faceSize = cursor.getDouble(cursor.getColumnIndex("FACESIZE"));
                    p.environment = cursor.getInt(cursor.getColumnIndex("ACTIVITY_TYPE"));
                    p.bowType = cursor.getInt(cursor.getColumnIndex("BOW_TYPE"));
                    p.memo = cursor.getString(cursor.getColumnIndex("MEMO"));

                    //the TARGETSHEET_ID column is optional
                    int targetsheet_id_col = cursor.getColumnIndex("TARGETSHEET_ID");
                    // getColumnIndex returns -1 when the column is absent from the result, so
                    // tables created without TARGETSHEET_ID leave p.targetSheet as ProfileData set
                    // it.
                    if (targetsheet_id_col != -1) {
                        p.targetSheet.id = cursor.getLong(targetsheet_id_col);
                        TargetSheetData sheet = p.targetSheet;
                        // The label comes from a separate TargetSheetDb lookup for each profile,
                        // so loading n profiles costs n further calls.
                        sheet.label = TargetSheetDb.getNameById(con, sheet.id);
                    }
                    profiles.add(p);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("archeryapp", String.valueOf(e.getMessage()));
        }
        helper.close();
        db.close();
        return profiles;
    }


    /**
     * get all profile records with target records in ProfileData.targets
     *
     * @return ArrayList<ProfileData>   profile data with target records
     */
    public static ArrayList<ProfileData> getAllProfilesWithTargets(Context con) {
        //get all profile records
        ArrayList<ProfileData> profiles = getAllProfiles(con);

        //for each profile record, get its target records
        for (int i = 0; i < profiles.size(); i++) {
            ProfileData p = profiles.get(i);
            // One getProfileTargets query per profile, each opening its own connection; the
            // profile objects are filled in place.
            p.targets = getProfileTargets(con, p.profileId);
            profiles.set(i, p);
        }
        return profiles;
    }

    /**
     * Get one profile with target distance
     *
     * @param profile_id profile.id
     * @return ProfileData profile_data with target info
     */
    public static ProfileData getProfileWithTargets(Context con, long profile_id) {
        //get the profile record
        ProfileData profile = getProfileById(con, profile_id);

        //attach its target records
        profile.targets = getProfileTargets(con, profile.profileId);
        // The returned profile is never null: when no row matches, getProfileById hands back a
        // fresh ProfileData and the target lookup runs with whatever profileId that object holds.
        return profile;
    }

    /**
     * Get all profile target records with profile_id
     *
     * @param profile_id profile.id
     * @return ArrayList of ProfileTargetData
     */
    public static ArrayList<ProfileTargetData> getProfileTargets(Context con, long profile_id) {
        ArrayList<ProfileTargetData> profile_targets = new ArrayList<ProfileTargetData>();
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return profile_targets;
        }

        try {
            // profile_id is a long, so concatenation yields a plain number such as profile_id=12,
            // matched against the PROFILE_ID column because SQLite column names ignore case.
            String sql = "SELECT * FROM profile_target where profile_id=" + profile_id;
            final Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                //read one row from cursor
                do {
                    ProfileTargetData pt = new ProfileTargetData();
                    pt.targetId = cursor.getLong(cursor.getColumnIndex("id"));
                    // PROFILE_ID is kept in the field named sheetId, and updateProfileTarget
                    // writes that same field back to PROFILE_ID, so the two must stay paired.
                    pt.sheetId = cursor.getLong(cursor.getColumnIndex("PROFILE_ID"));
                    pt.distance = cursor.getDouble(cursor.getColumnIndex("DISTANCE"));
                    pt.unit = cursor.getInt(cursor.getColumnIndex("DISTANCE_UNIT"));
                    pt.xRingSize = cursor.getInt(cursor.getColumnIndex("XRING_MARK"));
                    profile_targets.add(pt);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("archeryapp", String.valueOf(e.getMessage()));
        }
        helper.close();
        db.close();
        return profile_targets;
    }

    /**
     * get one profile with ID ,without target tables
     *
     * @param profile_id long, profile.id
     * @return ProfileData
     *
     */
    public static ProfileData getProfileById(Context con, long profile_id) {
        //init profile
        ProfileData p = new ProfileData();
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        // Without a database, and likewise when no row matches, the caller gets the freshly
        // constructed ProfileData rather than null.
        if (db == null) {
            return p;
        }
        try {
            final String sql = "SELECT * FROM profile where id=" + profile_id;
            Cursor cursor = db.rawQuery(sql, null);
            // id is the primary key, so at most one row can match and only that first row is read.
            if (cursor.moveToFirst()) {
                //read one row from cursor
                p.profileId = cursor.getInt(cursor.getColumnIndex("id"));
                p.version = cursor.getInt(cursor.getColumnIndex("BUILT_IN"));
                p.profileName = cursor.getString(cursor.getColumnIndex("NAME"));
                p.sheetId = cursor.getInt(cursor.getColumnIndex("LOCATION_ID"));
                p.faceSize = cursor.getDouble(cursor.getColumnIndex("FACESIZE"));
                p.environment = cursor.getInt(cursor.getColumnIndex("ACTIVITY_TYPE"));
                p.bowType = cursor.getInt(cursor.getColumnIndex("BOW_TYPE"));
                p.memo = cursor.getString(cursor.getColumnIndex("MEMO"));

                //the TARGETSHEET_ID column is optional
                int targetsheet_id_col = cursor.getColumnIndex("TARGETSHEET_ID");
                if (targetsheet_id_col != -1) {
                    p.targetSheet.id = cursor.getLong(targetsheet_id_col);
                    TargetSheetData sheet = p.targetSheet;
                    sheet.label = TargetSheetDb.getNameById(con, sheet.id);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("archeryapp", String.valueOf(e.getMessage()));
        }

        helper.close();
        db.close();
        return p;
    }

    /**
     * update one profile by primary key : id
     *
     * @param p   profile to be updated
     */
    public static void updateProfile(Context con, ProfileData p) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();

        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("BUILT_IN", p.version);
        values.put("NAME", p.profileName);
        values.put("LOCATION_ID", p.sheetId);
        values.put("FACESIZE", p.faceSize);
        values.put("ACTIVITY_TYPE", p.environment);
        values.put("BOW_TYPE", p.bowType);
        values.put("MEMO", p.memo);
        // Every column is overwritten from p, so any field left unset on p replaces the stored
        // value with what p currently holds.
        values.put(TARGETSHEET_ID_COLUMN, p.targetSheet.id);

        // The filter matches only the row whose id equals profileId; when none does, update
        // changes nothing and rows_affected is logged as 0.
        String strFilter = "id=" + p.profileId;
        int num = db.update("profile", values, strFilter, null);

        Log.v("archeryapp", "Update profile : profile_id=" + p.profileId + ", rows_affected=" + num);
        helper.close();
        db.close();
    }

    /**
     * update one profile_target by primary key : id
     *
     * @param pt, ProfileTargetData
     */
    public static void updateProfileTarget(Context con, ProfileTargetData pt) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("PROFILE_ID", pt.sheetId);
        values.put("DISTANCE", pt.distance);
        values.put("DISTANCE_UNIT", pt.unit);
        values.put("XRING_MARK", pt.xRingSize);
        // Only the target's own id selects the row; PROFILE_ID is rewritten from pt.sheetId, so
        // this call can also move a target to another profile.
        String strFilter = "id=" + pt.targetId;
        int num = db.update("profile_target", values, strFilter, null);

        Log.v("archeryapp", "Update profile target: profile_target_id=" + pt.targetId + ", rows_affected=" + num);
        helper.close();
        db.close();
    }


    /**
     * Update target_sheet ID.
     *
     * @param arrF profiles whose target sheet ID is written
     */
    public static void updateTargetSheetIds(Context con, ArrayList<ProfileData> arrF) {
        SQLiteOpenHelper helper = new ArcheryDbHelper(con, "archery.db", null, 1);
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        // Only TARGETSHEET_ID changes, other profile columns keep their stored values, and both
        // values go in as bound parameters rather than SQL text.
        String sql = "update profile set " + TARGETSHEET_ID_COLUMN + "=?  where id=?";
        SQLiteStatement stmt = db.compileStatement(sql);
        //-- update all records in one transaction
        db.beginTransaction();
        // All updates commit together or, if any execute throws, none do; a profile id that
        // matches no row simply updates nothing.
        try {
            //loop through all objects
            for (int i = 0; i < arrF.size(); i++) {
                ProfileData f = arrF.get(i);
                stmt.clearBindings();
                // Binding order follows the placeholders in the SQL: index 1 is the new
                // TARGETSHEET_ID value, index 2 the profile id in the WHERE clause.
                stmt.bindLong(1, f.targetSheet.id);
                stmt.bindLong(2, f.profileId);
                stmt.execute();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        helper.close();
    }
}
