package session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norritec.archery.R;

import app.device.FileUtils;
import app.device.RatePrefs;

/**
 * Runs when a session starts (a new game, or the history screen opens): counts the start and, on
 * every third one while the app is not rated, asks the user to rate it (FileUtils keeps the count).
 */
public class SessionStarter {

    /**
     * onDone, when given, runs once the prompt is answered, or at once when no prompt is shown.
     */
    public static void start(Context context, Activity activity, Runnable onDone) {
        if (!FileUtils.shouldShowRateDialog(context)) {
            if (onDone != null) onDone.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(context.getString(R.string.rate_prompt))
                .setPositiveButton(context.getString(R.string.rate_us), (dialog, which) -> {
                    rate(activity);
                    if (onDone != null) onDone.run();
                })
                .setNegativeButton(context.getString(R.string.NOT_NOW), (dialog, which) -> {
                    FileUtils.onRateDialogCancel(context);
                    if (onDone != null) onDone.run();
                })
                .setCancelable(false)
                .show();
    }

    /** The older profile screen's name for start. */
    public static void prepareNewGame(Context context, Activity activity, Runnable onDone) {
        start(context, activity, onDone);
    }

    /**
     * Opens the store page, as the About screen's rate item does; the app counts as rated even when
     * no store app answers.
     */
    static void rate(Activity activity) {
        RatePrefs.setRated(activity, true);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY))
                    .setPositiveButton(activity.getString(R.string.OK), null).show();
        }
    }
}
