/*
 * Holds one scored target: its setup (distance, unit, face size, X value, arrows per end), its
 * list of ends, and summary counters derived from those ends. The counters (totalScore, tens,
 * nines, hits, xCount, arrowCount) are stored fields refreshed by recalculate, recalculateTotals
 * or the individual sum and count methods, so the text getters that read them show stale values
 * until one of those runs after the ends change. The object crosses Android component boundaries
 * as a Parcelable, writing its fields in one fixed order that the Parcel constructor reads back in
 * the same order, with nested bow, arrow, team and end objects.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;

import archery.model.ArrowScoreTally;
import archery.model.TargetPosition;

import java.util.ArrayList;
import java.util.Arrays;

public class TargetData implements Parcelable {
    public String title = "";
    public int summaryId;
    public int locationId;
    /**
     * Epoch milliseconds; the default constructor stamps the creation time and copyFrom overwrites
     * it with the summary's start time.
     */
    public long date;
    public int totalScore;
    public int arrowsPerEnd;
    public double faceSize;
    public double distance;
    public int activityType;
    public int bowType;
    public int unit;    //0=m, 1=yd
    public int endCount;
    public int arrowCount;

    public int tens;
    public int hits;
    public int position;
    public int targetId;
    public ArrayList<endScoreData> ends = new ArrayList<>();
    public int xCount;      // Total X-count
    /**
     * Innermost ring value for this target: normalizeScores writes its negation into shots below
     * -1, and getTensText and getNinesText show dashes when it is below 10 or 9.
     */
    public int xValue;
    public long userId;
    public BowData bow;
    public ArrowData arrow;
    public int nines;
    public UserTeamData team;

    public static final Creator<TargetData> CREATOR = new Creator<TargetData>() {
        @Override
        public TargetData createFromParcel(Parcel source) {
            return new TargetData(source);
        }

        @Override
        public TargetData[] newArray(int size) {
            return new TargetData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: reading is positional, so any field added, removed or
     * reordered here must change identically in the Parcel constructor, or every later field is
     * read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(summaryId);
        dest.writeInt(locationId);
        dest.writeLong(date);
        dest.writeInt(totalScore);
        dest.writeInt(arrowsPerEnd);
        dest.writeDouble(faceSize);
        dest.writeDouble(distance);
        dest.writeInt(activityType);
        dest.writeInt(bowType);
        dest.writeInt(unit);
        dest.writeInt(endCount);
        dest.writeInt(arrowCount);
        dest.writeInt(tens);
        dest.writeInt(hits);
        dest.writeInt(position);
        dest.writeInt(targetId);
        // The ends list goes out as a Parcelable array between targetId and xCount; the Parcel
        // constructor must read it back at the same point.
        endScoreData[] d = new endScoreData[ends.size()];
        dest.writeParcelableArray(ends.toArray(d), flags);
        dest.writeInt(xCount);
        dest.writeInt(xValue);
        dest.writeLong(userId);
        dest.writeParcelable(bow, flags);
        dest.writeParcelable(arrow, flags);
        dest.writeInt(nines);
        dest.writeParcelable(team, flags);
    }

    /**
     * Defaults for a new target: 6 arrows per end on an 80.0 face at 30.0 m, X worth 10, ids and
     * userId -1, and fresh bow, arrow and team objects so getDescription can call them without
     * null checks.
     */
    public TargetData() {
        title = "";
        summaryId = -1;
        date = System.currentTimeMillis();
        totalScore = 0;
        arrowsPerEnd = 6;
        faceSize = 80.0;
        distance = 30.0;
        activityType = 0;
        bowType = 0;
        unit = 0;
        endCount = 0;
        arrowCount = 0;
        tens = 0;
        hits = 0;
        targetId = -1;
        xCount = 0;
        xValue = 10;
        userId = -1;
        bow = new BowData();
        arrow = new ArrowData();
        nines = 0;
        team = new UserTeamData();
    }

    public TargetData(Parcel in) {
        title = in.readString();
        summaryId = in.readInt();
        locationId = in.readInt();
        date = in.readLong();
        totalScore = in.readInt();
        arrowsPerEnd = in.readInt();
        faceSize = in.readDouble();
        distance = in.readDouble();
        activityType = in.readInt();
        bowType = in.readInt();
        unit = in.readInt();
        endCount = in.readInt();
        arrowCount = in.readInt();
        tens = in.readInt();
        hits = in.readInt();
        position = in.readInt();
        targetId = in.readInt();
        Parcelable[] p = in.readParcelableArray(endScoreData.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which can't be cast to endScoreData[]
        // directly; Arrays.copyOf with the array class builds a correctly typed array and fails if
        // an element is of another type.
        endScoreData[] e = Arrays.copyOf(p, p.length, endScoreData[].class);
        // Arrays.asList is fixed-size, so it is wrapped in a new ArrayList to let callers add and
        // remove ends later.
        ends = new ArrayList<endScoreData>(Arrays.asList(e));

        xCount = in.readInt();
        xValue = in.readInt();
        userId = in.readLong();
        bow = in.readParcelable(BowData.class.getClassLoader());
        arrow = in.readParcelable(ArrowData.class.getClassLoader());
        nines = in.readInt();
        team = in.readParcelable(UserTeamData.class.getClassLoader());
    }

    /**
     * Count number of shots in all ends
     */
    public int countShots() {
        int shotcount = 0;
        for (int i = 0; i < ends.size(); i++) {
            shotcount += ends.get(i).countShots();
        }
        return shotcount;
    }

    /**
     * Maps a flat end position across several targets to a target index and end index by
     * subtracting each target's end count in turn; with targets holding 3 and 4 ends, position 5
     * gives 5 >= 3, so endpos 2 and target 1, then 2 < 4 stops, returning target 1, end 2.
     */
    public static TargetPosition findEndPosition(int end_adapter_position, ArrayList<TargetData> t) {
        int endpos = end_adapter_position;
        int target_index = 0;
        // The position must be below the total number of ends in t, otherwise the walk runs past
        // the list and get throws.
        while (endpos >= t.get(target_index).ends.size()) {
            endpos -= t.get(target_index).ends.size();
            target_index++;
        }
        TargetPosition p = new TargetPosition();
        p.targetIndex = target_index;
        p.endIndex = endpos;
        return p;
    }

    /**
     * sum number of 10s
     */
    public int sumTens() {
        int sum_ten = 0;

        for (int i = 0; i < ends.size(); i++) {
            sum_ten += ends.get(i).countTens();
        }

        // Besides returning the count, this refreshes the stored tens field that getTensText
        // reads.
        tens = sum_ten;
        return sum_ten;
    }

    public int sumHits() {
        int sum_hit = 0;

        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);

            sum_hit += e.countHits();
        }
        hits = sum_hit;
        return sum_hit;
    }

    public String getAverage() {
        if (arrowCount != 0) {
            // Average per counted arrow to one decimal, e.g. 540 over 60 arrows gives "9.0"; the
            // decimal mark follows the default locale.
            return String.format("%.1f", (double) totalScore / (double) arrowCount);
        } else {
            return "0.0";
        }
    }

    public String getDistanceText() {
        String[] s = new String[]{"m", "yd"};
        // unit indexes the suffix array, so only 0 and 1 are valid; 70.0 with unit 1 gives "70.0
        // yd".
        return String.format("%.1f %s", distance, s[unit]);
    }

    public String getTargetTitle(Context c, int index) {
        String[] s = new String[]{"m", "yd"};
        // index is printed as passed, whereas getDescription adds 1 to its index.
        return String.format("%s %d : %.1f %s, X=%d", c.getString(R.string.TARGET), index, distance, s[unit], xValue);
    }

    public String getTotalText(Context c) {
        // Sums the ends live rather than reading the stored totalScore, so it is current even
        // before recalculate.
        return String.format(" %s : %d ", c.getString(R.string.TOTAL), sumScores());
    }

    /**
     * Recomputes totalScore from the ends, then stores that same grand total in every end's
     * setNumber.
     */
    public void syncTotalScore() {
        int sum_scores = 0;
        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            sum_scores += e.sumScores();
        }
        totalScore = sum_scores;
        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            // Each end receives the whole target total, not a running total up to that end.
            e.setNumber = totalScore;
            ends.set(i, e);
        }
    }

    public boolean isDistanceOrUnitChanged(double new_distance, int new_unit) {
        // Exact double comparison, so any difference at all in the distance counts as a change.
        if ((distance != new_distance) || (unit != new_unit)) {
            return true;
        }
        return false;
    }

    public boolean isXValueChanged(int newX) {
        return (xValue != newX);
    }

    /**
     * Update summary fields from the ends
     */
    public void recalculate() {
        // Unlike recalculateTotals, this path also writes the target total into every end's
        // setNumber through syncTotalScore; arrowCount counts every slot not equal to -1.
        sumTens();
        sumHits();
        syncTotalScore();
        countXs();
        countNines();
        arrowCount = countShots();
    }

    /**
     * Replace every shot below -1 with the negated X value
     */
    public void normalizeScores() {
        // tens is rebuilt here from the normalized shots, so it reflects the rewritten values.
        tens = 0;
        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            // Every shot slot of the end is visited.
            for (int j = 0; j < e.shots.length; j++) {
                // With xValue 10, a stored -2 becomes -10; sumScores then adds 10 for it and
                // countTens counts it, because both use the absolute value.
                if (e.shots[j] < -1) {
                    e.shots[j] = -1 * xValue;
                }
            }
            ends.set(i, e);
            tens += e.countTens();
        }
        // Rewriting shots changes their absolute values, so totals and each end's setNumber are
        // refreshed afterwards.
        syncTotalScore();
    }

    public int sumScores() {
        int sum_scores = 0;
        for (int i = 0; i < ends.size(); i++) {
            sum_scores += ends.get(i).sumScores();
        }
        return sum_scores;
    }

    public int countNines() {
        int sum_nine = 0;
        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            sum_nine += e.countNines();
        }
        nines = sum_nine;
        return nines;
    }

    /**
     * count X from all ends.
     */
    public int countXs() {
        int sum_xs = 0;

        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            sum_xs += e.countXs();
        }
        // Stores the result in xCount, which getSummaryText and getXRateText read.
        xCount = sum_xs;
        return xCount;
    }

    public String getTensText() {
        if (xValue < 10) {
            return "---";
        }
        if (arrowCount != 0) {
            // E.g. 12 tens over 60 arrows gives "12 (20.0%)"; with no arrows the count is shown
            // with 0.0%.
            return String.format("%d (%.1f%%)", tens, tens * 100.0 / (double) arrowCount);
        } else {
            return String.format("%d (%.1f%%)", tens, 0.0);
        }
    }

    public String getNinesText() {
        // Nines are shown only when the X value is at least 9; a lower X value gives dashes.
        if (xValue < 9) {
            return "---";
        }
        if (arrowCount != 0) {
            return String.format("%d (%.1f%%)", nines, nines * 100.0 / (double) arrowCount);
        } else {
            return String.format("%d (%.1f%%)", nines, 0.0);
        }
    }

    public String getHitRateText() {
        if (arrowCount != 0) {
            // E.g. 54 hits over 60 arrows gives "90.0%".
            return String.format("%.1f%%", hits * 100.0 / (double) arrowCount);
        } else {
            return "0.0 %";
        }
    }

    public String getDescription(Context c, int target_index) {
        // target_index is shown one-based, and the %S conversion upper-cases the bow label text.
        return String.format("%s %d : %s, X=%d, %S=%s, %s=%s", c.getString(R.string.TARGET), target_index + 1, getDistanceText(), xValue, c.getString(R.string.BOW), bow.getDisplayName(), c.getString(R.string.ARROW), arrow.getDisplayName());
    }

    public String getSummaryText(Context c) {
        // Reads the stored totalScore, hits and xCount, so recalculate or recalculateTotals must
        // run after the ends change for this text to be current.
        return String.format("%s:%d, %s:%s, %s:%d (%s), %s:%s, %s:%s, %s:%d (%s)", c.getString(R.string.TOTAL), totalScore, c.getString(R.string.AVERAGE), getAverage(), c.getString(R.string.HITS), hits, getHitRateText(), "9s", getNinesText(), "10s", getTensText(), "Xs", xCount, getXRateText());
    }

    public String getEndLabel(Context c, int column_index) {
        // Only columns 14 to 17 have labels (end, score, photo, note); every other column index
        // yields an empty string.
        switch (column_index) {
            case 14:
                return c.getString(R.string.END);
            case 15:
                return c.getString(R.string.SCORE);
            case 16:
                return c.getString(R.string.PHOTO);
            case 17:
                return c.getString(R.string.NOTE);
        }
        return "";
    }

    public String getXRateText() {
        if (arrowCount != 0) {
            return String.format("%.1f%%", xCount * 100.0 / (double) arrowCount);
        } else {
            return "0.0 %";
        }
    }

    /**
     * add the X count of every end to the tally
     *
     * @param set tally receiving the counts
     */
    public void collectXCounts(ArrowScoreTally set) {
        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);
            // setLevel is called once per end, in end order, with that end's X count.
            int count_X = e.countXs();
            set.setLevel(count_X);
        }
    }

    /**
     * Zeroes and rebuilds all six stored counters in one pass over the ends; unlike recalculate,
     * it leaves each end's setNumber untouched.
     */
    public void recalculateTotals() {

        tens = 0;
        hits = 0;
        xCount = 0;
        arrowCount = 0;
        totalScore = 0;
        nines = 0;

        for (int i = 0; i < ends.size(); i++) {
            endScoreData e = ends.get(i);

            tens += e.countTens();
            hits += e.countHits();
            xCount += e.countXs();
            // countFilled counts slots not equal to -1, the same rule as countShots.
            arrowCount += e.countFilled();
            totalScore += e.sumScores();
            nines += e.countNines();

        }

    }

    /**
     * Copies the summary's fields into this target; some names differ, such as title from
     * locationName.
     */
    public void copyFrom(SummaryData s) {
        // Ends, xValue, position, targetId, userId, bow, arrow and team are not copied and keep
        // their current values.
        title = s.locationName;
        summaryId = s.summaryId;
        locationId = s.locationId;
        date = s.startMillis;
        totalScore = s.score;
        arrowsPerEnd = s.arrowsPerEnd;
        faceSize = s.faceSize;
        distance = s.distance;
        activityType = s.activityType;
        bowType = s.bowType;
        unit = s.distanceUnit;
        endCount = s.endCount;
        arrowCount = s.arrowCount;
    }
}
