/*
 * Shows a confirmation dialog for moving an archer's history records to another archer, and
 * reports the choice through a ResultCallback. The caller must call initialize first, which builds
 * the dialog and finds its views, then setListener, then showDialog. showDialog calls populate to
 * fill the message and two archer spinners from the same list, then shows the dialog and replaces
 * the button handlers. The left spinner is locked to the source archer, so only the right spinner
 * picks the target.
 */
package com.norritec.Activity.history_cursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norritec.archery.R;
import archery.export.UserSpinnerAdapter;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

public class TransferHistoryDialog {
    public static int dialogState;
    Activity activity;
    Context context;
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    String title;
    TextView messageView;
    UserSpinnerAdapter leftAdapter, rightAdapter;
    Spinner leftSpinner, rightSpinner;
    int historyCount;
    int archerIndex;
    ArrayList<UserTeamData> archers;
    private ResultCallback listener;

    public TransferHistoryDialog() {

    }

    /**
     * Stores the inputs for populate and the click handlers; index is the source archer's position
     * in arch.
     */
    public void initialize(Context context1, Activity a, String t, int c, int index, ArrayList<UserTeamData> arch) {
        context = context1;
        activity = a;
        title = t;
        historyCount = c;
        archerIndex = index;
        archers = arch;
        dialogBuilder = new AlertDialog.Builder(context1);
        dialogBuilder.setTitle(t);
        dialogView = a.getLayoutInflater().inflate(R.layout.dialog_transfer_hist, null);
        dialogBuilder.setView(dialogView);

        messageView = dialogView.findViewById(R.id.tv_msg);
        leftSpinner = dialogView.findViewById(R.id.spinner_user1);
        rightSpinner = dialogView.findViewById(R.id.spinner_user2);
    }

    /**
     * Both handlers call listener, so setListener must have run before any button is pressed.
     */
    public void showDialog() {
        populate();
        // The real handler is attached after show() so the dialog can stay open on error
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });


        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        // After show(), this handler replaces the builder's, and the dialog closes only when the
        // code dismisses it.
        Button positiveButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int rightIndex = rightSpinner.getSelectedItemPosition();
                // Compares archer ids, not spinner positions; for example, with archerIndex 2 and
                // right position 2 the ids match, a toast appears and the dialog stays open.
                if (archers.get(archerIndex).id == archers.get(rightIndex).id) {
                    Toast.makeText(context, context.getString(R.string.SAME_ARCHER_ERR), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();


                    // The result text is always empty; callers only get the ok or cancel code.
                    listener.onResult("", MemoDialog.resultOk);
                }
            }
        });
        Button negativeButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Replaces the builder's cancel handler so that closing also reports resultCancel to the
        // listener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", MemoDialog.resultCancel);
            }
        });

    }

    public void populate() {
        // The format string receives historyCount as its single argument.
        String msg = String.format(context.getString(R.string.TRAN_HISTORY_PARA), historyCount);
        messageView.setText(msg);

        leftAdapter = new UserSpinnerAdapter(context, 0, archers);
        leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leftSpinner.setAdapter(leftAdapter);

        rightAdapter = new UserSpinnerAdapter(context, 0, archers);
        rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rightSpinner.setAdapter(rightAdapter);

        // The left spinner shows the source archer and is disabled so it can't change; the right
        // spinner starts at the first archer.
        leftSpinner.setSelection(archerIndex);
        rightSpinner.setSelection(0);
        leftSpinner.setEnabled(false);

    }

    public void setListener(ResultCallback listener1) {
        listener = listener1;
    }
}
