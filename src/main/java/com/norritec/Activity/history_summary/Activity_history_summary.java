/*
 * Lists session summaries per archer, optionally narrowed by a FilterSetting, and offers CSV
 * export and file sharing through a file-manager activity. The list reloads in onResume, so it
 * also refreshes after every return from a child screen. The filter menu opens a dialog that
 * toggles filterOn; turning it on starts Activity_filter, whose result replaces filter in
 * onActivityResult before the next onResume reload. File-manager results are told apart by request
 * code, a chosen CSV name starts ExportHistoryTask, and the task reports back through handler,
 * where a what-0 message carrying a path triggers a share.
 */
package com.norritec.Activity.history_summary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.history_cursor.Activity_history_Ex;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SessionSummaryData;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;

import app.archery.data.SessionSummaryDao;
import app.device.FileUtils;
import app.device.ScreenUtil;
import app.history.ExportHistoryTask;
import app.history.HistorySummaryAdapter;
import app.nav.NavigationHelper;

import java.util.ArrayList;

public class Activity_history_summary extends AppCompatActivity implements View.OnClickListener {
    final String tag = "archeryapp";
    Context context = this;
    ListView listView;
    HistorySummaryAdapter adapter;
    ArrayList<SessionSummaryData> sessions = new ArrayList<>();
    /**
     * Starts false every time the activity is created; app.historyFilter mirrors it but is not
     * read back in this class.
     */
    boolean filterOn = false;
    FilterSetting filter;
    private Menu menu;
    /**
     * The request codes are final fields with constant initializers, which makes them constant
     * variables usable as case labels in onActivityResult.
     */
    final int requestFilter = 1002;
    final int requestShare = 1003;
    final int requestImport = 1004;
    /**
     * Created in onCreate on the main thread; ExportHistoryTask receives it so that replies run in
     * onWorkerMessage.
     */
    Handler handler;
    ProgressBar progressBar;
    ImageButton exportButton;
    Myapp app;

    /**
     * Opens the file manager in TYPE 2 mode with an any-file filter, starting in the app's share
     * folder; the picked file returns under requestShare.
     */
    public void OnBtnShare_Click(View v) {
        Intent i = null;
        Bundle bData = null;
        int iFlag = 1;
        i = new Intent(context, fileManager_activity.class);

        bData = new Bundle();
        bData.putInt("TYPE", 2);
        bData.putString("FILTER", "*.*");

        bData.putString("TITLE", this.getString(R.string.SELECT_A_FILE));
        bData.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bData.putInt("FLAG", iFlag);
        bData.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bData.putString("APP_NAME", this.getString(R.string.app_name));
        bData.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        i.putExtras(bData);
        startActivityForResult(i, requestShare);
    }

    public void importCsv(String file_path) {
        // Gives the task the current filter, filterOn and the sessions now on screen, so it works
        // on the same rows the list shows.
        ExportHistoryTask t = new ExportHistoryTask(context, handler, file_path, filter, filterOn, sessions, progressBar);
        t.execute("");
    }

    /**
     * Preselects the radio button from filterOn; Cancel leaves everything unchanged and OK applies
     * the selection.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_filter, null);

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(getString(R.string.HIST_FILTER));
        dlgAlert.setView(v);

        final RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_filter);
        int id = filterOn ? R.id.rad_on : R.id.rad_off;
        rg.check(id);

        dlgAlert.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dlgAlert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The radio group is captured as final, so its checked id can still be read after
                // the dialog is cancelled.
                dialog.cancel();
                int id = rg.getCheckedRadioButtonId();
                if (id == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }
            }
        });

        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
    }

    /**
     * Reloads immediately with no where clause.
     */
    public void turnFilterOff() {
        filterOn = false;
        app.historyFilter = false;
        updateFilterIcon();
        refreshList();
    }

    /**
     * Does not reload here; the list reloads in onResume when Activity_filter returns, and
     * onActivityResult has stored the new filter by then. If the filter screen is cancelled,
     * filterOn stays true and the previous filter is used.
     */
    public void turnFilterOn() {
        filterOn = true;
        app.historyFilter = true;
        updateFilterIcon();

        if (filterOn) {
            Intent iFilter = new Intent(context, Activity_filter.class);
            this.startActivityForResult(iFilter, requestFilter);
        }
    }

    //initialize views
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        exportButton = (ImageButton) findViewById(R.id.ibtn_export);
        exportButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Starts hidden; it is handed to ExportHistoryTask together with the handler.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Opens the file manager in TYPE 1 mode restricted to csv, starting in the share folder; the
     * chosen name returns under requestImport.
     */
    public void openExportPicker() {
        Intent i;
        Bundle bData;
        i = new Intent(context, fileManager_activity.class);

        bData = new Bundle();
        bData.putInt("TYPE", 1);
        bData.putString("FILTER", "csv");
        bData.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        bData.putInt("FLAG", 1);
        bData.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bData.putString("APP_NAME", this.getString(R.string.app_name));
        bData.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        i.putExtras(bData);
        startActivityForResult(i, requestImport);
    }

    public void refreshList() {
        String whereClause = "";
        // Builds a where clause only while filtering; an empty string loads every session.
        if (filterOn) {
            whereClause = filter.buildWhereClause(context);
        }

        // Replaces sessions with a new list and hands it to the adapter, so positions in
        // openSession keep matching the rows shown.
        sessions = SessionSummaryDao.getSummariesByUser(context, whereClause);
        adapter.setSummaries(sessions);
        adapter.notifyDataSetChanged();
    }

    public void shareFile(String filename) {
        FileUtils.shareFile(context, filename);
    }

    /**
     * Assumes menu item 0 is the filter icon; menu is set in onCreateOptionsMenu, so calling this
     * earlier throws NullPointerException.
     */
    public void updateFilterIcon() {
        int iResId = filterOn ? R.drawable.icon_filteron48 : R.drawable.icon_filteroff48;
        MenuItem item = menu.getItem(0);
        item.setIcon(getResources().getDrawable(iResId));
    }

    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A what-0 message without a path is ignored, and any other what code is ignored
                // as well.
                if (msg.obj == null) return;
                String file_path = (String) (msg.obj);
                FileUtils.shareFile(context, file_path);
                break;
            default:
                break;
        }
    }

    public void openSession(int position) {
        SessionSummaryData dat = sessions.get(position);
        Bundle b = new Bundle();
        // Only the archer's userTeam.id is passed on, under user_id.
        b.putLong("user_id", dat.userTeam.id);
        Intent i = new Intent(context, Activity_history_Ex.class);
        i.putExtras(b);
        this.startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filename;

        switch (requestCode) {
            case requestFilter:
                // The filter is replaced only on RESULT_OK with extras; otherwise the previous
                // FilterSetting stays in use.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            filter = extras.getParcelable("HistoryFilter");
                        }
                    }
                }
                break;
            case requestShare:
                filename = data == null ? null : data.getStringExtra("FILENAME");
                // A missing FILENAME is treated as empty, and sharing happens only for a non-empty
                // name with RESULT_OK.
                if (filename == null) {
                    filename = "";
                }

                if (filename.length() != 0) {
                    if (resultCode == RESULT_OK) {
                        shareFile(filename);
                    }
                }
                break;
            case requestImport:
                filename = data == null ? null : data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                // Any non-empty FILENAME starts the task; a null name becomes empty and is
                // skipped.
                if (filename.equals("") == false) {
                    importCsv(filename);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == exportButton) {
            openExportPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_summary);

        // Screens that ScreenUtil reports as under 7.0 are locked to portrait.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SUMMARY));
        initViews();

        app = (Myapp) getApplication();
        // The adapter starts with the empty initial list; onResume fills it through refreshList.
        adapter = new HistorySummaryAdapter(context, sessions);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(position);
            }
        });

        // Used to build the where clause only while filterOn is true, and replaced by the
        // Activity_filter result.
        filter = new FilterSetting(context);
        // Forwards every message the export task posts to onWorkerMessage on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onWorkerMessage(msg);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_summary, menu);
        // Kept so that updateFilterIcon can reach the filter item later from the dialog buttons.
        this.menu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filemanager:
                NavigationHelper.openFileManager(context, this);
                return true;
            case R.id.menu_filter:
                showFilterDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //onResume - update data source
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from a child screen, so a newly chosen filter
        // takes effect here.
        this.refreshList();
    }


}
