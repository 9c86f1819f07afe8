/*
 * Backs a ranking list: getCount and getItem read straight from the rows list, and getView fills
 * one recycled row layout per archer. Each row gets a rank taken from the list position, the team
 * data's name and photo, and the text StatRow.statLabel returns for the sort mode fixed at
 * construction.
 */
package acrossuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.stat_ex.StatRow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The ranking of archers by one statistic: rank, photo, name and that statistic's value. The rows
 * must already be sorted.
 */
public class AcrossUserAdapter extends BaseAdapter {
    /**
     * The caller's list object is kept, not copied, and its order alone decides each archer's
     * rank.
     */
    ArrayList<StatRow> rows;
    /**
     * Passed unchanged to statLabel for every row, so one adapter shows only one statistic.
     */
    int sortMode;
    private LayoutInflater inflater;

    /**
     * Cached in the row view's tag so findViewById runs only when a row layout is first inflated.
     */
    static class ViewHolder {
        CircleImageView icon;
        TextView rank, user, value;
    }

    public AcrossUserAdapter(Context context, ArrayList<StatRow> rows, int sortMode) {
        inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.sortMode = sortMode;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new layout is inflated and its
        // holder is attached; otherwise the tag holds the holder.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_leaderboard, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.rank = view.findViewById(R.id.tv_rank);
            holder.user = view.findViewById(R.id.tv_user);
            holder.value = view.findViewById(R.id.tv_avg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StatRow row = rows.get(position);
        // Rank comes from the position, not from the row data: position 0 shows "#1", position 4
        // shows "#5".
        holder.rank.setText("#" + (position + 1));
        holder.user.setText(row.teamData.name);
        holder.value.setText(row.statLabel(sortMode));
        holder.icon.setImageBitmap(row.teamData.photo);
        return view;
    }
}
