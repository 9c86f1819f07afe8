/*
 * Lets the user edit one note for a game and hands it back to the calling screen. The game index
 * and note text arrive as the "gameIndex" and "strNote" extras, or from saved state after
 * recreation, and the note is shown in the EditText. Pressing Back or the done menu item reads the
 * trimmed text and returns both values with RESULT_OK. Until then the result stays
 * RESULT_CANCELED. Saved state uses the same two keys and also carries the application object's
 * state.
 */
package com.norritec.Activity.Activity_note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import app.device.ScreenUtil;

public class Activity_note extends AppCompatActivity {
    /**
     * Alias for the activity, used where a Context is needed, such as getting the application
     * object.
     */
    Context context = this;
    Myapp app;
    final String appName = "archeryapp";
    /**
     * Not edited here, only passed through so the caller can tell which game the returned note
     * belongs to.
     */
    int gameIndex;
    /**
     * Starts empty. Bundle.getString returns null if the "strNote" key is absent from the extras
     * or saved state.
     */
    String note = "";
    EditText editText;

    private void initViews() {
        editText = findViewById(R.id.et_note);
    }

    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);

        gameIndex = savedInstanceState.getInt("gameIndex");
        note = savedInstanceState.getString("strNote");


    }

    public void readNoteText() {
        // Leading and trailing whitespace is dropped, so "  wind from left \n" is returned as
        // "wind from left".
        String s = editText.getText().toString().trim();

        note = s;
    }

    /**
     * The result uses the same keys that onCreate reads, so the caller reads its reply with the
     * names it sent.
     */
    public void finishWithResult() {
        readNoteText();
        Bundle conData = new Bundle();
        conData.putInt("gameIndex", gameIndex);
        conData.putString("strNote", note);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showNote() {
        editText.setText(note);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key press, not the release, triggers finishing. Returning true stops the
        // default Back handling, which would close with the RESULT_CANCELED set in onCreate and
        // discard the edit.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finishWithResult();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // Screens under 7 inches are locked to portrait. Larger ones keep the default orientation.
        if (ScreenUtil.getScreenInches(this) < 7) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        setTitle(getString(R.string.NOTE));
        // The default reply, so any way of closing other than finishWithResult reports no change.
        setResult(Activity.RESULT_CANCELED);

        // Must be set before restoreState, which hands the saved bundle to the application object.
        app = (Myapp) context.getApplicationContext();

        // Saved state takes precedence over the launching extras, so a recreated screen shows the
        // values saved last.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                gameIndex = extras.getInt("gameIndex");
                note = extras.getString("strNote");
            }
        }
        // Runs last, once the EditText is bound and the note has been loaded from one of the two
        // sources.
        showNote();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_done:
                finishWithResult();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The application state is saved in the same bundle, so restoreState can restore it
        // together with this screen's values.
        app.saveState(savedInstanceState);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putString("strNote", note);
    }

}
