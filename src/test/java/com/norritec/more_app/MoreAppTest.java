/*
 * Drives the more-apps list screen under Robolectric with the same intent the navigation code
 * builds, and checks its title, its row count and its section names. It also checks what a row tap
 * does. When the tap can start an activity, it starts a view intent for a market link. With
 * activity checking turned on, it shows a toast instead. Both tests start from moreAppsIntent, so
 * the EN_APP flag and the title extra are the inputs every assertion here depends on.
 */
package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.norritec.archery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;

import sectionlist.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {
    /** The intent NavigationHelper.openMoreApps builds. */
    private Intent moreAppsIntent() {
        // The title extra comes from the app's resources, so the first test can compare the
        // activity title with the same string resource.
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(app, Activity_moreapp.class)
                .putExtra("EN_APP", true)
                .putExtra("TITLE", app.getString(R.string.MOREAPP_DEVELOPER));
    }

    @Test
    public void listsTheAppsBySectionAndOpensTheTappedOnesStorePage() {
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // are filled before any assertion.
        Activity_moreapp activity = Robolectric.buildActivity(Activity_moreapp.class, moreAppsIntent()).setup().get();
        assertEquals(activity.getString(R.string.MOREAPP_DEVELOPER), activity.getTitle().toString());
        ListView lv = activity.findViewById(ViewIds.LIST_VIEW);
        // 27 apps in the code, the Hong Kong one hidden because EN_APP is true
        assertEquals(26, lv.getAdapter().getCount());
        // Every section name is checked, not only the row count, so a wrongly shown section fails
        // here even if the count happened to match.
        for (int i = 0; i < activity.sections.size(); i++) {
            assertFalse(activity.sections.get(i).getName().equals("香港"));
        }
        // Utilities (2 apps) comes first, so row 2 is the first Sports app
        lv.performItemClick(null, 2, 2);
        // getNextStartedActivity pops the intent the tap started; the start succeeds because
        // Robolectric does not check for a matching activity unless told to.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.sampledev.mysportstracker", started.getDataString());
    }

    @Test
    public void withoutAStoreAppTheTapShowsTheNotFoundToast() {
        // With activity checking on, starting an intent that nothing installed resolves throws,
        // and the screen answers that with the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity_moreapp activity = Robolectric.buildActivity(Activity_moreapp.class, moreAppsIntent()).setup().get();
        ListView lv = activity.findViewById(ViewIds.LIST_VIEW);
        lv.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());
    }
}
