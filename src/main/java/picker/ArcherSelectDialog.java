/*
 * Shows a checkbox per archer, starting from each archer's checked flag, and tracks taps in the
 * checked array rather than in the archers. OK copies the array back onto the same UserTeamData
 * objects the caller passed, so the caller sees the choice in its own list; Cancel leaves the
 * flags as they were. init must run before show.
 */
package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

import app.filebrowser.MessageDialog;
import app.filebrowser.OnDialogResultListener;

/**
 * Multiple choice of archers, starting from their checked flags. Only RESULT_POSITIVE writes the
 * choice back into the archers' checked flags; getSelectedArchers is then the whole list.
 */
public class ArcherSelectDialog {
    public static int RESULT_POSITIVE = MessageDialog.RESULT_POSITIVE;
    public static int RESULT_NEGATIVE = MessageDialog.RESULT_NEGATIVE;

    AlertDialog.Builder builder;
    ArrayList<UserTeamData> archers;
    boolean[] checked;
    private OnDialogResultListener listener;

    public void init(Context context, Activity activity, String title, ArrayList<UserTeamData> archers) {
        this.archers = archers;
        String[] names = new String[archers.size()];
        // A separate array, so taps made before Cancel never reach the archers.
        checked = new boolean[archers.size()];
        for (int i = 0; i < archers.size(); i++) {
            names[i] = archers.get(i).name;
            checked[i] = archers.get(i).checked;
        }
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // which indexes both names and checked, since both were filled from archers in the same
        // order.
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> {
            for (int i = 0; i < archers.size(); i++) {
                archers.get(i).checked = checked[i];
            }
            report(RESULT_POSITIVE);
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_NEGATIVE));
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public ArrayList<UserTeamData> getSelectedArchers() {
        // The whole list, checked or not; callers filter on checked.
        return archers;
    }

    public void setListener(OnDialogResultListener listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult("", result);
    }
}
