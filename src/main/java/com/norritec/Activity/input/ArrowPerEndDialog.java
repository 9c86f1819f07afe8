/*
 * Presents a modal dialog for choosing how many arrows are shot per end (1 to 6 or 12), with a
 * free-mode box and a default box, and hands the choice back through a ResultCallback. Callers run
 * init to build the view and wire the free-mode box, then setListener, then show. show copies
 * arrowCount and freeMode into the widgets, and its OK handler reads them back into arrowCount,
 * freeMode and defaultChecked before reporting resultOk. The two switch methods translate between
 * an arrow count and its radio button id, and ticking free mode greys out all the count radios.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norritec.archery.R;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

public class ArrowPerEndDialog {
    Context context;
    Activity activity;
    String title;
    View view;
    AlertDialog.Builder builder;
    private ResultCallback listener;
    RadioGroup arrowGroup;
    int arrowCount;
    boolean freeMode;
    CheckBox freeModeBox;
    CheckBox defaultBox;
    boolean defaultChecked;

    /**
     * Maps arrowCount to its radio id; any count outside 1 to 6 and 12, such as 7 or 0, falls back
     * to the six-arrow button.
     */
    public int getArrowRadioId() {
        int rid = R.id.rad_6arrow;
        switch (arrowCount) {
            case 1:
                rid = R.id.rad_1arrow;
                break;
            case 2:
                rid = R.id.rad_2arrow;
                break;
            case 3:
                rid = R.id.rad_3arrow;
                break;
            case 4:
                rid = R.id.rad_4arrow;
                break;
            case 5:
                rid = R.id.rad_5arrow;
                break;
            case 6:
                rid = R.id.rad_6arrow;
                break;
            case 12:
                rid = R.id.rad_12arrow;
                break;
            default:
                break;
        }
        return rid;
    }


    public void init(Context context, Activity activity, String title, int arrow_count, boolean free_mode) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.arrowCount = arrow_count;
        this.freeMode = free_mode;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.dialog_arrow_per_end, null);
        builder.setView(view);


        arrowGroup = view.findViewById(R.id.rg_arrowPerEnd);
        freeModeBox = view.findViewById(R.id.cb_freeMode);
        defaultBox = view.findViewById(R.id.cb_default);
        // Toggling free mode re-runs updateRadioEnabled, so the count radios are disabled while
        // free mode is ticked and enabled again when it is cleared.
        freeModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateRadioEnabled();
            }
        });
    }

    public void show() {
        syncViews();
        // The empty handler only makes the dialog create an OK button; its click listener is
        // replaced after show so the dialog does not close by itself.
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
        // getButton only returns the buttons after show, so these listeners are attached here;
        // they dismiss the dialog themselves and call the listener without a null check, so
        // setListener must have been called before the user taps.
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // get arrow count
                int r_id = arrowGroup.getCheckedRadioButtonId();
                // With nothing checked the id is -1, which maps to 6 through the default branch.
                arrowCount = getArrowCountFromRadioId(r_id);
                freeMode = freeModeBox.isChecked();
                defaultChecked = defaultBox.isChecked();

                dialog.dismiss();
                listener.onResult("", MemoDialog.resultOk);
            }
        });

        b = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", MemoDialog.resultCancel);
            }
        });

    }

    public void syncViews() {
        // setChecked goes through the free-mode listener only when the state actually changes, and
        // that is what enables or disables the radios to match the incoming freeMode.
        arrowGroup.check(getArrowRadioId());
        freeModeBox.setChecked(freeMode);
    }

    public void updateRadioEnabled() {
        // The seven ids here must match the seven slots of rad and the loop bound; each radio is
        // looked up again from view on every call.
        int[] rad_id = new int[]{
                R.id.rad_1arrow, R.id.rad_2arrow, R.id.rad_3arrow, R.id.rad_4arrow, R.id.rad_5arrow, R.id.rad_6arrow, R.id.rad_12arrow
        };
        RadioButton[] rad;
        rad = new RadioButton[7];
        boolean b_freemode_enabled = freeModeBox.isChecked();

        for (int i = 0; i < 7; i++) {
            rad[i] = view.findViewById(rad_id[i]);
            rad[i].setEnabled(!b_freemode_enabled);
        }
    }

    public void setListener(ResultCallback l) {
        listener = l;
    }


    /**
     * Inverse of getArrowRadioId: rad_12arrow gives 12 and any unknown id gives 6, so a count of
     * 12 survives a round trip while 7 comes back as 6.
     */
    public int getArrowCountFromRadioId(int r_id) {
        int n = 6;
        switch (r_id) {
            case R.id.rad_1arrow:
                n = 1;
                break;
            case R.id.rad_2arrow:
                n = 2;
                break;
            case R.id.rad_3arrow:
                n = 3;
                break;
            case R.id.rad_4arrow:
                n = 4;
                break;
            case R.id.rad_5arrow:
                n = 5;
                break;
            case R.id.rad_6arrow:
                n = 6;
                break;
            case R.id.rad_12arrow:
                n = 12;
                break;
            default:
                break;
        }
        return n;
    }
}
