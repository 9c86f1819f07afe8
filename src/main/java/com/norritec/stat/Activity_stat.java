/*
 * Shows one user's total archery statistics and lets the user pick which user, open a bar chart,
 * export everyone's totals, or share a file. onCreate loads the user list into the spinner, and
 * each spinner selection sets selectedUserId and calls refreshStats, which queries ArcheryDao and
 * passes the new ScoreSheet to the list adapter. Tapping a statistic row opens the across-user
 * ranking for that row's position. Export and share both go through the file-manager picker,
 * started with startActivityForResult and handled in onActivityResult, which tells them apart by
 * request code.
 */
package com.norritec.stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.history.Activity_history_stat_barchart;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.stat_ex.Activity_stat_across_user;

import app.archery.data.ArcheryDao;
import app.archery.data.UserTable;
import app.archery.tools.ScoreExporter;
import app.device.DeviceUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

import archery.export.UserSpinnerAdapter;

import archery.model.SessionHelper;

import app.stats.ScoreSheet;
import app.stats.StatAdapter;

import java.util.ArrayList;

public class Activity_stat extends AppCompatActivity {
    Context context = this;
    Myapp app; //global variables
    ListView listView;
    Spinner teamSpinner;
    UserSpinnerAdapter userAdapter;
    StatAdapter statsAdapter;
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    /**
     * Totals for the selected user, replaced on each refreshStats and held by statsAdapter.
     */
    ScoreSheet currentStats;
    /**
     * Id of the user whose totals are shown; it stays -1 until the spinner reports a selection,
     * and refreshStats and openBarChart pass on whatever it holds.
     */
    long selectedUserId = -1;
    /**
     * Spinner position in users, used to look up selectedUserId.
     */
    int selectedIndex = 0;

    /**
     * Request codes that let onActivityResult tell which picker returned; final fields with
     * constant initializers are constants, which the switch case labels require.
     */
    final int requestExport = 1000;
    final int requestShare = 1001;

    /**
     * Writes every user's totals, not just the selected user's, to fileName and then shares the
     * file. rows is filled in the same order as users, so exportScores gets two parallel lists
     * with one ScoreSheet per user; the file is shared only when exportScores returns 0.
     */
    public void exportStats(String fileName) {
        ArrayList<ScoreSheet> rows = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            rows.add(ArcheryDao.queryTotalStats(context, users.get(i).id));
        }

        int rv = ScoreExporter.exportScores(context, fileName, users, rows);
        if (rv == 0) {
            FileUtils.shareFile(context, fileName);
        }
    }

    /**
     * Opens the picker in mode 1 with a csv filter, starting at the app share folder; the chosen
     * name returns to onActivityResult under requestExport and goes on to exportStats.
     */
    public void startExportPicker() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");
        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");


        intent.putExtras(bundle);
        startActivityForResult(intent, requestExport);
    }

    public void bindViews() {
        listView = findViewById(R.id.lv);
        teamSpinner = findViewById(R.id.spinner_user);

        LinearLayout ll_user = findViewById(R.id.ll_user);
        // On tablets the user row gets a transparent background; other devices keep the layout's
        // colour.
        if (DeviceUtil.isTablet(this) == true) {
            ll_user.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * Queries totals for selectedUserId, swaps them into the adapter, then notifies it so the list
     * redraws with the new rows.
     */
    public void refreshStats() {
        currentStats = ArcheryDao.queryTotalStats(context, selectedUserId);
        statsAdapter.setStats(currentStats);
        statsAdapter.notifyDataSetChanged();
    }


    /**
     * The chart receives the current selectedUserId under "user_id".
     */
    public void openBarChart(Context c) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", selectedUserId);

        Intent i;
        i = new Intent(c, Activity_history_stat_barchart.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void showMessage(String fileName) {
        FileUtils.shareFile(context, fileName);
    }

    /**
     * idx is the tapped row position in the statistic list; the ranking screen uses it as both its
     * sort mode and its title row.
     */
    public void openAcrossUser(int idx) {
        Bundle bundle = new Bundle();
        bundle.putInt("Item_index", idx);

        Intent i;
        i = new Intent(context, Activity_stat_across_user.class);
        i.putExtras(bundle);
        startActivity(i);

    }

    /**
     * Opens the picker in mode 2 with no file-type restriction, starting at the share folder path;
     * the result returns under requestShare.
     */
    public void startSharePicker() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();

        String filter = "*.*";
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", filter);
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bundle.putString("DEF_FILE_OR_PATH", app.getShareFolderPath());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");

        intent.putExtras(bundle);
        startActivityForResult(intent, requestShare);
    }

    /*--------------------------------------------------------------------------------
    await for success or fail from other activities
    --------------------------------------------------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fn, scr_name = "";
        switch (requestCode) {

            // Export ignores resultCode and only needs a non-empty name. A missing intent counts
            // as no selection.
            case requestExport:

                fn = data == null ? null : data.getStringExtra("FILENAME");
                if (fn == null) fn = "";
                if (!fn.equals("")) {
                    exportStats(fn);
                }
                break;

            case requestShare:

                // Sharing needs both RESULT_OK and a non-empty name; scr_name starts as "", so a
                // missing intent or name fails the length check.
                fn = data == null ? null : data.getStringExtra("FILENAME");
                if (fn != null) scr_name = fn; //after browse
                if ((resultCode == RESULT_OK) && (scr_name.length() != 0)) {
                    showMessage(fn);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);
        // Screens under 7 inches are locked to portrait; larger ones keep the default orientation.
        if (ScreenUtil.getScreenInches(this) >= 7) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //lock to portrait
        }
        setTitle(getString(R.string.STATISTIC));
        // Must run before the adapters are attached, because listView and teamSpinner stay null
        // until bindViews assigns them.
        bindViews();

        // Must be set before any picker starts, because both pickers read the share folder from
        // it.
        app = (Myapp) context.getApplicationContext();
        currentStats = new ScoreSheet();
        statsAdapter = new StatAdapter(context, currentStats);
        listView.setAdapter(statsAdapter);


        // The adapter is created with the initial empty list, then setUsers gives it the loaded
        // list. The users field is reassigned, so the listener below reads the same list the
        // adapter shows.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(userAdapter);
        users = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        teamSpinner.setSelection(0);

        // The position is mapped through users to an id, so users and the adapter's list must stay
        // in the same order.
        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = teamSpinner.getSelectedItemPosition();
                selectedUserId = users.get(selectedIndex).id;
                refreshStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAcrossUser(position);
            }
        });

        // Fills the list once at creation, using whatever selectedUserId holds at this point.
        refreshStats();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_stat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_barchart:
                openBarChart(context);
                break;
            case R.id.menu_export:
                startExportPicker();
                break;
            case R.id.menu_share:
                startSharePicker();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
