/*
 * Collects a positive number of seconds. init stores the starting value and builds the numeric
 * field, and show wraps that field in a new non-cancelable dialog and opens it. The OK and Cancel
 * handlers report through the listener, which must be set with setOnResultListener before a button
 * is pressed. After BUTTON_OK the caller reads getValue.
 */
package f4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.norritec.archery.R;

/**
 * Asks for the countdown length in seconds. OK with a whole number above 0 reports BUTTON_OK and
 * getValue gives it; anything else reports BUTTON_CANCEL and getValue keeps the passed value.
 */
public class CountdownDialog {
    public static final int BUTTON_OK = 0;
    public static final int BUTTON_CANCEL = 1;
    Context context;
    String title;
    int value;
    EditText input;
    private OnCountdownListener listener;

    public void init(Context context, Activity activity, String title, int sec) {
        this.context = context;
        this.title = title;
        this.value = sec;
        input = new EditText(context);
        // TYPE_CLASS_NUMBER without the signed or decimal flags keeps the keyboard to digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(sec));
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int sec;
                try {
                    sec = Integer.parseInt(input.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Empty or too-long text becomes 0, which the next line treats as cancel: "90"
                    // sets value to 90, while "0" or "" keeps the old value.
                    sec = 0;
                }
                if (sec > 0) value = sec;
                listener.onResult("", sec > 0 ? BUTTON_OK : BUTTON_CANCEL);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult("", BUTTON_CANCEL);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public int getValue() {
        return value;
    }

    public void setOnResultListener(OnCountdownListener listener) {
        this.listener = listener;
    }
}
