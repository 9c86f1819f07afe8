package com.norritec.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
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
    Context context = RuntimeEnvironment.getApplication();
    Activity hub;
    UserTeamData alice, bob;

    static final int X = -10; // an X worth 10, as the keypads store it

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get(); // its start migrates the database
        ShadowLooper.idleMainLooper();
        alice = archer("Alice");
        bob = archer("Bob");
    }

    UserTeamData archer(String name) {
        UserTeamData u = new UserTeamData();
        u.name = name;
        u.order = ProfileStore.getAllProfiles(context).get(0).profileId;
        UserTable.insertUser(context, u);
        return u;
    }

    /** A finished session of one archer, saved as the score screens save one. */
    void session(UserTeamData user, long startMillis, int[]... ends) {
        SummaryData summary = new SummaryData(context);
        summary.startMillis = startMillis;
        ArcheryWriter.insertSummaries(context, new ArrayList<>(Arrays.asList(summary)), new ArrayList<>(Arrays.asList(user)));
        TargetData target = new TargetData();
        target.id = summary.scoringRule;
        target.lastModified = user.id;
        ArcheryWriter.insertTargets(context, new ArrayList<>(Arrays.asList(target)));
        for (int[] shots : ends) {
            endScoreData end = new endScoreData();
            System.arraycopy(shots, 0, end.shots, 0, shots.length);
            end.rankOrder = target.currentEnd;
            ArcheryWriter.insertEnd(context, summary.scoringRule, target.currentEnd, end, user.id);
            target.ends.add(end);
        }
        target.recalculateTotals();
        ArcheryDao2.updateTargetStats(context, target);
        summary.calculateFromTargets(ArcheryDao2.loadTargetsWithEnds(context, summary.scoringRule));
        ArcheryDao2.updateSummaryStats(context, summary);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void statisticsShowAnArchersTotalsAndARowRanksTheArchersByIt() {
        long now = System.currentTimeMillis();
        session(alice, now, new int[]{10, 10, 9, X, 8, 0});   // 47 of 6 arrows
        session(bob, now, new int[]{9, 9, 9, 9, 9, 9});       // 54 of 6 arrows

        hub.findViewById(R.id.btn_statistic).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        Activity_stat stat = Robolectric.buildActivity(Activity_stat.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        ListView lv = stat.findViewById(R.id.lv);
        assertEquals(7, lv.getCount());
        assertEquals("5 (83.3%)", text(row(lv, 0), R.id.tv_data));   // hits of Alice, the first archer
        assertEquals("1 (16.7%)", text(row(lv, 1), R.id.tv_data));   // Xs
        assertEquals("3 (50.0%)", text(row(lv, 2), R.id.tv_data));   // 10s, the X included
        assertEquals("47", text(row(lv, 5), R.id.tv_data));
        assertEquals("7.8", text(row(lv, 6), R.id.tv_data));

        shadowOf(lv).performItemClick(6);
        Intent ranking = shadowOf(stat).getNextStartedActivity();
        assertEquals(6, ranking.getIntExtra("Item_index", -1));
        Activity_stat_across_user across = Robolectric.buildActivity(Activity_stat_across_user.class, ranking).setup().get();
        assertEquals(context.getString(R.string.AVERAGE_SCORE), across.getTitle().toString());
        ListView ranks = across.findViewById(R.id.lv);
        assertEquals("Bob", text(row(ranks, 0), R.id.tv_user));
        assertEquals("9.0", text(row(ranks, 0), R.id.tv_avg));
        assertEquals("Alice", text(row(ranks, 1), R.id.tv_user));
    }

    @Test
    public void rankingSortsByTheTappedRowNotByTheNameOrder() {
        session(alice, System.currentTimeMillis(), new int[]{X, X, X, 9, 8, 7});
        session(bob, System.currentTimeMillis(), new int[]{10, 9, 9, 9, 9, 9});

        String[] byRow = new String[7];
        for (int k = 0; k < 7; k++) {
            Intent i = new Intent(context, Activity_stat_across_user.class).putExtra("Item_index", k);
            ListView ranks = Robolectric.buildActivity(Activity_stat_across_user.class, i).setup().get().findViewById(R.id.lv);
            byRow[k] = text(row(ranks, 0), R.id.tv_user);
        }
        // hits equal (both first), Xs Alice, 10s Alice, 9s Bob, arrows equal, score Bob, average Bob
        assertEquals(Arrays.asList("Alice", "Alice", "Alice", "Bob", "Alice", "Bob", "Bob"), Arrays.asList(byRow));
    }

    @Test
    public void monthBarChartShowsTheShareOfEachScoreOfTheArchersOwnArrows() {
        long now = System.currentTimeMillis();
        session(alice, now, new int[]{10, 10, 9, X, 8, 0});
        session(bob, now, new int[]{9, 9, 9, 9, 9, 9});

        Intent i = new Intent(context, Activity_history_stat_barchart.class).putExtra("user_id", alice.id);
        Activity_history_stat_barchart screen = Robolectric.buildActivity(Activity_history_stat_barchart.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("7.8", ((TextView) screen.findViewById(R.id.tv_average)).getText().toString());

        BarChart chart = screen.findViewById(R.id.barchart);
        chart.layout(0, 0, 600, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int n = drawn.getRectPaintHistoryCount();
        float[] heights = new float[12];   // the last 12 rectangles are the bars M, 1..10, X
        for (int k = 0; k < 12; k++) {
            ShadowCanvas.RectPaintHistoryEvent bar = drawn.getDrawnRect(n - 12 + k);
            heights[k] = bar.bottom - bar.top;
        }
        // M, 8, 9 and X are one sixth each, 10 two sixths; the other scores none
        assertEquals(0f, heights[5], 0.5f);
        assertEquals(heights[0], heights[8], 0.5f);
        assertEquals(heights[0], heights[9], 0.5f);
        assertEquals(heights[0], heights[11], 0.5f);
        assertEquals(2 * heights[0], heights[10], 1f);
        assertTrue(heights[0] > 0);
        // 10 is a third of her arrows, so the axis runs to 50 (not to 25, as over both archers' arrows)
        ArrayList<String> texts = new ArrayList<>();
        for (int k = 0; k < drawn.getTextHistoryCount(); k++) texts.add(drawn.getDrawnTextEvent(k).text);
        assertTrue(texts.toString(), texts.contains("50") && texts.contains("30"));
    }

    @Test
    public void leaderboardRanksTheMonthsAveragesAndStepsToThePreviousMonth() {
        session(alice, System.currentTimeMillis(), new int[]{10, 10, 9, X, 8, 0});
        session(bob, System.currentTimeMillis(), new int[]{9, 9, 9, 9, 9, 9});

        hub.findViewById(R.id.btn_leaderboard).performClick();
        Activity_leaderboard board = Robolectric.buildActivity(Activity_leaderboard.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView lv = board.findViewById(R.id.lv);
        assertEquals(2, lv.getCount());
        assertEquals("#1", text(row(lv, 0), R.id.tv_rank));
        assertEquals("Bob", text(row(lv, 0), R.id.tv_user));
        assertEquals("9.0", text(row(lv, 0), R.id.tv_avg));
        assertEquals("7.8", text(row(lv, 1), R.id.tv_avg));

        board.findViewById(R.id.ibtn_prev).performClick();
        assertEquals(0, lv.getAdapter().getCount());
        board.findViewById(R.id.ibtn_next).performClick();
        assertEquals(2, lv.getAdapter().getCount());
    }
}
