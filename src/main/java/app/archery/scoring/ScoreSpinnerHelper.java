/*
 * Builds score spinner adapters and converts between spinner positions and integer scores. The
 * list is "---" at 0 (score -1) and "M" at 1 (score 0), followed by an "X" entry at 2 when an X
 * ring is used, then the numbers 1 to 99. The X entry shifts each number by one more position, and
 * both converters must apply the same shift as the adapter.
 */
package app.archery.scoring;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScoreSpinnerHelper {
    /**
     * Create an ArrayAdapter based on X-ring or not
     *
     * @param c         Context
     * @param hasXRing  0=no X ring, other value=> has x ring
     * @return  ArrayAdapter
     */
    static public ArrayAdapter<String> createEndScoreAdapter(Context c, int hasXRing) {

        List<String> list = new ArrayList<String>();
        list.clear();

        list.add("---");
        list.add("M");
        if (hasXRing != 0) {
            list.add("X");
        }
        // Numbers start at position 3 with an X ring and at 2 without, so number n sits at n+2 or
        // n+1.
        for (int i=1; i<=99; i++) {
            list.add(i + "");
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                c,
                android.R.layout.simple_spinner_item,
                list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return spinnerArrayAdapter;
    }

    /**
     * Return integer score from spinner position
     * @param pos   Spinner index
     * @param hasXRing  0=no X ring, other value=> has x ring
     * @return  score value
     */
    public static int spinnerPosToScore(int pos, int hasXRing) {
        int score = 0;

        if(hasXRing != 0) {
            switch (pos) {
                case 0:
                    score = -1;
                    break;
                case 1:
                    score = 0;
                    break;
                case 2:
                    // The X score is stored as -hasXRing, so the flag also carries the value:
                    // hasXRing 10 at position 2 yields -10, which ScoreFormatter shows as X.
                    score = -1 * hasXRing;
                    break;
                default:
                    // With an X ring, position 5 gives 3; without one (the else branch), position
                    // 5 gives 4.
                    score = pos - 2;
                    break;
            }
        }
        else {
            switch (pos) {
                case 0:
                    score = -1;
                    break;
                case 1:
                    score = 0;
                    break;
                default:
                    score = pos - 1;
                    break;
            }
        }
        Log.d("archeryapp", "get_score_from_spinner_pos: score=" + score);
        return score;
    }

    public static int scoreToSpinnerPos(int score, int XRing) {
        // negative scores other than -1 are X hits, shown at position 2
        int pos = 2;

        // With an X ring, score 7 gives position 9, and spinnerPosToScore(9, x) returns 7 again.
        // An X score such as -10 returns to -10 only if hasXRing is 10.
        if (XRing != 0) {
            switch (score) {
                case -1:
                    pos = 0;
                    break;
                case 0:
                    pos = 1;
                    break;
                default:
                    if (score >= 0)
                        pos = score + 2;
                    break;

            }
        } else {
            // Without an X ring, positive scores map to score+1, e.g. 7 to 8.
            switch (score) {
                case -1:
                    pos = 0;
                    break;
                case 0:
                    pos = 1;
                    break;
                default:
                    pos = score + 1;
                    break;
            }
        }
        Log.d("archeryapp", "get_spinner_pos_from_score: pos=" + pos);

        return pos;
    }
}
