/*
 * Shows a modal AlertDialog with one text field for a memo and reports OK or Cancel through a
 * ResultCallback. Call init first, then setAdapter, then show, because show uses the builder and
 * EditText made in init and the callback set in setAdapter. After OK the trimmed text is in the
 * public memo field. The callback itself only gets an empty string and a result code.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norritec.archery.R;

/**
 * Dialog for entering a memo
 * can select if a memo is needed or not
 */
public class MemoDialog {
    public String memo;
    boolean memoRequired;
    Context context;
    Activity activity;
    String title;
    View view;
    EditText memoEdit;

    /**
     * resultOk is never assigned, so it holds Java's default 0, distinct from resultCancel's 1.
     * Both are static, and DistanceXringDialog reports with them too.
     */
    public static int resultOk;
    public static int resultCancel = 1;

    AlertDialog.Builder builder;
    private ResultCallback adapter;


    /**
     * Init all objects for the memo dialog
     *
     * @param memoReq  memo is mandatory or not?
     **/
    public void init(Context context, Activity activity, String title, String memo,
                     boolean memoReq) {
        // The incoming memo is what populateMemo puts into the text field when show runs.
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.memo = memo;
        this.memoRequired = memoReq;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Inflate layout
        view = activity.getLayoutInflater().inflate(R.layout.dialog_memo, null);
        builder.setView(view);

        // setup gui
        memoEdit = (EditText) view.findViewById(R.id.et_memo);
    }

    /**
     * Shows the dialog and reports OK or cancel to the callback.
     */
    public void show() {
        // move data to GUI
        populateMemo();

        // An empty listener is set here so the button exists. Its real handler is attached after
        // show, which keeps the dialog from closing on every click.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // Non-cancelable, so the back key and outside touches do nothing; only the two buttons end
        // the dialog.
        dialog.setCancelable(false);
        dialog.show();

        // Replacing the button's View listener after show() drops the default dismiss-on-click.
        // The early return below can therefore keep the dialog open while a required memo is
        // empty, and whitespace-only text counts as empty after trim.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memo = memoEdit.getText().toString().trim();


                if (memoRequired) { // memo cant be empty
                    if (memo.length() == 0)
                        return;
                }

                // move data from gui to app
                dialog.dismiss();
                adapter.onResult("", resultOk);
            }
        });

        // This override replaces the builder's negative listener, so arg0.cancel() above is not
        // reached once the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                adapter.onResult("", resultCancel);
            }
        });
    }

    public void populateMemo() {
        memoEdit.setText(memo);
    }

    public void setAdapter(ResultCallback adapter) {
        this.adapter = adapter;
    }
}
