/*
 * Static helpers, each of which starts one screen or external action from a given Context. The
 * file manager and more-apps screens receive their settings as Bundle extras. rateApp opens the
 * store page for this package and falls back to a message dialog when no app can handle it.
 * shareApp sends a plain-text recommendation through the system chooser.
 */
package app.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norritec.Activity_aboutEx.Activity_aboutEx;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import app.filebrowser.DialogHelper;

import app.device.RatePrefs;

public class NavigationHelper {

    // ===== PUBLIC: call any of these =====
    public static void openAbout(Context c) {
        c.startActivity(new Intent(c, Activity_aboutEx.class));
    }

    /**
     * The activity's application must be a Myapp, because it is cast to read the share folder used
     * as the starting path.
     */
    public static void openFileManager(Context c, Activity act) {
        Intent intent = new Intent(c, fileManager_activity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("TYPE", 0);
        bundle.putString("FILTER", "*.*");
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", c.getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        bundle.putString("DEF_FILE_OR_PATH",
                ((Myapp)act.getApplication()).getShareFolder());
        bundle.putInt("FLAG", 1);
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    /**
     * Starts the same activity as openAbout.
     */
    public static void openAboutEx(Context c) {
        c.startActivity(new Intent(c, Activity_aboutEx.class));
    }

    public static void openMoreApps(Context c) {
        Intent intent = new Intent(c, Activity_moreapp.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EN_APP", true);
        bundle.putString("TITLE", c.getString(R.string.MOREAPP_DEVELOPER));
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    public static void rateApp(Context c) {
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The rated flag is stored before the launch, so it stays set even when no store app
            // is found.
            RatePrefs.setRated(c, true);
            c.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showButtonDialog(c, c.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
        }
    }

    public static void shareApp(Context c) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The text holds the app name and a store link built from this package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "I would like to recommend you an application \"" +
                        c.getString(R.string.app_name) + "\"" +
                        "\r\n https://play.google.com/store/apps/details?id=" + c.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, c.getString(R.string.app_name));
        sendIntent.setType("text/plain");
        c.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Accepts a Context and does nothing with it.
     */
    public static void noOp(Context c) {
        // do nothing
    }
}
