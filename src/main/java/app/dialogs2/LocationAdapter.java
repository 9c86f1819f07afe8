/*
 * Backs a list view with one text row per LocationData, showing its locationName. Rows are
 * recycled: a layout is inflated only when no convertView is given, and its TextView is cached in
 * a LocationViewHolder stored as the tag. setLocations swaps the list without calling
 * notifyDataSetChanged, so the caller must do that.
 */
package app.dialogs2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.LocationData;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<LocationData> locations;


    public LocationAdapter(Context context, ArrayList<LocationData> locations) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.locations = locations;
    }

    /**
     * Only the reference changes; the view shows the new list after the caller notifies it.
     */
    public void setLocations(ArrayList<LocationData> p) {
        locations = p;
    }

    /**
     * The number of items in the list is determined by the number of locations
     * in our list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // locations must be non-null; an empty list gives no rows.
        return locations.size();
    }

    /**
     * Returns the location at the given position, or null if the position
     * is out of range.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // Out-of-range positions, negative or past the end, return null instead of throwing.
        if (position >= 0 && position < locations.size()) {
            return locations.get(position);
        } else {
            return null;
        }
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list is replaced or reordered.
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            // Only a new row pays for inflation and the findViewById lookup; recycled rows reuse
            // the holder from their tag.
            convertView = inflater.inflate(R.layout.listadapter_location, null);
            holder = new LocationViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (LocationViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        LocationData p = locations.get(position);
        holder.labelView.setText(p.locationName);
        return convertView;
    }

    /**
     * Caches the row's single TextView so rebinding a recycled row is just a setText.
     */
    static class LocationViewHolder { //reduce effort by locating all views
        TextView labelView;
    }
}
