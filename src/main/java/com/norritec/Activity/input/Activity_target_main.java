/*
 * Android screen that lists the targets (distance, face and X-ring settings, each with its
 * recorded ends) of the scoring session picked in a user spinner, with running totals for that
 * session. The spinner position indexes users and summaryList in parallel: onItemSelected reads
 * users, while getCurrentSummary and getCurrentSummaryId read summaryList, so both lists must hold
 * matching entries. Targets are read from the database by reloadTargets, then tasksavetargets
 * recomputes totals into app.setting and the current summary, and updateSummaryViews redraws them.
 * Adding runs showAddTargetDialog, onRoundCategoryChosen, addTarget, editTarget and then
 * updateTarget, which writes to the database, while a long press runs confirmDelete and then
 * deleteTarget. All screen state is written to and read back from the instance-state bundle under
 * matching keys.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.round.Activity_round_select;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.faq.Activity_faq;

import java.util.ArrayList;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ArcheryWriter;
import app.archery.scoring.FaceSizeUtil;
import app.device.AppPrefs;
import app.device.FileChecks;
import app.device.ScreenUtil;
import app.dialogs2.ResultCallback;
import app.archery.adapter.MessageDialog;
import app.archery.adapter.TargetListAdapter;

public class Activity_target_main extends AppCompatActivity {
    Context context = this;
    Myapp app;
    TargetListAdapter adapter;
    ArrayList<TargetData> targetlist = new ArrayList<TargetData>();
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to tell
     * which screen has returned.
     */
    final int REQ_SETTING = 1000;
    final int REQ_SCORE = 1001;
    final int REQ_ROUND = 1002;
    final int REQ_SCORE_LIST = 1003;
    /**
     * Carried through the saved-instance bundle under "selectedTarget"; the local variables named
     * t in addTarget and deleteTarget shadow it.
     */
    TargetData t = new TargetData();
    boolean bFIRST = true;  // detect if it is first time start of this activity
    SummaryData setting_old;    // old setting (before edit)
    ProgressDialog progressDialog;

    ArrayList<SummaryData> summaryList = new ArrayList<SummaryData>();

    ListView lv;
    TextView tv_hit, tv_avg, tv_total, tv_xring, tv_10s, tv_9s;
    ImageButton ibtn_save;
    Spinner spinner;
    ImageButton ibtn_setting;
    int summary_id = -1;

    /**
     * Round categories handed to Activity_round_select as "RoundCategory"; showAddTargetDialog
     * maps its radio buttons onto them.
     */
    final int ROUND_GNAS_IMPERIAL_OUTDOOR = 0;
    final int ROUND_GNAS_METRIC_OUTDOOR = 1;
    final int ROUND_GNAS_INDOOR = 2;
    final int ROUND_FITA_INDOOR = 3;
    final int ROUND_FITA_OUTDOOR = 4;
    final int ROUND_TYPE_CUSTOM = 5;
    final int ROUND_TYPE_NONE = 0;
    final int ROUND_TYPE_DEFAULT = 1;
    /**
     * Set by addTarget so that a cancelled edit dialog removes the target that was just appended;
     * OnSetting_Click clears it so cancelling an edit of an existing target removes nothing.
     */
    boolean bAddDistanceFlag = false;
    /**
     * Database id of the user picked in the spinner, set in onItemSelected and carried through the
     * saved-instance bundle.
     */
    long user_id = -1;
    /**
     * Copy of the spinner position; updateTitle uses it to pick the summary, and restoreState uses
     * it to reselect the spinner entry.
     */
    int select_pos = 0;

    ArrayList<UserTeamData> users = new ArrayList<>();
    ArrayAdapter<String> spinnerAdapter;

    public void OnBtnBrowse_Click(View v) {  // go to score page

        // Recalculating first means the RoundTotal, RoundGolds and RoundHits values read from
        // app.setting below match the current target list.
        tasksavetargets();

        // pass round totals and target list to score page
        Bundle b = new Bundle();
        b.putInt("RoundTotal", app.setting.totalScore);
        b.putInt("RoundGolds", app.setting.goldTotal);
        b.putInt("RoundHits", app.setting.hitTotal);
        b.putParcelableArrayList("TargetList", targetlist);
        b.putParcelableArrayList("users", users);
        b.putInt("user_index", spinner.getSelectedItemPosition());
        b.putParcelableArrayList("summaryList", summaryList);

        Intent intent = new Intent(context, Activity_target_score.class).putExtras(b);
        startActivity(intent);
    }

    public void OnBtnSetting_Click(View v) {
        // Snapshot of app.setting taken before the settings screen opens, so SettingPost_Handler
        // can tell whether anything was edited.
        SummaryData.copyBasicFields(setting_old, app.setting);
        // True also when the list has no targets at all, because isTargetEmpty starts from true.
        boolean b = isTargetEmpty();

        Bundle targetb = new Bundle();
        targetb.putBoolean("EmptyTarget", b);
        Intent i = new Intent(Activity_target_main.this, Activity_setting.class).putExtras(targetb);
        startActivityForResult(i, REQ_SETTING);
    }

    public void OnSetting_Click(View v) {
        // The settings icon of each row carries its target index as an Integer tag; the cast
        // unboxes it, so a view without a tag throws a NullPointerException.
        int index = (int) ((ImageView) v).getTag();
        bAddDistanceFlag = false;
        editTarget(index);
    }


    public void addTarget() {
        // Raised before the edit dialog opens so that its cancel path can remove this new,
        // unconfigured entry again.
        bAddDistanceFlag = true;
        TargetData t = new TargetData();
        // The new target starts from the session-wide defaults in app.setting and belongs to the
        // summary selected in the spinner.
        t.copyFrom(app.setting);
        t.summaryId = getCurrentSummaryId();
        targetlist.add(t);
        editTarget(targetlist.size() - 1);
    }

    /**
     * Open dialog to edit target setting
     */
    public void editTarget(final int idx) {
        // An out-of-range index opens no dialog, so a stale index from a row that is already gone
        // is ignored.
        if (idx < 0 || idx >= targetlist.size()) {
            return;
        }
        TargetData t2 = targetlist.get(idx);

        // call target edit dialog
        final DistanceXringDialog dialog = new DistanceXringDialog();
        // The dialog opens with the target's current unit, distance, face size and X value, so it
        // edits values in place.
        dialog.init(context, this, getString(R.string.SETTING),t2.unit, t2.distance, t2.faceSize, t2.xValue);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String resultString, int resultCode) {
                // Changes are applied only when the dialog returns
                // DistanceXringDialog.lastSelection. Any other result discards them, and if
                // addTarget had just appended this target, it is removed so no unconfigured target
                // stays in the list.
                if(resultCode== DistanceXringDialog.lastSelection)
                {
                    // The dialog's distance (standard or custom) goes in as the new distance.
                    // Arrows per end is passed as a fixed 6.
                    updateTarget(idx, dialog.distance, 6, dialog.unit ,dialog.xringIndex, dialog.faceSize );
                }
                else
                {
                    // The field is read when the dialog finishes, not when it opened, so whichever
                    // of addTarget or OnSetting_Click ran last decides whether the last entry is
                    // removed.
                    if(bAddDistanceFlag)
                    {
                        bAddDistanceFlag = false;
                        removeLastTarget();
                    }
                }
            }
        });
    }

    public void onRoundCategoryChosen(int category) {
        // A preset round is offered only when the list is empty; choosing custom, or having
        // targets already, adds one target by hand. For example, FITA indoor (3) with no targets
        // opens round selection, while the same choice with two targets appends a third.
        if ((category != ROUND_TYPE_CUSTOM)   && (targetlist.size() == 0))
        {

            Bundle b = new Bundle();
            b.putInt("RoundCategory", category);
            Intent i = new Intent(context, Activity_round_select.class).putExtras(b);
            startActivityForResult(i, REQ_ROUND);
        }
        else
        {
            addTarget();
        }
    }

    public void showAddTargetDialog() {

        // Once a target exists the round type is already fixed, so the category dialog is skipped
        // and a target is appended directly.
        if (targetlist.size() != 0) {  // add target;
            addTarget();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_rounds, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.app_name));
        alert.setView(alertLayout);

        final RadioGroup rg_round = (RadioGroup) alertLayout.findViewById(R.id.rg_round);
        // The first option is preselected so that OK always has a checked button.
        rg_round.check(R.id.rad_GNAS_imperial_outdoor);

        alert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int rounds_selected_index = rg_round.getCheckedRadioButtonId();

                // If the checked id matches no case below, the default stays GNAS imperial
                // outdoor.
                int category = ROUND_GNAS_IMPERIAL_OUTDOOR;
                switch (rounds_selected_index) {
                    case R.id.rad_GNAS_metric_outdoor:
                        category = ROUND_GNAS_METRIC_OUTDOOR;
                        break;
                    case R.id.rad_GNAS_indoor:
                        category = ROUND_GNAS_INDOOR;
                        break;
                    case R.id.rad_FITA_indoor:
                        category = ROUND_FITA_INDOOR;
                        break;
                    case R.id.rad_FITA_outdoor:
                        category = ROUND_FITA_OUTDOOR;
                        break;
                    case R.id.rad_custom:
                        category = ROUND_TYPE_CUSTOM;
                        break;
                }
                onRoundCategoryChosen(category);
            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    public void updateTarget(int idx, double new_distance, int arrows_per_end, int unit, int XSvalue, double faceSize) {
        if (idx < 0 || idx >= targetlist.size()) {   // check range
            return;
        }
        boolean b_distance_changed;
        boolean b_XringMark_changed;
        TargetData t2 = targetlist.get(idx);

        // Both change checks compare against the stored values and must run before those fields
        // are overwritten below.
        b_distance_changed = t2.isDistanceOrUnitChanged(new_distance, unit);
        b_XringMark_changed = t2.isXValueChanged(XSvalue);

        t2.distance = new_distance;
        t2.unit = unit;
        t2.arrowsPerEnd = 6;   // please note: always set 6 regardless of user input
        t2.xValue = XSvalue;

        // Runs after the new X value is set, so the recorded scores are adjusted to the new
        // marking.
        t2.normalizeScores();   // Fix score if mark change

        t2.faceSize = faceSize;


        targetlist.set(idx, t2);
        Log.v("archeryapp", "bDistanceChange = " + (b_distance_changed?"yes":"no"));
        Log.v("archeryapp", "bXringMarkChange = " + (b_XringMark_changed?"yes":"no"));
        if(b_XringMark_changed)
        {
            // End scores are rewritten in the database only when the X marking changed, because
            // only then did normalizeScores alter them.
            ArcheryDao2.updateEndScoresBatch(context,t2.ends);
        }

        // Totals are recomputed before the summary is redrawn and before saveTarget and
        // updateSummaryStats store it, so the stored summary holds the new totals.
        tasksavetargets();
        updateSummaryViews();   // redraw summary
        int summary_id = getCurrentSummaryId();
        SummaryData s = getCurrentSummary();
        ArcheryDao.saveTarget(context,summary_id, 1, s, t2);
        ArcheryDao2.updateSummaryStats(context,s);

        // The edited target is assigned to the user currently shown in the spinner, which relies
        // on users being indexed like the spinner entries.
        UserTeamData u = users.get(spinner.getSelectedItemPosition());
        ArcheryDao2.updateTargetUser(context, t2.targetId, u.id);

        adapter.notifyDataSetChanged();
    }

    /**
     * delete confirm dialog
     *
     * @param idx index of the target to delete
     */
    public void confirmDelete(final int idx) {
        String title = getString(R.string.app_name);
        // Targets are numbered from 1 for display, so index 0 reads as target #1.
        String s_target = getString(R.string.TARGET) + " #" + (idx + 1);
        String msg = String.format(getString(R.string.DELETE_FILE), s_target);
        // The dialog cannot be dismissed by touching outside it, so only Yes deletes and only No
        // closes it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteTarget(idx);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }




    public void bindViews() {
        // Must run before anything touches lv or spinner, since those fields stay null until this
        // method sets them.
        lv = (ListView) findViewById(R.id.lv_target);
        tv_hit = (TextView) findViewById(R.id.tv_hit);
        tv_avg = (TextView) findViewById(R.id.tv_avg);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_xring = (TextView) findViewById(R.id.tv_xring);
        tv_10s = (TextView) findViewById(R.id.tv_10s);
        tv_9s = (TextView) findViewById(R.id.tv_9s);
        ibtn_save = (ImageButton) findViewById(R.id.ibtn_save);
        // The save and settings buttons exist in the layout but are hidden on this screen.
        ibtn_save.setVisibility(View.GONE);

        spinner = (Spinner) findViewById(R.id.spinner_user);

        ibtn_setting = (ImageButton) findViewById(R.id.ibtn_setting);
         ibtn_setting.setVisibility(View.GONE);
    }

    /**
     * Check if target is empty
     *
     * @return true if all targets are empty
     */
    public boolean isTargetEmpty() {
        // Returns false as soon as one target has any end; an empty list therefore counts as
        // empty.
        boolean b = true;
        for (int i = 0; i < targetlist.size(); i++) {
            TargetData t = targetlist.get(i);
            if (t.ends.size() != 0) {
                b = false;
                break;
            }
        }
        return b;
    }


    /**
     * Open FAQ page
     */
    public void openFaq() {
        Intent i = new Intent(context, Activity_faq.class);
        startActivity(i);
    }

    public void removeLastTarget() {
        // Touches only the in-memory list and the adapter; nothing is removed from the database
        // here.
        if (targetlist.size() == 0) {
            return;
        }
        targetlist.remove(targetlist.size() - 1);
        Log.v("archeryapp", "targetlist size=" + targetlist.size());
        adapter.notifyDataSetChanged();
    }

    public void restoreState(Bundle b) {
        //restore app state
        app.restoreState(b);

        // Keys match those written in onSaveInstanceState; a key missing from one side would leave
        // that field null or zero after recreation.
        targetlist = b.getParcelableArrayList("targetList");
        t = b.getParcelable("selectedTarget");
        setting_old = b.getParcelable("oldSetting");
        summary_id = b.getInt("summary_id");
        bFIRST = b.getBoolean("bFirst");
        bAddDistanceFlag = b.getBoolean("bAddDistanceFlag");
        user_id = b.getLong("user_id");
        select_pos = b.getInt("select_pos");
        summaryList = b.getParcelableArrayList("summaryList");
        users = b.getParcelableArrayList("users");

        // populate spinner again
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.clear();
        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);
            spinnerAdapter.add(user.name);
        }
        spinnerAdapter.notifyDataSetChanged();
        spinner.setSelection(select_pos);

        Log.v("archeryapp", "=== Activity_target_main.Restore from bundle start ===");
        Log.v("archeryapp", "targetList size() = " + targetlist.size());
        Log.v("archeryapp", "summary_id = " + summary_id);
        Log.v("archeryapp", "bAddDistanceFlag = " + (bAddDistanceFlag?"true":"false"));
        Log.v("archeryapp", "=== Activity_target_main.Restore from bundle end ===");
    }


    public void SettingPost_Handler() {
        boolean changed = false;

        // check if settings is changed
        if (setting_old.isDifferent(app.setting)) {
            changed = true;
        }
        Log.v("archeryapp", "SettingPost_Handler( ) changed --> " + (changed ? "yes" : "no"));

        // only write if setting is modified
        if (changed) {   // update fields to summary list


            // Pushes the edited session settings into the stored summaries; when nothing changed,
            // no database write takes place.
            ArcheryWriter.updateSummaries(context, app.setting, summaryList);

        }
        // The title is refreshed whether or not settings changed.
        updateTitle();
    }

    public void updateTitle() {
        // The range check leaves the title unchanged when select_pos is -1 or the summary list is
        // empty.
        if (select_pos >= 0 && select_pos < summaryList.size()) {
            setTitle(summaryList.get(select_pos).getStartDateTimeText(context));
        }
    }

    public void updateSummaryViews() {
        SummaryData s2 = getCurrentSummary();
        // With nothing selected in the spinner the summary labels keep their previous text.
        if (s2 == null) {
            return;
        }
        String avg = getString(R.string.AVERAGE_SHORT);
        String hit = getString(R.string.HITS);
        String total = getString(R.string.TOTAL);

        tv_hit.setText(hit + " : " + s2.hitTotal + " (" + s2.getInnerTenRateText() + ")");
        tv_avg.setText(avg + " : " + s2.getAverageText());
        tv_total.setText(total + " : " + s2.getHitTotalText());
        tv_xring.setText("Xs : " + s2.xTotal + " (" + s2.getScoreRateText() + ")");
        tv_10s.setText("10s : " + s2.getHitRateWithCount(context));
        tv_9s.setText("9s : " + s2.getTenSummaryText(context));
    }

    public void tasksavetargets() {
        // The session-wide totals in app.setting are updated even when no summary is selected;
        // only the per-summary update is skipped.
        app.setting.calculateFromTargets(targetlist);   // update to setting

        SummaryData s = getCurrentSummary();
        if (s == null) {
            return;
        }

        s.calculateFromTargets(targetlist);
    }


    /**
     * Detect keycode KEYCODE_BACK , and then call exitActivity ( ).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only the key-down of Back is consumed, which closes the screen without setting a result;
        // every other key goes to the default handling.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitActivity();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void exitActivity() {
        finish();
    }

    public void deleteTarget(int idx) {
        // Cleanup runs in order: files named by the end scores, then score rows, then the target
        // row, then the list entry, and finally totals and a reload from the database.
        TargetData t = targetlist.get(idx);
        int summaryid = getCurrentSummaryId();

        // delete files referenced by the end scores
        ArrayList<endScoreData> endlist = new ArrayList<>();
        // The empty list created above is replaced by the rows loaded for this summary and target.
        endlist = ArcheryDao2.loadEndScores(context, summaryid, t.targetId);
        for(int i=0; i<endlist.size(); i++)
        {
            endScoreData e = endlist.get(i);
            // The comment and label fields hold file names relative to the app files folder; null
            // or empty names are skipped, and a failed delete is only logged.
            if(e.comment!=null)
            {
                if(e.comment.length()!=0)
                {
                    boolean b = FileChecks.deleteFile(app.getFilesPath() + "/" + e.comment);
                    Log.v("archeryapp", String.format("Delete %s -> %s", e.comment, b?"success":"fail"));
                }
            }
            if(e.label!=null)
            {
                if(e.label.length()!=0)
                {
                    boolean b = FileChecks.deleteFile(app.getFilesPath() + "/" + e.label);
                    Log.v("archeryapp", String.format("Delete %s -> %s", e.label, b?"success":"fail"));
                }
            }

        }

        // delete all score of same target
        String wc = String.format("summary_id=%d AND target_id=%d", summaryid,  t.targetId);
        ArcheryDbTools.execDeleteWhere(context, "score", wc);


        // delete target
        ArcheryDbTools.deleteRowById(context, "target", t.targetId);

        // remove target from list
        targetlist.remove(idx);

        // Totals are recomputed without the removed target before the summary totals are written
        // back.
        tasksavetargets();
        SummaryData s = getCurrentSummary();
        ArcheryDao.updateSummaryTotals(context, s);

        // Reloading replaces the list with database contents, so row positions and the adapter
        // match what was stored.
        reloadTargets();

    }

    public SummaryData getCurrentSummary() {
        // Spinner returns -1 when nothing is selected, and callers such as updateSummaryViews
        // treat the null result as "no summary".
        int idx = spinner.getSelectedItemPosition();
        if (idx == -1) {
            return null;
        }
        SummaryData s = summaryList.get(idx);
        return s;
    }

    /**
     * Unlike getCurrentSummary, there is no -1 check here, so this throws when nothing is
     * selected. It returns the summary's summaryId value.
     */
    public int getCurrentSummaryId() {
        int idx = spinner.getSelectedItemPosition();
        SummaryData s = summaryList.get(idx);
        return s.summaryId;
    }

    void reloadTargets() {
        // With no selection, -1 is passed as the summary id to the target loader.
        int summary_id = -1;
        int idx = spinner.getSelectedItemPosition();

        Log.v("archeryapp", "SummaryList count = " + summaryList.size() + " idx=" + idx);

        if (idx != -1)
        {
            SummaryData s = summaryList.get(idx);
            summary_id = s.summaryId;
        }


        // This assigns a new list object, which is why the adapter is handed the new list below
        // instead of only being notified.
        targetlist= ArcheryDao2.loadTargetsWithEnds(context,summary_id);
        tasksavetargets();
        updateSummaryViews();   // redraw summary
        updateTitle();
        adapter.setTargets(targetlist);
        adapter.notifyDataSetChanged();
    }

    public void setScreenLock(boolean isLocked) {
        // The stored flag is the inverse: a locked (checked) state turns the startup warning off
        // so it is not shown again.
        AppPrefs.setTargetMainWarning(context, !isLocked);
    }


    //////////////////////////// Event Handlers //////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android calls this before onResume, so reloadTargets in onResume already sees the users
        // and summaryList returned here.
        if (requestCode == REQ_SCORE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // get target list back
                        users = b.getParcelableArrayList("users");
                        summaryList = b.getParcelableArrayList("summaryList");
                        int user_idx = b.getInt("user_idx");
                        // Only the lists and the selection are replaced; the spinner adapter is
                        // not rebuilt in this branch, so its names stay as before.
                        spinner.setSelection(user_idx);
                    }
                }
            }
        } else if (requestCode == REQ_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                SettingPost_Handler();
            }
        } else if (requestCode == REQ_SCORE_LIST) {
            // Without result data the screen closes instead of showing an empty session.
            if (data == null)   // user cancelled
            {
                finish();
                return;
            }
            Bundle b = data.getExtras();
            if (b != null) {
                // This screen returns the list under "SummaryList" with a capital S, unlike the
                // other sources.
                summaryList = b.getParcelableArrayList("SummaryList");
                users = b.getParcelableArrayList("users");

                // populate spinner
                spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                spinnerAdapter.clear();
                for (int i = 0; i < users.size(); i++) {
                    UserTeamData user = users.get(i);
                    spinnerAdapter.add(user.name);
                }
                spinnerAdapter.notifyDataSetChanged();
                spinner.setSelection(0);

            }
        }
    }

    /**
     * Binds views first, then either restores the saved state or loads users and summaries from
     * the launching intent, and finally wires the list and spinner listeners and shows the
     * optional warning.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_main);
        double screensize = ScreenUtil.getScreenInches(this);

        // lock portrait mode on small screen size
        if (screensize >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.ROUND));

        bindViews();
        app = (Myapp) getApplicationContext();
        // Gives setting_old an object before any snapshot is taken, so OnBtnSetting_Click has
        // something to copy into even when no new game was started.
        setting_old = new SummaryData(context);
        targetlist.clear();

        // The adapter starts with the list object held at this point; later reloads pass the
        // replacement through setTargets.
        adapter = new TargetListAdapter(context, targetlist);
        lv.setAdapter(adapter);
        progressDialog = new ProgressDialog(context);

        if(savedInstanceState!=null)
        {
            // restore state from bundle
            restoreState(savedInstanceState);

            adapter.setTargets(targetlist);
            adapter.notifyDataSetChanged();
        }
        else
        {
            // A fresh start begins a new session clock and zeroes the running totals; a restored
            // start keeps the saved ones.
            app.setting.startMillis = System.currentTimeMillis();
            // reset score to zero
            app.setting.totalScore = 0;
            app.setting.goldTotal = 0;
            app.setting.hitTotal = 0;

            Intent i = getIntent();
            Bundle b = i.getExtras();
            // Without extras, users and summaryList stay empty and the spinner has no adapter, so
            // getCurrentSummary returns null.
            if (b != null)  // extras may be missing
            {
                boolean bNewGame = b.getBoolean("bNewGame");
                users = b.getParcelableArrayList("users");
                summaryList = b.getParcelableArrayList("summaryList");

                // populate spinner
                spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                spinnerAdapter.clear();
                for (int ii = 0; ii < users.size(); ii++) {
                    UserTeamData user = users.get(ii);
                    spinnerAdapter.add(user.name);
                }
                spinnerAdapter.notifyDataSetChanged();
                // Selecting the first user triggers onItemSelected, which loads that user's
                // targets.
                spinner.setSelection(0);

                // new game
                if (bNewGame) {
                    // create an object to compare later
                    setting_old = new SummaryData(context);
                    SummaryData.copyBasicFields(setting_old, app.setting);
                }
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TargetData t = targetlist.get(position);
                Bundle b = new Bundle();
                // The score screen receives both the 1-based number for display and the 0-based
                // list position.
                b.putInt("TargetNumber", position + 1);
                b.putInt("Position", position);
                b.putParcelable("SelectedTarget", t);
                b.putParcelableArrayList("users", users);
                b.putParcelableArrayList("summaryList", summaryList);

                Intent i = new Intent(context, Activity_score2.class).putExtras(b);
                startActivityForResult(i, REQ_SCORE);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                confirmDelete(i);
                // Returning true consumes the long press, so the normal click that opens the score
                // screen does not also fire.
                return true;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int select_index = spinner.getSelectedItemPosition();
                select_pos = select_index;
                // The position indexes users in the same order the spinner entries were added, so
                // one user is read per entry.
                user_id = users.get(select_index).id;
                reloadTargets();
                updateTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //////////////// update views //////////////////////
        updateTitle();
        updateSummaryViews();

        //////////////checking procedures //////////////////
        if (AppPrefs.isTargetMainWarning(context)) {
            final MessageDialog dlg = new MessageDialog();
            dlg.init(context, this, getString(R.string.MESSAGE));
            dlg.show();
            dlg.setListener(new ResultCallback() {
                @Override
                public void onResult(String resultString, int resultCode) {
                    if (resultCode == MessageDialog.RESULT_POSITIVE) {
                        // Only a positive answer stores the checkbox state; dismissing the dialog
                        // another way leaves the warning on.
                        setScreenLock(dlg.isChecked());
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_target, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Adding a target goes through the round dialog only when the list is empty, as
            // handled in showAddTargetDialog.
            case R.id.menu_add_target:
                showAddTargetDialog();
                break;
            case R.id.menu_faq:
                openFaq();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // reload target again
        reloadTargets();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //save app state
        app.saveState(outState);

        // Each key here is read back under the same name in restoreState.
        outState.putParcelableArrayList("targetList", targetlist);
        outState.putParcelable("selectedTarget", t);
        outState.putParcelable("oldSetting", setting_old);
        outState.putInt("summary_id", summary_id);
        outState.putBoolean("bFirst", bFIRST);
        outState.putBoolean("bAddDistanceFlag", bAddDistanceFlag);
        outState.putLong("user_id", user_id);
        outState.putInt("select_pos", select_pos);
        outState.putParcelableArrayList("summaryList", summaryList);
        outState.putParcelableArrayList("users", users);

        Log.v("archeryapp", "=== Activity_target_main.onSaveInstanceState start ===");
        Log.v("archeryapp", "targetList size() = " + targetlist.size());
        Log.v("archeryapp", "summary_id = " + summary_id);
        Log.v("archeryapp", "bAddDistanceFlag = " + (bAddDistanceFlag?"true":"false"));
        Log.v("archeryapp", "=== Activity_target_main.onSaveInstanceState end  ===");

    }

}
