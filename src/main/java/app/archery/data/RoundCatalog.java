/*
 * Builds a fresh list of RoundData on each call to getRoundsByCategory, so no list is cached or
 * shared between callers. The switch picks the category's rounds, and each one is made by round.
 * round passes the label and unit code to the RoundData constructor and then calls addScore once
 * per distance, in the order given.
 */
package app.archery.data;

import com.norritec.data.RoundData;

import java.util.ArrayList;

/**
 * The standard rounds of each category the round screen offers: 0 GNAS imperial outdoor,
 * 1 GNAS metric outdoor, 2 GNAS indoor, 3 FITA indoor, 4 FITA outdoor. Each round carries its
 * distance unit (0 m, 1 yd) in maxPerEnd and one distance per target in scores.
 */
public class RoundCatalog {
    static final int M = 0;
    static final int YD = 1;

    public ArrayList<RoundData> getRoundsByCategory(int category) {
        ArrayList<RoundData> list = new ArrayList<>();
        // A category outside 0 to 4 matches no case, so the method returns an empty list, never
        // null.
        switch (category) {
            case 0:
                list.add(round("York", YD, 100, 80, 60));
                list.add(round("Hereford", YD, 80, 60, 50));
                list.add(round("St. George", YD, 100, 80, 60));
                list.add(round("Albion", YD, 80, 60, 50));
                list.add(round("Windsor", YD, 60, 50, 40));
                list.add(round("Short Windsor", YD, 50, 40, 30));
                list.add(round("Junior Windsor", YD, 40, 30, 20));
                // The number of distances varies by round: New Western gets two addScore calls,
                // while York gets three.
                list.add(round("New Western", YD, 100, 80));
                list.add(round("Long Western", YD, 80, 60));
                list.add(round("Western", YD, 60, 50));
                list.add(round("American", YD, 60, 50, 40));
                list.add(round("National", YD, 60, 50));
                list.add(round("Warwick", YD, 60, 50));
                list.add(round("St. Nicholas", YD, 40, 30));
                break;
            case 1:
                list.add(round("Metric I", M, 70, 60, 50, 30));
                list.add(round("Metric II", M, 60, 50, 40, 30));
                list.add(round("Metric III", M, 50, 40, 30, 20));
                list.add(round("Metric IV", M, 40, 30, 20, 10));
                list.add(round("Metric V", M, 30, 20, 15, 10));
                list.add(round("Long Metric (Men)", M, 90, 70));
                list.add(round("Long Metric (Women)", M, 70, 60));
                list.add(round("Short Metric", M, 50, 30));
                break;
            case 2:
                list.add(round("Portsmouth", YD, 20));
                list.add(round("Worcester", YD, 20));
                list.add(round("Bray I", YD, 20));
                list.add(round("Bray II", YD, 25));
                // The indoor category mixes units: Stafford and Vegas use metres while the other
                // four rounds use yards.
                list.add(round("Stafford", M, 30));
                list.add(round("Vegas", M, 18));
                break;
            case 3:
                // Each FITA indoor round has its own distance entry, so Combined (25m + 18m) holds
                // two distances and the single-distance rounds hold one.
                list.add(round("18m", M, 18));
                list.add(round("25m", M, 25));
                list.add(round("Combined (25m + 18m)", M, 25, 18));
                break;
            case 4:
                list.add(round("1440 (Men)", M, 90, 70, 50, 30));
                list.add(round("1440 (Women)", M, 70, 60, 50, 30));
                list.add(round("70m", M, 70));
                list.add(round("50m", M, 50));
                list.add(round("900", M, 60, 50, 40));
                break;
        }
        return list;
    }

    /**
     * The distances are varargs, so the int literals in the calls widen to double. A call with no
     * distances would give a round with no addScore calls. Example: round("York", YD, 100, 80, 60)
     * builds RoundData("York", 1) and then calls addScore(100.0), addScore(80.0) and
     * addScore(60.0).
     */
    static RoundData round(String label, int unit, double... distances) {
        RoundData r = new RoundData(label, unit);
        for (double d : distances) {
            r.addScore(d);
        }
        return r;
    }
}
