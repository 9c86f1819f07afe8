/*
 * Chooses the text color and background drawable for a score label from the score and two
 * switches. colorEnabled turns all coloring off, and solidMarks picks between the plain drawables
 * and the "_rect" drawables. The object can be passed through a Parcel as two ints.
 */
package com.norritec.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.norritec.archery.R;

public class Fita_color implements Parcelable {
    public boolean colorEnabled = true;
    public boolean solidMarks = true;

    public Fita_color() {
    }

    public Fita_color(boolean solidMarks) {
        this.solidMarks = solidMarks;
    }

    /**
     * The fields are read in the same order writeToParcel writes them, colorEnabled then
     * solidMarks. Any value other than 1 reads as false.
     */
    public Fita_color(Parcel parcel) {
        colorEnabled = parcel.readInt() == 1;
        solidMarks = parcel.readInt() == 1;
    }

    private void applyColor(TextView mark, int textColor, int drawableRes) {
        mark.setTextColor(textColor);
        mark.setBackgroundResource(drawableRes);
    }

    /**
     * Scores are grouped in pairs into color bands, and each band picks its drawable from
     * solidMarks. For example, score 7 with solidMarks false gets archery_red_mark_rect, with the
     * same text color as scores 5 and 6.
     */
    public void applyScoreMark(TextView mark, int score) {
        if (mark == null) {
            return;
        }
        if (!colorEnabled) {
            applyColor(mark, -7829368, R.drawable.archery_no_color_mark);
            return;
        }
        // A negative score gets the same styling as scores 9 and 10.
        if (score < 0) {
            applyColor(mark, -16777216, solidMarks ? R.drawable.archery_yellow_mark : R.drawable.archery_yellow_mark_rect);
            return;
        }
        switch (score) {
            case 0:
            case 3:
            case 4:
                applyColor(mark, -1, solidMarks ? R.drawable.archery_black_mark : R.drawable.archery_black_mark_rect);
                return;
            case 1:
            case 2:
                applyColor(mark, -7829368, solidMarks ? R.drawable.archery_white_mark : R.drawable.archery_white_mark_rect);
                return;
            case 5:
            case 6:
                applyColor(mark, -1, solidMarks ? R.drawable.archery_blue_mark : R.drawable.archery_blue_mark_rect);
                return;
            case 7:
            case 8:
                applyColor(mark, -1, solidMarks ? R.drawable.archery_red_mark : R.drawable.archery_red_mark_rect);
                return;
            case 9:
            case 10:
                applyColor(mark, -16777216, solidMarks ? R.drawable.archery_yellow_mark : R.drawable.archery_yellow_mark_rect);
                return;
            // Any score above 10 falls through to the magneta drawable.
            default:
                applyColor(mark, -1, solidMarks ? R.drawable.archery_magneta_mark : R.drawable.archery_magneta_mark_rect);
                return;
        }
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0 so the Parcel constructor can rebuild them with == 1.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(colorEnabled ? 1 : 0);
        out.writeInt(solidMarks ? 1 : 0);
    }

    public static final Parcelable.Creator<Fita_color> CREATOR = new Parcelable.Creator<Fita_color>() {
        @Override
        public Fita_color[] newArray(int size) {
            return new Fita_color[size];
        }

        @Override
        public Fita_color createFromParcel(Parcel parcel) {
            return new Fita_color(parcel);
        }
    };
}
