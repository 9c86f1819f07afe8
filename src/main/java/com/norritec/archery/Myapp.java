/*
 * Holds application-wide state shared by the app's screens: preference values read from and
 * written to the "pref" SharedPreferences file, screen state copied to and from a Bundle, paths
 * under the internal files directory, and the purchased edition. onCreate sets empty paths,
 * applies the stored locale and theme when they are set, creates a default SummaryData and calls
 * FileChecks.ensureFolder for the share folders. Activities reach it through getApplicationContext
 * and call loadPreferences/savePreferences and saveState/restoreState themselves.
 */
package com.norritec.archery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.norritec.data.SummaryData;
import com.norritec.inapp.DemoData;
import com.norritec.preferences.PreferenceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.device.FileChecks;
import app.settings.ThemeUtils;

public class Myapp extends Application {
    Context context = this;
    /* Default pathname */
    String defaultPathname;
    /* Project Folder */
    String projectFolder;
    /* Summary setting */
    public SummaryData setting;
    /* History filter on/off */
    public boolean historyFilter = false;
    /* History screen checkbox states */

    public boolean[] historyChecked;
    /* FITA keypad type (0..3) */
    public int fitaKeypad;
    /* Arrows per end, default 6 */
    public int arrowPerEnd;
    /* Arrows-per-end free mode */
    public boolean arrowPerEndFreeMode;
    /* developer mode */
    public boolean developerMode;

    /**
     * Purchased level, read by isLite/isPro/isUltra as 0 lite, 1 pro and 2 ultra. It is set only
     * by updateEdition, so it stays 0 until that runs.
     */
    private int edition;

    final String[] skus = {"sku_archery_lite_to_pro", "sku_archery_lite_to_ultra", "sku_archery_pro_to_ultra"};


    /**
     * Reports whether the system returned a vibrator service object and the device can vibrate.
     */
    public boolean hasVibrator(Context c) {
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) return true;
        return false;
    }

    public void loadPreferences(Activity a, Context c) {
        // Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to the defaults below; for
        // example, an unset ARROW_PER_END gives 6, and free mode defaults to true.
        SharedPreferences sharedPref = a.getSharedPreferences("pref", 0);
        historyFilter = sharedPref.getBoolean("HistoryFilter", false);
        fitaKeypad = sharedPref.getInt("FITA_keypad", 0);
        Log.v("archeryapp", "History loaded = " + (historyFilter ? "on" : "off"));
        arrowPerEnd = sharedPref.getInt("ARROW_PER_END", 6);
        arrowPerEndFreeMode = sharedPref.getBoolean("ARROW_PER_END_FREE_MODE", true);
        developerMode = sharedPref.getBoolean("bDeveloperMode", false);
    }

    public void restoreState(Bundle savedInstanceState) {
        Log.v("archeryapp", "Restore myapp from bundle");
        // Keys must match those written by saveState. historyChecked may come back null, which
        // countHistoryChecked treats as zero checked.
        defaultPathname = savedInstanceState.getString("strDefaultPathname");
        projectFolder = savedInstanceState.getString("strProjectFolder");
        setting = savedInstanceState.getParcelable("setting");
        historyFilter = savedInstanceState.getBoolean("bHistoryFilter");
        historyChecked = savedInstanceState.getBooleanArray("historyCheckBoxArray");
    }


    public void savePreferences(Activity a, Context c) {
        SharedPreferences sharedPref = a.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        // Arrow-per-end values are not written here; saveArrowPreferences stores them separately.
        // commit writes synchronously before returning.
        editor.putBoolean("HistoryFilter", historyFilter);
        editor.putInt("FITA_keypad", fitaKeypad);
        editor.putBoolean("bDeveloperMode", developerMode);
        editor.commit();
        Log.v("archeryapp", "History saved = " + (historyFilter ? "on" : "off"));
    }

    public void saveArrowPreferences(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ARROW_PER_END_FREE_MODE", arrowPerEndFreeMode);
        editor.putInt("ARROW_PER_END", arrowPerEnd);
        editor.commit();
    }

    public String getAppTitle(Context c) {
        String suffix = "";
        // Ultra is tested second, so its suffix wins. Since edition holds one value, only one
        // branch matches: edition 2 gives app_name + " Ultra", and edition 0 gives app_name alone.
        if (isPro()) {
            suffix = " Pro";
        }
        if (isUltra()) {
            suffix = " Ultra";
        }
        String title = c.getString(R.string.app_name) + suffix;
        return title;
    }

    /**
     * get temp folder path.
     *
     * @param c context
     */
    public String getSharePath(Context c) {
        // Ignores c and returns the same path as getShareTempFolder.
        return getTempSharePath();
    }

    public String getShareFolder() {
        return getFilesPath() + "/share";
    }

    public String getShareTempFolder() {
        return getFilesPath() + "/share" + "/temp";
    }

    public String getShareFolderPath() {
        return getShareFolder();
    }

    public String getTempSharePath() {
        return getFilesPath() + "/share" + "/temp";
    }

    public int countHistoryChecked() {
        if (historyChecked == null) return 0;
        int result = 0;
        // Counts the true entries; for example, {true, false, true} gives 2.
        for (int i = 0; i < historyChecked.length; i++) {
            if (historyChecked[i]) {
                result++;
            }
        }
        return result;
    }

    /**********************************************************************************************
     * Billing section
     *********************************************************************************************/

    public String[] getSkus() {
        return this.skus;
    }

    /* Get internal files directory path */
    public String getFilesPath() {
        File directory = context.getFilesDir();
        // When the files directory is unavailable, the empty string is returned, so the derived
        // paths become "/share" and "/share/temp".
        if (null == directory) return "";
        String dir = directory.getAbsolutePath();
        return dir;
    }

    public boolean isLiteFromPrefs() {
        PreferenceData pref = new PreferenceData(context);
        int datefmt = pref.dateFormat;
        // Lite is reported when the stored dateFormat value is 0.
        boolean bLite = (datefmt == 0);
        return bLite;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        defaultPathname = "";
        projectFolder = "";

        // Logs every locale the runtime offers, one line each.
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale loc : locales) {
            Log.d("archeryapp", "DisplayName=" + loc.getDisplayName() + ", Language=" + loc.getLanguage() + ", country=" + loc.getCountry() + ", locale_value='" + loc.toString() + "'");
        }

        PreferenceData pref = new PreferenceData(context);
        // applyLocale runs only when the stored locale index is not 8.
        if (pref.getLocaleIndex() != 8)
        {
            pref.applyLocale(context);
        }
        // The theme chosen in the preferences (-1: never chosen).
        if (pref.themeIndex >= 0) ThemeUtils.applyTheme(pref.themeIndex);

        historyChecked = null;
        // Screens that edit a stored session (history) fill this in before a new game has set it.
        setting = new SummaryData(context);

        /* create folder */
        FileChecks.ensureFolder(this.getShareFolder());
        // The share folder is requested before its temp subfolder, which lives inside it.
        FileChecks.ensureFolder(this.getShareTempFolder());

    }

    public boolean isKeypadValid() {
        // Accepts only keypad types 0 through 3.
        return (this.fitaKeypad == 0) || (this.fitaKeypad == 1) || (this.fitaKeypad == 2) || (this.fitaKeypad == 3);
    }

    public boolean isLite() {
        return (edition == 0);
    }

    public boolean isPro() {
        return (edition == 1);
    }

    public boolean isUltra() {
        return (edition == 2);
    }


    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("strDefaultPathname", defaultPathname);
        savedInstanceState.putString("strProjectFolder", projectFolder);
        savedInstanceState.putParcelable("setting", setting);
        savedInstanceState.putBoolean("bHistoryFilter", historyFilter);
        // A null historyChecked is stored as null and is restored the same way.
        savedInstanceState.putBooleanArray("historyCheckBoxArray", historyChecked);
    }


    /**
     * Update paid edition from demodata
     */
    public void updateEdition(ArrayList<DemoData> db) {
        // Only results 0, 1 and 2 make isLite, isPro or isUltra true.
        edition = DemoData.getPurchasedLevel(db);
        // Mirrors the edition into a static flag, so code outside this Application can read the
        // same level.
        com.norritec.db.VersionFlags.edition = edition;
    }

    public String getDefaultPath() {
        return defaultPathname;
    }
}
