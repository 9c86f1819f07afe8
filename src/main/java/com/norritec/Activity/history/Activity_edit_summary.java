/*
 * Edits the header data of one stored session summary: place, target face, indoor or outdoor, bow,
 * date, time, memo and distance, all held on the shared app.setting object. onCreate backs up
 * app.setting, loads the summary for the SUMMARY_ID extra into app.setting and fills the views
 * from it. Dialog handlers change app.setting directly, saveFields copies typed fields into it and
 * refreshFields writes it back to the views. Save writes app.setting through ArcheryDao, and both
 * Save and Back end in cancelEdit, which copies the backup into app.setting again before
 * finishing.
 */
package com.norritec.Activity.history;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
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
import com.norritec.data.TargetSheetData;

import app.archery.data.ArcheryDao;
import app.archery.data.TargetSheetDb;
import app.device.DateUtil;
import app.device.ScreenUtil;
import app.dialogs.TargetSheetDialog;
import app.dialogs2.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_edit_summary extends AppCompatActivity {

    Context context = this;
    Myapp app;
    SummaryData backup; // copy of app.setting, restored when leaving
    ArrayList<String> places = new ArrayList<>();
    private ArrayAdapter<String> placeAdapter;
    ArrayList<TargetSheetData> targetSheets = new ArrayList<>();
    int summaryId;
    /**
     * The same value 1000 is matched literally in onActivityResult.
     */
    final int requestCode = 1000;

    // views
    AutoCompleteTextView placeInput;
    Button btnFaceSize;
    RadioButton radIndoor, radOutdoor;
    RadioGroup activityGroup;
    Spinner bowSpinner;
    Button btnDate, btnTime;
    EditText memoInput;

    /**
     * Opens a date picker preset to the session's start date. DatePicker months are zero-based, so
     * the listener adds one before setDate, e.g. March arrives as 2 and is passed as 3.
     */
    public void OnBtnDate_Click(View view) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(app.setting.startMillis);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker ddp, int year, int month, int day) {
                month++;
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setDate(year, month, day);
            }
        }, year, month, day);
        dlg.show();
    }


    /**
     * Typed fields are copied into app.setting first so the database write includes them;
     * cancelEdit then restores app.setting from the backup, after the database already holds the
     * edited values.
     */
    public void OnBtnSave_Click(View view) {

        saveFields();
        ArcheryDao.updateSummary(context, app.setting);
        cancelEdit();
    }

    /**
     * The time dialog is preset from startMillis and uses a 24-hour view when the device does; OK
     * passes the picked time to setTime and Cancel changes nothing.
     */
    public void OnBtnTime_Click(View view) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(app.setting.startMillis);
        int hour, minute;

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_timepicker, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(dialogView);

        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker1);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        if (DateFormat.is24HourFormat(context))
            timePicker.setIs24HourView(true);

        alertDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                setTime(hour, minute);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public void OnBtn_Distance_Click(View view) {
        // The typed fields are kept because refreshFields, run after the dialog, rewrites the views
        // from app.setting.
        saveFields();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_input_distance, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setView(dialogView);

        final Spinner spinner_dist = (Spinner) dialogView.findViewById(R.id.spinner_dist);
        final Spinner spinner_unit = (Spinner) dialogView.findViewById(R.id.spinner_unit);
        final TextView tv_unit_name = (TextView) dialogView.findViewById(R.id.tv_unit_name);

        final LinearLayout layout_unit = (LinearLayout) dialogView.findViewById(R.id.layout_unit);

        layout_unit.setVisibility(View.GONE);

        final double dist = app.setting.distance;
        // Preselects the position that getDistanceIndex derives from the current distance; on OK
        // the picked position goes through applyDistance, which reverses that mapping.
        spinner_dist.setSelection(getDistanceIndex());


        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                int idx = spinner_dist.getSelectedItemPosition();
                int unit_idx = spinner_unit.getSelectedItemPosition();
                applyDistance(idx, unit_idx);
            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Typed fields are saved first for the same reason as in the distance dialog, since
     * setFaceSize ends in refreshFields. The dialog starts from the current sheet and only
     * RESULT_OK replaces it.
     */
    public void OnBtn_facesize_click(View view) {

        saveFields();
        final TargetSheetDialog dialog = new TargetSheetDialog();
        dialog.setup(context, this, "", app.setting.targetSheet);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String json, int result) {
                if (result == TargetSheetDialog.RESULT_OK) {
                    setFaceSize(dialog.getSelectedSheet());
                }
            }
        });
    }

    /**
     * Rebuilds startMillis with the new hour and minute, keeping year, month, day and seconds; the
     * month is passed as Calendar.MONTH + 1, the same one-based month that setDate receives.
     */
    public void setTime(int hour, int minute) {
        Log.v("archeryapp", "hour=" + hour + " , minute=" + minute);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(app.setting.startMillis);
        long millis = DateUtil.toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                hour, minute, cal.get(Calendar.SECOND));
        app.setting.startMillis = millis;
        btnTime.setText(app.setting.getTimeText(context));
    }

    /**
     * Exact double comparisons map 18, 25, 30, 40, 50, 60, 70 and 90 to positions 0 to 7; any
     * other distance, e.g. 35, gives 6, the position for 70.
     */
    public int getDistanceIndex() {
        int index = 6; // initial value
        double d = app.setting.distance;
        if (d == 18.0) {
            index = 0;
        } else if (d == 25.0) {
            index = 1;
        } else if (d == 30.0) {
            index = 2;
        } else if (d == 40.0) {
            index = 3;
        } else if (d == 50.0) {
            index = 4;
        } else if (d == 60.0) {
            index = 5;
        } else if (d == 70.0) {
            index = 6;
        } else if (d == 90.0) {
            index = 7;
        }
        return index;
    }

    public void bindViews() {
        placeInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTV_place);
        btnFaceSize = (Button) findViewById(R.id.btn_facesize);
        radIndoor = (RadioButton) findViewById(R.id.rad_indoor);
        radOutdoor = (RadioButton) findViewById(R.id.rad_outdoor);
        activityGroup = (RadioGroup) findViewById(R.id.radgroup_activity);
        btnDate = (Button) findViewById(R.id.btn_date);
        btnTime = (Button) findViewById(R.id.btn_time);
        memoInput = (EditText) findViewById(R.id.et_memo);
        bowSpinner = (Spinner) findViewById(R.id.spinner_bow);

        // The bow row is hidden, while bowSpinner is still read in saveFields and set in
        // refreshFields.
        LinearLayout ll_bow = (LinearLayout) findViewById(R.id.ll_bow);
        ll_bow.setVisibility(View.GONE);
    }

    /**
     * Double quotes in place and memo become underscores, e.g. say "hi" becomes say _hi_; the memo
     * is trimmed and the place is not.
     */
    public void saveFields() {
        String place = placeInput.getText().toString().replace("\"", "_");
        app.setting.locationName = place;
        String memo = memoInput.getText().toString().trim().replace("\"", "_");
        app.setting.memo = memo;
        app.setting.bowType = bowSpinner.getSelectedItemPosition();
        // Any state other than the indoor radio, including none checked, gives activityType 1.
        int activityType = activityGroup.getCheckedRadioButtonId() == R.id.rad_indoor ? 0 : 1;
        app.setting.activityType = activityType;
    }

    /**
     * Expects a one-based month; keeps the hour, minute and second of the existing startMillis and
     * updates only the date button.
     */
    public void setDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(app.setting.startMillis);
        long millis = DateUtil.toMillis(year, month, day, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        app.setting.startMillis = millis;
        btnDate.setText(app.setting.getDateText(context));
    }

    /**
     * Reverses getDistanceIndex for positions 0 to 7; any other index sets the distance to 0.0.
     */
    public void setDistanceByIndex(int index) {
        double d = 0.0;

        switch (index) {
            case 0:
                d = 18.0;
                break;
            case 1:
                d = 25.0;
                break;

            case 2:
                d = 30.0;
                break;

            case 3:
                d = 40.0;
                break;

            case 4:
                d = 50.0;
                break;

            case 5:
                d = 60.0;
                break;

            case 6:
                d = 70.0;
                break;

            case 7:
                d = 90.0;
                break;

        }
        app.setting.distance = d;
    }

    public void applyDistance(int dist_index, int unit_index) {
        setDistanceByIndex(dist_index);
        // Redraws every view from app.setting, which is why the distance dialog saves the typed
        // fields before it opens.
        refreshFields();
    }

    /**
     * Overwrites every view from app.setting, so typing not yet copied by saveFields is lost.
     */
    public void refreshFields() {
        placeInput.setText(app.setting.locationName);
        SummaryData s = app.setting;

        btnFaceSize.setText(s.getTargetName(context));
        if (s.activityType == 0) {
            radIndoor.setChecked(true);
        } else {
            radOutdoor.setChecked(true);
        }
        bowSpinner.setSelection(s.bowType);
        btnDate.setText(s.getDateText(context));
        btnTime.setText(s.getTimeText(context));
        memoInput.setText(s.memo);
    }

    /**
     * Copies the backup taken in onCreate into app.setting and reports RESULT_OK; Save and Back
     * both end here.
     */
    public void cancelEdit() {
        SummaryData.copyAll(app.setting, backup);
        setResult(RESULT_OK);
        finish();
    }

    public void setFaceSize(TargetSheetData sheetdata) {
        app.setting.targetSheet = sheetdata;
        refreshFields();
    }

    /**
     * Back on key-down goes through cancelEdit and is consumed, so app.setting is restored and the
     * summary is not written; other keys pass on to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    cancelEdit();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Request 1000 with RESULT_OK finishes at once with RESULT_OK; other codes and results only
     * reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * bindViews must run before refreshFields, and the backup must copy app.setting before the
     * loaded summary replaces it, or cancelEdit would restore the wrong data. Without extras
     * summaryId keeps its default of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit);

        // do not allow landscape mode
        double screenSize = ScreenUtil.getScreenInches(this);
        // Only screens under 7 inches are locked to portrait; larger ones may rotate.
        if (!(screenSize >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.EDIT));
        setResult(RESULT_CANCELED);

        bindViews();
        app = (Myapp) context.getApplicationContext();

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            summaryId = b.getInt("SUMMARY_ID");
        }

        backup = new SummaryData(context);
        SummaryData.copyAll(backup, app.setting);
        app.setting = ArcheryDao.getSummary(context, summaryId);
        refreshFields();

        // ---------------------- Create place adapter ---------------------
        places = ArcheryDao.listLocations(context);
        String str_places[] = new String[places.size()];
        str_places = places.toArray(str_places);


        placeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, str_places);
        // With a threshold of 1, earlier place names are suggested after the first typed
        // character.
        placeInput.setThreshold(1);
        placeInput.setAdapter(placeAdapter);

        // Set on the loaded summary after refreshFields, so it is only stored if Save writes
        // app.setting.
        app.setting.distanceUnit = 0;
        // ---------------------- End place adapter  ---------------------
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        targetSheets = TargetSheetDb.query(context, "", "", "", "");
    }
}
