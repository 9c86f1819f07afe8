/*
 * Hub screen for bow and arrow data. Two buttons open the separate bow and arrow management
 * screens. The database menu item opens a BowSelsaRel dialog that chooses a user, a bow and an
 * arrow. On confirmation, ArcheryWriter.updateBowArrowForUser applies that pairing to the user's
 * records and shows the returned count. This screen keeps no data of its own and always reports
 * RESULT_CANCELED.
 */
package com.norritec.Activity.bow_n_arrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.arrow.Activity_arrow;
import com.norritec.Activity.bow.Activity_bow;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import app.archery.data.ArcheryWriter;
import app.archery.dialog.BowSelsaRel;
import app.selsarel.ArrowSelection;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs2.ResultCallback;

public class Activity_bow_n_arrow extends AppCompatActivity implements View.OnClickListener {

    public static String tag = "archeryapp";
    Context context = this;
    Myapp app;
    /**
     * Bound in initViews and compared by identity in onClick to tell which button was pressed.
     */
    Button bowButton;
    Button arrowButton;

    public void initViews() {
        bowButton = findViewById(R.id.ibtn_bow);
        arrowButton = findViewById(R.id.ibtn_arrow);

        // The activity is the shared click listener for both buttons.
        bowButton.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
    }

    public void updateDb() {
        final BowSelsaRel dlg = new BowSelsaRel();
        // The dialog title comes from the update_db string.
        dlg.init(context, this, getString(R.string.update_db));
        dlg.show();
        dlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String message, int selection) {
                // The result code is compared with ArrowSelection.lastId, not a constant of
                // BowSelsaRel, so both must keep the same value.
                if (selection == ArrowSelection.lastId) {
                    // The three ids are read from the dialog at the moment it reports, so they
                    // reflect the final choices.
                    updateDatabase(dlg.getUserId(), dlg.getBowId(), dlg.getArrowId());
                }
            }
        });

    }

    public void openArrows() {
        // Started without asking for a result. The bow and arrow screens write to the database
        // themselves.
        Intent intent = new Intent(context, Activity_arrow.class);
        startActivity(intent);
    }

    public void openBows() {
        Intent intent = new Intent(context, Activity_bow.class);
        startActivity(intent);
    }

    public void updateDatabase(long userId, long bow_id, long arrow_id) {
        Log.d(tag, "update_db: ");
        // Returns how many records were changed. If 5 changed, the message is the update_completed
        // text, a blank line, then "5".
        int count = ArcheryWriter.updateBowArrowForUser(context, userId, bow_id, arrow_id);

        String msg = getString(R.string.update_completed) + "\r\n\r\n" + count;
        DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), msg);

    }


    @Override
    public void onClick(View v) {
        // Two separate checks; a view matches at most one of the buttons.
        if (v == bowButton) {
            openBows();
        }
        if (v == arrowButton) {
            openArrows();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bow_n_arrow);

        //USE PORTRAIT MODE FOR PHONE, USE Default MODE FOR TABLET
        if (ScreenUtil.getScreenInches(this) < 7) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        app = (Myapp) context.getApplicationContext();
        initViews();
        // Always reports RESULT_CANCELED to the caller; changes are made directly in the database.
        setResult(Activity.RESULT_CANCELED);
        setTitle(getString(R.string.Bow_and_arrow));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bow_n_arrow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The only menu action here; any other item falls through to the default handling.
            case R.id.menu_db:
                updateDb();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
