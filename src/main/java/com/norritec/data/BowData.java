/*
 * Parcelable record of a bow: row id, name and memo. New instances start with row id -1 and an
 * empty memo, plus an empty or given name. The parcel constructor reads back in writeToParcel's
 * order. getDisplayName returns "---" when the name is empty, so list rows never show blank.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BowData implements Parcelable {
    public long rowId;  //row identifier
    public String name;
    public String memo;

    public BowData() {
        rowId = -1;
        name = "";
        memo = "";
    }

    public BowData(String n)
    {
        rowId = -1;
        name = n;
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

    public static final Creator<BowData> CREATOR = new Creator<BowData>() {
        public BowData createFromParcel(Parcel in) {
            return new BowData(in);
        }

        public BowData[] newArray(int size)
        {
            return new BowData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public BowData(Parcel in)
    {
        rowId = in.readLong();
        name = in.readString();
        memo = in.readString();
    }
}
