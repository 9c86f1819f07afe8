/*
 * Holds one round: a label, its scores as a list of doubles, and a maximum per end. addScore
 * returns the same object so calls can be chained. The score list travels in the parcel as one
 * Serializable between the label and the maximum, and is cast back when read.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoundData implements Parcelable {
    public String label;
    public ArrayList<Double> scores;
    public int maxPerEnd;

    public RoundData(String _label, int _maxPerEnd) {
        label = _label;
        scores = new ArrayList<Double>();
        maxPerEnd = _maxPerEnd;
    }

    /**
     * For example, new RoundData("R1", 30).addScore(9).addScore(10) leaves the scores as [9.0,
     * 10.0].
     */
    public RoundData addScore(double s) {
        scores.add(new Double(s));
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeSerializable(scores);
        dest.writeInt(maxPerEnd);
    }

    public static final Creator<RoundData> CREATOR = new Creator<RoundData>() {
        public RoundData createFromParcel(Parcel in) {
            return new RoundData(in);
        }

        public RoundData[] newArray(int size)
        {
            return new RoundData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public RoundData(Parcel in)
    {
        label = in.readString();
        // readSerializable returns a Serializable, so the cast relies on writeToParcel having
        // written an ArrayList<Double> at this position.
        scores = (ArrayList<Double>)in.readSerializable();
        maxPerEnd = in.readInt();
    }
}
