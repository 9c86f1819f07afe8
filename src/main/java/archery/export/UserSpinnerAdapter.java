/*
 * Shows users from a list as rows of name and thumbnail, using one layout for both the closed
 * spinner and its drop-down. getCount, getItem and bindItemView all read the adapter's own users
 * field, which setUsers replaces.
 */
package archery.export;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import app.archery.data.UserTable;

import java.util.ArrayList;

/**
 * Adapter for user spinner with profile images (ArrayAdapter version)
 */
public class UserSpinnerAdapter extends ArrayAdapter<UserTeamData> {
    final String LOG_TAG = "archeryapp";

    Context context;
    LayoutInflater inflater;

    ArrayList<UserTeamData> users;

    public UserSpinnerAdapter(Context context, int resource, ArrayList<UserTeamData> users) {
        // The list handed to the superclass is the same object stored in users.
        super(context, R.layout.spinner_user_adapter, users);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
    }

    public View bindItemView(int position, View view, ViewGroup parent) {

        UserSpinnerAdapter.ViewHolder holder;
        if (view == null) {

            // A recycled view keeps its holder in the tag, so inflating and view lookups happen
            // only for new rows.
            view = inflater.inflate(R.layout.spinner_user_adapter, null);

            holder = new UserSpinnerAdapter.ViewHolder(view);

            holder.nameView = view.findViewById(R.id.tv_user);
            holder.iconView = view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else holder = (UserSpinnerAdapter.ViewHolder) view.getTag();

        // position must be in range for users; otherwise get throws IndexOutOfBoundsException.
        UserTeamData data = users.get(position);

        holder.nameView.setText(data.name);

        // The thumbnail is loaded again on every bind, including each drop-down row.
        holder.iconView.setImageBitmap(UserTable.loadUserThumbnail(context, data));

        return view;
    }

    public void setUsers(ArrayList<UserTeamData> users) {
        // Only the field is swapped; the superclass still holds the list from the constructor, and
        // nothing here triggers a redraw.
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserTeamData getItem(int position) {
        return users.get(position);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        Log.d(LOG_TAG, "getDropDownView: ");
        return bindItemView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.d(LOG_TAG, "getView: ");
        return bindItemView(position, view, parent);
    }


    static class ViewHolder {
        TextView nameView;
        ImageView iconView;

        public ViewHolder(View view) {

            nameView = view.findViewById(R.id.tv_user);
            iconView = view.findViewById(R.id.iv_icon);
        }
    }
}
