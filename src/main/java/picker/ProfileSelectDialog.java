/*
 * Builds a single-choice alert that lists profile names, preselects the one whose id matches, and
 * keeps the tapped index in a field. init must run before show, because show uses the builder that
 * init creates. Each button hands its result code to the listener, which then reads
 * getSelectedIndex.
 */
package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.ProfileData;

import java.util.ArrayList;

import app.filebrowser.MessageDialog;
import app.filebrowser.OnDialogResultListener;

/**
 * Single choice of a profile by name, with the given profile checked. On RESULT_POSITIVE,
 * getSelectedIndex is the chosen index in the list given to init.
 */
public class ProfileSelectDialog {
    /**
     * Reuses MessageDialog's codes, so one OnDialogResultListener can tell results apart the same
     * way for both dialogs.
     */
    public static int RESULT_POSITIVE = MessageDialog.RESULT_POSITIVE;
    public static int RESULT_NEGATIVE = MessageDialog.RESULT_NEGATIVE;

    AlertDialog.Builder builder;
    int selectedIndex;
    private OnDialogResultListener listener;

    public void init(Context context, Activity activity, String title, ArrayList<ProfileData> profiles, long profileId) {
        String[] names = new String[profiles.size()];
        // Stays 0 when no profileId matches, and with duplicate ids the last match wins. On an
        // empty list it stays 0 with no item behind it.
        selectedIndex = 0;
        for (int i = 0; i < profiles.size(); i++) {
            names[i] = profiles.get(i).profileName;
            if (profiles.get(i).profileId == profileId) selectedIndex = i;
        }
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(names, selectedIndex, (dialog, which) -> selectedIndex = which);
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> report(RESULT_POSITIVE));
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_NEGATIVE));
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(OnDialogResultListener listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult("", result);
    }
}
