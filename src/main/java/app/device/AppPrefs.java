/*
 * Reads and writes a few app settings in the private shared-preferences file named "pref".
 * RatePrefs uses the same file, so keys in both classes share one namespace. Each call fetches the
 * preferences again, and each setter writes synchronously with commit(), so the value is stored by
 * the time the setter returns. setUseCurrentProfile and setTargetMainWarning read the stored value
 * first and skip the write when it already matches.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPrefs {

    public static  long getProfileId(Context ctx) {
        SharedPreferences pref =ctx.getSharedPreferences("pref", 0);
        // -1 comes back until setProfileId has stored something, so callers must read -1 as "no
        // profile chosen".
        return pref.getLong("ProfileID", -1);
    }

    public static  boolean  isUseCurrentProfile(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // Defaults to true, so the current profile counts as in use until
        // setUseCurrentProfile(false) is called.
        return pref.getBoolean("UseCurrentProfile", true);
    }

    public static boolean isDontShowAgain(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        return pref.getBoolean("bDontShowAgain", false);
    }


    public static void setProfileId(Context ctx, long profileid) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putLong("ProfileID", profileid).commit();
    }

    public static void setUseCurrentProfile(Context ctx, boolean bUseCurrent)
    {
        // The comparison includes the default of true, so setting true on a fresh install writes
        // nothing and the key stays absent.
        boolean bUseCurrent_pref = isUseCurrentProfile(ctx); //read old SP value

        if (bUseCurrent_pref == bUseCurrent) {
            Log.v("archeryapp",  "Pref_Archery:Set_Use_current_profile --> no change");
            return;
        }
        Log.v("archeryapp",  "Pref_Archery:Set_Use_current_profile --> CHANGE (" + (bUseCurrent?"1":"0") +")");

        SharedPreferences pref =ctx.getSharedPreferences("pref",0);
        pref.edit().putBoolean("UseCurrentProfile",bUseCurrent).commit();
    }


    public static void setDontShowAgain(Context ctx, boolean dontshowagain) {
        SharedPreferences pref =ctx.getSharedPreferences("pref",0);
        pref.edit().putBoolean("bDontShowAgain",dontshowagain).commit();
    }




    public static int getAppInfo(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // 0 is returned while no value has been stored.
        return pref.getInt("app_info", 0);
    }


    public static boolean isTargetMainWarning(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        // Both warning flags default to true, so the warnings count as enabled until they are
        // explicitly turned off.
        return  pref.getBoolean("get_target_main_warning", true);
    }

    public static boolean isFilterOnWarning(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        return pref.getBoolean("bshowfilteron_warn", true);
    }

    public static void setAppInfo(Context ctx, int info) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putInt("app_info", info).commit();
    }

    public static void setFilterOnWarning(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);
        pref.edit().putBoolean("bshowfilteron_warn", b).commit();
    }

    public static void setTargetMainWarning(Context ctx, boolean bNew) {
        // As in setUseCurrentProfile, a value equal to the stored one or to the default of true
        // causes no write.
        boolean bShow_prev = isTargetMainWarning(ctx);

        if (bShow_prev == bNew) {
            Log.v("archeryapp",  "Pref_Archery:set_target_main_warning_show --> no change");
            return;
        }
        Log.v("archeryapp", "Pref_Archery:set_target_main_warning_show --> CHANGE (" + (bNew?"1":"0")  +")");
        SharedPreferences pref =ctx.getSharedPreferences("pref",0);
        pref.edit().putBoolean("get_target_main_warning",bNew).commit();
    }


}
