package session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;

import app.device.FileUtils;
import app.nav.NavigationHelper;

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
                    NavigationHelper.rateApp(activity);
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
}
