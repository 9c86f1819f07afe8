/*
 * Lists archery session summaries and charts one statistic over them, chosen by a spinner.
 * onCreate binds views, reads an optional FilterSetting and filter flag from the intent, and
 * attaches a HistoryAdapter. onResume reloads summaries from ArcheryDao, filtered only when the
 * flag is set and the where clause is non-empty, then refreshes the list and redraws. drawChart
 * builds the dataset and renderer through DirUtil from the current summaries and spinner position,
 * then replaces the chart view. A spinner change discards the chart and redraws.
 */
package com.norritec.chart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import chartdata.DirUtil;
import app.adapter.HistoryAdapter;
import app.archery.data.ArcheryDao;
import app.device.ScreenUtil;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.filter.FilterSetting;

import java.util.ArrayList;

import model.ChartDataset;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;

import render.DbUtil;

public class Activity_chart extends AppCompatActivity {
    Context context = this;
    String sportName = "Bowling";
    ArrayList<SummaryData> summaries = new ArrayList<>();
    HistoryAdapter adapter;
    LinearLayout chartContainer;
    Spinner chartTypeSpinner;
    private GraphicalView chart;
    private ChartDataset dataset = new ChartDataset();
    private DbUtil renderer = new DbUtil();
    DirUtil chartBuilder;
    ListView listView;
    FilterSetting filter;
    boolean filterOn;
    Myapp app;

    /**
     * Four semi-transparent series colors indexed by spinner position, so the spinner must offer
     * at most four items.
     */
    final int colors[] = {
            Color.HSVToColor(
                    200, new float[]{
                            217.0f, 0.72f, 0.70f
                    }),
            Color.HSVToColor(
                    200, new float[]{
                            4.0f, 0.72f, 0.70f
                    }),
            Color.HSVToColor(
                    200, new float[]{
                            44.0f, 0.72f, 0.70f
                    }),
            Color.HSVToColor(
                    200, new float[]{
                            136.0f, 0.72f, 0.70f
                    }),
    };


    /**
     * find xml ui ids
     */
    private void bindViews() {
        chartContainer = (LinearLayout) this.findViewById(R.id.ll_chart);
        listView = (ListView) this.findViewById(R.id.lv);
        chartTypeSpinner = (Spinner) this.findViewById(R.id.spinner_chart_type);
    }


    /**
     * Rebuilds the dataset and renderer on each call. Any existing chart view is replaced by a new
     * one built from them.
     */
    public void drawChart() {
        int pos = chartTypeSpinner.getSelectedItemPosition();
        // pos picks both the series color and the statistic passed to DirUtil; the chart title
        // comes from getChartTitle.
        chartBuilder = new DirUtil(context, summaries, colors[pos], pos, getChartTitle());
        chartBuilder.build();
        this.dataset = chartBuilder.dataset;
        this.renderer = chartBuilder.renderer;

        // Both branches build the same chart. When one already exists, its views are removed first
        // so the container holds only the new chart.
        if (chart == null) {
            chart = ChartFactory.c(context, dataset,
                    renderer, "yyyy-MM-dd");
            chartContainer.addView(chart, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            chart.a();
        } else {
            chartContainer.removeAllViews();
            chart = ChartFactory.c(context, dataset,
                    renderer, "yyyy-MM-dd");
            chartContainer.addView(chart, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            chart.a();
        }
    }

    public String getChartTitle() {
        int pos = chartTypeSpinner.getSelectedItemPosition();
        // Positions 0, 1 and 2 map to Average, Hits % and Xs %; any other position keeps the
        // default Average.
        String title = "Average";

        if (pos == 0) {
            title = "Average";
        } else if (pos == 1) {
            title = "Hits %";
        } else if (pos == 2) {
            title = "Xs %";
        }
        return title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        double scr = ScreenUtil.getScreenInches(this);
        // Screens under 7 inches are locked to portrait; larger ones keep any orientation.
        if (scr >= 7) {
            //tab
        } else {
            //Phone  only portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setTitle(getString(R.string.CHART));
        bindViews();

        /* Get parameter from intent */
        filter = new FilterSetting(context);
        filterOn = false;
        Bundle bData = this.getIntent().getExtras();
        if (bData != null) {
            // Extras replace the default FilterSetting. Without extras the filter stays off, and
            // every summary is loaded.
            filter = (FilterSetting) bData.getParcelable("filter");
            filterOn = bData.getBoolean("bFilterOn");
        }

        app = (Myapp) this.context.getApplicationContext();
        // The adapter starts on the empty summaries list; onResume supplies the loaded one.
        adapter = new HistoryAdapter(context, summaries);
        listView.setAdapter(adapter);


        chartTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Log.v("archeryapp", "pos = " + pos);

                // Clearing chart makes drawChart take its first branch and add a fresh view for
                // the new statistic.
                chartContainer.removeAllViewsInLayout();
                chart = null;
                drawChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the chart view and its reference along with the activity.
        chartContainer.removeAllViewsInLayout();
        chart = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* read filter string and load ->listSummaries */
        if (filterOn) {
            String strFilter = filter.buildWhereClause(context);
            Log.v("archeryapp", "Filter:" + strFilter);
            if (strFilter.length() != 0) {
                summaries = ArcheryDao.listFilteredSummaries(context, strFilter);
            } else {
                /* summary belongs to current project */
                summaries = ArcheryDao.listSummariesWithDetails(context);
            }
        } else {
            /* summary belongs to current project */
            summaries = ArcheryDao.listSummariesWithDetails(context);
        }


        // summaries now refers to a new list, so the adapter must be given it before notifying.
        // drawChart then reads the same field.
        adapter.setSummaries(summaries);
        adapter.notifyDataSetChanged();
        drawChart();
    }

}
