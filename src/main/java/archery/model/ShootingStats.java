/*
 * Converts twelve per-bucket counts into percentages of a total, stored in one array that
 * getPercentages hands out directly, so callers see later updates.
 */
package archery.model;

public class ShootingStats {
    double[] percentages = new double[12];

    public ShootingStats() {
        for (int i = 0; i < 12; i++) {
            percentages[i] = 0;
        }
    }

    public double[] getPercentages() {
        return percentages;
    }

    public void computePercentages(int[] count, int total) {
        // A wrong-length array or a zero total leaves the previous percentages unchanged; e.g. a
        // count of 3 out of 12 gives 25.0.
        if (count.length != 12) return;
        if (total == 0) return;
        for (int i = 0; i < count.length; i++) {
            percentages[i] = ((double) count[i] / total) * 100.0;
        }
    }
}
