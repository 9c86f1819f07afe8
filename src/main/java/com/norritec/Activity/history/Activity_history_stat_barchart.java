/*
 * Shows, for one user and one month, what share of scored entries fell on each score as a bar
 * chart, with that month's average shown beside it. The month buttons, the calendar dialog and the
 * user spinner all change the shared year, month and userId fields. Each then refreshes the title
 * button through updateMonthTitle and calls loadStats, which queries ArcheryDao, stores the stats
 * and the average, and redraws. On create the user comes from the "user_id" extra, is selected in
 * the spinner, and the current month is shown.
 */
package com.norritec.Activity.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.chart.BarChart;
import com.norritec.data.UserTeamData;

import archery.model.ShootingStats;
import archery.model.SessionHelper;

import app.archery.data.ArcheryDao;
import app.archery.data.UserTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import archery.export.UserSpinnerAdapter;

import app.device.DateFormatHelper;
import app.device.DateUtil;
import app.device.DeviceUtil;
import app.device.ScreenUtil;
import p4.ThemeHelper;

public class Activity_history_stat_barchart extends AppCompatActivity {
    Context context = this;
    BarChart chart;
    /**
     * Holds one Float per entry of the percentages array, and is cleared and refilled on each
     * updateChart before being handed to the chart.
     */
    ArrayList markValues = new ArrayList();
    /**
     * Month is 1-based (1 to 12). These starting values are replaced by resetToToday before
     * anything is shown.
     */
    int year = 2014;
    int month = 10;
    double average = 0.0;
    TextView averageText;
    Button yearMonthButton;
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    ShootingStats stats;
    /**
     * Set from the intent extra, then from each spinner selection; loadStats passes it to both
     * queries.
     */
    long userId = -1L;
    int selectedIndex = 0;

    /**
     * btn user decrease month click
     */
    public void OnBtnDecMonth_Click(View v) {
        // Wraps across the year boundary, e.g. January 2015 becomes month 0, which turns into
        // December 2014.
        month--;
        if (month == 0) {
            month = 12;
            year--;
        }

        updateMonthTitle();
        loadStats(year, month);
    }

    /**
     * btn user increase month click
     */
    public void OnBtnIncMonth_Click(View v) {
        // E.g. December 2014 becomes month 13, which turns into January 2015.
        month++;
        if (month == 13) {
            year++;
            month = 1;
        }
        updateMonthTitle();
        loadStats(year, month);
    }

    /**
     * calendar button clicked, pick year and month
     */
    public void OnCalendar_Click(View v) {
        final View month_year_dialog = getLayoutInflater().inflate(R.layout.dialog_datepicker, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(DateUtil.formatYearMonth(year, month));
        alert.setView(month_year_dialog);

        final DatePicker picker = (DatePicker) month_year_dialog.findViewById(R.id.datePicker1);

        // DatePicker months are 0-based, hence month - 1; the day is fixed at 1 because only year
        // and month are used.
        picker.updateDate(year, month - 1, 1);
        // try to hide day DateSpinner
        try {

            // getDeclaredFields returns only fields declared by the picker's own runtime class, so
            // if neither name is found the day column simply stays visible. Any reflection error
            // is logged and the dialog is still shown.
            Field[] dateSpinnerFields = picker.getClass().getDeclaredFields();

            for (Field datePickerField : dateSpinnerFields) {
                if (datePickerField.getName().equals("mDayPicker") || datePickerField.getName().equals("mDaySpinner")) {
                    datePickerField.setAccessible(true);
                    Object dayPicker = datePickerField.get(picker);
                    ((View) dayPicker).setVisibility(View.GONE);
                }
            }

        } catch (SecurityException e) {
            Log.d("ERROR", String.valueOf(e.getMessage()));
        } catch (IllegalArgumentException e) {
            Log.d("ERROR", String.valueOf(e.getMessage()));
        } catch (IllegalAccessException e) {
            Log.d("ERROR", String.valueOf(e.getMessage()));
        }

        alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Converts back to a 1-based month; setYearMonth ignores a pick equal to the month
                // already shown.
                setYearMonth(picker.getYear(), picker.getMonth() + 1);
            }
        });
        // Cancel leaves year and month untouched.
        alert.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_stat2);

        // Screens under 7 inches are locked to portrait; larger ones may rotate.
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
            // do nothing
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool_bar);
        tool_bar.setTitle(R.string.CHART);
        ThemeHelper.apply(this);
        setResult(0);
        bindViews();

        // get user parameter
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Bundle.getLong yields 0 when the key is absent, so the matching loop below then
            // looks for id 0.
            userId = bd.getLong("user_id");
        }
        // The adapter starts on an empty list and is handed the loaded users through setUsers. The
        // users field is reassigned below, and the spinner listener reads that new list.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        users = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        selectedIndex = 0;
        // If several users match, the last one wins; if none match, the first user stays selected.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id == userId) selectedIndex = i;
        }
        userSpinner.setSelection(selectedIndex);
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = userSpinner.getSelectedItemPosition();
                userId = users.get(selectedIndex).id;
                // Picking a user always jumps back to the current month rather than keeping the
                // one being viewed.
                resetToToday();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial display: the current month for the user chosen above.
        resetToToday();
    }

    /**
     * set YEAR and MONTH title
     *
     * @param y : year
     * @param m : month
     */
    public void setYearMonth(int y, int m) {

        Log.v("archeryapp", "year=" + y + " , month=" + m);
        // Returning early avoids a second pair of database queries when the dialog confirms the
        // month already on screen.
        if (y == year && m == month) {
            return; // no change
        }
        year = y;
        month = m;
        updateMonthTitle();
        loadStats(year, month);

    }

    /**
     * load score stats from archery database
     *
     * @param year:  which year
     * @param month: which month
     */
    public void loadStats(int year, int month) {
        // The stats object is kept in a field because updateChart reads it afterwards.
        stats = ArcheryDao.queryEndStats(context, year, month, userId);
        // the average uses the year field, not the year parameter
        average = ArcheryDao.queryAverage(context, this.year, month, userId);
        updateAverage();
        updateChart();
    }

    /**
     * bind xml views to variables
     */
    public void bindViews() {
        chart = (BarChart) findViewById(R.id.barchart);
        averageText = (TextView) findViewById(R.id.tv_average);
        yearMonthButton = (Button) findViewById(R.id.btn_year_month);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);

        // @ color for user spinner linear layout
        LinearLayout userLinearLayout = (LinearLayout) findViewById(R.id.ll_user);
        // In dark mode the user row gets a transparent background colour instead of its layout
        // colour.
        if (DeviceUtil.isDarkMode(this)) {
            userLinearLayout.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * show current month and score
     */
    public void resetToToday() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based month field.
        month = cal.get(Calendar.MONTH) + 1;
        updateMonthTitle();
        loadStats(year, month);
    }

    /**
     * update month title
     * convert to date format for date picker
     */
    public void updateMonthTitle() {
        // In the lite app the label comes from DateUtil; otherwise the first day of the month at
        // midnight is formatted by the user's date preference.
        if (((Myapp) context.getApplicationContext()).isLiteFromPrefs()) {
            yearMonthButton.setText(DateUtil.formatYearMonth(year, month));
        } else {
            Calendar cal1 = new GregorianCalendar(year, month - 1, 1, 0, 0, 0);
            yearMonthButton.setText(DateFormatHelper.formatByPreference(context, cal1.getTimeInMillis()));
        }
    }

    public void updateAverage() {
        // One decimal in the default locale, e.g. 8.46 shows as 8.5.
        averageText.setText(String.format("%.1f", average));
    }

    /**
     * update chart data
     */
    public void updateChart() {
        // One percentage per score; the first loop only totals them for the log.
        double d[] = stats.getPercentages();
        double total = 0.0;

        for (int i = 0; i < d.length; i++) {
            Log.v("archeryapp", "mark" + i + "=" + String.format("%.2f", d[i]) + "%");
            total += d[i];
        }
        Log.v("archeryapp", "total = " + total + "%");
        markValues.clear();
        double max = 0;
        // Tracks the largest percentage to size the axis.
        for (int i = 0; i < d.length; i++) {
            markValues.add(new Float(d[i]));
            if (i == 0) {
                max = d[i];
            } else {
                if (d[i] > max) max = d[i];
            }
        }
        // Snaps the axis top to 25, 50 or 100, e.g. a largest bar of 12 gives 25, 31.4 gives 50,
        // 60 gives 100.
        if (max <= 25) {
            max = 25;
        } else if (max <= 50) {
            max = 50;
        } else {
            max = 100.0;
        }

        chart.setTopLeftText("Percentage");
        chart.setBottomText(getString(R.string.SCORE));
        chart.setValues(markValues);

        chart.setGridLines(5);
        chart.setDecimalPlaces(0);
        chart.setMinValue((float) 0);
        chart.setMaxValue((float) max);
        chart.setBarColor(Color.rgb(255, 0, 0));
        chart.setTitleColor(Color.rgb(255, 0, 0));
        chart.setLabelColor(Color.rgb(255, 0, 0));
        // Forces a redraw with the new values and axis settings.
        chart.invalidate();
    }
}
