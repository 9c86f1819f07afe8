/*
 * Robolectric tests that drive the score-entry screen and the screens it opens against a real
 * database built by the start-up migration. Each test depends on setUp, which stores two archers,
 * one summary each and one 10-X target each. startNewGame then opens the score screen the way a
 * new game does. Scores go in through dialogs, menu items or the on-screen button handlers. The
 * tests read results back from the database through ArcheryDao, ArcheryDao2 and ProfileStore
 * rather than from screen state. latestDialog idles the main looper before each dialog lookup, so
 * a dialog shown by a posted task is found.
 */
package com.norritec.Activity.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity.Activity_note.Activity_note;
import com.norritec.Activity.round.Activity_round_select;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;
import app.archery.tools.DatabaseMigrationTask;

import testsupport.MainLooper;

/**
 * Score entry on Activity_score2, started with the Intent the new-game flow
 * (Activity_profile_main_ex2.startScoreActivity) builds, on a database made by the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreEntryTest {
    /**
     * Application context shared by every helper that reads or writes the database.
     */
    Context context;
    Myapp app;
    /**
     * users and summaries are index-aligned: entry i of one belongs to entry i of the other, and
     * storedTargets and storedSummary rely on that pairing.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    ArrayList<SummaryData> summaries = new ArrayList<>();

    /**
     * Runs the start-up migration on a throwaway activity and blocks until its progress dialog
     * closes, so every test starts on a migrated database.
     */
    static void startDatabase() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseMigrationTask.runAtStart(starter);
        // The progress dialog has to be captured right after runAtStart, before any other dialog
        // becomes the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        MainLooper.waitFor("migration did not finish", 20000, () -> !progress.isShowing());
        // Clears the recorded dialogs so latestDialog in the tests never returns the migration's
        // progress dialog.
        ShadowAlertDialog.reset();
    }

    /** Two archers with one 10-X target each, written as SummaryBuildTask writes a new session. */
    @Before
    public void setUp() {
        startDatabase();
        context = RuntimeEnvironment.getApplication();
        app = (Myapp) context;
        // Keypad 0 with three arrows per end and free mode off: the tests' ends are three arrows,
        // and a two-arrow end is refused under these settings.
        app.fitaKeypad = 0;
        app.arrowPerEnd = 3;
        app.arrowPerEndFreeMode = false;
        for (String name : new String[]{"Ann", "Bob"}) {
            UserTeamData u = new UserTeamData();
            u.name = name;
            u.enabled = true;
            UserTable.insertUser(context, u);
            users.add(u);
            summaries.add(new SummaryData(context));
        }
        // Summaries are inserted before the targets because each target below takes its summaryId
        // from the summary after this call.
        ArcheryWriter.insertSummaries(context, summaries, users);
        ArrayList<TargetData> targets = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            TargetData t = new TargetData();
            t.summaryId = summaries.get(i).summaryId;
            t.xValue = 10;
            t.arrowsPerEnd = 6;
            t.userId = users.get(i).id;
            targets.add(t);
        }
        ArcheryWriter.insertTargets(context, targets);
        // The first archer's summary, copied, becomes the app's current setting.
        app.setting = summaries.get(0).copy(context);
    }

    /**
     * FileProvider keeps its roots in a static cache by authority, while each test has its own data
     * folder: drop them so a later test's share folder is found.
     */
    @After
    public void forgetFileProviderRoots() throws Exception {
        testsupport.FileProviderRoots.forget();
    }

    /**
     * Builds the Intent with both archers, their summaries, the new-game flag and Ann's first
     * stored target as the selected target. setup() runs the activity to resumed, and idling
     * afterwards lets posted start-up work finish before any test acts.
     */
    Activity_score2 startNewGame() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putBoolean("bNewGame", true);
        bundle.putParcelable("SelectedTarget", storedTargets(0).get(0));
        Intent intent = new Intent(context, Activity_score2.class).putExtras(bundle);
        Activity_score2 a = Robolectric.buildActivity(Activity_score2.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * The cast fails with ClassCastException if the most recent dialog is not an AlertDialog.
     */
    static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * Reloads the archer's targets and ends from the database on every call, so assertions see
     * what was written, not what the screen holds.
     */
    ArrayList<TargetData> storedTargets(int user) {
        return ArcheryDao2.loadTargetsWithEnds(context, summaries.get(user).summaryId);
    }

    SummaryData storedSummary(int user) {
        return ArcheryDao.getSummary(context, summaries.get(user).summaryId);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void endTypedOnKeypadDialogIsStoredAndEdited() {
        Activity_score2 a = startNewGame();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = latestDialog();
        // X, 9, M scores 10 + 9 + 0 = 19, and the first shot is asserted to be stored as -10 for
        // an X.
        click(d, R.id.btn_numX);
        click(d, R.id.btn_num9);
        click(d, R.id.btn_numM);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TargetData t = storedTargets(0).get(0);
        assertEquals(1, t.ends.size());
        assertEquals(-10, t.ends.get(0).shots[0]);
        assertEquals(19, storedSummary(0).totalScore);

        // tap the end, tap its third arrow and pick 10 in place of M
        ListView list = a.findViewById(R.id.lv_score);
        // The row view is built from the adapter because the click handler receives it and the
        // list has no laid-out children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        d = latestDialog();
        click(d, R.id.tv_score3);
        // The arrow picker is a separate dialog; item 1 is 10, so the end becomes X, 9, 10 = 29.
        // The positive button that follows belongs to the end dialog held in d, which writes the
        // edit.
        shadowOf(latestDialog()).clickOnItem(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(10, storedTargets(0).get(0).ends.get(0).shots[2]);
        assertEquals(29, storedSummary(0).totalScore);
        assertTrue(text(a, R.id.tv_total).endsWith("29"));
    }

    @Test
    public void spinnerEndThenSecondArcherOnScreenKeypadThenSave() {
        // Keypad 4 replaces the end dialog's buttons with three spinners.
        app.fitaKeypad = 4;
        Activity_score2 a = startNewGame();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = latestDialog();
        // with an X ring the entries are "---", "M", "X", "1" .. "99"
        ((Spinner) d.findViewById(R.id.spinner_score0)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spinner_score1)).setSelection(12);
        ((Spinner) d.findViewById(R.id.spinner_score2)).setSelection(1);
        // Per the list above, index 2 is "X", index 3 is "1" so index 12 is "10", and index 1 is
        // "M": 10 + 10 + 0 = 20.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(20, storedSummary(0).totalScore);

        ((Spinner) a.findViewById(R.id.spinner_user)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // With Bob selected in the user spinner, the on-screen buttons score 9 + 9 + 8 = 26 into
        // Bob's summary and leave Ann's 20 alone.
        a.OnBtnScore9_Click(null);
        a.OnBtnScore9_Click(null);
        a.OnBtnScore8_Click(null);
        a.OnBtnDone_Click(null);

        assertEquals(1, storedTargets(0).get(0).ends.size());
        assertEquals(1, storedTargets(1).get(0).ends.size());
        assertEquals(26, storedSummary(1).totalScore);
        assertEquals(20, storedSummary(0).totalScore);

        shadowOf(a).clickMenuItem(R.id.menu_done);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Finishing returns the index of the archer selected last, Bob at index 1.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("user_idx", -1));
    }

    /** X counts 10 and as an X and a gold, M counts 0 and no hit; the average is per arrow. */
    @Test
    public void xMissGoldsHitsAndAverage() {
        Activity_score2 a = startNewGame();
        // Two ends, X 10 0 and 9 9 1: total 10+10+0+9+9+1 = 39 over six arrows, average 39 / 6 =
        // 6.5; golds are the X and the 10, hits are the five non-zero arrows.
        a.OnBtnScoreX_Click(null);
        a.OnBtnScore10_Click(null);
        a.OnBtnScore0_Click(null);
        a.OnBtnDone_Click(null);
        a.OnBtnScore9_Click(null);
        a.OnBtnScore9_Click(null);
        a.OnBtnScore1_Click(null);
        a.OnBtnDone_Click(null);

        assertEquals(context.getString(R.string.TOTAL) + " : 39", text(a, R.id.tv_total));
        assertEquals(context.getString(R.string.AVERAGE) + " : 6.5", text(a, R.id.tv_average));
        SummaryData s = storedSummary(0);
        assertEquals(39, s.totalScore);
        assertEquals(2, s.goldTotal);        // golds (10 and X)
        assertEquals(5, s.hitTotal);   // hits
        assertEquals(1, s.xTotal);      // Xs
        assertEquals(2, s.nineTotal);        // 9s
    }

    @Test
    public void incompleteEndIsRefusedUntilFreeModeIsChosen() {
        Activity_score2 a = startNewGame();
        a.OnBtnScore7_Click(null);
        a.OnBtnScore6_Click(null);
        // Two arrows against three per end: Done stores nothing.
        a.OnBtnDone_Click(null);
        assertEquals(0, storedTargets(0).get(0).ends.size());
        // the refusal vibrates, as the vibrate preference is on by default
        assertEquals(100, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The arrow dialog with free mode and the default box checked stores free mode in the
        // "pref" preferences.
        shadowOf(a).clickMenuItem(R.id.menu_arrow);
        AlertDialog d = latestDialog();
        ((CheckBox) d.findViewById(R.id.cb_freeMode)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.cb_default)).setChecked(true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(context.getSharedPreferences("pref", 0).getBoolean("ARROW_PER_END_FREE_MODE", false));

        // The 7 and 6 entered before the refusal are still pending, so Done now stores 7 + 6 = 13.
        a.OnBtnDone_Click(null);
        assertEquals(13, storedTargets(0).get(0).ends.get(0).sumScores());
    }

    /** Free mode allows six arrows, also when the arrow dialog is confirmed with fewer set. */
    @Test
    public void freeModeEndKeepsItsArrowsThroughTheArrowDialog() {
        app.arrowPerEndFreeMode = true;
        Activity_score2 a = startNewGame();
        // Five 9s, then the arrow dialog is confirmed unchanged, then a 1: 45 + 1 = 46 shows that
        // all six arrows made it into the end.
        for (int i = 0; i < 5; i++) a.OnBtnScore9_Click(null);
        shadowOf(a).clickMenuItem(R.id.menu_arrow);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.OnBtnScore1_Click(null);
        a.OnBtnDone_Click(null);
        assertEquals(46, storedTargets(0).get(0).ends.get(0).sumScores());
    }

    @Test
    public void personalSettingsAreWrittenAndHandedBack() {
        Activity_score2 a = startNewGame();
        shadowOf(a).clickMenuItem(R.id.menu_personal_setting);
        Intent toSettings = shadowOf(a).getNextStartedActivity();
        // The settings screen is built from the exact Intent the score screen started.
        Activity_setting2 s = Robolectric.buildActivity(Activity_setting2.class, toSettings).setup().get();
        ((EditText) s.findViewById(R.id.et_memo)).setText("club shoot");
        // Done on the settings screen writes the memo straight to the stored summary before any
        // result reaches the score screen.
        s.OnBtnDone_Click(null);

        assertEquals("club shoot", storedSummary(0).memo);
        // Once the result is handed back, the next settings launch carries the updated memo in its
        // summary list.
        shadowOf(a).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        shadowOf(a).clickMenuItem(R.id.menu_personal_setting);
        Intent again = shadowOf(a).getNextStartedActivity();
        ArrayList<SummaryData> sent = again.getExtras().getParcelableArrayList("summaryList");
        assertEquals("club shoot", sent.get(0).memo);
    }

    /** The score screen's target settings, opened from its menu. */
    static Activity_target_setting openTargetSetting(Activity_score2 a) {
        shadowOf(a).clickMenuItem(R.id.menu_target_setting);
        // The target screen is built from the Intent the menu item started.
        Activity_target_setting t = Robolectric.buildActivity(Activity_target_setting.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The reset keeps latestDialog from returning a dialog opened earlier on the score screen.
        ShadowAlertDialog.reset();
        return t;
    }

    /** Long press on the first target and Yes; returns the target list. */
    static ListView deleteFirstTarget(Activity_target_setting t) {
        ListView list = t.findViewById(R.id.lv_target);
        // The long-click listener is called directly, with a null view, for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void targetIsAddedAndDeletedOnTheTargetScreen() {
        Activity_score2 a = startNewGame();
        Activity_target_setting t = openTargetSetting(a);

        shadowOf(t).clickMenuItem(R.id.menu_add_target);
        AlertDialog d = latestDialog();
        ((CheckBox) d.findViewById(R.id.cb_custom)).setChecked(true);
        // Idling after checking the custom box lets the dialog fill its distance spinner before a
        // selection is made.
        ShadowLooper.idleMainLooper();
        ((Spinner) d.findViewById(R.id.spinner_dist)).setSelection(44);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ArrayList<TargetData> stored = storedTargets(0);
        assertEquals(2, stored.size());
        assertEquals(45.0, stored.get(1).distance, 0.001);

        // Deleting position 0 removes the original target from setUp, leaving only the new 45.0
        // target.
        ListView list = deleteFirstTarget(t);
        assertEquals(1, storedTargets(0).size());
        assertEquals(45.0, storedTargets(0).get(0).distance, 0.001);

        t.finishWithResult();
        // Once the result is handed back, the score screen's target spinner lists the single
        // remaining target.
        shadowOf(a).receiveResult(t.getIntent(), Activity.RESULT_OK, shadowOf(t).getResultIntent());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_target)).getCount());
    }

    @Test
    public void roundPickedOnTheTargetScreenBecomesTheArchersTargets() {
        Activity_score2 a = startNewGame();
        Activity_target_setting t = openTargetSetting(a);
        ListView list = deleteFirstTarget(t);
        assertEquals(0, storedTargets(0).size());

        shadowOf(t).clickMenuItem(R.id.menu_add_target);
        AlertDialog d = latestDialog();
        ((RadioGroup) d.findViewById(R.id.rg_round)).check(R.id.rad_FITA_outdoor);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent toRounds = shadowOf(t).getNextStartedActivity();
        Activity_round_select r = Robolectric.buildActivity(Activity_round_select.class, toRounds).setup().get();
        ListView rounds = r.findViewById(R.id.listView1);
        assertEquals("1440 (Men)", rounds.getAdapter().getItem(0));
        rounds.performItemClick(null, 0, 0);
        // The picker's own result code and Intent are passed back to the target screen, the same
        // way the system would deliver them.
        shadowOf(t).receiveResult(toRounds, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());

        // The 1440 round becomes four targets for Ann, from 90.0 first down to 30.0 last. The
        // screen list, the database and the score screen's spinner all show four.
        assertEquals(4, list.getAdapter().getCount());
        ArrayList<TargetData> stored = storedTargets(0);
        assertEquals(4, stored.size());
        assertEquals(90.0, stored.get(0).distance, 0.001);
        assertEquals(30.0, stored.get(3).distance, 0.001);
        // Picking the round writes no profile targets under profile id -1.
        assertEquals(0, ProfileStore.getProfileTargets(context, -1).size());
        t.finishWithResult();
        shadowOf(a).receiveResult(t.getIntent(), Activity.RESULT_OK, shadowOf(t).getResultIntent());
        assertEquals(4, ((Spinner) a.findViewById(R.id.spinner_target)).getCount());
    }

    /** Keypad 5 (14, 12, 10, 8, 5): the ASA end dialog, and its arrow picker offers the same values. */
    @Test
    public void asaKeypadEndIsStoredAndEdited() {
        app.fitaKeypad = 5;
        Activity_score2 a = startNewGame();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = latestDialog();
        // Keypad 5 offers 14, 12, 10, 8, 5 and M: 14 + 12 + 0 = 26.
        click(d, R.id.btn_num14);
        click(d, R.id.btn_num12);
        click(d, R.id.btn_numM);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(26, storedSummary(0).totalScore);

        ListView list = a.findViewById(R.id.lv_score);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        d = latestDialog();
        click(d, R.id.tv_score3);
        // Item 0 of the arrow picker is 14, so the edited end is 14 + 12 + 14 = 40.
        shadowOf(latestDialog()).clickOnItem(0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(40, storedSummary(0).totalScore);
    }

    @Test
    public void keypadChosenFromTheMenuShapesTheEndDialog() {
        Activity_score2 a = startNewGame();
        shadowOf(a).clickMenuItem(R.id.menu_keypad);
        AlertDialog chooser = latestDialog();
        // Choosing item 1 in the keypad dialog and confirming sets fitaKeypad to 1.
        shadowOf(chooser).clickOnItem(1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, app.fitaKeypad);

        shadowOf(a).clickMenuItem(R.id.menu_add);
        AlertDialog d = latestDialog();
        // Keypad 1 has no 10 button; 9 + 7 + 5 = 21.
        assertNull(d.findViewById(R.id.btn_num10));
        click(d, R.id.btn_num9);
        click(d, R.id.btn_num7);
        click(d, R.id.btn_num5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(21, storedTargets(0).get(0).ends.get(0).sumScores());
    }

    @Test
    public void browseListsTheEndsWithTheStoredTotals() {
        Activity_score2 a = startNewGame();
        // Ann's two ends total 28 + 14 = 42, and the browse screen lists both with that total.
        a.OnBtnScore10_Click(null);
        a.OnBtnScore9_Click(null);
        a.OnBtnScore9_Click(null);
        a.OnBtnDone_Click(null);
        a.OnBtnScore7_Click(null);
        a.OnBtnScore7_Click(null);
        a.OnBtnScore0_Click(null);
        a.OnBtnDone_Click(null);
        shadowOf(a).clickMenuItem(R.id.menu_browse);
        Intent browse = shadowOf(a).getNextStartedActivity();
        Activity_target_score b = Robolectric.buildActivity(Activity_target_score.class, browse).setup().get();
        assertEquals(2, ((ListView) b.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(context.getString(R.string.TOTAL) + " : 42", text(b, R.id.tv_total));

        // the other archer's targets come with that archer's totals
        ((Spinner) b.findViewById(R.id.spinner_user)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Bob has no ends, so switching to him shows an empty list and a total of 0.
        assertEquals(0, ((ListView) b.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(context.getString(R.string.TOTAL) + " : 0", text(b, R.id.tv_total));
    }

    /** The older target list, started as Activity_profile_main.startTargetActivity starts it. */
    @Test
    public void olderTargetListDeletesTheTargetRowItShows() {
        // A second target for Ann at 50, so her target list has two rows.
        TargetData second = new TargetData();
        second.summaryId = summaries.get(0).summaryId;
        second.xValue = 10;
        second.distance = 50;
        second.userId = users.get(0).id;
        ArrayList<TargetData> more = new ArrayList<>();
        more.add(second);
        ArcheryWriter.insertTargets(context, more);

        Bundle b = new Bundle();
        b.putParcelableArrayList("users", users);
        b.putParcelableArrayList("summaryList", summaries);
        b.putBoolean("bNewGame", true);
        Activity_target_main t = Robolectric.buildActivity(Activity_target_main.class,
                new Intent(context, Activity_target_main.class).putExtras(b)).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();

        ListView list = t.findViewById(R.id.lv_target);
        assertEquals(2, list.getAdapter().getCount());
        // Long press at position 1, the 50 target. What is left proves that row's own target was
        // deleted, and Bob's target is untouched.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<TargetData> left = storedTargets(0);
        assertEquals(1, left.size());
        assertTrue(left.get(0).distance != 50);
        assertEquals(1, storedTargets(1).size());
    }

    /** The end note, opened from the row's note icon as InputScoreAdapter opens Activity_note. */
    @Test
    public void endNoteIsEditedAndStored() {
        Activity_score2 a = startNewGame();
        a.OnBtnScore5_Click(null);
        a.OnBtnScore5_Click(null);
        a.OnBtnScore5_Click(null);
        a.OnBtnDone_Click(null);
        ListView list = a.findViewById(R.id.lv_score);
        // The note icon is clicked on an adapter-built row view, which starts Activity_note.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_note).performClick();
        Intent toNote = shadowOf(a).getNextStartedActivity();
        Activity_note n = Robolectric.buildActivity(Activity_note.class, toNote).setup().get();
        ((EditText) n.findViewById(R.id.et_note)).setText("  gusty wind ");
        shadowOf(n).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());

        shadowOf(a).receiveResult(toNote, Activity.RESULT_OK, shadowOf(n).getResultIntent());
        assertEquals("gusty wind", storedTargets(0).get(0).ends.get(0).photoPath);
    }

    /** A standard round picked as Activity_profile_modify.startRoundSelect asks for it. */
    @Test
    public void pickedRoundAddsItsDistancesToTheProfile() {
        // Uses the first stored profile and records its target count before the pick.
        long profileId = ProfileStore.getAllProfiles(context).get(0).profileId;
        int before = ProfileStore.getProfileWithTargets(context, profileId).targets.size();
        Intent intent = new Intent(context, Activity_round_select.class)
                .putExtra("RoundCategory", 2).putExtra("PROFILE_ID", profileId);
        Activity_round_select r = Robolectric.buildActivity(Activity_round_select.class, intent).setup().get();
        ListView list = r.findViewById(R.id.listView1);
        assertEquals("Worcester", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        ArrayList<ProfileTargetData> targets = ProfileStore.getProfileWithTargets(context, profileId).targets;
        assertEquals(before + 1, targets.size());
        ProfileTargetData added = targets.get(targets.size() - 1);
        assertEquals(20, added.distance, 0.001);
        assertEquals(1, added.unit);          // yards
        // The added target is 20 at unit 1 with an X ring size of 5, as the assertions expect.
        assertEquals(5, added.xRingSize);     // Worcester scores 5 in the middle
    }

    /** A picked photo goes to the end, its thumbnail to the folder the list reads, and back out. */
    @Test
    public void photoOfAnEndIsPickedShownAndDeleted() throws Exception {
        Activity_score2 a = startNewGame();
        a.OnBtnScore8_Click(null);
        a.OnBtnScore8_Click(null);
        a.OnBtnScore8_Click(null);
        a.OnBtnDone_Click(null);
        ListView list = a.findViewById(R.id.lv_score);
        // The photo icon opens a dialog whose choose button starts a GET_CONTENT picker.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
        click(latestDialog(), R.id.btn_choose);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 400×300 JPEG is written so the screen can decode it and build a thumbnail.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        endScoreData end = storedTargets(0).get(0).ends.get(0);
        // The end's comment holds the photo's file name and its label holds the thumbnail's, both
        // relative to getFilesPath.
        File photo = new File(app.getFilesPath(), end.comment);
        File thumbnail = new File(app.getFilesPath(), end.label);
        assertTrue(photo.isFile());
        assertTrue(thumbnail.isFile());

        // an image viewer on the device
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, images);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
        click(latestDialog(), R.id.btn_view);
        // The started Intent wraps the actual view Intent in EXTRA_INTENT, and that Intent carries
        // a content URI rather than a file path.
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());

        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
        // Delete removes both files and clears the end's comment to an empty string.
        click(latestDialog(), R.id.btn_delete);
        assertFalse(photo.exists());
        assertFalse(thumbnail.exists());
        assertEquals("", storedTargets(0).get(0).ends.get(0).comment);
    }
}
