/*
 * Exercises the preferences screen through its list rows, dialogs and Done menu item. It checks
 * what each choice changes in memory, in PreferenceData and in the "pref" shared preferences file.
 * The static helpers open the screen, read a row's value label, click a row to get its dialog and
 * pick a dialog item, idling the main looper so posted work and dialogs settle before the next
 * step. Sound, keypad and date format are saved by Done, while language and theme are saved at
 * once. tearDown puts back the default locale and night mode, which are global and would leak into
 * later tests.
 */
package com.norritec.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before the test body changes the default locale.
     */
    final Locale startLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(startLocale);
        // back to the system's (light) mode while this test's activity can still take it
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Runs the work the night-mode reset posts before the test ends.
        ShadowLooper.idleMainLooper();
    }

    static Activity_preferences open() {
        return Robolectric.buildActivity(Activity_preferences.class).setup().get();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * even when the list has not laid out its rows.
     */
    static String value(Activity activity, int row) {
        ListView lv = list(activity);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Clicks a dialog row of the list and returns the dialog it opens. */
    static AlertDialog clickRow(Activity activity, int row) {
        ListView lv = list(activity);
        // A freshly built row view is passed as the clicked view; position and id are both the row
        // index.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        ShadowLooper.idleMainLooper();
        // Returns whatever alert dialog was shown last, so a row that opens none hands back an
        // earlier dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(AlertDialog dialog, int item) {
        // The item is selected first and then confirmed with the positive button, the order a user
        // would follow.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toggleFromTheHubIsSavedByDoneAndReadBackWhenReopened() {
        assertTrue(new PreferenceData(context).isSound());
        // Runs AsyncTask work inline, so the hub's background start finishes during setup instead
        // of being left queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        hub.findViewById(R.id.btn_preferences).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        Activity_preferences activity = Robolectric.buildActivity(Activity_preferences.class, intent).setup().get();
        assertEquals(context.getString(R.string.ENABLE), value(activity, 1));
        ListView lv = list(activity);
        // The checkbox click changes the data behind the list, which is why the next read, from
        // another new row view, shows DISABLE.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_flag).performClick();
        assertEquals(context.getString(R.string.DISABLE), value(activity, 1));
        assertTrue(new PreferenceData(context).isSound());   // nothing saved before Done

        // Done saves the pending changes, sets RESULT_OK and finishes, as the three checks that
        // follow show.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(new PreferenceData(context).isSound());
        // A new screen reads the saved value back from storage, so the label carries across
        // instances.
        assertEquals(context.getString(R.string.DISABLE), value(open(), 1));
    }

    @Test
    public void keypadChoiceReachesTheAppAndIsSaved() {
        Activity_preferences activity = open();
        // Row 6 is the keypad row; item 3 shows as 6,5,4,3,2,1 and reaches Myapp.fitaKeypad before
        // Done is pressed.
        choose(clickRow(activity, 6), 3);
        assertEquals(3, ((Myapp) activity.getApplication()).fitaKeypad);
        assertEquals("6,5,4,3,2,1", value(activity, 6));
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // Reads the raw FITA_keypad key with 0 as the default, so a missing entry would also fail
        // against 3.
        assertEquals(3, context.getSharedPreferences("pref", 0).getInt("FITA_keypad", 0));
    }

    @Test
    public void languageIsAppliedSavedAndTheScreenRestarts() {
        Activity_preferences activity = open();
        AlertDialog dialog = clickRow(activity, 4);
        ((RadioGroup) dialog.findViewById(R.id.rg_lang)).check(R.id.radio2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals(2, new PreferenceData(context).getLocaleIndex());
        // The screen finishes and starts a new Activity_preferences, so its labels are rebuilt in
        // the new language.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_preferences.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void themeChoiceSetsTheNightModeAndIsSavedAtOnce() throws Exception {
        // A night-mode change recreates every activity AppCompat still holds; those of earlier
        // tests are gone from their looper, so they are dropped from its list first.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so it is made accessible and read with a null instance.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Activity_preferences activity = open();
        // Row 5 is the theme row; item 1 gives MODE_NIGHT_YES and is stored without pressing Done.
        choose(clickRow(activity, 5), 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, new PreferenceData(context).themeIndex);
    }

    @Test
    public void dateFormatChoiceIsSavedByDone() {
        Activity_preferences activity = open();
        choose(clickRow(activity, 7), 0);
        // The row label starts with the ISO 8601 format name and carries more text after it, hence
        // startsWith rather than equals.
        assertTrue(value(activity, 7).startsWith(context.getString(R.string.DATEFORMAT_ISO8601)));
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals(0, new PreferenceData(context).dateFormat);
    }
}
