package com.norritec.Activity.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.norritec.Activity.Activity_note.Activity_note;
import com.norritec.archery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The end note screen, started as InputScoreAdapter starts it from a score row. */
@RunWith(RobolectricTestRunner.class)
public class ScoreNoteTest {
    @Test
    public void noteIsEditedAndHandedBackWithItsEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_note.class)
                .putExtra("gameIndex", 2).putExtra("strNote", "windy");
        Activity_note a = Robolectric.buildActivity(Activity_note.class, intent).setup().get();
        EditText note = a.findViewById(R.id.et_note);
        assertEquals("windy", note.getText().toString());
        note.setText("  gusty wind ");
        shadowOf(a).clickMenuItem(R.id.menu_done);

        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals(2, s.getResultIntent().getIntExtra("gameIndex", -1));
        assertEquals("gusty wind", s.getResultIntent().getStringExtra("strNote"));
    }
}
