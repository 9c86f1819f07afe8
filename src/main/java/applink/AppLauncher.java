package applink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import sectionlist.StringIds;

/**
 * Opens an app's store page (a market:// link) as Activity_moreapp does; without a store app a
 * toast says so.
 */
public class AppLauncher {
    public static void open(Context context, String detail) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(StringIds.ACTIVITY_NOT_FOUND), Toast.LENGTH_LONG).show();
        }
    }
}
