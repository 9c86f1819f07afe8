/*
 * Lists one user's sessions whose SERIES_ACHIEVEMENT value is nonzero, newest first, from a
 * database cursor that is reopened whenever the user, the filter or the data changes. A spinner
 * picks the user, and an optional filter comes from a separate filter activity whose FilterSetting
 * builds the WHERE clause. The activity also mirrors the filter on/off state into the application
 * object. A menu action runs a database migration task, and its completion reaches the activity
 * through a handler that opens a dialog and reloads the list. The user list, selection, filter and
 * on/off flag survive recreation through the saved-instance bundle.
 */
package com.norritec.act_archievement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;
import com.norritec.faq.Activity_webview;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.preferences.PreferenceData;

import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.dialogs.ToastUtil;

import archery.model.SessionHelper;

import app.archery.data.ArcheryDbHelper;
import app.archery.data.SummaryDao;
import app.archery.data.UserTable;

import archery.export.UserSpinnerAdapter;

import app.device.ScreenUtil;

import ixtelix.ArchiveListAdapter;
import ixtelix.DatabaseMigrationTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Activity_archievement extends AppCompatActivity
{
    final String logTag = "archeryapp";
    Context context = this;
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;

    ListView listView;
    ArchiveListAdapter summaryAdapter;
    /**
     * Only one cursor is open at a time: reloadCursor closes the old one before querying, and
     * onDestroy closes the last. The field is null when the result was empty or the query failed.
     */
    Cursor cursor = null;
    ArcheryDbHelper dbHelper;
    SQLiteDatabase database;
    ProgressDialog progressDialog;
    MessageHandler handler;

    Myapp app;
    ArrayList<UserTeamData> userList = new ArrayList<>();
    /**
     * -1 means no user was passed in, and onCreate then selects the first spinner entry.
     */
    long userId = -1;
    int selectedPos = 0;
    boolean filterOn = false;
    final int filterRequestCode = 1000;
    FilterSetting filterSetting;
    private Menu optionsMenu;

    /**
     * Requires onCreateOptionsMenu to have run, because optionsMenu is otherwise null. The filter
     * toggle is expected to be the first menu item.
     */
    public void updateFilterIcon()
    {
        int id;
        id = filterOn ? R.drawable.icon_filteron48 : R.drawable.icon_filteroff48;
        optionsMenu.getItem(0).setIcon(getResources().getDrawable(id));
    }

    public void clearFilter()
    {
        filterOn = false;
        // Also clears the app-wide flag, because onCreate seeds filterOn from app.historyFilter
        // for later launches.
        app.historyFilter = false;
        updateFilterIcon();
        reloadCursor();
    }

    public void applyFilter()
    {
        Intent intent;

        // The flag is set before the filter activity returns. If that activity is cancelled, the
        // filter stays on with the previous FilterSetting.
        filterOn = true;
        app.historyFilter = true;
        updateFilterIcon();

        if (filterOn)
        {
            intent = new Intent(context, Activity_filter.class);
            // The result arrives in onActivityResult. onResume, which runs after it, then reloads
            // the cursor with the new settings.
            startActivityForResult(intent, filterRequestCode);
        }
    }

    public void showFilterDialog()
    {
        AlertDialog.Builder builder;
        View vw;
        final RadioGroup rg;

        vw = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));

        builder.setView(vw);

        rg = vw.findViewById(R.id.rg_filter);

        // check radio
        if (filterOn)
        {
            rg.check(R.id.rad_on);
        }
        else
        {
            rg.check(R.id.rad_off);
        }

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // The OK handler reads the radio group after cancelling the dialog. It applies the
                // filter only when "on" is chosen and otherwise clears it.
                dialog.cancel();
                if (rg.getCheckedRadioButtonId() == R.id.rad_on)
                {
                    applyFilter();
                }
                else
                {
                    clearFilter();
                }
            }
        });

        // create dialog
        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void initViews()
    {
        userSpinner = findViewById(R.id.spinner_user);
        listView = findViewById(R.id.lv);
    }

    public String getOrderClause()
    {
        return " order by STARTTIME desc";
    }

    //Reload cursor data from database and update it to listview
    public void reloadCursor()
    {
        String strWhere = "";
        String strQuery = "";
        String strOrder = getOrderClause();

        try
        {
            if (cursor != null)
            {
                cursor.close();
            }

            // For example, userId 3 without a filter gives " where summary.user_id=3". The
            // appended condition below depends on a WHERE clause already being present.
            strWhere = (filterOn == false) ? " where summary.user_id=" + userId : filterSetting.buildWhereClauseForUser(context, userId);
            strWhere += " and summary.SERIES_ACHIEVEMENT<>0 ";

            if (!filterOn)
            {
                strQuery = "SELECT * FROM summary" + strWhere + strOrder;
            }
            else
            {
                if (strWhere.length() != 0)
                {
                    // The join with target can produce one row per target. DISTINCT over the
                    // listed summary columns collapses those duplicates back to one row per
                    // session.
                    strQuery = "SELECT distinct summary.id, summary.STARTTIME_MS, summary.STARTTIME, summary.SCORE, summary.ENDS, summary.ARROW, summary.FACESIZE, summary.DISTANCE, summary.ACTIVITY_TYPE," +
                            " summary.BOW_TYPE, summary.DISTANCE_UNIT, summary.TOTAL_ARROW, summary.LOCATION_ID, summary.TOTAL_SCORE2, summary.memo, summary.XRING_CNT, summary.TOTAL_ARROW2, summary.GOLDS, summary.HITS, " +
                            " summary.TARGETSHEET_ID,  summary.nines,  summary." + SummaryDao.COL_SERIES_ACHIEVEMENT + "  from summary join target on summary.id=target.SUMMARY_ID " + strWhere + " order by STARTTIME desc";

                }
                else
                {
                    strQuery = "SELECT * FROM summary" + strOrder; //no filter
                }
            }

            Log.d(logTag, "RefreshDB_and_listview_cursor: strQuery=" + strQuery);

            cursor = database.rawQuery(strQuery, null);

            // An empty result is handed to the adapter as a null cursor instead of an open empty
            // one.
            if (cursor.moveToFirst() == false)
            {
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception ex)
        {
            // Any query failure is only logged and leaves the list empty rather than crashing.
            Log.i(logTag, String.valueOf(ex.getMessage()));
            cursor = null;
        }

        summaryAdapter.setCursor(cursor);
        summaryAdapter.notifyDataSetChanged();
        Log.v(logTag, "count=" + summaryAdapter.getCount());
    }

    //restore data from saved state
    public void restoreState(Bundle savedInstanceState)
    {
        // The keys read here must match those written in onSaveInstanceState. onCreate rebuilds
        // the spinner adapter and user list again right after this method returns.
        app.restoreState(savedInstanceState);
        userList = savedInstanceState.getParcelableArrayList("userList");
        filterSetting = savedInstanceState.getParcelable("filter");
        userId = savedInstanceState.getLong("user_id");
        selectedPos = savedInstanceState.getInt("select_pos");
        filterOn = savedInstanceState.getBoolean("bFilterOn");

        userAdapter = new UserSpinnerAdapter(this, 0, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(userList);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(selectedPos);
    }

    public void showFaq()
    {
        PreferenceData pd = new PreferenceData(context);
        int idx;
        String lang;
        String faq_filepath;
        Bundle bundle;
        Intent intent;

        idx = pd.findLocaleIndex(context);
        // Maps the stored locale index to the suffix of a bundled page, and any index outside 1 to
        // 7 falls back to English. For example, index 2 gives
        // faq_achieve_medal/faq_achievement_fr.htm.
        switch (idx)
        {
            case 1:
                lang = "de";
                break;
            case 2:
                lang = "fr";
                break;
            case 3:
                lang = "tw";
                break;
            case 4:
                lang = "cn";
                break;
            case 5:
                lang = "it";
                break;
            case 6:
                lang = "es";
                break;
            case 7:
                lang = "pt";
                break;
            default:
                lang = "en";
                break;
        }
        faq_filepath = "faq_achieve_medal/faq_achievement_" + lang + ".htm";

        bundle = new Bundle();
        bundle.putString("html", faq_filepath);
        bundle.putString("title", getString(R.string.achievement));
        intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archievement);

        if (!(ScreenUtil.getScreenInches(this) >= 7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();

        app = (Myapp) getApplication();
        this.setTitle(getString(R.string.achievement));

        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                UserTeamData ud;
                ud = bundle.getParcelable("user");
                // Only the id is kept, and selectCurrentUser later turns it into a spinner
                // position.
                userId = ud.id;
            }
            filterOn = app.historyFilter;
            filterSetting = new FilterSetting(context);
        }

        userAdapter = new UserSpinnerAdapter(this, 0, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        // The list is reloaded from the database even after a restore, and the same list is given
        // to the adapter. Spinner positions therefore line up with the userList indexes the
        // selection listener reads.
        userList = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        userAdapter.setUsers(userList);
        userAdapter.notifyDataSetChanged();

        if (userId == -1)
        {
            userSpinner.setSelection(0);
        }
        else
        {
            selectCurrentUser();
        }

        // The database is opened before the list adapter and the selection listener exist, because
        // reloadCursor uses the database.
        dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        database = dbHelper.getReadableDatabase();

        //create a list adapter and associate it with the cursor
        summaryAdapter = new ArchiveListAdapter(context, cursor, true);
        summaryAdapter.setDatabase(database);
        listView.setAdapter(summaryAdapter);

        // Registered only after summaryAdapter and database are set, because the callback reloads
        // the cursor. It can also fire for the spinner's initial selection.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                selectedPos = userSpinner.getSelectedItemPosition();
                userId = userList.get(selectedPos).id;
                reloadCursor();
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        progressDialog = new ProgressDialog(context);
        // Created in onCreate on the main thread, so the handler runs its callbacks there and can
        // show the dialog.
        handler = new MessageHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_archieve, menu);
        // Kept so later filter changes can swap the icon without waiting for the menu to be
        // recreated.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy()
    {
        Log.v(logTag, "Activity_archievement :onDestroy");
        super.onDestroy();

        // The cursor is closed before the database it came from.
        if (cursor != null)
        {
            cursor.close();
        }
        database.close();
        dbHelper.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.menu_filter:
                showFilterDialog();
                return true;
            case R.id.menu_refresh:
                // The handler is passed to the task, and messages it receives open
                // showCompletionDialog.
                new DatabaseMigrationTask(context, this, handler, progressDialog).execute("");
                return true;

            case R.id.menu_faq:
                showFaq();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;

        switch (requestCode)
        {
            // Only the filter activity's result is handled. A missing intent or bundle keeps the
            // previous FilterSetting.
            case filterRequestCode:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data == null)
                    {
                        return;
                    }
                    bundle = data.getExtras();
                    if (bundle != null)
                    {
                        filterSetting = null;
                        filterSetting = bundle.getParcelable("HistoryFilter");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, including right after onActivityResult, so the list
        // reflects filter changes and any newly recorded sessions.
        reloadCursor();

        if (filterOn)
        {
            ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        Log.d(logTag, "Activity_archievement : onSaveInstanceState: ");

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);

        //Save app state
        app.saveState(savedInstanceState);
        // The user list and filter are stored as parcelables and read back under the same keys in
        // restoreState.
        savedInstanceState.putParcelableArrayList("userList", userList);
        savedInstanceState.putParcelable("filter", filterSetting);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putInt("select_pos", selectedPos);
        savedInstanceState.putBoolean("bFilterOn", filterOn);
    }

    public void showCompletionDialog(Message msg)
    {
        Log.d(logTag, "onCompeteTask: ");
        IconMessageDialog dlg = new IconMessageDialog();
        dlg.setupSimple(context, this, getString(R.string.MESSAGE), getString(R.string.update_achievement_completed),
                getString(R.string.OK), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new DialogResultListener()
        {
            @Override
            public void onResult(String result, int resultcode)
            {
                // The list is reloaded only when the dialog is dismissed through its positive
                // button.
                if (resultcode == IconMessageDialog.RESULT_POSITIVE)
                {
                    reloadCursor();
                }
            }
        });

    }


    /**
     * Static, holding only a weak reference, so pending messages do not keep a destroyed activity
     * alive. Messages that arrive after it has been collected are dropped.
     */
    private static class MessageHandler extends Handler
    {
        private final WeakReference<Activity_archievement> activityRef;

        public MessageHandler(Activity_archievement act)
        {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message == null)
            {
                return;
            }
            Activity_archievement activity_archievement = activityRef.get();
            if (activity_archievement == null)
            {
                return;
            }
            activity_archievement.showCompletionDialog(message);
        }
    }

    public void selectCurrentUser()
    {
        // Defaults to the first entry when userId is not in the list.
        int n = 0;
        for (int i = 0; i < userList.size(); i++)
        {
            if (userList.get(i).id == userId)
            {
                n = i;
                break;
            }
        }
        userSpinner.setSelection(n);
    }
}
