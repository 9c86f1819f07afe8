/*
 * Screen for choosing a scoring profile and the archers for a new game. Profiles live in the
 * database behind ProfileStore; refreshProfileSpinner reads them again, rebuilds the spinner and
 * sets cur_profile by matching cur_profile_id, which add, save-as, delete and the spinner listener
 * set first. The archer list starts fully checked and is kept in step with the select-all box in
 * both directions. The done item gathers the checked archers and runs SummaryBuildTask; its
 * message comes back through handler and starts the target input screen, and when that screen
 * returns this one finishes.
 */
package com.norritec.profile;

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

import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;
import app.device.AppPrefs;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import app.dialogs2.SummaryBuildTask;
import archery.model.SessionHelper;
import session.SessionStarter;

import com.norritec.Activity.input.Activity_target_main;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.SummaryData;
import com.norritec.data.UserTeamData;
import com.norritec.faq.Activity_faq;

import java.util.ArrayList;

public class Activity_profile_main extends AppCompatActivity implements UserTeamAdapter.OnAllCheckedListener {

    Context context = this;
    /**
     * MSG_SUMMARY_DONE is compared with msg.arg1, not msg.what. The two request codes tell the
     * returns in onActivityResult apart.
     */
    final int MSG_SUMMARY_DONE = 1000;
    final int REQUEST_EDIT_PROFILE = 1001;
    final int REQUEST_TARGET = 1002;

    Spinner profileSpinner;
    LinearLayout profileLayout;
    TextView profileInfo;
    ListView listView;
    CheckBox selectAllCheckBox;

    ArrayList<ProfileData> profiles;
    UserTeamAdapter userAdapter;
    ArrayList<UserTeamData> user_team_list;

    /**
     * cur_profile is the profile shown and used by edit, delete and save-as; cur_profile_id is the
     * key that keeps the choice across spinner rebuilds.
     */
    ProfileData cur_profile;
    boolean loaded;
    Handler handler;
    /**
     * -1 matches no profile, so refreshProfileSpinner then falls back to the first row.
     */
    long cur_profile_id = -1;
    /**
     * Filled from the background task's result and passed on to the target screen.
     */
    ArrayList<SummaryData> summary = new ArrayList<>();
    ArrayList<UserTeamData> selected_archers = new ArrayList<>();
    Myapp app;

    public void OnBtnProfileAdd_Click(View v) {

        final MemoDialog memoDialog = new MemoDialog();
        memoDialog.init(context, this, getString(R.string.ADD_PROFILE), "", true);
        memoDialog.show();
        // The callback is attached after show but before the user can press a button. Only OK with
        // a non-empty memo adds a profile.
        memoDialog.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String s, int requestCode) {
                if (requestCode == MemoDialog.resultOk) {
                    if (memoDialog.memo.length() != 0) {
                        addProfile(memoDialog.memo);
                    }
                }
            }
        });

    }


    public void OnBtnProfileDelete_Click(View v) {
        // Version 1 marks the built-in default that onCreate inserts when no profile exists; it is
        // refused here and again in deleteProfile.
        if (cur_profile.version == 1) {
            String msg = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), msg);
            return;
        }
        // Builds the confirmation text from the name, the profile's description and the question,
        // with CRLF line breaks between them.
        String s = getString(R.string.PROFILE) + " : " + cur_profile.profileName + "\r\n\r\n";
        s += cur_profile.describe(context) + "\r\n\r\n";
        s += getString(R.string.DEL_PROFILE) + " \r\n";

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(s)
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

    public void OnBtnProfileEdit_Click(View v) {
        Bundle bundle = new Bundle();
        // Only the id is passed; the edited profile comes back in onActivityResult under
        // CUR_PROFILE.
        bundle.putLong("PROFILE_ID", cur_profile.profileId);

        Intent intent = new Intent(context, Activity_profile_modify.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    public void OnBtnProfileSaveAs_Click(View v) {
        final MemoDialog memoDialog = new MemoDialog();
        memoDialog.init(context, this, getString(R.string.SAVE_PROFILE), "", true);
        memoDialog.show();
        memoDialog.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String s, int requestCode) {
                if (requestCode == MemoDialog.resultOk) {
                    if (memoDialog.memo.length() != 0) {
                        saveProfileAs(memoDialog.memo);
                    }
                }
            }
        });
    }

    public void OnCB_Checked(View v) {
        boolean ck = selectAllCheckBox.isChecked();
        // Applies the select-all box's state to every archer, then redraws the list.
        UserTeamData.setAllChecked(user_team_list, ck);
        userAdapter.notifyDataSetChanged();
    }

    public void addProfile(String profile_name) {
        Log.v("archeryapp", "Add_profile_handler()");
        ProfileData profileData = new ProfileData();
        profileData.profileName = profile_name;
        ProfileStore.insertProfileWithTargets(context, profileData);
        // The id is read back from the same object after the insert, and refreshProfileSpinner
        // selects the row with that id, so the new profile appears selected.
        cur_profile_id = profileData.profileId;
        refreshProfileSpinner();
    }

    public void resetSelection() {
    }

    public void bindViews() {
        profileSpinner = findViewById(R.id.spinner_profile);
        profileLayout = findViewById(R.id.ll_profile);
        profileInfo = findViewById(R.id.tv_profile_info);
        listView = findViewById(R.id.lv);
        selectAllCheckBox = findViewById(R.id.cb);

        profileInfo.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Handles the result of SummaryBuildTask on the handler's thread. Only a done message with
     * arg2 equal to 0 continues; its Bundle carries the list under summaryList. Any other message
     * is consumed and ignored.
     */
    class SummaryMessageHandler implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            if (msg == null) return true;

            if ((msg.arg1 == MSG_SUMMARY_DONE) && (msg.arg2 == 0)) {
                Bundle b = (Bundle) msg.obj;
                summary = b.getParcelableArrayList("summaryList");
                startTargetActivity();
            }
            return true;
        }
    }

    public void startSummaryTask() {
        int selected_cnt = UserTeamData.countChecked(user_team_list);

        // With no archer checked the user is told and nothing is built or started.
        if (selected_cnt == 0) {
            String msg = getString(R.string.NO_ARCHER_SELECTED);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), msg);
            return;
        } else {
            // Stored in the field because startTargetActivity, run later from the handler, reads
            // it from there.
            selected_archers = UserTeamData.filterChecked(user_team_list);
        }

        // app.setting is replaced by a fresh SummaryData stamped with the current time before the
        // task starts.
        app.setting = new SummaryData(context);
        app.setting.startMillis = System.currentTimeMillis();
        // The task is given handler, so its completion arrives in SummaryMessageHandler, which
        // then calls startTargetActivity.
        new SummaryBuildTask(context, handler, selected_archers, cur_profile).execute();
    }

    public void startTargetActivity() {
        SessionStarter.prepareNewGame(context, this, null);


        Bundle b = new Bundle();
        b.putParcelableArrayList("users", selected_archers);
        b.putParcelableArrayList("summaryList", summary);
        // Marks the launch as a new game for the target screen.
        b.putBoolean("bNewGame", true);

        Intent i = new Intent(context, Activity_target_main.class);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_TARGET);
    }

    public void deleteProfile() {
        if (cur_profile.version == 1) {
            String msg = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, "Message", msg);
            return;
        }

        Log.v("archeryapp", "OnBtnProfileDelete_Click()");

        // Target rows go before the profile row, so none are left pointing at a removed id;
        // profile 7 gives profile_id=7, then id=7.
        ArcheryDbTools.deleteRows(context, "profile_target", "profile_id=" + cur_profile.profileId);

        ArcheryDbTools.deleteRows(context, "profile", "id=" + cur_profile.profileId);

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DELETE))
                .setMessage(getString(R.string.DEL_PROFILE_COMPLETE))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // Reloading after OK selects the last profile in the list, since the
                        // deleted one cannot be matched.
                        loadProfiles();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // Back finishes the screen on key down and skips the default back handling; all other keys
        // and key-up events go to the default path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    ret = true;
                    break;
                default:
                    ret = super.dispatchKeyEvent(event);
                    break;
            }
        } else
            ret = super.dispatchKeyEvent(event);
        return ret;
    }

    @Override
    public void onAllChecked(boolean b) {
        // Called by the adapter when individual checks change, keeping the select-all box in step
        // with the list.
        selectAllCheckBox.setChecked(b);
    }

    public void saveProfileAs(String profile_name) {
        Log.v("archeryapp", "Save_profile_handler()");

        // Works on a copy, so the current profile's row is left unchanged; the renamed copy is
        // inserted as a new profile with its targets.
        ProfileData profileData = cur_profile.copy();
        profileData.profileName = profile_name;
        ProfileStore.insertProfileWithTargets(context, profileData);
        cur_profile_id = profileData.profileId;
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setMessage(getString(R.string.SAVE_COMPLETED))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The spinner moves to the new profile only after the user dismisses the
                        // message.
                        refreshProfileSpinner();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EDIT_PROFILE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (data == null) return;
                Bundle b = data.getExtras();
                if (b == null) return;
                // Only an OK result that carries extras replaces cur_profile. onResume runs right
                // after this and reloads cur_profile from the database by the same id.
                cur_profile = b.getParcelable("CUR_PROFILE");
                showProfileInfo();
            }
        }
        if (requestCode == REQUEST_TARGET) {
            // Any return from the target screen closes this one, whatever its result.
            finish();   // finish it just after Target input finished
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main);

        if (ScreenUtil.getScreenInches(this) >= 7.0) {
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //portrait for all small devices

        setTitle(getString(R.string.SETTING));
        setResult(android.app.Activity.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();
        bindViews();
        loaded = true;
        // The saved profile id seeds the first spinner selection made in onResume.
        cur_profile_id = AppPrefs.getProfileId(context);

        // When no profile with id>0 exists, a built-in default with version 1 is inserted, so the
        // first refresh has a profile to select.
        if (ArcheryDbTools.countRows(context, "archery.db", "profile", " id>0") == 0) {
            ProfileData profileData = new ProfileData();
            profileData.profileName = context.getString(R.string.default_profile);
            profileData.version = 1;
            ProfileStore.insertProfileWithTargets(context, profileData);
        }

        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Fires for the user's picks and for selections made in refreshProfileSpinner,
                // keeping cur_profile, its id and the info text aligned.
                cur_profile_id = profiles.get(position).profileId;
                Log.v("archeryapp", "spinner_profile: pos=" + position + ", profile=" + profiles.get(position).profileName);
                cur_profile = profiles.get(position);
                showProfileInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Every archer starts checked, matching the select-all box that is checked below.
        user_team_list = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        for (int i = 0; i < user_team_list.size(); i++)
            user_team_list.get(i).checked = true;  //check all by default

        userAdapter = new UserTeamAdapter(context, user_team_list);
        listView.setAdapter(userAdapter);
        userAdapter.setAllCheckedListener(this);

        // Built here on the main thread, so the task's results are handled on the UI thread.
        handler = new Handler(new SummaryMessageHandler());

        boolean ck = true;
        selectAllCheckBox.setChecked(ck);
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
                startSummaryTask();
                break;
            case R.id.menu_faq:
                startActivity(new Intent(context, Activity_faq.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void loadProfiles() {
        profiles = ProfileStore.getAllProfiles(context);
        if (profiles.size() != 0) {
            // Selects the last profile read; with ids 1, 4 and 9 it picks 9.
            cur_profile_id = profiles.get(profiles.size() - 1).profileId;
        }
        refreshProfileSpinner();
    }

    public void showProfileInfo() {
        profileInfo.setText(cur_profile.describe(context));
    }

    public void refreshProfileSpinner() {
        Log.v("archeryapp", "read_profile_db_and_update() ");

        // Update spinner list
        profiles = ProfileStore.getAllProfiles(context);

        // The names keep the order of profiles, so a spinner position indexes the same entry in
        // profiles.
        String str_arr[] = new String[profiles.size()];
        for (int i = 0; i < profiles.size(); i++) {
            str_arr[i] = profiles.get(i).profileName;

        }

        ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, str_arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);

        // Set spinner to previously used id
        int set_profile_idx = -1;
        // The loop keeps the last match; when the id is not found, such as -1 or a deleted id, the
        // first profile is used.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).profileId == cur_profile_id) {
                set_profile_idx = i;
            }
        }
        if (set_profile_idx != -1) {
            cur_profile = profiles.get(set_profile_idx);
            profileSpinner.setSelection(set_profile_idx);
        } else {
            cur_profile = profiles.get(0);
            profileSpinner.setSelection(0);
        }
        resetSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfileSpinner();
    }
}
