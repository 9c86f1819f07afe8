package bowdialog;

import android.content.Context;

import com.norritec.data.ArrowData;
import com.norritec.data.BowData;

import java.util.ArrayList;

import app.selsarel.ArrowListAdapter;

/**
 * Adapter for the bow list. A bow has the same fields as an arrow (rowId, name, memo), so the rows
 * are drawn by the arrow list adapter from copies of the bows.
 */
public class BowAdapter extends ArrowListAdapter {

    public BowAdapter(Context ctx, ArrayList<BowData> bows) {
        super(ctx, asArrows(bows));
    }

    /**
     * Replaces the list; the caller still has to call notifyDataSetChanged to redraw.
     */
    public void setBows(ArrayList<BowData> bows) {
        setArrows(asArrows(bows));
    }

    static ArrowData asArrow(BowData bow) {
        ArrowData arrow = new ArrowData();
        arrow.rowId = bow.rowId;
        arrow.name = bow.name;
        arrow.memo = bow.memo;
        return arrow;
    }

    static ArrayList<ArrowData> asArrows(ArrayList<BowData> bows) {
        ArrayList<ArrowData> arrows = new ArrayList<>();
        for (BowData bow : bows) {
            arrows.add(asArrow(bow));
        }
        return arrows;
    }
}
