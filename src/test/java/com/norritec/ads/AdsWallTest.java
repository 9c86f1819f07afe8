/*
 * Drives the ads wall screen with an immediate close button and a preferred package: the rows show
 * distinct apps, a refresh changes them, tapping a row opens a store page, and the close control
 * returns RESULT_OK and finishes. The test reads the activity's rowCount, titles and rows fields
 * directly.
 */
package com.norritec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;

import sectionlist.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AdsWallTest {
    @Test
    public void fillsEachRowWithADifferentAppOpensItsStorePageAndClosesWithOk() {
        // With DelayCloseButton 0, the close control is expected to be visible straight after
        // setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ads_wall.class)
                .putExtra("DelayCloseButton", 0)
                .putExtra("PreferPackageArray", new String[]{"com.sampledev.archery"});
        ActivityController<Activity_ads_wall> controller = Robolectric.buildActivity(Activity_ads_wall.class, intent).setup();
        Activity_ads_wall wall = controller.get();

        assertTrue(wall.rowCount > 1);
        // The first row is expected to carry the title of the preferred app.
        assertEquals("Archery Score Keeper", wall.titles[0].getText().toString());
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < wall.rowCount; i++) shown.add(wall.titles[i].getText().toString());
        // Equal sizes mean that no title repeats across the rows.
        assertEquals(wall.rowCount, shown.size());

        // a refresh replaces every row's app
        String first = wall.titles[0].getText().toString();
        wall.refreshAds();
        assertNotEquals(first, wall.titles[0].getText().toString());

        wall.rows[0].performClick();
        Intent started = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("market://details?id="));

        View close = wall.findViewById(ViewIds.closeLayout);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The handler is called directly with the close view, as its click would call it.
        wall.OnImageClose_Click(close);
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertTrue(wall.isFinishing());
        controller.destroy();
    }
}
