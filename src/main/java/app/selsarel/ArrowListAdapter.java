/*
 * Shows a list of ArrowData items as rows with the name and memo, and reuses row views through a
 * ViewHolder kept in each row's tag. The list is held by reference, and setArrows swaps in another
 * one, which the list view redraws only after it is notified.
 */
package app.selsarel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.ArrowData;

import java.util.ArrayList;

/**
 * Adapter for listview. View arrow list
 */
public class ArrowListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<ArrowData> arrows = new ArrayList<>();

    public ArrowListAdapter(Context ctx, ArrayList<ArrowData> arrows)
    {
        inflater= LayoutInflater.from(ctx);
        context = ctx;
        // Replaces the empty list from the field initializer with the caller's list.
        this.arrows = arrows;
    }

    public void setArrows(ArrayList<ArrowData> arrows)
    {
        this.arrows = arrows;
    }

    @Override
    public int getCount() {
        return arrows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_arrow, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_item);
            holder.infoView = (TextView) view.findViewById(R.id.tv_data);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        ArrowData arrow = arrows.get(position);
        holder.nameView.setText(arrow.name);
        holder.infoView.setText(arrow.memo);
        return view;
    }

    static class ViewHolder {
        TextView nameView;
        TextView infoView;
    }
}
