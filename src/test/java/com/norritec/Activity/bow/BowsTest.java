/*
 * Drives the bow and arrow screens through Robolectric against the app's SQLite database. setUp
 * opens the hub and then the bow and arrow screen from the hub's button, and each test opens a
 * list screen or a menu dialog from that screen. Dialogs are fetched with latest and confirmed
 * with ok or fill, and both idle the main looper so posted work and dialog callbacks have run
 * before the assertions. Each result is checked twice: in the stored rows, through BowDb, ArrowDb
 * or a direct query on the target table, and in what the list adapter or the score screen shows.
 * target and countTargets open their own helper on archery.db and close it after each call.
 */
package com.norritec.Activity.bow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity.arrow.Activity_arrow;
import com.norritec.Activity.input.Activity_score2;
import com.norritec.Activity.bow_n_arrow.Activity_bow_n_arrow;
import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ArrowData;
import com.norritec.data.BowData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import app.archery.data.ArcheryDbHelper;
import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.UserTable;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryWriter;

@RunWith(RobolectricTestRunner.class)
public class BowsTest {
    /**
     * The Robolectric application, which scoreScreen also casts to Myapp; every DAO call and
     * helper below works against its database.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The bow and arrow screen built in setUp; open clicks its buttons, and the menu test clicks
     * its menu.
     */
    Activity_bow_n_arrow screen;

    /** Opens the hub (its start prepares the database) and from it the bow and arrow screen. */
    @Before
    public void setUp() {
        // AsyncTasks now run at once on the calling thread, so database work a screen starts in
        // the background has finished when the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        // Runs what the hub posted to the main looper during setup before its button is pressed.
        ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.btn_bow_n_arrow).performClick();
        // getNextStartedActivity returns and removes the intent the click queued, so the screen is
        // built with exactly the extras the hub sent.
        screen = Robolectric.buildActivity(Activity_bow_n_arrow.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    <T extends Activity> T open(int button, Class<T> type) {
        // Clicks a button on the bow and arrow screen, checks that the started intent names type,
        // and builds that activity through create, start and resume with the same intent; the
        // assertion fails early when the click started something else.
        screen.findViewById(button).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles the main looper first because a dialog shown from a click may be posted; the result is
     * the newest AlertDialog Robolectric saw, which is an earlier one if nothing new appeared.
     */
    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses the positive button and idles again, so whatever the click posts, such as a list
     * refresh or a follow-up message dialog, has run.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a name and memo into the bow or arrow edit dialog and presses OK. */
    static void fill(AlertDialog dialog, String name, String memo) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_desc)).setText(memo);
        ok(dialog);
    }

    /**
     * Builds the row view for pos straight from the adapter, with no recycled view, and reads its
     * tv_item text; this works even though the ListView is never laid out.
     */
    static String row(ListView lv, int pos) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_item)).getText().toString();
    }

    /**
     * Inserts a target row holding only the user, bow and arrow ids through a fresh helper on
     * archery.db, so a bow can be made to look in use without the score screen; it returns the id
     * SQLiteDatabase.insert gives, which is -1 if the insert failed.
     */
    long target(long userId, long bowId, long arrowId) {
        SQLiteDatabase db = new ArcheryDbHelper(context, "archery.db", null, 1).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        v.put("bow_id", bowId);
        v.put("arrow_id", arrowId);
        long id = db.insert("target", null, v);
        db.close();
        return id;
    }

    /**
     * Gives the position of the first row whose text equals name exactly, or -1 when none does;
     * the arrow test relies on the -1 after a delete.
     */
    static int rowOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (row(lv, i).equals(name)) return i;
        }
        return -1;
    }

    /**
     * Compares name with each spinner item using equals, so it finds only items the adapter holds
     * as strings; it returns -1 when the name is absent.
     */
    static int itemOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    /**
     * Looks a bow up by exact name among all bows, queried with the four empty arguments these
     * tests use for the whole list; null means no such bow is stored, which the rename and delete
     * checks rely on.
     */
    static BowData bow(Context context, String name) {
        for (BowData b : BowDb.query(context, "", "", "", "")) {
            if (b.name.equals(name)) return b;
        }
        return null;
    }

    @Test
    public void bowIsAddedEditedAndDeleted() {
        Activity_bow activity = open(R.id.ibtn_bow, Activity_bow.class);
        ListView lv = activity.findViewById(R.id.lv);
        // The count is taken before the add, so the test holds whatever bows the database already
        // has.
        int count = BowDb.query(context, "", "", "", "").size();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        fill(latest(), "Olympic 68", "club bow");
        assertEquals(count + 1, BowDb.query(context, "", "", "", "").size());
        assertEquals("club bow", bow(context, "Olympic 68").memo);
        assertEquals(count + 1, lv.getAdapter().getCount());

        // A plain item click opens the same dialog for the existing bow; saving under a new name
        // replaces the row rather than adding one, so the old name is gone afterwards.
        lv.performItemClick(null, rowOf(lv, "Olympic 68"), 0);
        fill(latest(), "Olympic 70", "club bow");
        assertEquals(null, bow(context, "Olympic 68"));
        assertEquals("club bow", bow(context, "Olympic 70").memo);
        assertTrue(rowOf(lv, "Olympic 70") >= 0);

        // The long-click listener is called directly because performItemClick only fires the plain
        // click; ok then accepts the confirmation that follows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, rowOf(lv, "Olympic 70"), 0);
        ok(latest());
        assertEquals(null, bow(context, "Olympic 70"));
        assertEquals(count, lv.getAdapter().getCount());
    }

    @Test
    public void arrowIsAddedEditedAndDeleted() {
        Activity_arrow activity = open(R.id.ibtn_arrow, Activity_arrow.class);
        ListView lv = activity.findViewById(R.id.lv);
        int count = ArrowDb.query(context, "", "", "", "").size();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        fill(latest(), "X10 500", "");
        assertEquals(count + 1, ArrowDb.query(context, "", "", "", "").size());
        assertTrue(rowOf(lv, "X10 500") >= 0);

        lv.performItemClick(null, rowOf(lv, "X10 500"), 0);
        fill(latest(), "X10 450", "cut");
        // Indexes the query result with the list position, so this holds only while the adapter
        // lists arrows in the order ArrowDb.query returns them.
        ArrowData arrow = ArrowDb.query(context, "", "", "", "").get(rowOf(lv, "X10 450"));
        assertEquals("X10 450", arrow.name);
        assertEquals("cut", arrow.memo);

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, rowOf(lv, "X10 450"), 0);
        ok(latest());
        assertEquals(count, ArrowDb.query(context, "", "", "", "").size());
        assertEquals(-1, rowOf(lv, "X10 450"));
    }

    @Test
    public void duplicateNamesAndBowsInUseAreRefused() {
        // Yumi is stored and then referenced by a target row, which makes it both a taken name and
        // a bow in use.
        BowData bow = new BowData("Yumi");
        BowDb.insert(context, bow);
        target(1, bow.rowId, -1);
        Activity_bow activity = open(R.id.ibtn_bow, Activity_bow.class);
        ListView lv = activity.findViewById(R.id.lv);
        int count = lv.getAdapter().getCount();

        shadowOf(activity).clickMenuItem(R.id.menu_add);
        // The lower-case name is refused as well: the Dup_bow_name message appears and the bow
        // count stays the same.
        fill(latest(), "yumi", "");
        assertEquals(context.getString(R.string.Dup_bow_name), shadowOf(latest()).getMessage().toString());
        assertEquals(count, BowDb.query(context, "", "", "", "").size());

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, rowOf(lv, "Yumi"), 0);
        // Confirming the delete leads to a second message starting with ITEM_IN_USE, and the row
        // stays because the target above still points at it.
        ok(latest());
        assertTrue(shadowOf(latest()).getMessage().toString().startsWith(context.getString(R.string.ITEM_IN_USE)));
        assertEquals(count, BowDb.query(context, "", "", "", "").size());
    }

    @Test
    public void menuSetsBowAndArrowOnAllTargetsOfAnArcher() {
        BowData bow = new BowData("Yumi");
        BowDb.insert(context, bow);
        ArrowData arrow = new ArrowData();
        arrow.name = "Carbon";
        ArrowDb.insert(context, arrow);
        // Two targets belong to the first listed archer and a third to another user id; the
        // dialog's archer spinner is left untouched, and the assertions below expect only the
        // first two to be updated.
        long userId = UserTable.listUsers(context, "", false).get(0).id;
        target(userId, -1, -1);
        target(userId, -1, -1);
        target(userId + 1000, -1, -1);

        // The menu dialog's spinners are set by name; itemOf finds the positions because the
        // spinners hold the names as strings.
        shadowOf(screen).clickMenuItem(R.id.menu_db);
        AlertDialog dialog = latest();
        Spinner bows = dialog.findViewById(R.id.spinner_bow);
        bows.setSelection(itemOf(bows, "Yumi"));
        Spinner arrows = dialog.findViewById(R.id.spinner_arrow);
        arrows.setSelection(itemOf(arrows, "Carbon"));
        ok(dialog);

        // The message shown after OK ends in 2, and the count query confirms that exactly two
        // target rows now carry both new ids.
        assertTrue(shadowOf(latest()).getMessage().toString().endsWith("2"));
        SQLiteDatabase db = new ArcheryDbHelper(context, "archery.db", null, 1).getReadableDatabase();
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db, "target",
                "bow_id=? and arrow_id=?", new String[]{"" + bow.rowId, "" + arrow.rowId}));
        db.close();
    }

    /** The score screen of a new game of the first archer, as the new-game flow starts it. */
    Activity_score2 scoreScreen() {
        // Only the first listed archer plays, so both targets and the Myapp setting belong to that
        // one user.
        UserTeamData user = UserTable.listUsers(context, "", false).get(0);
        ArrayList<UserTeamData> users = new ArrayList<>(Arrays.asList(user));
        ArrayList<SummaryData> summaries = new ArrayList<>(Arrays.asList(new SummaryData(context)));
        ArcheryWriter.insertSummaries(context, summaries, users);
        TargetData target = new TargetData();
        target.summaryId = summaries.get(0).summaryId;
        target.xValue = 10;
        target.arrowsPerEnd = 6;
        target.userId = user.id;
        // insertSummaries has given the summary its summaryId, which the target points to; the
        // same TargetData object is passed twice, giving the session the two target rows that the
        // apply-all case later updates.
        ArcheryWriter.insertTargets(context, new ArrayList<>(Arrays.asList(target, target)));
        ((Myapp) context).setting = summaries.get(0).copy(context);
        // The selected target is loaded back from the database so it carries the id insertTargets
        // stored.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putBoolean("bNewGame", true);
        bundle.putParcelable("SelectedTarget", ArcheryDao2.loadTargetsWithEnds(context, target.summaryId).get(0));
        Intent intent = new Intent(context, Activity_score2.class).putExtras(bundle);
        Activity_score2 activity = Robolectric.buildActivity(Activity_score2.class, intent).setup().get();
        // Idling after setup lets the screen finish what it posted while opening, before a menu
        // item is clicked.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Counts the target rows that match a raw SQL where clause, through a fresh helper closed
     * right after.
     */
    long countTargets(String where) {
        SQLiteDatabase db = new ArcheryDbHelper(context, "archery.db", null, 1).getReadableDatabase();
        long n = android.database.DatabaseUtils.queryNumEntries(db, "target", where);
        db.close();
        return n;
    }

    @Test
    public void scoreScreenPickerListsTheBowsAndArrowsAndSetsThemOnTargets() {
        BowData first = new BowData("First");
        BowDb.insert(context, first);
        BowData second = new BowData("Second");
        BowDb.insert(context, second);
        ArrowData arrow = new ArrowData();
        arrow.name = "Carbon";
        ArrowDb.insert(context, arrow);
        Activity_score2 activity = scoreScreen();

        shadowOf(activity).clickMenuItem(R.id.menu_bow_n_arrow);
        AlertDialog dialog = latest();
        Spinner bows = dialog.findViewById(R.id.spinner_bow);
        // The bow spinner holds one entry more than the stored bows; for example, with First and
        // Second as the only stored bows it would show 3 items.
        assertEquals(BowDb.query(context, "", "", "", "").size() + 1, bows.getCount());
        bows.setSelection(itemOf(bows, "Second"));
        ok(dialog);
        // Without apply-all only the selected target takes Second, so one of the two rows matches,
        // and tv_bow shows the name.
        assertEquals(1, countTargets("bow_id=" + second.rowId));
        assertEquals("Second", ((TextView) activity.findViewById(R.id.tv_bow)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_bow_n_arrow);
        dialog = latest();
        bows = dialog.findViewById(R.id.spinner_bow);
        // Reopening the dialog preselects the bow now set on the selected target.
        assertEquals(itemOf(bows, "Second"), bows.getSelectedItemPosition());
        bows.setSelection(itemOf(bows, "First"));
        Spinner arrows = dialog.findViewById(R.id.spinner_arrow);
        arrows.setSelection(itemOf(arrows, "Carbon"));
        ((CheckBox) dialog.findViewById(R.id.cb_apply_all)).setChecked(true);
        // With cb_apply_all checked, OK writes First and Carbon on both targets of the session, so
        // two rows match both ids.
        ok(dialog);
        assertEquals(2, countTargets("bow_id=" + first.rowId + " and arrow_id=" + arrow.rowId));
        assertEquals("Carbon", ((TextView) activity.findViewById(R.id.tv_arrow)).getText().toString());
    }
}
