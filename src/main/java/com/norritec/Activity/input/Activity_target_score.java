/*
 * Shows a score browser for one round: the selected archer's summary figures above a list of that
 * archer's targets. onCreate reads the targets, users, summaries and selected index from the
 * intent extras, fills the six summary text views through showSummary, and binds the target list
 * and the user spinner. Picking another archer in the spinner reloads that archer's targets from
 * the database by summary id and refreshes both the list and the figures. Tapping a list row or a
 * photo button copies that end's stored file into the share folder and opens it.
 */
package com.norritec.Activity.input;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import archery.export.UserSpinnerAdapter;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;

import app.archery.data.ArcheryDao2;
import app.archery.data.SummaryDao;

import java.io.File;
import java.util.ArrayList;

import archery.model.TargetPosition;

import app.archery.adapter.TargetScoreAdapter;

import app.device.DeviceUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

public class Activity_target_score extends AppCompatActivity {
    Context context = this;
    int roundScore = 0;
    int roundTotal;
    int roundGolds = 0;
    int roundHits = 0;
    /**
     * Initialised to -1 and never assigned in this class.
     */
    long userId = -1;
    TargetScoreAdapter targetAdapter;
    /**
     * Replaced wholesale by the intent extras and by every spinner selection, so the adapter must
     * be handed the new list each time.
     */
    ArrayList<TargetData> targets = new ArrayList<TargetData>();
    TextView hitsText;
    TextView totalText;
    TextView avgText;
    ListView listView;
    TextView xRingText;
    TextView tenText;
    TextView nineText;

    Myapp app;
    ArrayList<UserTeamData> users = new ArrayList<>();
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;
    ArrayList<SummaryData> summaries = new ArrayList<>();
    SummaryData summary;
    /**
     * Position shared by the spinner, users and summaries; showSummary reads summaries at this
     * index.
     */
    int userIndex;

    /**
     * The view's tag must hold an Integer. A null or non-Integer tag throws at the cast, before
     * copyPhoto runs.
     */
    public void OnBtnPhoto_Click(View v) {
        ImageView imgTag = (ImageView) v;
        int idx = (int) imgTag.getTag();
        copyPhoto(idx);
    }

    public void findViews() {
        listView = (ListView) this.findViewById(R.id.lv);
        hitsText = (TextView) this.findViewById(R.id.tv_hit);
        avgText = (TextView) this.findViewById(R.id.tv_avg);
        totalText = (TextView) this.findViewById(R.id.tv_total);
        xRingText = (TextView) this.findViewById(R.id.tv_xring);
        tenText = (TextView) this.findViewById(R.id.tv_10s);
        nineText = (TextView) this.findViewById(R.id.tv_9s);
        userSpinner = (Spinner) this.findViewById(R.id.spinner_user);
        LinearLayout LLUser = (LinearLayout) findViewById(R.id.ll_user);
        if (DeviceUtil.isTablet(this)) {
            LLUser.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * show summary
     */
    public void showSummary() {
        // The summary is looked up by the summaryId of the entry at userIndex, so userIndex must
        // be a valid position in summaries before this runs; the text is rebuilt from a fresh
        // database read rather than from the list entry.
        int summaryId = summaries.get(userIndex).summaryId;
        // The where clause is built by string concatenation from the numeric id. For example,
        // summaryId 12 gives "where id=12".
        SummaryData s_sumarry = SummaryDao.getSummary(context, "where id=" + summaryId, "", "", "");
        String str_avg = getString(R.string.AVERAGE_SHORT);
        String str_total = getString(R.string.TOTAL);
        String str_hit = getString(R.string.HITS);

        // The six lines use the same labels and getters as the summary text in
        // Activity_target_setting, so the two screens show matching figures.
        hitsText.setText(str_hit + " : " + s_sumarry.hitTotal + " (" + s_sumarry.getInnerTenRateText() + ")");
        avgText.setText(str_avg + " : " + s_sumarry.getAverageText());
        totalText.setText(str_total + " : " + s_sumarry.getHitTotalText());
        xRingText.setText("Xs : " + s_sumarry.xTotal + " (" + s_sumarry.getScoreRateText() + ")");
        tenText.setText("10s : " + s_sumarry.getHitRateWithCount(context));
        nineText.setText("9s : " + s_sumarry.getTenSummaryText(context));
    }

    public void setupUserSpinner() {
        // Position 0 is passed to the adapter constructor. The users list is also handed over
        // again through setUsers before the data-changed notice.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        // Selection is restored to the index received in the extras, so the spinner opens on the
        // archer whose summary was just shown.
        userSpinner.setSelection(userIndex);
    }

    /**
     * copy photo file to android sharing directory and open it
     *
     * @param evt_idx event index
     */
    public void copyPhoto(int evt_idx) {
        String fn, source, dest;

        // The returned TargetPosition supplies targetIndex and endIndex, and these two indices
        // locate the end within targets.
        TargetPosition item = TargetData.findEndPosition(evt_idx, targets);
        // The end's comment field holds a file name relative to the app files path.
        fn = targets.get(item.targetIndex).ends.get(item.endIndex).comment;
        if (fn != null) {
            // A null or empty name means the end has no file, so nothing is copied or opened.
            if (fn.length() == 0) return;
            source = app.getFilesPath() + "/" + fn;
            dest = app.getTempSharePath() + "/" + fn;
            // The file is copied under the same name from the private files folder into the temp
            // share folder, and the copy is the one that gets opened.
            FileUtils.copyFile(new File(source), new File(dest));
            FileUtils.openFile(context, dest);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_score);

        // Screens under 7 inches are locked to portrait; larger screens keep their default
        // orientation.
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setTitle(getString(R.string.BROWSE));

        findViews();
        summary = new SummaryData(context);
        Bundle extras = getIntent().getExtras();
        // Without extras, summaries stays empty and userIndex stays 0, yet showSummary below still
        // needs an entry at userIndex.
        if (extras != null) {
            roundTotal = extras.getInt("RoundTotal");
            roundGolds = extras.getInt("RoundGolds");
            roundHits = extras.getInt("RoundHits");
            targets = extras.getParcelableArrayList("TargetList");
            users = extras.getParcelableArrayList("users");
            userIndex = extras.getInt("user_index");
            summaries = extras.getParcelableArrayList("summaryList");
        }
        // Runs before the adapter exists because it only touches the text views and the database.
        showSummary();

        targetAdapter = new TargetScoreAdapter(context, this, targets);
        listView.setAdapter(targetAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The row position is passed as the event index, the same kind of value the photo
                // button carries in its tag.
                copyPhoto(position);
            }
        });

        setupUserSpinner();
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected position picks the summary, and its summaryId is the key used to
                // load that user's targets with their ends.
                userIndex = userSpinner.getSelectedItemPosition();
                // The spinner position must also be valid in summaries, since both lists are
                // indexed the same way.
                int summaryId = summaries.get(userIndex).summaryId;

                targets = ArcheryDao2.loadTargetsWithEnds(context, summaryId);
                // The in-memory summary object is recomputed here, but showSummary below reads its
                // figures from the database instead.
                summary.calculateFromTargets(targets);
                // The adapter is given the newly loaded list, because targets now refers to a
                // different list object.
                targetAdapter.setTargets(targets);
                targetAdapter.notifyDataSetChanged();
                showSummary();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
