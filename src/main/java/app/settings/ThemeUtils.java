/*
 * Maps the stored theme index to an AppCompat night mode and to its display name. Any index other
 * than 0 or 1, including -1, falls through to follow-the-system in both methods.
 */
package app.settings;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.norritec.archery.R;

/**
 * Theme choices: 0 light, 1 dark, 2 follow the system (API 29 and later); -1, never chosen,
 * follows the system.
 */
public class ThemeUtils {
    public static void applyTheme(int themeIndex) {
        int mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        if (themeIndex == 0) mode = AppCompatDelegate.MODE_NIGHT_NO;
        if (themeIndex == 1) mode = AppCompatDelegate.MODE_NIGHT_YES;
        // The mode is set as the default for the whole app, not for one activity.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static String getThemeName(Context context, int themeIndex) {
        if (themeIndex == 0) return context.getString(R.string.theme_light);
        if (themeIndex == 1) return context.getString(R.string.theme_dark);
        return context.getString(R.string.theme_system);
    }
}
