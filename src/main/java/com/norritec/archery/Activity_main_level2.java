/*
 * Builds the main menu from the SCREENS table. onCreate loads the app's preferences, starts the
 * database migration, and makes this activity the click listener of every button listed there.
 * onClick looks the clicked view's id up in the same table and starts the matching activity, and
 * onPause saves the preferences back. Adding a screen only needs a new row whose button id exists
 * in the layout.
 */
package com.norritec.archery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.archery.tools.DatabaseMigrationTask;
import com.norritec.act_archery_timer.Activity_archery_timer;

/**
 * The app's main menu, opened by Activity_main: one button per top-level screen.
 */
public class Activity_main_level2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each hub button and the screen it opens, with no extras.
     */
    static final Object[][] SCREENS = {
            {R.id.btn_new_game, com.norritec.profile_ex2.Activity_profile_main_ex2.class},
            {R.id.btn_timer, Activity_archery_timer.class},
            {R.id.btn_bow_n_arrow, com.norritec.Activity.bow_n_arrow.Activity_bow_n_arrow.class},
            {R.id.btn_preferences, com.norritec.preferences.Activity_preferences.class},
            {R.id.btn_statistic, com.norritec.stat.Activity_stat.class},
            {R.id.btn_leaderboard, com.norritec.Activity_leaderboard.Activity_leaderboard.class},
            {R.id.btn_calendar, com.norritec.Activity_calendar.Activity_calendar.class},
            {R.id.btn_comparison, com.norritec.Activity.compare.Activity_compare.class},
            {R.id.btn_faq, com.norritec.faq.Activity_faq.class},
            {R.id.btn_database, com.norritec.database.Activity_database.class},
            {R.id.btn_history, com.norritec.Activity.history_main.Activity_history_main.class},
            {R.id.btn_about, com.norritec.Activity_aboutEx.Activity_aboutEx.class},
    };

    Myapp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_level2);
        app = (Myapp) getApplication();
        app.loadPreferences(this, this);
        DatabaseMigrationTask.runAtStart(this);
        // Each id in SCREENS must exist in activity_main_level2: a missing one makes findViewById
        // return null and this call fail.
        for (Object[] screen : SCREENS) {
            findViewById((Integer) screen[0]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (Object[] screen : SCREENS) {
            // The row's first element is a boxed Integer, so the cast unboxes it for an int
            // comparison; the loop does not stop at a match, so an id listed twice would start two
            // screens.
            if (v.getId() == (Integer) screen[0]) startActivity(new Intent(this, (Class<?>) screen[1]));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.savePreferences(this, this);
    }
}
