/*
 * Picks the score of one arrow, for the arrow box at the index given to init. The list follows
 * the keypad type of Myapp: the ASA keypad (5) offers 14, 12, 10, 8, 5, M; every other keypad
 * X, 10 .. 1, M. getScore returns the pick: X as -10 (callers turn any negative into the
 * target's X value), M as 0. Callers run init, show, setListener; a pick reports RESULT_OK,
 * Cancel reports RESULT_CANCEL.
 */
package app.archery.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

public class ScoreInputDialog {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    Context context;
    String title;
    int index;
    String[] labels;
    int[] values;
    int score = -1;
    private ResultCallback listener;

    public void init(Context context, Activity activity, String title, int index) {
        this.context = context;
        this.title = title;
        this.index = index;
        if (((Myapp) context.getApplicationContext()).fitaKeypad == 5) {
            labels = new String[]{"14", "12", "10", "8", "5", "M"};
            values = new int[]{14, 12, 10, 8, 5, 0};
        } else {
            labels = new String[]{"X", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "M"};
            values = new int[]{-10, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0};
        }
    }

    /** Same as init; the history editor names it so. */
    public void setup(Context context, Activity activity, String title, int index) {
        init(context, activity, title, index);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title + " #" + (index + 1));
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                score = values[which];
                if (listener != null) listener.onResult("", RESULT_OK);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onResult("", RESULT_CANCEL);
            }
        });
        builder.create().show();
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public int getScore() {
        return score;
    }
}
