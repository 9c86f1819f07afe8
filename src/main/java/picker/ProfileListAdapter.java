package picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.profile_ex2.ProfileSelection;

/**
 * The two rows of the new-game screen, drawn from a ProfileSelection: row 0 the profile, row 1 the
 * archers. Row 0 has an edit icon (onEdit_Click) and every row a "more" icon (onMore_Click); both
 * carry the row number as an Integer tag.
 */
public class ProfileListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ProfileSelection selection;

    public ProfileListAdapter(Context context, ProfileSelection selection) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.selection = selection;
    }

    public void update(ProfileSelection selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return selection.getTabCount();
    }

    @Override
    public Object getItem(int position) {
        return selection.getTabTitle(context, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_profile_selection, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(selection.getTabTitle(context, position));
        ((TextView) view.findViewById(R.id.tv_text)).setText(selection.getTabText(context, position));
        ImageView edit = view.findViewById(R.id.iv_edit);
        edit.setTag(position);
        edit.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.iv_more).setTag(position);
        return view;
    }
}
