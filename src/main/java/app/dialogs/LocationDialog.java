/*
 * Loads the stored locations in setup and builds the single-choice dialog from their names. The
 * checked row is tracked in selectedIndex, which both the click handler and getSelectedLocation
 * use. The listener gets defaultSelection when OK is pressed with a row checked, and RESULT_CANCEL
 * otherwise.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.LocationData;

import java.util.ArrayList;

import app.archery.data.ArcheryDao2;
import app.dialogs2.ResultCallback;

/**
 * Single choice of a stored location, with the current one checked. The result defaultSelection
 * means OK; getSelectedLocation then holds the choice.
 */
public class LocationDialog {
    public static int defaultSelection = 0;
    public static int RESULT_CANCEL = 1;

    AlertDialog.Builder builder;
    ArrayList<LocationData> locations;
    int selectedIndex;
    private ResultCallback listener;

    public void setup(Context context, Activity activity, String title, long locationId) {
        locations = ArcheryDao2.loadLocations(context);
        String[] names = new String[locations.size()];
        // A value of -1 means no row is checked. It stays -1 when no stored location has the given
        // id, and the dialog then opens with nothing checked.
        selectedIndex = -1;
        for (int i = 0; i < locations.size(); i++) {
            names[i] = locations.get(i).locationName;
            // If several locations share the id, the last match is the one checked.
            if (locations.get(i).locationId == locationId) selectedIndex = i;
        }

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(names, selectedIndex, (dialog, which) -> selectedIndex = which);
        // Pressing OK with nothing checked is reported as a cancel, so a defaultSelection result
        // always comes with a valid index.
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> report(selectedIndex < 0 ? RESULT_CANCEL : defaultSelection));
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_CANCEL));
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public LocationData getSelectedLocation() {
        // Only valid after a defaultSelection result; with selectedIndex at -1, get throws
        // IndexOutOfBoundsException.
        return locations.get(selectedIndex);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult("", result);
    }
}
