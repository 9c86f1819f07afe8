/*
 * Shows the theme choices in a single-choice dialog and reports the outcome through the listener.
 * init stores the context, title and starting index and works out the marked row. show builds and
 * displays the dialog, row clicks move checked, and only OK copies checked into selectedIndex.
 * Both buttons call the listener directly, so setListener has to come before a button is pressed.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

/**
 * Single-choice dialog for the theme: 0 light, 1 dark, 2 follow the system (the index that
 * ThemeUtils applies). OK reports POSITIVE_RESULT with the pick in getSelectedIndex, Cancel
 * NEGATIVE_RESULT and leaves it unchanged.
 */
public class ThemeDialog {
    public static final int POSITIVE_RESULT = 0;
    public static final int NEGATIVE_RESULT = 1;
    protected Context context;
    String title;
    int selectedIndex;
    /**
     * The row currently marked in the dialog; it becomes the result only on OK.
     */
    int checked;
    private ResultCallback listener;

    public void init(Context context, Activity activity, String title, int selectedIndex) {
        this.context = context;
        this.title = title;
        this.selectedIndex = selectedIndex;
        // -1 (never chosen) follows the system, the last choice
        checked = selectedIndex >= 0 ? selectedIndex : choices().length - 1;
    }

    protected String[] choices() {
        return new String[]{context.getString(R.string.theme_light), context.getString(R.string.theme_dark),
                context.getString(R.string.theme_system)};
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(choices(), checked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checked = which;
            }
        });
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = checked;
                listener.onResult("", POSITIVE_RESULT);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves selectedIndex at its init value, but checked keeps the last click,
                // so that row is marked again if show is called once more.
                listener.onResult("", NEGATIVE_RESULT);
            }
        });
        // Back and outside touches do not close the dialog, so it ends only through OK or Cancel.
        builder.setCancelable(false);
        builder.create().show();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
