/*
 * Charts one user's summary stats (average score, hit percent or X-ring percent) grouped by event,
 * month or year. onCreate reads the filter setting, filter flag, user list and selected position
 * from the intent extras, then wires the two radio groups and the user spinner. Changing the
 * period or the user calls reloadData, which builds a SQL where clause from either the filter
 * setting or the plain user id, runs the matching ArcheryDao query into chartPoints, and then
 * calls drawChart. Changing the value type only redraws from the points already loaded. The filter
 * menu opens a dialog; turning the filter on launches the filter screen, whose result is stored in
 * onActivityResult and applied by the reload in onResume.
 */
package com.norritec.chart2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.UserTeamData;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;

import app.dialogs.ToastUtil;

import java.util.ArrayList;

import archery.export.UserSpinnerAdapter;

import app.device.DeviceUtil;

import app.device.ScreenUtil;

import app.archery.data.ArcheryDao;

import chart.ChartPoint;
import chart.ChartRenderer;

public class Activity_chart2 extends AppCompatActivity {
    Context context = this;
    ArrayList<SummaryData> summaryList = new ArrayList<>();     //list of summary data
    Myapp app;
    FilterSetting filterSetting;
    boolean filterOn;
    Menu optionsMenu;
    /**
     * Request code sent with the filter screen launch and matched in onActivityResult to pick out
     * its result.
     */
    final int filterRequestCode = 1000;

    String sportName = "Bowling";
    //views
    LinearLayout chartLayout;
    RadioGroup timeRadioGroup;
    RadioGroup valueRadioGroup;
    Spinner userSpinner;

    //chart
    ArrayList<ChartPoint> chartPoints = new ArrayList<>();
    /**
     * All four colors share alpha 200 of 255, saturation 0.72 and value 0.7, so only the hue
     * differs between them.
     */
    final int[] chartColors = new int[]
    {
            Color.HSVToColor(200, new float[]{0xd9, 0.72f, 0.7f}), // blue
            Color.HSVToColor(200, new float[]{0x04, 0.72f, 0.7f}), // red
            Color.HSVToColor(200, new float[]{0x2c, 0.72f, 0.7f}), // orange
            Color.HSVToColor(200, new float[]{0x88, 0.72f, 0.7f})  // green
    };

    //user spinner
    long userId;        //current user id
    /**
     * Index into userList. It is restored from the "select_pos" extra, applied to the spinner in
     * setupUserSpinner, and updated by the spinner listener before userId is read from the same
     * index.
     */
    int selectedUserPos = 0;
    ArrayList<UserTeamData> userList = new ArrayList<>();
    UserSpinnerAdapter userAdapter;

    /**
     * Looks up the chart host and controls. On tablets the user and metric bars get the
     * transparent color instead of their layout background.
     */
    private void initViews() {
        chartLayout = (LinearLayout) findViewById(R.id.ll_chart);
        timeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        valueRadioGroup = (RadioGroup) findViewById(R.id.radioGroup2);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);

        LinearLayout ll_user = findViewById(R.id.ll_user);
        LinearLayout ll_metric = findViewById(R.id.ll_metric);

        if (DeviceUtil.isTablet(this))
        {
            ll_user.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
            ll_metric.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * Must run after userList is read from the extras, because the adapter is built on that list.
     * setSelection restores the saved position before onCreate attaches the selection listener.
     */
    public void setupUserSpinner()
    {
        userAdapter = new UserSpinnerAdapter(this, 0, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        userAdapter.setUsers(userList);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(selectedUserPos);
    }


    /**
     * The dialog's radio group opens on the current filterOn state. Only OK changes anything: it
     * routes to setFilterOn or setFilterOff, while Cancel leaves the state as it was.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));
        builder.setView(dialogView);

        final RadioGroup b = (RadioGroup) dialogView.findViewById(R.id.rg_filter);
        b.check((filterOn) ? R.id.rad_on : R.id.rad_off);
        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (b.getCheckedRadioButtonId() == R.id.rad_on) {
                    setFilterOn();
                } else {
                    setFilterOff();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Mirrors the flag into app.historyFilter and reloads at once, so the chart returns to the
     * plain per-user where clause.
     */
    public void setFilterOff() {
        filterOn = false;
        app.historyFilter = false;
        updateFilterIcon();

        reloadData();
    }

    /**
     * Does not reload here. The filter screen opens, its result is stored by onActivityResult, and
     * the reload in onResume draws with the new setting when this activity comes back.
     */
    public void setFilterOn() {
        filterOn = true;

        app.historyFilter = true;
        updateFilterIcon();

        // open the filter settings screen
        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, filterRequestCode);
        }
    }

    /**
     * Maps the checked radio ids to indices (value 0=avg, 1=hit, 2=X ring; period 0=event,
     * 1=month, 2=year). Each index falls back to 0 when no button is checked. A new renderer is
     * built on every call from the current chartPoints, which lets a value change redraw without a
     * new query.
     */
    public void drawChart()
    {
        int value_index;        //value type. 0=avg,1=hit, 2=x
        int period_index;       //0=event, 1=monthly, 2: yearly
        int valueCheckedId = valueRadioGroup.getCheckedRadioButtonId();
        if (valueCheckedId == R.id.radio_avg) value_index = 0;
        else if (valueCheckedId == R.id.radio_hit) value_index = 1;
        else if (valueCheckedId == R.id.radio_xring) value_index = 2;
        else value_index = 0;

        int timeCheckedId = timeRadioGroup.getCheckedRadioButtonId();
        if (timeCheckedId== R.id.radio_event) period_index = 0;
        else if (timeCheckedId == R.id.radio_month) period_index = 1;
        else if (timeCheckedId == R.id.radio_year) period_index = 2;
        else period_index = 0;

        boolean bTablet =  DeviceUtil.isTablet(this);
        ChartRenderer chartRenderer = new ChartRenderer(context, this, chartLayout, chartPoints, period_index, value_index, bTablet);
        chartRenderer.render();
    }

    /**
     * Assumes the filter action is item 0 of the inflated menu, and that optionsMenu has been set
     * by onCreateOptionsMenu.
     */
    public void updateFilterIcon() {
        if (filterOn) {
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
        } else {
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    /**
     * With the filter off and userId 42, the clause is " where summary.user_id=42 ". With the
     * filter on, the filter setting builds the clause for the same user. If no period button is
     * checked, none of the queries runs and chartPoints keeps its previous list.
     */
    public void reloadData()
    {
        String where_clause;

        //query data and aggregate average stats
        if (filterOn) {
            where_clause = filterSetting.buildWhereClauseForUser(context, userId);
        } else {
            where_clause = String.format(" where summary.user_id=%d ", userId);
        }

        int checkedId = timeRadioGroup.getCheckedRadioButtonId();

        Log.v("archeryapp", String.format("filter=%s, where=%s", ((filterOn) ? "yes" : "no"), where_clause));

        if (checkedId== R.id.radio_event)
        {
            //by event
            chartPoints = ArcheryDao.queryDailyStats(context, where_clause);

        } else if (checkedId == R.id.radio_month)
        {
            //by month
            chartPoints = ArcheryDao.queryMonthlyStats(context, where_clause);
        } else if (checkedId == R.id.radio_year)
        {
            // by year
            chartPoints = ArcheryDao.queryYearlyStats(context, where_clause);
        }

        // Debug trace of every loaded point; percent values are printed with one decimal.
        for (int i=0; i<chartPoints.size(); i++)
        {
            ChartPoint pt = chartPoints.get(i);
            Log.v("archeryapp", String.format("Date=%s, avg=%.1f, Xs=%.1f%% Hit=%.1f%%", pt.getLabel(), pt.avgScore, pt.xringPercent, pt.hitPercent));
        }

        drawChart();
    }
    /**
     * Only stores the returned filter setting, read under the key "HistoryFilter". onResume runs
     * after this when the activity returns and does the reload. A cancelled result, or a result
     * without extras, keeps the previous setting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == filterRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        filterSetting = bundle.getParcelable("HistoryFilter");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart2);

        double screen_inches = ScreenUtil.getScreenInches(this);

        // The negated test also locks portrait when the size is NaN, because every comparison with
        // NaN is false.
        if (!(screen_inches >= 7.0))
        {
            //phone only use portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.CHART));
        app = (Myapp) context.getApplicationContext();

        //----- a. get views -----
        initViews();

        //----- b. get parcel data -----
        filterSetting = new FilterSetting(context);
        filterOn = false;
        Bundle data = getIntent().getExtras();
        if (data != null) {
            filterSetting = data.getParcelable("filter");
            filterOn = data.getBoolean("bFilterOn");
            selectedUserPos = data.getInt("select_pos");
            userList = data.getParcelableArrayList("userList");
        }

        //-------- c. set callbacks ---
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                reloadData();
            }
        });

        // A value change only picks a different field of the same points, so redrawing is enough.
        valueRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                drawChart();
            }
        });

        //----- d. user selection --------

        setupUserSpinner();

        // Keeps selectedUserPos and userId in step with the spinner and reloads that user's data.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedUserPos = userSpinner.getSelectedItemPosition();
                userId = userList.get(selectedUserPos).id;


                reloadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Keeps the menu so that updateFilterIcon can change its first item's icon later. The icon is
     * set here because the menu exists only from this point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_chart2, menu);
        optionsMenu = menu;
        updateFilterIcon();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only the filter action is handled here; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_filter) {
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Reloads on every resume, including the return from the filter screen. When the filter is on,
     * a toast says so.
     */
    @Override
    protected void onResume() {
        super.onResume();

        reloadData();

        if (filterOn) {
            ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0,true);
        }
    }
}
