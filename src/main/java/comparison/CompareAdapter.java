/*
 * Feeds a list with one row per row of the first ScoreSheet: the label from the first sheet, then
 * each sheet's row text. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * so the three TextViews are looked up once per inflated row.
 */
package comparison;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;

import app.stats.ScoreSheet;

/**
 * Shows the rows of two ScoreSheets side by side: the row label, then the first and the second
 * sheet's value.
 */
public class CompareAdapter extends BaseAdapter {
    Context context;
    ScoreSheet first, second;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView label, value1, value2;
    }

    public CompareAdapter(Context context, ScoreSheet first, ScoreSheet second) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.first = first;
        this.second = second;
    }

    /**
     * Only replaces the sheets. Call notifyDataSetChanged afterwards so the view redraws.
     */
    public void setData(ScoreSheet first, ScoreSheet second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getCount() {
        // The count comes from the first sheet alone, so the second sheet needs at least as many
        // rows for getView to read it.
        return first.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows are drawn straight from the sheets, so no item object is handed out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_compare, null);
            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.tv_item);
            holder.value1 = view.findViewById(R.id.tv_data1);
            holder.value2 = view.findViewById(R.id.tv_data2);
            view.setTag(holder);
        } else {
            // A recycled view already carries the holder set when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        holder.label.setText(first.getRowLabel(context, position));
        holder.value1.setText(first.getRowText(position));
        holder.value2.setText(second.getRowText(position));
        return view;
    }
}
