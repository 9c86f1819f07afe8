/*
 * Lists the rounds of one category and, when one is tapped, saves a target row for each of its
 * entries under the profile id from the intent. onCreate reads the extras, loads the rounds from
 * RoundCatalog and shows their labels. A tap passes the row position to applyRoundTargets, which
 * writes the rows through ProfileStore, returns RESULT_OK and closes the screen.
 */
package com.norritec.Activity.round;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.RoundData;

import app.archery.data.ProfileStore;
import app.archery.data.RoundCatalog;
import app.device.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_round_select extends AppCompatActivity {
    Myapp app;
    Context context = this;
    ListView listView;
    int roundCategory = 0;
    long profileId = -1L;
    /**
     * Filled in onCreate; a list row's position is used directly as an index here.
     */
    ArrayList<RoundData> rounds = new ArrayList<>();
    final int slot0, slot1, slot2, slot3, slot4, slot5;


    public Activity_round_select() {
        slot0 = 0;
        slot1 = 1;
        slot2 = 2;
        slot3 = 3;
        slot4 = 4;
        slot5 = 5;
    }

    //UI initial
    public void initListView() {
        listView = findViewById(R.id.listView1);
    }

    /**
     * Builds one ProfileTargetData per entry of r.scores, so a round with three scores yields
     * three rows, each copying that score into distance and maxPerEnd into unit. idx must be a
     * valid index into rounds.
     */
    public void applyRoundTargets(int idx) {
        RoundData r = rounds.get(idx);
        ArrayList<ProfileTargetData> targets = new ArrayList<>();
        for (int i = 0; i < r.scores.size(); ++i) {
            ProfileTargetData data = new ProfileTargetData();
            data.distance = r.scores.get(i);
            data.unit = r.maxPerEnd;
            data.xRingSize = 10;
            data.sheetId = profileId;
            // The comparison ignores case, so "worcester" also gets an xRingSize of 5 instead of
            // 10.
            if (r.label.compareToIgnoreCase("Worcester") == 0) {
                data.xRingSize = 5;
            }
            targets.add(data);
        }
        // Rows are stored before RESULT_OK is set and finish() runs.
        ProfileStore.insertProfileTargets(context, targets, profileId);
        setResult(RESULT_OK);
        finish();
    }


    //=================================================== AppCompatActivity======================================================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_select);
        // Screens of 7 inches or more keep their default orientation; smaller ones are locked to
        // portrait.
        if (ScreenUtil.getScreenInches(this) >= 7) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(context.getString(R.string.ROUND));

        app = (Myapp) context.getApplicationContext();

        //UI
        initListView();

        // get data
        Bundle extras = getIntent().getExtras();
        // With no extras, category 0 and profileId -1 stay in effect, and targets are then saved
        // under -1.
        if (extras != null) {
            roundCategory = extras.getInt("RoundCategory", 0);
            profileId = extras.getLong("PROFILE_ID", -1L);
        }
        RoundCatalog rc = new RoundCatalog();
        this.rounds = rc.getRoundsByCategory(roundCategory);

        // listview adapter
        List<String> list = new ArrayList<>();
        // Labels are added in the same order as rounds, so the clicked position maps back to the
        // right round.
        for (int i = 0; i < rounds.size(); ++i) {
            list.add(rounds.get(i).label);
        }
        ArrayAdapter listviewArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(listviewArrayAdapter);

        // listview click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                applyRoundTargets(i);
            }
        });
    }

}
