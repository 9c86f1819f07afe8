package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.archery.R;

/**
 * Offers "select all" or "select none" and reports the choice; cancelling reports nothing.
 */
public class SelectAllDialog {
    public static int RESULT_SELECT_ALL = 0;
    public static int RESULT_DESELECT = 1;
    Context context;
    Activity activity;
    private DialogResultListener listener;

    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The listener may be set after show, since it is read only when an entry is chosen.
     */
    public void show() {
        String[] items = {context.getString(R.string.select_all), context.getString(R.string.select_none)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (listener != null) {
                    listener.onResult(items[which], which == 0 ? RESULT_SELECT_ALL : RESULT_DESELECT);
                }
            }
        });
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }
}
