/*
 * Keeps its own reference to the profile list: getCount, getItem and getView all read profiles
 * rather than ArrayAdapter's storage, so after setProfiles the list shows the new profiles once
 * the caller calls notifyDataSetChanged.
 */
package listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.ProfileData;

import java.util.ArrayList;

/**
 * Profile rows of the profile listing: the name, then the profile's description. setProfiles only
 * swaps the list; the caller notifies.
 */
public class ProfileArrayAdapter extends ArrayAdapter<ProfileData> {
    LayoutInflater inflater;
    ArrayList<ProfileData> profiles;

    public ProfileArrayAdapter(Context context, int resource, ArrayList<ProfileData> profiles) {
        // ArrayAdapter methods not overridden here, such as getPosition, keep using the list
        // passed to this constructor.
        super(context, resource, profiles);
        this.inflater = LayoutInflater.from(context);
        this.profiles = profiles;
    }

    public void setProfiles(ArrayList<ProfileData> profiles) {
        this.profiles = profiles;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public ProfileData getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against parent without attaching it, so the row keeps its layout params; a
            // recycled view is reused as it is.
            view = inflater.inflate(R.layout.listadapter_profile, parent, false);
        }
        ProfileData p = profiles.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(p.profileName);
        ((TextView) view.findViewById(R.id.tv_info)).setText(p.describe(getContext()));
        return view;
    }
}
