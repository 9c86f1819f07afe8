/*
 * Stores the rating flag and the launch counter in the same "pref" file as AppPrefs, and offers
 * generic int get and set for any key there. clearPrefs empties the whole file, so it also resets
 * every AppPrefs value.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {

    public static  boolean isRated(Context ctx)  {
        SharedPreferences pref =ctx.getSharedPreferences("pref", 0);
        return pref.getBoolean("RateApp", false);
    }

    public static  void setRated(Context ctx, boolean bRate)  {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putBoolean("RateApp", bRate).commit();
    }

    public static  int getLaunchCount(Context ctx)  {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // The default of 1 means that on a fresh install, two calls to shouldShowRateDialog pass
        // before the count reaches 3.
        return pref.getInt("LaunchCount", 1);
    }

    public static  void setLaunchCount(Context ctx, int cnt)  {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putInt("LaunchCount", cnt).commit();
    }

    public static  void clearPrefs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // commit() writes synchronously, so the file is empty by the time this returns.
        pref.edit().clear().commit();
    }

    public static int getIntPref(Context ctx, String key_name, int default_value) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        return pref.getInt(key_name, default_value);
    }

    public static void setIntPref(Context ctx,String key_name, int default_value) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putInt(key_name, default_value).commit();
    }
}
