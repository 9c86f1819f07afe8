/*
 * Tests the database screen end to end: the hub prepares the database, SampleDataInserter adds
 * sample sessions, and the screen's backup, info, clear and restore actions run against real
 * files. Creation and copying run off the main thread, so waitFor polls through MainLooper until a
 * condition holds, and pick() returns a chosen file as the picker's result. sessions() turns every
 * stored summary into a string, so the data after a restore can be compared with the data before
 * it.
 */
package com.norritec.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;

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
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.archery.data.SummaryDao;
import app.archery.tools.SampleDataInserter;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DatabaseScreenTest {
    Context context = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the files folder of the first test that shares; each test has its own. */
    @Before
    @After
    public void clearFileProviderCache() throws ReflectiveOperationException {
        testsupport.FileProviderRoots.forget();
    }

    static void waitFor(BooleanSupplier done) {
        // Fails with "timed out" when the condition stays false past the 20000 limit passed to
        // MainLooper.waitFor.
        MainLooper.waitFor("timed out", 20000, done);
    }

    /**
     * The hub creates the database, the About screen's tools insert sample sessions, then the
     * hub's database button opens the screen.
     */
    Activity_database open(int days) {
        Activity hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        // Right after setup, the latest dialog is the hub's progress dialog; waiting for it to
        // hide lets the hub's database work finish first.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        AtomicBoolean done = new AtomicBoolean();
        // Any message reaching this handler marks the inserter as finished; the message content is
        // not read.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                done.set(true);
            }
        };
        new SampleDataInserter(context, h, days).execute("");
        waitFor(done::get);
        hub.findViewById(R.id.btn_database).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_database.class, started).setup().get();
    }

    String sessions() {
        StringBuilder sb = new StringBuilder();
        for (SummaryData s : SummaryDao.getSummaries(context, "", "", "", "")) {
            // Each session becomes start/xTotal/arrowTotal plus a space, so an empty database
            // gives the empty string.
            sb.append(s.startMillis).append('/').append(s.xTotal).append('/').append(s.arrowTotal).append(' ');
        }
        return sb.toString();
    }

    /** Picks a file as the system picker would return it, and waits for the copy task. */
    static AlertDialog pick(Activity_database a, File f) {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Waits for a dialog other than the one shown before, skipping a ProgressDialog, so the
        // dialog returned is the outcome of the copy task.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aBackupRestoresTheSameSessionsIntoAnEmptiedDatabase() throws IOException {
        Activity_database a = open(3);
        String before = sessions();
        // The info line ends with the localized record label and the 3 sessions inserted by
        // open(3).
        String count = context.getString(R.string.no_of_records) + " : 3";
        assertTrue(((TextView) a.findViewById(R.id.tv_info)).getText().toString().endsWith(count));

        a.OnBtn_backup_Click(null);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.et_filename)).setText("mine");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The name typed as mine becomes share/mine.zip in the files folder.
        File zip = new File(context.getFilesDir(), "share/mine.zip");
        assertTrue(zip.exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        File picked = new File(context.getCacheDir(), "picked.zip");
        // The file to pick is a copy in the cache folder, apart from the share folder the backup
        // wrote to.
        Files.copy(zip.toPath(), picked.toPath());

        a.findViewById(R.id.btn_info).performClick();
        String info = message(pick(a, picked));
        // The zip's info names archery.db and reports the same 3 records; on failure, the info
        // text becomes the assertion message.
        assertTrue(info, info.startsWith(context.getString(R.string.FILE) + " : archery.db") && info.endsWith(count));

        a.OnBtn_clear_Click(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After Yes on the clear confirmation, no summaries remain.
        assertEquals("", sessions());

        a.OnBtn_restore_Click(null);
        AlertDialog confirm = pick(a, picked);
        // The confirmation formats DB_RESTORE_CONFIRM with the database file name found in the
        // zip.
        assertTrue(message(confirm).contains(String.format(context.getString(R.string.DB_RESTORE_CONFIRM), "archery.db")));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The restored sessions match the earlier string exactly: the same starts, X totals and
        // arrow totals, in the same order.
        assertEquals(before, sessions());
        assertEquals(context.getString(R.string.DB_RESTORE_COMPLETE), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void restoreRefusesAZipWithoutADatabaseAnIncompatibleOneAndAFileThatCannotBeRead() throws IOException {
        Activity_database a = open(1);
        String before = sessions();

        a.OnBtn_restore_Click(null);
        // A zip holding only notes.txt has no database entry.
        assertEquals(context.getString(R.string.NO_DB_FILE_FOUND), message(pick(a, zipOf("notes.txt"))));

        a.OnBtn_restore_Click(null);
        // An archery.db entry whose bytes are plain text is refused as incompatible.
        assertEquals(context.getString(R.string.DB_NOT_COMPATIBLE), message(pick(a, zipOf("archery.db"))));

        a.OnBtn_restore_Click(null);
        File gone = new File(context.getCacheDir(), "gone.zip");
        // gone.zip is never created, and the error message begins with its path.
        assertTrue(message(pick(a, gone)).startsWith(gone.getPath()));
        // None of the three refused restores changed the stored sessions.
        assertEquals(before, sessions());
    }

    File zipOf(String entry) throws IOException {
        // Each entry name gives its own file, for example badnotes.txt.zip or badarchery.db.zip,
        // holding one entry with the text "not a database".
        File f = new File(context.getCacheDir(), "bad" + entry + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("not a database".getBytes());
            out.closeEntry();
        }
        return f;
    }
}
