/*
 * Lets the archer pick the keypad type used to enter scores: 0 full (X,10..1), 1 "9,7,5,3,1",
 * 2 "X,5,4,3,2,1", 3 "6,5,4,3,2,1", 4 the "1 ~ 99" spinners, 5 the ASA "14,12,10,8,5" keypad.
 * Callers run init, show, setListener; OK reports instanceCount with the pick in selectedKeypad,
 * Cancel reports RESULT_CANCEL and leaves selectedKeypad unchanged.
 */
package app.archery.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

public class KeypadDialog {
    /** Result code of OK (0, as the other dialogs of the app report OK). */
    public static final int instanceCount = 0;
    public static final int RESULT_CANCEL = 1;
    /** Labels in keypad-type order, as the preferences list shows them. */
    static final String[] KEYPAD_LABELS = {"X,10,9,8,7,6,5,4,3,2,1", "9,7,5,3,1", "X,5,4,3,2,1",
            "6,5,4,3,2,1", "1 ~ 99", "14,12,10,8,5"};

    public int selectedKeypad;
    int checked;
    Context context;
    String title;
    private ResultCallback listener;

    public void init(Context context, Activity activity, String title, int currentKeypad) {
        this.context = context;
        this.title = title;
        this.selectedKeypad = currentKeypad;
        this.checked = currentKeypad;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(KEYPAD_LABELS, checked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checked = which;
            }
        });
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checked >= 0) selectedKeypad = checked;
                if (listener != null) listener.onResult("", instanceCount);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onResult("", RESULT_CANCEL);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
