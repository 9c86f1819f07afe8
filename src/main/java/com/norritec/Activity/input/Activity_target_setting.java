/*
 * Manages the target list of a round for the archer chosen in the user spinner: targets are added,
 * edited through a distance and X ring dialog, and deleted together with their score rows and
 * stored files. Each archer's SummaryData sits at the same position in summaries as the archer
 * does in users, and most methods reach the current one through the spinner's selected position.
 * After each change, the list is recalculated into app.setting and the current summary, then the
 * summary text, the database and the adapter are refreshed. onResume and spinner changes reload
 * the targets from the database. When the round has no targets yet, a category dialog can start
 * Activity_round_select, whose result is copied in as this archer's targets. Back finishes with
 * RESULT_OK, and the list and selection survive recreation through the saved instance bundle.
 */
package com.norritec.Activity.input;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import archery.export.UserSpinnerAdapter;

import app.dialogs2.ResultCallback;

import com.norritec.Activity.round.Activity_round_select;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.faq.Activity_faq;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;

import java.util.ArrayList;

import app.archery.adapter.MessageDialog;
import app.archery.adapter.TargetListAdapter;

import app.device.AppPrefs;
import app.device.DeviceUtil;
import app.device.FileChecks;
import app.device.ScreenUtil;

/**
 * Target list of the current round per user: add, edit and delete targets.
 */
public class Activity_target_setting extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult. Of these, onActivityResult matches only
     * requestRoundSelect.
     */
    final int requestTarget = 1001;
    final int requestRoundSelect = 1002;
    final int requestSetting = 1003;

    Context context = this;
    ArrayList<TargetData> targets = new ArrayList<>();
    TargetListAdapter targetAdapter;
    TargetData selectedTarget = new TargetData();

    ListView listView;

    TextView hitsText;
    TextView totalText;
    TextView avgText;
    TextView xRingText;
    TextView tenText;
    TextView nineText;

    Myapp app;
    boolean firstRun = true;
    SummaryData oldSetting;
    ArrayList<SummaryData> summaries = new ArrayList<>();
    int summaryId = -1;
    ArrayList<UserTeamData> users = new ArrayList<>();

    ProgressDialog progressDialog;
    /**
     * Round category codes sent as the "RoundCategory" extra. Zero is what showAddDialog sends
     * when no listed radio button matches.
     */
    final int categoryNone = 0;
    final int roundGnasMetricOutdoor = 1;  // Add gnas metric outdoor
    final int roundGnasIndoor = 2;
    final int roundFitaIndoor = 3;
    final int roundFitaOutdoor = 4;
    final int roundCustom = 5;
    /**
     * resultCancel is the value given to setResult at the start of onCreate.
     */
    final int resultCancel = 0;
    final int resultOk = 1;

    boolean addDistanceFlag = false; // whether to undo the added target when the dialog is cancelled
    long userId = -1;
    /**
     * Mirrors the spinner position. It is saved across recreation and read by updateTitle.
     */
    int selectedPos = 0;
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;

    public void OnSetting_Click(View v) {
        ImageView imgTag = (ImageView) v;
        int index = (int) imgTag.getTag();
        // The flag is cleared so that cancelling the dialog for an existing target does not remove
        // the last target.
        addDistanceFlag = false;
        editTarget(index);
    }

    /**
     * Add target at the end of list, and launch edit panel
     */
    public void addTarget() {
        int l_summaryId;
        addDistanceFlag = true;  //Undo this when pressed cancel
        TargetData r_td = new TargetData();
        // The new target starts from the values in app.setting and is tied to the current archer's
        // summary. It exists only in memory until the dialog returns OK and updateTarget saves it.
        r_td.copyFrom(app.setting);
        l_summaryId = currentSummaryId();
        r_td.summaryId = l_summaryId;
        targets.add(r_td);
        // The target is appended before editing, so its index is the last one. On cancel,
        // removeLastTarget drops exactly this entry.
        editTarget(targets.size() - 1);
    }

    /**
     * edit target [index]
     *
     * @param index target index
     */
    public void editTarget(int index) {
        // An out-of-range index does nothing, so no dialog opens.
        if (index < 0 || index >= targets.size()) return;
        //Edit current target , use this target as a reference
        TargetData currentTarget = targets.get(index);
        DistanceXringDialog distanceDialog = new DistanceXringDialog();
        distanceDialog.init(context, this, getString(R.string.SETTING), currentTarget.unit, currentTarget.distance, currentTarget.faceSize, currentTarget.xValue);
        distanceDialog.show();
        // The listener is attached after show, and it fires later when the user closes the dialog.
        distanceDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strResult, int resultCode) {
                // Only the DistanceXringDialog.lastSelection code counts as OK; any other code is
                // treated as cancel.
                if (resultCode == DistanceXringDialog.lastSelection) { // OK
                    // The arrows-per-end argument is passed as 6. updateTarget also stores 6
                    // regardless of this argument.
                    updateTarget(index, distanceDialog.distance, 6, distanceDialog.unit, distanceDialog.xringIndex, distanceDialog.faceSize);
                } else {  //cancel, remove the target just added
                    if (addDistanceFlag) {
                        addDistanceFlag = false;
                        removeLastTarget();
                    }
                }
            }
        });
    }

    /**
     * start round selection for the first target, else add a target
     *
     * @param roundType round type, 5=custom
     */
    public void onRoundTypeChosen(int roundType) {
        // Custom rounds always start blank. Other categories open round selection only when the
        // list is empty; otherwise a plain target is added.
        if (roundType == roundCustom) {        // Custom , start from blank round
            addTarget();
            return;
        }

        // First target :choose round, start from sample
        if (targets.size() == 0) {
            Bundle bundle = new Bundle();
            // The chosen category travels as the "RoundCategory" extra. The result comes back
            // through onActivityResult under requestRoundSelect.
            bundle.putInt("RoundCategory", roundType);
            Intent myIntent = new Intent(context, Activity_round_select.class).putExtras(bundle);
            startActivityForResult(myIntent, requestRoundSelect);
        } else {
            addTarget();
        }
    }

    /**
     * add a target at the end of target list. Simple custom card or select from GNAS/FITA cards
     * If already has target card, add a target and edit it
     * Else show multiple choice dialog to choose categories
     */
    public void showAddDialog() {
        // With targets already present, no category choice is offered and a target is added
        // straight away.
        if (targets.size() != 0) { // target card exist already, just add simple target
            addTarget();
            return;
        }

        //choose round category
        LayoutInflater inflater = getLayoutInflater();
        View dlayout = inflater.inflate(R.layout.dialog_rounds, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dlayout);
        final RadioGroup roundGroup = (RadioGroup) dlayout.findViewById(R.id.rg_round);
        // The preselected imperial outdoor button has no case in the switch below. Confirming with
        // it still checked therefore yields roundType 0 and opens round selection with category 0.
        roundGroup.check(R.id.rad_GNAS_imperial_outdoor);

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int id_outside = roundGroup.getCheckedRadioButtonId();
                // Stays 0 for any checked id that the switch does not match.
                int roundType = 0;

                switch (id_outside) {
                    case R.id.rad_custom:
                        roundType = roundCustom;
                        break;
                    case R.id.rad_GNAS_metric_outdoor:
                        roundType = roundGnasMetricOutdoor;
                        break;
                    case R.id.rad_GNAS_indoor:
                        roundType = roundGnasIndoor;
                        break;
                    case R.id.rad_FITA_indoor:
                        roundType = roundFitaIndoor;
                        break;
                    case R.id.rad_FITA_outdoor:
                        roundType = roundFitaOutdoor;
                        break;
                    default:
                        break;
                }
                onRoundTypeChosen(roundType);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Update one target data with new values
     *
     * @param index      index of target to be updated
     * @param distance   target distance
     * @param arrowPerE  arrow per end
     * @param unit       distance unit
     * @param zoneIndex  zone mode
     * @param faceSize   face size
     */
    public void updateTarget(int index, double distance, int arrowPerE, int unit, int zoneIndex, double faceSize) {
        int recordId;
        // An out-of-range index is ignored, so no save happens.
        if (index < 0 || index >= targets.size()) return;

        TargetData tmp_target = targets.get(index);
        boolean bDistanceChange;
        boolean bXringMarkChange;
        // Both change flags are computed before the fields are overwritten. Computing them
        // afterwards would compare the new values with themselves and always report no change.
        bDistanceChange = tmp_target.isDistanceOrUnitChanged(distance, unit);
        bXringMarkChange = tmp_target.isXValueChanged(zoneIndex);

        tmp_target.distance = distance;
        tmp_target.unit = unit;
        tmp_target.arrowsPerEnd = 6;
        tmp_target.xValue = zoneIndex;
        // normalizeScores runs after the new xValue is stored, so it works with the new X ring
        // setting.
        tmp_target.normalizeScores();
        tmp_target.faceSize = faceSize;

        targets.set(index, tmp_target);

        Log.v("archeryapp", "bDistanceChange = " + (bDistanceChange ? "yes" : "no"));
        Log.v("archeryapp", "bXringMarkChange = " + (bXringMarkChange ? "yes" : "no"));
        //Update score record, if it exists
        if (bXringMarkChange) {
            ArcheryDao2.updateEndScoresBatch(context, tmp_target.ends);
        }

        // Save all targets to setting
        saveTargets();
        updateSummaryText();
        recordId = currentSummaryId();
        SummaryData summaryData = currentSummary();
        // The target is saved under the current archer's summary id together with that summary.
        ArcheryDao.saveTarget(context, recordId, 1, summaryData, tmp_target);
        ArcheryDao2.updateSummaryStats(context, summaryData);
        // Needs a selected spinner position; the owner written for this target is the archer
        // currently shown.
        UserTeamData user = users.get(userSpinner.getSelectedItemPosition());
        ArcheryDao2.updateTargetUser(context, tmp_target.targetId, user.id);
        targetAdapter.notifyDataSetChanged();

    }

    /**
     * show a confirmation dialog to user
     *
     * @param index target index
     */
    public void confirmDelete(final int index) {
        String str_item = getString(R.string.TARGET);
        // The number shown is one-based; for example, index 2 appears as "#3".
        String str_title = " #" + (index + 1);
        String str_msg = String.format(getString(R.string.DELETE_FILE), str_item + str_title);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(str_msg)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteTarget(index);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void findViews() {
        listView = (ListView) findViewById(R.id.lv_target);
        hitsText = (TextView) findViewById(R.id.tv_hit);
        avgText = (TextView) findViewById(R.id.tv_avg);
        totalText = (TextView) findViewById(R.id.tv_total);
        xRingText = (TextView) findViewById(R.id.tv_xring);
        tenText = (TextView) findViewById(R.id.tv_10s);
        nineText = (TextView) findViewById(R.id.tv_9s);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        LinearLayout LLUser = (LinearLayout) findViewById(R.id.ll_user);
        // On tablets the user bar gets the transparent color instead of its layout background.
        if (DeviceUtil.isTablet(this)) {
            LLUser.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * open the FAQ screen
     */
    public void openFaq() {
        Intent myIntent = new Intent(context, Activity_faq.class);
        startActivity(myIntent);
    }

    /**
     * remove the last target
     */
    public void removeLastTarget() {
        // An empty list is left as it is. Only the in-memory list changes, and no database row is
        // touched.
        if (targets.size() == 0) return;
        targets.remove(targets.size() - 1);
        Log.v("archeryapp", "targetlist size=" + targets.size());
        targetAdapter.notifyDataSetChanged();
    }

    /**
     * Recover data from saved instance bundle
     *
     * @param savedInstanceState bundle
     */
    public void restoreState(Bundle savedInstanceState) {
        // Must run after findViews because it rebinds userSpinner. The keys read here match those
        // written in onSaveInstanceState.
        app.restoreState(savedInstanceState);          // restore common data

        targets = savedInstanceState.getParcelableArrayList("targetList");
        selectedTarget = savedInstanceState.getParcelable("selectedTarget");
        oldSetting = savedInstanceState.getParcelable("oldSetting");
        summaryId = savedInstanceState.getInt("summary_id");
        firstRun = savedInstanceState.getBoolean("bFirst");
        addDistanceFlag = savedInstanceState.getBoolean("bAddDistanceFlag");
        userId = savedInstanceState.getLong("user_id");
        selectedPos = savedInstanceState.getInt("select_pos");
        summaries = savedInstanceState.getParcelableArrayList("summaryList");
        users = savedInstanceState.getParcelableArrayList("users");

        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        // Restores the spinner to the saved position rather than 0.
        userSpinner.setSelection(selectedPos);

        Log.v("archeryapp", "=== Activity_target_main.Restore from bundle start ===");
        Log.v("archeryapp", "targetList size() = " + targets.size());
        Log.v("archeryapp", "summary_id = " + summaryId);
        Log.v("archeryapp", "bAddDistanceFlag = " + (addDistanceFlag ? "true" : "false"));
        Log.v("archeryapp", "=== Activity_target_main.Restore from bundle end ===");
    }

    public void updateTitle() {
        // Uses selectedPos rather than the spinner, and leaves the title unchanged when the
        // position is outside summaries.
        if (selectedPos >= 0 && selectedPos < summaries.size()) {
            SummaryData summaryData = summaries.get(selectedPos);
            String roundname = summaryData.getStartDateTimeText(context);
            setTitle(roundname);
        }
    }

    public void updateSummaryText() {
        // With no spinner selection there is no summary, and the text views keep their previous
        // text.
        SummaryData summaryData = currentSummary();
        if (summaryData == null) return;

        String str_avg = getString(R.string.AVERAGE_SHORT);
        String str_total = getString(R.string.TOTAL);
        String str_hit = getString(R.string.HITS);

        hitsText.setText(str_hit + " : " + summaryData.hitTotal + " (" + summaryData.getInnerTenRateText() + ")");
        avgText.setText(str_avg + " : " + summaryData.getAverageText());
        totalText.setText(str_total + " : " + summaryData.getHitTotalText());
        xRingText.setText("Xs : " + summaryData.xTotal + " (" + summaryData.getScoreRateText() + ")");
        tenText.setText("10s : " + summaryData.getHitRateWithCount(context));
        nineText.setText("9s : " + summaryData.getTenSummaryText(context));
    }

    /**
     * recalculate the app setting and the current summary from the target list
     */
    public void saveTargets() {
        // Only in-memory recalculation happens here; nothing is written to the database.
        // app.setting is updated even when there is no current summary.
        app.setting.calculateFromTargets(targets);
        SummaryData summaryData = currentSummary();
        if (summaryData == null) return;
        summaryData.calculateFromTargets(targets);
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * delete one target from targetlist and update summary
     *
     * @param targetIndex target index
     */
    public void deleteTarget(int targetIndex) {
        // The target's targetId is used for both the score lookup and the row
        // deletions below.
        TargetData roundTarget = targets.get(targetIndex);
        int targetId;
        targetId = roundTarget.targetId;

        ArrayList<endScoreData> arrayList2 = new ArrayList<>();
        // Loads this target's ends for the current archer's summary so that their file names are
        // known before the rows are deleted.
        arrayList2 = ArcheryDao2.loadEndScores(context, currentSummaryId(), targetId);
        String fullpath = "";
        for (int i = 0; i < arrayList2.size(); i++) {
            endScoreData endScoreData2 = arrayList2.get(i);
            // Both comment and label are treated as file names under the files path. Null or empty
            // values are skipped, and a failed delete is only logged.
            String photo = endScoreData2.comment;
            if (photo != null) {
                if (photo.length() != 0) {
                    fullpath = app.getFilesPath() + "/" + endScoreData2.comment;
                    boolean bDel = FileChecks.deleteFile(fullpath);
                    Log.v("archeryapp", String.format("Delete %s -> %s", endScoreData2.comment, (bDel ? "success" : "fail")));
                }
            }

            photo = endScoreData2.label;
            if (photo != null) {
                if (photo.length() != 0) {
                    fullpath = app.getFilesPath() + "/" + endScoreData2.label;
                    boolean bDel = FileChecks.deleteFile(fullpath);
                    Log.v("archeryapp", String.format("Delete %s -> %s", endScoreData2.label, (bDel ? "success" : "fail")));
                }
            }
        }

        //Delete {summary id, target_id}
        String where_str = String.format("summary_id=%d AND target_id=%d", currentSummaryId(), targetId);
        ArcheryDbTools.execDeleteWhere(context, "score", where_str);
        //Delete target id
        ArcheryDbTools.deleteRowById(context, "target", targetId);

        targets.remove(targetIndex);
        // The removed target no longer counts, so the totals recalculated here and saved below
        // exclude it.
        saveTargets();

        SummaryData summaryData = currentSummary();
        ArcheryDao.updateSummaryTotals(context, summaryData);
        // The list is replaced by what the database now holds for the selected archer.
        reloadTargets();
    }

    /**
     * Handle keyboard event, Back key finishes with result OK
     *
     * @param event key event
     * @return true if keyboard event is finished
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back is consumed, and the result is replaced with RESULT_OK
        // before finishing.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            finishWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity_round_select stores the picked round under profile -1, as no PROFILE_ID is
        // given; those rows become the current archer's targets, as a new game turns a profile's
        // targets into session targets, and are then removed.
        if (requestCode == requestRoundSelect && resultCode == RESULT_OK) {
            ArrayList<TargetData> roundTargets = ProfileTargetData.toTargetDataList(ProfileStore.getProfileTargets(context, -1));
            ArcheryDbTools.deleteRows(context, "profile_target", "profile_id=-1");
            SummaryData summary = currentSummary();
            long archerId = users.get(userSpinner.getSelectedItemPosition()).id;
            // Each copied target is stamped with the current summary's id and location and with
            // the archer selected in the spinner before insertion.
            for (TargetData t : roundTargets) {
                t.summaryId = summary.summaryId;
                t.userId = archerId;
                t.locationId = summary.locationId;
            }
            ArcheryWriter.insertTargets(context, roundTargets);
            // A reload from the database makes the inserted rows appear in the list and in the
            // totals.
            reloadTargets();
        }
    }

    /**
     * get current summaryData
     *
     * @return SummaryData
     */
    @Nullable
    public SummaryData currentSummary() {
        // A position of -1 means no archer is selected, and callers then get null.
        if (userSpinner.getSelectedItemPosition() == -1) return null;
        return summaries.get(userSpinner.getSelectedItemPosition());
    }

    /**
     * get current summaryid
     *
     * @return summary id
     */
    public int currentSummaryId() {
        // Unlike currentSummary there is no -1 check, so callers need a selected archer.
        return summaries.get(userSpinner.getSelectedItemPosition()).summaryId;
    }

    /**
     * Reload targets and reflect summary and tilte
     */
    void reloadTargets() {
        int i_summary;
        int idx;
        idx = userSpinner.getSelectedItemPosition();
        Log.v("archeryapp", "SummaryList count = " + summaries.size() + " idx=" + idx);

        // With no selection, targets are loaded for summary id -1.
        i_summary = (idx != -1) ? summaries.get(idx).summaryId : -1;
        targets = ArcheryDao2.loadTargetsWithEnds(context, i_summary);
        // Totals are recalculated from the freshly loaded list before the text and title are
        // refreshed.
        saveTargets();
        updateSummaryText();
        updateTitle();
        // The adapter must receive the new list object, because targets was just reassigned.
        targetAdapter.setTargets(targets);
        targetAdapter.notifyDataSetChanged();
    }

    public void applyDisplayOption(boolean bChecked) {
        boolean opt = !bChecked;  //checkbox turn on means not display
        // The inverted value is stored; a checked box turns the warning off on later launches.
        AppPrefs.setTargetMainWarning(context, opt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_setting);

        if (ScreenUtil.getScreenInches(this) >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This result applies unless the activity ends through Back, which sets RESULT_OK instead.
        setResult(resultCancel);
        findViews();

        app = (Myapp) context.getApplicationContext();
        oldSetting = new SummaryData(context);

        // The adapter is bound to an empty list first. A restore then replaces targets, so the
        // adapter is given the restored list explicitly.
        targets.clear();
        targetAdapter = new TargetListAdapter(context, targets);
        listView.setAdapter(targetAdapter);

        progressDialog = new ProgressDialog(context);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            targetAdapter.setTargets(targets);
            targetAdapter.notifyDataSetChanged();
        } else {
            // A fresh start resets the start time and the score, gold and hit totals of the shared
            // app.setting. A restore keeps them as they were.
            app.setting.startMillis = System.currentTimeMillis();
            app.setting.totalScore = 0;
            app.setting.goldTotal = 0;
            app.setting.hitTotal = 0;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                boolean bNew = extras.getBoolean("bNewGame");
                users = extras.getParcelableArrayList("users");
                summaries = extras.getParcelableArrayList("summaryList");
                userAdapter = new UserSpinnerAdapter(this, 0, users);
                userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userSpinner.setAdapter(userAdapter);
                userAdapter.setUsers(users);
                userAdapter.notifyDataSetChanged();
                // A fresh start always selects the first archer.
                userSpinner.setSelection(0);

                if (bNew) {
                    // On a new game, the basic fields of app.setting are copied into oldSetting.
                    oldSetting = new SummaryData(context);
                    SummaryData.copyBasicFields(oldSetting, app.setting);
                }
            }
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press asks before deleting, and returns true so the press is not also
                // handled as a click.
                confirmDelete(position);
                return true;
            }
        });

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected archer's id and the position are both kept, and both are saved
                // across recreation.
                selectedPos = userSpinner.getSelectedItemPosition();
                userId = users.get(selectedPos).id;
                reloadTargets();
                updateTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        updateTitle();
        updateSummaryText();

        // The message dialog opens only while the warning preference is on. A positive answer
        // stores the checkbox choice through applyDisplayOption.
        if (AppPrefs.isTargetMainWarning(context)) {
            // show message window
            final MessageDialog dialog = new MessageDialog();
            dialog.init(context, this, getString(R.string.MESSAGE));
            dialog.show();
            dialog.setListener(new ResultCallback() {
                @Override
                public void onResult(String strResult, int nResult) {
                    if (nResult == MessageDialog.RESULT_POSITIVE) {
                        applyDisplayOption(dialog.isChecked());
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //save common data
        app.saveState(savedInstanceState);
        // Each key here must match the key read in restoreState.
        savedInstanceState.putParcelableArrayList("targetList", targets);
        savedInstanceState.putParcelable("selectedTarget", selectedTarget);
        savedInstanceState.putParcelable("oldSetting", oldSetting);
        savedInstanceState.putInt("summary_id", summaryId);
        savedInstanceState.putBoolean("bFirst", firstRun);
        savedInstanceState.putBoolean("bAddDistanceFlag", addDistanceFlag);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putInt("select_pos", selectedPos);
        savedInstanceState.putParcelableArrayList("summaryList", summaries);
        savedInstanceState.putParcelableArrayList("users", users);

        Log.v("archeryapp", "=== Activity_target_main.onSaveInstanceState start ===");
        Log.v("archeryapp", "targetList size() = " + targets.size());
        Log.v("archeryapp", "summary_id = " + summaryId);
        Log.v("archeryapp", "bAddDistanceFlag = " + (addDistanceFlag ? "true" : "false"));
        Log.v("archeryapp", "=== Activity_target_main.onSaveInstanceState end  ===");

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
            // Adding a target goes through showAddDialog, which asks for a round category only
            // while the list is empty.
            case R.id.menu_add_target:
                showAddDialog();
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
        // The list is reloaded from the database on every resume, including right after onCreate
        // and after returning from round selection.
        reloadTargets();
    }
}
