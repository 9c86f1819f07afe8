/*
 * Feeds a ListView with one row per session summary: archer name, four count-with-percent lines,
 * average and total. Label strings are read from resources once in the constructor, not on every
 * row. getView inflates a row only when no recycled view is passed in, and keeps its TextViews in
 * a ViewHolder stored as the view's tag so later binds skip findViewById. setSummaries swaps the
 * backing list without calling notifyDataSetChanged, so the caller must do that for the ListView
 * to redraw.
 */
package app.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.SessionSummaryData;

import java.util.ArrayList;

public class HistorySummaryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<SessionSummaryData> summaries;
    String dateLabel;
    String placeLabel;
    String averageLabel;
    String totalLabel;
    String hitsLabel;

    /**
     * Unlike the other labels, this one is a fixed literal rather than a string resource.
     */
    String xLabel;

    public HistorySummaryAdapter(Context context, ArrayList<SessionSummaryData> summaries) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.summaries = summaries;
        dateLabel = context.getString(R.string.DATE);
        placeLabel = context.getString(R.string.PLACE);
        averageLabel = context.getString(R.string.AVERAGE_SHORT);
        totalLabel = context.getString(R.string.TOTAL);
        hitsLabel = context.getString(R.string.HITS);
        xLabel = "Xs";
    }

    /**
     * Only the reference is replaced; the caller still owns the list, and later changes to it show
     * up on the next redraw.
     */
    public void setSummaries(ArrayList<SessionSummaryData> s) {
        summaries = s;
    }

    /**
     * The number of items in the list is determined by the number of summaries
     * in our list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // summaries must be non-null; an empty list yields zero rows.
        return summaries.size();
    }

    /**
     * Returns the summary at the given position, or null if the position
     * is out of range.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        if (position >= 0 && position < summaries.size()) {
            return summaries.get(position);
        } else {
            return null;
        }
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            // This branch runs only for a fresh row. It does every findViewById lookup once and
            // parks the results in the tag for reuse.
            convertView = inflater.inflate(R.layout.listadapter_history_summary, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_archer_name);
            holder.xringView = (TextView) convertView.findViewById(R.id.tv_xring);
            holder.tenView = (TextView) convertView.findViewById(R.id.tv_10s);
            holder.nineView = (TextView) convertView.findViewById(R.id.tv_9s);
            holder.hitView = (TextView) convertView.findViewById(R.id.tv_hit);
            holder.averageView = (TextView) convertView.findViewById(R.id.tv_avg);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_total);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        SessionSummaryData summary = summaries.get(position);
        // Unlike getItem there is no range check here; ListView only asks for positions 0 to
        // getCount()-1.
        holder.nameView.setText(summary.userTeam.name);
        // Each count line takes the form "label : count (percent text)", built from a raw count
        // field and the matching percent text method on the summary.
        holder.xringView.setText(xLabel + " : " + summary.xCount + " (" + summary.getXPercentText() + ")");
        holder.tenView.setText("10s" + " : " + summary.goldCount + " (" + summary.getGoldPercentText() + ")");
        holder.nineView.setText("9s" + " : " + summary.nineCount + " (" + summary.getNinePercentText() + ")");
        holder.hitView.setText(hitsLabel + " : " + summary.hitCount + " (" + summary.getHitPercentText() + ")");
        holder.averageView.setText(averageLabel + " : " + summary.getAverageText());
        holder.totalView.setText(totalLabel + " : " + summary.getScoreText());
        return convertView;
    }

    /**
     * Holds the seven TextViews of one inflated row; it stays attached to that row view through
     * recycling.
     */
    static class ViewHolder {
        TextView nameView;
        TextView xringView;
        TextView tenView;
        TextView nineView;
        TextView hitView;
        TextView averageView;
        TextView totalView;
    }
}
