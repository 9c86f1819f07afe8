/*
 * Drives score entry for an archery round. The user picks a shooter and a target from two
 * spinners, taps keypad buttons to fill up to six arrow slots of the current end, and commits the
 * end to the database; the target's and the summary's totals are then recalculated and written
 * back. Users, summaries and the per-user target choice are parallel lists indexed by the user
 * spinner position. The targets list holds the targets of the selected summary, and the target
 * spinner picks one of them. Committed ends can be edited in another screen, deleted by long
 * press, or given a photo and a thumbnail. Most of this state goes into the instance bundle and is
 * read back in restoreState, so it survives recreation.
 */
package com.norritec.Activity.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import app.archery.adapter.InputScoreAdapter;
import app.archery.adapter.ScoreInputDialog;
import app.archery.data.ArcheryDao;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ArcheryWriter;
import app.device.BitmapUtil;
import app.device.ExifUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.ScreenUtil;
import app.dialogs2.ResultCallback;

import com.norritec.Activity.history.Activity_edit_score;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Activity_score extends AppCompatActivity
{
    /**
     * Alias for the activity, used wherever a Context is needed, including inside anonymous
     * listeners, where a bare this would mean the listener.
     */
    Context x = this;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a picker
     * result; the two values must stay distinct.
     */
    final int REQUEST_TAKE_PHOTO = 1001;
    final int REQUEST_CHOOSE_PHOTO = 1002;
    /**
     * Six boxes for the arrows of the end being entered, filled by bindViews; index i shows
     * currentEnd.shots[i].
     */
    TextView[] scoreViews;
    LinearLayout infoLayout;
    TextView averageView;
    TextView totalView;
    TextView targetView;
    LinearLayout keypadFullLayout;
    LinearLayout keypad97531Layout;
    LinearLayout keypadX54321Layout;
    Spinner userSpinner, targetSpinner;
    ListView scoreList;

    //archery related
    endScoreData currentEnd = new endScoreData();
    /**
     * Number of filled slots in currentEnd, which is also the index the next keypad press writes
     * to; 0 means the end is empty.
     */
    int arrowIndex = 0;
    /**
     * Absolute path of the latest photo file; it goes into the instance bundle so it is still
     * known when the camera result arrives after a recreation.
     */
    String tempPhotoPath = "";
    String tempThumbPath = "";
    /**
     * Stored and restored with the instance state, but the entry code reads the summary id from
     * the user spinner through getSelectedSummaryId instead.
     */
    int summaryId = -1;
    TargetData target = new TargetData();
    InputScoreAdapter scoreAdapter;
    int targetNum = -1;
    /**
     * Index into target.ends of the end whose photo dialog was opened last; the photo actions,
     * including the delayed camera and picker results, act on this end.
     */
    int selectedEnd = -1;
    Myapp app;

    //sound
    private SoundPool soundPool;
    private int soundId;
    boolean soundLoaded = false;

    ProgressDialog progressDialog;
    PreferenceData preferences;
    Fita_color fitaColor;
    Menu menu;


    /**
     * users and summaries come in through the intent and are matched by position: the summary for
     * user i is summaries.get(i).
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    ArrayList<SummaryData> summaries = new ArrayList<SummaryData>();
    /**
     * Remembers which target spinner position each user had, so switching users restores that
     * user's last target; populateUserSpinner starts every entry at 0.
     */
    ArrayList<Integer> targetIndexPerUser = new ArrayList<Integer>();
    /**
     * Targets of the selected user's summary, each loaded with its ends; target is one of these,
     * or a fresh empty TargetData when the list is empty.
     */
    ArrayList<TargetData> targets = new ArrayList<TargetData>();

    ArrayAdapter<String> userAdapter;
    ArrayAdapter<String> targetAdapter;
    int userIndex = 0;

    /**
     * Creates an empty, uniquely named .jpg in the public Pictures directory, named after the
     * current time plus the random suffix added by File.createTempFile, and records its path in
     * tempPhotoPath. The camera writes into this file, and attachPhoto later reads the path from
     * the field, so the field has to be set before the camera intent is started.
     */
    private File createImageFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

        tempPhotoPath = imageFile.getAbsolutePath();
        String strMsg = "image file location = " + imageFile.getAbsolutePath();
        Log.v("PHOTO", strMsg);

        return imageFile;
    }

    /**
     * Same scheme as createImageFile, with a thumbnail_ prefix; createThumbnail writes the scaled
     * bitmap into the returned file.
     */
    private File createThumbnailFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "thumbnail_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

        tempThumbPath = imageFile.getAbsolutePath();
        String strMsg = "thumbnail file location = " + imageFile.getAbsolutePath();
        Log.v("PHOTO", strMsg);

        return imageFile;
    }

    /**
     * Removes the end at idx from disk, the database and memory, then refreshes every total that
     * depends on it. The end's comment and label fields hold the file names of its photo and
     * thumbnail, as set by attachPhoto, so both files are deleted from the app files directory
     * when the names are non-empty. The score row is deleted by id, the in-memory list shrinks,
     * the target's totals are recomputed and stored, and persistSummary rebuilds the summary from
     * the database.
     */
    public void deleteEnd(int idx)
    {
        endScoreData end = target.ends.get(idx);

        // Delete associated photos
        if (end.comment != null && end.comment.length() != 0)
        {
            String path = app.getFilesPath() + "/" + end.comment;
            boolean bDeleted = FileChecks.deleteFile(path);
            Log.v("archeryapp", String.format("Delete %s -> %s", end.comment, bDeleted ? "success" : "fail"));
        }
        if (end.label != null && end.label.length() != 0)
        {
            String path = app.getFilesPath() + "/" + end.label;
            boolean bDeleted = FileChecks.deleteFile(path);
            Log.v("archeryapp", String.format("Delete %s -> %s", end.label, bDeleted ? "success" : "fail"));
        }

        // The where clause uses end.endIndex as the row id, e.g. endIndex 42 gives id=42.
        String sql = String.format("id=%d", end.endIndex);
        ArcheryDbTools.execDeleteWhere(x, "score", sql);

        // Remove from in-memory list and persist
        target.ends.remove(idx);
        // The adapter holds target.ends, so removing from that list and notifying is enough to
        // redraw the rows.
        scoreAdapter.notifyDataSetChanged();

        // The on-screen average and total are summed straight from target.ends, so they can be
        // refreshed before recalculateTotals.
        updateAverageAndTotal();
        target.recalculateTotals();
        ArcheryDao.updateTarget(x, target);

        persistSummary();
    }

    /**
     * Rewrites only the slots already filled (0 to arrowIndex-1) from currentEnd; used after a
     * restore, where hideExtraArrows has just blanked all six boxes.
     */
    public void refreshScoreViews()
    {
        int i;
        for(i=0;i<arrowIndex;i++)
        {
            scoreViews[i].setText(currentEnd.getShotText(i));
            if (fitaColor.colorEnabled)
            {
                // A shot of -1 is an empty slot; it gets the plain background instead of a score
                // colour.
                int s = currentEnd.shots[i];
                if (s!=-1)
                    fitaColor.applyScoreMark(scoreViews[i], s);
                else
                    scoreViews[i].setBackgroundColor(Color.rgb(224,224,255));
            }
        }
    }

    /**
     * Rebuilds the target spinner for the user now selected in the user spinner. It counts the
     * rows in the target table whose summary_id matches that user's summary and adds one label per
     * row, numbered from 1, e.g. three rows give the TARGET string with 1, 2 and 3. It then
     * selects the position this user last chose, taken from targetIndexPerUser.
     */
    public void updateTargetSpinner()
    {
        // This local shadows the userIndex field and is read straight from the spinner, so it is
        // correct even before the user listener has updated the field.
        int userIndex = userSpinner.getSelectedItemPosition();

        // Create adapter
        targetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(targetAdapter);
        targetAdapter.clear();

        SummaryData s = summaries.get(userIndex);
        int summary_id = s.summaryId;
        int totalTargets = ArcheryDbTools.countRows(x, "archery.db", "target",
                "summary_id=" + summary_id);
        int i=0;
        for(i=0;i<totalTargets;i++)
        {
            targetAdapter.add(String.format("%s %d", getString(R.string.TARGET), i+1));
        }
        targetAdapter.notifyDataSetChanged();

        //select previous target
        targetSpinner.setSelection(targetIndexPerUser.get(userIndex));
    }

    /**
     * Shows the one keypad matching app.fitaKeypad (0 full, 1 the 97531 pad, 2 the X54321 pad)
     * after hiding all three; any other value falls back to the full keypad, so exactly one is
     * ever visible.
     */
    public void updateKeypadVisibility()
    {
        keypadFullLayout.setVisibility(View.GONE);
        keypad97531Layout.setVisibility(View.GONE);
        keypadX54321Layout.setVisibility(View.GONE);

        int type = app.fitaKeypad;
        switch(type)
        {
            case 0:
                keypadFullLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                keypad97531Layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                keypadX54321Layout.setVisibility(View.VISIBLE);
                break;
            default:
                keypadFullLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * True only for a display of exactly 240x320 in either orientation. On such screens the info
     * block is hidden and the stats move into the action bar subtitle.
     */
    @SuppressLint("NewApi")
    public boolean isSmallScreen()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int width = 0;
        int height = 0;

        // Display.getSize only exists from HONEYCOMB_MR2; older systems use the deprecated
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(size);
            width = size.x;
            height = size.y;

        }
        else
        {
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        }

        // && binds tighter than ||, so this reads (240 by 320) or (320 by 240).
        return ((width == 240) && (height == 320)) || (width==320) && (height==240);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_input2);
        // Screens under 7 inches are locked to portrait; larger ones may rotate, which recreates
        // the activity and goes through onSaveInstanceState and restoreState.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SCORE));
        app = (Myapp)x.getApplicationContext();
        // Views must be bound before populateUserSpinner and restoreState, both of which set
        // spinner adapters.
        bindViews();

        // Cancelled is the default result unless something later sets another one.
        setResult(RESULT_CANCELED);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            targetNum = bundle.getInt("TargetNumber");
            target = bundle.getParcelable("SelectedTarget");
            users = bundle.getParcelableArrayList("users");
            summaries = bundle.getParcelableArrayList("summaryList");
            // Must run after users is assigned: it fills the user spinner and adds one
            // targetIndexPerUser entry per user.
            populateUserSpinner();
        }
        else
        {
            Log.e("archeryapp", "Error in pass data");
            // Without extras there is no data to show; finish ends the activity, but the code
            // below still runs for this call.
            finish();
        }

        // The adapter is given the current ends list; whenever target or target.ends is replaced
        // later, setScores must hand it the new list, since it keeps the old reference.
        scoreAdapter = new InputScoreAdapter(x, this, target.ends);
        scoreList.setAdapter(scoreAdapter);


        // Initialize UI from restored bundle or default state
        if (savedInstanceState != null)
        {
            // restoreState replaces target, currentEnd, arrowIndex and the spinner adapters from
            // the bundle, so it must come after the intent data is read and before the views are
            // refreshed.
            restoreState(savedInstanceState);
            // Blanks all six boxes and hides those beyond the arrow count; refreshScoreViews then
            // puts the restored shots back into the filled slots.
            hideExtraArrows();
            // Refresh adapter data + update views
            scoreAdapter.setScores(target.ends);
            scoreAdapter.notifyDataSetChanged();
            refreshScoreViews();
        }
        else
        {
            hideExtraArrows();
        }

        updateHeader();
        progressDialog = new ProgressDialog(x);
        // A long press asks before deleting; returning true consumes the press so no click
        // follows.
        scoreList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView arg0, View v, int position, long id)
            {
                Log.v("archeryapp", "long press position=" + position);
                showDeleteEndDialog(position);
                return true;
            }
        });

        /** Item Click on list view to bring up Edit_Score Activity */
        scoreList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView arg0, View v, int position, long id)
            {
                // Sends the summary id field, the whole target, the end's position and the end
                // itself to the edit screen; onResume reloads the ends from the database when the
                // user returns.
                endScoreData e = target.ends.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("SUMMARY_ID", summaryId);
                bundle.putParcelable("TARGET", target);
                bundle.putInt("END_IDX", position);
                bundle.putParcelable("EndScore", e);

                Intent intent = new Intent(x, Activity_edit_score.class).putExtras(bundle);
                startActivity(intent);
            }
        });


        // Event listeners on spinners
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.v("archeryapp", "spinner_user");
                updateTargetSpinner();
                int summaryId = getSelectedSummaryId();
                targets = ArcheryDao2.loadTargetsWithEnds(x, summaryId);
                if (targets.size() == 0)
                {
                    target = new TargetData();
                    scoreAdapter.setScores(target.ends);
                    scoreAdapter.notifyDataSetChanged();
                    updateAverageAndTotal();
                }

                Log.v("archeryapp", "summary_id=" + summaryId + " , targetList.count=" + targets.size());
                // Stored so onSaveInstanceState can save the user position.
                userIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Remembers the chosen target position for the current user, then points target at that
        // entry of targets, or at a new empty TargetData when the user has no targets, and hands
        // its ends to the list adapter.
        targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.v("archeryapp", "spinner_target");

                int userIndex = userSpinner.getSelectedItemPosition();
                targetIndexPerUser.set(userIndex, position);

                if (targets.size() == 0)
                {
                    target = new TargetData();
                }
                else
                {
                    target = targets.get(position);
                }

                // refresh list
                scoreAdapter.setScores(target.ends);
                scoreAdapter.notifyDataSetChanged();
                updateAverageAndTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        updateAverageAndTotal();

        // On the smallest screens the action bar title is turned off to leave room for the
        // subtitle that carries the stats.
        if (isSmallScreen()) hideActionBar();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Loading is asynchronous; playFeedback stays silent until the load listener sets
        // soundLoaded.
        loadSound();

        preferences = new PreferenceData(x);
        // A restore has already set fitaColor from the bundle, but this line replaces it with a
        // new object whose colour flag comes from the saved preference.
        fitaColor = new Fita_color(false);
        fitaColor.setColorEnabled(preferences.isFitaColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_score, menu);
        // Kept so updateArrowMenuIcon can change the icon later, after the arrows-per-end dialog
        // closes.
        this.menu = menu;
        updateArrowMenuIcon();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // Done uses the same rules as the back key: finishOrConfirm may commit the end,
            // finish, or refuse with feedback.
            case R.id.menu_done: {
                finishOrConfirm();
                break;
            }
            case R.id.menu_arrow:
                showArrowPerEndDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume()
    {
        Log.v("archeryapp", "Activity_score: onResume");
        super.onResume();
        // Picks up edits made in Activity_edit_score, which writes to the database and not to this
        // activity's objects.
        reloadEnds();
        updateKeypadVisibility();
    }

    @Override
    protected void onDestroy()
    {
        // Frees the sound pool's native resources; setting it to null marks it as released.
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Saves everything restoreState reads back, under the same keys; a key renamed in one method
     * must be renamed in the other. The target spinner labels are saved as plain strings, so the
     * spinner can be rebuilt without querying the database.
     */
    @Override
    public void onSaveInstanceState(Bundle state)
    {
        // save shoot cnt, selected target
        super.onSaveInstanceState(state);
        // The application object saves its own share of the state into the same bundle and
        // restores it from there in restoreState.
        app.saveState(state);
        state.putInt("summary_id", summaryId);
        state.putInt("shootIdx", arrowIndex);
        state.putString("strTempPhotoPathname", tempPhotoPath);
        state.putString("strTempPhotoPathname_thumb", tempThumbPath);

        state.putParcelable("scoreData", currentEnd);
        state.putParcelable("selectedTarget", target);
        state.putInt("TargetNum", targetNum);
        state.putInt("selectedEnd", selectedEnd);

        state.putInt("user_idx",userIndex);
        state.putParcelableArrayList("users",users);
        state.putParcelableArrayList("summaryList",summaries);
        state.putIntegerArrayList("targetIdxList_PerUser",targetIndexPerUser);
        state.putParcelableArrayList("targetList",targets);

        ArrayList<String> spinnerAdaptertarget = new ArrayList<String>();

        for (int index = 0; index < targetAdapter.getCount(); index++) {
            spinnerAdaptertarget.add(targetAdapter.getItem(index));
        }

        state.putStringArrayList("spinnerAdaptertarget",spinnerAdaptertarget);

        state.putParcelable("fita_color", fitaColor);

        //debug
        Log.v("archeryapp", "=========== onSaveInstanceState start ===========");
        Log.v("archeryapp", "summary_id = " + summaryId);
        Log.v("archeryapp", "shootIdx = " + arrowIndex);
        Log.v("archeryapp", "strTempPhotoPathname = " + tempPhotoPath);
        Log.v("archeryapp", "strTempPhotoPathname_thumb = " + tempThumbPath);
        // shots is read at indexes 0 to 5, matching the six score boxes.
        Log.v("archeryapp", "scoreData [ ]= "
                + currentEnd.shots[0] + ","
                + currentEnd.shots[1] + ","
                + currentEnd.shots[2] + ","
                + currentEnd.shots[3] + ","
                + currentEnd.shots[4] + ","
                + currentEnd.shots[5]);
        Log.v("archeryapp", "TargetNum = " + targetNum);
        Log.v("archeryapp", "selectedEnd = " + selectedEnd);
        Log.v("archeryapp", "=========== onSaveInstanceState end  ===========");
    }

    /**
     * Used by the View button: the end's photo, stored under the name in comment, is copied into
     * the temporary share path and opened from there. An end without a photo name does nothing.
     */
    public void saveImageToGallery()
    {
        endScoreData end = target.ends.get(selectedEnd);
        if (end.comment.length() == 0) return;
        String path = app.getFilesPath() + "/" + end.comment;
        String mediaPath = app.getTempSharePath() + "/" + end.comment;

        // Copy to the temporary share path and open it
        FileUtils.copyFile(new File(path), new File(mediaPath));
        FileUtils.openFile(x, mediaPath);
    }

    /**
     * Deletes the photo and thumbnail of the end chosen in the photo dialog, then clears both
     * names on the end, writes that to the database and redraws the list. An end with no photo
     * name is left alone.
     */
    public void deletePhotos()
    {
        endScoreData end = target.ends.get(selectedEnd);

        if (end.comment.length() == 0)
        {
            return;
        }

        // Delete original image and thumbnail
        String path = app.getFilesPath() + "/" + end.comment;
        String pathThumb = app.getFilesPath() + "/" + end.label;

        // Each file is deleted on its own and the result is only logged, so a missing thumbnail
        // does not stop the rest.
        File[] files = {new File(path), new File(pathThumb)};
        for (int i = 0; i < files.length; i++)
        {
            boolean bDelete = files[i].delete();
            String msg = "Delete file : " + files[i].getAbsolutePath() + " --> " + (bDelete ? "ok" : "fail");
            Log.v("archeryapp", msg);
        }

        // Update DB
        end.comment = "";
        end.label = "";
        target.ends.set(selectedEnd, end);
        ArcheryDao2.updateEndPhotos(x, end);
        scoreAdapter.notifyDataSetChanged();
    }

    /**
     * Turns tempPhotoPath, which holds either a camera capture or a copied gallery pick, into a
     * stored photo for the selected end. A thumbnail is made first; if that fails, nothing is
     * attached. The photo and thumbnail are copied into the app files directory under their own
     * file names, and those names go into the end's comment and label fields and the database. The
     * range check skips the end update when selectedEnd no longer points into the list.
     */
    public void attachPhoto(String path)
    {
        String pathOrg = tempPhotoPath;

        String path_thumbnail = createThumbnail(pathOrg);
        if (path_thumbnail == null) return;
        clearPhotoCache();
        clearThumbnailCache();

        String dest_file = app.getFilesPath() + "/" +
                FileUtils.getFileName(pathOrg);
        String dest_file_thumb = app.getFilesPath() + "/" +
                FileUtils.getFileName(path_thumbnail);

        File fCopy = new File(pathOrg);
        File fDest = new File(dest_file);
        FileUtils.copyFile(fCopy, fDest);

        fCopy = new File(path_thumbnail);
        fDest = new File(dest_file_thumb);
        FileUtils.copyFile(fCopy, fDest);

        Log.v("archeryapp", "image file = " + dest_file);
        Log.v("archeryapp", "thumbnail file = " + dest_file_thumb);

        // Update end photo info
        if (selectedEnd >= 0 && selectedEnd < target.ends.size())
        {
            endScoreData end = target.ends.get(selectedEnd);
            end.comment = FileUtils.getFileName(pathOrg);
            end.label = FileUtils.getFileName(path_thumbnail);
            target.ends.set(selectedEnd, end);
            ArcheryDao2.updateEndPhotos(x, end);
        }
    }

    /**
     * Decodes the original at reduced size (the 192 by 192 bounds are passed to
     * BitmapUtil.decodeSampledFile), writes it as JPEG at quality 90 into a new thumbnail file and
     * returns that file's path, or null if the file could not be created. The decoded bitmap
     * carries no EXIF data, so the original's orientation tag is copied onto the thumbnail so it
     * is displayed turned the same way.
     */
    public String createThumbnail(String strOrgFile)
    {
        //load orginal file
        Bitmap bm = BitmapUtil.decodeSampledFile(strOrgFile, 192, 192);
        String strMsg = "thumbnail bitmap size = " + bm.getWidth() + "x" + bm.getHeight();
        Log.v("archeryapp", strMsg);

        //create empty file at media directory
        File empty_file = null;
        try
        {
            empty_file = createThumbnailFile();
        }
        catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(empty_file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } finally
        {
            // The stream is closed in finally so the file handle is released even when compress
            // fails.
            try
            {
                if (fos != null) fos.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        //copy exif orientation to new thumbnail file
        int orientation = ExifUtil.getOrientation(strOrgFile);
        ExifUtil.setOrientation(empty_file.getAbsolutePath(), orientation, true);
        return empty_file.getAbsolutePath();

    }

    /**
     * Confirms deletion of the end at the list position, naming it by its 1-based number, e.g.
     * position 0 gives END followed by #1. The dialog cannot be dismissed without choosing, and
     * only YES calls deleteEnd.
     */
    public void showDeleteEndDialog(final int position)
    {
        String Title_End = getString(R.string.END);

        String message = String.format(getString(R.string.DELETE_FILE), Title_End + " #" + (position + 1));

        AlertDialog.Builder builder = new AlertDialog.Builder(x)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteEnd(position);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    /**
     * Puts the round's start date and time in the title and the target's distance and X value in
     * the target line. On small screens the same text goes into the subtitle, because the info
     * area is hidden there.
     */
    public void updateHeader()
    {
        getString(R.string.TARGET);
        setTitle(app.setting.getStartDateTimeText(x));
        String tempString = String.format("%s, X=%d", target.getDistanceText(), target.xValue);
        targetView.setText(tempString);

        if (isSmallScreen())
        {
            setActionBarSubtitle(tempString);
        }

    }

    /**
     * Sums the scores of all committed ends of the current target and shows the total and the
     * average per shot. Example: ends summing 54 and 57 give a total of 111; if countShots returns
     * 12, the average shown is 9.3 (one decimal). With no ends, the average is shown as 0.0 and
     * nothing is divided. On small screens the short text, prefixed with the target info, becomes
     * the subtitle.
     */
    public void updateAverageAndTotal()
    {
        String str_AVERAGE = getString(R.string.AVERAGE);
        String str_AVERAGE_SHORT = getString(R.string.AVERAGE_SHORT);
        String str_SUMMARY = getString(R.string.TOTAL);

        int sum = 0;
        int i;
        String str = "";

        for (i = 0; i < target.ends.size(); i++)
        {
            sum += target.ends.get(i).sumScores();
        }

        if (target.ends.size() != 0)
        {
            // The average divides by target.countShots() and not by the number of ends;
            // multiplying by 1.0 forces floating-point division.
            averageView.setText(str_AVERAGE + " : " + String.format("%.1f", 1.0 * sum / target.countShots()));
            str += str_AVERAGE_SHORT + ":" + String.format("%.1f", 1.0 * sum / target.countShots()) + " ";
        }
        else
        {
            averageView.setText(str_AVERAGE + " : 0.0");
            str += str_AVERAGE_SHORT + ":0.0 ";
        }
        totalView.setText(str_SUMMARY + " : " + sum);
        str += str_SUMMARY + ":" + sum;

        if (isSmallScreen())
        {
            str = buildStatsPrefix() + str;
            setActionBarSubtitle(str);
        }

        // The target line shows --- while the user has no targets.
        if (targets.size() != 0)
            targetView.setText(String.format("%s, X=%d", target.getDistanceText(), target.xValue));
        else
            targetView.setText("---");
    }

    /**
     * Starts the camera only when some activity can handle the capture intent. The photo is
     * written to a file made by createImageFile, passed as a FileProvider content URI whose
     * authority must match the provider declared for the app. The result comes back in
     * onActivityResult under REQUEST_TAKE_PHOTO.
     */
    public void takePhoto()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {
                // If the file cannot be created the user sees the exception text, photoFile stays
                // null and the camera is not started.
                Log.e("archeryapp", "create image file failed", ex);
                Toast.makeText(x, ex.toString(), Toast.LENGTH_SHORT).show();
            }

            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(x, "com.norritec.archery.myfileprovider", photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Picks the arrow-count icon for the first menu item: counts 1 to 6 in fixed mode get a
     * numbered icon, while free mode or any other count keeps the generic icon. It needs menu to
     * be set, which onCreateOptionsMenu does before its first call, and it relies on the arrow
     * item being item 0 of menu_activity_score.
     */
    public void updateArrowMenuIcon()
    {
        int id = R.drawable.icon_arrow_n_white;

        if (app.arrowPerEndFreeMode == false)
        {
            switch (app.arrowPerEnd)
            {
                case 1:
                    id = R.drawable.icon_arrow_1_white;
                    break;
                case 2:
                    id = R.drawable.icon_arrow_2_white;
                    break;
                case 3:
                    id = R.drawable.icon_arrow_3_white;
                    break;
                case 4:
                    id = R.drawable.icon_arrow_4_white;
                    break;
                case 5:
                    id = R.drawable.icon_arrow_5_white;
                    break;
                case 6:
                    id = R.drawable.icon_arrow_6_white;
                    break;
            }
        }

        this.menu.getItem(0).setIcon(getResources().getDrawable(id));
    }

    /**
     * Colours one score box when colour marking is on; -1 (an empty slot) resets the box to the
     * plain background. With colour marking off, boxes are left as they are.
     */
    public void applyArrowColor(TextView _tv, int _nScore)
    {
        if (fitaColor.colorEnabled == false) return;

        if (_nScore != -1)
            fitaColor.applyScoreMark(_tv, _nScore);
        else
            _tv.setBackgroundColor(Color.rgb(224, 224, 255));
    }

    /**
     * Fills the user spinner with the user names in list order, so spinner position i is
     * users.get(i) and summaries.get(i). One targetIndexPerUser entry of 0 is appended per user,
     * so every user starts on their first target.
     */
    public void populateUserSpinner()
    {
        // Create adapter
        userAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        userAdapter.clear();
        int i;
        for (i = 0; i < users.size(); i++)
        {
            userAdapter.add(users.get(i).name);
        }
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(0);

        //default to first target per user
        for(i=0;i<users.size();i++)
        {
            targetIndexPerUser.add(0);
        }
    }

    /**
     * Reads back every value onSaveInstanceState wrote and rebuilds both spinners from the saved
     * lists instead of the database. The target spinner gets the saved labels, and the selections
     * are set from the saved userIndex and that user's saved target position. This replaces the
     * targetIndexPerUser list that populateUserSpinner built a moment earlier in onCreate.
     */
    public void restoreState(Bundle state)
    {
        // restore shoot cnt, selected target
        app.restoreState(state);

        summaryId = state.getInt("summary_id");
        arrowIndex = state.getInt("shootIdx");
        tempPhotoPath = state.getString("strTempPhotoPathname");
        tempThumbPath = state.getString("strTempPhotoPathname_thumb");
        currentEnd = state.getParcelable("scoreData");
        target = state.getParcelable("selectedTarget");
        targetNum = state.getInt("TargetNum");
        selectedEnd = state.getInt("selectedEnd");

        // userIndex must be restored before the setSelection calls below, which read it.
        userIndex = state.getInt("user_idx");
        users = state.getParcelableArrayList("users");
        summaries = state.getParcelableArrayList("summaryList");
        targetIndexPerUser = state.getIntegerArrayList("targetIdxList_PerUser");
        targets = state.getParcelableArrayList("targetList");

        userAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        userAdapter.clear();
        int i;
        for (i = 0; i < users.size(); i++)
        {
            userAdapter.add(users.get(i).name);
        }

        ArrayList<String> spinnerAdaptertarget = state.getStringArrayList("spinnerAdaptertarget");

        // Create adapter
        targetAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(targetAdapter);

        targetAdapter.clear();

        for ( i = 0; i < spinnerAdaptertarget.size(); i++) {
            targetAdapter.add(spinnerAdaptertarget.get(i));
        }

        // The colour settings saved in the bundle replace whatever fitaColor held.
        fitaColor = state.getParcelable("fita_color");
        //debug

        Log.v("archeryapp", "=========== Restore from bundle start ===========");
        Log.v("archeryapp", "summary_id = " + summaryId);
        Log.v("archeryapp", "shootIdx = " + arrowIndex);
        Log.v("archeryapp", "strTempPhotoPathname = " + tempPhotoPath);
        Log.v("archeryapp", "strTempPhotoPathname_thumb = " + tempThumbPath);
        Log.v("archeryapp", "scoreData [ ]= "
                + currentEnd.shots[0] + ","
                + currentEnd.shots[1] + ","
                + currentEnd.shots[2] + ","
                + currentEnd.shots[3] + ","
                + currentEnd.shots[4] + ","
                + currentEnd.shots[5]);
        Log.v("archeryapp", "TargetNum = " + targetNum);
        Log.v("archeryapp", "selectedEnd = " + selectedEnd);
        Log.v("archeryapp", "=========== Restore from bundle end ===========");


        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(userIndex);

        targetAdapter.notifyDataSetChanged();
        targetSpinner.setSelection(targetIndexPerUser.get(userIndex));

    }

    /**
     * Maps the checked radio button of the keypad dialog to the app-wide keypad type and shows
     * that keypad; an unknown id leaves the type unchanged.
     */
    public void setKeypadMode(int rad_id)
    {
        switch (rad_id)
        {
            case R.id.rad_full:
                app.fitaKeypad = 0;
                break;
            case R.id.rad_97531:
                app.fitaKeypad = 1;
                break;
            case R.id.rad_x54321:
                app.fitaKeypad = 2;
                break;
        }
        updateKeypadVisibility();
    }

    /**
     * Inverse of setKeypadMode, used to pre-check the current choice in the keypad dialog; unknown
     * types fall back to the full keypad button.
     */
    public int getKeypadRadioId()
    {
        {
            switch (app.fitaKeypad)
            {
                case 0:
                    return R.id.rad_full;
                case 1:
                    return R.id.rad_97531;
                case 2:
                    return R.id.rad_x54321;
            }
        }
        return R.id.rad_full;
    }


    // R.layout.activity_score_input2
    public void bindViews()
    {
        scoreList = (ListView) findViewById(R.id.lv_score);
        scoreViews = new TextView[6];
        scoreViews[0] = (TextView) findViewById(R.id.tv_score1);
        scoreViews[1] = (TextView) findViewById(R.id.tv_score2);
        scoreViews[2] = (TextView) findViewById(R.id.tv_score3);
        scoreViews[3] = (TextView) findViewById(R.id.tv_score4);
        scoreViews[4] = (TextView) findViewById(R.id.tv_score5);
        scoreViews[5] = (TextView) findViewById(R.id.tv_score6);

        averageView = (TextView) findViewById(R.id.tv_average);
        totalView = (TextView) findViewById(R.id.tv_total);
        targetView = (TextView) findViewById(R.id.tv_target);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        if (isSmallScreen())
        {
            infoLayout.setVisibility(View.GONE);
            averageView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }

        keypadFullLayout = (LinearLayout) findViewById(R.id.ll_keypad_full);
        keypad97531Layout = (LinearLayout) findViewById(R.id.ll_keypad_97531);
        keypadX54321Layout = (LinearLayout) findViewById(R.id.ll_keypad_x54321);

        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        targetSpinner = (Spinner) findViewById(R.id.spinner_target);
    }

    /**
     * Removes the last entered arrow: arrowIndex steps back, that shot is reset to -1 and its box
     * is cleared. With nothing entered, only the feedback sound or vibration plays.
     */
    public void OnBtnBack_Click(View v)
    {
        if (arrowIndex == 0)
        {
            playFeedback();
            return;
        }
        arrowIndex--;
        currentEnd.shots[arrowIndex] = -1;
        scoreViews[arrowIndex].setText(currentEnd.getShotText(arrowIndex));
        applyArrowColor(scoreViews[arrowIndex], -1);
    }


    /**
     * Commits currentEnd as a new end of the selected target. In free mode any non-empty end is
     * accepted; in fixed mode the end must hold exactly app.arrowPerEnd arrows, otherwise feedback
     * plays and nothing is saved. An empty end is ignored silently.
     */
    public void OnBtnDone_Click(View v)
    {
        boolean bTargetDefined = hasTarget();

        if (!bTargetDefined)
        {
            Toast.makeText(x, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }

        int targetArrowSetting = target.arrowsPerEnd;
        int keyboardArrowSetting = app.arrowPerEnd;

        if (arrowIndex == 0)
            return;

        if (app.arrowPerEndFreeMode || (arrowIndex == keyboardArrowSetting))
        {
            // The end is linked to its target, written to the database with the selected summary,
            // target and user ids, and only then added to the in-memory list.
            currentEnd.rankOrder = target.targetId;
            UserTeamData cur = users.get(userSpinner.getSelectedItemPosition());
            long user_id = cur.id;
            ArcheryWriter.insertEnd(x, getSelectedSummaryId(), target.targetId, currentEnd, user_id);
            target.ends.add(currentEnd);
            // A fresh object is needed because the committed one now lives in target.ends; reusing
            // it would change the saved end on the next keypad press.
            currentEnd = new endScoreData();
            arrowIndex = 0;
            scoreAdapter.notifyDataSetChanged();
            // Scrolls the list to the new last row.
            scoreList.setSelection(scoreAdapter.getCount() - 1);

            int i;

            // All six boxes are blanked, including hidden ones, since the next end starts empty.
            for (i = 0; i < 6; i++)
            {
                scoreViews[i].setText("");
                applyArrowColor(scoreViews[i], -1);
            }
            //update average and total display
            updateAverageAndTotal();
            target.recalculateTotals();
            // The target's totals are recomputed from its ends and stored; persistSummary then
            // rolls them up into the user's summary.
            ArcheryDao2.updateTargetStats(x, target);

            persistSummary();
        }
        else
        {
            playFeedback();
        }
    }

    /**
     * Rebuilds the selected user's summary from what is in the database: all targets of the
     * summary are reloaded with their ends, the summary object in summaries is recalculated in
     * place from them, and the result is written back. Callers must write their own changes to the
     * database first.
     */
    public void persistSummary()
    {
        ArrayList<TargetData> targets = ArcheryDao2.loadTargetsWithEnds(x,(int)getSelectedSummaryId());
        SummaryData summary = summaries.get(userSpinner.getSelectedItemPosition());
        summary.calculateFromTargets(targets);
        ArcheryDao2.updateSummaryStats(x,summary);
    }

    private void clearPhotoCache()
    {
    }

    private void clearThumbnailCache()
    {
    }

    /**
     * Writes a keypad score into the next free slot and shows it. There must be a target,
     * otherwise a message is shown. The slot limit is 6 in free mode and app.arrowPerEnd in fixed
     * mode; a press when the limit is reached only gives feedback. Example: fixed mode with 3
     * arrows, three presses fill slots 0 to 2 and leave arrowIndex at 3, so a fourth press is
     * refused.
     */
    public void addScore(int score)
    {
        if (!hasTarget())
        {
            Toast.makeText(x, getString(R.string.NO_TARGET_DEFINED), Toast.LENGTH_SHORT).show();
            return;
        }

        int keyboardArrowSetting = app.arrowPerEnd;

        int MAX;
        if (app.arrowPerEndFreeMode) MAX = 6;
        else MAX = keyboardArrowSetting;
        // The boxes hold six arrows, so a 12-arrow end stops at six here instead of overrunning.
        if (MAX > scoreViews.length) MAX = scoreViews.length;
        if (arrowIndex == MAX)
        {
            playFeedback();
            return;
        }

        // The score is stored before the box text is set, because getShotText reads it back from
        // currentEnd.
        currentEnd.shots[arrowIndex] = score;
        applyArrowColor(scoreViews[arrowIndex], score);
        scoreViews[arrowIndex].setText(currentEnd.getShotText(arrowIndex));
        arrowIndex++;
    }

    /**
     * Shows a radio dialog of the three keypads with the current one checked. OK applies the
     * checked choice through setKeypadMode; Cancel leaves the keypad as it is. The dialog cannot
     * be dismissed without choosing.
     */
    public void OnBtnChangeKeypad_Click(View v)
    {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_keypad, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(x);

        builder.setTitle(getString(R.string.KEYPAD));
        builder.setView(dialoglayout);

        final RadioGroup radioGroup = (RadioGroup) dialoglayout.findViewById(R.id.rg_keypad);
        radioGroup.check(getKeypadRadioId());

        builder.setPositiveButton(x.getResources().getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                int rad_id = radioGroup.getCheckedRadioButtonId();
                setKeypadMode(rad_id);
            }
        });

        builder.setNegativeButton(x.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }

    public void hideActionBar()
    {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Entry is allowed only when the selected user has at least one target loaded into targets.
     */
    public boolean hasTarget()
    {
        if (targets.size() == 0)
            return false;
        else
            return true;
    }

    /**
     * The id is read from the summaryId field of the summary at the selected user position. If
     * nothing is selected, it returns -1.
     */
    public int getSelectedSummaryId()
    {
        int userIdx = userSpinner.getSelectedItemPosition();

        if (userIdx != AdapterView.INVALID_POSITION)
        {
            SummaryData summary = summaries.get(userIdx);
            return summary.summaryId;
        }
        return -1;
    }

    /**
     * Opens the arrows-per-end dialog with the current count and free-mode flag. On its result the
     * app-wide settings take the dialog's values and are saved as preferences only when its
     * default box was checked. The menu icon is updated, and resetArrowViews fits the score boxes
     * to the new count.
     */
    public void showArrowPerEndDialog()
    {

        Log.v("archeryapp", String.format("OnArrowPerEnd() freeMode=%d, arrow_per_end=%d", (app.arrowPerEndFreeMode ? 1 : 0), app.arrowPerEnd));
        ArrowPerEndDialog d = new ArrowPerEndDialog();

        d.init(x, this, getString(R.string.ARROW_PER_END), app.arrowPerEnd, app.arrowPerEndFreeMode);
        d.show();
        d.setListener(new ResultCallback()
        {
            @Override
            public void onResult(String _sKey, int _nIndex_start_from_0)
            {
                app.arrowPerEnd = d.arrowCount;
                app.arrowPerEndFreeMode = d.freeMode;
                boolean bDefault = d.defaultChecked;

                Log.v("archeryapp", String.format("OnArrowPerEnd() finish : freeMode=%d, arrow_per_end=%d", (app.arrowPerEndFreeMode ? 1 : 0), app.arrowPerEnd));
                if (bDefault == true)
                {
                    app.saveArrowPreferences(x);
                }
                //update action bar icon
                updateArrowMenuIcon();
                resetArrowViews();
            }
        });
    }

    /**
     * Makes all six boxes visible, then hides and clears every box at or beyond the new limit,
     * dropping those shots from currentEnd. arrowIndex is clamped so it never points past the last
     * visible box. Example: fixed mode with 4 arrows hides boxes 4 and 5; an end that held 6
     * arrows keeps its first 4.
     */
    public void resetArrowViews()
    {
        int i;
        for (i = 5; i >= 0; i--)
        {
            scoreViews[i].setVisibility(View.VISIBLE);
        }

        // update visibility of arrow views
        int keyboardArrowSetting = app.arrowPerEnd;
        int MAX;
        if (app.arrowPerEndFreeMode) MAX = 6;
        else MAX = keyboardArrowSetting;
        for (i = 5; i >= 0; i--)
        {
            // hide and clear the arrow views which are not needed
            if (i>=MAX)
            {
                scoreViews[i].setVisibility(View.GONE);
                currentEnd.shots[i] = -1;
                applyArrowColor(scoreViews[i], -1);
                scoreViews[i].setText("");
            }
        }
        if (arrowIndex > MAX) arrowIndex = MAX;

    }

    /**
     * Used when the screen is first set up: blanks all six boxes and hides those at or beyond the
     * arrow limit, clearing their shots. Unlike resetArrowViews it never shows a box again and
     * does not change arrowIndex.
     */
    public void hideExtraArrows()
    {
        int i;
        int keyboardArrowSetting = app.arrowPerEnd;
        int MAX = app.arrowPerEndFreeMode ? 6 : keyboardArrowSetting;

        for (i = 5; i >= 0; i--)
        {
            if (i>=MAX)
            {
                scoreViews[i].setVisibility(View.GONE);
                currentEnd.shots[i] = -1;
            }
            scoreViews[i].setText("");
        }
    }

    public void setActionBarSubtitle(String tempString)
    {
        getSupportActionBar().setSubtitle(tempString);
    }

    /**
     * The photo icon's tag is read as the index of the end it belongs to; showPhotoDialog records
     * it as selectedEnd.
     */
    public void OnBtnPhoto_Click(View v)
    {
        showPhotoDialog((int) ((ImageView) v).getTag());
    }

    /**
     * Lets the user change an arrow already entered in the current end. The box's tag gives its
     * slot, either as an Integer or as a numeric String, with 0 as the fallback. Slots not yet
     * filled are ignored. The edit dialog's score replaces the slot only on RESULT_OK.
     */
    public void OnScore_Click(View v)
    {
        int n = 0;
        if (v.getTag() instanceof Integer)
            n = (int) v.getTag();

        if (v.getTag() instanceof String)
            n = FileUtils.parseIntOr((String) v.getTag(), 0);

        if (n >= arrowIndex) return;
        // Copied into a final local so the dialog callback can use it; the callback declares its
        // own n.
        final int index = n;

        ScoreInputDialog dialog = new ScoreInputDialog();

        dialog.init(x,this,getString(R.string.EDIT), n);
        dialog.show();
        // Get return value
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String _sKey, int _nRet) {
                int n=0;

                if (_nRet == ScoreInputDialog.RESULT_OK)
                {
                    n = dialog.getScore();
                    Log.v("archeryapp", "new score=" + n);
                    replaceScore(n, index);

                }
            }
        });
    }

    /**
     * Any negative score from the edit dialog is stored as the X value of the target, negated, the
     * same encoding the X key uses, e.g. xValue 10 is stored as -10.
     */
    public void replaceScore(int newScore, int index)
    {
        if (newScore < 0) newScore = target.xValue * -1;
        currentEnd.shots[index] = newScore;
        applyArrowColor(scoreViews[index], newScore);
        scoreViews[index].setText(currentEnd.getShotText(index));
    }

    /**
     * Handles Done and the back key. In free mode the current end is committed through
     * OnBtnDone_Click, which does nothing for an empty end, and the screen closes. In fixed mode
     * an empty end closes at once, a full end is committed and then closes, and a part-filled end
     * only gives feedback and keeps the screen open.
     */
    public void finishOrConfirm()
    {
        int keyboardArrowSetting = app.arrowPerEnd;
        int MAX;
        MAX = keyboardArrowSetting;
        if (app.arrowPerEndFreeMode)
        {
            OnBtnDone_Click(null);
            finish();
        }
        else
        {
            if (arrowIndex == 0)
            {
                finish();
            }
            else if (arrowIndex != MAX)
            {
                playFeedback();
            }
            else // fixed mode and arrowIndex == MAX
            {
                OnBtnDone_Click(null);
                finish();
            }
        }
    }


    /**
     * Back key presses go through finishOrConfirm and are consumed, so the system never closes the
     * screen with a part-filled end.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_BACK:
                        finishOrConfirm();
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Returns the target's distance and X value followed by a comma, put in front of the stats in
     * the small-screen subtitle; with no targets it returns an empty string.
     */
    public String buildStatsPrefix()
    {
        String strTarget = getString(R.string.TARGET);
        if (targets.size() != 0)
            return String.format("%s, X=%d", target.getDistanceText(), target.xValue) + ", ";
        else
            return "";
    }

    /**
     * Shows the photo actions for the end at index. selectedEnd is set first because every action
     * reads it, including the camera and picker results that arrive later in onActivityResult. The
     * compact layout is used on the smallest screens. Each button closes the dialog before acting.
     */
    public void showPhotoDialog(final int index)
    {
        selectedEnd = index;
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout;

        if (isSmallScreen())
            dialoglayout = inflater.inflate(R.layout.dialog_photo_240, null);
        else
            dialoglayout = inflater.inflate(R.layout.dialog_photo, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(x);

        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);

        final AlertDialog dialog = builder.create();
        Button btnView = (Button) dialoglayout.findViewById(R.id.btn_view);
        Button btnTake = (Button) dialoglayout.findViewById(R.id.btn_take);
        Button btnChoose = (Button) dialoglayout.findViewById(R.id.btn_choose);
        Button btnDelete = (Button) dialoglayout.findViewById(R.id.btn_delete);
        Button btnCancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btnView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                saveImageToGallery();
            }
        });

        btnTake.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                takePhoto();
            }
        });

        btnChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_CHOOSE_PHOTO);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                deletePhotos();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Handles the two photo requests; results other than RESULT_OK are ignored. A camera result
     * has already been written to tempPhotoPath by the camera, so it is attached directly. A
     * picked image is copied from its content uri into a new file in the temporary share path,
     * that path becomes tempPhotoPath, and attachPhoto stores it on the selected end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        String strMsg = "";

        switch (requestCode)
        {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK)
                {
                    Log.i("archeryapp", "take photo return 2");
                    Toast.makeText(x, FileUtils.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
                    attachPhoto(tempPhotoPath);
                }
                break;

            case REQUEST_CHOOSE_PHOTO:

                if (resultCode == Activity.RESULT_OK)
                {
                    if (imageReturnedIntent == null) return;
                    Uri selectedImage = imageReturnedIntent.getData();

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Reads the DATA column of the picked image only to show its file name in a
                    // toast.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // Document and cloud pickers give no file path; the copy below reads the uri.
                    if (picturePath != null)
                        Toast.makeText(x, FileUtils.getFileName(picturePath), Toast.LENGTH_SHORT).show();

                    String fn_dest = "";
                    try
                    {
                        // createImageFile is called only for a unique time-stamped name; the copy
                        // goes into the share path under that name. createImageFile also sets
                        // tempPhotoPath, which is replaced just below.
                        fn_dest = app.getTempSharePath() + "/" + FileUtils.getFileName(createImageFile().getAbsolutePath());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    //copy file to temp file
                    FileUtils.copyUriToFile(x, selectedImage, fn_dest);

                    strMsg = String.format("Copy photo : %s => %s", picturePath, fn_dest);
                    Log.v("archeryapp", strMsg);
                    tempPhotoPath = fn_dest;
                    attachPhoto(tempPhotoPath);
                }
                break;
        }
    }

    /**
     * Signals a refused key press. The sound plays only when the sound preference is on and the
     * sample has finished loading. The 100 ms vibration needs the vibrate preference and a device
     * vibrator.
     */
    public void playFeedback()
    {
        // sound
        if (preferences.isSound())
        {
            if (soundLoaded)
            {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                Log.v("Test", "Played sound");
            }
        }

        // vibrate
        if (preferences.isVibrate())
        {
            if (app.hasVibrator(x))
            {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                {
                    v.vibrate(100);
                }
            }
        }

    }

    /**
     * Replaces the current target's ends with a fresh load from the database for the selected
     * summary and this target id. A new list object comes back, so the adapter must be given it
     * through setScores before it is notified.
     */
    public void reloadEnds()
    {
        target.ends = ArcheryDao2.loadEndScores(x, getSelectedSummaryId(), target.targetId);
        scoreAdapter.setScores(target.ends);
        scoreAdapter.notifyDataSetChanged();
        updateAverageAndTotal();
    }


    /**
     * The score buttons are wired to these public methods taking a View, the signature Android
     * needs for onClick handlers declared in layout XML.
     */
    public void OnBtnScore0_Click(View v)
    {
        addScore(0);
    }

    public void OnBtnScore1_Click(View v)
    {
        addScore(1);
    }

    public void OnBtnScore2_Click(View v)
    {
        addScore(2);
    }

    public void OnBtnScore3_Click(View v)
    {
        addScore(3);
    }

    public void OnBtnScore4_Click(View v)
    {
        addScore(4);
    }

    public void OnBtnScore5_Click(View v)
    {
        addScore(5);
    }

    public void OnBtnScore6_Click(View v)
    {
        addScore(6);
    }

    public void OnBtnScore7_Click(View v)
    {
        addScore(7);
    }

    public void OnBtnScore8_Click(View v)
    {
        addScore(8);
    }


    public void OnBtnScore9_Click(View v)
    {
        addScore(9);
    }

    public void OnBtnScore10_Click(View v)
    {
        addScore(10);
    }

    /**
     * X is recorded as the target's X value negated, e.g. xValue 10 is stored as -10; replaceScore
     * uses the same encoding.
     */
    public void OnBtnScoreX_Click(View v)
    {
        addScore(target.xValue * -1);
    }

    /**
     * Creates a pool for up to 10 streams on the music stream and starts loading the feedback
     * sample. load returns the sample id at once, but the sample can only play after
     * onLoadComplete sets soundLoaded.
     */
    public void loadSound()
    {
        // load the sound
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status)
            {
                soundLoaded = true;
            }
        });

        soundId = soundPool.load(this, R.raw.sine_4k, 1);
    }
}
