/*
 * Parcelable pair of a location id and its name. The default instance uses id -1 and an empty
 * name. writeToParcel writes the long and then the string, and the parcel constructor reads them
 * in that same order.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationData implements Parcelable {
    public long locationId;
    public String locationName;

    public LocationData() {
        locationId = -1;
        locationName = "";
    }

    public LocationData(long id, String name) {
        locationId = id;
        locationName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(locationId);
        dest.writeString(locationName);
    }

    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        public LocationData[] newArray(int size)
        {
            return new LocationData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public LocationData(Parcel in)
    {
        locationId = in.readLong();
        locationName = in.readString();
    }
}
