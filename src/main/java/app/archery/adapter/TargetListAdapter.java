/*
 * Shows one row per target, summarizing its distance, X value, end count, total, tens and hits,
 * plus the bow and arrow names when they are set. getView reuses rows through a holder kept in the
 * view tag and reads each TargetData by position from the list given to the constructor or to
 * setTargets. The four label words are read from string resources once, at construction, and go
 * into every row's text.
 */
package app.archery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;

import java.util.ArrayList;

/**
 * Show summary of a target
 */
public class TargetListAdapter  extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    ArrayList<endScoreData> scores;
    ArrayList<String> names;
    ArrayList<TargetData> targets;


    /**
     * Localized words fetched once in the constructor so getView does not look them up for each
     * row.
     */
    String targetLabel;
    String endLabel;
    String totalLabel;
    String hitsLabel;

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    static class TargetListViewHolder
    {
        TextView nameText;
        TextView summaryText;
        ImageView thumbnail;
        TextView bowText;
        TextView arrowText;
        ImageView bowIcon;
        ImageView arrowIcon;
    }

    public TargetListAdapter(Context context, ArrayList<TargetData> targets)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.scores = scores;
        this.names = names;
        this.targets = targets;

        targetLabel = context.getString(R.string.TARGET);
        endLabel = context.getString(R.string.END);
        totalLabel = context.getString(R.string.TOTAL);
        hitsLabel = context.getString(R.string.HITS);

    }

    /**
     * Save new target array list
     */
    public void setTargets(ArrayList<TargetData> targets)
    {
        // Only the reference changes; notifyDataSetChanged is not called here.
        this.targets = targets;
    }

    @Override
    public int getCount()
    {
        return targets.size();
    }

    @Override
    public Object getItem(int position)
    {
        int cnt = targets.size();
        // Positions outside the list give null instead of an exception.
        if (position < 0 || position >= cnt) return null;
        return targets.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TargetListViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row returns its holder from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_input_target, null);
            holder = new TargetListViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_targetname);
            holder.summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.bowText = (TextView)convertView.findViewById(R.id.tv_bow);
            holder.arrowText = (TextView)convertView.findViewById(R.id.tv_arrow);
            holder.bowIcon = (ImageView)convertView.findViewById(R.id.iv_bow);
            holder.arrowIcon  = (ImageView)convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (TargetListViewHolder) convertView.getTag();
        }

        TargetData td = targets.get(position);
        // The target number is position + 1, so the first row reads as target 1. For example:
        // "TARGET 1 : <distance>, X=3".
        holder.nameText.setText(String.format("%s %d : %s, X=%d", targetLabel, position +1, td.getDistanceText(), td.xValue));
        holder.thumbnail.setTag(position);
        // Example: a target with 5 ends, a total of 245, 12 tens and 30 hits reads "5 <end> :
        // <total>:245,  10s:12,  <hits>:30", with the bracketed words taken from the labels.
        holder.summaryText.setText(String.format("%d %s : %s:%d,  10s:%d,  %s:%d",
                td.ends.size(),endLabel, totalLabel, td.totalScore, td.tens, hitsLabel, td.hits));

        // Both branches set visibility so a reused row never keeps another target's bow; an empty
        // name hides the text and its icon together.
        if (td.bow.name.length()==0) {
            holder.bowText.setVisibility(View.GONE);
            holder.bowIcon.setVisibility(View.GONE);
        } else {
            holder.bowText.setVisibility(View.VISIBLE);
            holder.bowIcon.setVisibility(View.VISIBLE);
            holder.bowText.setText(td.bow.name);
        }

        // Same rule as the bow: an empty arrow name hides both the arrow text and its icon.
        if (td.arrow.name.length()==0) {
            holder.arrowText.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.arrowText.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowText.setText(td.arrow.name);
        }
        return convertView;
    }
}
