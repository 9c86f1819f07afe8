package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norritec.archery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    Context context;
    File share;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        share = new File(context.getFilesDir(), "share");
        new File(share, "temp").delete(); // Myapp.onCreate makes share/temp; these lists leave it out
        new File(share, ".temp").mkdirs();
        new File(share, "old").mkdirs();
        write(new File(share, "a.csv"), 10);
        write(new File(share, "b.db"), 300);
        write(new File(share, "old/c.db"), 20);
    }

    static void write(File f, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    /** The intent as the history, stat and about screens build it. */
    Intent pickerIntent(int type, String filter, String title) {
        Intent i = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", type);
        b.putString("FILTER", filter);
        if (title != null) b.putString("TITLE", title);
        b.putString("DEF_FILE_OR_PATH", share.getAbsolutePath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", context.getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        i.putExtras(b);
        return i;
    }

    static void click(ListView lv, String name) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (((FileEntry) lv.getItemAtPosition(i)).name.equals(name)) {
                shadowOf(lv).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static String names(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) sb.append(((FileEntry) lv.getItemAtPosition(i)).name).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void saveAsAddsTheExtensionAndAsksBeforeOverwriting() {
        Activity a = Robolectric.buildActivity(fileManager_activity.class, pickerIntent(1, "csv", null)).setup().get();
        EditText name = a.findViewById(R.id.et_filename);
        name.setText("a");
        a.findViewById(R.id.btn_ok).performClick();
        assertFalse(a.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(share, "a.csv").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void pickReturnsTheFileTappedInASubfolder() {
        Activity a = Robolectric.buildActivity(fileManager_activity.class, pickerIntent(2, "db", "Restore")).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // folders first, hidden ones and other extensions left out
        assertEquals("old b.db", names(lv));
        click(lv, "old");
        click(lv, "c.db");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(share, "old/c.db").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void backClimbsToTheStartFolderThenCancelsWithAnEmptyIntent() {
        Activity a = Robolectric.buildActivity(fileManager_activity.class, pickerIntent(2, "*.*", null)).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        click(lv, "old");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("old a.csv b.db", names(lv));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());
        assertNull(shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void choosingTheSortInUseAgainReversesIt() {
        Activity a = Robolectric.buildActivity(fileManager_activity.class, pickerIntent(0, "*.*", null)).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_size));
        assertEquals("old a.csv b.db", names(lv));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_size));
        assertEquals("old b.db a.csv", names(lv));
    }

    @Test
    public void hiddenEntriesAndTheUpRowShowOnlyWhenAsked() {
        Intent i = pickerIntent(0, "*.*", null);
        i.putExtra("show_hidden_up_folder", true);
        Activity a = Robolectric.buildActivity(fileManager_activity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(".. .temp old a.csv b.db", names(lv));
        click(lv, "..");
        assertEquals(context.getFilesDir().getAbsolutePath(), ((TextView) a.findViewById(R.id.tv_path)).getText().toString());
        assertTrue(names(lv).contains("share"));
    }

    @Test
    public void longPressDeletesAFileOnlyAfterYes() {
        Activity a = Robolectric.buildActivity(fileManager_activity.class, pickerIntent(0, "*.*", null)).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(share, "a.csv").exists());
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(new File(share, "a.csv").exists());
        assertEquals("old b.db", names(lv));
    }
}
