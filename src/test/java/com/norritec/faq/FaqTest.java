/*
 * Tests the FAQ list and the web page screen it opens. From the hub, the list shows 14 numbered
 * topics, and a tap starts Activity_webview with an asset path in the html extra. A position given
 * by extra opens that page directly and finishes the list, and under the night qualifier the plain
 * page still loads. loadedUrl builds the web screen from an Intent and reads the last URL its
 * WebView loaded.
 */
package com.norritec.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /** The hub's migration task runs at once on the calling thread, so no worker outlives a test. */
    @org.junit.Before
    public void runTasksInline() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }
    private String loadedUrl(Intent pageIntent) {
        Activity_webview web = Robolectric.buildActivity(Activity_webview.class, pageIntent).setup().get();
        WebView webView = web.findViewById(R.id.webView1);
        // Robolectric's WebView shadow records the loaded URL instead of rendering it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theHubsFaqListsTheTopicsAndOpensTheChosenPage() {
        // the hub starts it with no Bundle at all
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        hub.findViewById(R.id.btn_faq).performClick();
        Intent fromHub = shadowOf(hub).getNextStartedActivity();
        assertNull(fromHub.getExtras());
        Activity_faq faq = Robolectric.buildActivity(Activity_faq.class, fromHub).setup().get();
        ListView lv = faq.findViewById(R.id.lv);
        assertEquals(14, lv.getAdapter().getCount());
        // Rows are numbered from 1: position 3 shows "4. " followed by the FAQ3 string.
        assertEquals("4. " + faq.getString(R.string.FAQ3),
                ((android.widget.TextView) lv.getAdapter().getView(3, null, lv)).getText().toString());

        lv.performItemClick(null, 3, 3);
        Intent page = shadowOf(faq).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), page.getComponent().getClassName());
        assertEquals("lang_en/faq3_en.htm", page.getStringExtra("html"));
        assertEquals("file:///android_asset/lang_en/faq3_en.htm", loadedUrl(page));
    }

    @Test
    public void aGivenPositionOpensThatPageAndClosesTheList() {
        // as the history screens start it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_faq.class)
                .putExtra(Activity_faq.EXTRA_SPECIFY_POS, 11);
        Activity_faq faq = Robolectric.buildActivity(Activity_faq.class, intent).setup().get();
        // With EXTRA_SPECIFY_POS set, the list finishes during setup and has already started the
        // page for position 11.
        assertTrue(faq.isFinishing());
        assertEquals("lang_en/faq_missing_hist_en.htm", shadowOf(faq).getNextStartedActivity().getStringExtra("html"));
    }

    @Test
    @Config(qualifiers = "night")
    public void darkModeFallsBackToThePlainPageWithoutADarkVariant() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_webview.class)
                .putExtra("html", "lang_en/faq0_en.htm");
        // Under the night qualifier, the loaded URL is still the plain asset path from the extra.
        assertEquals("file:///android_asset/lang_en/faq0_en.htm", loadedUrl(intent));
    }
}
