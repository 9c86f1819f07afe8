package chartdata;

import android.content.Context;

import com.norritec.data.SummaryData;

import java.util.ArrayList;

import model.ChartDataset;
import render.DbUtil;

/**
 * Builds the time chart's data set and renderer from the summaries: series 0 is the average per
 * arrow, 1 the hits % and 2 the Xs % of each session, against its start time.
 */
public class DirUtil {
    public ChartDataset dataset = new ChartDataset();
    public DbUtil renderer = new DbUtil();
    ArrayList<SummaryData> summaries;
    int color, series;
    String title;

    public DirUtil(Context context, ArrayList<SummaryData> summaries, int color, int series, String title) {
        this.summaries = summaries;
        this.color = color;
        this.series = series;
        this.title = title;
    }

    public void build() {
        dataset.title = title;
        for (SummaryData s : summaries) {
            double v = (series == 1) ? s.getInnerTenRateValue() : (series == 2) ? s.getScoreRateValue() : s.getAverageValue();
            dataset.add(s.startMillis, v);
        }
        renderer.color = color;
        renderer.chartTitle = title;
    }
}
