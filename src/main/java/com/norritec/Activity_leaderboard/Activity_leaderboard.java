/*
 * Shows a leaderboard of archer averages for one calendar month or year, with a radio group
 * choosing the period type, arrow buttons stepping between periods and a date picker jumping to a
 * date. Every path that changes the period sets startDate, calls updateDateLabel to snap startDate
 * and endDate to the period edges, and then calls reloadList to rebuild the list for that
 * half-open range. The two Calendar fields are shared state that all of these methods read and
 * write. The list is first filled in onResume, after onCreate has attached the adapter and set the
 * first label.
 */
package com.norritec.Activity_leaderboard;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import app.archery.data.Leaderboard;
import app.device.DateUtil;
import app.device.ScreenUtil;

import app.leaderboard.ArcherAverage;
import app.leaderboard.LeaderboardAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reacts to taps on the previous, next and date buttons. The rest of the period logic is reached
 * through the radio group listener and the date picker callback.
 */
public class Activity_leaderboard extends AppCompatActivity implements View.OnClickListener
{
    Context context = this;
    final String logTag = "archeryapp";
    ImageButton prevButton, nextButton;
    Calendar startDate = Calendar.getInstance();    // start time
    Calendar endDate = Calendar.getInstance();      // end time
    String[] monthNames = new String[12];           //Jan-Dec
    Button dateButton;
    Myapp app;
    RadioGroup radioGroup;
    /**
     * Starts empty so the adapter built in onCreate has a list. reloadList replaces it with each
     * new query result.
     */
    ArrayList<ArcherAverage> records=new ArrayList<ArcherAverage>();
    ListView listView;
    LeaderboardAdapter listAdapter;

    private void initViews()
    {
        radioGroup = findViewById(R.id.rg_group);
        // Switching between month and year keeps startDate but realigns it to the new period. For
        // example, 15 May 2023 becomes 1 May 2023 for month and 1 Jan 2023 for year, and then the
        // list is requeried.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup arg0, int didNotClick)
            {
                updateDateLabel();
                reloadList();
            }
        });

        prevButton = findViewById(R.id.ibtn_prev);
        nextButton = findViewById(R.id.ibtn_next);
        dateButton = findViewById(R.id.btn_date);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        listView = findViewById(R.id.lv);
    }

    //Sets the start date and reloads the list
    public void setDate(int year, int month, int day)
    {
        long time;

        // The value is taken to local midnight, and updateDateLabel then moves startDate back to
        // the first day of the selected month or year.
        time = DateUtil.toMillis(year, month, day, 0, 0, 0);
        startDate.setTimeInMillis(time);
        updateDateLabel();
        reloadList();
    }

    // show popup to select date
    public void showDatePicker() {
        int year = startDate.get(Calendar.YEAR);
        int month = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener;

        listener = new DatePickerDialog.OnDateSetListener() {
            // DatePicker reports zero-based months, so 1 is added before the value is handed to
            // setDate.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.v("DATE", "date=" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                setDate(year, monthOfYear + 1, dayOfMonth);
            }
        };
        // The dialog opens on the current startDate, which after alignment is the first day of the
        // shown period. Calendar.MONTH is already zero-based, as the dialog expects.
        DatePickerDialog dlg = new DatePickerDialog(context, listener, year, month, day);
        dlg.show();
    }

    public void goToNextPeriod()
    {
        int n = radioGroup.getCheckedRadioButtonId();

        switch(n)
        {
            case R.id.rad_month:        //  next month
                // A lenient Calendar rolls month overflow into the year, so December 2023 (index
                // 11) plus 1 becomes January 2024. The endDate set here is recomputed from
                // startDate by updateDateLabel below.
                startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                endDate.add(Calendar.MONTH, 1);
                break;
            case R.id.rad_year: //next year
                // Only the year moves forward; the month and day reset to 1 January.
                startDate.set(startDate.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                endDate.add(Calendar.YEAR, 1);
                break;

        }
        updateDateLabel();
        reloadList();
    }

    public void goToPreviousPeriod()
    {
        int n = radioGroup.getCheckedRadioButtonId();

        switch(n)
        {
            case R.id.rad_month:        //  previous month
                // A month index of -1 rolls back, so January 2024 becomes December 2023.
                // updateDateLabel below recomputes endDate from the new startDate.
                startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
                endDate.add(Calendar.MONTH, 1);
                break;
            case R.id.rad_year: // previous year
                startDate.set(startDate.get(Calendar.YEAR)-1, 0, 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR)-1, 0, 1, 0, 0, 0);
                endDate.add(Calendar.YEAR, 1);
                break;
        }
        updateDateLabel();
        reloadList();

    }
    //reload list from db
    public void reloadList()
    {
        String where_str;
        // The bounds are compared as strings, so the formatCompactTimestamp format must sort in the same order
        // as time for >= and < to select the range. The range is half-open: sessions that start
        // exactly at endDate belong to the next period.
        where_str = "where summary.STARTTIME>=" + "'" + DateUtil.formatCompactTimestamp(startDate.getTimeInMillis()) + "'" + " and summary.STARTTIME<'" + DateUtil.formatCompactTimestamp(endDate.getTimeInMillis()) + "'";
        records = Leaderboard.getTopArchers(context, where_str);
        // The adapter receives the freshly returned list, and notifyDataSetChanged makes the
        // ListView redraw with it.
        listAdapter.setEntries(records);
        listAdapter.notifyDataSetChanged();

    }

    // Align the date range to the selected period and show it in the date selector
    public void updateDateLabel()
    {
        // If no radio button is checked, the id matches neither case, so the dates and the label
        // stay unchanged and only the log line runs.
        int n = radioGroup.getCheckedRadioButtonId();

        switch(n)
        {
            case R.id.rad_month:
                startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), 1, 0, 0, 0);
                // endDate is the first instant of the following month, for example 1 June for May,
                // which gives reloadList its exclusive upper bound.
                endDate.add(Calendar.MONTH, 1);
                dateButton.setText(DateUtil.formatYearMonthName(startDate.getTimeInMillis()));
                break;
            case R.id.rad_year:
                startDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                endDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                endDate.add(Calendar.YEAR, 1);
                dateButton.setText(DateUtil.formatYear(startDate.getTimeInMillis()));
                break;
        }
        String str;
        str = "show_date: " + DateUtil.formatCompactTimestamp(startDate.getTimeInMillis()) + " ~ " + DateUtil.formatCompactTimestamp(endDate.getTimeInMillis());
        Log.d(logTag, str);

    }

    @Override
    public void onClick(View view)
    {
        // The three checks are independent, but a view can match only one button, so exactly one
        // action runs per tap.
        if (view == prevButton)
        {
            goToPreviousPeriod();
        }
        if (view == nextButton)
        {
            goToNextPeriod();
        }
        if (view == dateButton)
        {
            showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Screens smaller than 7 inches are locked to portrait, and larger ones may rotate.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        this.setTitle(getString(R.string.leaderboard));
        setResult(RESULT_CANCELED);

        initViews();
        monthNames = DateUtil.getMonthNames();
        // The adapter is created with the current records list, so reloadList must run after this
        // line. onResume, which follows onCreate, takes care of that.
        listAdapter = new LeaderboardAdapter(context, this, records);
        listView.setAdapter(listAdapter);
        // Aligns the initial dates and sets the button text before the first query runs in
        // onResume.
        updateDateLabel();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        reloadList();
    }
}
