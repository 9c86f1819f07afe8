/*
 * Mutable width-and-height pair that can be written to and read from a Parcel, so MyImageData can
 * nest it in its own parcel.
 */
package com.norritec.user;

import android.os.Parcel;
import android.os.Parcelable;

public class MySize implements Parcelable {
    public int width;
    public int height;
    public MySize(int w, int h) {
        width = w;
        height = h;
    }
    public boolean isEmpty()
    {
        // True only when both sides are zero, so a 0 × 5 size counts as not empty.
        return (this.width==0) && (this.height==0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes width and then height, the order MySize(Parcel) reads them in.
        dest.writeInt(width);
        dest.writeInt(height);
    }
    public MySize(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }
    public static final Creator<MySize> CREATOR = new Creator<MySize>() {
        @Override
        public MySize createFromParcel(Parcel in) {
            return new MySize(in);
        }

        @Override
        public MySize[] newArray(int size) {
            return new MySize[size];
        }
    };
}
