/*
 * Shows the archer list, each row with a checkbox, a name, a profile line and a thumbnail.
 * Checkbox taps write straight into the UserTeamData list shared with the activity, so the
 * activity reads the selection from that same list. After each tap the adapter counts the checked
 * rows and tells the AllCheckedListener when all or none are checked. hideProfileName is switched
 * by the activity, which then redraws the list.
 */
package com.norritec.profile_ex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import de.hdodenhof.circleimageview.CircleImageView;

import app.archery.data.UserTable;

import java.util.ArrayList;

public class ProfileUserAdapter extends BaseAdapter {

    public interface AllCheckedListener {
        void onAllCheckedChanged(boolean all_checked);
    }

    AllCheckedListener listener;
    private LayoutInflater inflater;
    Context context;
    ArrayList<UserTeamData> users;
    boolean hideProfileName;

    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemCheckClick(v);
        }
    };

    public ProfileUserAdapter(Context c, ArrayList<UserTeamData> m, boolean hideProfileName) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        users = m;
        this.hideProfileName = hideProfileName;
    }

    /**
     * The row index comes from the tag set in getView. Example: with three archers, unchecking one
     * gives counts 2 and 1, neither equal to 3, so the listener is not called; checking the last
     * unchecked one gives 3 checked and reports true.
     */
    public void onItemCheckClick(View v) {
        CheckBox cb = (CheckBox) v;
        int i = (Integer) v.getTag();
        if (i >= 0 || i < users.size()) {
            UserTeamData m = users.get(i);
            m.checked = cb.isChecked();
        }
        if (listener != null) {
            int num_checked, num_unchecked;
            num_checked = num_unchecked = 0;
            for (int k = 0; k < users.size(); k++) {
                UserTeamData m = users.get(k);
                if (m.checked) {
                    num_checked++;
                } else {
                    num_unchecked++;
                }
            }

            if (num_checked == users.size())
                listener.onAllCheckedChanged(true);

            if (num_unchecked == users.size())
                listener.onAllCheckedChanged(false);

        }
        notifyDataSetChanged();
    }

    public void setAllCheckedListener(AllCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows change when the caller calls notifyDataSetChanged, as the
     * activity does.
     */
    public void setHideProfileName(boolean hideProfileName) {
        this.hideProfileName = hideProfileName;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        if (i < 0 || i >= getCount())
            return null;
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    /**
     * Kept in the row view's tag so a reused row skips the findViewById lookups.
     */
    static class UserRowHolder {
        TextView nameView;
        TextView profileView;
        CircleImageView iconView;
        CheckBox checkBox;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserRowHolder holder = null;
        UserTeamData userInfo;
        userInfo = users.get(i);

        // create holder and new view
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_user_profile_ex, null);
            holder = new UserRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_user);
            holder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.profileView = (TextView) view.findViewById(R.id.tv_profile);

            view.setTag(holder);
        } else {
            holder = (UserRowHolder) view.getTag();
        }

        // store index on tag of object to get in onClick()
        holder.checkBox.setTag(i);
        holder.checkBox.setOnClickListener(checkClickListener);

        holder.nameView.setText(userInfo.name);
        holder.checkBox.setChecked(userInfo.checked);

        // The profile line shows the archer's note field after the PROFILE label.
        String profile_string = context.getString(R.string.PROFILE) + " : " + userInfo.note;
        holder.profileView.setText(profile_string);
        if (hideProfileName) {
            holder.profileView.setVisibility(View.GONE);
        } else {
            holder.profileView.setVisibility(View.VISIBLE);
        }

        //icon
        Bitmap bm = UserTable.loadUserThumbnailById(context, userInfo.id);
        holder.iconView.setImageBitmap(bm);

        return view;

    }


}
