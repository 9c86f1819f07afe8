/*
 * Holds one leaderboard row: a user's name and photo plus their average score.
 */
package app.leaderboard;

import android.content.Context;

import app.archery.data.UserTable;

import com.norritec.data.UserTeamData;

import java.util.Locale;

public class ArcherAverage {
    UserTeamData team;
    double average;

    public ArcherAverage(Context context, long uid, double av) {
        team = new UserTeamData();
        team.id = uid;
        average = av;

        // input user name & photo
        team.name = UserTable.getUserName(context, uid);
        // The photo is loaded after the name is set, because it is looked up from the team object.
        team.photo = UserTable.loadUserThumbnail(context, team);

        // A null thumbnail gets a default photo so the row always has an image.
        if (team.photo == null) {
            team.photo = UserTeamData.loadDefaultPhoto(context);
        }
    }

    public String formatAverage() {
        // The device locale sets the decimal mark, so 8.46 shows as "8.5", or as "8,5" in comma
        // locales.
        return String.format(Locale.getDefault(), "%.1f", average);
    }

}
