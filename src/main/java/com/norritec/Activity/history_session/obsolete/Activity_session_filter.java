/*
 * Lets the user pick a start date, an end date and one checkbox for filtering sessions, all held
 * in a SessionFilter that onCreate loads from shared preferences. Each date button opens a
 * DatePickerDialog seeded from the current filter value. The chosen day replaces only the date
 * part and keeps the old time of day, then normalizeRange swaps the bounds if they cross and both
 * button labels are redrawn. Done copies the checkbox state into the filter and returns it as a
 * Parcelable extra with RESULT_OK. onDestroy writes the dates and checkbox back to preferences
 * however the screen closes.
 */
package com.norritec.Activity.history_session.obsolete;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;

import java.util.Calendar;

import app.device.DateUtil;
import app.device.ScreenUtil;

public class Activity_session_filter extends AppCompatActivity implements View.OnClickListener {
    final String tag = "archeryapp";
    /**
     * The one filter instance that every handler reads and changes; it is created in onCreate,
     * after initButtons, so the views and the filter both exist before any click can arrive.
     */
    SessionFilter filter;
    Button startDateButton;
    Button endDateButton;
    Button doneButton;
    /**
     * Points at the activity itself; the format calls use it to reach the application object.
     */
    Context context = this;

    /**
     * Seeds the picker with the year, month and day of filter.startDate; Calendar.MONTH is
     * 0-based, the same base DatePickerDialog takes, so it is passed unchanged.
     */
    public void OnBtnDate_Click(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(filter.startDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports months 0-based, so March arrives as 2 and onStartDateSet
                // receives 3.
                monthOfYear = monthOfYear + 1;
                Log.v("DATE", "date=" + year + "-" + monthOfYear + "-" + dayOfMonth);
                onStartDateSet(year, monthOfYear, dayOfMonth);
            }
        }, year, month, day);

        dlg.show();
    }

    public void OnBtnDone_Click(View v) {
        // The checkbox state lives only in the view until it is copied here, so it must happen
        // before the filter is parcelled.
        saveCheckStates();

        Bundle bundle = new Bundle();
        bundle.putParcelable("SessionFilter", filter);

        Intent i = new Intent();
        i.putExtras(bundle);
        // Overrides the RESULT_CANCELED set in onCreate; leaving with back keeps that cancel
        // result.
        setResult(RESULT_OK, i);
        this.finish();
    }

    public void initButtons() {
        startDateButton = (Button) findViewById(R.id.btn_dateStart);
        endDateButton = (Button) findViewById(R.id.btn_dateEnd);
        doneButton = (Button) findViewById(R.id.btn_done);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    public void saveCheckStates() {
        // Index i in this id list maps to filter.checked[i]; it holds one id to match the
        // one-element checked array and SessionFilter.checkCount, so adding a box means growing
        // all three.
        int iResChkList[] = {R.id.cb_check0};
        for (int i = 0; i < iResChkList.length; i++) {
            CheckBox chk = (CheckBox) findViewById(iResChkList[i]);
            filter.checked[i] = chk.isChecked();
        }
    }

    /**
     * Replaces only the date of startDate and keeps its hour, minute and second; for example a
     * start of 1 May 09:30:00 with 3 June picked becomes 3 June 09:30:00.
     */
    public void onStartDateSet(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(filter.startDate);
        filter.startDate = DateUtil.toMillis(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        // If the new start falls after the end the two values swap, so either label may change and
        // both are redrawn.
        filter.normalizeRange();
        startDateButton.setText(filter.formatStartDate(context));
        endDateButton.setText(filter.formatEndDate(context));
    }

    /**
     * Same as onStartDateSet but for endDate, again keeping the previous time of day before the
     * range is normalized.
     */
    public void onEndDateSet(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(filter.endDate);
        filter.endDate = DateUtil.toMillis(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        filter.normalizeRange();
        startDateButton.setText(filter.formatStartDate(context));
        endDateButton.setText(filter.formatEndDate(context));
    }

    /**
     * Opens the picker for the end date, seeded from filter.endDate, and routes the pick to
     * onEndDateSet.
     */
    public void SetDate_To_Click(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(filter.endDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear = monthOfYear + 1;
                Log.v("DATE", "date=" + year + "-" + monthOfYear + "-" + dayOfMonth);
                onEndDateSet(year, monthOfYear, dayOfMonth);
            }
        }, year, month, day);

        dlg.show();
    }

    /**
     * Pushes the filter into the views; it needs the button fields from initButtons and the
     * checkbox ids listed the same way as in saveCheckStates.
     */
    public void refreshViews() {
        startDateButton.setText(filter.formatStartDate(context));
        endDateButton.setText(filter.formatEndDate(context));

        //setting checkboxes;
        int iResChkList[] = {R.id.cb_check0};
        for (int i = 0; i < iResChkList.length; i++) {
            CheckBox chk = (CheckBox) findViewById(iResChkList[i]);
            chk.setChecked(filter.checked[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the buttons stored in initButtons; only one of the three
        // checks can match a given view.
        if (v == startDateButton) {
            OnBtnDate_Click(v);
        }
        if (v == endDateButton) {
            SetDate_To_Click(v);
        }
        if (v == doneButton) {
            OnBtnDone_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_filter);

        // Screens that ScreenUtil reports as under 7.0 are locked to portrait.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.FILTER));
        setResult(RESULT_CANCELED);
        initButtons();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //prevent keyboard from popping up

        // Loads saved dates and checkbox state from preferences, or the current time and false
        // when nothing is saved yet.
        filter = new SessionFilter(context);
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(tag, "ActivityFilte:onDestroy");
        // Runs after Done as well, so the state is persisted whether or not a result was returned.
        saveCheckStates();
        filter.save(context);
    }
}
