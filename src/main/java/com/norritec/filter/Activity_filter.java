/*
 * Lets the user edit a history filter and hands it back to the caller. onCreate loads locations,
 * bows, arrows and target sheets from the database into spinners and creates a FilterSetting.
 * loadFilter then copies its summary and ten enable flags into the widgets. applyViewsToFilter
 * reads the widgets back; the Done button returns the result under "HistoryFilter" with RESULT_OK,
 * and onDestroy always reads the widgets and saves the filter as well. Date pickers and a distance
 * dialog write to the summary directly and refresh their buttons.
 */
package com.norritec.filter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;
import com.norritec.data.ArrowData;
import com.norritec.data.BowData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetSheetData;

import app.archery.data.ArcheryDao;
import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.TargetSheetDb;
import app.archery.scoring.FaceSizeUtil;
import app.device.DateUtil;
import app.device.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_filter extends AppCompatActivity {
    Context context = this;
    /**
     * Location names in the same order as spinnerPlace, so a spinner position indexes this list
     * directly.
     */
    ArrayList<String> placeList = new ArrayList<String>();
    /**
     * onCreate puts a blank entry at position 0 of bowList and arrowList, so their indices match
     * spinner positions, blank included; targetList has no blank.
     */
    ArrayList<BowData> bowList = new ArrayList<BowData>();
    ArrayList<ArrowData> arrowList = new ArrayList<ArrowData>();
    ArrayList<TargetSheetData> targetList = new ArrayList<TargetSheetData>();
    FilterSetting filterSetting;

    private ArrayAdapter<String> adapterBowId;
    private ArrayAdapter<String> adapterArrowId;
    private ArrayAdapter<String> adapterTarget;

    Spinner spinnerPlace;
    Spinner spinnerBow, spinnerBowId, spinnerArrowId, spinnerFaceSize;
    Button btnDistance, btnDateStart, btnDateEnd, btnFaceSize;
    RadioButton rbIndoor, rbOutdoor, rb3Arrow, rb6Arrow;
    RadioGroup radgroupActivity, radgroupArrowPerEnd;
    EditText etMemo;
    LinearLayout llArrowPerEnd;
    //dialog
    int distanceUnit;
    /**
     * Distance copied from the summary in onCreate, used only to preselect the dialog's spinner.
     */
    double distance;
    boolean changed = false;

    /**
     * Opens a date picker seeded with the start date. Calendar months run 0 to 11, so the listener
     * adds 1 before calling setStartDate: picking March gives 2 and passes 3.
     */
    public void OnBtnDate_Click(View view) {
        Calendar calendar = Calendar.getInstance();
        SummaryData s = filterSetting.summary;
        long milli = s.startMillis;
        calendar.setTimeInMillis(milli);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month += 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setStartDate(year, month, day);
            }

        }, year, month, day).show();
    }

    public void OnBtnDistance_Click(View view) {
        showDistanceDialog();
    }

    /**
     * Only this path sets RESULT_OK; the filter goes back as a Parcelable under "HistoryFilter".
     * Any other exit leaves the RESULT_CANCELED set in onCreate.
     */
    public void OnBtnDone_Click(View view) {
        applyViewsToFilter();
        Bundle bundle = new Bundle();
        bundle.putParcelable("HistoryFilter", filterSetting);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * Builds a new dialog on every call. The layout_unit and ll_arrow_per_end sections of the
     * dialog layout are hidden, and OK passes the spinner position and the checked unit to
     * applyDistance.
     */
    public void showDistanceDialog()
    {
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_input_distance, null);

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.DISTANCE));
        builder.setView(view);
        final Spinner spinnerDist = (Spinner)view.findViewById(R.id.spinner_dist);
        LinearLayout llUnit=(LinearLayout) view.findViewById(R.id.layout_unit);
        llUnit.setVisibility(View.GONE);


        // Unit 0 fills the spinner from the metre array; any other unit uses the yard array.
        if (distanceUnit == 0) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.DISTANCE_ARRAY));
            spinnerDist.setAdapter(arrayAdapter);
        } else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.DISTANCE_ARRAY_YARD));
            spinnerDist.setAdapter(arrayAdapter);
        }

        // Preselection comes from the distance field copied in onCreate, together with the unit
        // now shown.
        int iIndex = FaceSizeUtil.getFaceSizeIndex(distanceUnit, distance);
        spinnerDist.setSelection(iIndex);

        RadioGroup radioGroup1 = (RadioGroup)view.findViewById(R.id.radioGroup1);
        // A value of 3 checks the 3-arrow radio; any other value checks 6.
        if (filterSetting.summary.arrowsPerEnd==3)
            radioGroup1.check(R.id.rad_3arrow);
        else
            radioGroup1.check(R.id.rad_6arrow);
        RadioButton radbtn_3Arrow = (RadioButton)view.findViewById(R.id.rad_3arrow);
        RadioButton radbtn_6Arrow = (RadioButton)view.findViewById(R.id.rad_6arrow);

        LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll_arrow_per_end);
        ll.setVisibility(View.GONE);

        //dialog handling
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup2);
        radioGroup.check(distanceUnit == 0 ? R.id.rad_meter : R.id.rad_yard);
        RadioButton radMeter = (RadioButton)view.findViewById(R.id.rad_meter);
        RadioButton radYard = (RadioButton)view.findViewById(R.id.rad_yard);
        //set onclick listener
        builder.setPositiveButton( context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int iIndex = spinnerDist.getSelectedItemPosition();
                int iUnit;
                // Unit is 0 if the metre radio is checked and 1 otherwise, the same convention as
                // distanceUnit.
                iUnit=radioGroup.getCheckedRadioButtonId()==R.id.rad_meter ? 0 : 1;
                applyDistance(iIndex, iUnit);
            }
        });
        // Created before the unit listeners so that they can dismiss this exact dialog.
        final AlertDialog alertDialog=builder.create();
        // Switching the unit closes this dialog and opens a fresh one, because the spinner's list
        // depends on the unit. For example, choosing yards sets distanceUnit to 1 and rebuilds the
        // dialog with the yard array. Nothing is written to the summary until OK.
        radMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                setDistanceUnit(0);
            }
        });
        radYard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                setDistanceUnit(1);
            }
        });

        alertDialog.show();
    }

    /**
     * Must run after setContentView and before any method that touches these fields; it also hides
     * the ll_bowtype row.
     */
    public void bindViews() {
        spinnerPlace = (Spinner) findViewById(R.id.spinner_place);
        spinnerFaceSize = (Spinner) findViewById(R.id.spinner_facesize);
        btnDistance= (Button) findViewById(R.id.btn_distance);
        btnFaceSize = (Button) findViewById(R.id.btn_facesize);
        rbIndoor = (RadioButton) findViewById(R.id.rad_indoor);
        rbOutdoor = (RadioButton) findViewById(R.id.rad_outdoor);

        rb3Arrow = (RadioButton) findViewById(R.id.rad_3arrow);
        rb6Arrow = (RadioButton) findViewById(R.id.rad_6arrow);
        radgroupActivity = (RadioGroup) findViewById(R.id.radgroup_activity);
        radgroupArrowPerEnd = (RadioGroup) findViewById(R.id.radgroup_arrowPerEnd);

        btnDateStart = (Button) findViewById(R.id.btn_dateStart);
        btnDateEnd = (Button) findViewById(R.id.btn_dateEnd);
        etMemo = (EditText)findViewById(R.id.et_memo);
        llArrowPerEnd = (LinearLayout) findViewById(R.id.ll_arrowPerEnd);
        spinnerBow = (Spinner) findViewById(R.id.spinner_bow);

        spinnerBowId = (Spinner)findViewById(R.id.spinner_bowid);
        spinnerArrowId = (Spinner)findViewById(R.id.spinner_arrowid);
        LinearLayout ll_bowtype = (LinearLayout)findViewById(R.id.ll_bowtype);
        ll_bowtype.setVisibility(View.GONE);
    }

    /**
     * Copies every widget into filterSetting, the reverse of loadFilter; the lists and adapters
     * must already be filled.
     */
    public void applyViewsToFilter() {
        //get facesize
        filterSetting.summary.faceSize = filterSetting.summary.getFaceSizeForTarget(spinnerFaceSize.getSelectedItemPosition());

        //targetsheetdata
        int iIndex = spinnerFaceSize.getSelectedItemPosition();
        // Uses the same spinner position as targetList, so the spinner items must stay in
        // targetList order. With no target sheets nothing is selected, and the stored target is kept.
        if (iIndex >= 0)
            filterSetting.summary.targetSheet = targetList.get(iIndex);

        //get arrowper end
        if (radgroupArrowPerEnd.getCheckedRadioButtonId() == R.id.rad_3arrow)
            filterSetting.summary.arrowsPerEnd = 3;
        else
            filterSetting.summary.arrowsPerEnd = 6;

        //get activity type;
        filterSetting.summary.activityType = radgroupActivity.getCheckedRadioButtonId() == R.id.rad_indoor ? 0 : 1;
        //get bow type
        filterSetting.summary.bowType = spinnerBow.getSelectedItemPosition();
        // A position outside placeList, such as -1 when there are no locations, stores an empty
        // name. The id is then looked up from whichever name was stored.
        int iLocId = spinnerPlace.getSelectedItemPosition();
        if (iLocId >= 0 && iLocId < placeList.size()) {
            filterSetting.summary.locationName = placeList.get(iLocId);
        } else {
            filterSetting.summary.locationName = "";
        }
        filterSetting.summary.locationId = ArcheryDao.findLocationId(context, filterSetting.summary.locationName);
        //get filter enable
        int[] iCheckId = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8, R.id.cb_check9};
        int i;
        CheckBox cb;

        for (i = 0; i < 10; i++) {
            int iBtnId = iCheckId[i];
            cb = (CheckBox) findViewById(iBtnId);
            filterSetting.enabled[i] = cb.isChecked();
        }

        // Trimmed, so a memo of only spaces is stored as empty.
        filterSetting.summary.memo = etMemo.getText().toString().trim();

        // startId takes the rowId of the selected bow and endId that of the selected arrow, or -1
        // when nothing is selected. Position 0 is the blank entry from onCreate, so choosing it
        // stores the blank entry's rowId.
        int i_selected_pos;
        i_selected_pos = spinnerBowId.getSelectedItemPosition();
        if (i_selected_pos==-1) {
            filterSetting.summary.startId = -1L;
        } else {
            filterSetting.summary.startId = bowList.get(i_selected_pos).rowId;
        }

        i_selected_pos = spinnerArrowId.getSelectedItemPosition();
        if (i_selected_pos==-1) {
            filterSetting.summary.endId = -1L;
        } else {
            filterSetting.summary.endId = arrowList.get(i_selected_pos).rowId;
        }
    }

    /**
     * Month is 1-based here, as passed by the picker listener. The new start keeps the old start's
     * hour, minute and second. Both date buttons are refreshed after normalizeRange, so they show
     * whatever range it leaves.
     */
    public void setStartDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        SummaryData s = filterSetting.summary;
        calendar.setTimeInMillis(s.startMillis);

        long newStart = DateUtil.toMillis(year, month, day,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

        s.startMillis = newStart;
        s.normalizeRange();

        btnDateStart.setText(s.getDateText(context));
        btnDateEnd.setText(s.getEndDateText(context));
    }

    /**
     * Same as OnBtnDate_Click but seeded with the end date and ending in setEndDate.
     */
    public void SetDate_To_Click(View view) {
        Calendar calendar = Calendar.getInstance();
        SummaryData s = filterSetting.summary;
        long milli = s.endMillis;
        calendar.setTimeInMillis(milli);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month += 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setEndDate(year, month, day);
            }

        }, year, month, day).show();
    }

    /**
     * Mirror of setStartDate for endMillis, keeping the old end's time of day.
     */
    public void setEndDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        SummaryData s = filterSetting.summary;
        calendar.setTimeInMillis(s.endMillis);

        long newEnd = DateUtil.toMillis(year, month, day,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

        s.endMillis = newEnd;
        s.normalizeRange();

        btnDateStart.setText(s.getDateText(context));
        btnDateEnd.setText(s.getEndDateText(context));
    }

    /**
     * Turns a dialog spinner position into a stored distance: unit 0 reads the metre table, any
     * other unit the yard table, and the unit is stored along with it.
     */
    public void applyDistance(int index, int unit)
    {
        if (unit == 0) {
            filterSetting.summary.distance = FaceSizeUtil.getFaceDiameter(index);
        } else {
            filterSetting.summary.distance = FaceSizeUtil.getFaceDiameterExt(index);
        }
        filterSetting.summary.distanceUnit = unit;
        updateDistanceText();
    }

    /**
     * Only switches the dialog's unit and reopens the dialog; the summary's unit changes when the
     * user confirms with OK.
     */
    public void setDistanceUnit(int newUnit) {
        distanceUnit = newUnit;
        showDistanceDialog();
    }

    /**
     * Pushes the summary into the widgets. The spinners need their adapters first, which onCreate
     * ensures by calling this after all four lists are loaded.
     */
    public void loadFilter() {
        SummaryData s = filterSetting.summary;
        updateDistanceText();
        //get face size
        spinnerFaceSize.setSelection(TargetSheetData.indexOfId(targetList, s.targetSheet.id));
        //get activity type
        if (s.activityType == 0)
            rbIndoor.setChecked(true);
        else
            rbOutdoor.setChecked(true);
        //get bow type
        spinnerBow.setSelection(s.bowType);
        if (s.arrowsPerEnd == 3)
            rb3Arrow.setChecked(true);
        else
            rb6Arrow.setChecked(true);
        //dateview button text
        btnDateStart.setText(s.getDateText(context));
        btnDateEnd.setText(s.getEndDateText(context));
        //filter enable
        int[] iCheckId = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8, R.id.cb_check9};
        // Same id order as in applyViewsToFilter, so flag i belongs to checkbox i.
        boolean[] enabled = filterSetting.enabled;

        int i;
        for (i = 0; i < 10; i++) {
            CheckBox cb = (CheckBox) findViewById(iCheckId[i]);
            cb.setChecked(enabled[i]);
        }
        etMemo.setText(s.memo);
        //search for location position
        int pos = 0;
        // Uses an exact string match; a location that is not found falls back to position 0, the
        // first location.
        for (i = 0; i < placeList.size(); i++) {
            if (filterSetting.summary.locationName.compareTo(placeList.get(i)) == 0) {
                pos = i;
                break;
            }
        }
        spinnerPlace.setSelection(pos);
        //bow position
        pos = 0;
        // When no rowId matches, position 0, the blank bow, stays selected; the arrow search below
        // works the same way.
        for (i = 0; i < bowList.size(); i++) {
            if (s.startId == bowList.get(i).rowId) {
                pos = i;
                break;
            }
        }
        spinnerBowId.setSelection(pos);
        pos=0;
        for (i = 0; i < arrowList.size(); i++) {
            if (s.endId == arrowList.get(i).rowId) {
                pos = i;
                break;
            }
        }
        spinnerArrowId.setSelection(pos);
    }

    /**
     * Shows the stored value followed by " m" for unit 0 and " yd" for any other unit.
     */
    public void updateDistanceText() {
        SummaryData s = filterSetting.summary;
        String sNewDistance = "" + s.distance + (s.distanceUnit==0 ? " m" : " yd");
        btnDistance.setText(sNewDistance);
    }

    /**
     * Order matters. Views are bound first, then the lists and adapters are filled, then
     * loadFilter runs, and only after that are distanceUnit and distance copied for the dialog.
     * The soft keyboard starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.FILTER));
        // Default result in case the screen closes without Done.
        setResult(RESULT_CANCELED);
        bindViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        filterSetting = new FilterSetting(context);

        //----------------------------------------------------------------------------------------------------------------------------------------------------------- Location
        placeList = ArcheryDao.listLocations(context);
        ArrayAdapter<String> adapterPlace;
        adapterPlace = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, placeList);
        adapterPlace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlace.setAdapter(adapterPlace);
        //----------------------------------------------------------------------------------------------------------------------------------------------------------- Bow
        bowList = BowDb.query(context, "", "", "", "");
        adapterBowId = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapterBowId.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBowId.setAdapter(adapterBowId);
        adapterBowId.clear();
        // The blank first entry lets the spinner show no bow and keeps spinner positions equal to
        // bowList indices.
        bowList.add(0, new BowData()); //add a blank one
        for (int i = 0; i < bowList.size(); i++) {
            String sName = bowList.get(i).name ;
            adapterBowId.add(sName);
        }
        spinnerBowId.setAdapter(adapterBowId);
        //-----------------------------------------------------------------------------------------------------------------------------------------------------------Arrow
        arrowList = ArrowDb.query(context, "", "", "","");
        adapterArrowId = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapterArrowId.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArrowId.setAdapter(adapterArrowId);
        adapterArrowId.clear();
        // Same blank first entry for arrows.
        arrowList.add(0, new ArrowData());  //add a blank one
        for (int i = 0; i < arrowList.size(); i++) {
            String sName = arrowList.get(i).name ;

            adapterArrowId.add(sName);
        }
        spinnerArrowId.setAdapter(adapterArrowId);
        //--------------------------------------------------------------------------------------------------------------------------------------------------------TargetSheetDb
        targetList = TargetSheetDb.query(context, "", "", "","");
        adapterTarget = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapterTarget.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterTarget.clear();
        // No blank entry here, so spinner positions index targetList directly.
        for (int i = 0; i < targetList.size(); i++) {
            String sItem = targetList.get(i).label;
            adapterTarget.add(sItem);
        }
        spinnerFaceSize.setAdapter(adapterTarget);
        //----------------------------------------------------------------------------------------------------------------------------------------------------------- Filter
        loadFilter();
        // The arrows-per-end row is hidden, but loadFilter has already set its radios and
        // applyViewsToFilter still reads them.
        llArrowPerEnd.setVisibility(View.GONE);

        SummaryData s = filterSetting.summary;
        distanceUnit = s.distanceUnit;
        distance = s.distance;
    }

    /**
     * Reads the widgets and saves the filter on every destroy, so edits persist even when the user
     * leaves without Done.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("archeryapp", "ActivityFilte:onDestroy");
        applyViewsToFilter();
        filterSetting.save(context);
    }
}
