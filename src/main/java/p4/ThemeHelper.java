package p4;

import android.app.Activity;
import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norritec.archery.R;

import app.device.DeviceUtil;

/**
 * Colours a screen's own toolbar (R.id.toolbar, set as its support action bar) for the current
 * light or dark mode, so its title stays readable.
 */
public class ThemeHelper {
    public static void apply(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) return;
        boolean dark = DeviceUtil.isDarkMode(activity);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, dark ? R.color.listview_dark_theme_bg : R.color.blue_lightDark));
        toolbar.setTitleTextColor(Color.WHITE);
    }
}
