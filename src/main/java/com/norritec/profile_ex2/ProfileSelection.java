/*
 * Holds the profile and archers chosen on the settings screen and turns them into the title and
 * body text of its two list rows: row 0 for the profile and row 1 for the archers.
 */
package com.norritec.profile_ex2;

import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

// Tab state: which profile and which archers are currently selected (checked)
public class ProfileSelection {

    final int tabCount = 2; // Profile, Archer
    ProfileData profile = null; // currently selected profile
    ArrayList<UserTeamData> archers = new ArrayList<>(); // all archers with current checked state

    /**
     * Get the tab title for the given tab index.
     *
     * @param context application context for resolving string resources
     * @param tab     zero-based tab index (0 = Profile, 1 = Archers)
     * @return tab title string, or empty string if index is out of range
     */
    public String getTabTitle(Context context,int tab) {
        // An index outside 0 and 1 returns an empty title instead of causing an array error.
        if (tab < 0 || tab >= tabCount) {
            return "";
        }
        String[] s = new String[]{context.getString(R.string.PROFILE), context.getString(R.string.ARCHER)};

        return s[tab];
    }

    /**
     * Get the display text for the given tab index.
     * Profile tab shows the selected profile name and its description.
     * Archers tab shows the names of all checked archers.
     *
     * @param context application context
     * @param tab     zero-based tab index (0 = Profile, 1 = Archers)
     * @return formatted string to display in the ListView
     */
    public String getTabText(Context context, int tab){
        StringBuilder sb=new StringBuilder();

        // Tab 0 needs profile to be set. Any other index, even one out of range, lists the
        // archers: with A and C checked and B not, the text is A then C, each ending in CR LF.
        if (tab==0){
            sb.append(profile.profileName+"\r\n\r\n");
            sb.append(profile.describe(context));
        } else{
            for (int i=0;i<archers.size();i++){
                UserTeamData u = archers.get(i);
                if (u.checked){
                    String s = u.name+"\r\n";
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Get the total number of tabs.
     *
     * @return tab count (2)
     */
    public int getTabCount(){
        return tabCount;
    }

}
