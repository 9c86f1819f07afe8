/*
 * Carries one filter result string between Android components as a Parcelable. writeToParcel
 * stores only text, and the Parcel constructor reads it back.
 */
package com.norritec.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Filter result text passed as a Parcelable
 */
public class FilterReturn implements Parcelable {
    public String text = "";

    public FilterReturn() {
        text = "";
    }

    public FilterReturn(Parcel in) {
        // If null text was written, readString gives null here, so text can be null after
        // unparcelling.
        text = in.readString();
    }

    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<FilterReturn> CREATOR = new Creator<FilterReturn>() {
        @Override
        public FilterReturn createFromParcel(Parcel in) {
            return new FilterReturn(in);
        }

        @Override
        public FilterReturn[] newArray(int size) {
            return new FilterReturn[size];
        }
    };
}
