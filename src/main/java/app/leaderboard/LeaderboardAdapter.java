/*
 * Adapts a list of ArcherAverage rows for a list view. Each row shows its rank, user name,
 * one-decimal average and photo. The rank comes from the row's list position, not from the data,
 * so the order of entries decides the rank shown. Row views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package app.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {
    Context context;
    ArrayList<ArcherAverage> entries;
    private LayoutInflater inflater = null;

    static class ViewHolder {
        CircleImageView icon;
        TextView rank, user, average;
    }

    /**
     * Replaces the backing list only, so the list view shows the new rows after
     * notifyDataSetChanged is called.
     */
    public void setEntries(ArrayList<ArcherAverage> entries) {
        this.entries = entries;
    }

    public LeaderboardAdapter(Context context, Activity activity, ArrayList<ArcherAverage> stats) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        entries = stats;
    }

    @Override
    public int getCount() {
        // A null entries list makes this throw, so the constructor and setEntries need a non-null
        // list.
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the archer, when the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder stored in its tag, which avoids a findViewById call on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_leaderboard, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.rank = view.findViewById(R.id.tv_rank);
            holder.user = view.findViewById(R.id.tv_user);
            holder.average = view.findViewById(R.id.tv_avg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ArcherAverage row = entries.get(position);
        // Ranks start at 1: position 0 shows "#1" and position 4 shows "#5".
        holder.rank.setText("#"+ (position+1));
        holder.user.setText(row.team.name);
        holder.average.setText(row.formatAverage());
        holder.icon.setImageBitmap(row.team.photo);

        return view;
    }


}
