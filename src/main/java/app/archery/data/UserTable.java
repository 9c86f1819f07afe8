package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norritec.data.UserTeamData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Static helpers over the "user" table, which joins to "profile" through PROFILE_ID.
 */
public class UserTable {
    public static String logTag = "archeryapp";
    public static String idColumn = "id";
    public static String nameColumn = "NAME";              //column name for  user name
    public static String thumbnailColumn = "THUMBNAIL";     //column name for thumbnail
    public static String showColumn = "SHOW";                 // column name for show/disable flag
    public static String profileIdColumn = "PROFILE_ID";       // column name for profile id, which is the data id of user profile  table

    /**
     * create user table if it does not exist
     *
     * @param ctx contect
     */
    public static void createUserTable(Context ctx) {
        ArcheryDbHelper archeryDbHelper;
        SQLiteDatabase db;

        archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            // This creates only id, NAME and THUMBNAIL; the SHOW and PROFILE_ID columns that other
            // methods write must already exist in the table.
            String create_sql = "CREATE TABLE IF NOT EXISTS user(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    nameColumn + " TEXT" + ", " +
                    thumbnailColumn + " BLOB" +
                    ")";
            archeryDbHelper.execSql(db, create_sql);
            archeryDbHelper.close();
            db.close();
        }
    }

    public static void insertUser(Context ctx, UserTeamData r) {

        // Empty names are ignored, and a name already present in any letter case is not inserted
        // again, so r.id stays unchanged in both cases.
        if (r.name.length() == 0) return;
        long user_id = findUserIdByName(ctx, r.name);
        if (user_id != -1) return;

        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(nameColumn, r.name);
            values.put(showColumn, (r.enabled) ? 1 : 0);
            // The profile id is carried in r.order.
            values.put(profileIdColumn, r.order);        //r.order = profile id

            if (r.photo != null) {
                //convert bitmap to byte array for saving
                byte[] byte_array = compressBitmap(r.photo);
                values.put(thumbnailColumn, byte_array);
            }
            //r.id is the row id of database record (long)
            r.id = db.insert("user", null, values);

            archeryDbHelper.close();
            db.close();
            Log.v("archeryapp", "Insert user : " + r.name + ", user_id=" + r.id);
        }

    }


    /**
     * insert user data without show flag and profile.
     *
     * @param ctx context
     * @param r   UserTeamData object
     */
    public static void insertUserWithoutExtras(Context ctx, UserTeamData r) {
        // Same rules as insertUser but writes only the name and optional thumbnail; SHOW and
        // PROFILE_ID are left to their column defaults.
        if (r.name.length() == 0) return;
        long user_id = findUserIdByName(ctx, r.name);
        if (user_id != -1) return;

        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(nameColumn, r.name);

            if (r.photo != null) {
                //convert bitmap to byte array for saving
                byte[] byte_array = compressBitmap(r.photo);
                values.put(thumbnailColumn, byte_array);
            }
            //r.id is the row id of database record (long)
            r.id = db.insert("user", null, values);

            archeryDbHelper.close();
            db.close();
            Log.v("archeryapp", "Insert user : " + r.name + ", user_id=" + r.id);
        }
    }

    /**
     * find user id by user name
     *
     * @param ctx  context
     * @param name user name
     * @return user id, or -1 for user name not found
     */
    public static long findUserIdByName(Context ctx, String name) {
        long user_id = -1;
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                // COLLATE NOCASE makes "Ann" match "ann", the duplicate rule the insert methods
                // rely on.
                sSqlQuery = "SELECT * FROM user where " + nameColumn + " =?"+
                        " COLLATE NOCASE ";
                cursor = db.rawQuery(sSqlQuery, new String[]{name});
                // If several rows match, the loop keeps the id of the last one.
                if (cursor.moveToFirst()) {
                    do {
                        int iColId;

                        iColId = cursor.getColumnIndex(idColumn);
                        user_id = cursor.getLong(iColId);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }
        return user_id;
    }

    /**
     * update user data
     *
     * @param ctx           context
     * @param user_team_row UserTeamData object
     * @return true for successful update, false otherwise
     */
    public static boolean updateUser(Context ctx, UserTeamData user_team_row) {
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            // An id of -1 marks a user never stored, so there is nothing to update.
            if (user_team_row.id == -1) {
                archeryDbHelper.close();
                db.close();
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(nameColumn, user_team_row.name);
            values.put(showColumn, (user_team_row.enabled) ? 1 : 0);
            values.put(profileIdColumn, user_team_row.order);    //r.order = profile id
            if (user_team_row.photo != null) {
                //convert bitmap to byte array for saving
                byte[] byte_array = compressBitmap(user_team_row.photo);
                values.put(thumbnailColumn, byte_array);
            } else {
                // A null photo clears the stored thumbnail rather than keeping the old one.
                values.putNull(thumbnailColumn);
            }

            //r.id is the row id of database record (long)
            int affected_cnt = db.update("user", values, "id=" + user_team_row.id, null);

            archeryDbHelper.close();
            db.close();
            Log.v("archeryapp", "Update user : " + user_team_row.name + ", user_id=" + user_team_row.id + ", rows affected=" + affected_cnt);
            // Returns true even when no row matched; affected_cnt is only logged.
            return true;
        }
        return false;
    }

    /**
     * update multiple user record in a transaction
     *
     * @param ctx context
     * @param al  arraylist of UserTeamData
     */
    public static void updateUsers(Context ctx, ArrayList<UserTeamData> al) {
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            int i;
            String sql;

            // Unlike updateUser there is no -1 id check; such rows just match nothing.
            sql = "update user set " + nameColumn + "=? , " +
                    showColumn + "=? , " +
                    profileIdColumn + "=? , " +
                    thumbnailColumn + "=? " +
                    " where id=?";
            SQLiteStatement ss = db.compileStatement(sql);
            // All users are written in one transaction, so a failure on one rolls back the whole
            // batch.
            db.beginTransaction();
            try {
                for (i = 0; i < al.size(); i++) {
                    UserTeamData r = al.get(i);
                    ss.clearBindings();
                    ss.bindString(1, r.name);
                    ss.bindLong(2, (r.enabled) ? 1 : 0);
                    ss.bindLong(3, r.order);
                    if (r.photo != null) {
                        //convert bitmap to byte array for saving
                        byte[] byte_array = compressBitmap(r.photo);
                        ss.bindBlob(4, byte_array);
                    } else {
                        ss.bindNull(4);
                    }
                    ss.bindLong(5, r.id);        //r.id=    user id

                    ss.execute();
                }
                ss.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            archeryDbHelper.close();
        }
    }

    /**
     * convert bitmap to byte [] for saving
     *
     * @param bm bitmap
     * @return byte array
     */
    public static byte[] compressBitmap(Bitmap bm) {
        //convert bitmap to byte array for saving
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] image_stream) {
        // decodeByteArray returns null for bytes it cannot decode, so callers may get a null
        // bitmap.
        Bitmap out = BitmapFactory.decodeByteArray(image_stream, 0, image_stream.length);
        return out;
    }

    /**
     * load user thumbnail by user id.
     * If the user has no thumbnail, load a default image from resource;
     * if there is no such user, return null
     *
     * @param ctx           context
     * @param user_team_row : user data holding the user id
     * @return Bitmap photo
     */
    public static Bitmap loadUserThumbnail(Context ctx, UserTeamData user_team_row) {
        Bitmap photo = null;

        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                // The column is selected as user.thumbnail but looked up as THUMBNAIL; this works
                // because SQLite column names are case-insensitive.
                sSqlQuery = "SELECT user.thumbnail " +
                        " FROM user" +
                        " where id=" + user_team_row.id;
                cursor = db.rawQuery(sSqlQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        int iColId;

                        iColId = cursor.getColumnIndex(thumbnailColumn);
                        byte[] _bytes = cursor.getBlob(iColId);

                        if (_bytes != null) {
                            photo = decodeBitmap(_bytes);
                            Log.d(logTag, "load_user_image: user_id=" + user_team_row.id + ", image size=" + _bytes.length);
                        } else {
                            photo = UserTeamData.loadDefaultPhoto(ctx);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }

        return photo;
    }

    /**
     * load user thumbnail by user id.
     * If the user has no thumbnail, load a default image from resource;
     * if there is no such user, return null
     *
     * @param ctx           context
     * @param user_team_row : user id
     * @return Bitmap photo
     */
    public static Bitmap loadUserThumbnailById(Context ctx, long user_team_row) {
        Bitmap photo = null;

        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                sSqlQuery = "SELECT user.thumbnail " +
                        " FROM user" +
                        " where id=" + user_team_row;
                cursor = db.rawQuery(sSqlQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        int iColId;

                        iColId = cursor.getColumnIndex(thumbnailColumn);
                        byte[] _bytes = cursor.getBlob(iColId);

                        if (_bytes != null) {
                            photo = decodeBitmap(_bytes);
                            Log.d(logTag, "load_user_image: user_id=" + user_team_row + ", image size=" + _bytes.length);
                        } else {
                            photo = UserTeamData.loadDefaultPhoto(ctx);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }

        return photo;
    }

    /**
     * get user name of a certain user id
     *
     * @param ctx context
     * @param id  user id
     * @return user name
     */
    public static String getUserName(Context ctx, long id) {
        String name = "";

        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                sSqlQuery = "SELECT * FROM user where "+idColumn+" = " + id;
                cursor = db.rawQuery(sSqlQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        int iColId;

                        iColId = cursor.getColumnIndex(nameColumn);
                        name = cursor.getString(iColId);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }
        return name;
    }


    /**
     * list users for scoring, sorted by user name.
     *
     * @param ctx                  context
     * @param extra_where_statment extra clause appended after the order by clause
     * @param show_disabledData    true - show all user, false - show only those USER.SHOW=1
     * @return list of users
     */
    public static ArrayList<UserTeamData> listUsers(Context ctx, String extra_where_statment, boolean show_disabledData) {
        ArrayList<UserTeamData> users_list = new ArrayList<>();
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                sSqlQuery = "SELECT user.id,user.name, user.thumbnail, user.show, user.profile_id, " +
                        "profile.name as profilename" +
                        " FROM user inner join profile on user.profile_id=profile.id "+
                        ((show_disabledData)?"":" where SHOW=1 ")+
                        " order by user."+nameColumn+" ASC  "+
                        (extra_where_statment)+" ";
                cursor = db.rawQuery(sSqlQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        int iColId;
                        UserTeamData user_row = new UserTeamData();
                        iColId = cursor.getColumnIndex(idColumn);
                        user_row.id = cursor.getLong(iColId);

                        iColId = cursor.getColumnIndex(nameColumn);
                        user_row.name = cursor.getString(iColId);

                        iColId = cursor.getColumnIndex(showColumn);
                        // Only a SHOW value of exactly 1 counts as enabled.
                        user_row.enabled = (1 == cursor.getInt(iColId));

                        iColId = cursor.getColumnIndex(profileIdColumn);
                        user_row.order = cursor.getLong(iColId);

                        iColId = cursor.getColumnIndex("profilename");
                        user_row.note = cursor.getString(iColId);

                        users_list.add(user_row);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }

        return users_list;
    }

    /**
     *  list users, including photo thumbnails
     * @param ctx   context
     * @param show_disabledData true - show all user, false - show only those USER.SHOW=1
     * @param get_photo_flag if set to true, tha database field will also retrieved together, not good for many users
     *
     * @return list of users
     */
    public static ArrayList<UserTeamData> listUsersWithThumbnails(Context ctx, boolean show_disabledData, boolean get_photo_flag) {
        ArrayList<UserTeamData> users_list = new ArrayList<>();
        SQLiteOpenHelper archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        SQLiteDatabase db = archeryDbHelper.getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                String sSqlQuery;
                sSqlQuery = "SELECT user.id,user.name, user.thumbnail, user.show, user.profile_id, " +
                        "profile.name as profilename" +
                        " FROM user inner join profile on user.profile_id=profile.id "+
                        ((show_disabledData)?"":" where SHOW=1 ")+
                        " order by user."+nameColumn+" ASC ";
                cursor = db.rawQuery(sSqlQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        UserTeamData user_row = new UserTeamData();
                        int iColId;
                        iColId = cursor.getColumnIndex(idColumn);
                        user_row.id = cursor.getLong(iColId);

                        iColId = cursor.getColumnIndex(nameColumn);
                        user_row.name = cursor.getString(iColId);

                        iColId = cursor.getColumnIndex(showColumn);
                        user_row.enabled = (1 == cursor.getInt(iColId));

                        iColId = cursor.getColumnIndex(profileIdColumn);
                        user_row.order = cursor.getLong(iColId);

                        iColId = cursor.getColumnIndex("profilename");
                        user_row.note = cursor.getString(iColId);

                        if (get_photo_flag) {
                            iColId = cursor.getColumnIndex(thumbnailColumn);
                            byte[] _bytes = cursor.getBlob(iColId);
                            // Users with no stored thumbnail keep photo as null here, not the
                            // default image.
                            if (_bytes!=null) {
                                user_row.photo = decodeBitmap(_bytes);
                            }
                        }
                        users_list.add(user_row);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("archeryapp", String.valueOf(e.getMessage()));
            }
            archeryDbHelper.close();
            db.close();
        }

        return users_list;
    }
}
