/*
 * Adapts a list of TargetSheetData to one-line rows, inflating a row only when none is recycled
 * and rewriting its text each time. getItem returns the sheet object itself, while getItemId is
 * just the position.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.TargetSheetData;

import java.util.ArrayList;

/**
 * One text row per target sheet, showing its label. setSheets only swaps the list; the caller
 * notifies.
 */
public class TargetSheetAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<TargetSheetData> sheets;

    public TargetSheetAdapter(Context context, ArrayList<TargetSheetData> sheets) {
        this.inflater = LayoutInflater.from(context);
        this.sheets = sheets;
    }

    public void setSheets(ArrayList<TargetSheetData> sheets) {
        this.sheets = sheets;
    }

    @Override
    public int getCount() {
        // sheets must be non-null; an empty list gives an empty view.
        return sheets.size();
    }

    @Override
    public Object getItem(int position) {
        return sheets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Shares the one-line location row layout, whose tv_item holds the sheet's label.
            view = inflater.inflate(R.layout.listadapter_location, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_item)).setText(sheets.get(position).label);
        return view;
    }
}
