/*
 * Edits one ProfileTargetData in a shared list: its distance (a standard list or a custom 1 to
 * 100), its unit and its X-ring size. init reads the target at position and builds the spinners.
 * The custom checkbox and unit radio buttons rebuild the distance list through refreshDistances.
 * OK passes the spinner positions to applyValues, which writes the target back and reports
 * resultOk. Cancel reports resultCancel and, for a new target, removes the list's last entry. Call
 * init, setAdapter and show in that order.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.archery.scoring.FaceSizeUtil;
import app.archery.scoring.RingUtil;

import com.norritec.archery.R;
import com.norritec.data.ProfileTargetData;

import java.util.ArrayList;
import java.util.List;

public class DistanceXringDialog implements CompoundButton.OnCheckedChangeListener {
    Context context;
    Activity activity;
    String title;
    View view;

    /**
     * Must be a valid index into targets; init reads the target there, and applyValues writes it
     * back there.
     */
    int position; //which index in targets list
    boolean isNew;  //if new profile, remove last target on CANCEL
    ArrayList<ProfileTargetData> targets;
    ProfileTargetData target;

    Spinner distanceSpinner;
    RadioGroup unitGroup;   //m or yd
    CheckBox customCheck;
    Spinner xringSpinner;


    public static int lastSelectedValue;
    AlertDialog.Builder builder;
    private ResultCallback adapter;

    /**
     * These 0 and 1 values are the ones stored in target.unit and passed to setUnit by the radio
     * buttons.
     */
    final int unitMeter = 0, unitYard = 1;

    List<String> distanceLabels;
    List<String> xringLabels;
    /**
     * Set once in init; after that, refreshDistances goes by the checkbox state.
     */
    boolean isStandardDistance; //is this standard distance?

    public DistanceXringDialog() {
        distanceLabels = new ArrayList<>();
        xringLabels = new ArrayList<>();
    }

    /**
     * Turns the distance spinner index into a stored distance. In custom mode it is index plus
     * one, so index 29 gives 30. In standard mode the index goes to a FaceSizeUtil method picked
     * by unit. The unit and xring arguments overwrite target's fields before the target is stored
     * back at position.
     */
    public void applyValues(int distspinpos, int unit, int xring) {
        double dist;

        //update distance
        if (customCheck.isChecked()) {
            //custom
            dist = distspinpos + 1;
        } else {  //standard
            if (unit == unitMeter) {
                dist = FaceSizeUtil.getFaceDiameter(distspinpos);   //meter
            } else {
                dist = FaceSizeUtil.getFaceDiameterExt(distspinpos);
            }
        }

        //update unit
        this.target.distance = dist;
        this.target.unit = unit;

        //xring size
        this.target.xRingSize = xring;
        targets.set(position, this.target);
    }

    public void init(Context c, Activity act, String title, ArrayList<ProfileTargetData> targets, int position, boolean isNew) {
        this.context = c;
        this.activity = act;
        this.title = title;
        this.targets = targets;
        this.position = position;
        this.isNew = isNew;
        // target is the list's own element, so setUnit changes it even before OK is pressed.
        this.target = targets.get(position);    //current target object

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Inflate layout
        view = act.getLayoutInflater().inflate(R.layout.dialog_distance_xring, null);
        builder.setView(view);

        // setup gui
        distanceSpinner = (Spinner) view.findViewById(R.id.spinner_dist);
        customCheck = (CheckBox) view.findViewById(R.id.cb_custom);
        customCheck.setOnCheckedChangeListener(this);
        LinearLayout layoutUnit = (LinearLayout) view.findViewById(R.id.layout_unit);
        // The unit row is hidden, but unitGroup is still set up below and read on OK.
        layoutUnit.setVisibility(View.GONE);

        //custom distance ?
        isStandardDistance = FaceSizeUtil.isValidFaceSize(target.unit, target.distance);
        // The starting mode comes from whether FaceSizeUtil accepts the saved unit and distance as
        // a standard pair.
        if (isStandardDistance) {
            //standard distance
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(target.unit, target.distance));
            loadStandardDistances();
            // This second setSelection runs after the standard adapter is installed, so it is the
            // call that picks the entry in the new list.
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(target.unit, target.distance));
        } else {
            //custom distance
            loadCustomDistances();
            // Custom index i stands for distance i+1, and the int cast drops any fraction: 30.0
            // selects index 29.
            distanceSpinner.setSelection((int) target.distance - 1);
        }
        // The listener was attached at init's start, so checking the box for a custom distance
        // fires onCheckedChanged and reloads the custom list once more.
        customCheck.setChecked(!isStandardDistance);
        LinearLayout l_arrow_per_end = (LinearLayout) view.findViewById(R.id.ll_arrow_per_end);
        l_arrow_per_end.setVisibility(View.GONE);

        // unit group (m or yd)
        unitGroup = (RadioGroup) view.findViewById(R.id.radioGroup2);
        unitGroup.check(target.unit == unitMeter ? R.id.rad_meter : R.id.rad_yard);
        RadioButton radMeter = (RadioButton) view.findViewById(R.id.rad_meter);
        RadioButton radYard = (RadioButton) view.findViewById(R.id.rad_yard);


        //xring size
        xringSpinner = (Spinner) view.findViewById(R.id.spinner_xring);
        // Labels come from RingUtil, and the same class maps between spinner indices and X-ring
        // sizes in both directions.
        String[] lbls = RingUtil.getRingLabels(context);
        for (int i=0;i<lbls.length;i++)
            xringLabels.add(lbls[i]);
        Log.d("archeryapp","Init: size="+lbls.length);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, xringLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xringSpinner.setAdapter(adapter);
        xringSpinner.setSelection(indexFromXring(target.xRingSize));

        // Radio clicks call setUnit with the unitMeter or unitYard value, which rebuilds the
        // distance list at once.
        radMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUnit(0);
            }
        });

        radYard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUnit(1);
            }
        });
    }

    /**
     * Writes the unit straight into the shared target so that refreshDistances builds labels and
     * picks indices for the new unit.
     */
    public void setUnit(int unit) {
        target.unit=unit;
        refreshDistances();
    }

    public void show() {
        prepare();

        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // As in MemoDialog, the handler is attached after show so that it controls dismissal
        // itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int unit, xring;

                //derive spinner index and unit
                int arr_pos = distanceSpinner.getSelectedItemPosition();
                // Any checked id other than rad_meter counts as yard (1).
                unit = (unitGroup.getCheckedRadioButtonId() == R.id.rad_meter) ? 0 : 1;

                //xring size
                xring = xringFromIndex(xringSpinner.getSelectedItemPosition());
                applyValues(arr_pos, unit, xring);

                // move data from gui to app
                dialog.dismiss();
                adapter.onResult("", MemoDialog.resultOk);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // isNew is cleared first so that a repeated cancel cannot remove a second entry.
                // The size check keeps remove from being called with -1 on an empty list.
                if (isNew) {   //new profile
                    isNew = false;
                    if (targets.size() != 0)
                        targets.remove(targets.size() - 1); //remove last
                }
                adapter.onResult("", MemoDialog.resultCancel);
            }
        });
    }


    /**
     * An empty hook that show calls before building the buttons.
     */
    public void prepare() {
    }

    /**
     * The meter list has 14 labels and the yard list 13. Only the spinner position is used later:
     * applyValues gets the distance from FaceSizeUtil, not by parsing the label.
     */
    public void loadStandardDistances() {
        String[] s_meter = {"10 m", "15 m", "18 m", "20 m", "25 m", "30 m", "35 m", "40 m", "45 m", "50 m", "55 m", "60 m", "70 m", "90 m"};
        String[] s_yard = {"10 yd", "15 yd", "20 yd", "25 yd", "30 yd", "35 yd", "40 yd", "45 yd", "50 yd", "55 yd", "60 yd", "80 yd", "100 yd"};
        distanceLabels.clear();
        if (target.unit == 0) { //metric
            int size = s_meter.length;
            for (int i = 0; i < size; i++) {
                distanceLabels.add(s_meter[i]);
            }
        } else { //imperial
            int size = s_yard.length;
            for (int i = 0; i < size; i++) {
                distanceLabels.add(s_yard[i]);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, distanceLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distanceSpinner.setAdapter(adapter);
    }

    /**
     * Builds 100 labels, "1 m" to "100 m" or "1 yd" to "100 yd" following target.unit, where index
     * i stands for distance i+1.
     */
    public void loadCustomDistances() {
        distanceLabels.clear();
        for (int i = 1; i <= 100; i++) {    //1 to 100
            if (target.unit == unitMeter) {
                String s = String.format("%d m", i);
                distanceLabels.add(s);
            } else
                distanceLabels.add(String.format("%d yd", i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, distanceLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distanceSpinner.setAdapter(adapter);
    }

    /**
     * Fires on any checkbox change, including the programmatic setChecked in init.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        refreshDistances();
    }

    /**
     * Uses target.unit and target.distance as they are now. Distance changes only on OK, so
     * switching modes tries to reselect the saved distance in the new list.
     */
    public void refreshDistances() {
        if (customCheck.isChecked() == false) { //standard
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(target.unit, target.distance));
            loadStandardDistances();
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(target.unit, target.distance));
        } else {    //custom
            loadCustomDistances();
            distanceSpinner.setSelection((int) target.distance - 1);
        }
    }

    public void setAdapter(ResultCallback adapter) {
        this.adapter = adapter;
    }


    /**
     * return xRingSize from index in xringSpinner
     */
    public int xringFromIndex(int ind) {
        // Delegates the index-to-size mapping to RingUtil, the reverse of indexFromXring.
        int xring = RingUtil.spinnerIndexToRing(ind);
        return xring;
    }

    /**get index in spinner from xringSize value*/
    public int indexFromXring(int xring) {
        int ind = RingUtil.ringToSpinnerIndex(xring);
        return ind;
    }
}
