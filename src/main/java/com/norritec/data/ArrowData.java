/*
 * Parcelable record of an arrow: row id, name and memo. The no-argument constructor gives row id
 * -1 and empty strings. The parcel constructor reads the fields back in the same order
 * writeToParcel writes them. getDisplayName shows "---" for an empty name.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ArrowData implements Parcelable {
    public long rowId;  //row identifier
    public String name;
    public String memo;

    public ArrowData() {
        rowId = -1;
        name = "";
        memo = "";
    }

    public String getDisplayName() {
        if (name.length() == 0) {
            return "---";
        } else {
            return name;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(name);
        dest.writeString(memo);
    }

    public static final Creator<ArrowData> CREATOR = new Creator<ArrowData>() {
        public ArrowData createFromParcel(Parcel in) {
            return new ArrowData(in);
        }

        public ArrowData[] newArray(int size)
        {
            return new ArrowData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public ArrowData(Parcel in)
    {
        rowId = in.readLong();
        name = in.readString();
        memo = in.readString();
    }
}
