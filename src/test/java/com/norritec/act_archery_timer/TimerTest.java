/*
 * Tests the archery timer screen: opening it from the hub, a two-minute countdown that plays
 * start, last-ten-seconds and end sounds at set moments, no further sounds once the screen is
 * destroyed, and a duration that changes only while stopped and survives reopening. Setup records
 * each created MediaPlayer, so sounds() returns the played resources in creation order, and
 * ShadowLooper advances main-looper time to move the countdown.
 */
package com.norritec.act_archery_timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * Filled by the create listener; JUnit builds a new instance for each test, so the list starts
     * empty every time.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every data source reports a 300 ms duration and no preparation delay, so players can be
        // created for raw resources.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Async tasks run inline on the calling thread instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    List<Integer> sounds() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer p : players) ids.add(p.getSourceResId());
        return ids;
    }

    @Test
    public void hubOpensTheTimerWhichCountsDownToZeroWithSounds() {
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        hub.findViewById(R.id.btn_timer).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        Activity_archery_timer activity = Robolectric.buildActivity(Activity_archery_timer.class, intent).setup().get();
        TextView timerText = activity.findViewById(R.id.tv_timer);
        assertEquals("02:00", timerText.getText().toString());

        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(List.of(R.raw.snd_archery_start), sounds());
        // 61 s from 02:00 leaves 120 − 61 = 59 s, shown as 00:59.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("00:59", timerText.getText().toString());
        // 49 s more makes 110 in all, leaving 10 s; by now the last-ten-seconds sound has been
        // created as the second player.
        ShadowLooper.idleMainLooper(49, TimeUnit.SECONDS);
        assertEquals("00:10", timerText.getText().toString());
        assertEquals(List.of(R.raw.snd_archery_start, R.raw.snd_archery_last10s), sounds());
        // The last 10 s reach zero and add the end sound, three players in all.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:00", timerText.getText().toString());
        assertEquals(List.of(R.raw.snd_archery_start, R.raw.snd_archery_last10s, R.raw.snd_archery_end), sounds());
    }

    @Test
    public void leavingTheTimerStopsTheCountdown() {
        ActivityController<Activity_archery_timer> controller = Robolectric.buildActivity(Activity_archery_timer.class).setup();
        controller.get().findViewById(R.id.btnStart).performClick();
        // The screen is torn down early; idling 121 s would pass the 120 s countdown if it still
        // ran, yet no sound follows the start one.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals(List.of(R.raw.snd_archery_start), sounds());
    }

    @Test
    public void durationIsSetInSecondsOnlyWhenStoppedAndKept() {
        ActivityController<Activity_archery_timer> controller = Robolectric.buildActivity(Activity_archery_timer.class).setup();
        Activity_archery_timer activity = controller.get();
        activity.findViewById(R.id.btnStart).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_overall_setting);
        // While running, the settings item opens no new dialog: the latest one is the same object
        // as before the click.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.btnEnd).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_overall_setting);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The input is found by type through the dialog's view tree rather than by id.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("90");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 90 s shows as 01:30 (1 × 60 + 30).
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        controller.pause().stop().destroy();

        Activity_archery_timer reopened = Robolectric.buildActivity(Activity_archery_timer.class).setup().get();
        // A fresh activity under a new controller also shows 01:30, so the value outlives the
        // destroyed screen.
        assertEquals("01:30", ((TextView) reopened.findViewById(R.id.tv_timer)).getText().toString());
    }

    /**
     * Depth-first search returning the first EditText in child order, the view itself included;
     * null when the tree holds none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
