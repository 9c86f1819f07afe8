/*
 * Reports whether the activity's configuration is in night mode; only UI_MODE_NIGHT_YES returns
 * true, so an undefined night setting counts as light.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

public class DarkModeHelper {
    public static boolean isDarkMode(Activity activity) {
        boolean result = false;
        // The mask keeps only the night bits, because uiMode also carries the UI mode type.
        switch (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("fm", "DarkHelper : dark mode");
                result = true;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                // No Dark Theme
                Log.d("fm", "DarkHelper : ligh mode");
                break;
        }
        return result;
    }
}
