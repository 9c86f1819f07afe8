/*
 * Builds a single-choice dialog over the stored target sheets. setup queries the sheets and
 * prepares the builder, show displays it, and the buttons report through the listener given to
 * setListener. Row clicks update selectedIndex, which getSelectedSheet reads afterwards, so setup
 * has to run before show or getSelectedSheet.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.TargetSheetData;

import java.util.ArrayList;

import app.archery.data.TargetSheetDb;
import app.dialogs2.ResultCallback;

/**
 * Single choice of a stored target sheet, with the current one checked. The callers compare the
 * result with defaultSelection or RESULT_OK: both mean OK; getSelectedSheet then holds the choice.
 */
public class TargetSheetDialog {
    public static int defaultSelection = 0;
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;

    AlertDialog.Builder builder;
    ArrayList<TargetSheetData> sheets;
    int selectedIndex;
    private ResultCallback listener;

    /**
     * An empty title shows the "Target sheet" title.
     */
    public void setup(Context context, Activity activity, String title, TargetSheetData current) {
        sheets = TargetSheetDb.query(context, "", "", "", "");
        String[] labels = new String[sheets.size()];
        for (int i = 0; i < sheets.size(); i++) {
            labels[i] = sheets.get(i).label;
        }
        // With no current sheet or no stored sheets the first row is preselected; otherwise the
        // row is looked up by the current sheet's id.
        selectedIndex = (current == null || sheets.isEmpty()) ? 0 : TargetSheetData.indexOfId(sheets, current.id);

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title.length() != 0 ? title : context.getString(R.string.target_sheet));
        builder.setSingleChoiceItems(labels, sheets.isEmpty() ? -1 : selectedIndex, (dialog, which) -> selectedIndex = which);
        // With no sheets, OK reports RESULT_CANCEL, so a caller that reads getSelectedSheet only
        // on an OK result never indexes the empty list.
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> report(sheets.isEmpty() ? RESULT_CANCEL : RESULT_OK));
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_CANCEL));
        // Back and outside touches do not close the dialog, so it closes only through one of the
        // two buttons.
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public TargetSheetData getSelectedSheet() {
        return sheets.get(selectedIndex);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    void report(int result) {
        if (listener != null) listener.onResult("", result);
    }
}
