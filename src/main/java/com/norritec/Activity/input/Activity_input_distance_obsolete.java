/*
 * Shows the distance-input layout as a full activity: screens under 7 inches are locked to
 * portrait, and the result starts as RESULT_CANCELED so any exit reports a cancel. The two
 * spinners are bound, but no value is ever read from them.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Spinner;

import com.norritec.archery.R;

import app.device.ScreenUtil;

public class Activity_input_distance_obsolete extends Activity
{

    Context context = this;

    Spinner spinnerDist;
    Spinner spinnerUnit;

    final int requestCode = 1000;

    public void findViews()
    {
        spinnerDist = findViewById(R.id.spinner_dist);
        spinnerUnit = findViewById(R.id.spinner_unit);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_distance);
        if (ScreenUtil.getScreenInches(this) >= 7) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(RESULT_CANCELED);
        findViews();

    }


}
