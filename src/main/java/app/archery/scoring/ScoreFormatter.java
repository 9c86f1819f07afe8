package app.archery.scoring;

/**
 * This class handles score format
 * -1 -> ''
 * -3 ~ -11 -> 'X'
 *  0 -> 'M'
 * other -> number
 */
public class ScoreFormatter {
    /**
     * Convert score to text
     *
     * @param score score value
     * @return score text
     */
    public static String scoreToText(int score) {
        // The start value is always replaced, since every branch assigns s.
        String s = "X";
        if (score == -1) {
            s = "";
        } else if (score == 10) {
            s = "10";
        } else if (score == -3 || score == -4 || score == -5 ||
                score == -6 || score == -7  || score == -8 ||
                score == -9 || score == -10 || score == -11
        ) {
            s = "X";
        } else if (score == 0) {
            s = "M";
        } else {
            s = String.format("%d", score);
        }

        return s;
    }
}
