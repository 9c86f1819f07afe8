package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.preferences.PreferenceData;

/**
 * The ten rows of the preference list: title and value from PreferenceData. The on/off rows
 * (0-3, 8, 9) carry a CheckBox tagged with the row number, whose click goes to the activity's
 * OnCheckBox_Click; the other rows open a dialog on a row click.
 */
public class PreferenceAdapter extends BaseAdapter {
    static final int ROWS = 10;
    LayoutInflater inflater;
    Context context;
    PreferenceData preferences;

    public PreferenceAdapter(Context context, PreferenceData preferences) {
        this.context = context;
        this.preferences = preferences;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ROWS;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_preference, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(preferences.getSettingTitle(context, position));
        ((TextView) view.findViewById(R.id.tv_value)).setText(preferences.getSettingValue(context, position));
        CheckBox checkBox = view.findViewById(R.id.cb_flag);
        boolean isFlag = position < 4 || position > 7;
        checkBox.setVisibility(isFlag ? View.VISIBLE : View.GONE);
        checkBox.setTag(String.valueOf(position));
        checkBox.setChecked(isFlag && preferences.isFlagEnabled(position));
        return view;
    }
}
