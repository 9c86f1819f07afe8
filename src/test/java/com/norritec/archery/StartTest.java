package com.norritec.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hubLoadsThePreferencesOnCreateAndSavesThemOnLeaving() {
        ActivityController<Activity_main_level2> hub = Robolectric.buildActivity(Activity_main_level2.class).setup();
        Myapp app = (Myapp) hub.get().getApplication();
        assertEquals(6, app.arrowPerEnd);
        app.fitaKeypad = 2;
        hub.pause();
        assertEquals(2, context.getSharedPreferences("pref", 0).getInt("FITA_keypad", 0));
    }
}
