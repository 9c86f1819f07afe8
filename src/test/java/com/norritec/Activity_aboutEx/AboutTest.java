/*
 * Robolectric tests of the about screen, opened from the hub the way the app opens it: its title,
 * name and version, its disabled upgrade buttons, and where each of its five list rows leads. The
 * screen also has a tools dialog, opened by a long press on the app name plus the current time as
 * HHmm. The tools generate sample sessions, back up, wipe and restore the database, and copy,
 * delete and restore photos. openAbout makes AsyncTasks run inline, so the hub's migration and the
 * sample generator finish before the assertions. The test checks database state by counting
 * summary rows directly with SQLite.
 */
package com.norritec.Activity_aboutEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.faq.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /** Started from the hub, as the app starts it (the hub also brings the database up to date). */
    static Activity_aboutEx openAbout() {
        // background tasks (the hub's migration, the sample generator) run at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override has to be set before the hub is built, so its migration runs
        // synchronously.
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.btn_about).performClick();
        Activity_aboutEx about = Robolectric.buildActivity(Activity_aboutEx.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return about;
    }

    private void click(ListView lv, int row) {
        // Passes a null view, with the row as both position and id.
        lv.performItemClick(null, row, row);
    }

    @Test
    public void aboutShowsNameAndVersionOpensItsRowsAndAnUnpaidUserStaysLite() {
        Activity_aboutEx about = openAbout();
        assertEquals(about.getString(R.string.ABOUT), about.getTitle().toString());
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(about.getString(R.string.VERSION) + " : 1.0", ((TextView) about.findViewById(R.id.tv_appver)).getText().toString());

        // nothing is for sale: the upgrade buttons stay disabled and the edition stays Lite
        assertFalse(about.findViewById(R.id.btn_lite_to_pro).isEnabled());
        assertFalse(about.findViewById(R.id.btn_lite_to_ultra).isEnabled());
        assertFalse(about.findViewById(R.id.btn_pro_to_ultra).isEnabled());
        // Restore is tapped with nothing purchased, and the app stays Lite with the plain app
        // name.
        shadowOf(about).clickMenuItem(R.id.menu_restore);
        ShadowLooper.idleMainLooper();
        assertTrue(((Myapp) about.getApplication()).isLite());
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_appname)).getText().toString());

        ListView lv = about.findViewById(R.id.lv);
        // The five rows, in order: features page, share chooser, store rating link, more apps and
        // credits page.
        assertEquals(5, lv.getAdapter().getCount());
        click(lv, 0);
        Intent features = shadowOf(about).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), features.getComponent().getClassName());
        assertEquals("features.htm", features.getStringExtra("html"));
        click(lv, 1);
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(lv, 2);
        assertEquals("market://details?id=com.norritec.archery", shadowOf(about).getNextStartedActivity().getDataString());
        click(lv, 3);
        Intent more = shadowOf(about).getNextStartedActivity();
        assertEquals(Activity_moreapp.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("EN_APP", false));
        click(lv, 4);
        assertEquals("credit.htm", shadowOf(about).getNextStartedActivity().getStringExtra("html"));
    }

    @Test
    public void rateWithoutAStoreAppShowsTheMessage() {
        // With activity checking on, an Intent that no activity handles fails to start, so the
        // rating row falls back to the CANNOT_LAUNCH_GOOGLE_PLAY dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity_aboutEx about = openAbout();
        click(about.findViewById(R.id.lv), 2);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY), shadowOf(dialog).getTitle().toString());
    }

    /** Long press on the app name, then the password: the tools dialog, or null if none opened. */
    static AlertDialog openTools(Activity_aboutEx about, String password) {
        about.findViewById(R.id.tv_appname).performLongClick();
        // The password dialog is the latest alert dialog right after the long press.
        AlertDialog pw = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pw.findViewById(R.id.et_password)).setText(password);
        pw.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog tools = ShadowAlertDialog.getLatestAlertDialog();
        // If the positive button opened no new dialog, the latest one is still the password
        // dialog, and the method returns null.
        return tools == pw ? null : tools;
    }

    static String currentHHmm() {
        Calendar c = Calendar.getInstance();
        // Hour and minute, each padded to two digits: 9:05 gives "0905".
        return String.format("%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private int summaryRows() {
        // Opens archery.db read-only; the cursor closes first, then the finally block closes the
        // database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("archery.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select count(*) from summary", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void onlyTheCurrentTimeOpensTheDatabaseTools() {
        Activity_aboutEx about = openAbout();
        // Picks a password that differs from the current time: "0000" unless the time is 00:00,
        // then "0001".
        String wrong = currentHHmm().equals("0000") ? "0001" : "0000";
        assertEquals(null, openTools(about, wrong));
    }

    @Test
    public void theToolsGenerateSampleSessionsBackUpWipeAndRestoreThroughTheFileManager() {
        // External storage is marked mounted before the screen opens; the backup is then expected
        // in the share folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_aboutEx about = openAbout();
        AlertDialog tools = openTools(about, currentHHmm());
        ((EditText) tools.findViewById(R.id.et_count)).setText("3");
        // Generating with a count of 3 leaves three summary rows and a "Done" message.
        tools.findViewById(R.id.btn_gen).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, summaryRows());
        assertEquals("Done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Each tool is reached through a fresh openTools call with the current password.
        openTools(about, currentHHmm()).findViewById(R.id.btn_backup_db).performClick();
        File backup = new File(((Myapp) about.getApplication()).getShareFolder(), "archery.db");
        assertTrue(backup.exists());

        openTools(about, currentHHmm()).findViewById(R.id.btn_delete_db).performClick();
        assertEquals(0, summaryRows());

        openTools(about, currentHHmm()).findViewById(R.id.btn_restore_db).performClick();
        Intent picker = shadowOf(about).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), picker.getComponent().getClassName());
        // Restore starts the file manager with TYPE 2 and a "db" filter; handing back the backup's
        // path brings the three rows back.
        assertEquals(2, picker.getIntExtra("TYPE", -1));
        assertEquals("db", picker.getStringExtra("FILTER"));
        shadowOf(about).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("FILENAME", backup.getPath()));
        assertEquals(3, summaryRows());
    }

    @Test
    public void theToolsCopyDeleteAndRestorePhotos() throws Exception {
        Activity_aboutEx about = openAbout();
        Myapp app = (Myapp) about.getApplication();
        // A three-byte file stands in the app's private share path so the photo tools have a file
        // to move.
        File privatePhoto = new File(app.getSharePath(about), "p1.jpg");
        privatePhoto.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(privatePhoto)) {
            out.write(new byte[]{1, 2, 3});
        }
        File sharedPhoto = new File(app.getShareFolder(), "p1.jpg");

        // Copy puts the photo in the shared folder, delete removes the private copy, and restore
        // brings the private copy back.
        openTools(about, currentHHmm()).findViewById(R.id.btn_copy_temp_photo).performClick();
        assertTrue(sharedPhoto.exists());
        openTools(about, currentHHmm()).findViewById(R.id.btn_del_photo).performClick();
        assertFalse(privatePhoto.exists());
        openTools(about, currentHHmm()).findViewById(R.id.btn_restore_photo).performClick();
        assertTrue(privatePhoto.exists());

        // The developer button starts Activity_developer.
        openTools(about, currentHHmm()).findViewById(R.id.btn_developer).performClick();
        assertEquals(Activity_developer.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
