/*
 * Edits the current session settings held in the application object's setting record: place,
 * indoor or outdoor, bow, arrows per end, target face, start date and time, and memo. onCreate
 * gets the Myapp instance, restores state or reads the EmptyTarget extra, fills every widget from
 * app.setting through refreshUi, and loads stored location names as autocomplete suggestions. The
 * face-size, distance, date and time dialogs write straight into app.setting, but the text, radio
 * and spinner inputs reach it only through saveSettings. Because refreshUi overwrites every widget
 * from app.setting, typed input must be copied back before any call that repaints. The Done
 * button, or an OK result for request 1000, finishes with RESULT_OK; any other exit leaves
 * RESULT_CANCELED.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import app.archery.data.ArcheryDao;
import app.device.DateUtil;
import app.device.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_setting extends AppCompatActivity {


    AutoCompleteTextView place;
    Button btnDistance, btnFacesize, btnDate, btnTime;
    RadioButton radIndoor, radOutdoor, rad3Arrow, rad6Arrow;
    EditText etMemo;
    Spinner spinnerBow;
    RadioGroup radgroupActivity, radgroupArrowPerEnd;

    private ArrayAdapter<String> adapter;
    Context context = this;
    /**
     * Assigned in onCreate before restoreState, refreshUi or any click handler runs; all of those
     * read or write app.setting through it.
     */
    Myapp app; //all data
    /**
     * onActivityResult checks for this code; a RESULT_OK that carries it closes this screen with
     * RESULT_OK as well.
     */
    final int requestCode = 1000;
    /**
     * Filled from ArcheryDao.listLocations in onCreate and turned into the array behind the place
     * autocomplete.
     */
    ArrayList<String> locationList = new ArrayList<>();

    /**
     * Set from the EmptyTarget intent extra on a first launch, or from the bEmptyTarget key after
     * recreation; refreshUi uses it to enable or disable the two arrows-per-end radios.
     */
    boolean emptyTarget = false; // true : no target data entered.

    /**
     * Must run after setContentView and before refreshUi or saveSettings, which use these fields
     * without null checks.
     */
    public void findViews() {
        place = findViewById(R.id.autoCompleteTV_place);
        btnDistance = findViewById(R.id.btn_distance);
        btnFacesize = findViewById(R.id.btn_facesize);
        radIndoor = findViewById(R.id.rad_indoor);
        radOutdoor = findViewById(R.id.rad_outdoor);
        rad3Arrow = findViewById(R.id.rad_3arrow);
        rad6Arrow = findViewById(R.id.rad_6arrow);
        radgroupActivity = findViewById(R.id.radgroup_activity);
        radgroupArrowPerEnd = findViewById(R.id.radgroup_arrowPerEnd);
        btnDate = findViewById(R.id.btn_date);
        btnTime = findViewById(R.id.btn_time);

        //not used.
        TextView tvDistance = findViewById(R.id.tv_distance);
        TextView tvArrowperend = findViewById(R.id.tv_arrowperend);
        // The distance and arrows-per-end controls are hidden, not removed: refreshUi still checks
        // a radio in the hidden group, so saveSettings always reads a value from it.
        tvDistance.setVisibility(View.GONE);
        tvArrowperend.setVisibility(View.GONE);
        radgroupArrowPerEnd.setVisibility(View.GONE);
        btnDistance.setVisibility(View.GONE);

        etMemo = findViewById(R.id.et_memo);
        spinnerBow = findViewById(R.id.spinner_bow);
    }


    //copy the UI input into app.setting
    public void saveSettings() {
        // Location text is stored exactly as typed, without trimming, unlike the memo below.
        app.setting.locationName = place.getText().toString();
        // Any checked id other than rad_3arrow, including no selection at all, gives 6; refreshUi
        // applies the same split when it shows 3 or else 6.
        app.setting.arrowsPerEnd = (radgroupArrowPerEnd.getCheckedRadioButtonId() == R.id.rad_3arrow) ? 3 : 6;
        // 0 means indoor and 1 means outdoor, the same coding refreshUi tests; no checked button
        // counts as outdoor.
        app.setting.activityType = (radgroupActivity.getCheckedRadioButtonId() == R.id.rad_indoor) ? 0 : 1;
        // The bow type is stored as the raw spinner position, and refreshUi feeds it straight back
        // to setSelection.
        app.setting.bowType = spinnerBow.getSelectedItemPosition();
        String memo = etMemo.getText().toString().trim();
        app.setting.memo = memo;
    }

    /**
     * The flag is read under bEmptyTarget, the key onSaveInstanceState writes, not under the
     * EmptyTarget key of the launch extras.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        emptyTarget = savedInstanceState.getBoolean("bEmptyTarget");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1000 are handled; a cancelled result leaves this screen open
        // and unchanged.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Replaces the date and keeps the time of day. For example, a start of 14:30:05 stays 14:30:05
     * on the newly picked day. themonth is 1-based, because the date listener adds 1 to the
     * picker's 0-based month. Only the date button is repainted, so unsaved typing survives.
     */
    public void applyDate(int theyear, int themonth, int theday) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(app.setting.startMillis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        long milli = DateUtil.toMillis(theyear, themonth, theday, hour, min, sec);
        app.setting.startMillis = milli;
        btnDate.setText(app.setting.getDateText(context));
    }

    /**
     * Maps a spinner position to a distance value: 0 gives 18, 3 gives 40, 7 gives 90, and a
     * position outside 0..7 leaves 0. Nothing is repainted here; onDistanceSelected calls
     * refreshUi afterwards.
     */
    public void setDistance(int index) {
        double dd = 0;
        switch (index) {
            case 0:
                dd = 18.0;
                break;
            case 1:
                dd = 25.0;
                break;
            case 2:
                dd = 30.0;
                break;
            case 3:
                dd = 40.0;
                break;
            case 4:
                dd = 50.0;
                break;
            case 5:
                dd = 60.0;
                break;
            case 6:
                dd = 70.0;
                break;
            case 7:
                dd = 90.0;
                break;
        }
        app.setting.distance = dd;
    }

    /**
     * The unit index is accepted but not used; the unit row is hidden in the dialog, and onCreate
     * resets distanceUnit to 0.
     */
    public void onDistanceSelected(int spinner_distance_idx, int spinner_unit_idx) {
        setDistance(spinner_distance_idx);
        refreshUi();
    }


    /**
     * Reverse of setDistance, using exact double comparison. For example, 50.0 gives 4, while a
     * value not in the list, such as 45, falls back to 6, the same position as 70.
     */
    public int getDistanceIndex() {
        int index = 6;
        double dist = app.setting.distance;

        if (dist == 18) {
            index = 0;
        } else if (dist == 25) {
            index = 1;
        } else if (dist == 30) {
            index = 2;
        } else if (dist == 40) {
            index = 3;
        } else if (dist == 50) {
            index = 4;
        } else if (dist == 60) {
            index = 5;
        } else if (dist == 70) {
            index = 6;
        } else if (dist == 90) {
            index = 7;
        }
        return index;
    }

    /**
     * Reverse of setFaceSize. An unlisted size falls back to 6, the position used for 80, so the
     * dialog opens on that entry.
     */
    public int getFaceSizeIndex() {
        int index = 6;
        double facesize = app.setting.faceSize;

        if (facesize == 20) {
            index = 0;
        } else if (facesize == 35) {
            index = 1;
        } else if (facesize == 40) {
            index = 2;
        } else if (facesize == 50) {
            index = 3;
        } else if (facesize == 60) {
            index = 4;
        } else if (facesize == 65) {
            index = 5;
        } else if (facesize == 80) {
            index = 6;
        } else if (facesize == 90) {
            index = 7;
        } else if (facesize == 122) {
            index = 8;
        }
        return index;
    }

    /**
     * Maps a spinner position to a face size: 2 gives 40 and 8 gives 122, and a position outside
     * 0..8 leaves 0. Ends with refreshUi, which rewrites every widget, so the caller saves the
     * form first.
     */
    public void setFaceSize(int index) {
        double ss = 0;

        switch (index) {
            case 0: //20cm
                ss = 20;
                break;
            case 1: //35cm
                ss = 35.0;
                break;
            case 2: //40cm
                ss = 40.00;
                break;
            case 3: //50cm
                ss = 50;
                break;
            case 4: //60cm
                ss = 60;
                break;
            case 5: //65cm
                ss = 65;
                break;
            case 6: //80cm
                ss = 80;
                break;
            case 7: //90cm
                ss = 90;
                break;
            case 8: //122cm
                ss = 122;
                break;
        }
        app.setting.faceSize = ss;
        refreshUi();
    }

    /**
     * Overwrites every widget from app.setting, including the place text and the memo, so anything
     * typed but not yet saved is lost.
     */
    public void refreshUi() {
        SummaryData setting = app.setting;
        place.setText(setting.locationName);
        btnDistance.setText(setting.getDistanceText());
        btnFacesize.setText(setting.getTargetName(context));

        if (setting.activityType == 0) {
            radIndoor.setChecked(true);
        } else {
            radOutdoor.setChecked(true);
        }

        // bowType is a spinner position, as saveSettings stores it.
        spinnerBow.setSelection(setting.bowType);

        // Any value other than 3 shows the 6-arrow radio.
        if (setting.arrowsPerEnd == 3) {
            rad3Arrow.setChecked(true);
        } else {
            rad6Arrow.setChecked(true);
        }

        btnDate.setText(setting.getDateText(context));
        btnTime.setText(setting.getTimeText(context));


        rad3Arrow.setEnabled(emptyTarget);  // arrows per end can only change while no target data is entered
        rad6Arrow.setEnabled(emptyTarget);
        etMemo.setText(setting.memo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("archeryapp", "Activity_setting : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Screens of 7 inches or more keep free rotation; smaller ones are locked to portrait.
        if (ScreenUtil.getScreenInches(this) >= 7) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));

        // Set to cancelled up front, so the back button reports a cancel and only OnBtnDone_Click
        // or onActivityResult switch it to OK.
        setResult(RESULT_CANCELED);
        findViews();

        // Must be set before restoreState and refreshUi, which both use app.
        app = (Myapp) context.getApplicationContext();

        // If the launch has no extras, emptyTarget stays false and the arrows-per-end radios are
        // disabled.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                emptyTarget = bd.getBoolean("EmptyTarget");
            }
        }
        refreshUi();



        //get location name list
        locationList = ArcheryDao.listLocations(context);
        // toArray fills this array because its size equals the list size; with no stored locations
        // the adapter gets an empty array.
        String[] list = new String[locationList.size()];
        String[] location_array = locationList.toArray(list);

        // Auto complete textview : show dropdown when 1 char is input.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, location_array);
        place.setThreshold(1);
        place.setAdapter(adapter);

        // Runs on every create, including recreation, so a restored non-zero unit is reset too.
        app.setting.distanceUnit = 0; // reset the distance unit
        // Keeps the keyboard closed when the screen opens, even though place is a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        Log.d("archeryapp", "Activity_setting : onSaveInstanceState: ");
        super.onSaveInstanceState(outstate);
        // The app data and the flag are saved together; restoreState reads both back.
        app.saveState(outstate);
        outstate.putBoolean("bEmptyTarget", emptyTarget);
    }

    @Override
    protected void onPause() {
        Log.d("archeryapp", "Activity_setting : onPause: ");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("archeryapp", "Activity_setting : onResume: ");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d("archeryapp", "Activity_setting : onDestroy: ");
        super.onDestroy();
    }




    //button event
    public void OnBtn_Distance_Click(final View v) {
        // The OK handler ends in refreshUi, which rewrites the place field from app.setting.
        // Copying the typed name first keeps it.
        app.setting.locationName = place.getText().toString(); //backup location
        LayoutInflater lf = getLayoutInflater();
        View view;
        AlertDialog.Builder alertDialog;
        view = lf.inflate(R.layout.dialog_input_distance, null);
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setView(view);

        final Spinner spinnerDist = view.findViewById(R.id.spinner_dist);
        final Spinner spinnerUnit = view.findViewById(R.id.spinner_unit);

        TextView tvUnit;
        LinearLayout llUnit;
        tvUnit = view.findViewById(R.id.tv_unit_name);
        llUnit = view.findViewById(R.id.layout_unit);
        // The unit row is hidden, so spinnerUnit keeps its default position and the user never
        // chooses a unit.
        llUnit.setVisibility(View.GONE);

        int spinner_distance_idx = 0;


        double dd;
        dd = app.setting.distance;
        // The dialog opens on the current distance, or on position 6 when the value is not listed.
        spinner_distance_idx = getDistanceIndex();
        spinnerDist.setSelection(spinner_distance_idx);

        //OK button
        String strOK = context.getResources().getString(R.string.OK);
        alertDialog.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int spinner_distance_idx = spinnerDist.getSelectedItemPosition();
                int spinner_unit_idx = spinnerUnit.getSelectedItemPosition();
                // Stores the distance and repaints; the dialog then closes by itself.
                onDistanceSelected(spinner_distance_idx, spinner_unit_idx);
            }
        });

        //Cancel button
        String strCancel = context.getResources().getString(R.string.CANCEL);
        alertDialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes without changing app.setting.
                dialog.cancel();
            }
        });
        AlertDialog dlg = alertDialog.create();
        dlg.show();
    }

    public void OnBtn_facesize_click(View v) {

        LayoutInflater lf = getLayoutInflater();
        View view;

        AlertDialog.Builder alertDialog;
        view = lf.inflate(R.layout.dialog_input_facesize, null);
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setView(view);

        final Spinner spinnerFacesize = view.findViewById(R.id.spinner_facesize);

        spinnerFacesize.setSelection(getFaceSizeIndex());
        // setFaceSize ends in refreshUi, which rewrites every widget from app.setting, so the
        // current form values are copied into it before the dialog can change anything.
        saveSettings(); // save settings so we don't lose the data in spinner.

        //OK button
        String strOK = context.getResources().getString(R.string.OK);
        alertDialog.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int facesize_idx = spinnerFacesize.getSelectedItemPosition();
                // Only OK applies the choice; Cancel leaves faceSize as it was.
                setFaceSize(facesize_idx);

            }
        });

        //Cancel button
        String strCancel = context.getResources().getString(R.string.CANCEL);
        alertDialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dlg = alertDialog.create();
        dlg.show();
    }

    public void OnBtnDate_Click(View v) {
        //open the DatePickerDialog at the current start date.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(app.setting.startMillis);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // The picker takes the 0-based month that Calendar returns; the listener converts it back
        // to 1-based before calling applyDate.
        DatePickerDialog mDateDialog = new DatePickerDialog(this, mDataSetListener, year, month, day);
        mDateDialog.show();
    }

    /**
     * The picked date goes through applyDate, which keeps the existing time of day and repaints
     * only the date button.
     */
    private DatePickerDialog.OnDateSetListener mDataSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayofmonth) {
            //calendar month start from 0, so add 1 to month
            Log.v("DATE", "date=" + year + "-" + (month + 1) + "-" + dayofmonth);
            applyDate(year, month + 1, dayofmonth);
        }
    };

    /**
     * Opens a time dialog set to the current start time. OK passes the new hour and minute to
     * applyTime; Cancel changes nothing.
     */
    public void OnBtnTime_Click(View v) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(app.setting.startMillis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        View view;
        AlertDialog.Builder alertDialog;
        LayoutInflater lf = getLayoutInflater();
        view = lf.inflate(R.layout.dialog_timepicker, null);
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);

        final TimePicker timePicker = view.findViewById(R.id.timePicker1);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        // The 24-hour view is used only when the device is set to 24-hour time; otherwise the
        // picker keeps its default view.
        if (DateFormat.is24HourFormat(context)) {
            timePicker.setIs24HourView(true);
        }

        //OK button
        alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // getCurrentHour returns 0..23 whatever view is shown, which matches the
                // HOUR_OF_DAY value applyTime expects.
                applyTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });

        //Cancel button
        alertDialog.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dlg = alertDialog.create();
        dlg.show();
    }

    /**
     * Keeps the date and seconds and replaces only the hour and minute. Calendar.MONTH is 0-based,
     * so 1 is added to match the 1-based month applyDate also passes to DateUtil.toMillis; for
     * example, June is read as 5 and passed as 6.
     */
    public void applyTime(int hour, int min) {
        Log.v("archeryapp", "hour=" + hour + " , minute=" + min);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(app.setting.startMillis);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int sec = c.get(Calendar.SECOND);
        long milli = DateUtil.toMillis(year, month + 1, day, hour, min, sec);
        app.setting.startMillis = milli;
        btnTime.setText(app.setting.getTimeText(context));
    }

    //store the settings and return to the previous activity
    public void OnBtnDone_Click(View v) {
        // Date, time, distance and face size are already in app.setting; this copies in the typed
        // and selected fields before the result is sent.
        saveSettings();
        Log.v("archeryapp", "Date : " + app.setting.getDateText(context));

        setResult(Activity.RESULT_OK);
        finish();

    }
}
