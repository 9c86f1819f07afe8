/*
 * Holds one target of a profile: distance, unit (0 means meters, any other value yards), X-ring
 * size, its own id and a sheet id. It converts lists into TargetData for scoring, formats a short
 * description, parcels its five fields in a fixed order, and copies field by field. Defaults are
 * 30 m, X ring 10, and ids -1.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProfileTargetData implements Parcelable {
    public long targetId;
    public double distance;
    public int unit= 0;  //0:meter, 1:yard
    public int xRingSize =10;
    public long sheetId;

    public ProfileTargetData() {
        targetId = -1;
        sheetId=-1;
        distance = 30;
        unit = 0;
        xRingSize = 10;
    }

    /**
     * Maps distance to distance and xRingSize to xValue. Ids and sheetId are not carried over.
     */
    public static ArrayList<TargetData> toTargetDataList(ArrayList<ProfileTargetData> targets)
    {
        // Builds a new list in the same order, one fresh TargetData per entry; an empty input
        // gives an empty list.
        ArrayList<TargetData> list = new ArrayList<>();

        for (int i=0; i<targets.size(); i++)
        {
            ProfileTargetData p = targets.get(i);
            TargetData t = new TargetData();
            t.distance = p.distance;
            t.unit = p.unit;
            t.xValue = p.xRingSize;
            list.add(t);
        }
        return list;
    }

    public String describe()
    {
        // Distance is rounded to whole units. For example, 70.4 with unit 1 and X ring 10 gives
        // "70 yd (X=10)".
        return String.format("%.0f %s (X=%d)", distance, ((unit==0)? "m":"yd"), xRingSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these five writes must match the parcel constructor's reads exactly.
        dest.writeLong(targetId);
        dest.writeLong(sheetId);
        dest.writeDouble(distance);
        dest.writeInt(unit);
        dest.writeInt(xRingSize);

    }

    public static final Creator<ProfileTargetData> CREATOR = new Creator<ProfileTargetData>() {
        public ProfileTargetData createFromParcel(Parcel in) {
            return new ProfileTargetData(in);
        }

        public ProfileTargetData[] newArray(int size)
        {
            return new ProfileTargetData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public ProfileTargetData(Parcel in)
    {
        targetId = in.readLong();
        sheetId = in.readLong();
        distance= in.readDouble();
        unit = in.readInt();
        xRingSize = in.readInt();
    }

    /**
     * Every field is a primitive, so copying them one by one gives a fully independent target.
     */
    public ProfileTargetData copy()
    {
        ProfileTargetData a = new ProfileTargetData();
        a.targetId = targetId;
        a.sheetId= sheetId;
        a.distance = distance;
        a.unit = unit;
        a.xRingSize = xRingSize;
        return a;
    }

}
