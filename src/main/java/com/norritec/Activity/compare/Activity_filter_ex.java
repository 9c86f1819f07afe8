/*
 * Edits one comparison filter: face target, activity type, arrows per end, place, date range,
 * memo, archer, bow and arrow entries, and ten enable checkboxes. onCreate loads the lists from
 * the database, fills the spinners, then copies the stored filter into the views with loadFilter.
 * readFilterFromViews does the reverse. Done returns the filter under FilterData with RESULT_OK;
 * any other exit keeps the RESULT_CANCELED set at start. On every destroy the views are read again
 * and the filter is saved through save or saveAlternate, depending on whether a FilterIdx was
 * passed. The distance dialog and the date pickers write straight into filter.summary.
 */
package com.norritec.Activity.compare;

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
import com.norritec.data.UserTeamData;

import app.archery.data.ArcheryDao;
import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.TargetSheetDb;
import app.archery.data.UserTable;

import java.util.ArrayList;
import java.util.Calendar;

import app.archery.scoring.FaceSizeUtil;

import archery.model.SessionHelper;

import archery.export.UserSpinnerAdapter;

import app.device.DateUtil;
import app.device.ScreenUtil;

public class Activity_filter_ex extends AppCompatActivity {

    /**
     * Place names in spinner order; a spinnerPlace position is an index into this list.
     */
    ArrayList<String> places = new ArrayList<String>();
    Context context = this;

    Spinner spinnerPlace;
    Spinner spinnerFaceSize;
    Button btnDistance;
    Button btnFaceSize;
    RadioButton rbIndoor, rbOutdoor;
    RadioButton rbArrows3, rbArrows6;
    RadioGroup radgroupActivity, radgroupArrowPerEnd;
    Button btnDateStart, btnDateEnd;
    EditText etMemo;
    LinearLayout llArrowPerEnd;
    /**
     * Working distance and unit for the distance dialog, where unit 0 selects the metre list and
     * label. Copied from the filter after loadFilter and changed by setDistanceUnit and
     * applyDistance.
     */
    double distance;
    int unit;
    FilterSetting_ex filter;

    Spinner spinnerBow, spinnerBowId, spinnerArrowId;
    /**
     * Each list matches its spinner by position. bows and arrows get an extra default entry at
     * index 0 in onCreate; targets do not.
     */
    ArrayList<BowData> bows = new ArrayList<BowData>();
    ArrayList<ArrowData> arrows = new ArrayList<ArrowData>();
    ArrayList<TargetSheetData> targets = new ArrayList<TargetSheetData>();

    boolean modified = false;
    int filterIdx = -1;                  /*!< -1 when no FilterIdx was passed in */
    private ArrayAdapter<String> bowIdAdapter;
    private ArrayAdapter<String> arrowIdAdapter;
    private ArrayAdapter<String> targetAdapter;

    Spinner spinnerUser;
    /**
     * Reassigned in onCreate after the adapter is built. readFilterFromViews indexes this field by
     * the user spinner position.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    UserSpinnerAdapter userAdapter;

    public void OnBtnDate_Click(View view) {
        Calendar c = Calendar.getInstance();
        // The picker opens on the current start date.
        c.setTimeInMillis(filter.summary.startMillis);
        final int currentYear = c.get(Calendar.YEAR);
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based. Picking March gives 2 here, and setStartDate
                // receives 3. Both setStartDate and setEndDate pass this 1-based month to
                // DateUtil.toMillis.
                month++;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setStartDate(year, month, dayOfMonth);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();
    }

    public void OnBtnDistance_Click(View view) {
        showDistanceDialog();
    }


    public void OnBtnDone_Click(View view) {
        // return intent with FilterSetting
        readFilterFromViews();
        Bundle b = new Bundle();
        // The key FilterData must match the one the comparison screen reads back.
        b.putParcelable("FilterData", filter);
        setResult(RESULT_OK, new Intent().putExtras(b));

        // finish leads to onDestroy, which reads the views again and persists the same values.
        finish();
    }

    public void showDistanceDialog() {
        final AlertDialog.Builder builder;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_input_distance, null);
        final AlertDialog adialog;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.DISTANCE));
        builder.setView(layout);

        // view mapping
        final Spinner spinnerDist = layout.findViewById(R.id.spinner_dist);
        final LinearLayout layoutUnit = layout.findViewById(R.id.layout_unit);
        layoutUnit.setVisibility(View.GONE);

        //Distance spinner
        if (unit == 0) {
            // A unit of 0 shows the metre array; any other unit shows the yard array.
            spinnerDist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.DISTANCE_ARRAY)));
        } else {
            spinnerDist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.DISTANCE_ARRAY_YARD)));
        }
        // Preselects the entry for the working distance in the current unit.
        spinnerDist.setSelection(FaceSizeUtil.getFaceSizeIndex(unit, distance));

        // arrow per end
        RadioGroup radArrowPerEnd = (RadioGroup) layout.findViewById(R.id.radioGroup1);
        // The radio is set from the filter, but its row is hidden below and the OK handler never
        // reads it.
        int is3 = (filter.summary.arrowsPerEnd == 3 ? R.id.rad_3arrow : R.id.rad_6arrow);
        radArrowPerEnd.check(is3);
        final RadioButton radArrowPerEnd3 = layout.findViewById(R.id.rad_3arrow);
        final RadioButton radArrowPerEnd6 = layout.findViewById(R.id.rad_6arrow);
        final LinearLayout llArrowPerEnd = layout.findViewById(R.id.ll_arrow_per_end);
        llArrowPerEnd.setVisibility(View.GONE);


        // check unit
        final RadioGroup radUnit = (RadioGroup) layout.findViewById(R.id.radioGroup2);
        int is1 = (unit == 0 ? R.id.rad_meter : R.id.rad_yard);
        radUnit.check(is1);
        final RadioButton radUnit1 = layout.findViewById(R.id.rad_meter);
        final RadioButton radUnit2 = layout.findViewById(R.id.rad_yard);

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // read result
                int idx = spinnerDist.getSelectedItemPosition();
                // rad_meter gives 0; any other checked button gives 1.
                int new_unit = 0;
                if (radUnit.getCheckedRadioButtonId() == R.id.rad_meter)
                    new_unit = 0;
                else
                    new_unit = 1;

                applyDistance(idx, new_unit);
            }
        });

        adialog = builder.create();

        // Tapping a unit dismisses this dialog, and setDistanceUnit opens a fresh one with that
        // unit's list and check. The OK handler therefore reads a spinner built for the checked
        // unit.
        radUnit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adialog.dismiss();
                setDistanceUnit(0);
            }
        });
        radUnit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adialog.dismiss();
                setDistanceUnit(1);
            }
        });

        adialog.show();
    }

    public void initViews() {

        spinnerPlace = findViewById(R.id.spinner_place);
        spinnerFaceSize = findViewById(R.id.spinner_facesize);
        btnDistance = findViewById(R.id.btn_distance);
        btnFaceSize = findViewById(R.id.btn_facesize);
        rbIndoor = findViewById(R.id.rad_indoor);
        rbOutdoor = findViewById(R.id.rad_outdoor);
        rbArrows3 = findViewById(R.id.rad_3arrow);
        rbArrows6 = findViewById(R.id.rad_6arrow);
        radgroupActivity = findViewById(R.id.radgroup_activity);
        radgroupArrowPerEnd = findViewById(R.id.radgroup_arrowPerEnd);
        btnDateStart = findViewById(R.id.btn_dateStart);
        btnDateEnd = findViewById(R.id.btn_dateEnd);
        etMemo = findViewById(R.id.et_memo);
        llArrowPerEnd = findViewById(R.id.ll_arrowPerEnd);
        spinnerUser = findViewById(R.id.spinner_user);
        spinnerBow = findViewById(R.id.spinner_bow);
        spinnerBowId = findViewById(R.id.spinner_bowid);
        spinnerArrowId = findViewById(R.id.spinner_arrowid);

        // The bow-type row is hidden, yet readFilterFromViews and loadFilter still use
        // spinnerBow's position.
        LinearLayout ll_bowtype = findViewById(R.id.ll_bowtype);
        ll_bowtype.setVisibility(View.GONE);
    }

    public void readFilterFromViews() {
        int pos;

        pos = spinnerFaceSize.getSelectedItemPosition();
        // The face-size spinner has no selection when the target list is empty; the stored target
        // is then kept.
        if (pos >= 0)
            filter.summary.targetSheet = targets.get(pos);
        // Any check other than rad_3arrow stores 6, and any check other than rad_indoor stores
        // activity type 1.
        filter.summary.arrowsPerEnd = (radgroupArrowPerEnd.getCheckedRadioButtonId() == R.id.rad_3arrow ? 3 : 6);
        filter.summary.activityType = (radgroupActivity.getCheckedRadioButtonId() == R.id.rad_indoor ? 0 : 1);
        filter.summary.bowType = spinnerBow.getSelectedItemPosition();

        pos = spinnerPlace.getSelectedItemPosition();
        // No selection or an out-of-range position stores an empty name. The location id is then
        // looked up from whatever name was stored.
        if (pos >= 0 && pos < places.size()) {
            filter.summary.locationName = places.get(pos);
        } else
            filter.summary.locationName = "";
        filter.summary.locationId = ArcheryDao.findLocationId(context, filter.summary.locationName);

        // Must list the same ten ids in the same order as loadFilter; checkbox i maps to
        // filterEnabled[i].
        int nID[] = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8, R.id.cb_check9,};
        for (int i = 0; i < 10; i++) {
            CheckBox cb = findViewById(nID[i]);
            filter.filterEnabled[i] = cb.isChecked();
        }

        filter.summary.memo = etMemo.getText().toString().trim();

        pos = spinnerUser.getSelectedItemPosition();
        // With no selection the id is -1; otherwise it is the id of the user at that position in
        // users.
        if (pos == -1)
            filter.userId = -1;
        else
            filter.userId = users.get(pos).id;

        // bow id
        pos = spinnerBowId.getSelectedItemPosition();
        // startId takes the chosen bow's rowId and endId the chosen arrow's. Position 0 is the
        // default entry added in onCreate, so choosing it stores that entry's rowId.
        if (pos == -1)
            filter.summary.startId = -1;
        else
            filter.summary.startId = bows.get(pos).rowId;

        // arrow id
        pos = spinnerArrowId.getSelectedItemPosition();
        if (pos == -1)
            filter.summary.endId = -1;
        else
            filter.summary.endId = arrows.get(pos).rowId;

    }

    public void setStartDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // The existing time of day is kept, and only the date is replaced.
        c.setTimeInMillis(filter.summary.startMillis);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);

        // update filter
        filter.summary.startMillis = DateUtil.toMillis(year, month, day, hh, mm, ss);
        // Both buttons are refreshed after normalizeRange, not only the one edited.
        filter.summary.normalizeRange();

        // update views for start and end date button
        btnDateStart.setText(filter.summary.getDateText(context));
        btnDateEnd.setText(filter.summary.getEndDateText(context));
    }

    public void SetDate_To_Click(View view) {

        Calendar c = Calendar.getInstance();
        // The picker opens on the current end date, and the callback bumps the 0-based month as it
        // does for the start date.
        c.setTimeInMillis(filter.summary.endMillis);
        final int currentYear = c.get(Calendar.YEAR);
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month++;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setEndDate(year, month, dayOfMonth);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();

    }

    public void setEndDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Mirrors setStartDate for endMillis: time of day kept, range normalized, both labels
        // refreshed.
        c.setTimeInMillis(filter.summary.endMillis);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);

        // update filter
        filter.summary.endMillis = DateUtil.toMillis(year, month, day, hh, mm, ss);
        filter.summary.normalizeRange();

        // update views for start and end date button
        btnDateStart.setText(filter.summary.getDateText(context));
        btnDateEnd.setText(filter.summary.getEndDateText(context));
    }

    public void applyDistance(int idx, int new_unit) {
        // direct store the value in m or yd
        if (new_unit == 0)
            filter.summary.distance = FaceSizeUtil.getFaceDiameter(idx);
        else
            filter.summary.distance = FaceSizeUtil.getFaceDiameterExt(idx);
        // The unit and the cached distance are updated together, so the label and the next dialog
        // match the stored value.
        filter.summary.distanceUnit = new_unit;
        distance = filter.summary.distance;

        updateDistanceLabel();
    }

    /**
     * set unit and open up distance listview dialog
     *
     * @param new_unit new unit to choose
     */
    public void setDistanceUnit(int new_unit) {
        // open another dialog with altered distance unit
        unit = new_unit;
        showDistanceDialog();
    }

    public void loadFilter() {
        SummaryData d = filter.summary;
        updateDistanceLabel();

        // update target, activity, arrow per end
        spinnerFaceSize.setSelection(TargetSheetData.indexOfId(targets, d.targetSheet.id));
        if (d.activityType == 0)
            rbIndoor.setChecked(true);
        else
            rbOutdoor.setChecked(true);
        spinnerBow.setSelection(d.bowType);
        if (d.arrowsPerEnd == 3)
            rbArrows3.setChecked(true);
        else
            rbArrows6.setChecked(true);

        // update start and end date
        btnDateStart.setText(d.getDateText(context));
        btnDateEnd.setText(d.getEndDateText(context));

        // update checkboxes
        int nID[] = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8, R.id.cb_check9,};
        for (int i = 0; i < 10; i++) {
            CheckBox cb = findViewById(nID[i]);
            cb.setChecked(filter.filterEnabled[i]);
        }

        // update memo
        etMemo.setText(d.memo);

        // get place name and update spinner
        int i;
        // Names must match exactly. With no match, i ends at places.size() and falls back to 0, so
        // an unmatched stored place shows as the first place and is saved as that on exit.
        for (i = 0; i < places.size(); i++) {
            if (filter.summary.locationName.compareTo(places.get(i)) == 0)
                break;
        }
        if (i >= places.size())
            i = 0;
        spinnerPlace.setSelection(i);

        // get Bow id and update spinner
        for (i = 0; i < bows.size(); i++) {
            if (filter.summary.startId == bows.get(i).rowId)
                break;
        }
        if (i >= bows.size())
            i = 0;
        spinnerBowId.setSelection(i);

        // get Arrow id and update spinner
        for (i = 0; i < arrows.size(); i++) {
            if (filter.summary.endId == arrows.get(i).rowId)
                break;
        }
        if (i >= arrows.size())
            i = 0;
        spinnerArrowId.setSelection(i);
    }

    public void updateDistanceLabel() {
        // update distance to string
        StringBuilder sb = new StringBuilder();
        // "" + distance uses Java's double text, so 18 metres shows as "18.0 m". Any unit other
        // than 0 is labeled yd.
        sb.append("" + filter.summary.distance);
        sb.append(filter.summary.distanceUnit == 0 ? " m" : " yd");
        btnDistance.setText(sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_ex);

        if (ScreenUtil.getScreenInches(this) < 7.0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(R.string.FILTER));
        // Set first, so leaving by back or any path other than Done returns RESULT_CANCELED and
        // the caller keeps its filter.
        setResult(RESULT_CANCELED);

        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // receive data from parent
        filter = new FilterSetting_ex(context);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Any extras bundle switches to the two-argument filter. getInt returns 0 when FilterIdx
        // is absent, which still differs from -1 and selects saveAlternate on destroy.
        if (b != null) {
            filterIdx = b.getInt("FilterIdx");
            filter = new FilterSetting_ex(context, 2);
        }

        //---------PLACE ----------------------------
        places = ArcheryDao.listLocations(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, places);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlace.setAdapter(adapter);

        //---------BOW ID ----------------------------
        bows = BowDb.query(context, "", "", "", "");
        bowIdAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        bowIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is attached, cleared, refilled and attached again; spinner position i shows
        // bows.get(i).
        spinnerBowId.setAdapter(bowIdAdapter);

        bowIdAdapter.clear();

        // insert a default entry at index=0
        BowData bd_default = new BowData();
        // Gives loadFilter its fallback position 0 when the stored bow id has no match.
        bows.add(0, bd_default);

        for (int i = 0; i < bows.size(); i++) {
            bowIdAdapter.add(bows.get(i).name);
        }
        spinnerBowId.setAdapter(bowIdAdapter);


        //---------ARROW ID ----------------------------
        arrows = ArrowDb.query(context, "", "", "", "");
        arrowIdAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        arrowIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArrowId.setAdapter(arrowIdAdapter);

        arrowIdAdapter.clear();
        ArrowData ad_default = new ArrowData();
        // Same layout as the bows: a default entry at 0, then one row per arrow name.
        arrows.add(0, ad_default);
        for (int i = 0; i < arrows.size(); i++) {
            arrowIdAdapter.add(arrows.get(i).name);
        }
        spinnerArrowId.setAdapter(arrowIdAdapter);


        //---------TARGET ----------------------------
        targets = TargetSheetDb.query(context, "", "", "", "");
        targetAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetAdapter.clear();
        for (int i = 0; i < targets.size(); i++) {
            targetAdapter.add(targets.get(i).label);
        }
        spinnerFaceSize.setAdapter(targetAdapter);


        // Runs once every spinner except the user one has its adapter, since it sets their
        // selections by position. The user spinner is selected separately below.
        loadFilter();
        llArrowPerEnd.setVisibility(View.GONE);
        // The working unit and distance come from the loaded filter so the distance dialog opens
        // on them.
        unit = filter.summary.distanceUnit;
        distance = filter.summary.distance;


        //-------------- user spinner----------------------
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUser.setAdapter(userAdapter);

        users = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        userAdapter.setUsers(users);

        int i = 0;
        userAdapter.notifyDataSetChanged();
        for (i = 0; i < users.size(); i++) {
            if (filter.userId == users.get(i).id)
                break;
        }
        // An archer id that is not in the list, including -1, falls back to the first user.
        spinnerUser.setSelection((i != users.size()) ? i : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("archeryapp", "ActivityFilte:onDestroy");
        // Runs on every destroy, after Done and after back alike, so the views' current values are
        // always persisted. The result returned to the caller is decided separately.
        readFilterFromViews();
        // filterIdx stays -1 only when no extras were passed, as for the first side of the
        // comparison.
        if (filterIdx == -1) {
            filter.save(context);
        } else {
            filter.saveAlternate(context);
        }
    }
}
