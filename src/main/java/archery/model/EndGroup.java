/*
 * Accumulates a score and arrow count; getAverage gives score per arrow, or 0 when no arrows are
 * counted.
 */
package archery.model;

public class EndGroup {
    public int score = 0;
    public int arrowCount = 0;

    public double getAverage() {
        if (arrowCount != 0) {
            return ((double) score) / arrowCount;
        }
        return 0;
    }
}
