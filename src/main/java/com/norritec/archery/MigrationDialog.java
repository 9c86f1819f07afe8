/*
 * Shows a non-cancelable message dialog with a "don't show again" checkbox and reports which
 * button was pressed to a ResultCallback. Callers call init to build the view and builder, then
 * setListener to register the callback, then show. Subclasses may override onPrepare to adjust
 * fields just before the dialog is created. The checkbox state is copied into dontShowAgain only
 * when OK is pressed.
 */
package com.norritec.archery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialogs2.ResultCallback;

public class MigrationDialog {
    View view;
    String title;
    AlertDialog.Builder builder;
    Activity activity;
    Context context;
    public boolean dontShowAgain;
    CheckBox dontShowCheckBox;
    private ResultCallback listener;
    TextView messageView;
    /**
     * Result codes passed to the listener; the shown code sends only RESULT_POSITIVE and
     * RESULT_NEGATIVE.
     */
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_DISMISS = 2;
    public static int RESULT_NEGATIVE = 1;

    /**
     * Must call before show
     */
    public void init(Context c, Activity a, String title) {
        this.context = c;
        this.activity = a;
        this.title = title;
        builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        LayoutInflater inflater = a.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_migration, null);
        builder.setView(view);

        messageView = (TextView) view.findViewById(R.id.tv_msg);
        dontShowCheckBox = (CheckBox) view.findViewById(R.id.cb_notshow);
        messageView.setText(c.getString(R.string.MIGRATION_THANKS));
        dontShowCheckBox.setText(c.getString(R.string.DONT_SHOW_AGAIN));
    }

    /**
     * Override to set fields before show a dialog
     */
    public void onPrepare() {

    }


    public void show() {
        onPrepare();

        // The builder listeners are set so that both buttons exist on the dialog; their click
        // behavior is replaced below once the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // Back presses and outside touches do not close the dialog, so it ends only through the
        // two buttons.
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the buttons only after show, so these listeners must be attached after
        // it. The listener must already be set, since both handlers call it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontShowAgain = dontShowCheckBox.isChecked();
                dialog.dismiss();
                listener.onResult("", RESULT_POSITIVE);
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", RESULT_NEGATIVE);
            }
        });
    }


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

}
