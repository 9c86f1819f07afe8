/*
 * Converts ring values to positions of a ten-entry spinner and back, and tests whether a value
 * lies in -3 to -11. getRingLabels supplies the labels: a resource string at position 0, then "3"
 * to "11" at positions 1 to 9. The two converters follow that order, so 0 and 3 to 11 round-trip.
 */
package app.archery.scoring;

import android.content.Context;

import com.norritec.archery.R;

/**
 * This class handles ring value 0~11 to spinner index
 */
public class RingUtil {

    /**
     * The order here fixes the mapping used by both converters; inserting a label shifts every
     * later position.
     */
    public static String[] getRingLabels(Context c) {
        String ring_labels[] = new String[]{
                c.getString(R.string.xring_na),
                "3", "4", "5", "6", "7", "8", "9", "10", "11"
        };

        return ring_labels;
    }

    public static int ringToSpinnerIndex(int ring) {
        // A ring not in the list, e.g. 1, 2 or 12, falls back to position 1, which reads back as
        // ring 3.
        int sp_index = 1;

        switch (ring) {
            case 0:
                sp_index = 0;
                break;
            case 3:
                sp_index = 1;
                break;
            case 4:
                sp_index = 2;
                break;
            case 5:
                sp_index = 3;
                break;
            case 6:
                sp_index = 4;
                break;
            case 7:
                sp_index = 5;
                break;
            case 8:
                sp_index = 6;
                break;
            case 9:
                sp_index = 7;
                break;
            case 10:
                sp_index = 8;
                break;
            case 11:
                sp_index = 9;
                break;
        }

        return sp_index;
    }

    public static int spinnerIndexToRing(int index) {
        // Index 8 has no case and returns this default of 10, matching the label at position 8.
        // Any index outside 0 to 9 also returns 10.
        int ring = 10;

        switch (index) {
            case 0:
                ring = 0;
                break;
            case 1:
                ring = 3;
                break;
            case 2:
                ring = 4;
                break;
            case 3:
                ring = 5;
                break;
            case 4:
                ring = 6;
                break;
            case 5:
                ring = 7;
                break;
            case 6:
                ring = 8;
                break;
            case 7:
                ring = 9;
                break;
            case 9:
                ring = 11;
                break;
        }
        return ring;
    }


    /**
     * Returns true only for -3 to -11; -1, -2, 0 and all positive values give false.
     */
    public static boolean isMiss(int ring) {
        boolean result = false;

        if (ring == -10 || ring == -5 || ring == -11 || ring == -6 ||
                ring == -9 || ring == -7 || ring == -8 ||
                ring == -3 || ring == -4) {
            result = true;
        }

        return result;
    }
}
