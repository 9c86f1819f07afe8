/*
 * Runs the score-entry screen for one archery game: the archer taps keypad buttons to fill up to
 * six arrow boxes, and each completed end is written to the database and appended to the selected
 * target's end list. The user spinner picks a summary and the target spinner picks one of that
 * summary's targets; users, summaries and targets are kept as parallel lists indexed by spinner
 * position, and currentTarget points at the shown target. After each insert, edit or delete, the
 * target's stats and then the summary's stats are recalculated and written back. Photo, settings
 * and target-setting screens return through onActivityResult. onSaveInstanceState and restoreState
 * carry the whole state across recreation.
 */
package com.norritec.Activity.input;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ArrowData;
import com.norritec.data.BowData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import app.dialogs2.ResultCallback;
import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ArcheryWriter;
import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.EndScoreDao;
import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.archery.dialog.BowSelsaRel;
import app.archery.adapter.InputScoreAdapter;
import app.archery.adapter.KeypadDialog;
import app.archery.adapter.ScoreInputDialog;
import archery.export.UserSpinnerAdapter;
import app.device.BitmapUtil;
import app.device.DeviceUtil;
import app.device.ExifUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Activity_score2 extends AppCompatActivity {
    /**
     * Shared application object, read for keypad mode, arrowPerEnd, arrowPerEndFreeMode, setting and
     * the photo directories; changes made here are visible to other screens using it.
     */
    Myapp app;           //archery main class
    PreferenceData prefs;
    /**
     * Decides box background colors by score; setScoreBackground and refreshScoreViews do nothing
     * with it while its enabled flag is false.
     */
    Fita_color fitaColor;                       //arrow box colors
    Menu optionsMenu;
    final String logTag = "archeryapp";
    Context context = this;

    //Result request code
    final int requestTakePhoto = 1001;          //photo dialog : take photo
    /**
     * Request codes let onActivityResult tell returns apart; a request code of
     * requestTargetSetting + 1 (1005) is also handled there, for end notes.
     */
    final int requestPickPhoto = 1002;          //photo dialog : choose photo
    final int requestSettings = 1003;           //go to setting
    final int requestTargetSetting = 1004;      //go to target setting


    ListView scoreList;
    /**
     * The six arrow boxes, index 0 to 5, matching currentEnd.scores by index.
     */
    TextView[] scoreViews = new TextView[6];        //arrow boxes
    TextView averageText;
    TextView totalText;
    TextView targetText;
    LinearLayout infoLayout;

    //sound feedback
    private SoundPool soundPool;
    private int breakSoundId;                   //break sound
    private int scoreSoundId;                   //score sound
    private boolean soundLoaded = false;        //check if sounds loaded

    //keypad
    LinearLayout keypadFullLayout;          //0-X
    LinearLayout keypad97531Layout;         //9,7,5,3,1
    LinearLayout keypadX54321Layout;        //X,5,4,3,2,1
    LinearLayout keypad654321Layout;        //6,5,4,3,2,1


    InputScoreAdapter scoreAdapter;
    /**
     * End being typed in the boxes; a score of -1 marks an empty box, and a fresh object replaces
     * it each time an end is stored so the stored end is not changed by later input.
     */
    endScoreData currentEnd = new endScoreData();   //temp data for arrow boxes
    /**
     * Count of filled boxes and also the index of the next box to fill; it ranges from 0 to the
     * arrow limit (arrowsPerEnd, or 6 in free mode).
     */
    int shotCount = 0;                              //score input index inside one end. input 3 arrows, shootIdx = 3

    /**
     * Set by createPhotoFile before the camera or picker runs, and read back by savePhoto when the
     * result arrives.
     */
    String photoPath = "";                      // temp photo path
    String thumbnailPath = "";
    ProgressDialog progressDialog;
    /**
     * Only carried through the saved instance state; queries use getSelectedSummaryId instead.
     */
    int summaryId = -1;                                 //current game summary id

    /**
     * Target whose ends are shown in the list; its ends list is the same list the adapter
     * displays, so adding to it and notifying the adapter updates the view.
     */
    TargetData currentTarget = new TargetData();        //target and score of current game
    int targetNum = -1;                                 //current game target index

    /**
     * Index into currentTarget.ends chosen in the photo dialog; viewPhoto, deletePhotos and
     * savePhoto all act on it.
     */
    int selectedEnd = -1;                               //end selected in photo dialog

    //user spinner
    Spinner userSpinner;
    /**
     * Users and summaries share indexes with the user spinner: position i in the spinner is
     * users[i] and summaries[i].
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    ArrayList<SummaryData> summaries = new ArrayList<SummaryData>();

    UserSpinnerAdapter userAdapter;
    /**
     * Position of the selected user, updated by the user spinner callback and passed on to the
     * settings screen and back to the caller.
     */
    int userIndex = 0;                                  //index to userData array

    //target spinner
    Spinner targetSpinner;
    /**
     * Remembers, for each user position, which target position was last selected, so switching
     * users restores that user's target.
     */
    ArrayList<Integer> targetIdxPerUser = new ArrayList<Integer>(); //each user have their current targets
    ArrayAdapter<String> targetAdapter;
    /**
     * Targets of the selected summary, loaded with their ends; the target spinner position indexes
     * this list.
     */
    ArrayList<TargetData> targets = new ArrayList<TargetData>();    //target data


    /**
     * Create a file for to store input photo
     *
     * @return Photo file
     */
    private File createPhotoFile() throws IOException {
        // The name is the current time to the second, so two photos started within one second get
        // the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpg";
        // Photos go to the app-specific external files directory, not the app photo directory;
        // savePhoto copies them there later.
        File storageDir = context.getExternalFilesDir(null);
        File imageFile = new File(storageDir, fileName);
        // Side effect: the path is kept in photoPath so onActivityResult can find the image after
        // the camera returns.
        photoPath = imageFile.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * create a temp thumbnail file inside images dir
     *
     * @return
     * @throws IOException
     */
    private File createThumbnailFile() throws IOException {
        // Same timestamp as the photo name, used only as a readable prefix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "thumbnail_" + timeStamp + "_";
        String dir = app.getTempSharePath();

        File storageDir = new File(dir);


        // createTempFile adds its own unique part between prefix and suffix and creates the empty
        // file, so names never collide even within one second.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Also remembered in thumbnailPath so it survives recreation through the saved state.
        thumbnailPath = image.getAbsolutePath();
        Log.v("PHOTO", "thumbnail file location = " + image.getAbsolutePath());

        return image;
    }

    /**
     * Get summary id of selected user
     *
     * @return
     */
    public int getSelectedSummaryId() {
        // Returns -1 when the user spinner has no selection; otherwise the summary at the same
        // position as the selected user.
        int user_idx = userSpinner.getSelectedItemPosition();
        if (user_idx == -1) return -1;
        SummaryData summary = summaries.get(user_idx);
        // The summaryId field of the summary is what every database call here uses as the
        // summary id.
        return summary.summaryId;
    }

    /**
     * Target text for subtitle on small screen
     */
    public String getTargetSummaryText() {

        String target_str = (String) getString(R.string.TARGET);
        String text = "";
        // With no targets the text is empty; otherwise it ends in ", " so updateStats can append
        // average and total, e.g. "<size>, X=10, Avg:9.0 Total:81".
        int n = targets.size();
        if (n == 0) {
            text = "";
        } else {
            text = String.format("%s, X=%d, ", currentTarget.getDistanceText(), currentTarget.xValue);
        }
        return text;
    }

    /**
     * Init sound feed back when a new break is input
     */
    public void initSounds() {

        // Pool for up to 10 streams on the music stream; the load listener flips soundLoaded on
        // the first completed load, whatever its status.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
        // The break sound is the warning played by playFeedback; the score sound plays on each
        // accepted keypad score in addScore.
        breakSoundId = soundPool.load(this, R.raw.sine_4k, 1);
        scoreSoundId = soundPool.load(context, R.raw.archery_effect_short, 1);
    }

    /**
     * Go to Activity_setting2 with OVERALL setting
     */
    public void openOverallSettings() {

        // Overall mode is sent as bOverallSetting true with user_idx -1; the returned users and
        // summaries replace the current lists in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putBoolean("bOverallSetting", true);
        bundle.putInt("user_idx", -1);

        Intent intent = new Intent(context, Activity_setting2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestSettings);
    }

    /**
     * Go to Activity_setting2 with PERSONAL setting
     */
    public void openPersonalSettings() {
        // Same bundle as the overall version, but flagged personal and carrying the current
        // userIndex.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putBoolean("bOverallSetting", false);
        bundle.putInt("user_idx", userIndex);
        Intent intent = new Intent(context, Activity_setting2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestSettings);


    }

    /**
     * Show Photo Dialog
     */
    public void showPhotoDialog(int _selectedEnd) {
        // Stored first because the dialog buttons and the later onActivityResult work on
        // selectedEnd, not on a parameter.
        selectedEnd = _selectedEnd;

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout;

        // The 240-pixel layout is used only on the exact small screens detected by isSmallScreen.
        if (isSmallScreen()) {
            dialoglayout = inflater.inflate(R.layout.dialog_photo_240, null);
        } else {
            dialoglayout = inflater.inflate(R.layout.dialog_photo, null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);
        // The dialog is built before the listeners are attached so each button can cancel it
        // before acting.
        AlertDialog dialog = builder.create();

        Button btn_view = (Button) dialoglayout.findViewById(R.id.btn_view);
        Button btn_take = (Button) dialoglayout.findViewById(R.id.btn_take);
        Button btn_choose = (Button) dialoglayout.findViewById(R.id.btn_choose);
        Button btn_delete = (Button) dialoglayout.findViewById(R.id.btn_delete);
        Button btp_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                viewPhoto();
            }
        });

        btn_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                takePhoto();
            }
        });


        btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The picked image returns under requestPickPhoto, where it is copied and saved to
                // selectedEnd.
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, requestPickPhoto);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                deletePhotos();
            }
        });

        btp_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Refresh endList view
     */
    public void refreshTargetView() {

        // Reloads the current target's ends from the database, using the selected summary id and
        // currentTarget.targetId as the key, then points the adapter at the new list.
        currentTarget.ends = ArcheryDao2.loadEndScores(context, getSelectedSummaryId(), currentTarget.targetId);
        scoreAdapter.setScores(currentTarget.ends);
        scoreAdapter.notifyDataSetChanged();

        // Stats are recomputed from the reloaded ends so the average and total match the list.
        updateStats();
    }


    /**
     * Set return bundle and return to previous activity ActHistory
     */
    public void setResultAndData() {
        // Hands the possibly edited users and summaries back to the calling activity; onCreate set
        // RESULT_CANCELED first, so the caller sees RESULT_OK only when this runs.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putInt("user_idx", userIndex);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }


    public void setSubtitle(String s) {
        getSupportActionBar().setSubtitle(s);
    }

    /**
     * Set arrow box background
     *
     * @param tv
     * @param score : -1=no score
     */
    public void setScoreBackground(TextView tv, int score) {
        // With colors disabled the box keeps its current background; -1 means an empty box, which
        // gets the light blue-grey rgb(224,224,255).
        if (fitaColor.colorEnabled == false) return;
        if (score != -1) {
            fitaColor.applyScoreMark(tv, score);
        } else {
            tv.setBackgroundColor(Color.rgb(224, 224, 255));
        }
    }


    /**
     * set keypad to the input one
     * @param _keypad
     */
    public void setKeypadMode(int _keypad) {
        Log.d(logTag, "set_keypad: " + _keypad);
        // Only records the mode in the app object; the keypad layouts change when
        // updateKeypadVisibility runs, which onResume and setKeypadFromRadio call.
        app.fitaKeypad = _keypad;
    }


    /**
     * Update spinner label of bow and arrow.
     * Label set with empty string if no bow defined for selected target
     */
    public void updateBowArrowLabels(){
        TextView tvBow = (TextView)findViewById(R.id.tv_bow);
        TextView tvArrow = (TextView)findViewById(R.id.tv_arrow);

        // Both labels are cleared first so a target without a matching bow or arrow shows blank
        // rather than the previous names.
        tvBow.setText("");
        tvArrow.setText("");

        // Without a target selection, labels stay blank.
        int targetIdx = targetSpinner.getSelectedItemPosition();
        if (targetIdx == -1) { return;}
        TargetData targetData = targets.get(targetIdx);
        long bowId = targetData.bow.rowId;
        long arrowId = targetData.arrow.rowId;
        // All four filter arguments are empty strings; the results are scanned for the ids stored
        // on the target.
        ArrayList<BowData> bowList = BowDb.query(context, "", "", "", "");
        ArrayList<ArrowData> arrowList = ArrowDb.query(context,"","","","");


        // Linear search; if several entries share the id, the last match sets the label.
        for (int i=0;i<bowList.size();i++){
            if ( bowId == bowList.get(i).rowId){
                tvBow.setText(bowList.get(i).name);
            }
        }

        for (int i=0;i<arrowList.size();i++){
            if (arrowId == arrowList.get(i).rowId){
                tvArrow.setText(arrowList.get(i).name);
            }
        }
    }
    /**
     * Refresh arrow box view with current record in currentEnd
     */
    public void refreshScoreViews() {
        // Only the first shotCount boxes are rewritten; boxes past that keep whatever text they
        // already have.
        int n = shotCount;
        for (int i = 0; i < n; i++) {
            scoreViews[i].setText(currentEnd.getShotText(i));
            if (fitaColor.colorEnabled) {
                // A filled box gets its score color; a box holding -1 gets the empty-box color.
                if (currentEnd.shots[i] != -1) {    //Have score : set corresponding color
                    fitaColor.applyScoreMark(scoreViews[i], currentEnd.shots[i]);
                } else {
                    scoreViews[i].setBackgroundColor(Color.rgb(224, 224, 255));

                }
            }
        }
    }

    /**
     * Go to Activity_target_setting
     */
    public void openTargetSetting() {
        Log.d(logTag, "target_setting: ");

        // The target-setting screen gets the users and summaries; on RESULT_OK onActivityResult
        // reloads the targets.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", users);
        bundle.putParcelableArrayList("summaryList", summaries);

        Intent intent = new Intent(context, Activity_target_setting.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestTargetSetting);

    }


    /**
     * Set Bow and Arrow setting to Target i
     * @param targetidx
     * @param bow_id
     * @param arrow_id
     * @param bIsAll : true = apply to all targets
     */
    public void updateBowAndArrow(int targetidx, long bow_id, long arrow_id ,boolean bIsAll) {
        Log.d(logTag, "update_bow_and_arrow: targetidx=" + targetidx + ", bow_id = " + bow_id + ", arrow_id = " + arrow_id );
        // With bIsAll both ids are applied to every target in memory and saved in one batch write;
        // otherwise only the target at targetidx is changed and saved.
        if (bIsAll) {
            for (int i=0;i<targets.size();i++)
            {
                TargetData tg = targets.get(i);
                tg.arrow.rowId = arrow_id;
                tg.bow.rowId = bow_id;
            }
            ArcheryWriter.updateTargetBowArrows(context, targets);
        } else {
            TargetData tg = targets.get(targetidx);
            tg.arrow.rowId = arrow_id;
            tg.bow.rowId = bow_id;
            ArcheryWriter.updateTargetBowArrow(context, tg);
        }
        // Labels are refreshed from the target selected in the spinner, which may differ from
        // targetidx.
        updateBowArrowLabels();
    }

    /**
     * Input arrow keypad
     */
    public void OnBtnScore0_Click(View v) {
        // Every keypad button goes through addScore, which enforces the arrow limit and the target
        // check.
        addScore(0);
    }

    public void OnBtnScore1_Click(View v) {
        addScore(1);
    }

    public void OnBtnScore2_Click(View v) {
        addScore(2);
    }

    public void OnBtnScore3_Click(View v) {
        addScore(3);
    }

    public void OnBtnScore4_Click(View v) {
        addScore(4);
    }

    public void OnBtnScore5_Click(View v) {
        addScore(5);
    }

    public void OnBtnScore6_Click(View v) {
        addScore(6);
    }

    public void OnBtnScore7_Click(View v) {
        addScore(7);
    }

    public void OnBtnScore8_Click(View v) {
        addScore(8);
    }

    public void OnBtnScore9_Click(View v) {
        addScore(9);
    }

    public void OnBtnScore10_Click(View v) {
        addScore(10);
    }

    /**
     * X is stored as the negated xValue of the current target, e.g. xValue 10 is stored as -10.
     */
    public void OnBtnScoreX_Click(View v) {
        addScore(currentTarget.xValue * -1);
    }


    /**
     * Remove the last input arrow of current end
     *
     * @param v
     */
    public void OnBtnBack_Click(View v) {
        // Nothing to remove: the warning feedback plays and the boxes are unchanged.
        if (shotCount == 0) {
            playFeedback();
            return;
        }
        // Decrementing first makes shotCount the index of the last filled box, which is then
        // emptied to -1 and repainted.
        --shotCount;
        currentEnd.shots[shotCount] = -1;
        scoreViews[shotCount].setText(currentEnd.getShotText(shotCount));
        setScoreBackground(scoreViews[shotCount], -1);

    }

    /**
     * Go to view score detail in Activity_target_score
     *
     * @param v
     */
    public void OnBtnBrowse_Click(View v) {

        Bundle bundle = new Bundle();
        // Round totals and the user index come from the user spinner's summary.
        SummaryData summary = summaries.get(userSpinner.getSelectedItemPosition());
        bundle.putInt("RoundTotal", summary.totalScore);
        bundle.putInt("RoundGolds", summary.goldTotal);
        bundle.putInt("RoundHits", summary.hitTotal);
        bundle.putParcelableArrayList("TargetList", targets);
        bundle.putParcelableArrayList("users", users);
        bundle.putInt("user_index", userSpinner.getSelectedItemPosition());
        bundle.putParcelableArrayList("summaryList", summaries);


        Intent intent = new Intent(context, Activity_target_score.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Change keypad, display keypad dialog .
     *
     * @param v
     */
    public void OnBtnChangeKeypad_Click(View v) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_keypad, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.KEYPAD));
        builder.setView(dialoglayout);

        final RadioGroup keypad = (RadioGroup) dialoglayout.findViewById(R.id.rg_keypad);
        // Preselects the radio button that matches app.fitaKeypad.
        keypad.check(getKeypadRadioId());

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int id = keypad.getCheckedRadioButtonId();
                // OK maps the checked radio id back to a keypad number and shows the matching
                // keypad layout.
                setKeypadFromRadio(id);
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Not cancelable, so the dialog closes only through OK or Cancel.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Input one score for one end
     */
    public void OnBtnDone_Click(View v) {

        // Checks run in order: no target shows a toast, an empty end is ignored silently, and
        // outside free mode an incomplete end plays feedback and is kept.
        if (!hasTarget()) {
            Toast.makeText(context, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }
        TargetData tg = currentTarget;
        int target_count_per_end = tg.arrowsPerEnd;

        if (shotCount == 0) return;

        int maxArrowCount = app.arrowPerEnd;
        // Free mode stores any end with 1 to 6 arrows; otherwise the count must equal
        // arrowsPerEnd, e.g. arrowsPerEnd 3 with 2 boxes filled is refused.
        if (app.arrowPerEndFreeMode) {              //free mode: accept score if not fully input 6 arrows
        } else if (shotCount != maxArrowCount) {    //arrow count < arrow_per_end, dont add
            playFeedback();
            return;
        }

        // The end is tagged with currentTarget.targetId, the same key refreshTargetView uses to
        // load ends.
        currentEnd.rankOrder = tg.targetId;
        // The user id comes from the user spinner position, which indexes users.
        long user_id = users.get(userSpinner.getSelectedItemPosition()).id;
        ArcheryWriter.insertEnd(context, getSelectedSummaryId(), currentTarget.targetId, currentEnd, user_id);

        // The stored object goes into the shown list and a new object takes its place, so later
        // typing cannot change the stored end.
        currentTarget.ends.add(currentEnd);                                         //add new end in to end_list
        currentEnd = new endScoreData();                                            //temporart end
        shotCount = 0;

        scoreAdapter.notifyDataSetChanged();        //refresh resView
        // Scrolls the list to the newly added last end.
        scoreList.setSelection(scoreAdapter.getCount() - 1);    //refresh
        int i;
        // All six boxes are cleared and repainted empty, including hidden ones.
        for (i = 0; i < 6; i++) {
            scoreViews[i].setText("");      //refresh text box
            setScoreBackground(scoreViews[i], -1); //refresh color
        }
        updateStats();

        //update database
        currentTarget.recalculate();                                      //update target data
        ArcheryDao2.updateTargetStats(context, currentTarget);
        saveSummary();
    }

    /**
     * Take photo
     *
     * @param v : photo image view
     */
    public void OnBtnPhoto_Click(View v) {
        // The photo icon's tag must hold the end index as an Integer.
        ImageView iv = (ImageView) v;
        int num = (Integer) iv.getTag();
        showPhotoDialog(num);
    }

    /**
     * Edit score of one arrow point box
     */
    public void OnScore_Click(View v) {
        // The box index defaults to 0; an Integer tag is used as is, and a String tag is parsed
        // with 0 on failure.
        int shootidx = 0;
        if (v.getTag() instanceof Integer) {    //get arrow box index
            shootidx = (Integer) v.getTag();
        }

        if (v.getTag() instanceof String) {
            shootidx = FileUtils.parseIntOr((String) v.getTag(), 0);
        }

        // Only filled boxes can be edited, e.g. with shotCount 2 a tap on box 2 or higher does
        // nothing.
        if (shootidx >= shotCount) return;      //only can access edit box filled with score

        final int shotIndex = shootidx;
        ScoreInputDialog dialog = new ScoreInputDialog();
        dialog.init(context, this, getString(R.string.EDIT), shotIndex);
        dialog.show();

        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String resultName, int instanceId) {
                // The new value is applied only when the reported instance id equals
                // ScoreInputDialog.RESULT_OK.
                if (instanceId == ScoreInputDialog.RESULT_OK) {
                    int newScore = dialog.getScore();
                    Log.v(logTag, "new score=" + newScore);
                    setScore(newScore, shotIndex);
                }
            }
        });
    }

    /**
     * Ask if to delete one End from Local Database. (with ScoreList)
     */
    public void confirmDeleteEnd(final int idx) {
        String s = getString(R.string.END);
        // The message numbers ends from 1, e.g. idx 0 is shown as "#1".
        s = s + " #" + (idx + 1);       //indexing from 1
        String msg = String.format(getString(R.string.DELETE_FILE), s);

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only after YES; NO and the non-cancelable dialog leave
                        // the end untouched.
                        deleteEnd(idx);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false).show();

    }

    /**
     * Update one end note
     *
     * @param endIdx
     * @param strNote
     */
    public void setEndNote(int endIdx, String strNote) {
        // Changes the note on the in-memory end and writes just that field to the database.
        endScoreData end = currentTarget.ends.get(endIdx);
        end.photoPath = strNote;
        EndScoreDao.updateNote(context, end);
    }

    /**
     * Create a thumbnail from photo
     *
     * @param photopath
     */
    public String createThumbnail(String photopath) {

        // The photo is decoded scaled to fit a 192 by 192 box.
        int max_size = 192;
        Bitmap thumbnail_bitmap = BitmapUtil.decodeSampledFile(photopath, max_size, max_size);
        Log.v(logTag, "thumbnail bitmap size = " + thumbnail_bitmap.getWidth() + "x" + thumbnail_bitmap.getHeight());
        File fout = null;
        //Save thumbnail to external files dir
        try {
            // Creates the empty thumbnail file in the app images directory and records its path.
            fout = createThumbnailFile();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(fout);
            // Written as JPEG at quality 90.
            thumbnail_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The orientation tag of the full photo is applied to the thumbnail file so both show the
        // same way up.
        int orientation = ExifUtil.getOrientation(photopath);
        ExifUtil.setOrientation(fout.getAbsolutePath(), orientation, true);
        return fout.getAbsolutePath();
    }

    /**
     * Reload A list of Targets for current summary_id and display. With Score text boxes.
     */
    public void refreshTargetSpinner() {
        // A new adapter is built each time, so labels from the previous user never mix in.
        int user_idx = userSpinner.getSelectedItemPosition();
        targetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(targetAdapter);

        targetAdapter.clear();


        // The target count is a row count in the target table of archery.db for the selected
        // summary; labels are just "1" to "n".
        int summary_id = summaries.get(user_idx).summaryId;
        String where = "summary_id=" + summary_id;
        int n = ArcheryDbTools.countRows(context, "archery.db", "target", where);

        for (int i = 0; i < n; i++) {
            targetAdapter.add(String.format("%d", i + 1));
        }
        targetAdapter.notifyDataSetChanged();

        // Restores the target position this user last had.
        targetSpinner.setSelection(targetIdxPerUser.get(user_idx));     //display target

    }

    /**
     * Update user spinner
     */
    public void refreshUserSpinner() {
        // The adapter is built over the users list, so spinner position and users index always
        // agree.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(users);                         //user list
        userAdapter.notifyDataSetChanged();

        // Starts on the first user and appends one remembered target position (0) per user, in the
        // same order as users.
        userSpinner.setSelection(0);
        for (int i = 0; i < users.size(); i++)
            targetIdxPerUser.add(0);
    }

    /**
     * ReOpen DB and reload all targets. Refresh spinner
     */
    public void reloadTargets() {
        // Loads the targets with their ends for the selected summary, then refreshes the target
        // spinner, whose selection callback reads them.
        int summary_id = getSelectedSummaryId();
        targets = ArcheryDao2.loadTargetsWithEnds(context, summary_id);
        refreshTargetSpinner();
        // With no targets, the view is reset to an empty target; otherwise currentTarget is set by
        // the target spinner callback.
        if (targets.size() == 0) {
            currentTarget = new TargetData();
            scoreAdapter.setScores(currentTarget.ends);
            scoreAdapter.notifyDataSetChanged();
            updateStats();
        }

        Log.v(logTag, "summary_id=" + summary_id + " , targetList.count=" + targets.size());
        updateTitle();
    }

    /**
     * FindViews
     */
    public void findViews() {
        // Binds the list, the six boxes, the stats texts and the four keypad layouts used
        // throughout.
        scoreList = (ListView) findViewById(R.id.lv_score);
        scoreViews[0] = (TextView) findViewById(R.id.tv_score1);
        scoreViews[1] = (TextView) findViewById(R.id.tv_score2);
        scoreViews[2] = (TextView) findViewById(R.id.tv_score3);
        scoreViews[3] = (TextView) findViewById(R.id.tv_score4);
        scoreViews[4] = (TextView) findViewById(R.id.tv_score5);
        scoreViews[5] = (TextView) findViewById(R.id.tv_score6);
        averageText = (TextView) findViewById(R.id.tv_average);
        totalText = (TextView) findViewById(R.id.tv_total);
        targetText = (TextView) findViewById(R.id.tv_target);


        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        // On the small screens the info row and the average and total texts are hidden;
        // updateStats and updateTitle put that information in the subtitle instead.
        if (isSmallScreen()) {
            infoLayout.setVisibility(View.GONE);
            averageText.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
        }

        keypadFullLayout = (LinearLayout) findViewById(R.id.ll_keypad_full);
        keypad97531Layout = (LinearLayout) findViewById(R.id.ll_keypad_97531);
        keypadX54321Layout = (LinearLayout) findViewById(R.id.ll_keypad_x54321);
        keypad654321Layout = (LinearLayout) findViewById(R.id.ll_keypad_654321);

        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        targetSpinner = (Spinner) findViewById(R.id.spinner_target);

        LinearLayout user_target_layoutl = (LinearLayout) findViewById(R.id.ll_user_target);
        LinearLayout user_layout = (LinearLayout) findViewById(R.id.ll_user);
        LinearLayout target_layout = (LinearLayout) findViewById(R.id.ll_target);

        // The user/target header rows share one transparent color when the device helper asks for
        // it.
        if (DeviceUtil.useTransparentBackground(this)) {
            int color = getResources().getColor(R.color.trasparent_color);
            user_target_layoutl.setBackgroundColor(color);
            user_layout.setBackgroundColor(color);
            target_layout.setBackgroundColor(color);

        }
    }

    /**
     * Hide title bar
     */
    public void hideTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * View photo. Use intent to find image viewer
     */
    public void viewPhoto() {
        // Works on selectedEnd set by showPhotoDialog.
        endScoreData end = currentTarget.ends.get(selectedEnd);

        // An end without a photo name opens nothing.
        if (end.comment.length() == 0) {         //No image
            return;
        }
        //copy photo from private images dir to public images dir

        String photodata = app.getFilesPath() + "/" + end.comment;
        // The photo is copied from the app photo directory to the public photo directory, and the
        // URI is built for that copy.
        String photoPublic = app.getTempSharePath() + "/" + end.comment;
        File public_file = new File(photoPublic);
        FileUtils.copyFile(new File(photodata), public_file);       //copy to accessible group

        Uri uri;
        try {

            // If the FileProvider cannot build a URI for the copy, the error is logged and no
            // viewer opens.
            uri = FileProvider.getUriForFile(context, "com.example.archery.myfileprovider",
                    public_file);
        } catch (Exception ex) {
            Log.e(logTag, "view_photo_handler: " + ex.getMessage());
            return;
        }
        FileUtils.openUri(context, uri);
    }

    /**
     * Take photo wiht camera
     */

    public void takePhoto() {
        // Runs only when some activity can handle the capture intent; otherwise nothing happens.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= 24) {
                //need FileProvider to share the file uri
                try {
                    // Creating the file also sets photoPath, which onActivityResult reads when the
                    // camera returns.
                    photoFile = createPhotoFile();
                    photoURI = FileProvider.getUriForFile(context, "com.example.archery.myfileprovider", photoFile);
                    if (photoURI != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, requestTakePhoto);
                    }
                } catch (IOException ex) {
                    Log.e(logTag, "TakePhoto_Handler_in_end: " + ex.getMessage());
                }

            } else {

                // Before API 24 a plain file URI is used; a failed file creation leaves photoFile
                // null and skips the camera.
                try {
                    photoFile = createPhotoFile();
                } catch (IOException ex) {
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, requestTakePhoto);
                }
            }
        }
    }

    /**
     * Hide the unused arrow boxes if not in FREE_MODE
     */
    public void hideUnusedScoreBoxes() {
        // The limit is arrowsPerEnd, or all six boxes in free mode.
        int maxArrow = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {        //free mode, arrow no limit
            maxArrow = 6;
        }

        // Boxes past the limit are hidden and emptied, e.g. arrowsPerEnd 3 hides boxes 3, 4 and 5;
        // all six box texts are cleared.
        for (int i = 5; i >= 0; --i) {
            if (i >= maxArrow) {      //hide the unused e.g. arrow 3,4 for 2 arrow input
                scoreViews[i].setVisibility(View.GONE);
                currentEnd.shots[i] = -1;
            }
            scoreViews[i].setText("");
        }
    }


    /**
     * Return R.id of the radio button for the current keypad
     *
     * @return
     */
    public int getKeypadRadioId() {
        // Maps keypad modes 0 to 3 to their radio buttons; any other mode, including 4, selects
        // the full keypad.
        int id = R.id.rad_full;
        switch (app.fitaKeypad) {
            case 0:        //0-X full keypad
                id = R.id.rad_full;
                break;
            case 1:        //9-1 old keypad
                id = R.id.rad_97531;
                break;
            case 2:        //X54321
                id = R.id.rad_x54321;
                break;
            case 3:
                id = R.id.rad_654321;
                break;
            default:
                id = R.id.rad_full;
                break;
        }
        return id;
    }

    /**
     * set_keypad ( id )
     *
     * @param id
     */
    public void setKeypadFromRadio(int id) {
        // An unknown radio id leaves app.fitaKeypad unchanged; the layouts are refreshed either way.
        switch (id) {
            case R.id.rad_full:        //0-X full keypad
                app.fitaKeypad = 0;
                break;
            case R.id.rad_97531:        //9-1 old keypad
                app.fitaKeypad = 1;
                break;
            case R.id.rad_x54321:        //X54321
                app.fitaKeypad = 2;
                break;
            case R.id.rad_654321:
                app.fitaKeypad = 3;
                break;
        }
        updateKeypadVisibility();
    }


    /**
     * Calculate/Update score and target X,  display in TextViews
     */
    public void updateStats() {

        String avg_str = (String) getString(R.string.AVERAGE);
        String avg_short_str = (String) getString(R.string.AVERAGE_SHORT);
        String total_str = (String) getString(R.string.TOTAL);
        // The total is the sum of end totals, and the average divides it by the target's arrow
        // count, shown with one decimal, e.g. 81 over 9 arrows gives 9.0.
        int total = 0;
        for (int i = 0; i < currentTarget.ends.size(); i++) {
            total += currentTarget.ends.get(i).sumScores();
        }
        String s1 = "", s2 = "";
        // With no ends the average is shown as 0.0 instead of dividing.
        if (currentTarget.ends.size() != 0) {
            averageText.setText(avg_str + " : " + String.format("%.1f", (double) total / currentTarget.countShots()));
            s1 = avg_short_str + ":" + String.format("%.1f", (double) total / currentTarget.countShots()) + " ";

        } else {
            averageText.setText(avg_str + " : 0.0");
            s1 = avg_short_str + ":0.0 ";
        }
        totalText.setText(total_str + " : " + total);
        s2 = total_str + ":" + total;

        // On small screens the stats are combined into the subtitle because the stats views are
        // hidden.
        if (isSmallScreen()) {
            setSubtitle(getTargetSummaryText() + s1 + s2);
        }
        // The target line shows distance and X value, or "---" when the summary has no targets.
        if (targets.size() != 0)
            targetText.setText(String.format("%s, X=%d", currentTarget.getDistanceText(), currentTarget.xValue));
        else
            targetText.setText("---");
    }


    /**
     * Add score to one end score. Called by keypad
     *
     * @param _score : 0 - 10, negative for X
     */
    public void addScore(int _score) {
        if (!hasTarget()) {
            Toast.makeText(context, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }
        // The per-end limit is arrowsPerEnd, or 6 in free mode.
        int maxArrow = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {        //free mode, max arrow = 6
            maxArrow = 6;
        }
        // The boxes hold six arrows, so a 12-arrow end stops at six here instead of overrunning.
        if (maxArrow > scoreViews.length) maxArrow = scoreViews.length;

        // A full end refuses more scores and plays the warning feedback.
        if (shotCount == maxArrow) {
            playFeedback();
            return;
        }
        // Stores at index shotCount, paints and labels that box, then advances shotCount.
        currentEnd.shots[shotCount] = _score;
        setScoreBackground(scoreViews[shotCount], _score);
        scoreViews[shotCount].setText(currentEnd.getShotText(shotCount));
        ++shotCount;
        // The score sound plays only when enabled in preferences and the samples have loaded.
        if (prefs.isSoundEffect()) {
            if (soundLoaded) {
                soundPool.play(scoreSoundId, 1, 1, 0, 0, 1);
            }
        }


    }


    /**
     * Check if the screen size 240x320 or 320x240
     *
     * @return
     */
    @SuppressLint("NewApi")
    public boolean isSmallScreen() {
        int measuredWidth = 0;
        int measuredHeight = 0;
        Point size = new Point();
        WindowManager w = getWindowManager();

        // API 13 and later read the display size through getSize; older versions use the display's
        // width and height.
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            measuredWidth = size.x;
            measuredHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            measuredWidth = d.getWidth();
            measuredHeight = d.getHeight();
        }
        // Only exactly 240x320 or 320x240 counts as small; any other size, even a smaller one,
        // does not.
        boolean portrait_small = (measuredWidth == 240) && (measuredHeight == 320);
        boolean landscape_small = (measuredWidth == 320) && (measuredHeight == 240);
        return (portrait_small) || (landscape_small);
    }

    /**
     * Have_target (summary_id)
     *
     * @return true : have target, false : no  target
     */
    public boolean hasTarget() {
        // Reflects the last load of targets for the selected user's summary.
        if (targets.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Show edit keypad dialog
     */
    public void openKeypadDialog() {
        // The chosen mode is only stored via setKeypadMode; the keypad layouts are not redrawn
        // here.
        final KeypadDialog dialog = new KeypadDialog();
        dialog.init(context, this, getString(R.string.KEYPAD), app.fitaKeypad);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String resultName, int instanceId) {
                // The mode is applied only when the instance id equals KeypadDialog.instanceCount.
                if (instanceId == KeypadDialog.instanceCount) {
                    setKeypadMode(dialog.selectedKeypad);
                }
            }
        });
    }

    /**
     * Add a new end with a dialog: typing, spinner keypad or numpad keypad
     */
    public void onAddScore() {
        Log.d(logTag, "OnAddScore_Click: ");
        if (!hasTarget()) {
            Toast.makeText(context, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }
        // Adds a whole end through a dialog instead of the arrow boxes; each dialog fills a fresh
        // end that addEndScore stores.
        endScoreData scoreData = new endScoreData();
        // Typing mode uses the text editor dialog; otherwise keypad mode 4 uses the spinner dialog
        // and modes 0 to 3 use the keypad dialog.
        if (app.isKeypadValid()) {
            final ScoreEditDialog dialog = new ScoreEditDialog();
            dialog.init(context, this, getString(R.string.ADD), scoreData,
                    currentTarget.xValue, ScoreEditDialog.MODE_ADD, -1, app.fitaKeypad);
            dialog.show();
            dialog.setListener(new ResultCallback() {
                @Override
                public void onResult(String resultName, int instanceId) {
                    if (instanceId == ScoreEditDialog.RESULT_DONE) {
                        addEndScore(dialog.scoreData);
                    }
                }
            });
        } else {        //use spinner keypad when keyboard type selected
            if (app.fitaKeypad == 4) {
                final ScoreSpinnerDialog dialog = new ScoreSpinnerDialog();
                dialog.init(context, this, getString(R.string.ADD), scoreData,
                        currentTarget.xValue, ScoreSpinnerDialog.MODE_ADD, -1);
                dialog.show();
                dialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(String resultName, int instanceId) {
                        if (instanceId == ScoreSpinnerDialog.RESULT_DONE) {
                            addEndScore(dialog.scoreData);
                        }
                    }
                });
            } else {
                final ScoreKeypadDialog dialog = new ScoreKeypadDialog();
                dialog.init(context, this, getString(R.string.ADD), scoreData,
                        currentTarget.xValue, ScoreKeypadDialog.MODE_ADD, -1);
                dialog.show();
                dialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(String resultName, int instanceId) {
                        if (instanceId == ScoreKeypadDialog.RESULT_DONE) {
                            addEndScore(dialog.scoreData);
                        }
                    }
                });
            }
        }
    }

    /**
     * Show the arrow per end dialog
     */
    public void showArrowPerEndDialog() {
        Log.v(logTag, String.format("OnArrowPerEnd() freeMode=%d, arrow_per_end=%d",
                app.arrowPerEndFreeMode ? 1 : 0, app.arrowPerEnd));
        final ArrowPerEndDialog dialog = new ArrowPerEndDialog();
        dialog.init(context, this,
                getString(R.string.ARROW_PER_END), app.arrowPerEnd, app.arrowPerEndFreeMode);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String resultName, int instanceId) {
                // The dialog's values are applied whatever result it reports; saveAsDefault also
                // persists them through the app object.
                app.arrowPerEnd = dialog.arrowCount;
                app.arrowPerEndFreeMode = dialog.freeMode;
                boolean bSaveAsDefault = dialog.defaultChecked;
                Log.v(logTag, String.format("OnArrowPerEnd() finish : freeMode=%d, arrow_per_end=%d",
                        app.arrowPerEndFreeMode ? 1 : 0, app.arrowPerEnd));
                if (bSaveAsDefault) {
                    app.saveArrowPreferences(context);
                }
                // The menu icon and the visible boxes are updated to the new limit.
                updateArrowIcon();
                updateArrowVisibility();
            }
        });
    }

    /**
     * Show Confirm dialog when user press "DONE" button
     */
    public void confirmExit() {
        // Reached from the back key and the done menu item; only the positive button calls onDone.
        final IconMessageDialog dialog = new IconMessageDialog();
        dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.EXIT_GAME),
                getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(String result_id, int instance_id) {
                if (instance_id == IconMessageDialog.RESULT_POSITIVE) {
                    onDone();
                }
            }
        });
    }


    /**
     * Restore members from Bundle
     *
     * @param savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState) {
        // Keys match those written in onSaveInstanceState, so both methods must change together.
        app.restoreState(savedInstanceState);
        summaryId = savedInstanceState.getInt("summary_id");
        shotCount = savedInstanceState.getInt("shootIdx");
        photoPath = savedInstanceState.getString("strTempPhotoPathname");
        thumbnailPath = savedInstanceState.getString("strTempPhotoPathname_thumb");
        currentEnd = savedInstanceState.getParcelable("scoreData");
        currentTarget = savedInstanceState.getParcelable("selectedTarget");
        targetNum = savedInstanceState.getInt("TargetNum");
        selectedEnd = savedInstanceState.getInt("selectedEnd");
        userIndex = savedInstanceState.getInt("user_idx");
        users = savedInstanceState.getParcelableArrayList("users");
        summaries = savedInstanceState.getParcelableArrayList("summaryList");
        targetIdxPerUser = savedInstanceState.getIntegerArrayList("targetIdxList_PerUser");
        targets = savedInstanceState.getParcelableArrayList("targetList");

        // The user spinner is rebuilt over the restored users list to keep positions aligned.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();

        // Target labels come from the saved list, not from a database count.
        ArrayList<String> copy_list = savedInstanceState.getStringArrayList("spinnerAdaptertarget");
        targetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(targetAdapter);

        targetAdapter.clear();
        for (int i = 0; i < copy_list.size(); i++) {
            targetAdapter.add(copy_list.get(i));
        }

        // onCreate later replaces fitaColor with a new object built from preferences.
        fitaColor = savedInstanceState.getParcelable("fita_color");

        Log.v(logTag, "=========== Restore from bundle start ===========");
        Log.v(logTag, "summary_id = " + summaryId);
        Log.v(logTag, "shootIdx = " + shotCount);
        Log.v(logTag, "strTempPhotoPathname = " + photoPath);
        Log.v(logTag, "strTempPhotoPathname_thumb = " + thumbnailPath);
        Log.v(logTag, "scoreData [ ]= " + currentEnd.shots[0] + "," + currentEnd.shots[1] + "," + currentEnd.shots[2] + "," + currentEnd.shots[3] + "," + currentEnd.shots[4] + "," + currentEnd.shots[5]);
        Log.v(logTag, "TargetNum = " + targetNum);
        Log.v(logTag, "selectedEnd = " + selectedEnd);

        Log.v(logTag, "=========== Restore from bundle end ===========");

        // The user is selected first, then that user's remembered target position.
        userSpinner.setSelection(userIndex);
        targetAdapter.notifyDataSetChanged();
        targetSpinner.setSelection(targetIdxPerUser.get(userIndex));


    }

    /**
     * Update visibility of arrow boxes: Display or hide
     */
    public void updateArrowVisibility() {
        // All boxes are shown first so raising the limit brings hidden boxes back.
        for (int i = 5; i >= 0; --i) {
            scoreViews[i].setVisibility(View.VISIBLE);
        }

        int arrowPerEnd = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {    //if free mode no limit
            arrowPerEnd = 6;
        }
        // Boxes past the limit are hidden, emptied to -1, repainted and cleared, e.g. going from 6
        // to 4 empties boxes 4 and 5.
        for (int i = 5; i >= 0; --i) {
            if (i >= arrowPerEnd) {      //hide the unused e.g. arrow 3,4 for 2 arrow input
                scoreViews[i].setVisibility(View.GONE);
                currentEnd.shots[i] = -1;
                setScoreBackground(scoreViews[i], currentEnd.shots[i]);
                scoreViews[i].setText("");
            }
        }

        //update shootidx
        if (shotCount > arrowPerEnd) {
            // shotCount is clamped to arrowsPerEnd, e.g. 5 filled boxes and a new limit of 3 leave
            // shotCount 3.
            shotCount = arrowPerEnd;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back on key-down is taken over to ask before leaving; returning true keeps the default
        // back handling from closing the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    confirmExit();
                    return true;        //stop further event propagation
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Update target line
     */
    public void updateTitle() {
        String target_str = (String) getString(R.string.TARGET);

        // The title is the selected summary's group name, only when userIndex is a valid position.
        if (userIndex >= 0 && userIndex < summaries.size()) {
            String groupName = summaries.get(userIndex).getStartDateTimeText(context);
            setTitle(groupName);
        }

        // The target line shows distance and X value; on small screens it also becomes the
        // subtitle.
        String target_line = String.format("%s, X=%d", currentTarget.getDistanceText(), currentTarget.xValue);
        targetText.setText(target_line);

        if (isSmallScreen()) {
            setSubtitle(target_line);
        }

    }

    /**
     * Turn off keypad depending on app.fitaKeypad value
     */
    public void updateKeypadVisibility() {
        // All four keypads are hidden, then only the one for app.fitaKeypad is shown; mode 4 or any
        // other value shows the full keypad.
        keypadFullLayout.setVisibility(View.GONE);
        keypad97531Layout.setVisibility(View.GONE);
        keypadX54321Layout.setVisibility(View.GONE);
        keypad654321Layout.setVisibility(View.GONE);
        switch (app.fitaKeypad) {
            case 0:        //0-X full keypad
                keypadFullLayout.setVisibility(View.VISIBLE);
                break;
            case 1:        //9-1 old keypad
                keypad97531Layout.setVisibility(View.VISIBLE);
                break;
            case 2:        //X54321
                keypadX54321Layout.setVisibility(View.VISIBLE);
                break;
            case 3:
                keypad654321Layout.setVisibility(View.VISIBLE);
                break;
            default:
                keypadFullLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Delete one end score
     *
     * @param idx
     */
    public void deleteEnd(int idx) {
        // Removes one end's photo and thumbnail files, its database row and its list entry, then
        // recalculates target and summary stats.
        String s = "";
        endScoreData data = currentTarget.ends.get(idx);

        // Each file is deleted only when its name is non-null and non-empty; the outcome is only
        // logged.
        if (data.comment != null) {
            if (data.comment.length() != 0) {
                String filename = app.getFilesPath() + "/" + data.comment;
                boolean deleted = FileChecks.deleteFile(filename);
                s = (deleted) ? "success" : "fail";
                Log.v(logTag, String.format("Delete %s -> %s", data.comment, s));
            }
        }

        if (data.label != null) {
            if (data.label.length() != 0) {
                String filename = app.getFilesPath() + "/" + data.label;
                boolean deleted = FileChecks.deleteFile(filename);
                s = (deleted) ? "success" : "fail";
                Log.v(logTag, String.format("Delete %s -> %s", data.label, s));
            }
        }

        //delete data in db
        String where = String.format("id=%d", data.endIndex);
        // The end's row is deleted from the score table by its id.
        ArcheryDbTools.deleteRows(context, "score", where);

        // The end is removed from the shown list and the adapter notified before stats are
        // recomputed.
        currentTarget.ends.remove(idx);
        scoreAdapter.notifyDataSetChanged();

        updateStats();
        // Target totals are recalculated after the removal and written, then the summary is
        // rebuilt from the database.
        currentTarget.recalculate();
        ArcheryDao.updateTarget(context, currentTarget);
        saveSummary();
    }

    /**
     * Delete the image and thumbnail of one end, set db field to ""
     * Also update db.ENDsCORE table
     */
    public void deletePhotos() {
        // Acts on selectedEnd from the photo dialog; an end without a photo name is left as is.
        endScoreData end = currentTarget.ends.get(selectedEnd);

        if (end.comment.length() == 0) {         //No image
            return;
        }

        String imagefile = app.getFilesPath() + "/" + end.comment;
        String thumbnail = app.getFilesPath() + "/" + end.label;

        // Photo and thumbnail are deleted from the app photo directory; failures are only logged.
        File[] files = {new File(imagefile), new File(thumbnail)};
        int n = files.length;
        int i;
        for (i = 0; i < n; i++) {
            boolean ok = files[i].delete();
            Log.v(logTag, "Delete file : " + files[i].getAbsolutePath() + " --> " + ((ok) ? "ok" : "fail"));
        }

        //update DB
        end.comment = "";
        end.label = "";
        currentTarget.ends.set(selectedEnd, end);
        ArcheryDao2.updateEndPhotos(context, end);
        scoreAdapter.notifyDataSetChanged();
    }

    /**
     * Save the last end if complete, then return to previous activity
     */
    public void onDone() {
        // In free mode any typed arrows are stored through OnBtnDone_Click, which stores nothing
        // when no box is filled, and the screen closes.
        int arrow_per_end = app.arrowPerEnd;
        if (app.arrowPerEndFreeMode) {        //user choose free mode DONE.
            OnBtnDone_Click(null);
            setResultAndData();
            finish();
            return;
        } else {                                                            //user choose some arrows/end DONE.
            // Outside free mode: no arrows closes without saving, a partial end plays feedback and
            // stays, and a full end is stored before closing, e.g. arrowsPerEnd 6 with 4 filled
            // stays open.
            if (shotCount == 0) {
                setResultAndData();
                finish();
                return;
            } else if (shotCount != arrow_per_end) {
                playFeedback();
                return;
            } else {
                OnBtnDone_Click(null);
                setResultAndData();
                finish();
            }
        }
    }

    /**
     * Save the photo in photoPath and its thumbnail to the selected end
     * @param imagePath
     */

    public void savePhoto(String imagePath) {
        // Works from the photoPath field; the thumbnail is made first because it reads the
        // original's orientation.
        String thumbnail = createThumbnail(photoPath);       //create thumbnail
        clearPhotoStateA();
        clearPhotoStateB();

        //copy to app photofolder
        String image_dest = app.getFilesPath() + "/" + FileUtils.getFileName(photoPath);
        // Both files are copied into the app photo directory under their own file names; the end
        // stores only those names.
        String thumb_dest = app.getFilesPath() + "/" + FileUtils.getFileName(thumbnail);
        FileUtils.copyFile(new File(photoPath), new File(image_dest));
        FileUtils.copyFile(new File(thumbnail), new File(thumb_dest));
        Log.v(logTag, "image file = " + image_dest);
        Log.v(logTag, "thumbnail file = " + thumb_dest);

        // The end is updated only when selectedEnd is a valid index; otherwise the copies are made
        // but no end refers to them.
        if (selectedEnd >= 0 && selectedEnd < currentTarget.ends.size()) {
            endScoreData end = currentTarget.ends.get(selectedEnd);
            end.comment = FileUtils.getFileName(photoPath);
            end.label = FileUtils.getFileName(thumbnail);
            currentTarget.ends.set(selectedEnd, end);
            ArcheryDao2.updateEndPhotos(context, end);
        }
    }


    private void clearPhotoStateA() {



    }

    private void clearPhotoStateB() {

    }


    /**
     * Play feedback sound
     */
    public void playFeedback() {
        // The warning sound needs its preference and loaded samples; vibration needs its
        // preference and app.hasVibrator, and lasts 100 ms.
        if (prefs.isSound()) {
            if (soundLoaded) {
                soundPool.play(breakSoundId, 1, 1, 0, 0, 1);
                Log.v("Test", "Played sound");
            }
        }
        if (prefs.isVibrate()) {       //perform vibration
            if (app.hasVibrator(context)) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);      //100ms
                }
            }
        }

    }

    /**
     * Add one end to score summary
     */
    public void addEndScore(endScoreData data) {
        // Stores an end built by an add dialog the same way OnBtnDone_Click stores typed boxes,
        // without the arrow-count check.
        if (!hasTarget()) {
            Toast.makeText(context, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }
        currentEnd = data;
        // Tagged with currentTarget.targetId, the key used when ends are reloaded.
        currentEnd.rankOrder = currentTarget.targetId;
        long user_id = users.get(userSpinner.getSelectedItemPosition()).id;
        ArcheryWriter.insertEnd(context, getSelectedSummaryId(), currentTarget.targetId, currentEnd, user_id);

        currentTarget.ends.add(currentEnd);                                         //add new end in to end_list
        // Resets currentEnd and shotCount as after a keypad end.
        currentEnd = new endScoreData();                                            //temporart end
        shotCount = 0;

        scoreAdapter.notifyDataSetChanged();        //refresh resView
        scoreList.setSelection(scoreAdapter.getCount() - 1);    //refresh

        updateStats();

        //update database
        currentTarget.recalculate();                                      //update target data
        ArcheryDao2.updateTargetStats(context, currentTarget);
        saveSummary();
    }

    /**
     * open bow and arrow dialog
     */
    public void openBowAndArrow() {
        Log.d(logTag, "bow_and_arrow: ");

        // Without targets, or without a selected target, no dialog opens.
        if (targets.size() == 0) {
            Log.d(logTag, "bow_and_arrow: no target");
            return;
        }

        int userIdx = userSpinner.getSelectedItemPosition();
        UserTeamData user = users.get(userIdx);
        int targetIdx = targetSpinner.getSelectedItemPosition();
        if (targetIdx == -1) return;
        TargetData target = targets.get(targetIdx);
        long bow_id = target.bow.rowId;
        long arrow_id = target.arrow.rowId;

        // The dialog starts from the selected user and the target's current bow and arrow ids.
        final BowSelsaRel dialog = new BowSelsaRel();
        dialog.init(context, this, getString(R.string.Bow_and_arrow), user, targetIdx, bow_id, arrow_id);
        dialog.show();
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String resultName, int instanceId) {
                // On done, the chosen ids go to the chosen target, or to all targets if the dialog
                // says so.
                if (instanceId == BowSelsaRel.RESULT_DONE) {
                    updateBowAndArrow(dialog.getTargetIndex(), dialog.getBowId(), dialog.getArrowId(), dialog.isApplyAll());
                }
            }
        });
    }

    /**
     * Callback after getting result from other activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoPath was set by createPhotoFile before the camera started and is restored from
        // saved state if the screen was recreated meanwhile.
        if (requestTakePhoto == requestCode && resultCode == RESULT_OK) {        //handle takePhoto process
            Log.i(logTag, "take photo return 2");
            Toast.makeText(context, FileUtils.getFileName(photoPath), Toast.LENGTH_SHORT).show();

            savePhoto(photoPath);
        } else if (requestPickPhoto == requestCode && resultCode == RESULT_OK) {
            // A missing result intent ends handling without saving.
            if (data == null) return;

            //choose gallery image
            Uri uri1 = data.getData();
            Log.d(logTag, "Activity_score2 : onActivityResult: ");
            String newpath = "";
            // createPhotoFile supplies a timestamped name (and sets photoPath), but the picked
            // image is copied to that name in the public photo directory.
            try { newpath = app.getTempSharePath() + "/" + FileUtils.getFileName(createPhotoFile().getAbsolutePath()); } catch (IOException e) { e.printStackTrace(); return; }
            // The picked content is copied from its URI, then photoPath points at the copy so
            // savePhoto attaches it to selectedEnd.
            FileUtils.copyUriToFile(context, uri1, newpath);
            photoPath = newpath;
            savePhoto(photoPath);
        }
        // The settings screen may send an empty or absent bundle, so users and summaries are
        // replaced only when one arrives.
        if (Activity_score2.this.requestSettings == requestCode && resultCode == RESULT_OK && data != null) {
            //Back from Activity_setting2. bundle.size() may be zero.
            Bundle recvBundle = data.getExtras();
            if (recvBundle != null) {
                users = recvBundle.getParcelableArrayList("users");
                summaries = recvBundle.getParcelableArrayList("summaryList");
                for (int i = 0; i < summaries.size(); i++) {
                    Log.d(logTag, "onActivityResult : summary" + i + " " + summaries.get(i).describe(context));
                }
            }
        }

        // Target setting may have added or removed targets, so targets and spinners are reloaded
        // and the user reselected.
        if (requestTargetSetting == requestCode && resultCode == RESULT_OK) {      //back from target_setting
            Log.d(logTag, "onActivityResult:ACT_TARGET_SETTING ");
            reloadTargets();
            userSpinner.setSelection(userIndex);
            updateTitle();
        }

        // Request code 1005 carries an end index and note text, applied to that end with
        // setEndNote.
        if (requestTargetSetting + 1 == requestCode && resultCode == RESULT_OK) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            int gameIndex = bundle.getInt("gameIndex");
            String strNote = bundle.getString("strNote");
            setEndNote(gameIndex, strNote);         //改寫對應的end資料
        }
    }

    /**
     * Activity on Creatd
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_input2);
        // Screens under 7 inches are locked to portrait.
        double inch = ScreenUtil.getScreenInches(this);
        if (!(inch >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SCORE));
        app = (Myapp) context.getApplicationContext();

        findViews();
        // The result stays cancelled unless setResultAndData runs before closing.
        setResult(RESULT_CANCELED);         //setResult to fail at first. Use setResult(RESULT_OK) to indicate success.

        // The caller must pass the target number, selected target, users and summaries; without
        // extras the screen finishes.
        Bundle infoBundle = getIntent().getExtras();                //call by user: get target number from bundle data.
        if (infoBundle != null) {
            targetNum = infoBundle.getInt("TargetNumber");
            currentTarget = (TargetData) infoBundle.getParcelable("SelectedTarget");
            users = infoBundle.getParcelableArrayList("users");
            summaries = infoBundle.getParcelableArrayList("summaryList");

            refreshUserSpinner();
        } else {
            Log.e(logTag, "Error in pass data");
            finish();
        }
        // A missing target falls back to an empty one so later code can read its ends.
        if (currentTarget == null) {
            currentTarget = new TargetData();
        }

        // The adapter shows currentTarget.ends; adding to that list and notifying the adapter
        // updates the view.
        scoreAdapter = new InputScoreAdapter(context, this, currentTarget.ends);  //create adapter to adjust listview
        scoreList.setAdapter(scoreAdapter);

        // On recreation the saved state overrides the intent data, and the boxes are rebuilt from
        // the restored end.
        if (null != savedInstanceState) {                   //Recreate the activity, e.g. on orientation change
            restoreState(savedInstanceState);
            hideUnusedScoreBoxes();
            scoreAdapter.setScores(currentTarget.ends);
            scoreAdapter.notifyDataSetChanged();
            refreshScoreViews();
        } else {
            hideUnusedScoreBoxes();
        }
        updateTitle();

        progressDialog = new ProgressDialog(this);

        /**
         * Long click to delete score in one end
         */
        scoreList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Log.v(logTag, "long press position=" + i);
                confirmDeleteEnd(i);
                return true;                    // true if the callback consumed the long click, false otherwise. this will avoid onItemClick being called
            }
        });

        // Tapping an end opens the editor for it.
        scoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                endScoreData data = currentTarget.ends.get(position);
                editEnd(position);
            }
        });

        // Changing user reloads the targets for that user's summary and the target spinner; an
        // empty summary resets the view, otherwise the target callback sets currentTarget.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(logTag, "spinner_user");
                int new_summary_id = getSelectedSummaryId();

                targets = ArcheryDao2.loadTargetsWithEnds(context, new_summary_id);
                refreshTargetSpinner();
                if (targets.size() == 0) {
                    currentTarget = new TargetData();
                    scoreAdapter.setScores(currentTarget.ends);
                    scoreAdapter.notifyDataSetChanged();
                    updateStats();
                }
                Log.v(logTag, "summary_id=" + new_summary_id + " , targetList.count=" + targets.size());
                userIndex = position;
                updateTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing target remembers the position for the current user and shows that target's
        // ends, stats and bow and arrow names.
        targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(logTag, "spinner_target");
                int user_idx = userSpinner.getSelectedItemPosition();
                targetIdxPerUser.set(user_idx, position);
                if (targets.size() == 0) {
                    currentTarget = new TargetData();
                } else {
                    currentTarget = targets.get(position);
                }

                scoreAdapter.setScores(currentTarget.ends);
                scoreAdapter.notifyDataSetChanged();
                updateStats();
                updateBowArrowLabels();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateStats();

        if (isSmallScreen()) {
            hideTitle();
        }

        // Keeps the soft keyboard hidden on entry, since scores come from the on-screen keypad.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);   //Prevent popup keypad

        initSounds();           //init sound feedback
        // prefs is created here, so code that reads it (addScore, playFeedback, the menu) relies
        // on onCreate having finished.
        prefs = new PreferenceData(context);
        // A new color object starts disabled and takes the scheme chosen in preferences.
        fitaColor = new Fita_color(false);
        fitaColor.setColorEnabled(prefs.isFitaColor());


        // The old score box layout is shown when the new score box preference is off.
        if (!prefs.isPopupScore()) {
            LinearLayout layout_old = (LinearLayout) findViewById(R.id.ll_old_scorebox);
            layout_old.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Options Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu file follows the score box preference, and updateArrowIcon picks the arrow
        // item's position by the same preference.
        if (!prefs.isPopupScore()) {
            getMenuInflater().inflate(R.menu.menu_activity_score2_old, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_activity_score2, menu);

        }
        // Kept so updateArrowIcon can reach the arrow item; that method needs this to have run
        // first.
        optionsMenu = menu;
        updateArrowIcon();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's loaded samples when the screen is destroyed.
        if (soundPool!=null) {
            soundPool.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item maps to one handler; unknown items fall through to the default handling.
        switch (item.getItemId()) {
            case R.id.menu_add:
                onAddScore();
                break;
            case R.id.menu_done:
                confirmExit();
                break;
            case R.id.menu_keypad:
                openKeypadDialog();
                break;
            case R.id.menu_arrow:
                showArrowPerEndDialog();
                break;
            case R.id.menu_browse:
                OnBtnBrowse_Click(null);
                break;
            case R.id.menu_personal_setting:
                openPersonalSettings();
                break;
            case R.id.menu_overall_setting:
                openOverallSettings();
                break;
            case R.id.menu_bow_n_arrow:
                openBowAndArrow();
                break;
            case R.id.menu_target_setting:
                openTargetSetting();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // On every return to the screen the title, the end list from the database and the visible
        // keypad are refreshed.
        Log.v(logTag, "Activity_score: onResume");
        super.onResume();
        updateTitle();
        refreshTargetView();
        updateKeypadVisibility();
    }

    /**
     * Save a state for later recreate the activity when orientation changes
     *
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Everything restoreState reads is written here under the same keys.
        super.onSaveInstanceState(savedInstanceState);

        app.saveState(savedInstanceState);

        savedInstanceState.putInt("summary_id", summaryId);
        savedInstanceState.putInt("shootIdx", shotCount);
        savedInstanceState.putString("strTempPhotoPathname", photoPath);
        savedInstanceState.putString("strTempPhotoPathname_thumb", thumbnailPath);
        savedInstanceState.putParcelable("scoreData", currentEnd);
        savedInstanceState.putParcelable("selectedTarget", currentTarget);
        savedInstanceState.putInt("TargetNum", targetNum);
        savedInstanceState.putInt("selectedEnd", selectedEnd);
        savedInstanceState.putInt("user_idx", userIndex);
        savedInstanceState.putParcelableArrayList("users", users);
        savedInstanceState.putParcelableArrayList("summaryList", summaries);
        savedInstanceState.putIntegerArrayList("targetIdxList_PerUser", targetIdxPerUser);
        savedInstanceState.putParcelableArrayList("targetList", targets);
        // The target spinner labels are copied as strings so restoreState can refill the adapter
        // without a database query.
        ArrayList<String> copy_list = new ArrayList<String>();
        for (int i = 0; i < targetAdapter.getCount(); i++) {
            copy_list.add(targetAdapter.getItem(i));
        }
        savedInstanceState.putStringArrayList("spinnerAdaptertarget", copy_list);
        savedInstanceState.putParcelable("fita_color", fitaColor);

        Log.v(logTag, "=========== onSaveInstanceState start ===========");
        Log.v(logTag, "summary_id = " + summaryId);
        Log.v(logTag, "shootIdx = " + shotCount);
        Log.v(logTag, "strTempPhotoPathname = " + photoPath);
        Log.v(logTag, "strTempPhotoPathname_thumb = " + thumbnailPath);
        Log.v(logTag, "scoreData [ ]= " + currentEnd.shots[0] + "," + currentEnd.shots[1] + "," + currentEnd.shots[2] + "," + currentEnd.shots[3] + "," + currentEnd.shots[4] + "," + currentEnd.shots[5]);
        Log.v(logTag, "TargetNum = " + targetNum);
        Log.v(logTag, "selectedEnd = " + selectedEnd);
        Log.v(logTag, "=========== onSaveInstanceState end  ===========");
    }

    public void updateArrowIcon() {
        // Free mode, or an arrows-per-end value outside 1 to 6, uses the generic arrow icon.
        int resId = R.drawable.icon_arrow_n_white;
        if (!app.arrowPerEndFreeMode) {                     //not free mode: icon shows arrows per end
            switch (app.arrowPerEnd) {
                case 1:
                    resId = R.drawable.icon_arrow_1_white;
                    break;
                case 2:
                    resId = R.drawable.icon_arrow_2_white;
                    break;
                case 3:
                    resId = R.drawable.icon_arrow_3_white;
                    break;
                case 4:
                    resId = R.drawable.icon_arrow_4_white;
                    break;
                case 5:
                    resId = R.drawable.icon_arrow_5_white;
                    break;
                case 6:
                    resId = R.drawable.icon_arrow_6_white;
                    break;
            }
        }

        // The arrow item is at menu position 2 in the new layout and 0 in the old one.
        int menu_item_id = 2;
        if (!prefs.isPopupScore()) {
            menu_item_id = 0;
        }

        optionsMenu.getItem(menu_item_id).setIcon(getResources().getDrawable(resId));
    }

    /**
     * Set score of one arrow box
     *
     * @param score:   negative : X
     * @param shootIdx
     */
    public void setScore(int score, int shootIdx) {
        // Any negative value means X and is stored as the negated xValue; shotCount does not
        // change.
        if (score < 0) {
            score = currentTarget.xValue * -1;
        }
        currentEnd.shots[shootIdx] = score;
        setScoreBackground(scoreViews[shootIdx], score);
        scoreViews[shootIdx].setText(currentEnd.getShotText(shootIdx));
    }

    /**
     * Save score summary and score size
     */
    public void saveSummary() {
        // The summary is rebuilt from all targets reloaded from the database, then its stats are
        // written.
        ArrayList<TargetData> tgl = ArcheryDao2.loadTargetsWithEnds(context, getSelectedSummaryId());
        int user_idx = userSpinner.getSelectedItemPosition();
        // Picks the summary at the user spinner position, so the selected user decides which
        // summary is updated.
        SummaryData summary = summaries.get(user_idx);
        summary.calculateFromTargets(tgl);
        ArcheryDao2.updateSummaryStats(context, summary);
    }

    /**
     * End score in target, update endScoreData from UI
     * @param end
     * @param index
     */
    public void updateEndScore(endScoreData end, int index) {
        // Writes the edited end, replaces it in the list, then recalculates and saves target
        // stats.
        ArcheryDao2.updateEndScores(context, end);
        currentTarget.ends.set(index, end);
        currentTarget.recalculate();                                      //update target data
        ArcheryDao2.updateTargetStats(context, currentTarget);
        // The selected archer's summary stats are rebuilt from the database, and the end list is
        // reloaded afterwards.
        saveSummary();
        refreshTargetView();
    }

    /**
     * Popup dialog to edit points of End index idx
     */
    public void editEnd(int idx) {


        // Each dialog edits a copy of the end, so cancelling leaves the shown end unchanged; the
        // result goes to updateEndScore with the dialog's end index.
        endScoreData data = currentTarget.ends.get(idx);
        if (app.isKeypadValid()) {      //打字模式, use data.copy()
            final ScoreEditDialog dialog = new ScoreEditDialog();
            dialog.init(context, this, getString(R.string.EDIT), data.copy(),
                    currentTarget.xValue, ScoreEditDialog.MODE_EDIT, idx, app.fitaKeypad);
            dialog.show();
            dialog.setListener(new ResultCallback() {
                @Override
                public void onResult(String resultName, int instanceId) {
                    if (instanceId == ScoreEditDialog.RESULT_DONE) {
                        updateEndScore(dialog.scoreData, dialog.endIndex);
                    }
                }
            });
        } else {        //use spinner score
            // Keypad mode 4 edits with the spinner dialog; modes 0 to 3 use the keypad dialog.
            if (app.fitaKeypad == 4) {       //option 4 : use spinner keypad
                final ScoreSpinnerDialog dialog = new ScoreSpinnerDialog();
                dialog.init(context, this, getString(R.string.EDIT), data.copy(),
                        currentTarget.xValue, ScoreSpinnerDialog.MODE_EDIT, idx);
                dialog.show();
                dialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(String resultName, int instanceId) {
                        if (instanceId == ScoreSpinnerDialog.RESULT_DONE) {
                            updateEndScore(dialog.scoreData, dialog.endIndex);
                        }
                    }
                });
            } else {    //option 0,1,2,3 : use numpad keypad
                final ScoreKeypadDialog dialog = new ScoreKeypadDialog();
                dialog.init(context, this, getString(R.string.EDIT),
                        data.copy(), currentTarget.xValue, ScoreKeypadDialog.MODE_EDIT, idx);
                dialog.show();
                dialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(String resultName, int instanceId) {
                        if (instanceId == ScoreEditDialog.RESULT_DONE) {
                            updateEndScore(dialog.scoreData, dialog.endIndex);
                        }
                    }
                });
            }
        }

    }
}
