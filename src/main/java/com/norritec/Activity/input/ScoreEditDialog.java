/*
 * Presents a keypad dialog for entering or editing the arrow scores of one end, and writes
 * directly into the shots array of the endScoreData passed to init. Scores are typed in order:
 * currentIndex marks the next empty slot, keypad buttons fill it and advance, Back clears the
 * previous slot, and tapping an already filled slot opens a ScoreInputDialog to replace it.
 * refreshScores redraws all twelve slots from the data, with optional colouring from Fita_color.
 * Either free mode or app.arrowPerEnd limits how many slots are usable. Callers run init, then
 * setListener, then show; Done closes only once the end is complete and reports resultOk,
 * Cancel reports resultCancel, and both paths release the SoundPool.
 */
package com.norritec.Activity.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import app.archery.adapter.ScoreInputDialog;
import app.archery.scoring.ScoreFormatter;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import app.filebrowser.PathUtils;

public class ScoreEditDialog implements View.OnClickListener {
    View view;
    AlertDialog.Builder builder;
    Fita_color colorScheme;
    PreferenceData prefs;
    Context context;
    Activity activity;
    String title;
    private ResultCallback resultListener;
    /**
     * Twelve keypad buttons (1 to 10, X and M) and twelve score slots, indexed in the order of the
     * id arrays in init.
     */
    Button[] numButtons = new Button[12];
    TextView[] scoreViews = new TextView[12];

    int arrowCount;
    int scoreMode;
    public int endIndex;
    int layoutType; //0=full, 1=97531, 2=54321, else 654321
    /**
     * Only used to wrap focusCycle into 0 to 5 in refreshScores.
     */
    final int arrowsPerEnd = 6;
    int focusCycle = 0;
    EditText noteEdit;
    Button doneButton, backButton;
    Myapp app;
    /**
     * hideUnusedSlots does nothing when scoreMode equals this value.
     */
    public static int numericMode = 1;
    /** Modes and result code as the score screen passes and reads them; MODE_EDIT keeps every slot. */
    public static final int MODE_ADD = 0, MODE_EDIT = 1, RESULT_DONE = 0;
    private SoundPool soundPool;   // sound effects
    private int beepSoundId;
    private int arrowSoundId;
    boolean soundLoaded = false;
    AlertDialog dialog;
    public static int lastArrowCount = 0;
    public static int lastEndNumber = 0;
    /**
     * Index of the next slot to fill: -1 until findFirstEmptySlot runs, and 12 when no slot was
     * empty.
     */
    int currentIndex = -1;

    public void OnBtnBack_Click(View v) {
        // At index 0 there is nothing to remove, so the user only gets the beep or vibration.
        if (currentIndex == 0) {
            playFeedback();
            return;
        }
        // Steps back and clears that slot to -1, for example from 12 to 11 when all slots were
        // full, so the next keypad press overwrites it.
        currentIndex--;
        scoreData.shots[currentIndex] = -1;
        refreshScores();
    }

    public void OnBtnNum_Click(View v) {
        Button b = (Button) v;
        // The button tag carries the score as text; a tag that does not parse counts as 0.
        int value = PathUtils.parseIntOrDefault((String) b.getTag(), 0);

        int n_score;
        // Free mode allows all twelve slots; otherwise the app-wide arrows-per-end setting caps
        // entry, so with a setting of 6 a seventh press only beeps.
        if (app.arrowPerEndFreeMode) {
            n_score = 12;
        } else {
            n_score = app.arrowPerEnd;
        }

        if (currentIndex >= n_score) {
            playFeedback();
            return;
        }

        // a tag of -10 is stored as the negated arrowCount
        if (value == -10) value = -1 * arrowCount;

        // Guards the array write: with currentIndex still -1 or past 11, the press is dropped
        // without advancing.
        if (currentIndex >= 0 && currentIndex <= 11) {
            scoreData.shots[currentIndex] = value;
        } else {
            return;
        }
        currentIndex++;
        refreshScores();

        // The arrow sound plays only when the sound-effect preference is on and a sample has
        // finished loading.
        if (prefs.isSoundEffect() && soundLoaded) {
            soundPool.play(arrowSoundId, 1f, 1f, 0, 0, 1);
        }
    }

    public void findFirstEmptySlot() {
        for (int i = 0; i < scoreData.shots.length; i++) {
            // The currentIndex == -1 test keeps the first empty slot: shots of 9, 8, -1, -1 give
            // index 2, and a later call leaves an index that is already set unchanged.
            if (scoreData.shots[i] == -1 && currentIndex == -1) {
                currentIndex = i;
            }
        }
        if (currentIndex == -1) currentIndex = 12;
    }

    endScoreData scoreData;

    public void init(Context context, Activity activity, String title, endScoreData sc, int nArrow, int scoreMode, int roundIndex, int _layout_type) {
        // Both id arrays have twelve entries to match numButtons and scoreViews.
        final int[] btn_ids = new int[]{
                R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
                R.id.btn_num7, R.id.btn_num8, R.id.btn_num9, R.id.btn_num10, R.id.btn_numX, R.id.btn_numM
        };

        final int[] tvScore_id = new int[]{
                R.id.tv_score1, R.id.tv_score2, R.id.tv_score3, R.id.tv_score4, R.id.tv_score5, R.id.tv_score6,
                R.id.tv_score7, R.id.tv_score8, R.id.tv_score9, R.id.tv_score10, R.id.tv_score11, R.id.tv_score12,
        };
        this.context = context;
        this.activity = activity;
        this.title = title;
        scoreData = sc;
        this.arrowCount = nArrow;
        this.scoreMode = scoreMode;
        this.endIndex = roundIndex;
        this.layoutType = _layout_type;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        app = ((Myapp) context.getApplicationContext());

        // inflate dialog layout based on layout_type
        if (layoutType == 2) {
            view = layoutInflater.inflate(R.layout.dialog_score2_54321, null);
        } else if (layoutType == 1) {
            view = layoutInflater.inflate(R.layout.dialog_score2_97531, null);
        } else if (layoutType == 0) {
            view = layoutInflater.inflate(R.layout.dialog_score2_full, null);
        } else {
            view = layoutInflater.inflate(R.layout.dialog_score2_654321, null);
        }
        builder.setView(view);


        // keypad buttons
        for (int i = 0; i < numButtons.length; i++) {
            numButtons[i] = view.findViewById(btn_ids[i]);
            // Layouts that lack some keypad buttons leave null entries, which get no listener;
            // score slots are not null-checked, so every layout must contain all twelve.
            if (numButtons[i] != null) {
                numButtons[i].setOnClickListener(this);
            }
        }

        backButton = view.findViewById(R.id.btn_back);
        doneButton = view.findViewById(R.id.btn_done);
        backButton.setOnClickListener(this);
        doneButton.setText("");

        for (int i = 0; i < scoreViews.length; i++) {
            scoreViews[i] = view.findViewById(tvScore_id[i]);
            scoreViews[i].setOnClickListener(this);
        }
        noteEdit = view.findViewById(R.id.et_note);

        prefs = new PreferenceData(context);
        colorScheme = new Fita_color(false);
        colorScheme.setColorEnabled(prefs.isFitaColor());
        // refreshScores and findFirstEmptySlot read the end's data first; hideUnusedSlots then
        // hides and clears the slots beyond the allowed count and blanks every slot's text until
        // the next refresh.
        refreshScores();
        loadSounds();
        findFirstEmptySlot();
        hideUnusedSlots();
        noteEdit.setVisibility(View.GONE);
    }

    public void refreshScores() {
        // refresh scores from data to screen
        focusCycle = focusCycle % arrowsPerEnd;

        // Loops over shots but indexes scoreViews, so shots may hold at most twelve entries; -1
        // marks an empty slot, which gets a light blue background when colouring is on.
        for (int i = 0; i < scoreData.shots.length; i++) {
            scoreViews[i].setTextColor(Color.GRAY);
            scoreViews[i].setText(ScoreFormatter.scoreToText(scoreData.shots[i]));
            if (colorScheme.colorEnabled) {
                if (scoreData.shots[i] != -1) {
                    colorScheme.applyScoreMark(scoreViews[i], scoreData.shots[i]);
                } else {
                    scoreViews[i].setBackgroundColor(Color.rgb(224, 224, 255));
                }
            }
        }
    }

    public void hideUnusedSlots() {
        if (this.scoreMode == ScoreEditDialog.numericMode) return;

        int n;
        if (app.arrowPerEndFreeMode) {
            n = 12;
        } else {
            n = app.arrowPerEnd;
        }

        // With arrowPerEnd 6, slots 6 to 11 are hidden and reset to -1 so they cannot carry stale
        // scores.
        for (int i = 11; i >= 0; i--) {
            if (i >= n) {
                scoreViews[i].setVisibility(View.GONE);
                scoreData.shots[i] = -1;
            }
            scoreViews[i].setText(""); // set to empty score,
        }
    }

    public void show() {
        loadNote();

        // setup Ok/Cancel buttons
        builder.setPositiveButton(context.getString(R.string.DONE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);   // disable cancel on next touch outside.
        dialog.show();

        //override ok button to prevent autoclose
        Button b = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // getButton works only after show; replacing the listener keeps the dialog open until
        // onDone decides to close it.
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onDone();
            }
        });

        b = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The SoundPool is released before dismissing, so its samples are freed on Cancel
                // as they are on Done.
                soundPool.release();
                dialog.dismiss();
                resultListener.onResult("", MemoDialog.resultCancel);

            }
        });

    }

    public void loadNote() {
        // photoPath is shown and edited in the note box, and onDone writes the trimmed text back.
        noteEdit.setText(scoreData.photoPath);
    }

    public void setScore(int num, int current_idx) {
        // Any negative pick becomes -arrowCount, the same encoding OnBtnNum_Click gives the -10
        // tag.
        if (num < 0) {
            num = -1 * arrowCount;
        }
        scoreData.shots[current_idx] = num;
        refreshScores();
    }

    public void playFeedback() {
        // A beep needs the sound preference and a loaded sample; a 100 ms vibration needs the
        // vibrate preference and a vibrator reported by the app.
        if (prefs.isSound() && soundLoaded) {
            soundPool.play(beepSoundId, 1f, 1f, 0, 0, 1);
            Log.v("Test", "Played sound");
        }
        if (prefs.isVibrate()) {
            if (app.hasVibrator(context)) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(100);
            }
        }
    }

    public void onDone() {
        // An end with nothing entered ignores Done entirely.
        if (scoreData.isAllEmpty()) {
            return;
        }

        scoreData.photoPath = (noteEdit.getText().toString()).trim();

        // Outside free mode the dialog closes only when currentIndex has reached arrowPerEnd,
        // meaning every allowed slot is filled; with 6 per end and 4 entered it beeps or vibrates
        // and stays open.
        if (app.arrowPerEndFreeMode || currentIndex == app.arrowPerEnd) {
            soundPool.release();
            dialog.dismiss();
            resultListener.onResult("", MemoDialog.resultOk);
        } else {
            playFeedback();
        }
    }

    public void loadSounds() {
        // Allows up to 10 simultaneous streams on the music stream; soundLoaded becomes true on
        // the first completed load, whichever of the two samples that is.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundLoaded = true;
            }
        });
        beepSoundId = soundPool.load(context, R.raw.sine_4k, 1);
        arrowSoundId = soundPool.load(context, R.raw.archery_effect_short, 1);
    }


    public void setListener(ResultCallback listener) {
        resultListener = listener;
    }

    public void editScore(final int index) {
        // Only slots before currentIndex hold entered scores, so tapping an empty or later slot
        // does nothing.
        if (index >= currentIndex) return;  //skip inactive fields

        final ScoreInputDialog dialog = new ScoreInputDialog();
        dialog.init(context, activity, context.getString(R.string.EDIT), index);
        dialog.show();
        // Only a return code equal to ScoreInputDialog.RESULT_OK applies the picked value,
        // which goes through setScore and so is normalised and redrawn.
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String result_string, int returnCode) {
                if (returnCode == ScoreInputDialog.RESULT_OK) {
                    int score_value;
                    score_value = dialog.getScore();
                    Log.v("archeryapp", "new score=" + score_value);
                    setScore(score_value, index);
                }
            }
        });
    }

    public void onClick(View view) {
        // Anything not matched below is taken to be a keypad button, since OnBtnNum_Click casts it
        // to Button and reads its tag.
        if (view == backButton) {
            OnBtnBack_Click(view);
        } else if (view == doneButton) {
            onDone();
        } else if (view == scoreViews[0]) {
            editScore(0);
        } else if (view == scoreViews[1]) {
            editScore(1);
        } else if (view == scoreViews[2]) {
            editScore(2);
        } else if (view == scoreViews[3]) {
            editScore(3);
        } else if (view == scoreViews[4]) {
            editScore(4);
        } else if (view == scoreViews[5]) {
            editScore(5);
        } else if (view == scoreViews[6]) {
            editScore(6);
        } else if (view == scoreViews[7]) {
            editScore(7);
        } else if (view == scoreViews[8]) {
            editScore(8);
        } else if (view == scoreViews[9]) {
            editScore(9);
        } else if (view == scoreViews[10]) {
            editScore(10);
        } else if (view == scoreViews[11]) {
            editScore(11);
        } else {
            // numeric buttons
            OnBtnNum_Click(view);
        }
    }
}
