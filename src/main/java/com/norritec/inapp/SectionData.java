/*
 * Holds a section name and an order value and carries them across parcels. Its only constructor
 * reads from a Parcel, so every instance comes from unparcelling, and fields are read in the same
 * order writeToParcel writes them.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

/*
    Data for sections
 */
public class SectionData implements Parcelable {
    public String sectionName;
    public int sectionOrder;

    public static final Parcelable.Creator<SectionData> CREATOR = new Parcelable.Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel parcel) {
            return new SectionData(parcel);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    public SectionData(Parcel in_parcel) {
        this.sectionName = in_parcel.readString();
        this.sectionOrder = in_parcel.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sectionName);
        dest.writeInt(this.sectionOrder);
    }
}
