package bowdialog;

import android.app.Activity;
import android.content.Context;

import com.norritec.data.BowData;

import app.selsarel.ArrowDeleteDialog;

/**
 * Confirmation dialog for deleting one bow: the arrow delete dialog showing the bow's name.
 */
public class BowDeleteDialog extends ArrowDeleteDialog {

    public void init(Context context, Activity activity, String name, String itemName, BowData bow, int position) {
        init(context, activity, name, itemName, BowAdapter.asArrow(bow), position);
    }
}
