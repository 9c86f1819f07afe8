/*
 * Edits one SummaryData that applies either to every user in a group (overall mode) or to one
 * user, working on a copy and writing it back only on Done. onCreate reads users, summaryList, the
 * overall flag and user_idx from the intent, or from saved state. Overall mode copies the first
 * summary as a template; individual mode copies the one at user_idx. refreshUi shows the copy, and
 * in overall mode it blanks place and memo with a "..." hint when the list entries differ. Done
 * saves the change and returns the lists in the result intent with RESULT_OK.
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
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetSheetData;
import com.norritec.data.UserTeamData;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryWriter;
import app.device.DateUtil;
import app.device.ScreenUtil;
import app.dialogs.TargetSheetDialog;
import app.dialogs2.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_setting2 extends AppCompatActivity {

    AutoCompleteTextView place;
    Button btnFacesize, btnDate, btnTime;
    RadioButton radIndoor, radOutdoor;
    EditText etMemo;
    Spinner spinnerBow;
    RadioGroup radgroupActivity; // Indoor, outdoor

    private ArrayAdapter<String> adapter;
    final String logTag = "archeryapp";
    Context context = this;
    /**
     * Used here only to save and restore its own state with the instance state.
     */
    Myapp app;

    ArrayList<String> locationList = new ArrayList<>();
    /**
     * Read only to build the title from users.get(userIdx).name, and passed back unchanged in the
     * result.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    /**
     * The summaries being edited; in overall mode refreshUi compares their place and memo, and
     * OnBtnDone_Click hands the whole list on for updating.
     */
    ArrayList<SummaryData> summaryList = new ArrayList<>();
    /**
     * Stays -1 until read from the intent or saved state; in individual mode it picks both the
     * summary to copy and the list slot to replace.
     */
    int userIdx = -1;
    /**
     * Working copy edited by this screen; summaryList keeps its old entry until Done.
     */
    SummaryData summary;
    /**
     * Chooses the copy source, the title, how place and memo are shown, and how Done saves.
     */
    boolean overall; //overall or individual

    public void findViews() {
        place = findViewById(R.id.autoCompleteTV_place);
        btnFacesize = findViewById(R.id.btn_facesize);
        btnDate = findViewById(R.id.btn_date);
        btnTime = findViewById(R.id.btn_time);

        radIndoor = findViewById(R.id.rad_indoor);
        radOutdoor = findViewById(R.id.rad_outdoor);
        radgroupActivity = findViewById(R.id.radgroup_activity);
        etMemo = findViewById(R.id.et_memo);
        spinnerBow = findViewById(R.id.spinner_bow);
        LinearLayout llBow=findViewById(R.id.ll_bow);
        llBow.setVisibility(View.GONE); //always hide the bow spinner.
    }


    //set setting to summary data
    public void saveSettings() {
        // In overall mode, a place or memo blanked because the entries differed is stored as an
        // empty string unless the user types a new one.
        summary.locationName = place.getText().toString().trim();
        summary.memo = etMemo.getText().toString().trim();
        summary.activityType = (radgroupActivity.getCheckedRadioButtonId() == R.id.rad_indoor) ? 0 : 1;
        // The bow row is hidden, but refreshUi still sets the spinner from summary.bowType, so
        // this reads back the same value.
        summary.bowType = spinnerBow.getSelectedItemPosition();
    }

    /**
     * Every key must match one written in onSaveInstanceState; the working copy comes back under
     * curSummary.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        locationList = savedInstanceState.getStringArrayList("locationList");
        overall = savedInstanceState.getBoolean("bOverallSetting");
        users = savedInstanceState.getParcelableArrayList("users");
        summaryList = savedInstanceState.getParcelableArrayList("summaryList");
        userIdx = savedInstanceState.getInt("user_idx");
        summary = savedInstanceState.getParcelable("curSummary");
    }


    /**
     * Same rule as the time-of-day logic below: the hour, minute and second of the existing start
     * are kept, and themonth is 1-based. Only the date button is repainted.
     */
    public void applyDate(int theyear, int themonth, int theday) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(summary.startMillis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        long milli = DateUtil.toMillis(theyear, themonth, theday, hour, min, sec);
        summary.startMillis = milli;
        btnDate.setText(summary.getDateText(context));
    }


    /**
     * Date, time, target and indoor/outdoor always come from the working copy; only place and memo
     * depend on whether the entries agree.
     */
    public void refreshUi() {
        SummaryData setting = summary;
        btnDate.setText(setting.getDateText(context));
        btnTime.setText(setting.getTimeText(context));

        if (!overall) {
            place.setText(setting.locationName);
            etMemo.setText(setting.memo);
        } else {
            //all is same ?
            boolean all_loc_same = allSameLocation();
            boolean all_memo_same = allSameMemo();

            // When the entries differ, the field is emptied and shows "..." as a hint, so no
            // single user's value is passed off as shared.
            if (all_loc_same) {
                place.setText(setting.locationName);
            } else {
                place.setText("");
                place.setHint("...");
            }

            if (all_memo_same) {
                etMemo.setText(setting.memo);
            } else {
                etMemo.setText("");
                etMemo.setHint("...");
            }

        }

        // Shows the target name of the working copy; setTargetSheet later replaces it with the
        // chosen sheet's label.
        btnFacesize.setText(setting.getTargetName(context));

        spinnerBow.setSelection(setting.bowType);

        if (setting.activityType == 0) {
            radIndoor.setChecked(true);
        } else {
            radOutdoor.setChecked(true);
        }
    }

    /**
     * Called from the face-size dialog callback; it changes only the copy and its button, so no
     * other field is repainted.
     */
    public void setTargetSheet(TargetSheetData sheet) {
        summary.targetSheet = sheet;
        btnFacesize.setText(sheet.label);
    }


    //check if all location is the same. return true if all same
    public boolean allSameLocation() {
        String str = "";
        boolean result = true;
        SummaryData sd;
        for (int i = 0; i < summaryList.size(); i++) {
            sd = summaryList.get(i);
            if (i == 0) { //first element
                str = new String(sd.locationName);
            } else {
                int cmp = str.compareToIgnoreCase(sd.locationName);
                if (cmp != 0) { //not same
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Same rule as allSameLocation, applied to the memo field.
     */
    public boolean allSameMemo() {
        String str = "";
        boolean result = true;
        SummaryData sd;
        for (int i = 0; i < summaryList.size(); i++) {
            sd = summaryList.get(i);
            if (i == 0) { //first element
                str = new String(sd.memo);
            } else {
                int cmp = str.compareToIgnoreCase(sd.memo);
                if (cmp != 0) { //not same
                    result = false;
                }
            }
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_setting : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);

        if (ScreenUtil.getScreenInches(this) >= 7) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));

        setResult(RESULT_CANCELED);
        findViews();

        app = (Myapp) context.getApplicationContext();

        // After recreation everything, including the working copy, comes from saved state, so the
        // intent is not read again.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                users = bd.getParcelableArrayList("users");
                summaryList = bd.getParcelableArrayList("summaryList");
                overall = bd.getBoolean("bOverallSetting");
                userIdx = bd.getInt("user_idx");

                // A copy is edited, so cancelling leaves the summaries in summaryList untouched.
                if (overall) {
                    summary = summaryList.get(0).copy(context);
                } else {
                    summary = summaryList.get(userIdx).copy(context);
                }
                // The unit is reset only on the first launch; after recreation the saved copy
                // keeps its own unit.
                summary.distanceUnit = 0;
            }
        }

        // The title names the edited user in individual mode.
        if (overall) {
            setTitle(R.string.OVERALL_SETTING);
        } else {
            String strSetting = getString(R.string.PERSONAL_SETTING);
            setTitle(strSetting + " : " + users.get(userIdx).name);
        }

        //get location name list
        locationList = ArcheryDao.listLocations(context);

        // toArray fills this array because its size equals the list size.
        String[] list = new String[locationList.size()];
        String[] location_array = locationList.toArray(list);

        // Auto complete textview : show dropdown when 1 char is input.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, location_array);
        place.setThreshold(1);
        place.setAdapter(adapter);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs after the adapter is attached and the working copy is set, so the widgets show the
        // copy's values.
        refreshUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        Log.d(logTag, "Activity_setting : onSaveInstanceState: ");
        super.onSaveInstanceState(outstate);
        // The keys written here are the ones restoreState reads back.
        app.saveState(outstate);
        outstate.putStringArrayList("locationList", locationList);
        outstate.putBoolean("bOverallSetting", overall);
        outstate.putParcelableArrayList("users", users);
        outstate.putParcelableArrayList("summaryList", summaryList);
        outstate.putInt("user_idx", userIdx);
        outstate.putParcelable("curSummary", summary);
    }


    //button event
    public void OnBtn_facesize_click(View v) {
        // Stores the form values first, so the typed place and memo are already in the copy when
        // the dialog returns.
        saveSettings(); // save settings so we don't lose the data in spinner.

        TargetSheetDialog dialog = new TargetSheetDialog();
        dialog.setup(context, this, "", summary.targetSheet);
        dialog.show();

        // The sheet is applied only when the result code equals
        // TargetSheetDialog.defaultSelection; any other code leaves the target unchanged.
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String msg, int defalt) {
                if (defalt == TargetSheetDialog.defaultSelection) {
                    setTargetSheet(dialog.getSelectedSheet());
                }
            }
        });

    }

    public void OnBtnDate_Click(View v) {
        //open the DatePickerDialog at the current start date.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(summary.startMillis);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // The picker takes Calendar's 0-based month; the listener adds 1 before calling applyDate.
        DatePickerDialog mDateDialog = new DatePickerDialog(this, mDataSetListener, year, month, day);
        mDateDialog.show();
    }

    /**
     * The picked date goes through applyDate, which keeps the copy's existing time of day.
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
     * Opens a time dialog set to the copy's start time. OK passes the new values to applyTime;
     * Cancel changes nothing.
     */
    public void OnBtnTime_Click(View v) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(summary.startMillis);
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
        // The 24-hour view is used only when the device is set to 24-hour time.
        if (DateFormat.is24HourFormat(context)) {
            timePicker.setIs24HourView(true);
        }

        //OK button
        alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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
     * Keeps the date and seconds and replaces only the hour and minute. 1 is added to the 0-based
     * Calendar month so DateUtil.toMillis gets the same 1-based month as in applyDate.
     */
    public void applyTime(int hour, int min) {
        Log.v(logTag, "hour=" + hour + " , minute=" + min);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(summary.startMillis);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int sec = c.get(Calendar.SECOND);
        long milli = DateUtil.toMillis(year, month + 1, day, hour, min, sec);
        summary.startMillis = milli;
        btnTime.setText(summary.getTimeText(context));
    }


    //store the settings and return the updated lists to the previous activity
    public void OnBtnDone_Click(View v) {
        // Pulls in the text and radio values; date, time and target are already in the copy.
        saveSettings();
        Log.v(logTag, "Date : " + summary.getDateText(context));

        // Overall mode hands the template and the whole list to ArcheryWriter.updateSummaries.
        // Individual mode puts the copy back into its slot and saves that one summary.
        if (overall) {
            ArcheryWriter.updateSummaries(context, summary, summaryList);
        } else {
            summaryList.set(userIdx, summary);
            ArcheryDao.updateSummary(context, summary);
        }


        //debug
        for (int i = 0; i < summaryList.size(); i++) {
            Log.d(logTag, "summary" + i + " " + summaryList.get(i).describe(context));
        }

        // The result uses the same keys as the launch extras, so the caller can read it back with
        // the names it sent.
        Bundle bd = new Bundle();
        bd.putParcelableArrayList("users", users);
        bd.putParcelableArrayList("summaryList", summaryList);
        bd.putBoolean("bOverallSetting", overall);
        bd.putInt("user_idx", userIdx);

        Intent intent = new Intent();
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
