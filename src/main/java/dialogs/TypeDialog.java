/*
 * Builds a two-item single-choice dialog, indoor or outdoor, and setup must run before show. The
 * choice is tracked as the user taps, and the listener is told only which button closed the
 * dialog, so the caller reads getSelectedType afterwards.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

/**
 * Single choice of the profile type: 0 is indoor, 1 outdoor (ProfileData.environment).
 */
public class TypeDialog {
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;

    AlertDialog.Builder builder;
    int selectedType;
    private ResultCallback listener;

    /**
     * Any environment other than 0 counts as outdoor.
     */
    public void setup(Context context, Activity activity, String title, int environment) {
        selectedType = (environment == 0) ? 0 : 1;
        String[] types = {context.getString(R.string.INDOOR), context.getString(R.string.OUTDOOR)};
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // which is the tapped row, 0 for indoor or 1 for outdoor, so selectedType stays in that
        // range.
        builder.setSingleChoiceItems(types, selectedType, (dialog, which) -> selectedType = which);
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> report(RESULT_OK));
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_CANCEL));
        // Not cancelable, so the dialog ends only with OK or Cancel.
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult("", result);
    }
}
