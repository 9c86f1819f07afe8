package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class DeviceUtil {

    public static boolean isDarkMode(Activity activity) {
        boolean b = false;
        // An undefined night mode falls through as light (false).
        int currentNightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("archeryapp", "DarkHelper : ligh mode");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("archeryapp", "DarkHelper : dark mode");
                b = true;
                break;
        }
        return b;
    }

    /**
     * Not is dark mode
     * @return  True : light mode, False : dark mode
     */
    public static boolean isLightMode(Activity activity) {
        return !isDarkMode(activity);
    }

    /**
     * Invert color if in dark mode, otherwise return the original color
     */
    public static int invertIfDarkMode(Activity activity, int color) {
        if (isLightMode(activity)) return color;

        // Inverts each RGB channel and forces full opacity, dropping the source alpha. Example:
        // 0x80123456 becomes 0xFFEDCBA9.
        return (0xFF << 24) | (0x00FFFFFF - (color & 0x00FFFFFF));
    }

    /** Display density: pixels per dp. */
    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * density(context));
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / density(context));
    }

    /**
     * Tablets (7 inches and more) show the background through the profile panels.
     */
    public static boolean isTablet(Activity activity) {
        return ScreenUtil.getScreenInches(activity) >= 7.0;
    }

    /** The same as isTablet; the score and profile screens ask under this name. */
    public static boolean useTransparentBackground(Activity activity) {
        return isTablet(activity);
    }
}
