/*
 * Exercises the history screens end to end under Robolectric. setUp opens the hub, which readies
 * the database, and each test stores archers and scored sessions through the same writers the app
 * uses. Each test then walks from the hub into the history menu and on to the list, detail,
 * summary, filter or achievement screens. Navigation rests on getNextStartedActivity, which
 * returns the newest started intent and removes it, so helpers such as started, csvText and
 * filterByPlace must run in the order the screens start things. Paid features are switched with
 * edition, and tearDown resets the edition and the FileProvider roots, both held in statics shared
 * across tests.
 */
package com.norritec.Activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;


import com.norritec.Activity.Activity_note.Activity_note;
import com.norritec.Activity.history_cursor.Activity_history_Ex;
import com.norritec.Activity.input.Activity_score2;
import com.norritec.Activity.history_main.Activity_history_main;
import com.norritec.Activity.history_session.Activity_history_session;
import com.norritec.Activity.history_session_detail.Activity_history_session_detail;
import com.norritec.Activity.history_summary.Activity_history_summary;
import com.norritec.act_archievement.Activity_archievement;
import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.faq.Activity_webview;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;
import app.device.AppPrefs;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set in setUp from the Robolectric application; app is the same object cast to Myapp for its
     * folders, setting and edition.
     */
    Context context;
    Myapp app;
    /**
     * The hub that every navigation starts from; each historyMenu call clicks its history button
     * anew.
     */
    Activity hub;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = (Myapp) context;
        // AsyncTasks run at once on the calling thread, so background loading and exporting have
        // finished when a call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the hub creates and migrates the database as the app's start does
        hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Created up front because the score-sheet test reads tmp.htm and the mark images from
        // this folder.
        new File(app.getShareTempFolder()).mkdirs();
    }

    /**
     * FileProvider caches each authority's roots statically, while every test has its own files
     * dir; the edition is kept in a static too, so the billing answer goes back to unpaid.
     */
    @After
    public void tearDown() throws Exception {
        edition(false);
        testsupport.FileProviderRoots.forget();
    }

    /** An archer with the first profile, stored as the archer screen stores one. */
    UserTeamData archer(String name) {
        UserTeamData u = new UserTeamData();
        u.name = name;
        u.order = ProfileStore.getAllProfiles(context).get(0).profileId;
        // insertUser fills in the user's id, which session, pick and the assertions use.
        UserTable.insertUser(context, u);
        return u;
    }

    /**
     * One archer's session, stored as a new game and the score screen store it: the summary and its
     * targets, each end, then the target and summary totals. ends[t][e] are the shots of end e of
     * target t.
     */
    SummaryData session(UserTeamData user, long start, String place, int[][][] ends) {
        SummaryData s = new SummaryData(context);
        s.startMillis = start;
        s.locationName = place;
        // The location is looked up by name or added, so sessions at the same place share one
        // location id; the long id is narrowed to int to fit the field.
        s.locationId = (int) ArcheryDao2.getOrInsertLocation(context, place);
        ArcheryWriter.insertSummaries(context, new ArrayList<>(Arrays.asList(s)), new ArrayList<>(Arrays.asList(user)));
        ArrayList<TargetData> targets = new ArrayList<>();
        for (int t = 0; t < ends.length; t++) {
            TargetData target = new TargetData();
            target.summaryId = s.summaryId;
            target.userId = user.id;
            target.locationId = s.locationId;
            targets.add(target);
        }
        // Targets are inserted before any end so that each has its targetId, which the ends below
        // use both as rankOrder and as the target they belong to.
        ArcheryWriter.insertTargets(context, targets);
        for (int t = 0; t < ends.length; t++) {
            TargetData target = targets.get(t);
            for (int[] shots : ends[t]) {
                endScoreData e = new endScoreData();
                // Copies only as many shots as the row gives into the end's own array, so a
                // shorter row leaves the later places as they were.
                System.arraycopy(shots, 0, e.shots, 0, shots.length);
                e.rankOrder = target.targetId;
                ArcheryWriter.insertEnd(context, s.summaryId, target.targetId, e, user.id);
                target.ends.add(e);
            }
            // The target's totals are recalculated from the ends just added and written back; for
            // example, END_B's ends of 55 and 32 give the target 87.
            target.recalculate();
            ArcheryDao2.updateTargetStats(context, target);
        }
        // The summary totals come from the targets reloaded from the database, so Field with END_A
        // and END_B sums to 49 + 87 = 136.
        s.calculateFromTargets(ArcheryDao2.loadTargetsWithEnds(context, s.summaryId));
        ArcheryDao2.updateSummaryStats(context, s);
        return s;
    }

    /**
     * END_A is one end of six shots summing to 49 (10+9+9+8+7+6); END_B has two ends, 55 and 32,
     * 87 together, and the totals 136 and 185 and the end subtotal 32 in the tests follow from
     * these.
     */
    static final int[][] END_A = {{10, 9, 9, 8, 7, 6}};
    static final int[][] END_B = {{10, 10, 9, 9, 9, 8}, {7, 7, 6, 5, 4, 3}};

    /** The activity that from started last, started with its intent. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        // Takes and removes the newest started intent, fails with the class name when nothing or
        // something else was started, and builds the activity through setup with that intent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /**
     * Works like started but returns the activity rather than its controller; tests that later
     * need pause and resume keep the controller instead.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return started(from, cls).get();
    }

    static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return follow(from, cls);
    }

    /** Personal history from the history menu, showing the archer chosen in its spinner. */
    Activity_history_Ex personalHistory(UserTeamData user) {
        return show(click(historyMenu(), R.id.btn_personal_hist, Activity_history_Ex.class), user);
    }

    <T extends Activity> T show(T a, UserTeamData user) {
        // Returns the same activity, so a caller can open the screen and choose the archer in one
        // expression.
        pick(a.findViewById(R.id.spinner_user), user);
        return a;
    }

    /** Chooses the archer in a user spinner, which lists the archers by name. */
    void pick(Spinner sp, UserTeamData user) {
        // Positions are matched to the listUsers order with the same empty filter, so the spinner
        // must list archers in that order; if user is absent, the selection stays as it was.
        ArrayList<UserTeamData> users = UserTable.listUsers(context, "", false);
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id == user.id) sp.setSelection(i);
        }
        // Idling lets the selection listener and anything it posts run before the caller reads the
        // list.
        ShadowLooper.idleMainLooper();
    }

    Activity_history_main historyMenu() {
        return click(hub, R.id.btn_history, Activity_history_main.class);
    }

    /** Answers the csv file picker a list screen opened with name, and reads the file it wrote. */
    String csvText(Activity a, String name) throws Exception {
        // The list screen must have just started fileManager_activity with FILTER csv; the result
        // carries a path in the share folder as FILENAME, and idling lets the screen write the
        // file.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        assertEquals("csv", pick.getStringExtra("FILTER"));
        File f = new File(app.getShareFolder(), name);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", f.getPath()));
        ShadowLooper.idleMainLooper();
        // The file is decoded as UTF-16LE, and the tests then search its tab-separated text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16LE);
    }

    static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // populateItems lays out the rows, so getChildAt and performItemClick find real child
        // views.
        shadowOf(lv).populateItems();
        return lv;
    }

    /**
     * Presses one of the dialog's buttons, such as DialogInterface.BUTTON_POSITIVE, and idles so
     * the work the handler posts has run.
     */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        // Takes the newest dialog of any kind and casts it, so the newest dialog must be an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    int count(String table, String where) {
        // Counts the rows of a table in archery.db for a raw SQL where clause, read through
        // ArcheryDbTools.
        return ArcheryDbTools.countRows(context, "archery.db", table, where);
    }

    /** Test code alone sets the billing answer to paid: the Ultra item owned, or nothing. */
    void edition(boolean ultra) {
        // Three items go to updateEdition; with ultra only the second is flagged as owned, and
        // with false none is, which is how tearDown returns to unpaid.
        ArrayList<DemoData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DemoData d = new DemoData();
            d.iapData = new IAPData("", "", "inapp", ultra && i == 1);
            items.add(d);
        }
        app.updateEdition(items);
    }

    void selectAll(Activity a) {
        // The select-all/none button opens a choice dialog, and these tests take its first item to
        // select every row.
        a.findViewById(R.id.ibtn_selectAll_none).performClick();
        AlertDialog d = latest();
        shadowOf(d.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void personalHistoryListsTransfersAndDeletes() {
        // Anna has Field and Hall and Ben only Park, so Anna's list starts with two rows.
        UserTeamData anna = archer("Anna");
        UserTeamData ben = archer("Ben");
        SummaryData field = session(anna, 1700000000000L, "Field", new int[][][]{END_A, END_B});
        SummaryData hall = session(anna, 1700100000000L, "Hall", new int[][][]{END_A});
        session(ben, 1700200000000L, "Park", new int[][][]{END_A});

        Activity_history_Ex ex = personalHistory(anna);
        ListView lv = list(ex, R.id.listView1);
        assertEquals(2, lv.getCount());

        // long press selects the newest row, Hall; transfer it to Ben
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // The transfer dialog acts on the row the long press selected.
        ex.OnBtnHistoryTransfer_Click(null);
        AlertDialog d = latest();
        pick(d.findViewById(R.id.spinner_user2), ben);
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Hall now belongs to Ben, which leaves Anna with Field alone.
        assertEquals(1, count("summary", "id=" + hall.summaryId + " and user_id=" + ben.id));
        assertEquals(1, list(ex, R.id.listView1).getCount());

        // select all, delete: the session and its ends are gone
        selectAll(ex);
        // Delete asks for confirmation first; after the positive button the summary and all its
        // score rows are gone and the list is empty.
        ex.OnBtnDelete_Click(null);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("summary", "id=" + field.summaryId));
        assertEquals(0, count("score", "summary_id=" + field.summaryId));
        assertEquals(0, list(ex, R.id.listView1).getCount());
    }

    @Test
    public void transferToTheSameArcherIsRefused() {
        UserTeamData anna = archer("Anna");
        archer("Ben");
        SummaryData s = session(anna, 1700000000000L, "Field", new int[][][]{END_A});
        Activity_history_Ex ex = personalHistory(anna);
        ListView lv = list(ex, R.id.listView1);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ex.OnBtnHistoryTransfer_Click(null);
        AlertDialog d = latest();
        pick(d.findViewById(R.id.spinner_user2), anna);
        press(d, DialogInterface.BUTTON_POSITIVE);
        // When the chosen archer already owns the session, the dialog stays open after OK, a toast
        // shows SAME_ARCHER_ERR, and the summary keeps Anna's id.
        assertTrue(d.isShowing());
        assertEquals(context.getString(R.string.SAME_ARCHER_ERR), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("summary", "id=" + s.summaryId + " and user_id=" + anna.id));
    }

    /** Chooses CSV or XLS in the export dialog and confirms. */
    void export(Activity_history_Ex ex, int radio) {
        // The format is chosen by clicking its radio button before the positive button is pressed.
        ex.OnBtnExport_Click(null);
        AlertDialog d = latest();
        ((RadioButton) d.findViewById(radio)).performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void csvAndExcelExportsWriteTheSessions() throws Exception {
        // Field scores 136 and Hall 49, so with both sessions selected the CSV shows a total score
        // of 185.
        UserTeamData anna = archer("Anna");
        session(anna, 1700000000000L, "Field", new int[][][]{END_A, END_B});
        session(anna, 1700100000000L, "Hall", new int[][][]{END_A});
        Activity_history_Ex ex = personalHistory(anna);
        list(ex, R.id.listView1);
        selectAll(ex);

        // CSV: the file picker is asked for a csv name, its answer is written and shared
        export(ex, R.id.rad_csv);
        // Writing the csv ends in a chooser that shares it, which is the next intent after the
        // picker's.
        String text = csvText(ex, "scores.csv");
        assertTrue(text.contains("Total score\t185"));
        assertTrue(text.contains("Location\tHall") && text.contains("Location\tField"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(ex).getNextStartedActivity().getAction());
        // share: any file the picker returns
        ex.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // The share menu opens the file picker first, and whatever path comes back is shared
        // through a chooser.
        Intent pick = shadowOf(ex).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("TYPE", 0));
        shadowOf(ex).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", app.getShareFolder() + "/scores.csv"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(ex).getNextStartedActivity().getAction());

        // Excel is for the Ultra edition: unpaid, only the prompt
        export(ex, R.id.rad_xls);
        // Unpaid, the XLS choice shows a dialog and starts nothing, so no chooser is queued.
        assertNotNull(latest());
        assertEquals(null, shadowOf(ex).getNextStartedActivity());
        edition(true);
        export(ex, R.id.rad_xls);
        // Paid, one workbook per selected session is shared, which puts 2 uris in the chooser's
        // inner intent.
        Intent share = shadowOf(ex).getNextStartedActivity();
        ArrayList<android.net.Uri> uris = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The Field file name comes from getStartFileName of a summary with the same start time,
        // set in an instance initializer on an anonymous subclass.
        File field = new File(app.getShareFolder(), new SummaryData(context) {{ startMillis = 1700000000000L; }}.getStartFileName() + ".xls");
        Sheet sh = Workbook.getWorkbook(field).getSheet(0);
        // jxl's getCell takes the column and then the row; the archer's name and Field's 136 total
        // sit near the top of the sheet.
        assertEquals("Anna", sh.getCell(4, 2).getContents());
        assertEquals("136", sh.getCell(9, 5).getContents());
        // first target: one end and its summary line; the second target's block follows at once
        assertEquals("49", sh.getCell(7, 10).getContents());
        assertTrue(sh.getCell(0, 11).getContents().startsWith("Total:49"));
        assertEquals("55", sh.getCell(7, 15).getContents());
        assertTrue(sh.getCell(0, 17).getContents().startsWith("Total:87"));
        // The sheet ends at 19 rows, with nothing after the second target's block.
        assertEquals(19, sh.getRows());
    }
    @Test
    public void sessionHistoryAndArcherSummaryListAndExportTheSessions() throws Exception {
        UserTeamData anna = archer("Anna");
        UserTeamData ben = archer("Ben");
        // two targets: 49 and 87
        session(anna, 1700000000000L, "Field", new int[][][]{END_A, END_B});
        // Ben shoots at the same start time and place as Anna's Field session, and the session
        // list shows two rows in all, Field and Hall.
        session(ben, 1700000000000L, "Field", new int[][][]{END_B});
        session(anna, 1700100000000L, "Hall", new int[][][]{END_A});

        Activity_history_session sessions = click(historyMenu(), R.id.btn_session_hist, Activity_history_session.class);
        ListView lv = list(sessions, R.id.listView1);
        assertEquals(2, lv.getCount());
        // the older session was shot by both archers
        shadowOf(lv).performItemClick(1);
        // The detail screen lists the two archers of that session.
        Activity_history_session_detail detail = follow(sessions, Activity_history_session_detail.class);
        assertEquals(2, list(detail, R.id.lv).getCount());
        // export of the selected sessions through the file picker's answer
        selectAll(sessions);
        // Export goes through the same csv picker, and each archer's row has the name between
        // tabs.
        sessions.findViewById(R.id.ibtn_export).performClick();
        String rows = csvText(sessions, "sessions.csv");
        assertTrue(rows.contains("\tAnna\t") && rows.contains("\tBen\t"));

        // A fresh history menu opens the archer summary, whose controller is kept for the filter's
        // pause and resume.
        Activity_history_main menu = historyMenu();
        menu.findViewById(R.id.btn_summary).performClick();
        ActivityController<Activity_history_summary> ctl = started(menu, Activity_history_summary.class);
        Activity_history_summary summary = ctl.get();
        ListView archers = list(summary, R.id.lv);
        assertEquals(2, archers.getCount());
        // each session counts once, however many targets it has, with and without a filter
        assertTrue(((TextView) archers.getChildAt(0).findViewById(R.id.tv_total)).getText().toString().endsWith(" : 185"));
        // Anna's total is 136 + 49 = 185 unfiltered; filtered to Field, only 136 remains.
        filterByPlace(ctl, "Field");
        assertTrue(((TextView) list(summary, R.id.lv).getChildAt(0).findViewById(R.id.tv_total)).getText().toString().endsWith(" : 136"));
        // The summary's export writes the archers, both Anna and Ben.
        summary.findViewById(R.id.ibtn_export).performClick();
        String text = csvText(summary, "archers.csv");
        assertTrue(text.contains("Anna") && text.contains("Ben"));
        // Clicking Ben's row opens personal history with his id in the user_id extra.
        shadowOf(archers).performItemClick(1);
        Intent i = shadowOf(summary).getNextStartedActivity();
        assertEquals(Activity_history_Ex.class.getName(), i.getComponent().getClassName());
        assertEquals(ben.id, i.getLongExtra("user_id", -1));
    }

    @Test
    public void sessionDetailShowsTheEndsAndWritesTheScoreSheet() throws Exception {
        UserTeamData anna = archer("Anna");
        SummaryData s = session(anna, 1700000000000L, "Field", new int[][][]{END_A, END_B});
        Activity_history_Ex ex = personalHistory(anna);
        // Row 0 of the personal list is the only session, Field.
        shadowOf(list(ex, R.id.listView1)).performItemClick(0);
        Activity_history_detail detail = follow(ex, Activity_history_detail.class);
        // Three rows: END_A's one end and END_B's two.
        assertEquals(3, list(detail, R.id.listView1).getCount());

        // The score sheet writes tmp.htm and the mark image files into the share temp folder
        // before it starts Activity_score_sheet, which is then built on that intent.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scoresheet));
        Intent sheet = shadowOf(detail).getNextStartedActivity();
        assertEquals(Activity_score_sheet.class.getName(), sheet.getComponent().getClassName());
        String page = new String(Files.readAllBytes(new File(app.getShareTempFolder(), "tmp.htm").toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("icon_mark_10.jpg"));
        assertTrue(new File(app.getShareTempFolder(), "icon_mark_03.jpg").exists());
        Robolectric.buildActivity(Activity_score_sheet.class, sheet).setup();

        // a note on the second end of the second target, through the note screen
        ListView ends = list(detail, R.id.listView1);
        // Row 2 is END_B's second end (7, 7, 6, 5, 4, 3); its note icon starts Activity_note,
        // whose result is handed back to the detail screen by hand.
        ends.getAdapter().getView(2, null, ends).findViewById(R.id.iv_note).performClick();
        Intent noteIntent = shadowOf(detail).getNextStartedActivity();
        Activity_note note = Robolectric.buildActivity(Activity_note.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.et_note)).setText("gusty");
        note.finishWithResult();
        shadowOf(detail).receiveResult(noteIntent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        // The note is stored on that end's score row.
        assertEquals(1, count("score", "summary_id=" + s.summaryId + " and note='gusty'"));

        // that end on its own: its shots, subtotal and note
        shadowOf(list(detail, R.id.listView1)).performItemClick(2);
        Activity_history_detail_end end = follow(detail, Activity_history_detail_end.class);
        // The single-end screen shows the sixth shot, 3, a subtotal containing 32 (7+7+6+5+4+3),
        // and the note.
        assertEquals("3", ((TextView) end.findViewById(R.id.tv_score6)).getText().toString());
        assertTrue(((TextView) end.findViewById(R.id.tv_subtotal)).getText().toString().contains("32"));
        assertEquals("gusty", ((TextView) end.findViewById(R.id.tv_note)).getText().toString());

        // edit opens the score screen on this session
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        // Edit starts the score screen with bNewGame false, and Myapp.setting already holds this
        // summary.
        Intent score = shadowOf(detail).getNextStartedActivity();
        assertEquals(Activity_score2.class.getName(), score.getComponent().getClassName());
        assertFalse(score.getBooleanExtra("bNewGame", true));
        assertEquals(s.summaryId, app.setting.summaryId);

        // the summary's memo
        detail.OnBtnDetail_Click(null);
        Activity_edit_summary edit = follow(detail, Activity_edit_summary.class);
        ((EditText) edit.findViewById(R.id.et_memo)).setText("windy");
        ((EditText) edit.findViewById(R.id.autoCompleteTV_place)).setText("Field ");
        // the distance dialog keeps what was typed; the place is the stored one, spaces aside
        edit.OnBtn_Distance_Click(null);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        edit.OnBtnSave_Click(null);
        // The memo is saved, the place typed with a trailing space resolves to a location id
        // rather than -1, and the location table still holds a single Field row.
        assertEquals(1, count("summary", "id=" + s.summaryId + " and memo='windy' and LOCATION_ID != -1"));
        assertEquals(1, count("location", "LOCATION='Field'"));
    }

    /** A list screen's filter menu turned on, with Activity_filter's answer: the sessions at place. */
    void filterByPlace(ActivityController<? extends Activity> ctl, String name) {
        // Turning the filter on from the menu dialog starts Activity_filter; the place criterion
        // is enabled through cb_check1 with the spinner set to name, and Done's result is handed
        // back to the list screen. Pausing and resuming the controller afterwards runs the
        // screen's resume again before the tests read the narrowed list.
        Activity a = ctl.get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        AlertDialog d = latest();
        ((RadioButton) d.findViewById(R.id.rad_on)).setChecked(true);
        press(d, DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(a).getNextStartedActivity();
        Activity_filter filter = Robolectric.buildActivity(Activity_filter.class, open).setup().get();
        ((CheckBox) filter.findViewById(R.id.cb_check1)).setChecked(true);
        Spinner place = filter.findViewById(R.id.spinner_place);
        // If name is not in the place spinner, the selection stays at its default.
        for (int i = 0; i < place.getCount(); i++) if (name.equals(place.getItemAtPosition(i))) place.setSelection(i);
        filter.OnBtnDone_Click(null);
        shadowOf(a).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ctl.pause().resume();
    }

    @Test
    public void filterNarrowsTheList() {
        UserTeamData anna = archer("Anna");
        session(anna, 1700000000000L, "Field", new int[][][]{END_A});
        session(anna, 1700100000000L, "Hall", new int[][][]{END_A});
        Activity_history_main menu = historyMenu();
        menu.findViewById(R.id.btn_personal_hist).performClick();
        // The controller is kept so filterByPlace can pause and resume this screen.
        ActivityController<Activity_history_Ex> ctl = started(menu, Activity_history_Ex.class);
        Activity_history_Ex ex = show(ctl.get(), anna);
        filterByPlace(ctl, "Hall");
        // Only Hall matches, which leaves one row of two.
        assertEquals(1, list(ex, R.id.listView1).getCount());
        // the filter notice; "don't show again" turns it off
        AlertDialog tip = latest();
        ((CheckBox) tip.findViewById(R.id.cb_dont_show)).setChecked(true);
        // Ticking cb_dont_show before OK clears the filter-on warning preference.
        press(tip, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppPrefs.isFilterOnWarning(context));

        // Turning the filter off from the same menu brings back both sessions.
        ex.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        AlertDialog d = latest();
        ((RadioButton) d.findViewById(R.id.rad_off)).setChecked(true);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list(ex, R.id.listView1).getCount());
        // with every target sheet deleted the face-size spinner is empty; Done still filters
        ArcheryDbTools.deleteRows(context, "targetsheet", null);
        // Filtering by Field from this state still narrows the two sessions to one.
        filterByPlace(ctl, "Field");
        assertEquals(1, list(ex, R.id.listView1).getCount());
    }

    /** Where 18.5 is written 18,5 the distance filter still makes valid SQL. */
    @Test
    public void distanceFilterKeepsTheDecimalPointInACommaLocale() {
        Locale before = Locale.getDefault();
        // Locale.setDefault changes the locale for the whole JVM, so the old default is restored
        // in finally, or later tests would format numbers with commas.
        Locale.setDefault(Locale.GERMANY);
        try {
            FilterSetting filter = new FilterSetting(context);
            // Index 2 of enabled is set along with the distance, and the built clause is expected
            // to compare target.DISTANCE to 18.500000 with a point.
            filter.enabled[2] = true;
            filter.summary.distance = 18.5;
            assertTrue(filter.buildWhereClause(context).contains("target.DISTANCE=18.500000 and"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void achievementsAreForUltraAndListTheMedals() throws Exception {
        UserTeamData anna = archer("Anna");
        session(anna, 1700000000000L, "Field", new int[][][]{{{-10, -10, -10, 10, 9, 9}}});
        session(anna, 1700100000000L, "Hall", new int[][][]{END_A});
        Activity_history_Ex ex = personalHistory(anna);
        ex.findViewById(R.id.ibtn_archivement).performClick();
        // Unpaid, the achievements button starts nothing.
        assertEquals(null, shadowOf(ex).getNextStartedActivity());
        edition(true);
        // With the Ultra edition the same button opens the medals screen; refresh and an idle fill
        // its list, here with one row for these two sessions.
        Activity_archievement medals = click(ex, R.id.ibtn_archivement, Activity_archievement.class);
        medals.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(medals, R.id.lv).getCount());
        // the help page, in the device's English and in German chosen in the preferences
        for (int locale : new int[]{8, 1}) {
            // The locale preference is committed before the FAQ item is chosen, so the help page
            // is picked for that setting.
            context.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE", locale).commit();
            medals.onOptionsItemSelected(new RoboMenuItem(R.id.menu_faq));
            String url = shadowOf((WebView) follow(medals, Activity_webview.class).findViewById(R.id.webView1)).getLastLoadedUrl();
            assertTrue(url, context.getAssets().open(url.replace("file:///android_asset/", "")).read() != -1);
        }
    }
}
