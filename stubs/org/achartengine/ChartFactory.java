/*
 * Stand-in for AChartEngine's ChartFactory (not served by any registry): c(...) is the time-chart
 * factory under the name the code calls, returning a view that draws the data set.
 */
package org.achartengine;

import android.content.Context;

import model.ChartDataset;
import render.DbUtil;

public class ChartFactory {
    public static GraphicalView c(Context context, ChartDataset dataset, DbUtil renderer, String dateFormat) {
        return new GraphicalView(context, dataset, renderer, dateFormat);
    }
}
