/*
 * Shows a non-cancelable alert with a title, an optional icon and a message set into an inflated
 * layout, and reports the pressed button to an OnDialogResultListener. init must run before show,
 * because show reads the builder, activity and texts that init sets; setListener only has to come
 * before a press. show first calls prepare, an empty hook a subclass can override, then adds the
 * buttons and shows the dialog. It then replaces each button's handler, so a press dismisses the
 * dialog and, if a listener is set, calls it with an empty string and the matching RESULT code.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class MessageDialog {
    /**
     * Codes passed as the second argument of onResult.
     */
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_NEGATIVE = 1;
    public static int RESULT_NEUTRAL = 2;
    Activity activity;
    Context context;
    AlertDialog.Builder builder;
    View view;
    TextView messageView;
    String title;
    String message = "";
    String positiveText = "";
    String negativeText = "";
    /**
     * init does not set this; while it stays empty, show adds no neutral button.
     */
    protected String neutralText = "";
    private OnDialogResultListener listener;

    public MessageDialog() {

    }

    public void init(Context context, Activity activity, String title, String message, String positiveText, String negativeText, int icon_id) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // An icon id of 0 means no icon.
        if (icon_id != 0) {
            builder.setIcon(icon_id);
        }

        view = activity.getLayoutInflater().inflate(LayoutResourceIds.dialog_message, null);
        messageView = view.findViewById(ViewResourceIds.tv_message);
        messageView.setText(message);

        builder.setView(view);

    }

    public void show() {
        // Runs before the buttons are added, so texts changed there are used.
        prepare();

        // The builder listener does nothing; it only makes the button exist, and the real handler
        // is set after show.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

            }
        });

        // An empty text adds no negative button.
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.cancel();
                }
            });
        }

        if (neutralText.length() != 0) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.cancel();
                }
            });
        }


        // A finishing activity gets no dialog at all, and the listener is never called.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Buttons exist only after show. A handler set on the button view, unlike the builder
        // listener, does not close the dialog by itself, which is why it dismisses explicitly.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onResult("", RESULT_POSITIVE);
                }
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onResult("", RESULT_NEGATIVE);
                }
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onResult("", RESULT_NEUTRAL);
                }
            }
        });

        //setAllCaps
        if (Build.VERSION.SDK_INT >= 14) {
            // Keeps button labels in the case given; setAllCaps is available from API level 14.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
        }

    }

    public void prepare() {

    }
    public void setListener(OnDialogResultListener listener) {
        this.listener = listener;
    }
}
