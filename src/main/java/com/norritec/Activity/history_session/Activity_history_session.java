/*
 * Lists past scoring sessions from the local SQLite database and lets the user open one,
 * multi-select several for CSV export, share a file, and switch a saved filter on or off.
 * reloadData runs one grouped query whose cursor feeds SessionHistoryAdapter, then updateSummary
 * refreshes the totals panel under the list. Which rows are selected lives in the application
 * object's historyChecked array, indexed by list position, and selectionMode decides whether a tap
 * opens a session or toggles it. The file manager and filter screens answer through
 * onActivityResult, and export results come back through the Handler built in onCreate.
 */
package com.norritec.Activity.history_session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norritec.Activity.history_session_detail.Activity_history_session_detail;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SessionSummaryData;
import com.norritec.data.SummaryData;
import com.norritec.data.UserTeamData;
import com.norritec.faq.Activity_faq;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;

import app.dialogs.CheckBoxDialog;
import app.dialogs.DialogResultListener;
import app.dialogs.SelectAllDialog;
import app.dialogs.ToastUtil;

import app.archery.data.ArcheryDbHelper;
import app.archery.data.SessionSummaryDao;
import app.archery.data.UserTable;

import app.filebrowser.DarkModeHelper;

import app.device.AppPrefs;
import app.device.DialogUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

import archery.model.SessionHelper;

import session.history.SessionExportTask;
import session.history.SessionHistoryAdapter;

import app.nav.NavigationHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_history_session extends AppCompatActivity implements View.OnClickListener {
    public final String logTag = "archeryapp";
    Context context = this;
    Myapp app;
    SQLiteDatabase db;
    ArcheryDbHelper dbHelper;
    Cursor cursor = null;
    /**
     * These three codes tell onActivityResult which launched screen is answering: the CSV export
     * target picker, the share file picker or the filter editor.
     */
    final int exportRequestCode = 1000;
    final int shareRequestCode = 1001;
    final int filterRequestCode = 1002;
    /**
     * Kept in step with app.historyFilter, so a fresh instance with no saved state starts with the
     * last chosen filter state.
     */
    boolean filterOn;
    FilterSetting filterSetting;
    /**
     * Created in onCreate with a null cursor and given the real cursor by every reloadData call,
     * so reloadData must not run before onCreate has set it.
     */
    SessionHistoryAdapter adapter = null;
    /**
     * True while the list is in multi-select mode: taps toggle rows, the title shows the checked
     * count, and Back clears the selection instead of closing the screen.
     */
    boolean selectionMode;
    /**
     * Together with dateCalendar, userList, selectPos, allChecked and csvPathname, carried across
     * configuration changes through onSaveInstanceState and restoreState.
     */
    ArrayList<SummaryData> summaryList = new ArrayList<>();
    Calendar dateCalendar = Calendar.getInstance(); //Today's date
    boolean allChecked = false;

    //widgets
    ImageButton selectAllButton, exportButton;
    ListView listView;
    TextView tensText, ninesText, hitsText;
    TextView totalText, averageText, arrowText, xsText;
    TextView gamesText;
    Handler handler;
    private Menu optionsMenu;

    /**
     * Records the CSV path most recently passed to exportSelected.
     */
    String csvPathname = "";
    ArrayList<UserTeamData> userList = new ArrayList<>();
    int selectPos = 0;

    /**
     * Looks up the list, the summary text views and the two image buttons, and routes the buttons'
     * clicks to onClick.
     */
    public void bindViews() {
        listView = (ListView) findViewById(R.id.listView1);
        gamesText = (TextView) findViewById(R.id.tv_games);
        hitsText = (TextView) findViewById(R.id.tv_hit);
        xsText = (TextView) findViewById(R.id.tv_xs);
        averageText = (TextView) findViewById(R.id.tv_avg);
        totalText = (TextView) findViewById(R.id.tv_total);
        arrowText = (TextView) findViewById(R.id.tv_arrow);
        tensText = (TextView) findViewById(R.id.tv_10s);
        ninesText = (TextView) findViewById(R.id.tv_9s);
        selectAllButton = (ImageButton) findViewById(R.id.ibtn_selectAll_none);
        exportButton = (ImageButton) findViewById(R.id.ibtn_export);

        selectAllButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    //reload data
    public void reloadData() {
        String str;

        String filterStr = "";

        try {
            if (cursor != null) {
                cursor.close();
            }

            // The filter text is spliced into the SQL as raw text between the join and "group by",
            // so it has to be a complete clause valid at that spot and end with whitespace to keep
            // "group" a separate word.
            if (filterOn) {
                filterStr = filterSetting.buildWhereClause(context);
            }

            // One row per session: target rows are joined to their summary and grouped by
            // STARTTIME, so count(*) gives the number of archers and the sums add up their arrows,
            // hits, tens, nines, X-ring counts and scores, newest session first.
            str = "select  STARTTIME_MS," +
                    " STARTTIME, count (*) as no_of_archer, sum(summary.XRING_CNT) as xringcnt, sum(summary.GOLDS) as tens, sum(summary.NINES) as nines," +
                    " sum(summary.HITS) as hits, sum(summary.TOTAL_ARROW2) as arrows, sum(summary.TOTAL_SCORE2) as totalscore3, summary.location_id, memo" +
                    " from summary  join target on summary.id=target.SUMMARY_ID " +
                    filterStr +
                    "group by STARTTIME" +
                    " order by STARTTIME DESC ";
            cursor = db.rawQuery(str, null);

            // An empty result is handed to the adapter as a null cursor, the same as a failed
            // query.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Log.i(logTag, String.valueOf(e.getMessage()));
            cursor = null;
        }
        // Runs even after an exception, so the list never keeps pointing at the cursor closed
        // above.
        adapter.updateCursor(cursor);
        adapter.notifyDataSetChanged();         //update listview

        Log.v(logTag, "count=" + adapter.getCount());
        // Refreshes the totals panel with the same filter state the list has just used.
        updateSummary();
    }

    /**
     * Reads back exactly the keys written by onSaveInstanceState, so a new saved field needs a
     * matching line in both methods. app must already be assigned, which onCreate does before
     * calling here.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        allChecked = savedInstanceState.getBoolean("bCheckedAll");
        filterOn = savedInstanceState.getBoolean("bFilterOn");
        filterSetting = savedInstanceState.getParcelable("filter");
        summaryList = savedInstanceState.getParcelableArrayList("summaryList");
        long d = savedInstanceState.getLong("dateStart");
        dateCalendar.setTimeInMillis(d);
        selectPos = savedInstanceState.getInt("select_pos");
        userList = savedInstanceState.getParcelableArrayList("userList");
        csvPathname = savedInstanceState.getString("m_csv_pathname");


        Log.v(logTag, "=========== Restore from bundle start ===========");
        Log.v(logTag, "bCheckedAll = " + (allChecked ? "true" : "false"));
        Log.v(logTag, "bFilterOn = " + (filterOn ? "true" : "false"));
        Log.v(logTag, "filter = " + filterSetting);
        Log.v(logTag, "dateStart = " + dateCalendar.getTimeInMillis());
        Log.v(logTag, "=========== Restore from bundle end ===========");
    }


    /**
     * Opens the select-all dialog, where choosing all or none is passed to OnBtnSelectAll_Click or
     * OnBtnSelectNone_Click.
     */
    public void OnBtnChecked_Toggle_Click(View view) {
        SelectAllDialog selectAllDialog = new SelectAllDialog();
        selectAllDialog.init(context, this);
        selectAllDialog.show();
        selectAllDialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strInputName, int result) {
                if (result == SelectAllDialog.RESULT_SELECT_ALL) {
                    OnBtnSelectAll_Click(null);
                } else if (result == SelectAllDialog.RESULT_DESELECT) {
                    OnBtnSelectNone_Click(null);
                }
            }
        });
    }

    /**
     * Counts the checked rows among the adapter's current rows; with none it only shows a message,
     * otherwise it opens the file manager to pick the CSV target, and the chosen name reaches
     * exportSelected through onActivityResult.
     */
    public void OnBtnExport_Click(View view) {
        int item_checked = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                item_checked++;
            }
        }

        if (item_checked == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        launchExportFileManager();
    }


    /**
     * Marks every current row and enters selection mode, which makes the title show the checked
     * count.
     */
    public void OnBtnSelectAll_Click(View view) {
        for (int i = 0; i < adapter.getCount(); i++) {
            app.historyChecked[i] = true;
        }
        adapter.notifyDataSetChanged();
        setSelectionMode(true);
    }

    /**
     * Clears every current row and leaves selection mode, bringing back the normal title.
     */
    public void OnBtnSelectNone_Click(View view) {
        for (int i = 0; i < adapter.getCount(); i++) {
            app.historyChecked[i] = false;
        }
        adapter.notifyDataSetChanged();
        setSelectionMode(false);
    }

    /**
     * Opens the file manager on the share folder for any file type; a file picked with RESULT_OK
     * is handed to openFile in onActivityResult.
     */
    public void OnBtnShare_Click(View view) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));
        b.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        intent.putExtras(b);
        startActivityForResult(intent, shareRequestCode);
    }

    /**
     * Works in two passes: the first counts checked rows to size the array, the second stores
     * their positions in order. With five rows and rows 0 and 3 checked, arr_export becomes {0,
     * 3}.
     */
    public void exportSelected(String export_csv_file) {
        int count = adapter.getCount();
        int num_select = 0;
        int pos = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                num_select++;
            }
        }
        int[] arr_export = new int[num_select];
        for (int i = 0; i < count; i++) {
            if (app.historyChecked[i]) {
                arr_export[pos] = i;
                pos++;
            }
        }

        // Each checked position is read back from the current cursor, and its timestamp text is
        // what names the session for SessionExportTask.
        ArrayList<String> export_list = new ArrayList<>();
        for (int i = 0; i < arr_export.length; i++) {
            int position = arr_export[i];
            SessionSummaryData sessionSummaryData = SessionSummaryDao.readSessionSummary(context, cursor, position);
            export_list.add(sessionSummaryData.getTimestampText());
            Log.d(logTag, "ExportHandler: " + sessionSummaryData.getTimestampText());
        }

        csvPathname = export_csv_file;

        // The task gets the timestamps, the target file and the current filter state, and reports
        // back through handler, whose messages reach handleExportResult.
        SessionExportTask sessionExportTask = new SessionExportTask(
                context,
                handler,
                export_list,
                export_csv_file,
                filterSetting,
                filterOn
        );
        sessionExportTask.execute("");
    }

    //================================== Filter dialog start =======================================
    public void showFilterDialog() {
        final RadioGroup rg;
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));

        builder.setView(view);
        rg = (RadioGroup) view.findViewById(R.id.rg_filter);
        rg.check(filterOn ? R.id.rad_on : R.id.rad_off);

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (rg.getCheckedRadioButtonId() == R.id.rad_on) {
                    enableFilter();
                } else {
                    disableFilter();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Turning the filter off reloads the list and totals at once, since no other screen has to
     * answer first.
     */
    public void disableFilter() {
        filterOn = false;
        app.historyFilter = false;
        updateFilterIcon();
        reloadData();
    }

    /**
     * Opens the filter editor without reloading here; onResume runs when that screen closes and
     * calls reloadData, which uses whatever filterSetting onActivityResult stored.
     */
    public void enableFilter() {
        filterOn = true;
        app.historyFilter = true;
        updateFilterIcon();

        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, filterRequestCode);
        }
    }

    //=================================================Filter dialog end===========================
    public void openFile(String filename) {
        FileUtils.shareFile(context, filename);
    }

    /**
     * Depends on optionsMenu, which is set only once onCreateOptionsMenu has run, and treats the
     * menu's first item as the filter entry.
     */
    public void updateFilterIcon() {
        int icon_id = filterOn ? R.drawable.icon_filteron48 : R.drawable.icon_filteroff48;
        optionsMenu.getItem(0).setIcon(getResources().getDrawable(icon_id));
    }

    /**
     * Shown from onResume while the filter is on and the warning preference is set. The negative
     * button opens the FAQ screen at a fixed entry, and OK with the box ticked switches the
     * warning off, so later resumes show only a toast.
     */
    public void showFilterInfo() {
        CheckBoxDialog dialog = new CheckBoxDialog();
        // The box starts ticked when the warning preference is already off.
        dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.filter_on_1), getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !AppPrefs.isFilterOnWarning(context));
        dialog.show();
        dialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strInputName, int result) {
                if (result == CheckBoxDialog.RESULT_NEGATIVE) {
                    Bundle b = new Bundle();
                    b.putInt(Activity_faq.EXTRA_SPECIFY_POS, 11);
                    Intent intent = new Intent(context, Activity_faq.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (result == CheckBoxDialog.RESULT_POSITIVE) {
                    //handle checkbox state
                    if (dialog.isChecked()) {
                        AppPrefs.setFilterOnWarning(context, false);
                    }
                }
            }
        });
    }



    /**
     * Back in selection mode clears every selection and stays on the screen; otherwise it closes
     * the activity.
     */
    public void handleBack() {
        if (selectionMode) {
            OnBtnSelectNone_Click(null);
        } else {
            finish();
        }
    }

    /**
     * Only a message with what equal to 0 and a non-null object is acted on; the object is taken
     * as a file path and shared.
     */
    public void handleExportResult(Message msg) {
        if (msg.what == 0) {
            if (msg.obj != null) {
                String path = (String) msg.obj;
                FileUtils.shareFile(context, path);
            }
        }
    }

    /**
     * Opens the file manager on the share folder, limited to csv files; its answer comes back
     * under exportRequestCode.
     */
    public void launchExportFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");
        b.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        intent.putExtras(b);
        startActivityForResult(intent, exportRequestCode);
    }


    /**
     * A long press only does something outside selection mode: it flips the pressed row, repaints
     * it and enters selection mode, after which short taps do the toggling.
     */
    public void toggleItem(int position) {
        if (selectionMode) {
            return;
        }
        //multi-select mode
        if (!selectionMode) {
            if (position >= 0 && position < app.historyChecked.length) {
                app.historyChecked[position] = !app.historyChecked[position];
            }
            updateRowColor(position);
            setSelectionMode(true);
        }
    }

    public void setSelectionMode(boolean val) {
        selectionMode = val;
        updateTitle();
    }

    /**
     * Takes Back on its key-down event and returns true, so the default Back handling never runs
     * and handleBack alone decides between clearing the selection and finishing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Back key is pressed
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The archer count comes from UserTable for the session label from SessionHelper, while the
     * arrow, hit, X, ten, nine, average and total figures come from SessionSummaryDao with the
     * same filter clause the list uses when the filter is on.
     */
    public void updateSummary() {
        ArrayList<UserTeamData> userlist;
        String sessionID = SessionHelper.getLimitLabel(this);
        String where_clause = "";

        userlist = UserTable.listUsers(context, sessionID, true);
        TextView tv_archer = (TextView) findViewById(R.id.tv_archer);
        tv_archer.setText(getString(R.string.no_of_archer) + " : " + userlist.size());

        if (filterOn) {
            where_clause = filterSetting.buildWhereClause(context);
        }
        SessionSummaryData summaryData = SessionSummaryDao.getSummaryTotals(context, where_clause, "", "", "");
        arrowText.setText(getString(R.string.ARROW) + " : " + summaryData.getArrowCountText());
        xsText.setText("Xs : " + summaryData.xCount + " (" + summaryData.getXPercentText() + ")");
        hitsText.setText(getString(R.string.HITS) + " : " + summaryData.hitCount + " (" + summaryData.getHitPercentText() + ")");
        tensText.setText("10s : " + summaryData.goldCount + " (" + summaryData.getGoldPercentText() + ")");
        ninesText.setText("9s : " + summaryData.nineCount + " (" + summaryData.getNinePercentText() + ")");
        averageText.setText(getString(R.string.AVERAGE_SHORT) + " : " + summaryData.getAverageText());
        totalText.setText(getString(R.string.TOTAL) + " : " + summaryData.getScoreText());
    }

    /**
     * Only on-screen rows have views, so the position is turned into a child index relative to the
     * first visible row; position 12 with row 10 first visible gives child 2. Rows scrolled out of
     * view return null and are skipped.
     */
    public void updateRowColor(int position) {
        View rowView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (rowView == null) {
            return;
        }

        // Four background colours, chosen by dark or light mode and by checked or unchecked.
        if (DarkModeHelper.isDarkMode(this)) {
            if (app.historyChecked[position] == false) {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            } else {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
            }
        } else {
            if (app.historyChecked[position] == false) {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            } else {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
            }
        }
    }

    /**
     * In selection mode the title is just the number of checked rows, for example "3".
     */
    public void updateTitle() {
        if (!selectionMode) {
            this.setTitle(getString(R.string.session_hist));
        } else {
            this.setTitle(app.countHistoryChecked() + "");
        }
    }




    //receive results from the file manager and filter activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case exportRequestCode:
                String strFilename = "";
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                // The export picker's FILENAME extra is used only when it is present and
                // non-empty.
                strFilename = data.getStringExtra("FILENAME");
                strFilename = strFilename == null ? "" : strFilename;
                if (strFilename.equals("") == false) {
                    exportSelected(strFilename);
                }
                break;
            case shareRequestCode:
                strFilename = "";
                strFilename = data == null ? null : data.getStringExtra("FILENAME");
                strFilename = strFilename == null ? "" : strFilename;
                // The share picker's FILENAME extra is checked before the result code, so an empty
                // name is ignored even with RESULT_OK.
                if (strFilename.length() == 0) {        //no file chosen, do nothing
                    break;
                }
                if (resultCode == Activity.RESULT_OK) {
                    openFile(strFilename);
                }
                break;
            // Only stores the new filter; the list is reloaded by onResume, which runs after this
            // result is delivered.
            case filterRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            filterSetting = null;
                            filterSetting = (FilterSetting) b.getParcelable("HistoryFilter");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllButton) {
            OnBtnChecked_Toggle_Click(v);
        }
        if (v == exportButton) {
            OnBtnExport_Click(v);
        }
    }

    /**
     * Order matters: app must be set before restoreState, and the adapter must exist before
     * onResume calls reloadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_session);

        //lock to portrait on screens smaller than 7 inches
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
        } else {
            // Screens under 7 inches are locked to portrait; larger ones may rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.session_hist));
        // Cancelled is the default result given to the calling activity unless something later
        // changes it.
        setResult(Activity.RESULT_CANCELED);
        bindViews();
        app = (Myapp) context.getApplicationContext();

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // Without saved state the filter on/off state comes from the application object, and
            // the filter settings start from a new FilterSetting.
            filterOn = app.historyFilter;
            filterSetting = new FilterSetting(context);
        }

        //create database
        dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        db = dbHelper.getWritableDatabase();
        adapter = new SessionHistoryAdapter(context, this, cursor, true);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a tap opens the detail screen for that session, named by
                // its timestamp text under "strDateTime"; in selection mode the tap flips the
                // row's checked state, repaints it and updates the count in the title.
                if (selectionMode == false) {
                    SessionSummaryData sessionSummaryData= SessionSummaryDao.readSessionSummary(context,cursor,position);
                    String strDateTime = sessionSummaryData.getTimestampText();
                    Bundle b = new Bundle();
                    b.putString("strDateTime", strDateTime);
                    Intent intent = new Intent(Activity_history_session.this, Activity_history_session_detail.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else //multi-select mode
                {
                    if (position >= 0 && position < app.historyChecked.length) {
                        app.historyChecked[position] = !app.historyChecked[position];
                        updateRowColor(position);
                    }
                    updateTitle();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the tap listener is not also called
                // for it.
                toggleItem(position);
                return true;
            }
        });

        // Export results come back on this Handler and are handled on the UI thread, where sharing
        // the file can start.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleExportResult(msg);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_menu, menu);
        // Kept so updateFilterIcon can reach the filter item later, for example after the filter
        // dialog.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }

    /**
     * Releases the list cursor, the database and its helper, which onCreate opened and which stay
     * open for the whole life of the activity.
     */
    @Override
    protected void onDestroy() {
        Log.v(logTag, "LogActivityEx:onDestroy");
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                showFilterDialog();
                break;
            case R.id.menu_filemanager:
                NavigationHelper.openFileManager(context, this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Reloads on every resume, which also covers returning from the filter editor; with the filter
     * on it warns with the dialog or, once that is switched off, with a toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
        if (filterOn) {
            if (AppPrefs.isFilterOnWarning(context)) {
                showFilterInfo();
            } else {
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
            }
        }
    }

    /**
     * Writes the keys that restoreState reads back, together with the application object's own
     * saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        app.saveState(savedInstanceState);
        savedInstanceState.putBoolean("bCheckedAll", allChecked);
        savedInstanceState.putBoolean("bFilterOn", filterOn);
        savedInstanceState.putParcelable("filter", filterSetting);
        savedInstanceState.putParcelableArrayList("summaryList", summaryList);
        savedInstanceState.putLong("dateStart", dateCalendar.getTimeInMillis());

        savedInstanceState.putInt("select_pos", selectPos);
        savedInstanceState.putParcelableArrayList("userList", userList);
        savedInstanceState.putString("m_csv_pathname", csvPathname);

        Log.v(logTag, "=========== onSaveInstanceState start ===========");
        Log.v(logTag, "bCheckedAll = " + (allChecked ? "true" : "false"));
        Log.v(logTag, "bFilterOn = " + (filterOn ? "true" : "false"));
        Log.v(logTag, "filter = " + filterSetting);
        Log.v(logTag, "dateStart = " + dateCalendar.getTimeInMillis());
        Log.v(logTag, "=========== onSaveInstanceState end  ===========");
    }
}
