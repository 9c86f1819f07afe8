/*
 * Converts between distance values and positions of a ten-entry selection, and loads the face-size
 * labels from resources. distanceToIndex and indexToDistance use the same ten values in the same
 * order (0, 20, 35, 40, 50, 60, 65, 80, 90, 122), so each listed value round-trips. Unlisted
 * inputs fall back to 80 and position 7, which also round-trip.
 */
package app.archery.scoring;

import android.content.Context;

import com.norritec.archery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class handles the face size spinner option
 */
public class DistanceUtil {


    /**
     * Get face size spinner array
     * @param context   context
     * @return         list of string
     */
    public static List<String> getFaceSizeList(Context context) {
        List<String> list = new ArrayList<String>();
        String[] face_size_sp_array = context.getResources().getStringArray(R.array.FACESIZE_ARRAY);
        // Arrays.asList returns a fixed-size list backed by the resource array, so callers' add or
        // remove calls throw UnsupportedOperationException; the ArrayList created above is
        // discarded.
        list = Arrays.asList(face_size_sp_array);
        return list;
    }

    /**
     * Find the index from distance given
     */
    public static int distanceToIndex(double distance) {
        // Defaults to 7, the position of 80, so an unlisted distance such as 70 is shown as 80.
        // The match is exact double equality, so 49.99 does not match 50.
        int index = 7;

        if (distance == 0) {
            index = 0;
        } else if (distance == 20) {
            index = 1;
        } else if (distance == 35) {
            index = 2;
        } else if (distance == 40) {
            index = 3;
        } else if (distance == 50) {
            index = 4;
        } else if (distance == 60) {
            index = 5;
        } else if (distance == 65) {
            index = 6;
        } else if (distance == 80) {
            index = 7;
        } else if (distance == 90) {
            index = 8;
        } else if (distance == 122) {
            index = 9;
        }

        return index;
    }


    /**
     * convert index to distance number
     *
     * @param index index from face size spinner
     * @return distance value, 80 for an unknown index
     */
    public static double indexToDistance(int index) {
        // An index outside 0 to 9, e.g. -1 or 10, returns the 80 default, consistent with
        // distanceToIndex's fallback.
        double distance = 80;

        switch (index) {
            case 0:
                distance = 0;
                break;
            case 1:
                distance = 20;
                break;
            case 2:
                distance = 35;
                break;
            case 3:
                distance = 40;
                break;
            case 4:
                distance = 50;
                break;
            case 5:
                distance = 60;
                break;
            case 6:
                distance = 65;
                break;
            case 7:
                distance = 80;
                break;
            case 8:
                distance = 90;
                break;
            case 9:
                distance = 122;
                break;
        }
        return distance;
    }
}
