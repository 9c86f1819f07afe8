/*
 * Shows an alert with the given message and two buttons. The positive button opens the system
 * details screen for this app, identified by its package name in a package: URI; the negative
 * button only closes the dialog.
 */
package app.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norritec.archery.R;

public class SettingsDialog {
    public static void showSettingsDialog(Context ctx, Activity activity, int message_id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(ctx.getString(message_id));
        builder.setPositiveButton(ctx.getString(R.string.SETTING), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The dialog is cancelled before the settings screen is started.
                dialog.cancel();

                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                //open app details settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                // NEW_TASK lets the settings screen start as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        //not now
        builder.setNegativeButton(ctx.getResources().getString(R.string.NOT_NOW), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //cancel
                dialog.cancel();

            }
        });

        // Back presses and outside touches do not dismiss the dialog, so one of the two buttons
        // must be chosen.
        builder.setCancelable(false);
        builder.create().show();
    }
}
