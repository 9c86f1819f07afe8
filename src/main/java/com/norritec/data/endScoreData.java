/*
 * Holds one end of shooting: a fixed 12-slot shot array plus label, comment, photo and bookkeeping
 * fields, and methods that count and sum the shots. A slot of -1 is empty; other negative values
 * are stored scores whose absolute value counts toward sums and tens, so a shot of -10 adds 10,
 * while countNines only matches a positive 9. TargetData adds these per-end counts into its own
 * totals. The Parcelable form writes the shot array first, then the remaining fields in a fixed
 * order the Parcel constructor reads back.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;

import app.archery.scoring.ScoreFormatter;
import app.archery.scoring.RingUtil;

public class endScoreData implements Parcelable {

    /**
     * One int per arrow slot, -1 meaning empty; e.g. {10, -10, 9, 0, -1, ...} sums to 29 with 2
     * tens, 1 nine, 3 hits and 4 filled slots.
     */
    public int[] shots;
    public int endIndex;
    public String label;
    public String comment;
    /**
     * TargetData.syncTotalScore stores the whole target's total here.
     */
    public int setNumber;
    public double average;
    public int hitCount;
    public int stage;
    public int flag;
    public int rankOrder;
    public int photoIndex;
    public String photoPath;


    public static final Creator<endScoreData> CREATOR = new Creator<endScoreData>() {
        @Override
        public endScoreData createFromParcel(Parcel source) {
            return new endScoreData(source);
        }

        @Override
        public endScoreData[] newArray(int size) {
            return new endScoreData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public endScoreData() {
        // Twelve slots, all set to -1 below so a new end counts as empty.
        shots = new int[12];
        endIndex = -1;
        label = "";
        comment = "";
        for (int i = 0; i < shots.length; i++) {
            shots[i] = -1;
        }
        endIndex = -1;
        rankOrder = -1;
        photoIndex = -1;
        photoPath = "";
    }

    public endScoreData(Parcel in) {
        shots = new int[12];
        endIndex = -1;
        label = "";
        comment = "";
        // readIntArray fills the preallocated 12-slot array, so the array written by writeToParcel
        // must also have 12 entries.
        in.readIntArray(shots);
        endIndex = in.readInt();
        label = in.readString();
        comment = in.readString();
        setNumber = in.readInt();
        average = in.readDouble();
        hitCount = in.readInt();
        stage = in.readInt();
        flag = in.readInt();
        rankOrder = in.readInt();
        photoIndex = in.readInt();
        photoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeIntArray(shots);
        dest.writeInt(endIndex);
        dest.writeString(label);
        dest.writeString(comment);
        dest.writeInt(setNumber);
        dest.writeDouble(average);
        dest.writeInt(hitCount);
        dest.writeInt(stage);
        dest.writeInt(flag);
        dest.writeInt(rankOrder);
        dest.writeInt(photoIndex);
        dest.writeString(photoPath);

    }

    /**
     * Counts every slot not equal to -1, including zeros.
     */
    public int countShots() {
        int c = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != -1) c++;
        }
        return c;
    }

    public String getShotText(int position)
    {
        // Positions outside the array give an empty string instead of throwing.
        if ((position<0) || (position>=shots.length))
        {
            return "";
        }
        else
        {
            return ScoreFormatter.scoreToText(shots[position]);
        }
    }

    /**
     * Return the shots of this end joined by commas, followed by the subtotal label and sum
     */
    public String getSubtotalText(Context c)
    {
        String subtotal_lbl = c.getString(R.string.SUBTOTAL);
        String out="";

        // Stops at the first shot whose text is empty, so only the leading run of shots with text
        // is joined.
        for (int i=0;i< shots.length ; i++) {
            String t = getShotText(i);
            if (t.length()==0)
            {
                break;
            }
            else if (i==0)
            {
                out += t;
            }
            else
            {
                out += "," + t;
            }
        }
        // The subtotal is computed over all slots by getTotalText, not only the shots joined
        // above.
        out += " " + subtotal_lbl + " =" + getTotalText() ;

        return out;
    }

    public int sumScores() {
        int s = 0;
        for (int i = 0; i < shots.length; i++) {
            // Negative scores other than -1 count by their absolute value, so -10 adds 10.
            if (shots[i] != -1) s += Math.abs(shots[i]);
        }
        return s;
    }

    public String getTotalText() {
        int total = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != -1) total += Math.abs(shots[i]);
        }
        return String.format("%d", total);
    }

    public endScoreData copy() {
        endScoreData e = new endScoreData();
        endScoreData.copyInto(e, this);
        return e;
    }

    /**
     * Both 10 and -10 count as a ten.
     */
    public int countTens() {
        int sum_ten = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != -1) {
                if (Math.abs(shots[i]) == 10) sum_ten++;
            }
        }
        return sum_ten;
    }

    public int countFilled() {
        int count = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != -1) {
                count++;
            }
        }
        return count;
    }

    public int countHits() {
        int sum_hit = 0;
        for (int i = 0; i < shots.length; i++) {
            // A hit is any filled slot that is not 0, so negative scores count as hits.
            if ((shots[i] != -1) && (shots[i] != 0)) {
                sum_hit++;
            }
        }
        return sum_hit;
    }


    /**
     * -1 shows empty, any other negative score uses entry 101,
     * other scores index the string array directly
     */
    public String getShotLabel(int position, String[] target_string_array) {
        // The array must have more than 101 entries and more entries than the highest stored
        // score, because non-negative scores index it directly.
        if ((position < 0) || (position >= shots.length)) {
            return "";
        }
        if (shots[position] == -1) {
            return "";
        } else if (shots[position] < 0) {
            return target_string_array[101];
        } else {
            return target_string_array[shots[position]];
        }
    }

    public int countNines() {
        int sum_9 = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != -1) {
                // Only a positive 9 counts; a stored -9 does not.
                if (shots[i] == 9) sum_9++;
            }
        }
        return sum_9;
    }

    public String getShotsCsv() {
        StringBuilder t = new StringBuilder();

        for (int i = 0; i < shots.length; i++) {
            // Every slot is written, empty ones included, and each is followed by a comma, so the
            // text ends with a trailing comma.
            t.append(ScoreFormatter.scoreToText(shots[i]) + ",");
        }
        return t.toString();
    }

    /**
     * count X in this end
     */
    public int countXs() {
        int sum_x = 0;
        for (int i = 0; i < shots.length; i++) {
            int s = shots[i];
            // Counts the slots for which RingUtil.isMiss returns true.
            if (RingUtil.isMiss(s)) {
                sum_x++;
            }
        }
        return sum_x;
    }

    /**
     * Check if all shots in this sets are empty
     *
     * @return true = all arrow empty
     */
    public boolean isAllEmpty() {
        int empty_count = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] == -1) empty_count++;
        }
        // True only when every one of the slots holds -1.
        return (empty_count == shots.length);
    }

    public static void copyInto(endScoreData d, endScoreData s)
    {
        // Copies s.shots.length entries, so d.shots must be at least as long as s.shots.
        for (int i = 0; i < s.shots.length; i++) {
            d.shots[i] = s.shots[i];
        }
        d.endIndex = s.endIndex;
        d.label = s.label;
        d.comment = s.comment;
        d.setNumber = s.setNumber;
        d.average = s.average;
        d.hitCount = s.hitCount;
        d.stage = s.stage;
        d.flag = s.flag;
        d.rankOrder = s.rankOrder;
        d.photoIndex = s.photoIndex;
        // label and comment are assigned by reference, while photoPath gets a new String and
        // throws if s.photoPath is null.
        d.photoPath = new String(s.photoPath);
    }
}
