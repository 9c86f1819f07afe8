/*
 * Robolectric tests that open the main hub activity to run the database migration, then write
 * rounds, targets and ends through the data classes and read them back through the calls the
 * screens use. Every test that touches the database calls start first. The helpers newRound and
 * shoot build a round and enter ends the way the screens do, and the assertions trace the totals
 * those writes produce. One test seeds a version-1 database before start to check the upgrade path
 * and its thanks dialog.
 */
package app.archery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.SessionSummaryData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import app.archery.tools.SampleDataInserter;
import app.archery.tools.ScoreExporter;
import app.device.AppPrefs;
import app.stats.ScoreSheet;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Robolectric gives each test a fresh application, so the database starts empty unless a test
     * seeds it.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** Opens the hub, whose start runs the migration on its worker thread, and waits until it is done. */
    void start() {
        // setup drives the activity through create, start and resume. The latest dialog right
        // afterwards is taken to be the migration's progress dialog.
        Robolectric.buildActivity(Activity_main_level2.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until that dialog is dismissed, failing after 300000 ms, which is five minutes.
        MainLooper.waitFor("migration did not finish", 300000, () -> !progress.isShowing());
    }

    String schema() {
        StringBuilder sb = new StringBuilder();
        // Joins every table name with its column list into one string, so two snapshots can be
        // compared to detect any schema change.
        for (String t : ArcheryDbTools.getTableNames(context, "archery.db")) {
            sb.append(t).append(ArcheryDbTools.getColumnNames(context, t)).append(';');
        }
        return sb.toString();
    }

    String rowCounts() {
        StringBuilder sb = new StringBuilder();
        // Counts rows with a positive id in each main table. Comparing two snapshots shows whether
        // a second start added or removed rows.
        for (String t : new String[]{"build", "profile", "user", "bow", "targetsheet", "summary", "target", "score"}) {
            sb.append(t).append('=').append(ArcheryDbTools.countRows(context, "archery.db", t, "id>0")).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void freshInstallReachesTheNewestVersionAndASecondStartChangesNothing() {
        start();
        // The newest build row must record that the migration reached DbMigrator.DB_VERSION_18.
        assertEquals(DbMigrator.DB_VERSION_18, BuildDb.getLatest(context).buildNum);
        // the default profile (made at v6) and the first archer, listed through the profile join
        assertEquals(1, ProfileStore.getAllProfiles(context).size());
        assertEquals(context.getString(R.string.default_profile), ProfileStore.getAllProfiles(context).get(0).profileName);
        ArrayList<UserTeamData> users = UserTable.listUsers(context, "", false);
        assertEquals(1, users.size());
        assertEquals("archer1", users.get(0).name);
        // A fresh install seeds 5 bows and 10 target sheets, and the score table gains an S12
        // column.
        assertEquals(5, BowDb.query(context, "", "", "", "").size());
        assertEquals(10, TargetSheetDb.query(context, "", "", "", "").size());
        assertTrue(ArcheryDbTools.getColumnNames(context, "score").contains("S12"));
        assertTrue(ArcheryDao.checkDatabaseSchema(context, "archery.db"));

        // nothing was brought up from an older version, so no thanks
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        String schema = schema();
        String counts = rowCounts();
        // Clearing the recorded dialogs makes the check below see only the second start's dialogs.
        ShadowAlertDialog.reset();
        start();
        // Identical schema and row counts show that starting on an already current database
        // changes nothing.
        assertEquals(schema, schema());
        assertEquals(counts, rowCounts());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void anOlderDatabaseIsBroughtUpWithItsRoundAndThanksUntilToldNotTo() {
        // a round as the first version stored it: the summary and its ends, no target rows
        ArcheryDao.createTables(context);
        // Opening the helper at version 1 marks the file as that version, so start has every later
        // step to run.
        ArcheryDbHelper helper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A round of 2 ends of 6 arrows, 12 in all, scoring 93, at distance 70 on face size 122,
        // with location -1.
        db.execSQL("insert into summary (STARTTIME_MS, STARTTIME, SCORE, ENDS, ARROW, FACESIZE, DISTANCE, ACTIVITY_TYPE, BOW_TYPE, DISTANCE_UNIT, TOTAL_ARROW, LOCATION_ID)"
                + " values (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{1.7e12, "20231114221320", 93, 2, 6, 122.0, 70.0, 1, 0, 0, 12, -1});
        // -10 records an X and scores as 10, so the ends total 10+10+9+9+8+0=46 and
        // 10+10+9+7+6+5=47, giving 93.
        db.execSQL("insert into score (SUMMARY_ID, ENDS, S1, S2, S3, S4, S5, S6) values (1, 1, 10, -10, 9, 9, 8, 0)");
        db.execSQL("insert into score (SUMMARY_ID, ENDS, S1, S2, S3, S4, S5, S6) values (1, 2, 10, 10, 9, 7, 6, 5)");
        db.close();
        helper.close();

        start();
        assertEquals(DbMigrator.DB_VERSION_18, BuildDb.getLatest(context).buildNum);
        // Migration must build one target row from the summary's distance and attach both ends to
        // it.
        ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(context, 1);
        assertEquals(1, targets.size());
        assertEquals(2, targets.get(0).ends.size());
        assertEquals(70.0, targets.get(0).distance, 0);
        assertEquals(93, targets.get(0).totalScore);
        SummaryData r = ArcheryDao.getSummary(context, 1);
        assertEquals(93, r.totalScore);
        assertEquals(4, r.goldTotal);     // 10s, the X included
        assertEquals(1, r.xTotal);   // Xs
        assertEquals(3, r.nineTotal);     // 9s
        assertEquals(1, r.seriesAchievement); // best X count in one end
        assertEquals(1, UserTable.listUsers(context, "", false).size());
        // The migrated summary is assigned to the single archer the migration creates.
        assertEquals(r.userTeam.id, UserTable.listUsers(context, "", false).get(0).id);

        // After an older database is upgraded, the latest dialog is the thanks message rather than
        // the progress dialog.
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals(context.getString(R.string.MIGRATION_THANKS), ((TextView) thanks.findViewById(R.id.tv_msg)).getText().toString());
        ((CheckBox) thanks.findViewById(R.id.cb_notshow)).setChecked(true);
        // Checking the box before pressing OK must persist the don't-show-again preference.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppPrefs.isDontShowAgain(context));
    }

    /** A new round for the first archer as the profile screens start it (SummaryBuildTask). */
    SummaryData newRound(double... distances) {
        // Uses the first archer, the only one a fresh migration leaves.
        UserTeamData user = UserTable.listUsers(context, "", false).get(0);
        SummaryData s = new SummaryData(context);
        s.faceSize = 122;
        ArrayList<SummaryData> summaries = new ArrayList<>();
        summaries.add(s);
        ArrayList<UserTeamData> users = new ArrayList<>();
        users.add(user);
        // The target rows below rely on the summaryId this insert gives s.
        ArcheryWriter.insertSummaries(context, summaries, users);
        s.userTeam = user;

        ArrayList<ProfileTargetData> pts = new ArrayList<>();
        for (double d : distances) {
            ProfileTargetData p = new ProfileTargetData();
            p.distance = d;
            pts.add(p);
        }
        // One target per distance, each linked to the round, the archer and the location before
        // insertion.
        ArrayList<TargetData> targets = ProfileTargetData.toTargetDataList(pts);
        for (TargetData t : targets) {
            t.summaryId = s.summaryId;
            t.userId = user.id;
            t.locationId = s.locationId;
        }
        ArcheryWriter.insertTargets(context, targets);
        return s;
    }

    /** One end entered on the score screen (Activity_score2.addEnd, then saveSummary). */
    endScoreData shoot(SummaryData s, int targetIdx, int... shots) {
        TargetData target = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId).get(targetIdx);
        endScoreData end = new endScoreData();
        // Slots past the given shots keep endScoreData's defaults.
        System.arraycopy(shots, 0, end.shots, 0, shots.length);
        end.rankOrder = target.targetId;
        ArcheryWriter.insertEnd(context, s.summaryId, target.targetId, end, s.userTeam.id);
        target.ends.add(end);
        // Order matters. The end is stored, the target's stats are recalculated and saved, and
        // then the summary is recomputed from the targets reloaded from the database, so it
        // includes the new end.
        target.recalculate();
        ArcheryDao2.updateTargetStats(context, target);
        ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
        s.calculateFromTargets(targets);
        ArcheryDao2.updateSummaryStats(context, s);
        return end;
    }

    @Test
    public void aRoundWithTargetsAndEndsReadsBackUnderTheScreensFields() {
        start();
        SummaryData s = newRound(70, 50);
        // Shoots target index 1, the distance-50 one, leaving the distance-70 target without ends.
        endScoreData end = shoot(s, 1, 10, -10, 9, 8, 0, 7);

        ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
        assertEquals(2, targets.size());
        TargetData t = targets.get(1);
        assertEquals(s.summaryId, t.summaryId);
        assertEquals(70.0, targets.get(0).distance, 0);
        assertEquals(50.0, t.distance, 0);
        assertEquals(s.userTeam.id, t.team.id);
        assertEquals(0, targets.get(0).ends.size());
        assertEquals(1, t.ends.size());
        endScoreData e = t.ends.get(0);
        assertEquals(end.endIndex, e.endIndex);
        assertEquals(t.targetId, e.rankOrder);
        // The seventh slot was never set, so it holds the -1 default.
        assertEquals("10 -10 9 8 0 7 -1", e.shots[0] + " " + e.shots[1] + " " + e.shots[2] + " " + e.shots[3] + " " + e.shots[4] + " " + e.shots[5] + " " + e.shots[6]);
        // 10+10+9+8+0+7 = 44 over 6 arrows. The 0 is the only miss, so there are 5 hits, and the
        // golds are the 10 and the X.
        assertEquals(44, t.totalScore);
        assertEquals(6, t.arrowCount);

        SummaryData r = ArcheryDao.getSummary(context, s.summaryId);
        assertEquals(s.summaryId, r.summaryId);
        assertEquals(122.0, r.faceSize, 0);
        assertEquals(44, r.totalScore);
        assertEquals(6, r.arrowTotal);
        assertEquals(2, r.goldTotal);        // 10s
        assertEquals(5, r.hitTotal);   // hits
        assertEquals(1, r.xTotal);      // Xs
        assertEquals(1, r.nineTotal);        // 9s
        assertEquals(s.userTeam.id, r.userTeam.id);
    }

    @Test
    public void theArchersScoreSheetSumsTheEndsOfAllTheirTargets() {
        start();
        SummaryData s = newRound(70, 50);
        // Across both rounds, 37 (10+10+9+0+5+3) plus 36 (X+9+9+8) plus 11 (10+1) makes 84 over 12
        // arrows. The tens are 10, 10, X and 10, and only the single 0 misses, giving 11 hits.
        shoot(s, 0, 10, 10, 9, 0, 5, 3);
        shoot(s, 1, -10, 9, 9, 8);
        SummaryData s2 = newRound(30);
        shoot(s2, 0, 10, 1);

        ScoreSheet sheet = ArcheryDao.queryTotalStats(context, s.userTeam.id);
        assertEquals(12, sheet.arrows);
        assertEquals(84, sheet.score);
        assertEquals(4, sheet.tens);
        assertEquals(11, sheet.hits);
        assertEquals(1, sheet.xs);
        assertEquals(3, sheet.nines);
        // Row 6 is expected to show 84/12 = 7.0.
        assertEquals("7.0", sheet.getRowText(6));
    }

    @Test
    public void theMigrationsBatchWritesReachEachTargetsOwnRow() {
        start();
        // The first round's target takes earlier ids, so the second round's target ids differ from
        // their list positions, and a write keyed by position would miss them.
        newRound(30);
        SummaryData s = newRound(70, 50);
        ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).nines = 4 + i;
            targets.get(i).bow.rowId = 2 + i;
        }
        // Both batch writes must update each target by its own id: nines 4 and 5, bow ids 2 and 3.
        TargetTable.saveNines(context, targets);
        TargetTable.saveBowIds(context, targets);
        targets = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
        assertEquals(4, targets.get(0).nines);
        assertEquals(5, targets.get(1).nines);
        assertEquals(2, targets.get(0).bow.rowId);
        assertEquals(3, targets.get(1).bow.rowId);
    }

    @Test
    public void sessionTotalsHonourAFilterThatHasItsOwnWhere() {
        start();
        SummaryData s = newRound(70);
        shoot(s, 0, 10, 9, 8);
        // The filter carries its own where clause, and the totals must still come out as 10+9+8 =
        // 27 over 3 arrows.
        SessionSummaryData totals = SessionSummaryDao.getSummaryTotals(context, " where summary.USER_ID=" + s.userTeam.id, "", "", "");
        assertEquals(27, totals.totalScore);
        assertEquals(3, totals.arrowCount);
    }

    @Test
    public void scoresExportToAUtf16FileWithTheirRows() throws Exception {
        start();
        SummaryData s = newRound(70);
        shoot(s, 0, 10, 9, 8);
        // Marking external storage as mounted lets isSdCardReady pass in the test environment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(ScoreExporter.isSdCardReady());
        File f = new File(context.getFilesDir(), "scores.txt");
        ArrayList<ScoreSheet> sheets = new ArrayList<>();
        sheets.add(ArcheryDao.queryTotalStats(context, s.userTeam.id));
        // A return of 0 is taken as success.
        assertEquals(0, ScoreExporter.exportScores(context, f.getAbsolutePath(), UserTable.listUsers(context, "", false), sheets));
        byte[] bytes = Files.readAllBytes(f.toPath());
        // FF FE is the UTF-16 little-endian byte order mark, so the rest decodes as UTF-16LE. The
        // round's total of 27 appears after a tab.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xFE, bytes[1]);
        String text = new String(bytes, 2, bytes.length - 2, "UTF-16LE");
        assertTrue(text, text.contains("archer1"));
        assertTrue(text, text.contains("\t27"));
    }

    @Test
    public void theSessionDateButtonShowsTheDay() {
        // Needs no database, so start is not called.
        SummaryData s = new SummaryData(context);
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 9, 10, 0, 0);
        s.startMillis = c.getTimeInMillis();
        String text = s.getDateText(context);
        // The day 9 must appear in whatever format the locale gives, and the text must equal
        // getStartDateText.
        assertTrue(text, text.contains("9"));
        assertEquals(s.getStartDateText(context), text);
    }

    @Test
    public void sampleDataIsReadableByTheScreensDaoCalls() {
        start();
        final AtomicBoolean done = new AtomicBoolean();
        // Any message posted to this main-looper handler marks the insert as done.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                done.set(true);
            }
        };
        // The 5 matches the five summaries checked below.
        new SampleDataInserter(context, h, 5).execute("");
        MainLooper.waitFor("sample data not inserted", 300000, done::get);

        ArrayList<SummaryData> list = SummaryDao.getSummaries(context, "", "", "", "");
        assertEquals(5, list.size());
        int arrows = 0;
        int score = 0;
        for (SummaryData s : list) {
            ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
            assertFalse(targets.isEmpty());
            int sum = 0;
            for (TargetData t : targets) {
                assertFalse(t.ends.isEmpty());
                // Sample targets use only the distances 60, 70 and 90, and each stored total must
                // equal the sum of its ends.
                assertTrue("shooting distance " + t.distance, t.distance == 60 || t.distance == 70 || t.distance == 90);
                assertEquals(t.sumScores(), t.totalScore);
                sum += t.totalScore;
                arrows += t.arrowCount;
            }
            // Each summary's total must equal its targets' totals, and the archer's sheet must add
            // up the scores and arrows of all sessions.
            assertEquals(sum, s.totalScore);
            score += sum;
        }
        ScoreSheet sheet = ArcheryDao.queryTotalStats(context, UserTable.listUsers(context, "", false).get(0).id);
        assertEquals(score, sheet.score);
        assertEquals(arrows, sheet.arrows);
        assertNotNull(sheet.getRowText(6));
    }
}
