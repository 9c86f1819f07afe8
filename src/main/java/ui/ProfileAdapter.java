package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.ProfileData;

/**
 * Rows of the profile editor: 0 name, 1 type, 2 target sheet, 3 location, 4 memo, 5 the "add
 * target" row, then one row per target. The row icons call the activity's OnIcon_Click with the
 * row number as a String tag: 2 and 3 open the sheet and location lists, 5 adds a target and a
 * target row's icon deletes it.
 */
public class ProfileAdapter extends BaseAdapter {
    static final int FIRST_TARGET_ROW = 6;
    LayoutInflater inflater;
    Context context;
    ProfileData profile;

    public ProfileAdapter(Context context, ProfileData profile) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.profile = profile;
    }

    public void setProfile(ProfileData profile) {
        this.profile = profile;
    }

    @Override
    public int getCount() {
        return FIRST_TARGET_ROW + profile.targets.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_profile_item, parent, false);
        }
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView textView = view.findViewById(R.id.tv_text);
        ImageView iconView = view.findViewById(R.id.iv_icon);

        String title, text;
        int icon = 0;
        if (position < FIRST_TARGET_ROW) {
            title = profile.getColumnTitle(context, position);
            text = (position == 5) ? "" : profile.getColumnValue(context, position);
            if (position == 2 || position == 3) icon = android.R.drawable.ic_menu_more;
            if (position == 5) icon = android.R.drawable.ic_menu_add;
        } else {
            title = "";
            text = profile.getTargetText(context, position - FIRST_TARGET_ROW);
            icon = android.R.drawable.ic_menu_delete;
        }
        titleView.setText(title);
        titleView.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        iconView.setImageResource(icon);
        iconView.setVisibility(icon == 0 ? View.INVISIBLE : View.VISIBLE);
        iconView.setTag(String.valueOf(position));
        return view;
    }
}
