/*
 * First-run hint of the target screens: a message with a "don't show again" box. Callers run
 * init, show, setListener; OK reports RESULT_POSITIVE, and isChecked tells whether the box was
 * ticked (the callers then stop showing the hint).
 */
package app.archery.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

public class MessageDialog {
    public static final int RESULT_POSITIVE = 0;

    Context context;
    String title;
    CheckBox dontShowBox;
    private ResultCallback listener;

    public void init(Context context, Activity activity, String title) {
        this.context = context;
        this.title = title;
        dontShowBox = new CheckBox(context);
        dontShowBox.setText(context.getString(R.string.DONT_SHOW_AGAIN));
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(context.getString(R.string.score_target_hint))
                .setView(dontShowBox)
                .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onResult("", RESULT_POSITIVE);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return dontShowBox.isChecked();
    }
}
