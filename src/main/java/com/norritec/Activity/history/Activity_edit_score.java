/*
 * Lets the user re-enter or correct the shot scores of one end of a stored target, then writes the
 * change through the database layer and returns the edited end to the caller. onCreate reads the
 * target, end index and end score from the intent extras, copies the shots into shotScores and
 * puts currentShot at the first unentered slot. Keypad taps fill slots in order, the back button
 * clears the last one, and tapping an entered score opens a dialog to replace it. saveEnd stores
 * the end, then recomputes the target totals and then the summary statistics, and finishes with
 * RESULT_OK. The keypad layout choice is kept on the shared Myapp object, and sound or vibration
 * signals a tap that cannot be applied.
 */
package com.norritec.Activity.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import app.archery.adapter.ScoreInputDialog;
import app.archery.data.ArcheryDao2;
import app.archery.scoring.ScoreFormatter;
import app.device.FileUtils;
import app.device.ScreenUtil;
import app.dialogs2.ResultCallback;
import app.filebrowser.PathUtils;

import java.util.ArrayList;

public class Activity_edit_score extends AppCompatActivity {
    Context context = this;
    /**
     * Set by OnBtnScore_Click; refreshScores reduces it modulo arrowsPerEnd, so slot 7 with six
     * arrows per end becomes 1.
     */
    int selectedShot=0;
    /**
     * Replaced by target.arrowsPerEnd when extras arrive, while shotScores and the score views
     * stay at six slots.
     */
    int arrowsPerEnd =6;
    int summaryId = -1;
    int spare1 = -1, spare2 = -1, spare3 = -1;
    TargetData target = new TargetData();
    endScoreData endScore = new endScoreData();
    int endIndex = 0;

    /**
     * Working copy of the end; endScore.shots is only overwritten from it in saveEnd, so leaving
     * without Done stores nothing.
     */
    int[] shotScores = new int[6]; // -1 for unentered
    ArrayList<TargetData> targets = new ArrayList<>();          // get from database
    /**
     * Ranges 0 to 6 after initScores: slots below it hold entered scores and 6 means all are
     * filled, so the keypad and back button treat it like a stack pointer. It must start at -1
     * because initScores only assigns it while it is still -1.
     */
    int currentShot = -1; // index of the next shot to enter

    PreferenceData preferences;
    TextView score1, score2, score3, score4, score5, score6;
    Button btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNum10, btnNumX, btnNumM;
    LinearLayout keypadFull, keypad97531, keypadX54321;

    Fita_color fitaColor;
    Myapp app;

    private SoundPool soundPool;
    private int soundId;
    /**
     * Becomes true only in the load-complete callback and is cleared in onDestroy, so playFeedback
     * stays silent before the tone has loaded.
     */
    private boolean soundReady = false;

    /**
     * Removes the most recent entry: with currentShot 3, slot 2 is reset to -1 and currentShot
     * becomes 2. At 0 nothing is entered, so only feedback is given.
     */
    public void OnBtnBack_Click(View view) {
        if (currentShot == 0) {
            playFeedback();
            return;
        }

        currentShot--;
        shotScores[currentShot] = -1;
        refreshScores();
    }

    /**
     * Opens a radio dialog preselected from app.fitaKeypad; OK hands the checked radio id to
     * setKeypadMode and Cancel leaves the mode unchanged. The dialog is not cancelable, so a tap
     * outside it does not dismiss it.
     */
    public void OnBtnChangeKeypad_Click(View view) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_keypad, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(getString(R.string.KEYPAD));
        alertDialogBuilder.setView(dialogView);
        RadioGroup rg_keypad = (RadioGroup) dialogView.findViewById(R.id.rg_keypad);
        rg_keypad.check(getKeypadRadioId());

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int radid = rg_keypad.getCheckedRadioButtonId();
                setKeypadMode(radid);
            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }

    public void OnBtnDone_Click(View view) {
        saveEnd(context);
    }

    /**
     * Appends the tapped button's value at currentShot, parsing the tag with 0 as the fallback.
     * When currentShot is 6 every slot is full, so the tap is rejected with feedback.
     */
    public void OnBtnNum_Click(View view) {
        Button btn = (Button) view;
        String tag = (String) btn.getTag();
        int num = PathUtils.parseIntOrDefault(tag, 0);
        int idx = currentShot;

        if (idx == 6) {
            playFeedback();
            return;
        }
        // A tag of -10 is replaced by the negated xValue of the target, e.g. xValue 10 stores -10
        // and xValue 11 stores -11; applyScore uses the same encoding.
        if (num == -10)
            num = target.xValue * (-1);

        shotScores[idx] = num;
        currentShot += 1;
        refreshScores();
    }

    public void OnBtnScore_Click(View view) {
        // The cast expects the Integer slot tag that bindViews puts on each score view.
        selectedShot = (int) ((TextView) view).getTag();
        refreshScores();
    }

    /**
     * Opens the edit dialog for a tapped score slot. The tag may be an Integer, as set in
     * bindViews, or a numeric String; anything else edits slot 0.
     */
    public void OnScore_Click(View view) {
        int idx = 0;
        if (view.getTag() instanceof Integer) {
            idx = (int) view.getTag();
        }
        if (view.getTag() instanceof String) {
            String str = (String) view.getTag();
            idx = FileUtils.parseIntOr(str, 0);
        }
        // Only slots below currentShot hold entered scores, so tapping an empty slot does nothing
        // and editing never moves currentShot.
        if (idx >= currentShot) return;
        final int shotIndex = idx;

        final ScoreInputDialog dialog = new ScoreInputDialog();
        dialog.init(context, this, getString(R.string.EDIT), shotIndex);
        dialog.show();
        // The listener is attached after show(); it acts only on RESULT_OK and writes the dialog's
        // score into the captured slot through applyScore.
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String json, int result) {
                if (result != ScoreInputDialog.RESULT_OK) return;
                int score = dialog.getScore();
                Log.v("archeryapp", "new score=" + score);
                applyScore(score, shotIndex);
            }
        });
    }

    /**
     * Copies the stored shots into shotScores and sets currentShot to the first -1 slot, e.g.
     * shots {9, 8, -1, -1, -1, -1} give currentShot 2.
     */
    public void initScores() {
        for (int i = 0; i < 6; i++) {// -1 for unentered
            shotScores[i] = -1;
        }
        for (int i = 0; i < 6; i++) {
            shotScores[i] = endScore.shots[i];
            // The currentShot == -1 test keeps the first empty slot, so later -1 slots do not move
            // it.
            if (shotScores[i] == -1 && currentShot == -1) {
                currentShot = i;
            }
        }

        // No empty slot means the end is complete, and 6 makes OnBtnNum_Click reject further taps.
        if (currentShot == -1)              // all shots entered
            currentShot = 6;

    }


    public void initExtra() {
    }

    /**
     * Each score view's tag carries its slot index 0 to 5, which OnBtnScore_Click and
     * OnScore_Click read back.
     */
    public void bindViews() {
        score1 = (TextView) findViewById(R.id.tv_score1);
        score1.setTag(0);
        score2 = (TextView) findViewById(R.id.tv_score2);
        score2.setTag(1);
        score3 = (TextView) findViewById(R.id.tv_score3);
        score3.setTag(2);
        score4 = (TextView) findViewById(R.id.tv_score4);
        score4.setTag(3);
        score5 = (TextView) findViewById(R.id.tv_score5);
        score5.setTag(4);
        score6 = (TextView) findViewById(R.id.tv_score6);
        score6.setTag(5);
        btnNum1 = (Button) findViewById(R.id.btn_num1);
        btnNum2 = (Button) findViewById(R.id.btn_num2);
        btnNum3 = (Button) findViewById(R.id.btn_num3);
        btnNum4 = (Button) findViewById(R.id.btn_num4);
        btnNum5 = (Button) findViewById(R.id.btn_num5);
        btnNum6 = (Button) findViewById(R.id.btn_num6);
        btnNum7 = (Button) findViewById(R.id.btn_num7);
        btnNum8 = (Button) findViewById(R.id.btn_num8);
        btnNum9 = (Button) findViewById(R.id.btn_num9);
        btnNum10 = (Button) findViewById(R.id.btn_num10);
        btnNumX = (Button) findViewById(R.id.btn_numX);
        btnNumM = (Button) findViewById(R.id.btn_numM);

        keypadFull = (LinearLayout) findViewById(R.id.ll_keypad_full);
        keypad97531 = (LinearLayout) findViewById(R.id.ll_keypad_97531);
        keypadX54321 = (LinearLayout) findViewById(R.id.ll_keypad_x54321);
    }

    /**
     * Maps app.fitaKeypad 0, 1 and 2 to the matching radio id; any other value falls back to the
     * full keypad radio, as updateKeypadVisibility also does.
     */
    public int getKeypadRadioId() {
        int id = R.id.rad_full;
        switch (app.fitaKeypad) {
            case 0:
                id = R.id.rad_full;
                break;

            case 1:
                id = R.id.rad_97531;
                break;

            case 2:
                id = R.id.rad_x54321;
                break;
        }
        return id;
    }

    /**
     * Save array shotScores[] to endScore database EndScore table
     * also recalculate the statistics of that Target database Endscore table
     * and update that to Target table
     */
    public void saveEnd(Context context) {
        // With no shot entered the method returns without saving or finishing, so Done has no
        // effect on an empty end.
        if (currentShot == 0)
            return;

        // copy shotScores[] to endScore
        for (int i = 0; i < 6; i++) {
            endScore.shots[i] = shotScores[i];
        }

        ArcheryDao2.updateEndScores(context, endScore);

        // The end replaces position endIndex in the target's list before recalculateTotals, so the
        // new target totals include the edited shots.
        target.ends.set(endIndex, endScore);
        target.recalculateTotals();

        ArcheryDao2.updateTargetStats(context, target);

        // Summary statistics are rebuilt from all targets reloaded for app.setting.summaryId, so
        // this has to follow updateTargetStats to see the new target row.
        targets = ArcheryDao2.loadTargetsWithEnds(context, app.setting.summaryId);
        app.setting.calculateFromTargets(targets);
        ArcheryDao2.updateSummaryStats(context, app.setting);

        // return the edited end score
        Bundle bundle = new Bundle();
        // The caller gets the edited end under "EndScore" with RESULT_OK, replacing the
        // RESULT_CANCELED set in onCreate.
        bundle.putParcelable("EndScore", endScore);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * display whole array of shotScores as text
     */
    public void refreshScores() {
        // Collects the six views so each slot's text and color can be rewritten from shotScores by
        // index.
        TextView sc[] = new TextView[6];
        sc[0] = score1;
        sc[1] = score2;
        sc[2] = score3;
        sc[3] = score4;
        sc[4] = score5;
        sc[5] = score6;

        selectedShot %= arrowsPerEnd;

        for (int i = 0; i < 6; i++) {
            sc[i].setText(ScoreFormatter.scoreToText(shotScores[i]));
            // Colors are applied only when enabled: entered slots get a score mark from Fita_color
            // and empty slots a pale blue background; with coloring off, backgrounds are left
            // untouched.
            if (fitaColor.colorEnabled) {
                if (shotScores[i] != -1) {
                    fitaColor.applyScoreMark(sc[i], shotScores[i]);
                } else {
                    sc[i].setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xFF));
                }
            }
        }


    }

    /**
     * Maps a radio id to app.fitaKeypad 1, 0 or 2; an unknown id keeps the previous mode. The
     * value lives on Myapp, so other code holding that object sees the choice.
     */
    public void setKeypadMode(int id) {
        if (id == R.id.rad_97531) {
            app.fitaKeypad = 1;
        } else if (id == R.id.rad_full) {
            app.fitaKeypad = 0;
        } else if (id == R.id.rad_x54321) {
            app.fitaKeypad = 2;
        }
        updateKeypadVisibility();
    }

    /**
     * A negative dialog score is stored as the negated xValue, matching OnBtnNum_Click; e.g. -1
     * with xValue 10 stores -10. currentShot is not changed.
     */
    public void applyScore(int score, int shotIndex) {
        if (score < 0) {
            score = target.xValue * (-1);
        }
        shotScores[shotIndex] = score;
        refreshScores();
    }


    /**
     * Signals a rejected tap: the tone plays at full volume, without looping and at normal rate
     * when the sound preference is on and loading finished, and a 100 ms vibration follows when
     * the vibrate preference is on and the device has a vibrator.
     */
    public void playFeedback() {
        if (preferences.isSound())
        {
            if (soundReady) {
                float volume = 1.0f;
                int rate = 0;
                soundPool.play(soundId, volume, volume, 0, rate, 1.0f);
                Log.v("Test", "Played sound");
            }
        }

        if (preferences.isVibrate()) {
            if (app.hasVibrator(context)) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
            }
        }
    }

    public void updateKeypadVisibility() {
        // All three keypads are hidden first so that exactly one becomes visible; an out-of-range
        // mode shows the full keypad.
        keypadFull.setVisibility(View.GONE);
        keypad97531.setVisibility(View.GONE);
        keypadX54321.setVisibility(View.GONE);

        switch (app.fitaKeypad) {
            case 0:
                keypadFull.setVisibility(View.VISIBLE);
                break;
            case 1:
                keypad97531.setVisibility(View.VISIBLE);
                break;
            case 2:
                keypadX54321.setVisibility(View.VISIBLE);
                break;
            default:
                keypadFull.setVisibility(View.VISIBLE);
        }
    }

    public void initSound() {
        // Loading is asynchronous, so the sound cannot be played until the load listener sets
        // soundReady.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });
        soundId = soundPool.load(this, R.raw.sine_4k, 1);
    }

    /**
     * Order matters: bindViews must run before refreshScores, fitaColor must exist before
     * refreshScores reads colorEnabled, and app must be set before updateKeypadVisibility reads
     * fitaKeypad. Without extras, the default target and end objects are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_keypad);

        double screenSize = ScreenUtil.getScreenInches(this);
        // Screens under 7 inches are locked to portrait; larger ones keep free rotation.
        if (!(screenSize >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.EDIT));

        app = (Myapp) context.getApplicationContext();
        // Starting as canceled means that leaving without Done reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            summaryId = b.getInt("SUMMARY_ID"); // normally not used
            target = b.getParcelable("TARGET");
            endIndex = b.getInt("END_IDX");
            endScore = b.getParcelable("EndScore");
            arrowsPerEnd = target.arrowsPerEnd;
        }

        bindViews();
        preferences = new PreferenceData(context);

        fitaColor = new Fita_color(false);
        fitaColor.setColorEnabled(preferences.isFitaColor());

        initScores();
        initExtra();
        refreshScores();

        // The title shows the end number one-based, so endIndex 0 is shown as 1.
        String strTitle = context.getString(R.string.END) + " : " + (endIndex + 1);
        setTitle(strTitle);

        initSound();
        updateKeypadVisibility();
    }

    @Override
    protected void onDestroy() {
        // soundReady is cleared before the pool is released so that playFeedback no longer calls
        // into it.
        soundReady = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}
