package com.norritec.Activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.norritec.archery.Myapp;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.filter.FilterSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryWriter;
import app.archery.data.UserTable;
import app.archery.tools.DatabaseMigrationTask;
import app.archery.tools.ImportTask;
import app.device.FileUtils;
import archery.export.ExportTask;
import archery.model.ExportSettings;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    Context context;
    Myapp app;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = (Myapp) context;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(app.getShareTempFolder()).mkdirs();
        // the database as the start leaves it: the tables, then the migration steps
        Activity act = Robolectric.setupActivity(Activity.class);
        ArcheryDao.createTables(context);
        new DatabaseMigrationTask(act, act, null, new ProgressDialog(act)).execute("");
        ShadowLooper.idleMainLooper();
    }

    /** An archer, stored as the profile screens store one. */
    UserTeamData archer(String name) {
        UserTeamData u = new UserTeamData();
        u.name = name;
        UserTable.insertUser(context, u);
        return u;
    }

    /**
     * One session of one archer, stored as a new game and the score screen store it: the summary and
     * its targets first, then each end, then the target and summary totals. ends[t][e] are the
     * shots of end e of target t.
     */
    SummaryData session(UserTeamData user, long start, String place, int[][][] ends) {
        SummaryData s = new SummaryData(context);
        s.startMillis = start;
        s.locationName = place;
        s.locationId = (int) ArcheryDao2.getOrInsertLocation(context, place);
        ArcheryWriter.insertSummaries(context, new ArrayList<>(Arrays.asList(s)), new ArrayList<>(Arrays.asList(user)));
        ArrayList<TargetData> targets = new ArrayList<>();
        for (int t = 0; t < ends.length; t++) {
            TargetData target = new TargetData();
            target.id = s.scoringRule;
            target.lastModified = user.id;
            target.targetIndex = s.locationId;
            targets.add(target);
        }
        ArcheryWriter.insertTargets(context, targets);
        for (int t = 0; t < ends.length; t++) {
            TargetData target = targets.get(t);
            for (int[] shots : ends[t]) {
                endScoreData e = new endScoreData();
                for (int i = 0; i < shots.length; i++) e.shots[i] = shots[i];
                e.rankOrder = target.currentEnd;
                ArcheryWriter.insertEnd(context, s.scoringRule, target.currentEnd, e, user.id);
                target.ends.add(e);
            }
            target.recalculate();
            ArcheryDao2.updateTargetStats(context, target);
        }
        s.calculateFromTargets(ArcheryDao2.loadTargetsWithEnds(context, s.scoringRule));
        ArcheryDao2.updateSummaryStats(context, s);
        return s;
    }

    static final int[][] END_A = {{10, 9, 9, 8, 7, 6}};
    static final int[][] END_B = {{10, 10, 9, 9, 9, 8}, {7, 7, 6, 5, 4, 3}};

    @Test
    public void excelAndCsvExportsWriteTheCheckedSessions() throws Exception {
        UserTeamData anna = archer("Anna");
        session(anna, 1700000000000L, "Field", new int[][][]{END_A, END_B});
        session(anna, 1700100000000L, "Hall", new int[][][]{END_A});
        Activity act = Robolectric.setupActivity(Activity_score_sheet.class);
        FileUtils.copyAsset(context, "archery_sheet_ref.xls", app.getShareTempFolder() + "/archery_sheet_ref.xls");
        final ArrayList<Object> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message m) { got.add(m.obj); }
        };
        FilterSetting f = new FilterSetting(context);
        ExportSettings es = new ExportSettings(context);
        new ExportTask(act, h, new int[]{1}, f, false, "Anna", anna.id, es).execute("");
        ShadowLooper.idleMainLooper();
        ArrayList<String> names = (ArrayList<String>) got.get(0);
        Sheet sh = Workbook.getWorkbook(new File(app.getShareFolder(), names.get(0))).getSheet(0);
        assertEquals("Anna", sh.getCell(4, 2).getContents());
        assertEquals("136", sh.getCell(9, 5).getContents());
        // first target: one end, then its summary line; the second target's block follows at once
        assertEquals("49", sh.getCell(7, 10).getContents());
        assertTrue(sh.getCell(0, 11).getContents().startsWith("Total:49"));
        assertEquals("55", sh.getCell(7, 15).getContents());
        assertEquals("3\r\n", sh.getCell(6, 16).getContents());
        assertTrue(sh.getCell(0, 17).getContents().startsWith("Total:87"));
        assertEquals(19, sh.getRows());

        String csv = app.getShareFolder() + "/x.csv";
        new ImportTask(act, h, new int[]{0, 1}, csv, f, false, "Anna", anna.id).execute("");
        ShadowLooper.idleMainLooper();
        String text = new String(Files.readAllBytes(new File(csv).toPath()), StandardCharsets.UTF_16LE);
        assertTrue(text.contains("Total score\t185"));
        assertTrue(text.contains("Location\tHall") && text.contains("Location\tField"));
    }
}
