package com.norritec.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.norritec.archery.R;

import java.util.ArrayList;

/**
 * Bar chart view.
 * <p>
 * Bars are drawn from the bottom of the plot area up to their value.
 */
public class BarChart extends View {

    /**
     * color of bars
     */
    int barColor;
    /**
     * color of bottom text and x labels
     */
    int textColor;
    /**
     * color of top left text and y axis labels
     */
    int labelColor;

    /**
     * Title text at center top of chart.
     * default = ""
     */
    String titleText;
    /**
     * Text at bottom center of chart.
     * default = ""
     */
    String bottomText;
    /**
     * width/height of screen in pixels
     */
    int screenWidth, screenHeight;
    /**
     * bar values
     */
    ArrayList<Float> values;
    /**
     * number of decimal places showed on Y axis
     */
    int decimalPlaces;
    /**
     * Plot area rectangle, 0,0 at top left
     */
    Rect plotRect;
    /**
     * background color. Light gray by default
     */
    int backgroundColor;
    /**
     * context variable. Defined at constructor
     */
    Context context;
    /**
     * color of chart title
     */
    int titleColor;
    /**
     * view width, view height
     */
    private int width, height;
    /**
     * custom font size in pixels
     */
    int fontSize;
    /**
     * left margin to Y axis.Text will be align right to this margin
     */
    int marginLeft;
    /**
     * right margin of plot area
     */
    int marginRight;
    /**
     * top margin for bar char plot area
     */
    int marginTop;
    /**
     * margin(height) from bottom to bottom of plotArea
     */
    int marginBottom;
    /**
     * Y axis labels divide into gridlines
     */
    int gridLines;

    /**
     * value units per pixel.
     */
    float pixelScale;

    /**
     * bar width scale; 8 on screens wider than 320 pixels
     */
    float barWidthScale;
    /**
     * enable auto range. Java BarChart automatically computes min/Max axis scale
     */
    boolean autoMin, autoMax;
    /**
     * size in pixels of the character N
     */
    int charWidth, charHeight;
    /**
     * log tag
     */
    final String logTag = "Barchart";
    /**
     * text in top of the left of plotArea.
     * Default  = empty
     */
    String topLeftText;
    /**
     * left margin base. Maxlabelwidth must be large than this base.
     */
    int leftMarginBase;

    /**
     * constructor
     */
    public BarChart(Context context, AttributeSet attrs) {
        // Defaults are set before initLayout, which measures text and replaces the margins, screen
        // size and bar scale.
        super(context, attrs);
        minValue = 0.0f;
        maxValue = 10.0f;
        gridLines = 5;
        barWidthScale = 5.0f;


        charWidth = 16;
        charHeight = 16;
        screenWidth = 320;
        screenHeight = 480;
        topLeftText = "";
        bottomText = "";
        titleText = "";
        decimalPlaces = 0;
        autoMin = true;
        autoMax = true;
        values = new ArrayList<Float>();

        this.context = context;
        initLayout();
        Log.v(logTag, "constructor2 : margin " + marginLeft + "," + marginRight + "," + marginTop + "," + marginBottom);
        mode = ChartMode.ARCHERY_MODE;
    }

    /**
     * Return the w/h size in pixels of a text label.
     *
     * @param s :string to be measured
     * @return width and height in pixel.
     */
    private Point measureText(String s) {
        // Also refreshes fontSize from the dimension resource as a side effect.
        fontSize = getResources().getDimensionPixelSize(R.dimen.myFontSize);
        Paint p = new Paint();
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(fontSize);
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        int w, h;
        w = r.right - r.left;
        h = r.bottom - r.top;
        return new Point(w, h);  //width x height
    }

    public void drawTopLeftText(Canvas c) {
        Paint p = new Paint();
        p.setColor(labelColor);
        p.setTextSize(fontSize);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);
        c.drawText(topLeftText, charWidth, (int) (charHeight * 1.5), p);
    }

    /**
     * Compute nice max value. dNice = dMinValue +even divisions of dNiceDivision which is 1,2,3,4,5,6,8,10..,
     */
    public void computeAxisRange() {

        // With no values, dMin and dMax stay 0.
        float dMin = 0, dMax = 0, dMaxValue;
        /* find dMin/dMax from data values */
        for (int i = 0; i < values.size(); i++) {
            float d = values.get(i);
            if (i == 0) {
                dMin = d;
                dMax = dMin;
            } else {
                if (d < dMin) {
                    dMin = d;
                }
                if (d > dMax) {
                    dMax = d;
                }
            }
        }

        if (!autoMin) {
            //user has set the value. Change min to desired
            dMin = minValue;
        }
        if (!autoMax) {
            dMax = maxValue;
        }

        // When both limits are 0, the axis is set to 0..100 without updating the scale.
        if ((minValue == 0) && (maxValue == 0)) {
            minValue = 0.0f;
            maxValue = 100.0f;
        } else {
            int dNiceDivision = 1;
            if (autoMin && (dMin != 0)) {
                // Rounds dMin down to its power of ten. Example: dMin 37 gives log10 1.57, power
                // 1, division 10, and 37 becomes 30. A negative dMin gives NaN from log10.
                double mod = Math.log10(dMin);   // 0 for 1-10, 1 for 10-100
                int power = (int) mod;
                dNiceDivision = (int) Math.pow(10.0, power);  //=1 or 10 or 100..
                dMin -= dMin % (dNiceDivision);  // = 0/10/20/50/100
            }

            if (autoMax) {
                dMaxValue = computeNiceMax(dMin, dMax, gridLines, dNiceDivision);
            } else {
                dMaxValue = dMax;
            }
            minValue = dMin;
            maxValue = dMaxValue;
            updateScale();
        }

    }

    /**
     * initialize the layout
     */
    public void initLayout() {
        fontSize = getResources().getDimensionPixelSize(R.dimen.myFontSize);
        Paint p = new Paint();
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(this.fontSize);
        Rect r = new Rect();
        p.getTextBounds("N", 0, 1, r);
        charWidth = r.right - r.left;
        charHeight = r.bottom - r.top;
        Log.v(logTag, "Scaled char = " + charWidth + " x " + charHeight);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (screenWidth > 320) {
            barWidthScale = 8.0f;
        }
        // Left margin is 5 character widths. Top is 4 character heights and bottom is 5, leaving
        // one extra row for the x labels.
        int margin_char = 5;
        int margin_space = 2;
        marginLeft = charWidth * margin_char;
        leftMarginBase = marginLeft;
        marginRight = charWidth * 1;
        marginTop = charHeight * (2 * margin_space);
        marginBottom = charHeight * (2 * margin_space + 1);  // base line for Xlabel

        // Width and height are 0 here, so this rectangle is provisional until onSizeChanged
        // supplies the real size.
        plotRect = new Rect(marginLeft, marginTop, width - marginRight, height - marginBottom);
        updateScale();

        /* chart */
        barColor = Color.parseColor("#c04f80b0");
        textColor = Color.parseColor("#ff000000");
        labelColor = Color.parseColor("#ff000000");
        titleColor = Color.parseColor("#ff000000");
        backgroundColor = Color.parseColor("#FFf0f0f0");


    }

    /**
     * Convert data values in double to (x,y) point to plot
     *
     * @param v :double numeric value
     * @return Point (x,y) of the value location
     */
    public Point valueToPoint(double v) {
        // Height above the plot bottom is the value offset divided by units per pixel. Example:
        // minValue 0, pixelScale 0.5, v 10 gives 20 pixels.
        int h = (int) ((v - minValue) / pixelScale);

        int x = 0;
        int y = plotRect.bottom - h;
        return new Point(x, y);
    }

    /**
     * Return the max length of a vector of strings in width
     *
     * @param vTxt     vector of strings
     * @param baseSize minimum width to return
     * @return maximum length (width) in pixels of vector of strings
     */
    public int maxLabelWidth(ArrayList<String> vTxt, int baseSize) {
        int size = baseSize;
        int textWidth = 0;
        for (int i = 0; i < vTxt.size(); i++) {
            Point pt = measureText(vTxt.get(i));
            textWidth = pt.x;
            if (textWidth > size) {
                size = textWidth;
            }
        }
        return size;
    }

    /**
     * return y location of y (relative from bottom)
     *
     * @param y_from_bottom y axis distance to bottom of view
     * @return y location from top
     */
    public int yFromBottom(int y_from_bottom) {
        return (int) (height - y_from_bottom);
    }


    /**
     * draw bars on plotRect rectangle.
     *
     * @param c canvas
     */
    public void drawBars(Canvas c) {

        //draw bars
        int i, num = values.size();
        if (num == 0) {
            return;
        }
        // Integer division: a 300-pixel plot with 7 bars gives a gap of 42, not 42.86, so the bars
        // leave slack on the right.
        double xgap = plotRect.width() / num;
        double xmargin_half = 0.5 * xgap;

        int bottom;
        double dLeftTop, dRightBottomX, dLeftTopXLeft;

        double valTop;
        /* start left */

        Paint p = new Paint();
        p.setColor(barColor);
        p.setStrokeWidth(5);
        p.setStyle(Paint.Style.FILL);

        for (i = 0; i < num; i++) {
            if (i == 0) {
                dLeftTop = this.marginLeft + xmargin_half;
            } else {
                dLeftTop = this.marginLeft + xmargin_half + i * xgap;
            }

            // Each bar is half a gap wide and centred on its slot. Example: a gap of 40 gives a
            // 20-pixel bar starting 10 pixels left of the slot centre.
            dLeftTopXLeft = dLeftTop - xmargin_half / 2.0f;
            dRightBottomX = dLeftTopXLeft + xgap / 2.0f;

            bottom = marginBottom;    // bottom of plot area
            double dBottom = this.yFromBottom((int) bottom);

            valTop = valueToPoint((float) values.get(i)).y;
            Rect bar;
            bar = new Rect((int) dLeftTopXLeft, (int) valTop, (int) dRightBottomX, (int) dBottom);
            c.drawRect(bar, p);
        }
    }

    public void updatePlotRect() {
        plotRect = new Rect(marginLeft, marginTop, width - marginRight, height - marginBottom);
    }

    /**
     * update pixel scaling
     */
    public void updateScale() {
        // Value units per pixel. A plot height of 0 gives division by zero, producing infinity or
        // NaN.
        pixelScale = (maxValue - minValue) / (((float) plotRect.height()));
    }

    /**
     * enable auto max value for Y axis
     */
    public void enableAutoMax() {
        autoMax = true;
    }

    /**
     * set max value of y axis
     *
     * @param d max value
     */
    public void setMaxValue(float d) {
        // A fixed max stops auto-ranging for the top of the axis.
        maxValue = d;
        autoMax = false;
        updateScale();
    }

    /**
     * set minvalue of y axis
     *
     * @param d min value
     */
    public void setMinValue(float d) {
        minValue = d;
        autoMin = false;
        updateScale();
    }

    /**
     * bar values
     */
    public void setValues(ArrayList<Float> vValues) {
        values = vValues;
    }

    /**
     * number of divisions in y_axis
     *
     * @param gridLine Number of divisions
     */
    public void setGridLines(int gridLine) {
        gridLines = gridLine;
    }

    /**
     * Set the Bottom text
     */
    public void setBottomText(String txt) {
        bottomText = txt;
    }

    /**
     * Set text color.
     *
     * @param color
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Y values decimal places to show
     *
     * @param decimal_place decimal places
     */
    public void setDecimalPlaces(int decimal_place) {
        decimalPlaces = decimal_place;
    }

    /**
     * Set text at top left of plot area
     */
    public void setTopLeftText(String s) {
        topLeftText = s;
    }

    /**
     * overrides class onDraw()
     */
    @Override
    public void onDraw(Canvas canvas) {

        /* draw background */
        drawBackground(canvas);

        /* draw title at top center */
        drawTitle(canvas);

        /* draw y axis */
        drawYAxis(canvas);

        // This is drawn after drawYAxis, which may widen marginLeft; the bars and labels below use
        // the updated value.
        drawTopLeftText(canvas);

        /* draw bottom text */
        drawBottomText(canvas);

        /* draw x labels numbers */
        drawXLabels(canvas);

        /* draw bars */
        drawBars(canvas);

    }

    /**
     * overwrite onSizeChanged();
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The plot rectangle and scale depend on the view size, so they are recomputed here.
        width = w;
        height = h;
        Log.v(logTag, "sizechange=" + w + " x " + h);
        plotRect = new Rect(marginLeft, marginTop, width - marginRight, height - marginBottom);
        updateScale();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Set Top Left Label
     *
     * @param c color
     */
    public void setLabelColor(int c) {
        labelColor = c;
    }

    /**
     * Set bar color
     *
     * @param c color
     */
    public void setBarColor(int c) {
        barColor = c;
    }

    /**
     * Set title color
     *
     * @param c color
     */
    public void setTitleColor(int c) {
        titleColor = c;
    }

    float minValue;
    float maxValue;
    ChartMode mode;

    /**
     * draw background with background color to fill everything
     */
    public void drawBackground(Canvas c) {
        Paint p = new Paint();
        p.setColor(backgroundColor);
        c.drawRect(0, 0, width, height, p);
    }

    /**
     * draw title at top center of view
     */
    public void drawTitle(Canvas c) {
        Paint p = new Paint();
        p.setColor(titleColor);
        p.setTextSize(fontSize);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(titleText, width / 2, (int) (charHeight * 1.5), p);
    }

    /**
     * draw bottom text at bottom center of bar chart
     */
    public void drawBottomText(Canvas c) {
        Paint p = new Paint();
        p.setColor(textColor);
        p.setTextSize(fontSize);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(bottomText, width / 2, yFromBottom((int) (charHeight * 0.5)), p);
    }

    /**
     * draw x labels: M,1..10,X in archery mode, sequential numbers from 1 in month mode
     */
    public void drawXLabels(Canvas c) {
        int i, num = values.size();
        if (num == 0) {
            return;
        }
        // Uses the same slot geometry as drawBars so each label centres under its bar.
        double xgap = plotRect.width() / num;
        double xmargin_half = 0.5 * xgap;
        double dLeftTop;
        String[] values = {
                "M",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "X"
        };

        Paint p = new Paint();
        p.setColor(textColor);
        p.setTextSize(fontSize);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);

        for (i = 0; i < num; i++) {
            if (i == 0) {
                dLeftTop = this.marginLeft + xmargin_half;
            } else {
                dLeftTop = this.marginLeft + xmargin_half + i * xgap;
            }
            String label;
            if (mode == ChartMode.MONTH_MODE) {
                // Archery mode indexes the 12 labels M, 1 to 10 and X by position, so more than 12
                // values would overrun the array.
                label = String.format("%d", i + 1);
            } else {
                label = values[i];
            }

            // The measured result is discarded; the call only refreshes fontSize.
            measureText(label);
            c.drawText(label, (int) dLeftTop, (int) this.yFromBottom((int) (charHeight * 3)), p);
        }
    }

    /**
     * draw Y axis value at left beside y axis
     *
     * @param canvas
     */
    public void drawYAxis(Canvas canvas) {
        Rect rectAxisY = null;

        // Starts from the base margin each draw, so a wider label from an earlier draw does not
        // keep the margin large.
        marginLeft = leftMarginBase;

        // Zero grid lines become 2 to avoid a zero step.
        if (gridLines == 0) gridLines = 2; //avoid div by 0.
        if (autoMin || autoMax) {
            computeAxisRange();
        }

        rectAxisY = new Rect(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom);

        Paint p = new Paint();
        p.setColor(Color.DKGRAY);
        p.setTextSize(fontSize);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.RIGHT);

        float diff = maxValue - minValue;
        float base = minValue;
        float step = diff / gridLines;

        String format = String.format("%%.%df", decimalPlaces);  //%.2f
        float val;
        ArrayList<String> vTxtValue = new ArrayList<String>();
        // determine max possible label string length
        for (int i = 0; i <= gridLines; i++) {
            val = base + i * step;
            vTxtValue.add(String.format(format, val));
        }
        int baseSize = marginLeft;  //base line for maxlengthLabel
        int max_len_label_width = maxLabelWidth(vTxtValue, baseSize);
        // Widens the left margin to the longest label plus one character, then reshapes the plot.
        // The scale is not recomputed here.
        if (max_len_label_width > marginLeft) {
            marginLeft = max_len_label_width + charWidth;
            Log.v(logTag, "MaxLength=" + max_len_label_width + " , left margin=" + marginLeft);
            updatePlotRect();
        }

        //draw labels
        for (int i = 0; i <= gridLines; i++) {
            val = base + i * step;
            Point ptPos = valueToPoint(val);
            p.setColor(labelColor);
            canvas.drawText(String.format(format, val), (int) (plotRect.left - charWidth * 0.5), ptPos.y, p);

            // draw divisions
            p.setColor(Color.DKGRAY);
            canvas.drawLine(plotRect.left, ptPos.y, plotRect.right, ptPos.y, p);
        }

    }

    /**
     * return nice value for max value
     *
     * @param dNiceDivision 1, 10, 100 ...
     */

    public float computeNiceMax(float dMin, float dMax, int iDivision, float dNiceDivision) {
        float dNice = 0.0f;
        float vNiceDivision[] = {
                1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 8.0f
        };
        boolean bFound = false;

        for (; ; )   // if not found increase nice_division to 10,100 ..
        {
            for (int i = 0; i < 7; i++) {
                dNice = dMin + iDivision * (float) vNiceDivision[i] * dNiceDivision;
                if (dNice >= dMax) {
                    bFound = true;
                    break;
                }
            }

            if (bFound) {
                break;
            } else {
                dNiceDivision *= 10.0f;
            }
        }
        return dNice;
    }


    enum ChartMode {
        MONTH_MODE,
        ARCHERY_MODE
    }
}
