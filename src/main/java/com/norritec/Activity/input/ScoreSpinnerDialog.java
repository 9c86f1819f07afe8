/*
 * Shows an end-entry dialog in which each of twelve slots has its own spinner, and choosing an
 * item writes the matching score straight into the shared endScoreData shot array. init must run
 * before show: it inflates the layout, gives every spinner an adapter built for the distance,
 * selects the item matching each stored shot, attaches the selection listeners and loads the error
 * sound. The score labels are redrawn through refreshScores after every change. On Done the
 * entered shots are packed to the front of the array and, outside free mode, checked against the
 * arrow count. Done and Cancel report to the listener from setListener and release the sound.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import app.archery.scoring.ScoreFormatter;
import app.archery.scoring.ScoreSpinnerHelper;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import app.filebrowser.PathUtils;

public class ScoreSpinnerDialog {
    public static int sizeA;
    public static int sizeB;
    private SoundPool soundPool;
    /**
     * Id of the single error tone; playFeedback is the method that plays it.
     */
    private int soundId;

    Context context;
    Activity activity;
    String title;
    private ResultCallback listener;
    endScoreData scoreData;
    int distance;
    Myapp app;
    PreferenceData preferences;
    Fita_color colorScheme;
    int phase = 0;
    final int tabCount = 6;

    /**
     * True once the sample has loaded. releaseSound sets it back to false, so no play is attempted
     * on a released pool.
     */
    boolean soundReady = false;
    int cursor = -1; // cursor indicated the next shot position
    // 0-> 5 6->11
    // if cursor=-1, cursor is unknown where to put shot
    // if cursor>=arrowPerEnd, no operation should be allowed
    public static int defaultMode = 1;
    /** Modes and result code as the score screen passes and reads them; MODE_EDIT keeps every row. */
    public static final int MODE_ADD = 0, MODE_EDIT = 1, RESULT_DONE = 0;
    public int endIndex;
    int mode;

    //widgets
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    View dialogView;
    Spinner[] spinners = new Spinner[12];
    EditText noteEdit;
    TextView[] tvScore = new TextView[12];

    /**
     * Handle back button click
     */
    public void OnBtnBack_Click(View v) {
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
        int value = PathUtils.parseIntOrDefault((String) b.getTag(), 0);
        int nShot = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {
            nShot = 12;
        }
        if (cursor >= nShot) {
            playFeedback();
            return;
        }
        if (value == -10) {
            value = -1 * distance;
        }
        // Only slots 0 to 11 can be filled here.
        if (cursor < 0 || cursor > 11) {
            return;
        }
        scoreData.shots[cursor] = value;
        cursor++;
        refreshScores();
    }

    /**
     * Set all TextView score to display current score array
     */
    public void refreshScores() {
        phase = phase % tabCount;
        // With colour marking off, as init sets it, each pass only rewrites the twelve label texts
        // from the shot array.
        for (int i = 0; i < scoreData.shots.length; i++) {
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
            // Sets the cursor to the first -1 slot, or to 12 when every slot holds a score; a
            // cursor that is already placed is kept.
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
    public void init(Context context, Activity activity, String title, endScoreData scoreData, int distance, int mode, int roundType) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.scoreData = scoreData;
        this.distance = distance;
        this.mode = mode;
        // endIndex keeps the roundType argument unchanged.
        this.endIndex = roundType;

        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        app = (Myapp) context.getApplicationContext();
        dialogView = inflater.inflate(R.layout.dialog_score2_1_100, null);
        dialogBuilder.setView(dialogView);

        int[] textViewId = {R.id.tv_score1, R.id.tv_score2, R.id.tv_score3, R.id.tv_score4, R.id.tv_score5, R.id.tv_score6, R.id.tv_score7, R.id.tv_score8, R.id.tv_score9, R.id.tv_score10, R.id.tv_score11, R.id.tv_score12};
        // init textview
        for (int i = 0; i < 12; i++) {
            tvScore[i] = (TextView) dialogView.findViewById(textViewId[i]);
        }
        noteEdit = (EditText) dialogView.findViewById(R.id.et_note);

        int[] spinnerId = {
                R.id.spinner_score0, R.id.spinner_score1, R.id.spinner_score2, R.id.spinner_score3,
                R.id.spinner_score4, R.id.spinner_score5, R.id.spinner_score6,
                R.id.spinner_score7, R.id.spinner_score8, R.id.spinner_score9, R.id.spinner_score10,
                R.id.spinner_score11
        };

        for (int i = 0; i < 12; i++) {
            spinners[i] = (Spinner) dialogView.findViewById(spinnerId[i]);
        }

        // Each spinner gets its own adapter built for this distance, so item positions and scores
        // convert through ScoreSpinnerHelper using the same distance.
        for (int i = 0; i < 12; i++) {
            spinners[i].setAdapter(ScoreSpinnerHelper.createEndScoreAdapter(context,distance));
        }

        for (int i = 0; i < 12; i++) {
            // The stored shot is turned into an item position and selected before the listener is
            // attached, so each spinner opens on the score already in scoreData.
            int pos = ScoreSpinnerHelper.scoreToSpinnerPos(scoreData.shots[i], distance);
            spinners[i].setSelection(pos);

            // Each listener maps its spinner back to its slot by comparing the parent against the
            // array, so a selection in spinner 4 is stored in shots[4].
            spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (parent == spinners[0]) onSpinnerSelected(0);
                    if (parent == spinners[1]) onSpinnerSelected(1);
                    if (parent == spinners[2]) onSpinnerSelected(2);
                    if (parent == spinners[3]) onSpinnerSelected(3);
                    if (parent == spinners[4]) onSpinnerSelected(4);
                    if (parent == spinners[5]) onSpinnerSelected(5);
                    if (parent == spinners[6]) onSpinnerSelected(6);
                    if (parent == spinners[7]) onSpinnerSelected(7);
                    if (parent == spinners[8]) onSpinnerSelected(8);
                    if (parent == spinners[9]) onSpinnerSelected(9);
                    if (parent == spinners[10]) onSpinnerSelected(10);
                    if (parent == spinners[11]) onSpinnerSelected(11);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        preferences = new PreferenceData(context);
        colorScheme = new Fita_color(false);
        // Colour marking is forced off here, whatever the preferences say.
        colorScheme.setColorEnabled(false);

        // The order matters: labels are drawn, sound loading starts, and the cursor is placed.
        // Only then are unused rows hidden and label text blanked.
        refreshScores();
        initSound();

        moveToFirstEmpty();
        hideUnusedRows();
        noteEdit.setVisibility(View.GONE);
    }

    public void hideUnusedRows() {
        // A mode equal to defaultMode (1, the same value as MODE_EDIT) keeps all twelve rows.
        if (mode == defaultMode) return;
        int[] arrLayout = {
                R.id.ll_score0, R.id.ll_score1, R.id.ll_score2, R.id.ll_score3,
                R.id.ll_score4, R.id.ll_score5, R.id.ll_score6, R.id.ll_score7,
                R.id.ll_score8, R.id.ll_score9, R.id.ll_score10, R.id.ll_score11};

        LinearLayout[] ll = new LinearLayout[12];

        for (int i = 0; i < 12; i++) {
            ll[i] = (LinearLayout) dialogView.findViewById(arrLayout[i]);
        }

        int nShot = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {
            nShot = 12;
        }

        // Whole rows, spinner and label together, at or beyond the arrow count are hidden and
        // their shots reset to -1, and every label's text is blanked. With arrowPerEnd 3, rows 3
        // to 11 disappear.
        for (int i = 11; i >= 0; i--) {
            if (i >= nShot) {
                ll[i].setVisibility(View.GONE);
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
        // The builder handlers are placeholders. The real ones are attached after show, because
        // getButton returns the buttons only once the dialog is shown, and replacing them keeps
        // the dialog open when onDone refuses to finish.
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
        // Not cancelable, so the dialog closes only through Done or Cancel.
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
                // Cancel keeps whatever spinner choices were already written into scoreData and
                // reports resultCancel.
                dialog.dismiss();
                releaseSound();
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

    public void playFeedback() {
        if (preferences.isSound()) {
            if (soundReady) {
                float vol = 1;
                soundPool.play(soundId, vol, vol, 0, 0, 1);
                Log.v("Test", "Played sound");
            }
        }
        if (preferences.isVibrate()) {
            if (app.hasVibrator(context)) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // A null Vibrator service ends the method without vibrating.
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
        // The note is saved before compaction and the count check, so it is kept even when Done is
        // rejected.
        scoreData.photoPath = noteEdit.getText().toString().trim();
        // remove empty slot: 1 -1 3 2 -1 4 -1 -1 -> 1 3 2 4 -1 -1 -1 -1
        Log.d("archeryapp", "btnDone_handler: before = " + scoreData.getShotsCsv());
        // newArray starts as all -1, and j counts the scores copied so far, so each entered score
        // moves to the next free front position in its original order. The result is copied back
        // into scoreData before the count check.
        int[] newArray = new int[12];
        for (int i = 0; i < scoreData.shots.length; i++) {
            newArray[i] = -1;
        }
        int j = 0;
        for (int i = 0; i < scoreData.shots.length; i++) {
            if (scoreData.shots[i] != -1) {
                newArray[j] = scoreData.shots[i];
                j++;
            }
        }
        for (int i = 0; i < scoreData.shots.length; i++) {
            scoreData.shots[i] = newArray[i];
        }
        Log.d("archeryapp", "btnDone_handler: after = " + scoreData.getShotsCsv());

        // Outside free mode the number of entered scores must equal arrowPerEnd exactly. With
        // arrowPerEnd 3 and shots {10, -1, 8, 9, -1, ...}, compaction gives {10, 8, 9, -1, ...},
        // the count is 3 and Done succeeds. Two or four scores give error feedback, and the dialog
        // stays open with the packed array already stored.
        if (!app.arrowPerEndFreeMode) {
            int count = 0;
            for (int i = 0; i < scoreData.shots.length; i++) {
                if (newArray[i] != -1) count++;
            }
            if (count != app.arrowPerEnd) {
                playFeedback();
                return;
            }
        }
        // In free mode any end with one to twelve scores reaches this point.
        dialog.dismiss();
        releaseSound();
        listener.onResult("", MemoDialog.resultOk);
    }

    private void releaseSound() {
        // soundReady is cleared before release so playFeedback skips the pool, and nulling the
        // pool makes a second call do nothing.
        soundReady = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * store the score selected in the spinner at index
     *
     * @param index position of the shot, 0->11
     */
    public void onSpinnerSelected(int index) {
        // Reads the spinner's selected position, converts it to a score with the distance, stores
        // it in the slot and then redraws the labels.
        int pos = spinners[index].getSelectedItemPosition();
        Log.d("archeryapp", "handle_score: " + pos);
        scoreData.shots[index] = ScoreSpinnerHelper.spinnerPosToScore(pos,distance);
        refreshScores();
    }

    public void initSound() {
        // Up to ten streams on the music stream; the load callback sets soundReady without
        // checking its status.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });
        soundId = soundPool.load(context, R.raw.sine_4k, 1);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

}
