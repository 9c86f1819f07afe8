/*
 * Shows one archer's score history as a list backed by a SQLite cursor over the summary table,
 * with a statistics header, a user spinner, a history filter, and multi-select actions for delete,
 * export, transfer and share. onCreate binds the views, opens the database, builds the adapter
 * with no cursor yet and loads the users into the spinner. From then on, every spinner change and
 * every onResume calls reloadCursor, which rebuilds the query, swaps the new cursor into the
 * adapter and then calls updateStats. The per-row check state lives in app.historyChecked, on the
 * application object, and is indexed by list position. Most actions gather those checked positions
 * into an int array before calling a DAO or a background task. Results from the file manager and
 * filter screens come back through onActivityResult by request code, and the background tasks
 * report back through two Handlers.
 */
package com.norritec.Activity.history_cursor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norritec.Activity.history.Activity_history_detail;
import com.norritec.Activity.history.Activity_history_stat_barchart;
import com.norritec.act_archievement.Activity_archievement;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.chart2.Activity_chart2;
import com.norritec.data.SummaryData;
import com.norritec.data.UserTeamData;
import com.norritec.faq.Activity_faq;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;

import app.archery.tools.ImportTask;

import app.dialogs.CheckBoxDialog;
import app.dialogs.DialogResultListener;
import app.dialogs.SelectAllDialog;
import app.dialogs.ToastUtil;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

import app.filebrowser.DarkModeHelper;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbHelper;
import app.archery.data.UserTable;

import app.device.AppPrefs;
import app.device.DateUtil;
import app.device.DeviceUtil;
import app.device.DialogUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.ScreenUtil;

import app.nav.NavigationHelper;

import app.stats.ScoreSheet;

import archery.export.ExportDialog;
import archery.export.ExportTask;
import archery.export.HistoryAdapter;
import archery.export.SummaryLoader;
import archery.export.UserSpinnerAdapter;

import archery.model.ExportSettings;
import archery.model.SessionHelper;

import session.SessionStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity acts as its own click listener only for the achievement button; all other buttons
 * reach their OnBtn methods through other wiring.
 */
public class Activity_history_Ex extends AppCompatActivity implements View.OnClickListener {
    final String logTag = "archeryapp";

    Context context = this;

    /**
     * Request codes that onActivityResult uses to tell the file picker, share picker and filter
     * screen apart, so they must stay distinct.
     */
    final int requestImport = 1000;
    final int requestShare = 1001;
    final int requestFilter = 1002;

    Myapp app;
    ListView listView;
    ImageButton debugButton;
    TextView gamesText;
    TextView hitText;
    TextView xsText;
    TextView tenOsText;
    TextView nineOsText;
    TextView avgText;
    TextView totalText;
    TextView arrowText;
    ImageButton achievementButton;

    ArrayList<SummaryData> summaries = new ArrayList<>();
    /**
     * Date chosen in the debug date picker; it is saved and restored under the "dateStart" key.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * While true, a tap toggles a row's check instead of opening its detail screen, Back clears
     * the selection instead of finishing, and the title shows the checked count.
     */
    boolean selectionMode;
    boolean checkedAll = false;
    /**
     * Chooses between the filter's WHERE clause and the plain per-user clause in both reloadCursor
     * and updateStats; it is mirrored into app.historyFilter so a new instance starts with the
     * same value.
     */
    boolean filterOn = false;
    FilterSetting filterSetting;
    ArcheryDbHelper dbHelper;
    SQLiteDatabase database;
    HistoryAdapter historyAdapter = null;
    /**
     * Owned by this activity: it is closed before each reload and in onDestroy, and it is null
     * whenever the last query failed or returned no rows.
     */
    Cursor cursor = null;

    /* Share */
    String pendingFile = "";

    /* User spinner */
    Spinner userSpinner;

    private Menu optionsMenu;
    ArrayList<UserTeamData> userList = new ArrayList<>();
    /**
     * -1 means no user id came in the intent extras; onCreate then selects the first spinner entry
     * instead of searching for a match.
     */
    long userId = -1;
    UserSpinnerAdapter userAdapter;
    /**
     * Index into userList for the spinner's current user; import, export, achievements and the
     * detail screen all call userList.get on it, so it must stay in range.
     */
    int selectedPos = 0;

    /**
     * Both are created in onCreate on the main thread, so their handleMessage runs on the UI
     * thread even when the task that posts to them works in the background.
     */
    Handler shareHandler;
    Handler exportHandler;


    public Activity_history_Ex() {
    }


    /**
     * Offers select-all or deselect-all through SelectAllDialog; any other result leaves the
     * checks as they are.
     */
    public void OnBtnChecked_Toggle_Click(View view) {

        SelectAllDialog selectAllDialog = new SelectAllDialog();
        selectAllDialog.init(context, this);
        selectAllDialog.show();
        selectAllDialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(String szResult, int nChoice) {
                if (nChoice == SelectAllDialog.RESULT_SELECT_ALL) {
                    OnBtnSelectAll_Click(null);
                } else if (nChoice == SelectAllDialog.RESULT_DESELECT) {
                    OnBtnSelectNone_Click(null);
                }
            }
        });


    }

    /**
     * Each button cancels this dialog before it acts, so the date picker opens on its own instead
     * of stacking over the debug dialog; the debug button itself is hidden in onCreate.
     */
    public void OnBtnDebug_Click(View view) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogview = layoutInflater.inflate(R.layout.dialog_debug_score, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Debug : Add data points");
        alertDialogBuilder.setView(dialogview);
        AlertDialog alertDialog = alertDialogBuilder.create();

        Button btnSetDate = (Button) dialogview.findViewById(R.id.btn_setdate);
        Button btnAdd1 = (Button) dialogview.findViewById(R.id.btn_add1);
        Button btnAdd2 = (Button) dialogview.findViewById(R.id.btn_add2);
        String szDate = DateUtil.formatIsoDate(calendar);
        btnSetDate.setText(szDate);

        btnSetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showDatePicker();
            }
        });

        btnAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                addDebugPoints(6, 3);
            }
        });

        btnAdd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                addDebugPoints(3, 6);
            }
        });

        alertDialog.show();
    }


    /**
     * Checks that at least one row is selected before asking for confirmation; app.historyChecked
     * must be at least as long as the adapter's row count.
     */
    public void OnBtnDelete_Click(View view) {
        int sel_cnt = 0;
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) sel_cnt++;
        }
        if (sel_cnt == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }


        // setCancelable(false) forces an explicit Yes or No, and only Yes reaches deleteSelected.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(getString(R.string.ASK_DELETE_ITEM)).setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
            }
        }).setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false);

        builder.show();
    }

    /**
     * Collects the checked list positions and passes them to ArcheryDao.deleteSummariesFromCursor together
     * with the current cursor, then requeries so the list and totals match the database again.
     */
    public void deleteSelected() {
        int cnt = historyAdapter.getCount();
        int sel_cnt = 0;
        int i;
        for (i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                sel_cnt++;
            }
        }

        if (sel_cnt == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        // The array is sized by the count from the first loop, and the second loop scans the same
        // range, so index ends exactly at sel_cnt.
        int[] arrPos = new int[sel_cnt];
        int index = 0;
        for (i = 0; i < cnt; i++) {
            if (app.historyChecked[i]) {
                arrPos[index] = i;
                index++;
            }
        }

        // Exchange sort into descending order, so deleteSummariesFromCursor gets the highest positions first;
        // for example, checked rows 1, 2 and 4 are collected as [1,2,4] and become [4,2,1].
        for (i = 0; i < sel_cnt; i++) {
            for (int j = i + 1; j < sel_cnt; j++) {
                if (arrPos[i] < arrPos[j]) {
                    int temp = arrPos[i];
                    arrPos[i] = arrPos[j];
                    arrPos[j] = temp;
                }
            }
        }

        // The cursor is still positioned over the old rows when the delete happens; reloadCursor
        // closes it and queries again, and then the totals are recomputed.
        ArcheryDao.deleteSummariesFromCursor(context, this, cursor, arrPos);
        reloadCursor();
        updateStats();
        DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.DELETE_COMPLETE));
    }


    /**
     * Needs at least one checked row, then shows ExportDialog with an ExportSettings built from
     * the context; only the dialog's lastChoice result goes on to confirmExport with the settings
     * read back from the dialog.
     */
    public void OnBtnExport_Click(View view) {
        int cnt = historyAdapter.getCount();
        int sel_cnt = 0;
        int i;
        for (i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                sel_cnt++;
            }
        }
        if (sel_cnt == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        ExportSettings es = new ExportSettings(context);
        ExportDialog dlg = new ExportDialog();
        dlg.init(context, this, getString(R.string.EXPORT), es);
        dlg.show();
        dlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String result, int nChoice) {
                if (nChoice == ExportDialog.lastChoice) {
                    confirmExport(dlg.getSettings());
                }
            }
        });


    }

    /**
     * Needs at least one checked row; the dialog gets the checked count, the current spinner
     * position and the user list. On confirm, the target is the position picked in the dialog's
     * right spinner.
     */
    public void OnBtnHistoryTransfer_Click(View view) {

        int sel_cnt = 0;
        int i;
        for (i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                sel_cnt++;
            }
        }
        if (sel_cnt == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        TransferHistoryDialog dlg = new TransferHistoryDialog();
        dlg.initialize(context, this, getString(R.string.TRANSFER), sel_cnt, selectedPos, userList);
        dlg.showDialog();
        dlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String result, int nChoice) {
                if (nChoice == MemoDialog.resultOk) {
                    int nTargetUserIndex = dlg.rightSpinner.getSelectedItemPosition();
                    transferHistory(dlg.archerIndex, nTargetUserIndex, dlg.historyCount);
                }
            }
        });
    }


    /**
     * Select all history items
     */
    public void OnBtnSelectAll_Click(View view) {
        // Marks every row, redraws the list so the highlights follow the array, and enters
        // selection mode so the title shows the count.
        int cnt = historyAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            app.historyChecked[i] = true;
        }
        historyAdapter.notifyDataSetChanged();
        setSelectionMode(true);
    }

    /**
     * Deselect all history items
     */
    public void OnBtnSelectNone_Click(View view) {
        // Clears every check and leaves selection mode; handleBack also uses it to end a
        // selection.
        int cnt = historyAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            app.historyChecked[i] = false;
        }
        historyAdapter.notifyDataSetChanged();
        setSelectionMode(false);
    }

    /**
     * Pick files to share.
     */
    public void OnBtnShare_Click(View view) {
        shareFile(context);
    }

    /**
     * Open XY chart
     */
    public void OnBtnXY_Chart_Click(View view) {
        // Passes the chart screen the same filter, filter flag, user position and user list that
        // drive this list, so it can select the same records.
        Bundle b = new Bundle();
        b.putParcelable("filter", filterSetting);
        b.putBoolean("bFilterOn", filterOn);
        b.putInt("select_pos", selectedPos);
        b.putParcelableArrayList("userList", userList);

        Intent intent = new Intent(context, Activity_chart2.class);
        intent.putExtras(b);
        this.startActivity(intent);
    }

    public void OnDropBoxIconButton_Click(View view) {
        NavigationHelper.noOp(context);
    }




    /**
     * Collects the checked positions (a zero-length array when none are checked) and starts
     * ImportTask with the chosen file and the current filter and user. When the task posts to
     * shareHandler, pendingFile is shared; this throws if userList is empty.
     */
    public void importFile(String filename) {
        int cnt = historyAdapter.getCount();
        int sel_cnt = 0;
        int i;
        for (i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                sel_cnt++;
            }
        }

        int[] arrPos = new int[sel_cnt];
        int index = 0;
        for (i = 0; i < cnt; i++) {
            if (app.historyChecked[i]) {
                arrPos[index] = i;
                index++;
            }
        }

        pendingFile = filename;
        ImportTask task = new ImportTask(context, shareHandler, arrPos, filename, filterSetting, filterOn, userList.get(selectedPos).name, userId);
        task.execute("");
    }

    /**
     * The radio group starts at the current filter state; OK switches the filter on or off from
     * the chosen button, and Cancel leaves it unchanged.
     */
    public void showFilterDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogview = layoutInflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.HIST_FILTER));
        alertDialogBuilder.setView(dialogview);

        final RadioGroup rg = (RadioGroup) dialogview.findViewById(R.id.rg_filter);
        rg.check(filterOn ? R.id.rad_on : R.id.rad_off);

        /* Negative */
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });


        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                int lastid = rg.getCheckedRadioButtonId();
                if (lastid == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Turning the filter off takes effect at once: the flag is stored on the application object,
     * the menu icon changes, and the list is queried again.
     */
    public void turnFilterOff() {
        filterOn = false;
        app.historyFilter = filterOn;
        updateFilterIcon();

        reloadCursor();
    }

    /**
     * Opens the filter screen. onActivityResult stores the returned setting, and the list is
     * rebuilt by reloadCursor in onResume when this activity returns to the front.
     */
    public void turnFilterOn() {
        filterOn = true;
        app.historyFilter = filterOn;
        updateFilterIcon();

        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, requestFilter);
        }
    }


    /**
     * Must run after setContentView and before restoreState, which sets the adapter on
     * userSpinner. In dark mode the user row gets the trasparent_color background.
     */
    public void bindViews() {
        listView = (ListView) findViewById(R.id.listView1);
        debugButton = (ImageButton) findViewById(R.id.btn_debug);
        gamesText = (TextView) findViewById(R.id.tv_games);
        hitText = (TextView) findViewById(R.id.tv_hit);
        xsText = (TextView) findViewById(R.id.tv_xs);
        avgText = (TextView) findViewById(R.id.tv_avg);
        totalText = (TextView) findViewById(R.id.tv_total);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        arrowText = (TextView) findViewById(R.id.tv_arrow);
        tenOsText = (TextView) findViewById(R.id.tv_10s);
        nineOsText = (TextView) findViewById(R.id.tv_9s);


        LinearLayout ll_spinner_title = (LinearLayout) findViewById(R.id.ll_user);
        boolean bDarkMode = DeviceUtil.isDarkMode(this);
        if (bDarkMode) {
            ll_spinner_title.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }

        achievementButton = (ImageButton) findViewById(R.id.ibtn_archivement);
        achievementButton.setOnClickListener(this);
    }


    /**
     * Turns the two spinner indices into user ids and collects the checked positions. historyCount
     * must equal the number of checked rows, or the fill loop overruns the array or leaves
     * trailing zeros. The reload afterwards also refreshes the totals.
     */
    public void transferHistory(int nArcherIndex, int targetIndex, int historyCount) {
        long source_id = userList.get(nArcherIndex).id;
        long target_id = userList.get(targetIndex).id;

        int[] arrPos = new int[historyCount];
        int i;

        int index = 0;
        int cnt = historyAdapter.getCount();

        for (i = 0; i < cnt; i++) {
            if (app.historyChecked[i]) {
                arrPos[index] = i;
                index++;
            }
        }

        ArcheryDao2.updateUserForSummaries(context, cursor, arrPos, source_id, target_id);
        reloadCursor();
    }

    /**
     * Opens the file manager in TYPE 2 mode, with no filter, starting in the app's share folder;
     * the picked path comes back under requestShare and is sent only on RESULT_OK.
     */
    public void shareFile(Context ctx_activity) {

        Intent intent = new Intent(ctx_activity, fileManager_activity.class);

        Bundle args = new Bundle();
        args.putInt("TYPE", 2);
        args.putString("FILTER", "*.*");
        args.putString("TITLE", getString(R.string.SELECT_A_FILE));
        args.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        args.putInt("FLAG", 1);
        args.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        args.putString("APP_NAME", getString(R.string.app_name));
        args.putString("SDCARD_FOLDER", "Archery_Score_Keeper");

        intent.putExtras(args);
        startActivityForResult(intent, requestShare);
    }

    /**
     * Open statistics chart.
     */
    public void openStatistics(Context ctx_activity) {
        Intent intent = new Intent(ctx_activity, Activity_history_stat_barchart.class);
        startActivity(intent);
    }

    /**
     * Reload cursor records from the database, then refresh the list and the statistics.
     */
    public void reloadCursor() {
        // Unfiltered, with userId 3, the query is "SELECT * FROM summary where summary.user_id=3
        // order by STARTTIME desc". Filtered, summary is joined with target, and distinct plus an
        // explicit summary column list keep one row per summary with only summary columns. A
        // filter that yields an empty WHERE clause falls back to every summary, for all users.
        String strQuery;
        try {
            // The previous cursor is closed before being replaced so it is not left open; the
            // adapter gets the new one in resetCursor below.
            if (cursor != null) cursor.close();
            strQuery = "";
            String strOrder = orderClause();

            String strWhere;
            if (filterOn) {
                strWhere = filterSetting.buildWhereClauseForUser(context, userId);// where clause for SQL search
            } else {
                strWhere = " where summary.user_id=" + userId;// where clause for SQL search
            }

            if (!filterOn) {
                strQuery = "SELECT * FROM summary" + strWhere + strOrder;

            } else {
                if (strWhere.length() != 0) {     //not empty
                    strQuery += "SELECT distinct summary.id, "
                            + "summary.STARTTIME_MS, "
                            + "summary.STARTTIME, "
                            + "summary.SCORE, "
                            + "summary.ENDS, "
                            + "summary.ARROW, "
                            + "summary.FACESIZE, "
                            + "summary.DISTANCE, "
                            + "summary.ACTIVITY_TYPE, "
                            + "summary.BOW_TYPE, "
                            + "summary.DISTANCE_UNIT, "
                            + "summary.TOTAL_ARROW, "
                            + "summary.LOCATION_ID, "
                            + "summary.TOTAL_SCORE2, "
                            + "summary.memo, "
                            + "summary.XRING_CNT, "
                            + "summary.TOTAL_ARROW2, "
                            + "summary.GOLDS, "
                            + "summary.HITS, "
                            + " summary.TARGETSHEET_ID, "
                            + " summary.ALL_TARGET_XRING, "
                            + " summary.SERIES_ACHIEVEMENT, "
                            + " summary.nines "
                            + " from summary join target on summary.id=target.SUMMARY_ID " + strWhere + " order by STARTTIME desc";
                } else {      //show all data
                    strQuery = "SELECT * FROM summary" + strOrder;
                }
            }


            Log.d(logTag, "RefreshDB_and_listview_cursor: strQuery=" + strQuery);
            cursor = database.rawQuery(strQuery, null);
            // An empty result is stored as null, the same as a failed query, so the adapter and
            // the rest of the activity see a single "no rows" state.
            if (!cursor.moveToFirst()) { cursor.close(); cursor = null; }
        } catch (Exception ex) {
            // Any failure while building or running the query, such as a missing filterSetting or
            // bad SQL, is logged and leaves the list empty rather than ending the activity.
            Log.i(logTag, String.valueOf(ex.getMessage()));
            cursor = null;
        }

        // The adapter is updated even when the cursor is null, and the statistics refresh
        // afterwards so the round count matches the rows shown.
        historyAdapter.resetCursor(cursor);
        historyAdapter.notifyDataSetChanged();
        Log.v(logTag, "count=" + historyAdapter.getCount());
        updateStats();
    }

    /**
     * Restore activity state.
     *
     * @param b Bundle of states
     */
    public void restoreState(Bundle b) {
        // Reads back the keys written by onSaveInstanceState, including the check array through
        // app.restoreState, then rebuilds the spinner adapter from the saved user list and
        // restores its position.
        app.restoreState(b);

        checkedAll = b.getBoolean("bCheckedAll");
        filterOn = b.getBoolean("bFilterOn");
        filterSetting = b.getParcelable("filter");
        summaries = b.getParcelableArrayList("summaryList");
        long m = b.getLong("dateStart");
        calendar.setTimeInMillis(m);
        userId = b.getLong("user_id");
        selectedPos = b.getInt("select_pos");
        userList = b.getParcelableArrayList("userList");

        userAdapter = new UserSpinnerAdapter(this, 0, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(userList);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(selectedPos);


        Log.v(logTag, "=========== Restore from bundle start ===========");
        Log.v(logTag, "bCheckedAll = " + (checkedAll ? "true" : "false"));
        Log.v(logTag, "bFilterOn = " + (filterOn ? "true" : "false"));
        Log.v(logTag, "filter = " + filterSetting);
        Log.v(logTag, "dateStart = " + calendar.getTimeInMillis());
        Log.v(logTag, "=========== Restore from bundle end ===========");
    }

    /**
     * Assign the date, year, month, day, to the date_time variable, keeping the current time of day
     *
     * @param year  year
     * @param month month (0~11)
     * @param day   day of month
     */
    public void setDate(int year, int month, int day) {
        // Keeps the current wall-clock time of day: choosing a day at 14:05:30 sets calendar to
        // that day at 14:05:30; month is 0-based, as the picker delivers it.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        calendar.set(year, month, day, hour, minute, second);
    }

    /**
     * Show Date picker
     */
    public void showDatePicker() {
        // The calendar is reset to now first, so the picker always opens on today rather than on
        // the last chosen date.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Log.v("DATE", "date=" + year + "-" + (month + 1) + "-" + day);
                setDate(year, month, day);
            }
        }, year, month, day);
        dpd.show();
    }

    public void sendFile(String path) {
        FileUtils.shareFile(context, path);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down and consumed by returning true, so the framework never
        // finishes the activity by itself; all other keys and actions go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Relies on optionsMenu having been set by onCreateOptionsMenu and on the filter item being
     * the first menu item.
     */
    public void updateFilterIcon() {
        int nID = filterOn ? R.drawable.icon_filteron48 : R.drawable.icon_filteroff48;
        MenuItem mi = optionsMenu.getItem(0);
        mi.setIcon(getResources().getDrawable(nID));
    }

    /**
     * Only shown while the filter warning preference is on, so the checkbox starts unchecked. FAQ
     * opens the FAQ screen at a fixed entry, and OK with the box checked turns the warning off, so
     * onResume shows a toast after that.
     */
    public void showFilterTip() {
        CheckBoxDialog dlg = new CheckBoxDialog();
        dlg.init(context, this, getString(R.string.MESSAGE), getString(R.string.filter_on_1), getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !AppPrefs.isFilterOnWarning(context));
        dlg.show();
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String szResult, int nChoice) {
                if (nChoice == CheckBoxDialog.RESULT_NEGATIVE) {//faq
                    Bundle b = new Bundle();
                    b.putInt(Activity_faq.EXTRA_SPECIFY_POS, 11);

                    Intent intent = new Intent(context, Activity_faq.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (nChoice == CheckBoxDialog.RESULT_POSITIVE) {
                    if (dlg.isChecked()) {
                        AppPrefs.setFilterOnWarning(context, false);
                    }
                }
            }
        });
    }

    // /////////////////////////////////////////////////////////
    // Event handler
    // /////////////////////////////////////////////////////////
    public void handleBack() {
        // During a selection, Back only clears the checks; otherwise it closes the screen.
        if (selectionMode) {
            OnBtnSelectNone_Click(null);
        } else {
            finish();
        }
    }

    /**
     * Opens the file manager in TYPE 1 mode limited to CSV files; the chosen path comes back under
     * requestImport and goes to importFile.
     */
    public void pickImportFile() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle args = new Bundle();
        args.putInt("TYPE", 1);
        args.putString("FILTER", "csv");// filter files are CSV
        args.putString("DEF_FILE_OR_PATH", app.getShareFolder());
        args.putInt("FLAG", 1);
        args.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        args.putString("APP_NAME", getString(R.string.app_name));
        args.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        intent.putExtras(args);
        startActivityForResult(intent, requestImport);
    }


    /**
     * User confirm Export setting.
     *
     * @param es ExportSettings object
     */
    public void confirmExport(ExportSettings es) {
        // The settings are saved before branching, so the next ExportDialog starts with them; the
        // XLS path runs the export task, and every other choice goes through the CSV file picker.
        es.save(context);
        if (es.isExportXls()) {
            exportXls(es);
            return;
        }
        pickImportFile();
    }

    public void exportXls(ExportSettings es) {

        // XLS export needs an unlimited session. The template asset is copied into the share temp
        // folder and media-scanned, and the checked positions go to ExportTask, which reports back
        // to exportHandler.
        if (SessionHelper.isUnlimited(this) == false) {
            DialogUtil.showUltraPromptDialog(context, this, getString(R.string.EXPORT_XLS_LIMITATION));
            return;
        }
        String target = app.getShareTempFolder() + "/archery_sheet_ref.xls";
        FileUtils.copyAsset(context, "archery_sheet_ref.xls", target);
        FileUtils.scanFiles(context, new String[]{target, target});

        int cnt = historyAdapter.getCount();
        int sel_cnt = 0;
        int i;
        for (i = 0; i < historyAdapter.getCount(); i++) {
            if (app.historyChecked[i]) {
                sel_cnt++;
            }
        }

        int[] arrPos = new int[sel_cnt];
        int index = 0;
        for (i = 0; i < cnt; i++) {
            if (app.historyChecked[i]) {
                arrPos[index] = i;
                index++;
            }
        }

        ExportTask task = new ExportTask(context, exportHandler, arrPos, filterSetting, filterOn, userList.get(selectedPos).name, userId, es);
        task.execute("");
    }


    /**
     * Read summary record by position.
     *
     * @param position Position of record
     * @return SummaryData.
     */
    public SummaryData getSummary(int position) {
        // Reads the record at the given list position from the current cursor, so the position
        // must come from the same cursor the adapter is showing.
        SummaryData obj = SummaryLoader.readSummary(context, cursor, position);
        return obj;
    }

    /**
     * Toggle the record and enter selection mode, unless already in selection mode.
     *
     * @param position array position to toggle
     */
    public void toggleSelection(int position) {
        // Only the first long press acts: it checks the pressed row, highlights it and enters
        // selection mode. After that, taps in the item click listener toggle rows and long presses
        // are ignored.
        if (selectionMode) return;

        if (!selectionMode) {//start selection mode
            if (position >= 0 && position < app.historyChecked.length) {
                app.historyChecked[position] = !app.historyChecked[position];
            }
            highlightItem(position);
            setSelectionMode(true);
        }
    }

    /**
     * Open achievements activity
     */
    public void openAchievements() {
        // Gated like XLS export; the achievements screen receives the whole UserTeamData for the
        // spinner's current user.
        if (SessionHelper.isUnlimited(this) == false) {
            DialogUtil.showUltraPromptDialog(this.context, this, getString(R.string.ACHIEVE_LIMITATION));
            return;
        }
        UserTeamData user = userList.get(selectedPos);
        Bundle b = new Bundle();
        b.putParcelable("user", user);
        Intent intent = new Intent(this.context, Activity_archievement.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    // ///////////////////////////////////////////////////////$
    // Setter
    // ///////////////////////////////////////////////////////$
    public void setSelectionMode(boolean b) {
        // Every change of mode also refreshes the title, so it switches between the history title
        // and the checked count.
        selectionMode = b;
        updateTitle();
    }

    // ///////////////////////////////////////////////////////////
    // Override method
    // ///////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filepath;
        Bundle bundle;

        // Import and share treat a null FILENAME extra as an empty path and do nothing with it.
        // The filter result replaces filterSetting only on RESULT_OK with extras; the list is
        // reloaded by onResume.
        switch (requestCode) {
            case requestImport:
                filepath = data == null ? null : data.getStringExtra("FILENAME");
                if (filepath == null) filepath = "";
                if (!filepath.equals("")) importFile(filepath);
                break;
            case requestShare:
                filepath = data == null ? null : data.getStringExtra("FILENAME");
                if (filepath == null) filepath = "";
                if (filepath.length() != 0) {
                    if (resultCode == RESULT_OK) {
                        sendFile(filepath);
                    }
                }
                break;
            case requestFilter:
                if (resultCode == RESULT_OK && data != null) {
                    bundle = data.getExtras();
                    if (bundle == null) return;
                    filterSetting = null;
                    filterSetting = bundle.getParcelable("HistoryFilter");
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // achievement button opens the achievements screen
        if (v == achievementButton) {
            openAchievements();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before restoreState uses the spinner, and app is assigned
        // before restoreState or the filter flag read it. The adapter starts without a cursor, and
        // the first data comes from reloadCursor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Screens under 7 inches are locked to portrait, and larger screens may rotate; rotation
        // goes through onSaveInstanceState and restoreState.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitle(getString(R.string.HISTORY));
        // The default result is RESULT_CANCELED unless something sets another before finishing.
        setResult(RESULT_CANCELED);

        bindViews();
        app = (Myapp) context.getApplicationContext();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                userId = b.getLong("user_id");
            }

            filterOn = app.historyFilter;
            filterSetting = new FilterSetting(context);
        }

        // Connect to database
        dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        // One writable connection is opened here and shared with the adapter and every query in
        // this activity until onDestroy closes it.
        database = dbHelper.getWritableDatabase();

        // Create list adapter
        historyAdapter = new HistoryAdapter(context, this, cursor, true);
        historyAdapter.setDatabase(database);
        listView.setAdapter(historyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Outside selection mode, a tap opens the detail screen for that row's summary and
                // passes the current spinner user.
                if (!selectionMode) {
                    SummaryData sd = getSummary(position);
                    UserTeamData user = userList.get(selectedPos);

                    Intent intent = new Intent(context, Activity_history_detail.class);
                    intent.putExtra("SUMMARY_ID", sd.summaryId);
                    intent.putExtra("user", user);
                    startActivity(intent);
                } else {
                    // toggle the check box if in selection mode
                    if (position >= 0 && position < app.historyChecked.length) {
                        // In selection mode, a tap flips the row's check and recolors its view
                        // right away, then the title count is updated.
                        app.historyChecked[position] = !app.historyChecked[position];
                        highlightItem(position);
                    }
                    updateTitle();
                }
            }
        });

        // Long press then enter selection mode
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
                // Returning true consumes the long press, so no ordinary item click follows it.
                toggleSelection(position);
                return true;
            }
        });

        Log.v(logTag, "Private path=" + getExternalFilesDir(null));

        // ================== Debug button ========
        debugButton.setVisibility(View.GONE);
        // Any message means ImportTask has finished; the message content is ignored and the
        // remembered pendingFile is shared.
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileUtils.shareFile(context, pendingFile);
            }
        };

        // Export results are handled in handleExportMessage, which receives the whole message
        // because the file list travels in msg.obj.
        exportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleExportMessage(msg);
            }
        };

        // The adapter is built on the empty initial list, and the userList field is then replaced
        // by the loaded users. setUsers is what makes the adapter see the new list.
        userAdapter = new UserSpinnerAdapter(this, 0, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userList = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        userAdapter.setUsers(userList);
        userAdapter.notifyDataSetChanged();

        // With no user id from the intent the first user is selected; otherwise the spinner is
        // moved to the matching user.
        if (userId == -1) {
            userSpinner.setSelection(0);
        } else {
            selectCurrentUser();
        }

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Spinner changes update both the position and the user id before the reload,
                // because reloadCursor and updateStats filter on userId.
                selectedPos = userSpinner.getSelectedItemPosition();
                userId = userList.get(selectedPos).id;
                reloadCursor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SessionStarter.start(context, this, null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_menu_cursor, menu);
        // The menu is kept so updateFilterIcon can change the filter icon later; the icon is set
        // now so it matches a restored or remembered filter state.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v(logTag, "LogActivityEx:onDestroy");
        super.onDestroy();
        // The cursor is closed before the database it came from, and the helper is closed last.
        if (cursor != null) cursor.close();
        database.close();
        dbHelper.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareFile(context);
                return true;
            case R.id.menu_barchart:
                openStatistics(context);
                return true;
            case R.id.menu_filter:
                showFilterDialog();
                return true;
            case R.id.menu_filemanager:
                NavigationHelper.openFileManager(context, this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requerying on every resume picks up changes made on other screens, such as a new filter
        // or edited records, before the filter notice is shown.
        reloadCursor();

        if (filterOn) {
            if (AppPrefs.isFilterOnWarning(context)) {//warning
                showFilterTip();
            } else {
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match those read in restoreState; app.saveState stores the application-level
        // state, which includes the check array.
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);
        savedInstanceState.putBoolean("bCheckedAll", checkedAll);
        savedInstanceState.putBoolean("bFilterOn", filterOn);
        savedInstanceState.putParcelable("filter", filterSetting);
        savedInstanceState.putParcelableArrayList("summaryList", summaries);
        savedInstanceState.putLong("dateStart", calendar.getTimeInMillis());
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putInt("select_pos", selectedPos);
        savedInstanceState.putParcelableArrayList("userList", userList);

        Log.v(logTag, "=========== onSaveInstanceState start ===========");
        Log.v(logTag, "bCheckedAll = " + (checkedAll ? "true" : "false"));
        Log.v(logTag, "bFilterOn = " + (filterOn ? "true" : "false"));
        Log.v(logTag, "filter = " + filterSetting);
        Log.v(logTag, "dateStart = " + calendar.getTimeInMillis());
        Log.v(logTag, "=========== onSaveInstanceState end  ===========");
    }

    /**
     * Linear search by id; if no user matches userId, position 0 is selected.
     */
    public void selectCurrentUser() {//match the user_id in userList
        int pos = 0;
        for (int i = 0; i < userList.size(); i++) {
            UserTeamData user = userList.get(i);
            if (user.id == userId) {// user_id searched
                pos = i;
                break;
            }
        }
        userSpinner.setSelection(pos);
    }


    /**
     * Update statistical summary data
     */
    public void updateStats() {

        // Uses the same WHERE clause choice as reloadCursor so the totals describe the same
        // records. The round count is the adapter's row count, and each other text view shows one
        // ScoreSheet entry picked by a fixed index.
        String strWhere;
        if (filterOn) {
            strWhere = filterSetting.buildWhereClauseForUser(context, userId);// where clause for SQL search
        } else {
            strWhere = " where summary.user_id=" + userId;// where clause for SQL search
        }

        ScoreSheet sh = ArcheryDao.queryTotalStatsJoined(context, strWhere);
        gamesText.setText(String.format("%s : %d", getString(R.string.NO_OF_ROUNDS), historyAdapter.getCount()));
        hitText.setText(sh.getRowSummary(context, 0, true));
        xsText.setText(sh.getRowSummary(context, 1, true));
        avgText.setText(sh.getRowSummary(context, 6, false));
        totalText.setText(sh.getRowSummary(context, 5, false));
        arrowText.setText(sh.formatTotalArrows(context));
        tenOsText.setText(sh.getRowSummary(context, 2, true));
        nineOsText.setText(sh.getRowSummary(context, 3, true));
    }


    public void handleExportMessage(Message msg) {
        // The share temp folder is emptied and recreated on every export message, which also
        // removes the template that exportXls copied there.
        if (msg == null) return;
        FileChecks.deleteRecursively(new File(app.getShareTempFolder()));

        FileChecks.ensureFolder(app.getShareTempFolder());
        // On what == 0, each bare file name in msg.obj is turned into a full path, for example
        // "a.xls" becomes the share folder followed by "/a.xls", and all of them are shared
        // together.
        if (msg.what == 0) {
            final Object obj = msg.obj;
            if (obj != null) {
                ArrayList<String> list = (ArrayList<String>) obj;
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, app.getShareFolder() + "/" + list.get(i));
                }
                FileUtils.shareFiles(context, list);
            }
        }
    }

    /**
     * Adapter positions are turned into child indices by subtracting the first visible position:
     * position 12 with row 10 at the top is child 2. Rows scrolled off screen have no child and
     * are skipped.
     */
    public void highlightItem(int index) {
        View v = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (v == null) return;

        if (DarkModeHelper.isDarkMode(this)) {
            if (!app.historyChecked[index])
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            else
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
        } else {
            if (!app.historyChecked[index])
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            else
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
        }
    }

    /**
     * In selection mode the title is just the number of checked rows, as counted by
     * app.countHistoryChecked.
     */
    public void updateTitle() {
        if (!selectionMode) {
            setTitle(getString(R.string.personal_hist));
        } else {
            setTitle("" + app.countHistoryChecked());
        }
    }

    public void addDebugPoints(int sa, int xa) {
    }


    // ///////////////////////////////////////////////////////
    // Order clause of the history query
    // ///////////////////////////////////////////////////////
    public String orderClause() {
        // Newest rounds first; only the unfiltered queries use this, because the filtered join
        // query writes its own order by.
        return " order by STARTTIME desc";
    }
}
