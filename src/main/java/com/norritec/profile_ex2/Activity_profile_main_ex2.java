/*
 * Lets the user pick a scoring profile and a set of archers from a two-row list, then starts a
 * scoring session. onCreate creates a default profile when the profile table is empty and marks
 * every archer as selected. onResume's loadData then rebuilds the lists and the shared
 * ProfileSelection that the list adapter draws. Row taps open selection dialogs whose results
 * update selectedProfileId and selectedArcherIds, which survive reloads. The Done menu runs
 * startGame, which hands the work to SummaryTask; the reply comes back through ActivityHandler and
 * drives startScoreActivity, and this activity finishes when the score screen returns.
 */
package com.norritec.profile_ex2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.input.Activity_score2;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.faq.Activity_faq;
import com.norritec.profile.Activity_profile_modify;
import com.norritec.profile_listing.Activity_profile_listing;
import com.norritec.user.Activity_user;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;
import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import archery.model.SessionHelper;
import picker.ArcherSelectDialog;
import picker.ProfileListAdapter;
import picker.ProfileSelectDialog;
import session.SessionStarter;
import app.dialogs2.SummaryBuildTask;
import app.device.AppPrefs;
import app.device.DialogUtil;
import app.device.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Activity_profile_main_ex2 extends AppCompatActivity {
    /**
     * Created at the end of onCreate and passed to SummaryTask, so summary results are delivered
     * back to this activity.
     */
    ActivityHandler handler;
    ListView profileList;
    ProfileListAdapter profileAdapter;
    Myapp app;
    final String logTag = "archeryapp";
    Context context = this;
    /**
     * Shared with profileAdapter, which draws from it; the rows refresh only when its fields are
     * replaced and notifyDataSetChanged is called.
     */
    ProfileSelection selection;
    CheckBox useCheckBox;
    ArrayList<ProfileData> profiles = new ArrayList<>();
    ArrayList<UserTeamData> archers = new ArrayList<>();
    /**
     * Ids of the chosen archers, kept apart from the archers list because loadData reloads archers
     * from the database and reapplies these ids to them.
     */
    ArrayList<Long> selectedArcherIds = new ArrayList<>();
    /**
     * Profile id for the next loadData to select; it starts from the saved preference, then
     * follows dialog choices and editor results.
     */
    long selectedProfileId;
    ArrayList<SummaryData> summaries = new ArrayList<>();
    final int REQUEST_EDIT_PROFILE = 1000;
    /**
     * Request code for launching Activity_score2 (start game / score).
     */
    final int REQUEST_SCORE = 1002;

    /**
     * Handler to receive results from SummaryTask.
     */
    private static class ActivityHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a finished activity reachable.
         */
        private final WeakReference<Activity_profile_main_ex2> activityRef;

        public ActivityHandler(Activity_profile_main_ex2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Activity_profile_main_ex2 activity = activityRef.get();
            if (activity == null) return;
            activity.handleSummaryMessage(msg);
        }
    }

    /**
     * Handle the summary list result from SummaryTask.
     * On success, starts Activity_score2.
     */
    public void handleSummaryMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Only a message with arg1 1000 and arg2 0 is acted on; any other value is ignored and no
        // score screen opens.
        int type = msg.arg1;

        if ((type == 1000)) {
            int result = msg.arg2;
            if (result == 0) {
                // msg.obj must be a Bundle holding the list under "summaryList"; it replaces the
                // summaries that startScoreActivity reads.
                Bundle bData = (Bundle) msg.obj;
                summaries = bData.getParcelableArrayList("summaryList");
                startScoreActivity();
            }
        }
    }

    /**
     * Start Activity_score2 with summary data and selected target.
     */
    public void startScoreActivity() {
        // Build userList from the checked archers
        ArrayList<UserTeamData> userList = UserTeamData.filterChecked(archers);
        SessionStarter.start(context, this,null);

        // Drop photos to keep the Bundle small
        for (UserTeamData user : userList) {
            user.photo = null;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("users", userList);
        bundle.putParcelableArrayList("summaryList", summaries);
        bundle.putBoolean("bNewGame", true);
        ArrayList<TargetData> targetList = new ArrayList<>();

        // Use the first summary's scoring rule to find targets
        ArrayList<TargetData> allTargets = ArcheryDao2.loadTargetsWithEnds(context, summaries.get(0).summaryId);
        // get(0) on both lists means an empty summary list, or a rule with no targets, throws here
        // instead of opening the score screen.
        bundle.putParcelable("SelectedTarget", allTargets.get(0));

        Intent intent = new Intent(context, Activity_score2.class);
        intent.putExtras(bundle);
        // REQUEST_SCORE makes onActivityResult finish this activity once scoring returns.
        startActivityForResult(intent, REQUEST_SCORE);
    }

    /**
     * Row icon handler. The view's tag must be an Integer, and only tag 0 acts: it opens the
     * editor for the selected profile, the same as OnBtnProfileEdit_Click.
     */
    public void onEdit_Click(View v) {
        ImageView img = (ImageView) v;
        int id = (int) img.getTag();
        Log.d(logTag, "onEdit_Click: " + id);
        if (id == 0) {
            Bundle bData = new Bundle();
            bData.putLong("PROFILE_ID", selection.profile.profileId);
            Intent intent = new Intent(context, Activity_profile_modify.class);
            intent.putExtras(bData);
            startActivityForResult(intent, REQUEST_EDIT_PROFILE);
        }
    }


    /**
     * Tag 0 opens the profile listing and any other tag opens the archer screen; neither waits for
     * a result, so their changes are picked up by loadData in onResume.
     */
    public void onMore_Click(View v) {
        ImageView img = (ImageView) v;
        int id = (int) img.getTag();
        Log.d(logTag, "onMore_Click: " + id);
        if (id == 0) {
            Intent intent = new Intent(context, Activity_profile_listing.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, Activity_user.class);
            startActivity(intent);
        }
    }


    /**
     * The view is never read, so startGame can call this with null; selection.profile must already
     * be set, which loadData does.
     */
    public void OnBtnProfileEdit_Click(View view) {
        Bundle bData = new Bundle();
        bData.putLong("PROFILE_ID", selection.profile.profileId);
        Intent intent = new Intent(context, Activity_profile_modify.class);
        intent.putExtras(bData);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    /**
     * The use-profile box starts checked on every create; startGame saves its state to
     * preferences, but onCreate does not restore it.
     */
    public void initViews() {
        useCheckBox = findViewById(R.id.cb_use);
        profileList = findViewById(R.id.lv);
        useCheckBox.setChecked(true);
    }

    /**
     * Start game button pressed. Validate archers are selected, check target count,
     * then launch SummaryTask to load summaries.
     */
    public void startGame() {
        // Check if at least one archer is checked
        int checkedCount = UserTeamData.countChecked(archers);
        if (checkedCount == 0) {
            String s = getString(R.string.NO_ARCHER_SELECTED);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), s);
            return;
        }

        ArrayList<UserTeamData> selectedArchers = UserTeamData.filterChecked(archers);
        // A fresh SummaryData on the application object records the start time, and it is replaced
        // even if the target check below then stops the game.
        app.setting = new SummaryData(context);
        app.setting.startMillis = System.currentTimeMillis();

        // Save Use Current Profile setting
        boolean isUseProfile = useCheckBox.isChecked();
        AppPrefs.setUseCurrentProfile(context, isUseProfile);

        // Check if the first user's profile has targets configured
        UserTeamData u = selectedArchers.get(0);
        // Without the box, the first checked archer's order value is the profile id used for the
        // count; with the box, the profile chosen in the list is used. Example: box checked and
        // selectedProfileId 7 counts profile_target rows where PROFILE_ID=7.
        long profileId = u.order;
        if (useCheckBox.isChecked()) {
            profileId = selectedProfileId;
        }

        int target_cnt = ArcheryDbTools.countRows(context, "archery.db",
                "profile_target", "PROFILE_ID=" + profileId);
        Log.d(logTag, "OnMenuDone_using_async: profile target count of 1st user = " + target_cnt);

        // With zero targets the task is not started; the dialog's positive button opens the editor
        // for the selected profile.
        if (target_cnt == 0) {
            // No targets configured, show warning
            IconMessageDialog msgdialog = new IconMessageDialog();
            String s = getString(R.string.TARGET_COUNT_WARN);
            msgdialog.setupSimple(context, this, getString(R.string.MESSAGE), s, getString(R.string.SETTING), R.drawable.ic_launcher);
            msgdialog.show();
            msgdialog.setListener((tag, result) -> {
                if (result == IconMessageDialog.RESULT_POSITIVE) {
                    OnBtnProfileEdit_Click(null);
                }
            });
            return;
        } else {
            // Start async summary load
            SummaryBuildTask t = new SummaryBuildTask(context,handler, selectedArchers, selection.profile, useCheckBox.isChecked());
            t.execute();
        }
    }

    /**
     * id is the tapped list position: 0 is the profile row and every other position is the archer
     * row.
     */
    public void showSelectionDialog(int id) {
        if (id == 0) {
            // Profile selection dialog
            ProfileSelectDialog profileDialog = new ProfileSelectDialog();
            profileDialog.init(context, this, getString(R.string.sel_a_profile), profiles, selection.profile.profileId);
            profileDialog.show();
            profileDialog.setListener(new DialogResultListener() {
                @Override
                public void onResult(String tag, int result) {
                    if (result == ProfileSelectDialog.RESULT_POSITIVE) {
                        // The index refers to profiles as they were passed to init, so profiles
                        // must not be replaced while the dialog is open.
                        int selectedIndex = profileDialog.getSelectedIndex();
                        selection.profile = profiles.get(selectedIndex);
                        selectedProfileId = selection.profile.profileId;
                        profileAdapter.notifyDataSetChanged(); // refresh listview
                    }
                }
            });
        } else {
            // Archer selection dialog
            ArcherSelectDialog archerDialog = new ArcherSelectDialog();
            archerDialog.init(context, this, getString(R.string.sel_archers), selection.archers);
            archerDialog.show();
            archerDialog.setListener(new DialogResultListener() {
                @Override
                public void onResult(String tag, int result) {
                    if (result == ArcherSelectDialog.RESULT_POSITIVE) {
                        ArrayList<UserTeamData> selected = archerDialog.getSelectedArchers();
                        onArchersSelected(selected);
                    }
                }
            });
        }
    }


    /**
     * Called from onResume, after onCreate has set up selection and profileAdapter, which it
     * relies on.
     */
    public void loadData() {

        profiles = ProfileStore.getAllProfilesWithTargets(context);
        String label = SessionHelper.getLimitLabel(this);
        archers = UserTable.listUsers(context, label, false);

        // Picks the profile whose id equals selectedProfileId and falls back to index 0; the loop
        // does not break, so a later duplicate id wins. Example: with ids [3, 7, 9] and
        // selectedProfileId 7 it picks index 1; with 42 it picks 0, and selectedProfileId becomes
        // 3.
        int selectedIndex = 0;
        for (int i = 0; i < profiles.size(); i++) {
            ProfileData p = profiles.get(i);
            if (selectedProfileId == p.profileId) {
                selectedIndex = i;
            }
        }

        // Reapplies the remembered archer choices to the freshly loaded list.
        UserTeamData.checkByIds(selectedArcherIds, archers);
        // Throws if profiles is empty; onCreate inserts a default profile when the profile table
        // has no row with id above 0.
        selection.profile = profiles.get(selectedIndex);
        selection.archers = archers;
        selectedProfileId = selection.profile.profileId;
        profileAdapter.update(selection);
        profileAdapter.notifyDataSetChanged();

    }

    /**
     * Only entries with checked true are remembered; the dialog's whole list then becomes what the
     * archer row shows.
     */
    public void onArchersSelected(ArrayList<UserTeamData> selected) {
        // Update selectedArcherIds based on checked items
        selectedArcherIds.clear();
        for (int i = 0; i < selected.size(); i++) {
            UserTeamData u = selected.get(i);
            if (u.checked) {
                selectedArcherIds.add(u.id);
            }
        }

        // Refresh the Archers tab
        selection.archers = selected;
        profileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android calls this before onResume, so the id stored here is the one the following
        // loadData selects.
        if (requestCode == REQUEST_EDIT_PROFILE) {
            if (resultCode != RESULT_OK) {return;}
            if (data == null) {return;}

            Bundle bData = data.getExtras();
            if (bData == null) {return;}

            // Assumes the editor returns a profile under CUR_PROFILE whenever it sends extras.
            ProfileData p = bData.getParcelable("CUR_PROFILE");
            selectedProfileId = p.profileId;
        }

        // Finishes whatever result code the score screen returns.
        if (requestCode == REQUEST_SCORE) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main_ex2);
        // Screens smaller than 7 inches are locked to portrait.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));
        initViews();
        app = (Myapp) getApplication();
        // Makes sure at least one profile exists before loadData runs; the default gets version 1,
        // which the listing screen treats as built-in and will not delete.
        int row_cnt = ArcheryDbTools.countRows(context, "archery.db", "profile", " id>0");
        if (row_cnt == 0) {
            ProfileData p = new ProfileData();
            p.profileName = context.getString(R.string.default_profile);
            p.version = 1;
            ProfileStore.insertProfileWithTargets(context, p);
        }
        String label = SessionHelper.getLimitLabel(this);
        archers = UserTable.listUsers(context, label, false);

        // Every listed archer starts out selected the first time this screen is created.
        for (int i=0;i< archers.size();i++){
            UserTeamData u = archers.get(i);
            selectedArcherIds.add(u.id);
        }
        selection = new ProfileSelection();
        selectedProfileId = AppPrefs.getProfileId(context);
        profileAdapter = new ProfileListAdapter(context, selection);
        profileList.setAdapter(profileAdapter);
        profileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectionDialog(position);
            }
        });
        // Created last; startGame needs it before SummaryTask can report back.
        handler = new ActivityHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_done:
                startGame();
                return true;

            case R.id.menu_faq:
                Intent intent = new Intent(context, Activity_faq.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "Activity_profile_main_ex2 : onResume:");
        super.onResume();

        // Reloads on every return to this screen, so changes made in the listing, editor or archer
        // screens appear.
        loadData();
    }
}
