/*
 * Asks the user to confirm deleting one arrow in a non-cancelable dialog that shows a prompt and
 * the arrow's name. It reports OK or Cancel to a ResultCallback as MemoDialog.resultOk or
 * resultCancel, with an empty string. Call init, then setOnResultListener, then show, because the
 * button handlers call the listener without a null check. The dialog does nothing with position
 * itself; the caller reads it back through getPosition.
 */
package app.selsarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

import com.norritec.archery.R;
import com.norritec.data.ArrowData;

public class ArrowDeleteDialog {
    static public int lastSelected;
    Activity activity;
    Context context;
    String name;
    String itemName;
    ArrowData arrow;
    int position;
    AlertDialog.Builder builder;
    View dialogView;
    private ResultCallback listener;
    TextView nameView;
    TextView arrayView;

    public ArrowDeleteDialog(){

    }

    public void init(Context context, Activity activity, String name, String itemName, ArrowData arrow, int position)
    {
        this.context = context;
        this.activity = activity;
        this.name = name;
        this.itemName = itemName;
        this.arrow = arrow;
        this.position = position;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(name);

        // Inflated without a parent; the two text views are looked up from this view for
        // fillFields.
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_delete_arrow, null);
        builder.setView(dialogView);
        nameView = dialogView.findViewById(R.id.tv_del_ask);
        arrayView = dialogView.findViewById(R.id.tv_array_name);
    }
    public void show()
    {
        // Texts are filled at show time from itemName and arrow, so arrow must be non-null by
        // then.
        fillFields();

        // The empty listener only creates the button; the real handler is attached after show.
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
        // Set on the button view after show, so a press dismisses the dialog explicitly and then
        // notifies the listener.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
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
        nameView.setText(itemName);
        // CRLF before and after the name puts a blank line above and below it.
        arrayView.setText("\r\n" + arrow.name + "\r\n");
    }



    public int getPosition() {
        return position;
    }

    public void setOnResultListener(ResultCallback listener) {
        this.listener = listener;
    }
}
