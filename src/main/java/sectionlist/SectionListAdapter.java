/*
 * Flattens a list of sections into one list view: each row is a RowItem found through
 * Section.locate. The first item of each section also shows that section's name as a header inside
 * the same row view. Rows reuse convertView through a RowViewHolder stored in the view's tag, so
 * child-view lookups happen only when a view is inflated.
 */
package sectionlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SectionListAdapter extends BaseAdapter {

    ArrayList<Section> sections = new ArrayList<Section>();
    private LayoutInflater inflater;
    /**
     * Result of the latest locate call, overwritten by both getItem and getView; it carries no
     * state from one call to the next.
     */
    ItemPosition position = new ItemPosition();

    public SectionListAdapter(Context ctx, ArrayList<Section> sections) {
        this.inflater = LayoutInflater.from(ctx);
        this.sections = sections;
    }


    /**
     * The row total is the sum of all section sizes; headers add no rows of their own.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); ++i) {
            // Add number of items in section
            count += sections.get(i).getItems().size();
        }
        return count;
    }

    /**
     * Maps the flat position to a section and offset, so position must be below getCount.
     */
    @Override
    public Object getItem(int position) {
        this.position = null;
        this.position = Section.locate(sections, position);
        return sections.get(this.position.sectionIndex).getItems().get(this.position.offset);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so an item's id changes if items are added or removed
        // earlier in the list.
        return position;
    }

    /**
     * On a new view, looks up the child views once and keeps them in the tag; a recycled view
     * takes its holder back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        RowViewHolder rowViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.listItemLayoutId, null);
            rowViewHolder = new RowViewHolder();
            rowViewHolder.titleView = (TextView) convertView.findViewById(ViewIds.titleId);
            rowViewHolder.subtitleView = (TextView) convertView.findViewById(ViewIds.subtitleId);
            rowViewHolder.iconView = (ImageView) convertView.findViewById(ViewIds.iconId);
            rowViewHolder.headerLayout = (LinearLayout) convertView.findViewById(ViewIds.headerLayoutId);
            rowViewHolder.contentLayout = (LinearLayout) convertView.findViewById(ViewIds.contentLayoutId);
            rowViewHolder.sectionNameView = (TextView) convertView.findViewById(ViewIds.sectionNameId);
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) convertView.getTag();
        }

        this.position = null;
        this.position = Section.locate(sections, position);
        RowItem item = (RowItem) sections.get(this.position.sectionIndex).getItems().get(this.position.offset);
        // Offset 0 marks a section's first item; the else branch must set the header to GONE
        // because a recycled view may still be showing one.
        if (this.position.offset == 0) {
            // Show the header for the first item in the section
            rowViewHolder.headerLayout.setVisibility(View.VISIBLE);
            rowViewHolder.contentLayout.setVisibility(LinearLayout.VISIBLE);
            rowViewHolder.titleView.setText(item.title);
            rowViewHolder.subtitleView.setText(item.subtitle);
            rowViewHolder.iconView.setImageResource(item.imageRes);
            rowViewHolder.sectionNameView.setText(sections.get(this.position.sectionIndex).getName());
        } else {
            // If not the first item in the section then show the list item
            rowViewHolder.headerLayout.setVisibility(View.GONE);
            rowViewHolder.contentLayout.setVisibility(LinearLayout.VISIBLE);
            rowViewHolder.titleView.setText(item.title);
            rowViewHolder.subtitleView.setText(item.subtitle);
            rowViewHolder.iconView.setImageResource(item.imageRes);
        }

        return convertView;
    }


    /**
     * Caches the child views of one row so getView skips findViewById when a view is reused.
     */
    static class RowViewHolder {
        TextView titleView,subtitleView;
        ImageView iconView;
        LinearLayout headerLayout,contentLayout;
        TextView sectionNameView;
    }

}
