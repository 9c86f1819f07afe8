package app.archery.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creation helpers for the team and team_member tables, both in "archery.db".
 */
public class TeamTable {
    public static String nameColumn = "NAME";           //column name for team name
    public static String teamIdColumn="TEAM_ID";            //column name for team id, this is the id of team in team_member table
    public static String userIdColumn="USER_ID";            //column name for user id, this id is the user id of a member

    /**
     * create team table if it is not exists
     *
     * @param ctx context
     */
    public static void createTeamTable(Context ctx) {
        ArcheryDbHelper archeryDbHelper;
        SQLiteDatabase db;

        archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            // IF NOT EXISTS makes this safe to call on every start; an existing table keeps its
            // old columns even if NAME is changed here.
            String create_sql = "CREATE TABLE IF NOT EXISTS team(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    nameColumn + " TEXT" +
                    ")";
            archeryDbHelper.execSql(db, create_sql);
            archeryDbHelper.close();
            db.close();
        }
    }

    /**
     * create team member table if it is not exists
     *
     * @param ctx context
     */
    public static void createTeamMemberTable(Context ctx) {
        ArcheryDbHelper archeryDbHelper;
        SQLiteDatabase db;

        archeryDbHelper = new ArcheryDbHelper(ctx, "archery.db", null, 1);
        db = archeryDbHelper.getWritableDatabase();
        if (db != null) {
            // TEAM_ID and USER_ID are plain integers with no foreign key, so nothing stops a
            // member row pointing at a deleted team or user.
            String create_sql = "CREATE TABLE IF NOT EXISTS team_member(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    teamIdColumn+" integer, " +
                    userIdColumn+" integer"+
                    ")";
            archeryDbHelper.execSql(db, create_sql);
            archeryDbHelper.close();
            db.close();
        }
    }

}
