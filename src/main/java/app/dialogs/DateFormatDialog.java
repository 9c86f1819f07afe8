package app.dialogs;

import android.app.Activity;
import android.content.Context;

import com.norritec.archery.R;

import app.settings.ThemeDialog;

/**
 * Single-choice dialog for the date format: 0 ISO 8601, 1 the locale's format. It works as the
 * theme dialog does; OK reports defaultSelection.
 */
public class DateFormatDialog extends ThemeDialog {
    public static final int defaultSelection = POSITIVE_RESULT;

    public void setup(Context context, Activity activity, String title, int selectedIndex) {
        init(context, activity, title, selectedIndex);
    }

    @Override
    protected String[] choices() {
        return new String[]{context.getString(R.string.DATEFORMAT_ISO8601), context.getString(R.string.LOCAL_DATEFORMAT)};
    }
}
