/*
 * Two static helpers show simple dialogs from a Context. One is an AlertDialog with a title, a
 * message, an optional icon and one OK button. The other is a plain Dialog whose only content is
 * an OK button that dismisses it.
 */
package app.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class DialogHelper {
    public static void showMessageDialog(Context c, String title, String message, int icon_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(message);
        // An icon id of 0 means no icon.
        if (icon_id != 0) {
            builder.setIcon(icon_id);
        }
        builder.setPositiveButton(c.getResources().getString(StringResourceIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.cancel();
            }
        });

        // The dialog is not cancelable, so back or an outside tap won't close it; only the OK
        // button does.
        builder.setCancelable(false);
        builder.show();
    }

    public static void showButtonDialog(Context c, String title) {
        Button btn = new Button(c);
        btn.setText("OK");
        final Dialog dialog = new Dialog(c);
        dialog.setTitle(title);
        dialog.setContentView(btn);
        dialog.show();


        // The listener is set after show, and the dialog is final so the listener can dismiss it.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
