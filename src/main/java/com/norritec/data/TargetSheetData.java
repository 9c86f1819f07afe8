/*
 * Describes a selectable target sheet by a numeric id and a display label, and offers static
 * lookups over a list of sheets. idForDistance turns a number into label text and returns the id
 * of the sheet with that exact label, while indexOfId finds a sheet's position by id. Both fall
 * back to the first entry when nothing matches, so a miss can't be told apart from a match at
 * index zero. As a Parcelable it writes the id and then the label, and the Parcel constructor
 * reads them in that order.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;

import java.util.ArrayList;

public class TargetSheetData implements Parcelable {

    public long id;
    public String label;

    /**
     * A new sheet starts with id -1 and an empty label.
     */
    public TargetSheetData() {
        id = -1;
        label = "";
    }

    public TargetSheetData(String s) {
        id = -1;
        label = s;
    }

    public TargetSheetData(Parcel in) {
        id = in.readLong();
        label = in.readString();
    }

    public static final Creator<TargetSheetData> CREATOR = new Creator<TargetSheetData>() {
        @Override
        public TargetSheetData createFromParcel(Parcel in) {
            return new TargetSheetData(in);
        }

        @Override
        public TargetSheetData[] newArray(int size) {
            return new TargetSheetData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
    }

    /**
     * get id of the sheet whose label matches the size text;
     * the first sheet's id if none matches
     */
    public static long idForDistance(Context c, ArrayList<TargetSheetData> list, double distance) {
        String compared_string = "";
        // Zero selects the localized not-specified text; any other value is rounded to a whole
        // number, so 122.0 looks for the label "122 cm".
        if (distance == 0) {
            compared_string = c.getString(R.string.not_specified);

        } else {
            compared_string = String.format("%.0f cm", distance);
        }
        // If no label matches, index 0 is used, so the list must not be empty or get(0) throws.
        int found_index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).label.compareTo(compared_string) == 0) {
                found_index = i;
                break;
            }
        }
        return list.get(found_index).id;
    }

    public static int indexOfId(ArrayList<TargetSheetData> list, long target_sheet_id) {
        // Returns 0 both when the first sheet matches and when no sheet has the id.
        int found_index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == target_sheet_id) {
                found_index = i;
                break;
            }
        }
        return found_index;
    }

    public TargetSheetData copy() {
        TargetSheetData t = new TargetSheetData();
        t.id = id;
        // label must be non-null here, since new String(label) throws on null.
        t.label = new String(label);
        return t;
    }
}
