package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.archery.R;

/**
 * A message dialog with a "don't show again" check box. Each button closes it and reports its
 * code; the box's state is read afterwards with isChecked.
 */
public class CheckBoxDialog {
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_NEGATIVE = 1;
    Activity activity;
    AlertDialog.Builder builder;
    CheckBox checkBox;
    String positiveText = "";
    String negativeText = "";
    private DialogResultListener listener;

    /**
     * The icon is set only when iconId is not 0; checked is the box's starting state.
     */
    public void init(Context context, Activity activity, String title, String message, String positiveText, String negativeText, int iconId, boolean checked) {
        this.activity = activity;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        checkBox = view.findViewById(R.id.cb_dont_show);
        checkBox.setChecked(checked);
        builder.setView(view);
    }

    /**
     * The listener may be set after show, since it is read only when a button is pressed.
     */
    public void show() {
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                report(RESULT_POSITIVE);
            }
        });
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    report(RESULT_NEGATIVE);
                }
            });
        }
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    void report(int code) {
        if (listener != null) {
            listener.onResult("", code);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }
}
