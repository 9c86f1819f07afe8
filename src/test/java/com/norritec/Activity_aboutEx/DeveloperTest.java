/*
 * Walks from About to the developer screen the way a user does and checks it in the unpaid
 * edition: the info line names the FREE version, the developer checkbox turns on the application's
 * developerMode flag, and the licence button ends in an error dialog whose OK finishes the screen.
 * AboutTest helpers open About and the tools panel, with the current time as HHmm for the
 * password.
 */
package com.norritec.Activity_aboutEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {
    @Test
    public void theLicenceCheckIsRefusedAndTheScreenShowsError401() {
        // Static fields outlive a test's application: start from the unpaid edition, as a new process does.
        com.norritec.db.VersionFlags.edition = 0;
        // opened as a user does: About, long press on the name, the password, Developer
        Activity_aboutEx about = AboutTest.openAbout();
        AboutTest.openTools(about, AboutTest.currentHHmm()).findViewById(R.id.btn_developer).performClick();
        // Robolectric only records the started Intent, so the developer screen is built from that
        // recorded Intent to receive the same extras.
        Activity_developer dev = Robolectric.buildActivity(Activity_developer.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) dev.findViewById(R.id.tv_info)).getText().toString().startsWith("Version : My Archery FREE"));

        dev.findViewById(R.id.cb_developer).performClick();
        assertTrue(((Myapp) dev.getApplication()).developerMode);

        dev.findViewById(R.id.btn_app_lic).performClick();
        // Runs what the click queued on the main looper, so the dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message view is found by an id from app.filebrowser.ViewResourceIds rather than
        // R.id, and its text is the localized Error_code string joined to 401 by " : ".
        assertEquals(dev.getString(R.string.Error_code) + " : 401",
                ((TextView) dialog.findViewById(app.filebrowser.ViewResourceIds.tv_message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dev.isFinishing());
    }
}
