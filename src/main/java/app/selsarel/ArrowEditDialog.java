/*
 * Edits an arrow's name and memo in a non-cancelable dialog prefilled from the given arrow, and
 * reports OK or Cancel as MemoDialog.resultOk or resultCancel. On OK the trimmed texts go into a
 * separate ArrowData together with the original rowId, so the passed arrow is never changed. The
 * caller gets the edit through getArrowData and the list index through getPosition, which the
 * dialog only stores.
 */
package app.selsarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

import com.norritec.archery.R;
import com.norritec.data.ArrowData;

/**
 * Edit dialog for one arrow; call init, then setOnResultListener, then show, or show and its button
 * handlers have nothing to work on.
 */
public class ArrowEditDialog {
    static public int lastSelected;
    Activity activity;
    Context context;
    String name;
    ArrowData arrow;
    int position;
    AlertDialog.Builder builder;
    View dialogView;
    ArrowData result;
    EditText nameEdit;
    EditText descEdit;
    private ResultCallback listener;

    public ArrowEditDialog(){

    }

    public void init(Context context, Activity activity, String name, ArrowData arrow, int position)
    {
        this.context = context;
        this.activity = activity;
        this.name = name;
        this.arrow = arrow;
        this.position = position;
        // A fresh result is made on each init; it keeps its default field values until OK is
        // accepted, including after Cancel.
        result = new ArrowData();

        builder = new AlertDialog.Builder(context);
        builder.setTitle(name);

        // Inflated without a parent; the two edit fields are found in this view.
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_arrow, null);
        builder.setView(dialogView);
        nameEdit = dialogView.findViewById(R.id.et_name);
        descEdit = dialogView.findViewById(R.id.et_desc);
    }
    public void show()
    {
        // Fields are reset from arrow on every show, so reopening the dialog drops unsaved typing.
        fillFields();

        // The empty listener only creates the button; its real handler is set after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Attached to the button view after show, so a press does not close the dialog unless the
        // handler dismisses it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keep the dialog open while the name is empty
                if (nameEdit.getText().toString().trim().length() == 0)
                {
                    return;
                }
                // rowId comes from the original arrow. A whitespace-only name counts as empty, and
                // " Arrow 7 " is stored as "Arrow 7".
                result.rowId = arrow.rowId;
                result.name = nameEdit.getText().toString().trim();
                result.memo = descEdit.getText().toString().trim();


                alertDialog.dismiss();
                // The result string is always empty; read the data through getArrowData.
                listener.onResult("", MemoDialog.resultOk);
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onResult("", MemoDialog.resultCancel);
            }
        });
    }

    public void fillFields()
    {
        nameEdit.setText(arrow.name);
        descEdit.setText(arrow.memo);
    }

    /**
     * Returns the same object on every call, and it is filled only after an accepted OK.
     */
    public ArrowData getArrowData()
    {
        return result;
    }

    public int getPosition() {
        return position;
    }

    public void setOnResultListener(ResultCallback listener) {
        this.listener = listener;
    }
}
