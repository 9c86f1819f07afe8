/*
 * Stores two sort settings in the "pref" shared preferences: a sort method int that is 0 when
 * unset, and an ascending flag that is true when unset. The setters use commit, which writes
 * synchronously on the calling thread.
 */
package app.filebrowser;

import android.content.Context;
import android.content.SharedPreferences;

public class SortPreferences {
    /**
     * Reads the same key that setAscending writes, so the two key strings must stay identical.
     */
    public static boolean isAscending(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("pref", 0);
        return mPrefs.getBoolean("SortingAssending", true);
    }

    /**
     * Get sorting method of file chooser
     *
     * @param context context
     * @return saved sorting method, 0 by default
     */
    public static int getSortingPref(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("pref", 0);
        return mPrefs.getInt("SortingPref", 0);
    }

    public static void setSortingPref(Context context, int sortPref) {
        SharedPreferences mPrefs = context.getSharedPreferences("pref", 0);
        mPrefs.edit().putInt("SortingPref", sortPref).commit();
    }

    public static void setAscending(Context context, boolean isAsc) {
        SharedPreferences mPrefs = context.getSharedPreferences("pref", 0);
        mPrefs.edit().putBoolean("SortingAssending", isAsc).commit();
    }
}
