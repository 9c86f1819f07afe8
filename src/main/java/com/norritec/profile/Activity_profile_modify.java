/*
 * Runs the profile editing screen: it loads one profile and its targets from ProfileStore by the
 * id passed in the launching Intent, shows them through ProfileAdapter, and opens a dialog for the
 * row or icon the user taps. Each confirmed dialog result writes through ProfileStore or
 * ArcheryDbTools and then calls refresh, which reloads the whole profile from the store, so the
 * list always shows stored data rather than in-memory edits. Adding a target goes either to
 * Activity_round_select for a standard round or to an inline dialog for a custom one. The
 * needRefresh flag and the static handler make the list scroll to its end after a target is added.
 * Leaving by the back key or the done menu item returns the current profile to the caller.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.round.Activity_round_select;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.TargetSheetData;

import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import app.device.ScreenUtil;
import app.dialogs.LocationDialog;
import app.dialogs.TargetSheetDialog;
import dialogs.TypeDialog;
import app.dialogs2.DistanceXringDialog;
import app.dialogs2.MemoDialog;
import ui.ProfileAdapter;
import app.dialogs2.ResultCallback;
import app.filebrowser.PathUtils;

import java.util.ArrayList;

/**
 * Row positions and icon tags share one numbering: values 0 to 5 are fixed rows, and any value
 * above ICON_ADD_TARGET is a target, at index value minus 6.
 */
public class Activity_profile_modify extends AppCompatActivity {
    Context context = this;
    Myapp app;


    //widget
    TextView profileNameView;
    ListView listView;
    LinearLayout profileLayout;


    //data
    ProfileAdapter adapter;
    /**
     * Replaced with a fresh copy from the store by every refresh, so any other reference to the
     * old object goes stale.
     */
    ProfileData profile;
    boolean loaded;
    long profileId = -1;
    /**
     * Passed to DistanceXringDialog. It is set true when a custom round is started and set false
     * when an existing target is edited.
     */
    boolean customTarget;

    final int ICON_NONE = 0;
    final int ICON_TYPE = 1;
    final int ICON_TARGETSHEET = 2;
    final int ICON_LOCATION = 3;
    final int ICON_MEMO = 4;
    final int ICON_ADD_TARGET = 5;
    final int REQUEST_ROUND_SELECT = 1000;
    /**
     * One-shot flag that refresh consumes to schedule a scroll to the new last row.
     */
    boolean needRefresh = false;

    /**
     * Static so refresh can post to it. onDestroy clears it only while it still points at this
     * instance's ownHandler, so a newer instance's handler is kept.
     */
    static Handler handler;
    Handler ownHandler;


    /* ----------- app-specific functions --------------*/
    public void OnIcon_Click(View v) {
        // A view without a numeric string tag gives -1, which matches no branch, so the tap does
        // nothing.
        int tag = PathUtils.parseIntOrDefault((String) v.getTag(), -1);
        Log.v("archeryapp", "tag=" + tag);

        if (tag == ICON_LOCATION) {
            startActivity(new Intent(context, Activity_location.class));
        } else if (tag == ICON_TARGETSHEET) {
            startActivity(new Intent(context, Activity_targetsheet.class));
        } else if (tag == ICON_ADD_TARGET) {
            showRoundDialog();
        } else if (tag > ICON_ADD_TARGET) {
            // For example, tag 6 gives index 0, the first target, and tag 7 gives index 1.
            int idx = tag - ICON_ADD_TARGET - 1;
            deleteTarget(idx);
        }

    }

    public void showNewTargetDialog(final int position) {
        DistanceXringDialog myDlg = new DistanceXringDialog();
        String title;

        // Guards against a stale position, since the targets list is replaced on every refresh.
        if (position < 0 || position >= profile.targets.size()) {
            return;
        }
        title = getString(R.string.TARGET) + " " + (position + 1);
        myDlg.init(context, this, title, profile.targets, position, customTarget);
        myDlg.show();
        myDlg.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                // The target is stored only when the dialog reports lastSelectedValue. Any other
                // result leaves the entry unsaved.
                if (result == DistanceXringDialog.lastSelectedValue) {
                    onTargetAdded(position);
                }
            }
        });


    }

    public void startRoundSelect(int cat) {
        Bundle extras;
        // 5 = custom round
        if (cat == 5) {
            // The new blank target is only appended to the in-memory list here. It reaches the
            // store only through onTargetAdded, and the next refresh reloads targets from the
            // store.
            customTarget = true;
            ProfileTargetData t = new ProfileTargetData();
            int idx = profile.targets.size();
            profile.targets.add(t);
            showNewTargetDialog(idx);
        } else {
            Log.v("archeryapp", "add std round...");
            extras = new Bundle();
            extras.putInt("RoundCategory", cat);
            // Activity_round_select gets the profile id. Its RESULT_OK only raises needRefresh in
            // onActivityResult, and the reload happens in onResume, which Android runs after
            // onActivityResult.
            extras.putLong("PROFILE_ID", profile.profileId);
            startActivityForResult(new Intent(context,
                    Activity_round_select.class).putExtras(extras), REQUEST_ROUND_SELECT);

        }
    }

    public void showRoundDialog() {
        final View dialog_layout;
        final RadioGroup rg;
        AlertDialog.Builder alert;
        LayoutInflater inflater;


        inflater = this.getLayoutInflater();
        dialog_layout = inflater.inflate(R.layout.dialog_rounds, null);
        alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.app_name));
        alert.setView(dialog_layout);

        rg = (RadioGroup) dialog_layout.findViewById(R.id.rg_round);
        // The preselected imperial-outdoor button has no case in the switch below, so it leaves
        // category at its default of 0.
        rg.check(R.id.rad_GNAS_imperial_outdoor);


        alert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int id = rg.getCheckedRadioButtonId();
                int category = 0;

                switch (id) {
                    case R.id.rad_GNAS_metric_outdoor:
                        category = 1;
                        break;
                    case R.id.rad_GNAS_indoor:
                        category = 2;
                        break;
                    case R.id.rad_FITA_indoor:
                        category = 3;
                        break;
                    case R.id.rad_FITA_outdoor:
                        category = 4;
                        break;
                    case R.id.rad_custom:
                        category = 5;
                        break;
                }
                // Category 5, the custom button, stays on this screen. Categories 0 to 4 open
                // Activity_round_select.
                startRoundSelect(category);
            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });
        AlertDialog myDlg;
        myDlg = alert.create();


        myDlg.show();


    }


    /*
        bind views from id
     */
    public void bindViews() {
        profileNameView = (TextView) findViewById(R.id.tv_profile_name);
        listView = (ListView) findViewById(R.id.lv);
        profileLayout = (LinearLayout) findViewById(R.id.ll_profile);

    }

    public void saveAndFinish() {
        Bundle bExtra = new Bundle();
        Intent iResult = new Intent();
        // The caller receives the in-memory profile, which matches the store as of the last
        // refresh.
        bExtra.putParcelable("CUR_PROFILE", profile);
        iResult.putExtras(bExtra);
        // Overrides the RESULT_CANCELED set in onCreate. This is the only place RESULT_OK is set.
        setResult(RESULT_OK, iResult);
        finish();
    }

    public void updateProfileName(String newname) {
        profile.profileName = newname;
        ProfileStore.updateProfile(context, profile);
        refresh();
    }

    public void updateTargetSheet(TargetSheetData data) {
        profile.targetSheet = data;
        ProfileStore.updateProfile(context, profile);
        refresh();
    }

    /**
     * Re-reads the targets straight from the store and logs each one, so the log shows stored
     * rows, not the adapter's list. It runs on every refresh.
     */
    public void logTargetTable() {
        ArrayList<ProfileTargetData> pt_list = ProfileStore.getProfileTargets(context, profile.profileId);
        ProfileTargetData t;
        Log.v("archeryapp", "=== debug table begin ===");
        if (pt_list.size() == 0) {
            Log.v("archeryapp", "profile target table : size=0 ");
        } else {
            for (int i = 0; i < pt_list.size(); i++) {
                t = pt_list.get(i);
                Log.v("archeryapp", String.format("profile target table : profile_target_id=%d, %s", t.targetId, t.describe()));
            }
        }
        Log.v("archeryapp", "=== debug table end ===");

    }

    public void deleteTarget(int item_no) {
        Log.v("archeryapp", "delete_target()");
        if (item_no >= 0 && item_no < profile.targets.size()) {
            ProfileTargetData target = profile.targets.get(item_no);
            // Deletes by the target's stored id, not by list position. The list itself is left
            // alone because refresh reloads it.
            ArcheryDbTools.deleteRows(context, "profile_target", "id=" + target.targetId);

        }

        // Runs even when the index is out of range, which simply redisplays the stored data.
        refresh();


    }

    public void onListItemSelected(int position) {
        switch (position) {
            case ICON_NONE:
                showProfileNameDialog();
                break;
            case ICON_TYPE:
                showTypeDialog();
                break;
            case ICON_TARGETSHEET:
                showTargetSheetDialog();
                break;
            case ICON_LOCATION:
                showLocationDialog();
                break;
            case ICON_MEMO:
                showMemoDialog();
                break;
            case ICON_ADD_TARGET:
                // Tapping the add row does nothing here. Adding is reached only through the icon
                // tag handled in OnIcon_Click.
                break;
            default:
                // Position 6 edits target 0. Position 5 never reaches this line because it has its
                // own case.
                editExistingTarget(position - ICON_ADD_TARGET - 1);
                break;
        }
    }

    public void scrollToBottom() {
        // With an empty adapter this requests position -1.
        listView.smoothScrollToPosition(adapter.getCount() - 1);
    }

    public void showTypeDialog() {
        TypeDialog myDlg = new TypeDialog();
        myDlg.setup(context, this, this.getString(R.string.TYPE), profile.environment);
        myDlg.show();
        myDlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == TypeDialog.RESULT_OK) {
                    profile.environment = myDlg.getSelectedType();
                    ProfileStore.updateProfile(context, profile);
                    refresh();
                }
            }
        });
    }

    public void showLocationDialog() {
        LocationDialog myDlg = new LocationDialog();
        // The dialog starts from profile.sheetId, and the chosen location's id is written back
        // into that same sheetId field.
        myDlg.setup(context, this, getString(R.string.LOCATION), profile.sheetId);
        myDlg.show();
        myDlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == LocationDialog.defaultSelection) {
                    profile.sheetId = myDlg.getSelectedLocation().locationId;
                    ProfileStore.updateProfile(context, profile);
                    refresh();
                }
            }
        });
    }

    public void showMemoDialog() {
        MemoDialog myDlg = new MemoDialog();
        myDlg.init(context, this, getString(R.string.MEMO), profile.memo, false);
        myDlg.show();
        myDlg.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == MemoDialog.resultOk) {
                    updateMemo(myDlg.memo);
                }
            }
        });
    }

    public void showProfileNameDialog() {
        MemoDialog myDlg = new MemoDialog();
        myDlg.init(context, this, getString(R.string.PROFILE_NAME), profile.profileName, true);
        myDlg.show();
        myDlg.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == MemoDialog.resultOk) {
                    updateProfileName(myDlg.memo);
                }
            }
        });
    }

    /**
     * A back press is handled on key down, so the profile is returned as with the done button and
     * the default back handling never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    saveAndFinish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void editExistingTarget(final int position) {
        DistanceXringDialog myDlg;
        String title;

        if (position < 0 || position >= profile.targets.size()) {
            return;
        }
        title = "Target " + (position + 1);
        myDlg = new DistanceXringDialog();
        // Cleared so the edit dialog runs in non-custom mode, whatever an earlier custom add left
        // in the flag.
        customTarget = false;
        myDlg.init(context, this, title, profile.targets, position, customTarget);
        myDlg.show();
        myDlg.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == DistanceXringDialog.lastSelectedValue) {
                    onTargetModified(position);
                }
            }
        });
    }

    public void showTargetSheetDialog() {
        TargetSheetDialog myDlg = new TargetSheetDialog();
        myDlg.setup(context, this, "", profile.targetSheet);
        myDlg.show();
        myDlg.setListener(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == TargetSheetDialog.defaultSelection) {
                    updateTargetSheet(myDlg.getSelectedSheet());
                }
            }
        });
    }

    public void onTargetAdded(int position) {
        Log.v("archeryapp", "post_add_profile_target_handler");
        ArrayList<ProfileTargetData> newlist;
        ProfileTargetData target;
        if (position < 0 || position >= profile.targets.size()) {
            return;
        }
        target = profile.targets.get(position);
        newlist = new ArrayList<ProfileTargetData>();
        newlist.add(target);
        // Inserts a one-element list holding only the target at position, since the existing
        // targets are already stored.
        ProfileStore.insertProfileTargets(context, newlist, profile.profileId);
        // Set before refresh so that this same refresh schedules the scroll to the new row.
        needRefresh = true;
        refresh();


    }

    public void onTargetModified(int position) {
        ProfileTargetData target;
        Log.v("archeryapp", "post_modify_profile_target_handler()");
        if (position < 0 || position >= profile.targets.size()) {
            return;
        }
        target = profile.targets.get(position);
        ProfileStore.updateProfileTarget(context, target);
        refresh();
    }

    /*------------- refresh -------------*/
    public void refresh() {
        // Reloads profile and targets by profileId, replacing the object every dialog and index
        // refers to. It runs after each change and on every onResume.
        profile = ProfileStore.getProfileWithTargets(context, profileId);
        adapter.setProfile(profile);
        adapter.notifyDataSetChanged();
        if (needRefresh) {
            needRefresh = false;
            // scroll the list to the newly added target
            handler.sendEmptyMessageDelayed(0, 250);
        }
        profileNameView.setText(profile.profileName);
        logTargetTable();
    }

/*------------- data function -------------------*/

    public void updateMemo(String memo) {
        profile.memo = memo;
        ProfileStore.updateProfile(context, profile);
        refresh();

    }


    /*------------- activity result -----------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ROUND_SELECT && resultCode == RESULT_OK) {
            needRefresh = true;
        }


    }

    /*------------- on create -----------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras;

        setContentView(R.layout.activity_profile_modify2);
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
            // 7 inch tablet or above, enable screen rotation
        } else {
            // 7 inches below, phone
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        setTitle(getString(R.string.edit_profile));
        // Stays the result if the activity is closed any way other than saveAndFinish.
        setResult(this.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();
        bindViews();
        extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, so profileId stays -1 only when the
            // Intent carries no extras at all.
            profileId = extras.getLong("PROFILE_ID");
        }
        if (profileId == -1) {
            Log.e("archeryapp", "profile_id=-1");
            finish();
            return;
        }
        profile = ProfileStore.getProfileWithTargets(context, profileId);
        loaded = true;
        adapter = new ProfileAdapter(context, profile);
        listView.setAdapter(adapter);

        // Listeners
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onListItemSelected(i);
            }
        });


        // The anonymous Handler is tied to the main thread's looper, so scrollToBottom runs on the
        // UI thread.
        handler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                scrollToBottom();
            }
        };


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_setting2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            // Drops any pending delayed scroll so it cannot run against this destroyed activity's
            // list.
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
    }
}
