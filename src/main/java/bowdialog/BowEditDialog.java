package bowdialog;

import android.app.Activity;
import android.content.Context;

import com.norritec.data.ArrowData;
import com.norritec.data.BowData;

import app.selsarel.ArrowEditDialog;

/**
 * Edit dialog for one bow: the arrow edit dialog working on a copy of the bow.
 */
public class BowEditDialog extends ArrowEditDialog {

    public void init(Context context, Activity activity, String name, BowData bow, int position) {
        init(context, activity, name, BowAdapter.asArrow(bow), position);
    }

    /**
     * Holds the edited values only after OK; before that it is an empty bow.
     */
    public BowData getBowData() {
        ArrowData result = getArrowData();
        BowData bow = new BowData(result.name);
        bow.rowId = result.rowId;
        bow.memo = result.memo;
        return bow;
    }
}
