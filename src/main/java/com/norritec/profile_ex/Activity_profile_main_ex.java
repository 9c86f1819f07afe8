/*
 * Lets the user choose or maintain a shooting profile, pick which archers join a new session, and
 * then start scoring. onCreate adds a built-in default profile when the profile table is empty and
 * loads the archers, all checked, and onResume rebuilds the profile spinner from the database.
 * refreshProfileSpinner and the spinner listener keep currentProfile and selectedProfileId
 * matching the visible selection. Add, save-as, delete and edit change the profile tables and then
 * refresh the spinner. The Done menu item checks the selection and target count and runs
 * SummaryBuildTask with the shared handler; TaskResultCallback takes the returned summaries and
 * opens the score screen, whose return closes this activity.
 */
package com.norritec.profile_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;
import app.device.AppPrefs;
import app.device.DeviceUtil;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import archery.model.SessionHelper;
import session.SessionStarter;
import app.dialogs2.SummaryBuildTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements AllCheckedListener so the adapter can keep the select-all box in step with the rows;
 * the View.OnClickListener side serves only useProfileBox.
 */
public class Activity_profile_main_ex extends AppCompatActivity implements ProfileUserAdapter.AllCheckedListener, View.OnClickListener {
    Spinner profileSpinner;
    LinearLayout profileLayout;
    TextView profileInfoView;
    ListView userListView;
    ProfileUserAdapter userAdapter;
    CheckBox selectAllBox;
    CheckBox useProfileBox;
    ArrayList<ProfileData> profiles;
    /**
     * Profile shown in the info view and used by edit, delete, save-as and the summary task; set
     * by the spinner listener, refreshProfileSpinner and the edit screen's result.
     */
    ProfileData currentProfile;
    boolean initialized;
    ArrayList<UserTeamData> users;
    Handler handler;
    Myapp app;
    final String logTag = "archeryapp";
    Context context = this;
    /**
     * Compared against msg.arg1 of each message reaching the handler; only this value leads to the
     * score screen.
     */
    final int MSG_TASK_DONE = 1000;
    final int REQUEST_EDIT_PROFILE = 1001;
    final int REQUEST_SCORE = 1002;
    /**
     * Id that refreshProfileSpinner tries to reselect after rebuilding the list; when no loaded
     * profile has it, the first profile is chosen instead.
     */
    long selectedProfileId = -1;

    /**
     * Filled from the summary task's result bundle and passed to the score screen;
     * startScoreActivity reads its first entry.
     */
    ArrayList<SummaryData> summaries = new ArrayList<SummaryData>();
    ArrayList<UserTeamData> selectedUsers = new ArrayList<UserTeamData>();

    /**
     * Asks for a name in a MemoDialog and creates a profile only on an OK result with a non-empty
     * name; the callback is attached after show, and any other result does nothing.
     */
    public void OnBtnProfileAdd_Click(View v)
    {
        final MemoDialog dialog = new MemoDialog();
        dialog.init(context, this, getString(R.string.ADD_PROFILE), "", true);
        dialog.show();
        dialog.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String memo, int result) {
                if (result == dialog.resultOk) {
                    if (dialog.memo.length() == 0) {
                        return;
                    }
                    addProfile(dialog.memo);
                }
            }
        });
    }

    /**
     * Asks for a name and stores a copy of currentProfile under it, with the same empty-name and
     * non-OK guards as the add button.
     */
    public void OnBtnProfileSaveAs_Click(View v)
    {
        final MemoDialog dialog = new MemoDialog();
        dialog.init(context, this, getString(R.string.SAVE_PROFILE), "", true);
        dialog.show();
        dialog.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String memo, int result) {
                if (result == dialog.resultOk) {
                    if (dialog.memo.length() == 0) {
                        return;
                    }
                    saveProfileAs(dialog.memo);

                }
            }
        });
    }

    /**
     * Deletion is refused for the built-in profile (version 1) and for any profile that some user
     * row still points at; otherwise the user confirms a message that includes the profile's
     * description before deleteProfile runs.
     */
    public void OnBtnProfileDelete_Click(View v)
    {
        if (currentProfile.version == 1) {
            String s = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), s);
            return;
        }
        // check if profile is in USE
        String whereclause = " user.profile_id=" + currentProfile.profileId;
        // Any user row whose profile_id matches makes cnt non-zero and blocks the delete.
        int cnt = ArcheryDbTools.countRows(context, "archery.db", "user", whereclause);
        if (cnt != 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.PROFILE_IN_USE));
            return;
        }

        String msg = getString(R.string.PROFILE) + " : " + currentProfile.profileName + "\r\n\r\n";
        msg += currentProfile.describe(context) + "\r\n\r\n";
        msg += getString(R.string.DEL_PROFILE) + " \r\n";

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteProfile();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the profile id as PROFILE_ID; the returned profile is taken in onActivityResult under
     * REQUEST_EDIT_PROFILE.
     */
    public void OnBtnProfileEdit_Click(View v) {
        //call modify screen and pass the profileID
        Bundle myData = new Bundle();
        myData.putLong("PROFILE_ID", currentProfile.profileId);
        Intent intent = new Intent(context, Activity_profile_modify.class);
        intent.putExtras(myData);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);

    }

    /**
     * The select-all box sets every archer's checked flag to its own state, then redraws the rows
     * so their checkboxes match.
     */
    public void OnCB_Checked(View v) {
        boolean checked = selectAllBox.isChecked();
        UserTeamData.setAllChecked(users, checked);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * After the insert, profile.profileId is copied into selectedProfileId so the rebuilt spinner
     * lands on the new entry when that id is in the reloaded list.
     */
    public void addProfile(String s) {

        Log.v(logTag, "Add_profile_handler()");
        ProfileData profile = new ProfileData();
        profile.profileName = s;
        ProfileStore.insertProfileWithTargets(context, profile);
        selectedProfileId = profile.profileId;
        refreshProfileSpinner();
    }


    /**
     * Must run before any other code touches the view fields; onCreate calls it first.
     */
    public void initViews() {
        profileSpinner = (Spinner) findViewById(R.id.spinner_profile);
        profileLayout = (LinearLayout) findViewById(R.id.ll_profile);
        profileInfoView = (TextView) findViewById(R.id.tv_profile_info);
        userListView = (ListView) findViewById(R.id.lv);
        selectAllBox = (CheckBox) findViewById(R.id.cb);
        // Lets a long profile description scroll inside the text view.
        profileInfoView.setMovementMethod(new ScrollingMovementMethod());

        useProfileBox = (CheckBox) findViewById(R.id.cb_use);
        useProfileBox.setOnClickListener(this);


        LinearLayout l1 = (LinearLayout) findViewById(R.id.ll_profile);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.ll_profile2);
        if (DeviceUtil.useTransparentBackground(this)) {
            l1.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
            l2.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    public void onProfilesRefreshed() {
        // Called after the profile spinner is refreshed; does nothing here.
    }

    //region main_menu
    public void onMenuDone() {
        //check if at least one archer selected
        int checked_cnt = UserTeamData.countChecked(users);
        // With no archer checked, a message is shown and no session is built.
        if (checked_cnt == 0) {
            String s = getString(R.string.NO_ARCHER_SELECTED);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), s);
            return;
        }

        //collect all checked users
        selectedUsers = UserTeamData.filterChecked(users);

        // A new SummaryData replaces app.setting and its start time is set to now.
        app.setting = new SummaryData(context);
        app.setting.startMillis = System.currentTimeMillis();

        // Stored here and read back in onCreate to restore the box on the next visit.
        AppPrefs.setUseCurrentProfile(context, useProfileBox.isChecked());
        UserTeamData first_checked_user = selectedUsers.get(0);
        // By default the target check uses the first checked archer's order value; with the box
        // checked it uses the spinner's profile instead. Example: box unchecked, two archers
        // checked, the first one's order is used.
        long profile_id_using = first_checked_user.order;

        if (useProfileBox.isChecked()) {
            profile_id_using = profiles.get(profileSpinner.getSelectedItemPosition()).profileId;
        }

        String whereclause = "PROFILE_ID=" + profile_id_using;
        int profile_target_cnt = ArcheryDbTools.countRows(context, "archery.db", "profile_target", whereclause);
        Log.d(logTag, "OnMenuDone_using_async: profile target count of 1st user = " + profile_target_cnt);
        // No profile_target rows for that id means a warning whose positive button opens the edit
        // screen for currentProfile; the session is not started.
        if (profile_target_cnt == 0) {
            IconMessageDialog dialog = new IconMessageDialog();
            dialog.setupSimple(context, this, getString(R.string.MESSAGE), getString(R.string.TARGET_COUNT_WARN), getString(R.string.SETTING), R.drawable.ic_launcher);
            dialog.show();
            dialog.setListener(new DialogResultListener() {
                @Override
                public void onResult(String name, int result) {
                    if (result == IconMessageDialog.RESULT_POSITIVE) {
                        OnBtnProfileEdit_Click(null);
                    }
                }
            });

            return;
        } else {
            // The handler given here is the one built on TaskResultCallback, where the finished
            // summaries are read.
            SummaryBuildTask summaryTask = new SummaryBuildTask(context, handler, selectedUsers, currentProfile, useProfileBox.isChecked());
            summaryTask.execute();
        }

    }
    //endregion


    public void deleteProfile() {
        // Repeats the built-in guard so a version-1 profile is not removed even when this method
        // is reached directly.
        if (currentProfile.version == 1) {
            String s = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, "Message", s);
            return;
        }
        Log.v(logTag, "OnBtnProfileDelete_Click()");
        // Target rows keyed on profile_id are removed before the profile row itself.
        ArcheryDbTools.deleteRows(context, "profile_target", "profile_id=" + currentProfile.profileId);
        ArcheryDbTools.deleteRows(context, "profile", "id=" + currentProfile.profileId);
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DELETE))
                .setMessage(getString(R.string.DEL_PROFILE_COMPLETE))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // reloadProfiles picks the last profile, since the deleted id is no longer
                        // in the list.
                        reloadProfiles();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The spinner is rebuilt only once the user dismisses the confirmation, and selectedProfileId
     * already holds the copy's id so it becomes the selection.
     */
    public void saveProfileAs(String profileName) {
        Log.v(logTag, "Save_profile_handler()");
        ProfileData new_profile = currentProfile.copy();
        new_profile.profileName = profileName;
        ProfileStore.insertProfileWithTargets(context, new_profile);
        selectedProfileId = new_profile.profileId;

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setMessage(getString(R.string.SAVE_COMPLETED))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        refreshProfileSpinner();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void startScoreActivity() {
        SessionStarter.start(context, this, null);
        Iterator<UserTeamData> userIterator = selectedUsers.iterator();
        while (userIterator.hasNext()) {
            // The photo field of each selected archer is cleared before the list is put into the
            // bundle, so it is not carried in the intent.
            userIterator.next().photo = null;
        }
        Bundle myBundle = new Bundle();
        myBundle.putParcelableArrayList("users", selectedUsers);
        myBundle.putParcelableArrayList("summaryList", summaries);
        myBundle.putBoolean("bNewGame", true);

        // display selected target on score screen
        ArrayList<TargetData> target_list = new ArrayList<TargetData>();
        // Needs at least one summary with at least one target: the first target of the first
        // summary is what the score screen shows as selected.
        myBundle.putParcelable("SelectedTarget", (TargetData) ArcheryDao2.loadTargetsWithEnds(context, summaries.get(0).summaryId).get(0));

        Intent intent = new Intent(this, Activity_score2.class);    // jump to score input
        intent.putExtras(myBundle);
        // The REQUEST_SCORE return is handled in onActivityResult by closing this screen.
        startActivityForResult(intent, REQUEST_SCORE);
    }

    /**
     * Selects the last profile in the reloaded list; with an empty list selectedProfileId keeps
     * its old value.
     */
    public void reloadProfiles() {
        profiles = ProfileStore.getAllProfilesWithTargets(context);
        if (profiles.size() != 0) {
            selectedProfileId = profiles.get(profiles.size() - 1).profileId;
        }
        refreshProfileSpinner();
    }

    /**
     * Re-reads every profile, rebuilds the spinner adapter and searches for selectedProfileId.
     * Example: ids [3, 5, 8] with 5 selected gives index 1; with 9 selected nothing matches, so
     * index 0 and profile 3 become current. If an id appeared twice, the later index would win.
     */
    public void refreshProfileSpinner() {
        Log.v(logTag, "read_profile_db_and_update() ");
        profiles = ProfileStore.getAllProfilesWithTargets(context);
        String[] profileNames = new String[profiles.size()];
        for (int i = 0; i < profiles.size(); i++) {
            profileNames[i] = profiles.get(i).profileName;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, profileNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);
        int foundIndex = -1;
        for (int i = 0; i < profiles.size(); i++) {       //find whether we can find profile ID in the table
            if (profiles.get(i).profileId == selectedProfileId)
                foundIndex = i;
        }

        if (foundIndex != -1) {
            currentProfile = profiles.get(foundIndex);
            profileSpinner.setSelection(foundIndex);
        } else {
            currentProfile = profiles.get(0);
            profileSpinner.setSelection(0);
        }
        onProfilesRefreshed();
    }

    /**
     * With the box checked, each row's profile line is hidden and the shared spinner and info view
     * are enabled; unchecked, the rows show their own profile and both controls are disabled.
     */
    public void updateProfileControls() {
        boolean use_profile = useProfileBox.isChecked();
        userAdapter.setHideProfileName(use_profile);
        userAdapter.notifyDataSetChanged();

        if (use_profile) {
            profileInfoView.setEnabled(true);
            profileSpinner.setEnabled(true);
        } else {
            profileInfoView.setEnabled(false);
            profileSpinner.setEnabled(false);
        }
    }

    public void updateProfileInfo() {
        profileInfoView.setText(currentProfile.describe(context));
    }


    @Override
    public void onAllCheckedChanged(boolean all_checked) {
        selectAllBox.setChecked(all_checked);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {   //phone back closes this screen
        // Back on key-down closes the screen at once, leaving the RESULT_CANCELED set in onCreate.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    //activity result handler
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or extras is ignored. onResume, which runs after this, rebuilds the
        // spinner from the database and resets currentProfile from it.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {    //return from profile edit activity
            if (data == null) return;
            Bundle myData = data.getExtras();
            if (myData == null) return;
            currentProfile = myData.getParcelable("CUR_PROFILE");
            updateProfileInfo();
        }
        // Any return from the score screen, whatever its result code, closes this screen as well.
        if (requestCode == REQUEST_SCORE) {    //return from Score activity ,close self
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == useProfileBox) {
            updateProfileControls();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main_ex);
        // Screens smaller than 7 inches are locked to portrait.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));
        // Cancelled is the default result unless something sets another one later.
        setResult(RESULT_CANCELED);

        //init data_archery...
        app = (Myapp) (context.getApplicationContext());

        //init view
        initViews();
        initialized = true;


        // The stored profile id becomes the first selection that onResume's refresh tries to find.
        selectedProfileId = AppPrefs.getProfileId(context);
        String whereclause;

        //add default profile if not exist
        whereclause = " id>0";
        int cnt = ArcheryDbTools.countRows(context, "archery.db", "profile", whereclause);
        // With no profile row with id above zero, a default profile is added with version 1, which
        // the delete paths refuse to remove.
        if (cnt == 0) {
            ProfileData my_profile = new ProfileData();
            my_profile.profileName = context.getString(R.string.default_profile);
            my_profile.version = 1;
            ProfileStore.insertProfileWithTargets(context, my_profile);
        }

        //spinner on select event
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> spinner, View container, int pos, long id) {
                // Selecting an entry updates the id to reselect, the current profile and the shown
                // description together, so later refreshes and buttons act on it.
                selectedProfileId = profiles.get(pos).profileId;
                Log.v(logTag, "spinner_profile: pos=" + pos + ", profile=" + profiles.get(pos).profileName);
                // pass the selected profile to activity_profile_modify if edit is pressed
                currentProfile = profiles.get(pos);
                // print profile detail in this screen
                updateProfileInfo();

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        //populate archer list
        users = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);

        // add 'checked' flag on user array
        for (int i = 0; i < users.size(); i++) {
            users.get(i).checked = true;
        }

        useProfileBox.setChecked(AppPrefs.isUseCurrentProfile(context));
        userAdapter = new ProfileUserAdapter(context, users, useProfileBox.isChecked());
        userListView.setAdapter(userAdapter);
        userAdapter.setAllCheckedListener(this);
        // Created before the menu can run the summary task, which receives this handler.
        handler = new Handler(new TaskResultCallback());

        selectAllBox.setChecked(true);

        // Applies the restored use-profile state to the rows and to the spinner and info view.
        updateProfileControls();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_done) {
            onMenuDone();
            return true;
        } else if (itemId == R.id.menu_faq) {
            Intent intent = new Intent(context, Activity_faq.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from another screen, so the spinner always
        // reflects the current profile tables.
        refreshProfileSpinner();
    }

    // Respond to Task Results
    class TaskResultCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null)
                return true;
            switch (msg.arg1) {
                case MSG_TASK_DONE:
                    if (msg.arg2 == 0) {
                        Bundle data = (Bundle) msg.obj;
                        summaries = data.getParcelableArrayList("summaryList");
                        startScoreActivity();

                    }
                    break;
            }
            return true;
        }
    }


}
