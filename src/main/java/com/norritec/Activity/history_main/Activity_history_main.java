/*
 * Shows a history menu screen whose three buttons each open a separate history activity. onCreate
 * loads the layout, locks phones to portrait, sets the title and then calls initViews, which finds
 * the buttons and makes this activity their click listener. onClick matches the clicked view
 * against the stored buttons and starts the matching activity with an Intent.
 */
package com.norritec.Activity.history_main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.history_cursor.Activity_history_Ex;
import com.norritec.Activity.history_session.Activity_history_session;
import com.norritec.Activity.history_summary.Activity_history_summary;
import app.device.ScreenUtil;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;

public class Activity_history_main extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Button btnPersonalHist, btnSessionHist, btnSummary;
    Myapp app;
    final String appKey = "archeryapp";
    /**
     * The activity itself serves as the Context for the Intents and for getting the application
     * object.
     */
    public Activity_history_main() {
        context = this;
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the loaded layout.
     */
    public void initViews() {
        btnPersonalHist = findViewById(R.id.btn_personal_hist);
        btnSessionHist = findViewById(R.id.btn_session_hist);
        btnSummary = findViewById(R.id.btn_summary);
        btnPersonalHist.setOnClickListener(this);
        btnSessionHist.setOnClickListener(this);
        btnSummary.setOnClickListener(this);

    }

    public void openPersonalHistory() {
        Intent intent = new Intent(context, Activity_history_Ex.class);
        startActivity(intent);
    }

    public void openSessionHistory() {
        Intent intent = new Intent(context, Activity_history_session.class);
        startActivity(intent);
    }

    public void openSummary() {
        Intent intent = new Intent(context, Activity_history_summary.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Matches by object identity, so only the three stored buttons trigger a launch.
        if (v == btnPersonalHist) {
            openPersonalHistory();
        }
        if (v == btnSessionHist) {
            openSessionHistory();
        }
        if (v == btnSummary) {
            openSummary();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_main);
        // A screen of 6.5 inches counts as a phone and is held in portrait; 7.0 inches or more
        // keeps the default orientation.
        boolean isTablet = ScreenUtil.getScreenInches(this) >= 7.0;
        if (isTablet == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);          // => screen portrait
        }

        setTitle(getString(R.string.HISTORY));

        initViews();
        // Casts the application context to Myapp, so the app must be set up to use that class.
        app = (Myapp) context.getApplicationContext();
    }
}
