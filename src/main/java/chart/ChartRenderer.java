/*
 * Draws the chart into a container. The constructor stores the points and the value index and
 * reads whether the activity is in dark mode. render swaps the container's children for a
 * ChartView, which draws on each onDraw. valueOf and getTitle pick the plotted value and the
 * heading from valueIndex, and any index other than 1 or 2 gives the average.
 */
package chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norritec.archery.R;

import app.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws one value of the chart points (0 average, 1 hits %, 2 Xs %) as a line chart into the
 * container, with each point's value above it and its label (event date, month or year) below
 * the axis.
 */
public class ChartRenderer {
    Context context;
    LinearLayout container;
    ArrayList<ChartPoint> points;
    int period;
    int valueIndex;
    boolean darkMode;

    public ChartRenderer(Context context, Activity activity, LinearLayout container, ArrayList<ChartPoint> points, int period, int valueIndex, boolean bTablet) {
        this.context = context;
        this.container = container;
        this.points = points;
        this.period = period;
        this.valueIndex = valueIndex;
        // Dark mode is read once here, so the colours stay as they are until a new renderer is
        // built.
        this.darkMode = DeviceUtil.isDarkMode(activity);
    }

    /** Replaces the container's content with the chart. */
    public void render() {
        container.removeAllViews();
        container.addView(new ChartView(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    double valueOf(ChartPoint p) {
        if (valueIndex == 1) return p.hitPercent;
        if (valueIndex == 2) return p.xringPercent;
        return p.avgScore;
    }

    String getTitle() {
        if (valueIndex == 1) return context.getString(R.string.stats_hits_percent);
        if (valueIndex == 2) return context.getString(R.string.stats_xs_percent);
        return context.getString(R.string.AVERAGE);
    }

    class ChartView extends View {
        final int[] lineColors = {Color.rgb(0x1e, 0x88, 0xe5), Color.rgb(0xe5, 0x39, 0x35), Color.rgb(0xfb, 0x8c, 0x00)};

        ChartView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            float font = getResources().getDimensionPixelSize(R.dimen.myFontSize);
            int textColor = darkMode ? Color.WHITE : Color.BLACK;
            canvas.drawColor(darkMode ? Color.rgb(0x21, 0x21, 0x21) : Color.WHITE);

            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextSize(font);
            text.setColor(textColor);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getTitle(), w / 2f, font * 1.2f, text);

            // The plot area leaves three font heights at the left for the axis labels, one at the
            // right, room for the title at the top and two heights at the bottom for the point
            // labels.
            float left = font * 3, right = w - font, top = font * 2.5f, bottom = h - font * 2;
            // The y range starts at 10 for averages and at 100 for percentages and grows to the
            // largest value rounded up; for example, an average of 10.4 makes max 11.
            double max = (valueIndex == 0) ? 10 : 100;
            for (ChartPoint p : points) {
                max = Math.max(max, Math.ceil(valueOf(p)));
            }

            // y axis: five divisions from 0 to max
            Paint grid = new Paint();
            grid.setColor(Color.GRAY);
            text.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 5; i++) {
                // Gridline i sits i fifths of the way up and is labelled with max*i/5 in whole
                // units; with max 10 the labels read 0, 2, 4, 6, 8 and 10.
                float y = (float) (bottom - (bottom - top) * i / 5.0);
                canvas.drawLine(left, y, right, y, grid);
                canvas.drawText(String.format(Locale.getDefault(), "%.0f", max * i / 5.0), left - font * 0.3f, y + font * 0.3f, text);
            }

            int n = points.size();
            if (n == 0) return;
            // Each point gets an equal slot of the width and is drawn at the slot's centre.
            float step = (right - left) / n;
            // Show every k-th label so that neighbouring labels do not overlap.
            float labelWidth = text.measureText(points.get(0).getLabel()) + font;
            // The first label's width stands for all of them; for example, a label 60 px wide with
            // 25 px steps gives k = 3, so only every third point is labelled.
            int k = Math.max(1, (int) Math.ceil(labelWidth / step));

            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The colour index is clamped to 0..2, so any valueIndex picks one of the three
            // colours.
            line.setColor(lineColors[Math.max(0, Math.min(2, valueIndex))]);
            line.setStrokeWidth(font / 6);
            text.setTextAlign(Paint.Align.CENTER);
            float px = 0, py = 0;
            for (int i = 0; i < n; i++) {
                double v = valueOf(points.get(i));
                float x = left + step * (i + 0.5f);
                float y = (float) (bottom - (bottom - top) * v / max);
                // Each point after the first is joined to the previous one, which is kept in px
                // and py.
                if (i > 0) canvas.drawLine(px, py, x, y, line);
                canvas.drawCircle(x, y, font / 4, line);
                canvas.drawText(String.format(Locale.getDefault(), "%.1f", v), x, y - font * 0.5f, text);
                if (i % k == 0) canvas.drawText(points.get(i).getLabel(), x, bottom + font * 1.2f, text);
                px = x;
                py = y;
            }
        }
    }
}
