package app.device;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measurements used to decide whether a screen may rotate.
 */
public class ScreenUtil {
    /**
     * The diagonal of the screen in inches, from the display's physical density.
     */
    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
