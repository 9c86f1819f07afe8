/*
 * Shows UserTeamData rows with a name and a checkbox, and writes each checkbox click back into
 * that team's checked field. After each click it counts the checked rows and tells an optional
 * listener when all rows are checked, or none are. The checkbox's tag carries its row index from
 * getView to the click handler.
 */
package com.norritec.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

public class UserTeamAdapter extends BaseAdapter {
    Context context;
    /**
     * The list passed in by the caller is used directly, so clicks change the caller's
     * UserTeamData objects.
     */
    ArrayList<UserTeamData> teams;
    private LayoutInflater inflater;
    OnAllCheckedListener allCheckedListener;

    public interface OnAllCheckedListener {
        public void onAllChecked(boolean all_checked);
    }


    public void onCheckClicked(View v) {
        CheckBox chkbox = (CheckBox) v;
        // The tag is the Integer row index set in getView, unboxed here.
        int index = (int) v.getTag();
        UserTeamData team;

        if (index >= 0 && index < teams.size()) {
            team = teams.get(index);
            team.checked = chkbox.isChecked();
        }

        // notify when all rows are checked or all are unchecked
        if (allCheckedListener != null) {
            int chkcount = 0;
            int unchkcount = 0;
            for (int i = 0; i < teams.size(); i++) {
                if (teams.get(i).checked) {
                    chkcount++;
                } else {
                    unchkcount++;
                }
            }

            // With an empty list both counts equal the size 0, so the listener is called with true
            // and then with false.
            if (chkcount == teams.size()) {
                // every row is checked
                allCheckedListener.onAllChecked(true);
            }

            if (unchkcount == teams.size()) {
                // no row is checked
                allCheckedListener.onAllChecked(false);
            }
        }

        // Redraws the rows, so each checkbox shows its team's stored state again.
        notifyDataSetChanged();
    }


    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCheckClicked(view);
        }
    };

    public UserTeamAdapter(Context context, ArrayList<UserTeamData> _teams) {
        inflater = LayoutInflater.from(context);
        this.context = context;


        //init data
        this.teams = _teams;
    }


    public void setAllCheckedListener(OnAllCheckedListener listener) {
        allCheckedListener = listener;
    }


    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int i) {
        if (i < 0 || i >= teams.size())
            return null;
        return teams.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserTeamData team;
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_user_profile, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_user);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Recycled views carry an old row's index, so the tag and listener are set again on every
        // bind, not only when a view is inflated.
        holder.checkBox.setTag(i);      //store the tag that indicate which team row is selected in listview
        holder.checkBox.setOnClickListener(checkClickListener);

        team = teams.get(i);
        holder.nameView.setText(team.name);
        holder.checkBox.setChecked(team.checked);


        return view;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        CheckBox checkBox;
    }
}
