/*
 * Tests the start screen and the hub behind it: loading and saving preferences, the saved theme
 * applied at application start, the title for an unpaid user, the hub's return closing the start
 * screen, the reset dialog, and a database backup offered through a chooser. Start-screen tests go
 * through launch(); async tasks run inline and FileProvider roots are reset between tests.
 */
package com.norritec.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The hub's migration task runs at once on the calling thread, so no worker outlives a test. */
    @org.junit.Before
    public void runTasksInline() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own files folder. */
    @org.junit.After
    public void forgetFileProviderRoots() throws Exception {
        testsupport.FileProviderRoots.forget();
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    private Activity_main launch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity_main,
        // so a subclass is accepted but any other class fails the test.
        Class<? extends Activity_main> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity_main.class);
        Activity_main activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Runs what creation posted to the main looper before the test inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void hubLoadsThePreferencesOnCreateAndSavesThemOnLeaving() {
        ActivityController<Activity_main_level2> hub = Robolectric.buildActivity(Activity_main_level2.class).setup();
        Myapp app = (Myapp) hub.get().getApplication();
        // Setup has loaded the preferences, and a fresh pref file gives 6 arrows per end.
        assertEquals(6, app.arrowPerEnd);
        app.fitaKeypad = 2;
        hub.pause();
        // Pausing the hub writes the changed field to the pref file under FITA_keypad.
        assertEquals(2, context.getSharedPreferences("pref", 0).getInt("FITA_keypad", 0));
    }

    @Test
    public void theAppAppliesTheSavedThemeAtStart() {
        // commit writes synchronously, so the rerun onCreate of the same application reads index
        // 1, which the assertion expects to select MODE_NIGHT_YES.
        context.getSharedPreferences("pref", 0).edit().putInt("dark_theme_idx", 1).commit();
        ((Myapp) context).onCreate();
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static AppCompat state, so it is set back to follow-system for
        // later tests.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void titleIsTheAppNameForAnUnpaidUser() throws Exception {
        Activity_main activity = launch();
        assertEquals("Archery Score", activity.getTitle().toString());
    }

    @Test
    public void touchingTheTextOpensTheHubAndItsReturnClosesTheStart() throws Exception {
        Activity_main activity = launch();
        activity.findViewById(R.id.tv_touchme).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_main_level2.class.getName(), next.getComponent().getClassName());
        // A RESULT_CANCELED coming back from the hub is enough to finish the start screen.
        shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetAsksAndClearsTheRatingCountersOnYes() throws Exception {
        Activity_main activity = launch();
        context.getSharedPreferences("pref", 0).edit().putInt("launch_count", 5).commit();
        activity.findViewById(R.id.ibtn_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The check is that the whole pref file is empty, not only the launch_count key seeded
        // above.
        assertTrue(context.getSharedPreferences("pref", 0).getAll().isEmpty());
    }

    @Test
    public void dbButtonWritesABackupToTheShareFolderAndOffersIt() throws Exception {
        Activity_main activity = launch();
        // The hub is set up first, so its start-up work, run inline through runTasksInline, has
        // finished before the backup button is pressed.
        Robolectric.buildActivity(Activity_main_level2.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.ibtn_db).performClick();
        // Backups are matched by name (bowling_, 14 digits, .db); exactly one must exist and be
        // non-empty.
        File[] backups = new File(context.getFilesDir(), "share").listFiles((d, n) -> n.matches("bowling_\\d{14}\\.db"));
        assertEquals(1, backups.length);
        assertTrue(backups[0].length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND Intent in EXTRA_INTENT, and its stream is a content
        // URI rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
    }
}
