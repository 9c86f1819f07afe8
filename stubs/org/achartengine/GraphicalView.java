/*
 * Stand-in for AChartEngine's GraphicalView (not served by any registry): a plain view that draws
 * one time series as a line in the renderer's colour, with the chart title, each point's value
 * and the first and last dates. a() is the repaint call under the name the code uses.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

import model.ChartDataset;
import render.DbUtil;

public class GraphicalView extends View {
    ChartDataset dataset;
    DbUtil renderer;
    String dateFormat;

    GraphicalView(Context context, ChartDataset dataset, DbUtil renderer, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
    }

    /** Repaint. */
    public void a() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float font = 14 * getResources().getDisplayMetrics().density;
        float left = font, right = getWidth() - font, top = font * 2.5f, bottom = getHeight() - font * 2;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(font);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.chartTitle, getWidth() / 2f, font * 1.2f, text);
        int n = dataset.values.size();
        if (n == 0) return;

        double max = 0;
        for (double v : dataset.values) max = Math.max(max, v);
        if (max == 0) max = 1;
        long t0 = dataset.times.get(0), t1 = t0;
        for (long t : dataset.times) {
            t0 = Math.min(t0, t);
            t1 = Math.max(t1, t);
        }
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(renderer.color);
        line.setStrokeWidth(font / 5);
        float px = 0, py = 0;
        for (int i = 0; i < n; i++) {
            float x = (t1 == t0) ? (left + right) / 2 : left + (right - left) * (dataset.times.get(i) - t0) / (float) (t1 - t0);
            float y = (float) (bottom - (bottom - top) * dataset.values.get(i) / max);
            if (i > 0) canvas.drawLine(px, py, x, y, line);
            canvas.drawCircle(x, y, font / 4, line);
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", dataset.values.get(i)), x, y - font / 2, text);
            px = x;
            py = y;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        text.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(sdf.format(t0), left, bottom + font * 1.5f, text);
        text.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(sdf.format(t1), right, bottom + font * 1.5f, text);
    }
}
