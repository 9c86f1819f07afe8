/*
 * Builds the whole AlertDialog in setup and only shows it in show, so setup must run first. Both
 * buttons go through report, which hands the listener the trimmed field text along with
 * MessageDialog's positive or negative code.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import app.filebrowser.MessageDialog;
import app.filebrowser.OnDialogResultListener;

/**
 * A message dialog with one text field: setup, show, then setListener; on the positive button the
 * trimmed text is in getText().
 */
public class InputDialog {
    /**
     * Copied from MessageDialog when this class loads, so a result from either class compares
     * equal.
     */
    public static int RESULT_POSITIVE = MessageDialog.RESULT_POSITIVE;
    public static int RESULT_NEGATIVE = MessageDialog.RESULT_NEGATIVE;

    AlertDialog.Builder builder;
    EditText input;
    private OnDialogResultListener listener;

    /**
     * An empty message or a 0 icon leaves that part out.
     */
    public void setup(Context context, Activity activity, String title, String message, String text, String hint,
                      String positiveText, String negativeText, int iconId) {
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // message must not be null, because length() is called on it; an empty string skips
        // setMessage.
        if (message.length() != 0) builder.setMessage(message);
        if (iconId != 0) builder.setIcon(iconId);
        input = new EditText(context);
        input.setSingleLine();
        input.setText(text);
        input.setHint(hint);
        builder.setView(input);
        // The listener is read only at click time, so setListener may be called after show.
        builder.setPositiveButton(positiveText, (dialog, which) -> report(RESULT_POSITIVE));
        builder.setNegativeButton(negativeText, (dialog, which) -> report(RESULT_NEGATIVE));
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public String getText() {
        // Surrounding spaces are dropped: "  Range A " comes back as "Range A".
        return input.getText().toString().trim();
    }

    public void setListener(OnDialogResultListener listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult(getText(), result);
    }
}
