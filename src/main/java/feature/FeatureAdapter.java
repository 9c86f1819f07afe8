package feature;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.archery.R;

import java.util.List;

/**
 * Shows the About screen's rows: the title, with the icon on its left when there is one.
 */
public class FeatureAdapter extends ArrayAdapter<FeatureItem> {
    public FeatureAdapter(Context context, List<FeatureItem> items) {
        super(context, R.layout.listadapter_faq, R.id.tv_faq, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = v.findViewById(R.id.tv_faq);
        FeatureItem item = getItem(position);
        tv.setText(item.title);
        tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        return v;
    }
}
