/*
 * Shows an end-entry dialog in which a six-button keypad writes scores, in order, into the shared
 * endScoreData shot array, with the cursor marking the next slot. Tapping a score that is already
 * entered opens ScoreInputDialog so that slot can be changed. init must run first: it inflates the
 * layout, wires the buttons and the twelve score TextViews, loads the sounds and places the cursor
 * on the first empty slot. show then builds the dialog and takes over its Done and Cancel buttons.
 * Both of those release the SoundPool, dismiss the dialog and report to the listener given through
 * setListener, so setListener must be called before either is pressed.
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

public class ScoreKeypadDialog implements View.OnClickListener {
    public static int defaultSizeA;
    public static int defaultSizeB;
    /**
     * Created in initSound and released when the dialog closes through Done or Cancel; the two
     * sample ids below refer to it.
     */
    private SoundPool soundPool;
    private int scoreSoundId;
    private int errorSoundId;

    Context context;
    Activity activity;
    String title;
    private ResultCallback listener;
    endScoreData scoreData;
    int distance;
    Myapp app;
    PreferenceData preferences;
    Fita_color colorScheme;
    int cycle = 0;
    final int keypadSize = 6;

    /**
     * Set by the load-complete callback, so no sound plays until a sample has finished loading.
     */
    boolean soundReady = false;
    int cursor = -1; // cursor indicated the next shot position
    // 0-> 5 6->11
    // if cursor=-1, cursor is unknown where to put shot
    // if cursor>=arrowPerEnd, no operation should be allowed
    public static int defaultStyle = 1;
    /** Modes and result code as the score screen passes and reads them; MODE_EDIT keeps every slot. */
    public static final int MODE_ADD = 0, MODE_EDIT = 1, RESULT_DONE = 0;
    public int endIndex;
    int roundMode;

    //widgets
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    View dialogView;
    Button[] btn = new Button[12];
    Button btnDone, btnBack;
    TextView[] tvScore = new TextView[12];
    EditText noteEdit;


    @Override
    public void onClick(View v) {
        // Dispatches by view identity: back, the layout's Done button, one of the twelve score
        // labels (which edits that slot), and otherwise a keypad button.
        if (v == btnBack) {
            OnBtnBack_Click(v);
        } else if (v == btnDone) {
            onDone();
        } else if (v == tvScore[0]) {
            editScore(0);
        } else if (v == tvScore[1]) {
            editScore(1);
        } else if (v == tvScore[2]) {
            editScore(2);
        } else if (v == tvScore[3]) {
            editScore(3);
        } else if (v == tvScore[4]) {
            editScore(4);
        } else if (v == tvScore[5]) {
            editScore(5);
        } else if (v == tvScore[6]) {
            editScore(6);
        } else if (v == tvScore[7]) {
            editScore(7);
        } else if (v == tvScore[8]) {
            editScore(8);
        } else if (v == tvScore[9]) {
            editScore(9);
        } else if (v == tvScore[10]) {
            editScore(10);
        } else if (v == tvScore[11]) {
            editScore(11);
        } else {
            // Only keypad buttons, back and the score labels register this listener in init, so
            // whatever reaches this branch is a keypad Button and the cast in OnBtnNum_Click
            // holds.
            OnBtnNum_Click(v);
        }
    }

    /**
     * Handle back button click
     */
    public void OnBtnBack_Click(View v) {
        // The cursor sits one past the last entered shot, so stepping it back and clearing that
        // slot removes the latest score; at slot 0 there is nothing to undo and the user only gets
        // error feedback.
        if (cursor == 0) {
            playFeedback();
        } else {

            cursor--;
            scoreData.shots[cursor] = -1;
            refreshScores();
        }
    }

    /**
     * score buttons click handler, value = -10 ->"M"
     */
    public void OnBtnNum_Click(View v) {
        Button b = (Button) v;
        // The score comes from the button's tag; a missing or non-numeric tag yields 0.
        int value = PathUtils.parseIntOrDefault((String) b.getTag(), 0);
        int nShot = app.arrowPerEnd;
        // In free mode all twelve slots may be filled; otherwise, for example, arrowPerEnd 6 stops
        // input once the cursor reaches 6.
        if (app.arrowPerEndFreeMode) {
            nShot = 12;
        }
        if (cursor >= nShot) {
            // all arrows entered
            // ignore any input
            playFeedback();
            return;
        }
        // The miss key's tag of -10 is stored as the negated distance, for example -30 at distance
        // 30, which is the same encoding setScore uses for misses.
        if (value == -10) {
            value = -1 * distance;
        }
        // Guards the array write: a cursor of -1 (position unknown) or one past slot 11 is ignored
        // silently.
        if (cursor < 0 || cursor > 11) {
            return;
        }
        scoreData.shots[cursor] = value;
        cursor++;
        refreshScores();
        // The scoring click is gated by the sound-effect preference and uses its own sample,
        // separate from the isSound setting that gates the error tone in playFeedback.
        if (preferences.isSoundEffect()) {
            if (soundReady) {
                float vol = 1;
                soundPool.play(scoreSoundId, vol, vol, 0, 0, 1);
            }
        }
    }

    /**
     * Set all TextView score to display current score array
     */
    public void refreshScores() {
        cycle = cycle % this.keypadSize;
        // Relies on shots having at most twelve entries, one per TextView. Text is reset to gray
        // before applyScoreMark may restyle it; with colour marking on, empty (-1) slots get a
        // light blue background instead.
        for (int i = 0; i < scoreData.shots.length; i++) {
            tvScore[i].setTextColor(Color.GRAY);
            tvScore[i].setText(ScoreFormatter.scoreToText(scoreData.shots[i]));
            if (colorScheme.colorEnabled) {
                if (scoreData.shots[i] != -1) {
                    colorScheme.applyScoreMark(tvScore[i], scoreData.shots[i]);
                } else {
                    tvScore[i].setBackgroundColor(Color.rgb(224, 224, 255)); /* light blue */
                }
            }
        }
    }

    public void moveToFirstEmpty() {
        // move cursor to first blank position
        for (int i = 0; i < scoreData.shots.length; i++) {
            // Only the first -1 is taken, because the cursor is set once, and a cursor that is
            // already placed is left alone. For shots {9, 7, -1, -1, ...} the cursor becomes 2.
            if (scoreData.shots[i] == -1) {
                if (cursor == -1) {
                    cursor = i;
                }
            }
        }
        // if all scores filled, set cursor to outbound
        if (cursor == -1) {
            cursor = 12;
        }
    }

    /**
     * Init dialog and widgets
     */
    public void init(Context context, Activity activity, String title, endScoreData scoreData, int distance, int roundMode, int roundType) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.scoreData = scoreData;
        this.distance = distance;
        this.roundMode = roundMode;
        // endIndex keeps the roundType argument unchanged for callers that read it.
        this.endIndex = roundType;

        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        app = (Myapp) context.getApplicationContext();
        dialogView = inflater.inflate(R.layout.dialog_score2_asa_14, null);
        dialogBuilder.setView(dialogView);

        int[] buttonId = {R.id.btn_num5, R.id.btn_num8, R.id.btn_num10, R.id.btn_num12, R.id.btn_num14, R.id.btn_numM};
        int[] textViewId = {R.id.tv_score1, R.id.tv_score2, R.id.tv_score3, R.id.tv_score4, R.id.tv_score5, R.id.tv_score6, R.id.tv_score7, R.id.tv_score8, R.id.tv_score9, R.id.tv_score10, R.id.tv_score11, R.id.tv_score12};

        // init buttons
        for (int i = 0; i < keypadSize; i++) {
            btn[i] = (Button) dialogView.findViewById(buttonId[i]);
            // A keypad id that is absent from the layout leaves its slot null and unwired instead
            // of failing.
            if (btn[i] == null) continue;
            btn[i].setOnClickListener(this);
        }

        btnBack = (Button) dialogView.findViewById(R.id.btn_back);
        btnDone = (Button) dialogView.findViewById(R.id.btn_done);
        btnBack.setOnClickListener(this);
        btnDone.setText("");
        btnDone.setVisibility(View.GONE);  // DONE button is not used

        // init textview
        for (int i = 0; i < 12; i++) {
            tvScore[i] = (TextView) dialogView.findViewById(textViewId[i]);
            tvScore[i].setOnClickListener(this);  // edit score function
        }
        noteEdit = (EditText) dialogView.findViewById(R.id.et_note);

        preferences = new PreferenceData(context);
        colorScheme = new Fita_color(false);
        colorScheme.setColorEnabled(preferences.isFitaColor());
        // The order matters: labels are drawn, sounds start loading, and the cursor is placed from
        // the current shots. Only after that are rows beyond the end hidden and labels blanked.
        refreshScores();
        initSound();

        moveToFirstEmpty();
        hideUnusedRows();
        noteEdit.setVisibility(View.GONE);
    }

    public void hideUnusedRows() {
        // A mode equal to defaultStyle (1, the same value as MODE_EDIT) keeps all twelve labels
        // and their text.
        if (roundMode == defaultStyle) return;
        int nShot = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {
            nShot = 12;
        }
        // Labels at or beyond the arrow count are hidden and their shots reset to -1, and every
        // label, shown or not, is blanked. With arrowPerEnd 6, labels 6 to 11 disappear.
        for (int i = 11; i >= 0; i--) {
            if (i >= nShot) {
                tvScore[i].setVisibility(View.GONE);
                scoreData.shots[i] = -1;
            }
            tvScore[i].setText("");
        }
    }

    /**
     * Show the dialog
     */
    public void show() {
        loadNote();
        // The builder handlers are placeholders. The real handlers are attached after show,
        // because getButton returns the buttons only once the dialog is shown, and replacing them
        // keeps the dialog open when onDone refuses to finish.
        dialogBuilder.setPositiveButton(context.getString(R.string.DONE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        dialog = dialogBuilder.create();
        // Not cancelable, so the back key or an outside touch cannot close it without going
        // through Done or Cancel.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves any shots already written into scoreData as they are and reports
                // resultCancel.
                soundPool.release();
                dialog.dismiss();
                listener.onResult("", MemoDialog.resultCancel);
            }
        });
    }

    /**
     * Load note to text control from data structure
     */
    public void loadNote() {
        noteEdit.setText(scoreData.photoPath);
    }

    /**
     * set new score
     *
     * @param value value of score, negative -> M.
     * @param index position of the shot
     */
    public void setScore(int value, int index) {
        // Any negative value from the editor becomes a miss stored as -distance; for example, -1
        // at distance 50 gives -50.
        if (value < 0) {
            value = distance * -1;
        }
        scoreData.shots[index] = value;
        refreshScores();
    }

    public void playFeedback() {
        if (preferences.isSound()) {
            if (soundReady) {
                float vol = 1;
                soundPool.play(errorSoundId, vol, vol, 0, 0, 1);
                Log.v("Test", "Played sound");
            }
        }
        // Vibration is independent of the sound setting; a null Vibrator service ends the method
        // without vibrating.
        if (preferences.isVibrate()) {
            if (app.hasVibrator(context)) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (v == null) return;
                v.vibrate(100);
            }
        }
    }

    public void onDone() {
        // An end with no shots is ignored and the dialog stays open.
        if (scoreData.isAllEmpty()) {
            return;
        }
        // The note is saved before the count check, so it is kept even when Done is rejected.
        scoreData.photoPath = noteEdit.getText().toString().trim();

        if (!app.arrowPerEndFreeMode) {
            // Outside free mode every arrow of the end must be entered. With arrowPerEnd 6 and
            // five shots the cursor is 5, so Done only gives error feedback.
            if (cursor != app.arrowPerEnd) {
                playFeedback();
                return;
            }
        }
        soundPool.release();
        dialog.dismiss();
        listener.onResult("", MemoDialog.resultOk);
    }

    public void initSound() {
        // Up to ten streams on the music stream; a completed load of either sample sets
        // soundReady, without checking its status.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });
        errorSoundId = soundPool.load(context, R.raw.sine_4k, 1);
        scoreSoundId = soundPool.load(context, R.raw.archery_effect_short, 1);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * edit an already entered score via score dialog, index from 0->11
     */
    public void editScore(int index) {
        // Only slots before the cursor hold entered scores, so taps on empty or later slots are
        // ignored. The captured index is passed to setScore when the editor reports RESULT_OK.
        if (index >= cursor) return;
        final ScoreInputDialog scoreDialog = new ScoreInputDialog();
        scoreDialog.init(context, activity, context.getString(R.string.EDIT), index);
        scoreDialog.show();
        scoreDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String filepath, int result) {
                if (result == ScoreInputDialog.RESULT_OK) {
                    int newScore = scoreDialog.getScore();
                    Log.v("archeryapp", "new score=" + newScore);
                    setScore(newScore, index);
                }
            }
        });
    }

}
