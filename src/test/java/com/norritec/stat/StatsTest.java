/*
 * Robolectric tests that drive the app's statistics screens end to end. Each test saves finished
 * sessions for two archers straight through the data layer, then opens a screen from the hub's
 * buttons or from an intent it builds, and checks list rows, text drawn on a canvas, or exported
 * files. setUp clears FileProvider's root cache, runs AsyncTasks inline and starts the main hub
 * before any archer is inserted, because archer() reads a profile that exists only once the hub's
 * start has migrated the database. The row and text helpers build each list row straight from its
 * adapter, so no layout pass is needed.
 */
package com.norritec.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import com.norritec.Activity.compare.Activity_compare;
import com.norritec.Activity.compare.Activity_filter_ex;
import com.norritec.Activity.history_cursor.Activity_history_Ex;
import com.norritec.Activity_calendar.Activity_calendar;
import com.norritec.Activity_calendar.CalendarData;
import com.norritec.archery.Myapp;
import com.norritec.chart2.Activity_chart2;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;
import org.robolectric.android.controller.ActivityController;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import app.device.DateUtil;
import android.widget.TextView;

import com.norritec.Activity.history.Activity_history_stat_barchart;
import com.norritec.Activity_leaderboard.Activity_leaderboard;
import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;
import com.norritec.chart.BarChart;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.stat_ex.Activity_stat_across_user;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * The application context of the current test; each test gets a fresh one, along with its own
     * database and files folder.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The started main screen; tests click its buttons and read the activity it launched from its
     * shadow.
     */
    Activity hub;
    /**
     * Alice is inserted before Bob in setUp, and several assertions rely on that order, such as
     * Alice being the archer the statistics screen shows first.
     */
    UserTeamData alice, bob;

    /**
     * Sessions put this value into shot arrays, and the expected numbers count it both as an X and
     * as a 10: 10, 10, 9, X, 8, 0 totals 10+10+9+10+8+0 = 47.
     */
    static final int X = -10; // an X worth 10, as the keypads store it

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the paths of the first test's data folder in a static cache
        testsupport.FileProviderRoots.forget();
        // Background work of every AsyncTask runs on the calling thread, so the data a screen
        // loads is ready before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get(); // its start migrates the database
        // Runs whatever the hub posted to the main looper while starting, so each test begins with
        // a settled hub.
        ShadowLooper.idleMainLooper();
        alice = archer("Alice");
        bob = archer("Bob");
    }

    UserTeamData archer(String name) {
        UserTeamData u = new UserTeamData();
        u.name = name;
        // Takes the first stored profile, so at least one must exist after the hub's migration, or
        // get(0) throws.
        u.order = ProfileStore.getAllProfiles(context).get(0).profileId;
        // Later code reads u.id (target.userId, the user_id extras), so the insert is expected to
        // fill it in.
        UserTable.insertUser(context, u);
        return u;
    }

    /** A finished session of one archer, saved as the score screens save one. */
    void session(UserTeamData user, long startMillis, int[]... ends) {
        SummaryData summary = new SummaryData(context);
        summary.startMillis = startMillis;
        // The summary is inserted first because the target below needs its summaryId.
        ArcheryWriter.insertSummaries(context, new ArrayList<>(Arrays.asList(summary)), new ArrayList<>(Arrays.asList(user)));
        TargetData target = new TargetData();
        target.summaryId = summary.summaryId;
        target.userId = user.id;
        ArcheryWriter.insertTargets(context, new ArrayList<>(Arrays.asList(target)));
        for (int[] shots : ends) {
            endScoreData end = new endScoreData();
            // Only the given shots are copied; the remaining slots of end.shots keep their
            // defaults, and an array longer than end.shots throws.
            System.arraycopy(shots, 0, end.shots, 0, shots.length);
            end.rankOrder = target.targetId;
            ArcheryWriter.insertEnd(context, summary.summaryId, target.targetId, end, user.id);
            // The end is also kept on the in-memory target, so that recalculateTotals sees every
            // end just inserted.
            target.ends.add(end);
        }
        // Target totals are computed only after all ends are in, and the summary is then
        // recalculated from targets reloaded from the database, so it reflects what was actually
        // stored.
        target.recalculateTotals();
        ArcheryDao2.updateTargetStats(context, target);
        summary.calculateFromTargets(ArcheryDao2.loadTargetsWithEnds(context, summary.summaryId));
        ArcheryDao2.updateSummaryStats(context, summary);
    }

    static String text(View row, int id) {
        // Throws if the id is missing or does not name a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int position) {
        // Passing no convertView builds a new row view each call, independent of what the list has
        // laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void statisticsShowAnArchersTotalsAndARowRanksTheArchersByIt() {
        long now = System.currentTimeMillis();
        session(alice, now, new int[]{10, 10, 9, X, 8, 0});   // 47 of 6 arrows
        session(bob, now, new int[]{9, 9, 9, 9, 9, 9});       // 54 of 6 arrows

        // The click starts the statistics screen; its intent is taken from the hub's shadow and
        // used to build it.
        hub.findViewById(R.id.btn_statistic).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        Activity_stat stat = Robolectric.buildActivity(Activity_stat.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        ListView lv = stat.findViewById(R.id.lv);
        // Seven rows, in this order: hits, Xs, 10s, 9s, arrows, score and average.
        assertEquals(7, lv.getCount());
        // Only the 0 is a miss, so 5 of 6 arrows hit: 5 / 6 = 83.3%.
        assertEquals("5 (83.3%)", text(row(lv, 0), R.id.tv_data));   // hits of Alice, the first archer
        assertEquals("1 (16.7%)", text(row(lv, 1), R.id.tv_data));   // Xs
        // 10, 10 and X make 3 of 6 arrows: 50.0%.
        assertEquals("3 (50.0%)", text(row(lv, 2), R.id.tv_data));   // 10s, the X included
        assertEquals("47", text(row(lv, 5), R.id.tv_data));
        // 47 points over 6 arrows is 7.83, shown with one decimal.
        assertEquals("7.8", text(row(lv, 6), R.id.tv_data));

        // Tapping the average row starts the ranking screen with that row's index as Item_index.
        shadowOf(lv).performItemClick(6);
        Intent ranking = shadowOf(stat).getNextStartedActivity();
        assertEquals(6, ranking.getIntExtra("Item_index", -1));
        Activity_stat_across_user across = Robolectric.buildActivity(Activity_stat_across_user.class, ranking).setup().get();
        assertEquals(context.getString(R.string.AVERAGE_SCORE), across.getTitle().toString());
        ListView ranks = across.findViewById(R.id.lv);
        // Bob's 9.0 beats Alice's 7.8, so he leads the ranking.
        assertEquals("Bob", text(row(ranks, 0), R.id.tv_user));
        assertEquals("9.0", text(row(ranks, 0), R.id.tv_avg));
        assertEquals("Alice", text(row(ranks, 1), R.id.tv_user));
    }

    @Test
    public void statisticsExportWritesOneColumnPerArcherAndSharesTheFile() throws Exception {
        session(alice, System.currentTimeMillis(), new int[]{10, 10, 9, X, 8, 0});
        session(bob, System.currentTimeMillis(), new int[]{9, 9, 9, 9, 9, 9});
        // Storage is reported as mounted before the screen is built, so the export goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_stat stat = Robolectric.buildActivity(Activity_stat.class).setup().get();

        // The export menu opens a file picker, asking for csv files and giving a default folder.
        shadowOf(stat).clickMenuItem(R.id.menu_export);
        Intent picker = shadowOf(stat).getNextStartedActivity();
        assertEquals("csv", picker.getStringExtra("FILTER"));
        File csv = new File(picker.getStringExtra("DEF_FILE_OR_PATH"), "stats.csv");
        // Returning a FILENAME inside the picker's folder makes the screen write the file there.
        shadowOf(stat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("FILENAME", csv.getPath()));

        // The file is decoded as UTF-16; its header begins with a tab, and every value, the last
        // included, is followed by a tab before CRLF.
        String written = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_16);
        assertTrue(written, written.startsWith("\tAlice\tBob\t\r\n"));
        assertTrue(written, written.contains(context.getString(R.string.TOTAL_SCORE) + "\t47\t54\t\r\n"));
        assertTrue(written, written.contains(context.getString(R.string.AVERAGE_SCORE) + "\t7.8\t9.0\t\r\n"));
        // Once written, the file is offered for sharing through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(stat).getNextStartedActivity().getAction());
    }

    @Test
    public void rankingSortsByTheTappedRowNotByTheNameOrder() {
        // Alice scores 3 Xs, so 3 Xs and 3 10s, one 9 and 54 points; Bob scores one 10, five 9s
        // and 55 points. Both have 6 hits and 6 arrows.
        session(alice, System.currentTimeMillis(), new int[]{X, X, X, 9, 8, 7});
        session(bob, System.currentTimeMillis(), new int[]{10, 9, 9, 9, 9, 9});

        String[] byRow = new String[7];
        // Each row index gets a ranking screen of its own, built directly from an intent, and the
        // top name is recorded.
        for (int k = 0; k < 7; k++) {
            Intent i = new Intent(context, Activity_stat_across_user.class).putExtra("Item_index", k);
            ListView ranks = Robolectric.buildActivity(Activity_stat_across_user.class, i).setup().get().findViewById(R.id.lv);
            byRow[k] = text(row(ranks, 0), R.id.tv_user);
        }
        // hits equal (both first), Xs Alice, 10s Alice, 9s Bob, arrows equal, score Bob, average Bob
        assertEquals(Arrays.asList("Alice", "Alice", "Alice", "Bob", "Alice", "Bob", "Bob"), Arrays.asList(byRow));
    }

    @Test
    public void monthBarChartShowsTheShareOfEachScoreOfTheArchersOwnArrows() throws Exception {
        long now = System.currentTimeMillis();
        session(alice, now, new int[]{10, 10, 9, X, 8, 0});
        session(bob, now, new int[]{9, 9, 9, 9, 9, 9});

        Activity_stat stat = Robolectric.buildActivity(Activity_stat.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(stat).clickMenuItem(R.id.menu_barchart);   // for the archer shown, Alice
        Intent i = shadowOf(stat).getNextStartedActivity();
        // The intent carries the id of the archer being shown.
        assertEquals(alice.id, i.getLongExtra("user_id", -1));
        Activity_history_stat_barchart screen = Robolectric.buildActivity(Activity_history_stat_barchart.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("7.8", ((TextView) screen.findViewById(R.id.tv_average)).getText().toString());

        BarChart chart = screen.findViewById(R.id.barchart);
        // Giving the chart a 600 by 400 box makes its bars get real pixel heights.
        chart.layout(0, 0, 600, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int n = drawn.getRectPaintHistoryCount();
        float[] heights = new float[12];   // the last 12 rectangles are the bars M, 1..10, X
        for (int k = 0; k < 12; k++) {
            // Index n - 12 + k walks the last twelve rectangles in draw order, so heights[k] is
            // score k, heights[0] is the miss and heights[11] the X.
            ShadowCanvas.RectPaintHistoryEvent bar = drawn.getDrawnRect(n - 12 + k);
            heights[k] = bar.bottom - bar.top;
        }
        // M, 8, 9 and X are one sixth each, 10 two sixths; the other scores none
        assertEquals(0f, heights[5], 0.5f);
        assertEquals(heights[0], heights[8], 0.5f);
        assertEquals(heights[0], heights[9], 0.5f);
        assertEquals(heights[0], heights[11], 0.5f);
        // The wider tolerance allows for rounding in a bar twice as tall.
        assertEquals(2 * heights[0], heights[10], 1f);
        assertTrue(heights[0] > 0);
        // 10 is a third of her arrows, so the axis runs to 50 (not to 25, as over both archers' arrows)
        ArrayList<String> texts = new ArrayList<>();
        for (int k = 0; k < drawn.getTextHistoryCount(); k++) texts.add(drawn.getDrawnTextEvent(k).text);
        // Two of six arrows, 33.3%, makes 50 the axis top, with 30 among the grid labels.
        assertTrue(texts.toString(), texts.contains("50") && texts.contains("30"));
        // zero grid lines stand for 2 before the auto range is computed, so the draw ends
        chart.enableAutoMax();
        chart.setGridLines(0);
        // The draw runs on a daemon thread so a draw that never ends cannot hang the run; join
        // waits at most ten seconds, and the test fails if the thread is still alive.
        Thread draw = new Thread(() -> chart.draw(canvas));
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertTrue(!draw.isAlive());
    }

    @Test
    public void leaderboardRanksTheMonthsAveragesAndStepsToThePreviousMonth() {
        session(alice, System.currentTimeMillis(), new int[]{10, 10, 9, X, 8, 0});
        session(bob, System.currentTimeMillis(), new int[]{9, 9, 9, 9, 9, 9});

        hub.findViewById(R.id.btn_leaderboard).performClick();
        Activity_leaderboard board = Robolectric.buildActivity(Activity_leaderboard.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView lv = board.findViewById(R.id.lv);
        // Both archers shot this month, so there are two rows.
        assertEquals(2, lv.getCount());
        assertEquals("#1", text(row(lv, 0), R.id.tv_rank));
        assertEquals("Bob", text(row(lv, 0), R.id.tv_user));
        assertEquals("9.0", text(row(lv, 0), R.id.tv_avg));
        assertEquals("7.8", text(row(lv, 1), R.id.tv_avg));

        board.findViewById(R.id.ibtn_prev).performClick();
        // Every session was saved with the current time, so the previous month has no rows.
        assertEquals(0, lv.getAdapter().getCount());
        board.findViewById(R.id.ibtn_next).performClick();
        // The adapter is read again after each click, and next brings back the current month's two
        // rows.
        assertEquals(2, lv.getAdapter().getCount());
    }

    static ArrayList<String> drawnTexts(View view) {
        // Draws the view onto a bitmap-backed canvas and returns every string drawn, in draw
        // order, from the shadow canvas.
        view.layout(0, 0, 600, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        ArrayList<String> texts = new ArrayList<>();
        for (int k = 0; k < drawn.getTextHistoryCount(); k++) texts.add(drawn.getDrawnTextEvent(k).text);
        return texts;
    }

    static long time(int year, int month, int day) {
        // The month is 1-based here and converted to the calendar's 0-based month; time(2024, 1,
        // 10) is January 10, 2024 at 10:00 local time.
        return new GregorianCalendar(year, month - 1, day, 10, 0, 0).getTimeInMillis();
    }

    @Test
    public void xyChartFromTheHistoryDrawsTheArchersValuesPerEventAndPerMonth() {
        session(alice, time(2024, 1, 10), new int[]{10, 10, 10, 10, 10, 10});
        // Zeros still count as arrows: 32 points over 6 arrows is 5.3.
        session(alice, time(2024, 1, 20), new int[]{8, 8, 8, 8, 0, 0});
        session(alice, time(2024, 3, 5), new int[]{7, 7, 7, 7, 7, 7});
        // Bob's 1.0 must not appear, since the chart covers only Alice.
        session(bob, time(2024, 3, 5), new int[]{1, 1, 1, 1, 1, 1});

        Intent i = new Intent(context, Activity_history_Ex.class).putExtra("user_id", alice.id);
        Activity_history_Ex history = Robolectric.buildActivity(Activity_history_Ex.class, i).setup().get();
        // The click handler is called directly, with no view.
        history.OnBtnXY_Chart_Click(null);
        Activity_chart2 chart2 = Robolectric.buildActivity(Activity_chart2.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout container = chart2.findViewById(R.id.ll_chart);
        // The chart is the first child of the container, and its text is read by drawing it.
        ArrayList<String> texts = drawnTexts(container.getChildAt(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10.0", "5.3", "7.0", "2024-01-10", "2024-03-05")));
        assertTrue(texts.toString(), !texts.contains("1.0"));

        ((RadioButton) chart2.findViewById(R.id.radio_month)).setChecked(true);
        // Per month, January is 92 points over 12 arrows, 7.7, and March is 7.0.
        texts = drawnTexts(container.getChildAt(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("7.7", "7.0", DateUtil.formatYearMonth(2024, 1))));

        ((RadioButton) chart2.findViewById(R.id.radio_hit)).setChecked(true);
        texts = drawnTexts(container.getChildAt(0));
        // By hits, January is 10 of 12 arrows, 83.3, and March is 6 of 6, 100.0.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(context.getString(R.string.stats_hits_percent), "83.3", "100.0")));
    }

    /** Opens a compare filter, picks the archer at position pos and returns with Done. */
    void pickArcher(ActivityController<Activity_compare> compare, boolean second, int pos) {
        // second selects the right-hand filter, otherwise the left one.
        if (second) compare.get().Filter2_Click(null);
        else compare.get().Filter1_Click(null);
        Intent request = shadowOf(compare.get()).getNextStartedActivity();
        ActivityController<Activity_filter_ex> filter = Robolectric.buildActivity(Activity_filter_ex.class, request).setup();
        ((Spinner) filter.get().findViewById(R.id.spinner_user)).setSelection(pos);
        // Done sets the filter screen's result intent, which is handed back to the compare screen
        // below.
        filter.get().OnBtnDone_Click(null);
        // Pausing before delivering the result and resuming after matches a return from another
        // screen, so the compare screen's resume runs with the new filter in place.
        compare.pause();
        shadowOf(compare.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(filter.get()).getResultIntent());
        filter.destroy();
        compare.resume();
    }

    @Test
    public void compareShowsTwoArchersSideBySideKeepsBothFiltersAndExportsThem() throws Exception {
        session(alice, System.currentTimeMillis(), new int[]{10, 10, 9, X, 8, 0});
        session(bob, System.currentTimeMillis(), new int[]{9, 9, 9, 9, 9, 9});

        hub.findViewById(R.id.btn_comparison).performClick();
        Intent start = shadowOf(hub).getNextStartedActivity();
        ActivityController<Activity_compare> compare = Robolectric.buildActivity(Activity_compare.class, start).setup();
        // Position 0 goes to the first filter and position 1 to the second; the names asserted
        // below are Alice and Bob.
        pickArcher(compare, false, 0);
        pickArcher(compare, true, 1);

        Activity_compare screen = compare.get();
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.tv_archer1)).getText().toString());
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_archer2)).getText().toString());
        ListView lv = screen.findViewById(R.id.lv);
        // Row 5 is the total score, in the same row order as the statistics list.
        assertEquals(context.getString(R.string.TOTAL_SCORE), text(row(lv, 5), R.id.tv_item));
        assertEquals("47", text(row(lv, 5), R.id.tv_data1));
        assertEquals("54", text(row(lv, 5), R.id.tv_data2));

        // both filters are kept, each under its own keys
        Activity_compare again = Robolectric.buildActivity(Activity_compare.class, start).setup().get();
        assertEquals("Alice", ((TextView) again.findViewById(R.id.tv_archer1)).getText().toString());
        assertEquals("Bob", ((TextView) again.findViewById(R.id.tv_archer2)).getText().toString());

        screen.OnBtnExport_Click(null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker is the app's own file manager.
        assertEquals(fileManager_activity.class.getName(), picker.getComponent().getClassName());
        File csv = new File(picker.getStringExtra("DEF_FILE_OR_PATH"), "compare.csv");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("FILENAME", csv.getPath()));
        String written = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_16);
        // Unlike the statistics export, this header begins with the archer label and has no tab
        // before CRLF.
        assertTrue(written, written.startsWith(context.getString(R.string.ARCHER) + "\tAlice\tBob\r\n"));
        assertTrue(written, written.contains(context.getString(R.string.TOTAL_SCORE) + "\t47\t54\r\n"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void calendarShowsEachDaysAverageAndADayOpensThatDaysHistory() {
        session(alice, System.currentTimeMillis(), new int[]{10, 10, 9, X, 8, 0});
        session(bob, System.currentTimeMillis(), new int[]{9, 9, 9, 9, 9, 9});

        hub.findViewById(R.id.btn_calendar).performClick();
        Activity_calendar calendar = Robolectric.buildActivity(Activity_calendar.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        GridView gv = calendar.findViewById(R.id.gv);
        // 42 cells, six weeks of seven days.
        assertEquals(42, gv.getCount());
        // Stays -1 if no cell is today, and getView(-1) below would then fail.
        int today = -1;
        for (int k = 0; k < gv.getCount(); k++) {
            CalendarData day = (CalendarData) gv.getAdapter().getItem(k);
            if (day.isToday()) today = k;
            else assertEquals("", text(gv.getAdapter().getView(k, null, gv), R.id.tv_score));
        }
        // Today's cell shows Alice's average and total, 7.8 and 47, separated by CRLF.
        assertEquals("7.8\r\n47", text(gv.getAdapter().getView(today, null, gv), R.id.tv_score));

        // Tapping today opens that day's history for Alice and stores a history filter.
        shadowOf(gv).performItemClick(today);
        Intent history = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Activity_history_Ex.class.getName(), history.getComponent().getClassName());
        assertEquals(alice.id, history.getLongExtra("user_id", -1));
        assertTrue(((Myapp) context).historyFilter);
        // A new FilterSetting reads the stored settings, showing that the first filter was enabled
        // and saved.
        FilterSetting filter = new FilterSetting(context);
        assertTrue(filter.enabled[0]);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The day runs from 000000 to 235959, appended to a yyyyMMdd date.
        assertEquals(" where summary.starttime>='" + day + "000000' and summary.starttime<='" + day + "235959'  ", filter.buildWhereClause(context));
    }
}
