/*
 * A single-choice language dialog built on AlertDialog with a RadioGroup of eight options. init
 * must run first to inflate the view. show then checks the current index and replaces the default
 * button handlers. When a button is pressed, the chosen index is stored in selectedIndex and the
 * outcome goes to the ResultCallback as POSITIVE_RESULT or NEGATIVE_RESULT.
 */
package com.norritec.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.archery.R;

import app.dialogs2.ResultCallback;

public class LanguageDialog {
    private ResultCallback listener;
    Activity activity;
    Context context;
    String title;
    int selectedIndex;
    AlertDialog.Builder builder;
    View dialogView;
    RadioGroup radioGroup;
    public static int POSITIVE_RESULT = 0;
    public static int NEGATIVE_RESULT = 1;

    /**
     * Inflates the dialog view and finds the RadioGroup. show depends on both, so init must be
     * called before show.
     */
    public void init(Context context, Activity activity, String title, int selectedIndex) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.selectedIndex = selectedIndex;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_language, null);
        builder.setView(dialogView);
        radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_lang);
    }

    /**
     * The button handlers call listener without a null check, so setOnResultListener must be
     * called before the user presses a button.
     */
    public void show() {
        checkSelected();

        String btn_neg_ext = context.getString(R.string.OK);
        String btn_pos_ext = context.getString(R.string.CANCEL);

        builder.setPositiveButton(btn_neg_ext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // replaced by the click listener set after show()
            }
        });
        builder.setNegativeButton(btn_pos_ext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create the dialog
        final AlertDialog dialog = builder.create();
        // Back presses and outside taps do not close the dialog, so it always ends through one of
        // the two buttons and always reports a result.
        dialog.setCancelable(false);

        // show it
        dialog.show();

        // getButton only returns the buttons after show(). Replacing the handler here means the
        // dialog no longer closes on its own, so the checked radio is read first and then the
        // dialog is dismissed explicitly.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no radio button is checked, the id matches none of the options and indexForId
                // returns 0.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                selectedIndex = indexForId(selectedId);
                dialog.dismiss();
                listener.onResult("", POSITIVE_RESULT);
            }
        });

        b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel leaves selectedIndex as it was and only reports NEGATIVE_RESULT.
                dialog.dismiss();
                listener.onResult("", NEGATIVE_RESULT);
            }
        });
    }

    /**
     * Indices 0 to 7 check the matching radio button. Any other value, such as the stored 8,
     * checks the first option.
     */
    public void checkSelected() {
        switch (selectedIndex) {
            case 0:
                radioGroup.check(R.id.radio0);
                break;
            case 1:
                radioGroup.check(R.id.radio1);
                break;
            case 2:
                radioGroup.check(R.id.radio2);
                break;
            case 3:
                radioGroup.check(R.id.radio3);
                break;
            case 4:
                radioGroup.check(R.id.radio4);
                break;
            case 5:
                radioGroup.check(R.id.radio5);
                break;
            case 6:
                radioGroup.check(R.id.radio6);
                break;
            case 7:
                radioGroup.check(R.id.radio7);
                break;
            default:
                radioGroup.check(R.id.radio0);
                break;
        }
    }
    public void setOnResultListener(ResultCallback list) {
        this.listener = list;
    }

    /**
     * Maps a radio id back to 0 to 7. Any unknown id gives 0, the same index as the first option.
     */
    public int indexForId(int id) {
        int ret = 0;
        if (id == R.id.radio0) {
            ret = 0;
        } else if (id == R.id.radio1) {
            ret = 1;
        } else if (id == R.id.radio2) {
            ret = 2;
        } else if (id == R.id.radio3) {
            ret = 3;
        } else if (id == R.id.radio4) {
            ret = 4;
        } else if (id == R.id.radio5) {
            ret = 5;
        } else if (id == R.id.radio6) {
            ret = 6;
        } else if (id == R.id.radio7) {
            ret = 7;
        }
        return ret;
    }

}
