/*
 * Presents a modal dialog for choosing a distance unit (meters or yards), a distance and an X-ring
 * option, returning the picks through a ResultCallback with the dialog's fields updated. init
 * stores the starting values, builds the view and fills the spinners; show calls updateSelections
 * to push the stored values into the widgets and then overrides the OK and Cancel buttons. The
 * distance spinner holds one of two lists: the fixed standard distances for the current unit, or 1
 * to 100 whole units when the custom box is ticked. Every unit click or custom toggle rebuilds
 * that list through updateDistanceSpinner. On OK the spinner positions are converted back to unit,
 * distance, face size and ring through FaceSizeUtil, DistanceUtil and RingUtil.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.norritec.archery.R;

import app.archery.scoring.DistanceUtil;
import app.archery.scoring.FaceSizeUtil;
import app.archery.scoring.RingUtil;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class DistanceXringDialog implements CompoundButton.OnCheckedChangeListener {
    Context context;
    Activity activity;
    String title;
    /**
     * 0 means meters and 1 means yards, matching meterUnit and yardUnit.
     */
    int unit;
    double distance;
    double faceSize;
    int xringIndex;

    View view;
    AlertDialog.Builder builder;
    private ResultCallback resultListener;
    RadioGroup unitGroup;
    Spinner distanceSpinner, faceSizeSpinner, xringSpinner;
    List<String> distanceItems = new ArrayList<>();
    List<String> xringItems = new ArrayList<>();
    LinearLayout faceSizeLayout;
    CheckBox customCheck;
    RadioButton meterButton, yardButton;
    final int meterUnit = 0;
    final int yardUnit = 1;
    public static int lastSelection = 0;
    /**
     * Set in init from FaceSizeUtil.isValidFaceSize and used there to pick the initial list and
     * the starting state of the custom box.
     */
    boolean isStandard;

    public void init(Context _context, Activity activity, String title, int arrow_size, double dist, double dia, int xring)
    {
        this.context=_context;
        this.activity=activity;
        this.title=title;
        this.unit=arrow_size;
        this.distance=dist;
        this.faceSize=dia;
        this.xringIndex=xring;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.dialog_dist_xring_face, null);
        builder.setView(view);

        unitGroup = view.findViewById(R.id.rg_dist_unit);
        distanceSpinner = view.findViewById(R.id.spinner_dist);
        faceSizeSpinner = view.findViewById(R.id.spinner_facesize);
        xringSpinner = view.findViewById(R.id.spinner_xring);
        meterButton = view.findViewById(R.id.rad_meter);
        yardButton = view.findViewById(R.id.rad_yard);
        faceSizeLayout = view.findViewById(R.id.ll_facesize);
        customCheck = view.findViewById(R.id.cb_custom);
        // The listener is registered before setChecked below, so if that call flips the box,
        // onCheckedChanged rebuilds the distance list again from unit and distance.
        customCheck.setOnCheckedChangeListener(this);

        // check if the unit and distance give a standard value
        isStandard = FaceSizeUtil.isValidFaceSize(arrow_size, dist);
        if (isStandard) {
            fillMeterDistances();
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(arrow_size, dist)); // point to correct standard value
        } else {
            fillNumericDistances();  //"1 m" ... "100 m" or yd, based on the unit
            // Numeric list entries start at 1, so a distance of 30 selects position 29 ("30 m");
            // the cast drops any fractional part.
            distanceSpinner.setSelection((int) dist - 1);
        }
        customCheck.setChecked(!isStandard); // if not standard value, check custom check

        // fill xring items
        String[] xrings = RingUtil.getRingLabels(_context);
        // Ring labels are copied into xringItems in order, so a spinner position lines up with the
        // label array index; RingUtil converts between that position and the stored ring value.
        for (int i = 0; i < xrings.length; i++) {
            xringItems.add(xrings[i]);
        }
        Log.d("archeryapp", "Init: size=" + xrings.length);
        ArrayAdapter<String> xringAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, xringItems);
        xringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xringSpinner.setAdapter(xringAdapter);

        // Radio clicks call setUnit, which rebuilds the distance labels in the new unit while
        // keeping the numeric distance value.
        meterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUnit(meterUnit);
            }
        });
        yardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUnit(yardUnit);
            }
        });
    }

    public void show() {
        // Must run before the dialog is created so the widgets show the stored unit, distance,
        // face size and ring.
        updateSelections();


        // The empty handler only makes the dialog create the button; its listener is replaced
        // after show so OK does not close the dialog on its own.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);   // disable cancel on next touch outside.
        dialog.show();

        //override ok button to prevent autoclose
        Button b = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Any state other than the meter radio being checked counts as yards.
                unit = (unitGroup.getCheckedRadioButtonId() == R.id.rad_meter) ? meterUnit : yardUnit;
                faceSize = DistanceUtil.indexToDistance(faceSizeSpinner.getSelectedItemPosition());
                xringIndex = RingUtil.spinnerIndexToRing(xringSpinner.getSelectedItemPosition());

                int index = distanceSpinner.getSelectedItemPosition();
                double dist;
                // In standard mode the position is looked up through FaceSizeUtil for the chosen
                // unit, so it has to stay aligned with the labels built in fillMeterDistances.
                if (!customCheck.isChecked()) {
                    dist = (unit == meterUnit) ? FaceSizeUtil.getFaceDiameter(index) : FaceSizeUtil.getFaceDiameterExt(index);  // standard distance from the table of the chosen unit
                } else {
                    // In custom mode the value is one more than the position: position 24 is "25
                    // m" or "25 yd", giving 25.
                    dist = index + 1;
                }
                distance = dist;

                dialog.dismiss();
                // resultListener has no null check, so setListener must be called before the user
                // can tap OK or Cancel.
                resultListener.onResult("", MemoDialog.resultOk);
            }
        });

        b = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                resultListener.onResult("", MemoDialog.resultCancel);
            }
        });
    }

    public void updateSelections() {
        // The face size row is always hidden here, but faceSize is still selected below and read
        // back on OK.
        faceSizeLayout.setVisibility(View.GONE);
        faceSizeSpinner.setSelection(DistanceUtil.distanceToIndex(faceSize));
        xringSpinner.setSelection(RingUtil.ringToSpinnerIndex(xringIndex));
        // RadioGroup.check does not fire the buttons' click listeners, so the distance list is
        // rebuilt explicitly by the next call.
        unitGroup.check((unit == meterUnit) ? R.id.rad_meter : R.id.rad_yard);
        updateDistanceSpinner();
    }

    public void setUnit(int uni) {
        unit = uni;
        updateDistanceSpinner();
    }

    public void fillMeterDistances() {
        // Clearing and refilling the same list, then attaching a fresh adapter, replaces whatever
        // list was shown before. There are 14 meter labels and 13 yard labels, so a position only
        // has meaning within its own unit's list.
        distanceItems.clear();
        if (unit == meterUnit) {
            String[] dist = new String[]{
                    "10 m", "15 m", "18 m", "20 m", "25 m", "30 m", "35 m", "40 m", "45 m", "50 m", "55 m", "60 m", "70 m", "90 m"
            };
            for (int i = 0; i < dist.length; i++) {
                distanceItems.add(dist[i]);
            }
        } else {
            String[] dist = new String[]{
                    "10 yd", "15 yd", "20 yd", "25 yd", "30 yd", "35 yd", "40 yd", "45 yd", "50 yd", "55 yd", "60 yd", "80 yd", "100 yd"
            };
            for (int i = 0; i < dist.length; i++) {
                distanceItems.add(dist[i]);
            }
        }

        ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, distanceItems);
        distAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distanceSpinner.setAdapter(distAdapter);
    }

    public void fillNumericDistances() {
        distanceItems.clear();

        // Builds 100 entries where position i-1 holds value i; the literal 0 is meterUnit.
        for (int i = 1; i <= 100; i++) {
            if (unit == 0) {
                distanceItems.add(String.format("%d m", i));
            } else {
                distanceItems.add(String.format("%d yd", i));
            }
        }

        ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, distanceItems);
        distAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distanceSpinner.setAdapter(distAdapter);
    }

    public void setListener(ResultCallback listener) {
        resultListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Fires on any change of the custom box, whether from a user tap or from setChecked in
        // init.
        updateDistanceSpinner();
    }

    public void updateDistanceSpinner() {
        // Unticked means the standard list; each rebuild re-selects from the stored unit and
        // distance rather than from the previous spinner position.
        if (!customCheck.isChecked()) {
            fillMeterDistances(); //standard values
            distanceSpinner.setSelection(FaceSizeUtil.getFaceSizeIndex(unit, distance)); // point to correct value
        } else {
            fillNumericDistances();  //"1 m" ... "100 m" or yd
            distanceSpinner.setSelection((int) distance - 1);
        }
    }
}
