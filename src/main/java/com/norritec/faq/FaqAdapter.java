/*
 * Adapts a list of FAQ entries for a ListView, showing each one as its one-based row number
 * followed by the title. Rows reuse recycled views and keep the text view in a ViewHolder tag, so
 * the view lookup happens only when a row is first inflated.
 */
package com.norritec.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.archery.R;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter<FaqItem> {
    Context context;
    ArrayList<FaqItem> items;
    private LayoutInflater inflater;

    static class ViewHolder{
        //widget component of view
        TextView textView;
    }
    public FaqAdapter(Context context,  int textViewResourceId, ArrayList<FaqItem> items ) {
        super(context, R.layout.listadapter_faq ,items);
        this.inflater=LayoutInflater.from(context);
        this.context = context;
        this.items =  items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // A new row is inflated and tagged only when no recycled view is offered.
        if (v == null) {
            v = inflater.inflate(R.layout.listadapter_faq , null);
            viewHolder=new ViewHolder();
            viewHolder.textView = (TextView) v.findViewById(R.id.tv_faq);
            v.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)v.getTag();
        }
        FaqItem item=items.get(position);
        // Position 0 shows as "1. " plus the title; numbering follows the position, not the item's
        // index field.
        viewHolder.textView.setText((position+1) +". " +item.title);
        return v;
    }
}
