/*
 * Lists every stored profile with its targets and lets the user add, edit and delete them. Tapping
 * a row opens the profile editor, a long press runs the delete checks, and the add menu asks for a
 * name through a memo dialog. Every change ends in reloadProfiles, which reads the profiles again
 * and hands the new list to the adapter. onResume does the same, so edits made in the editor
 * appear when the user returns.
 */
package com.norritec.profile_listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.profile.Activity_profile_modify;

import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import listing.ProfileArrayAdapter;
import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import app.device.DialogUtil;
import app.device.ScreenUtil;

import java.util.ArrayList;

public class Activity_profile_listing extends AppCompatActivity {
    ListView lv;
    ArrayList<ProfileData> profiles;
    ProfileArrayAdapter profileAdapter;
    Myapp app;
    Context context = this;
    final int REQUEST_EDIT_PROFILE = 1000;

    public void OnBtnProfileAdd_Click(View v) {
        MemoDialog dialog = new MemoDialog();
        dialog.init(context, this, getString(R.string.ADD_PROFILE), "", true);
        dialog.show();
        dialog.setAdapter(new ResultCallback() {
            @Override
            public void onResult(String s, int result) {
                // An empty name is ignored, so confirming blank text leaves the table unchanged.
                if (result == MemoDialog.resultOk) {
                    if (dialog.memo.length() != 0) {
                        addProfile(dialog.memo);
                    }
                }
            }
        });
    }

    public void addProfile(String profile_name) {
        Log.v("archeryapp", "Add_profile_handler()");
        ProfileData p = new ProfileData();
        p.profileName = profile_name;
        // The new profile carries only the typed name; reloadProfiles then shows it in the list.
        ProfileStore.insertProfileWithTargets(context, p);
        reloadProfiles();
    }

    public void initViews() {
        lv = findViewById(R.id.lv);
    }

    public void showDeleteDialog(int pos) {

        // pos comes straight from the list, so it indexes profiles as they were last loaded.
        ProfileData p = profiles.get(pos);

        // Version 1 marks a built-in profile, such as the default the main settings screen creates
        // when the table is empty, and it cannot be deleted.
        if (p.version == 1) {
            String s = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), s);
            return;
        }

        // Check if any user is using this profile
        String where_str = "";
        // Deletion is refused while any user row still points at this profile; example: two users
        // with profile_id 5 give a count of 2, so profile 5 stays.
        where_str = " user.profile_id=" + p.profileId;
        int user_cnt = ArcheryDbTools.countRows(context, "archery.db", "user", where_str);
        if (user_cnt != 0) {
            String s = getString(R.string.PROFILE_IN_USE);
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), s);
            return;
        }

        String msg = "";
        msg = getString(R.string.PROFILE) + " : " + p.profileName + "\r\n\r\n";
        msg += p.describe(context) + "\r\n\r\n";
        msg += getString(R.string.DEL_PROFILE) + " \r\n";
        // Back and outside taps cannot dismiss this dialog, so deletion happens only through the
        // Yes button.
        new AlertDialog.Builder(context).setTitle(getString(R.string.MESSAGE)).setIcon(R.drawable.ic_launcher)
                .setMessage(msg).setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteProfile(p);
                    }
                }).setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

    // Edit game profile
    public void editProfile(int index) {
        ProfileData pData = profiles.get(index);
        Bundle bData = new Bundle();
        bData.putLong("PROFILE_ID", pData.profileId);
        Intent intent = new Intent(context, Activity_profile_modify.class);
        intent.putExtras(bData);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    public void deleteProfile(ProfileData pData) {
        // Repeats the built-in check because this method can be called without going through
        // showDeleteDialog.
        if (pData.version == 1) {
            String s = getString(R.string.BUILT_IN_PROFILE);
            DialogUtil.showMessageDialog(context, "Message", s);
            return;
        }

        Log.v("archeryapp", "OnBtnProfileDelete_Click()");
        String strWhere = "";
        strWhere = "profile_id=" + pData.profileId;
        // Target rows are deleted before the profile row they belong to.
        ArcheryDbTools.deleteRows(context, "profile_target", strWhere);
        strWhere = "id=" + pData.profileId;
        ArcheryDbTools.deleteRows(context, "profile", strWhere);

        new AlertDialog.Builder(context).setTitle(getString(R.string.DELETE))
                .setMessage(getString(R.string.DEL_PROFILE_COMPLETE)).setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The list is reloaded only after the user dismisses the completion
                        // message.
                        reloadProfiles();
                    }
                }).setCancelable(false).show();
    }


    public void reloadProfiles() {
        // Replaces the list object instead of editing it, so the adapter must get the new list
        // before it is notified.
        profiles = ProfileStore.getAllProfilesWithTargets(context);
        profileAdapter.setProfiles(profiles);
        profileAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_listing);
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.PROFILE));
        // Sets the default result to cancelled; no other result is set on this screen.
        setResult(RESULT_CANCELED);
        app = (Myapp) context.getApplicationContext();
        initViews();
        profiles = ProfileStore.getAllProfilesWithTargets(context);

        profileAdapter = new ProfileArrayAdapter(context, 0, profiles);
        lv.setAdapter(profileAdapter);

        // Item Click : Edit Game Profile
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                editProfile(pos);
            }
        });

        // Returning true consumes the long press, so the item click that opens the editor does not
        // also fire.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                showDeleteDialog(pos);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_listing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add:
                OnBtnProfileAdd_Click(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has built the adapter, and again on every return, such as from the
        // editor.
        reloadProfiles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
