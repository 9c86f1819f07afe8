/*
 * Stand-in for AChartEngine's series data set (not served by any registry), under the name the
 * code imports: the points of one time series, filled by chartdata.DirUtil.
 */
package model;

import java.util.ArrayList;

public class ChartDataset {
    public String title = "";
    public ArrayList<Long> times = new ArrayList<>();
    public ArrayList<Double> values = new ArrayList<>();

    public void add(long time, double value) {
        times.add(time);
        values.add(value);
    }
}
