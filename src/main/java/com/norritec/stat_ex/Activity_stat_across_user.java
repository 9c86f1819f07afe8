/*
 * Ranks every listed user by one statistic of their totals. The statistic index arrives as the
 * "Item_index" extra and becomes sortMode, which picks the title, the comparator and the value
 * handed to AcrossUserAdapter. Each user's totals are queried into a StatRow, and the list is
 * sorted highest first before it reaches the adapter.
 */
package com.norritec.stat_ex;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import app.archery.data.ArcheryDao;
import app.archery.data.UserTable;
import app.device.ScreenUtil;

import archery.model.SessionHelper;

import app.stats.ScoreSheet;

import acrossuser.AcrossUserAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_stat_across_user extends AppCompatActivity {
    Context context = this;
    Myapp app; //global variables
    int sortMode;

    AcrossUserAdapter userAdapter;
    ListView listView;

    public void bindViews() {
        listView = (ListView) findViewById(R.id.lv);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_across_user);
        // Screens under 7 inches are locked to portrait; larger ones keep the default orientation.
        if (ScreenUtil.getScreenInches(this) >= 7) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //lock to portrait
        }

        bindViews();
        app = (Myapp) context.getApplicationContext();
        // An empty ScoreSheet, used only to look up the label of row sortMode for the screen
        // title.
        ScoreSheet s = new ScoreSheet();

        //Bundle
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // With no extras, sortMode keeps its default of 0, so the ranking is by hits.
            sortMode = bd.getInt("Item_index");
        }
        setTitle(s.getRowLabel(context, sortMode));


        //Get data of each stats
        ArrayList<StatRow> list = new ArrayList<StatRow>();
        ScoreSheet stats;
        ArrayList<UserTeamData> userList = new ArrayList<UserTeamData>();
        // Uses the same user query as the single-user statistics screen, so both screens start
        // from the same users in the same order.
        userList = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        StatRow row;
        // One totals query per user; each StatRow pairs a user with that user's ScoreSheet, so
        // sorting keeps the two together.
        for (int i = 0; i < userList.size(); i++) {
            stats = ArcheryDao.queryTotalStats(context, userList.get(i).id);
            row = new StatRow();
            row.stats = stats;
            row.teamData = userList.get(i);
            list.add(row);
        }


        //sort by the statistic of ScoreSheet row sortMode: hits, Xs, 10s, 9s, arrows, score, average
        switch (sortMode) {
            case 0:
                Collections.sort(list, new StatRow.ByHitCount());
                break;
            case 1:
                Collections.sort(list, new StatRow.ByMaxEnd());
                break;
            case 2:
                Collections.sort(list, new StatRow.ByEndsCount());
                break;
            case 3:
                Collections.sort(list, new StatRow.ByEndCount());
                break;
            case 4:
                Collections.sort(list, new StatRow.ByArrowCount());
                break;
            case 5:
                Collections.sort(list, new StatRow.ByTotal());
                break;
            case 6:
                Collections.sort(list, new StatRow.ByAverage());
                break;
            // A sortMode outside 0 to 6 leaves the rows in query order, while the title and the
            // adapter still receive that value.
            default:
                break;
        }


        //show list
        userAdapter = new AcrossUserAdapter(context, list, sortMode);
        listView.setAdapter(userAdapter);
    }


}
