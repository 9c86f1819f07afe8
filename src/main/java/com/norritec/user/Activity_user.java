package com.norritec.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.UserTeamAdapter;

import app.archery.data.ArcheryDbTools;
import app.archery.data.ProfileStore;
import app.archery.data.UserTable;

import app.device.BitmapUtil;
import app.device.DialogUtil;
import app.device.ExifUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

import app.dialogs2.ResultCallback;

import archery.model.SessionHelper;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.UserTeamData;
import com.norritec.profile_listing.Activity_profile_listing;

import java.io.File;
import java.util.ArrayList;

/**
 * Retrieve multiuser TeamData and show them a listview.
 * User can add, edit or delete the TeamData
 */
public class Activity_user extends AppCompatActivity {

    public static String logTag = "archeryapp";

    Context context = this;
    ListView listView;
    ArrayList<UserTeamData> users = new ArrayList<>();
    UserTeamAdapter adapter;                                    // adapter for users
    Myapp app;
    String pendingImagePath = "";                               // in case user wants to hang an image

    public void initListView() {
        listView = findViewById(R.id.lv);
    }


    /**
     * Show a dialog box to add user to user table
     */
    public void showAddUserDialog() {
        final UserTeamData u = new UserTeamData();
        final UserInputDialog dialog = new UserInputDialog();
        // A position of -1 marks this as the add dialog, which has no existing list entry.
        dialog.create(context, this, getString(R.string.ADD_USER), "", -1, u);    // create inputbox dialog
        dialog.show();                                                         // show the dialog
        dialog.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == UserInputDialog.RESULT_OK) {
                    addUser(dialog.user);
                }
            }
        });

    }

    public void openProfileListing() {
        Intent intent = new Intent(context, Activity_profile_listing.class);
        startActivity(intent);
    }


    /**
     * Update user data to user table
     * Close activity
     */
    public void saveUsersAndFinish() {
        // All entries in users are written back to the table before the activity closes.
        UserTable.updateUsers(context, users);
        finish();
    }

    /**
     * Add new TeamData to database.
     *
     * @param u A TeamData instance to be inserted.
     */
    public void addUser(UserTeamData u) {
        configureSoftInput();
        // Names must be unique. A result of -1 means no user has this name yet.
        long user_id = UserTable.findUserIdByName(context, u.name);
        if (user_id != -1L) {
            String msg_archer = getString(R.string.DUP_ARCHER);
            DialogUtil.showMessageDialog(context, this.getString(R.string.ERROR), msg_archer);
        } else {
            // Only rows with id > 0 are counted. The limits below apply to this count taken before
            // the insert, so with a limit of 4 the fifth user is refused.
            int user_count = ArcheryDbTools.countRows(context, "archery.db", "user", " id > 0 ");
            // The two limits are checked one after another. When both editions apply, the lower
            // Lite limit of 2 is the one that takes effect.
            if (SessionHelper.isLimitedToFourUsers(this)) {
                int limit = 4;
                if (user_count >= limit) {
                    String msg = String.format(getString(R.string.MAX_USR_SUPPORT_PARA), limit);
                    DialogUtil.showLimitMessage(context, this, msg);
                    return;
                }
            }
            if (SessionHelper.isLite(this)) {
                int limit = 2;
                if (user_count >= limit) {
                    String msg = String.format(getString(R.string.MAX_USR_SUPPORT_PARA_LITE), limit);
                    DialogUtil.showLimitMessage(context, this, msg);
                    return;
                }
            }

            UserTable.insertUser(context, u);
            reloadUsers();
        }
    }

    /**
     * User long clicks a TeamData item. Show a dialog to ask for deleting the TeamData record.
     *
     * @param idx index of the TeamData in {@link #users} to be deleted.
     */
    public void showDeleteDialog(final int idx) {
        //show number of rows can be deleted in summary database
        String where = String.format("user_id=" + users.get(idx).id);
        int num_records = ArcheryDbTools.countRows(context, "archery.db", "summary", where);
        String msg = String.format(getString(R.string.NUM_REOCRDS_FOUND), num_records);
        msg += "\r\n\r\n" + getString(R.string.DELDATA) + "\r\n";

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DEL_ARCHER))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // idx is the list position captured when the dialog opened. It still
                        // points to the same user only because users is not reloaded while this
                        // modal, non-cancelable dialog is open.
                        deleteUser(idx);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Delete a TeamData according to the list position. Also deleting records in summary table and score table. {@link ArcheryDbTools#deleteRowById(Context, String, int)}
     *
     * @param pos index of TeamData in {@link #users} to be deleted.
     */
    public void deleteUser(int pos) {
        long id = users.get(pos).id;
        String where = String.format("user_id=" + id);

        // Child rows in summary and score are deleted before the user row, so no records are left
        // pointing to a missing user. The id is cast to int for deleteRowById, which assumes user
        // ids stay below 2^31.
        ArcheryDbTools.execDeleteWhere(context, "summary", where);
        ArcheryDbTools.execDeleteWhere(context, "score", where);
        ArcheryDbTools.deleteRowById(context, "user", (int) id);

        reloadUsers();
        DialogUtil.showMessageDialog(context, this.getString(R.string.MESSAGE), this.getString(R.string.DELETE_COMPLETE));
    }

    /**
     * Show Edit TeamData Dialog box and wait for results.
     *
     * @param i index of TeamData in {@link #users} to be edited
     */
    public void showEditDialog(final int i) {
        // The dialog edits a copy, so pressing cancel leaves the entry in users untouched.
        // updateUser compares this copy against the original.
        final UserTeamData u = users.get(i).copy();           // copy of the TeamData from users
        final UserInputDialog dialog = new UserInputDialog();
        dialog.create(context, this, getString(R.string.EDIT_ARCHER), u.name, i, u);
        dialog.show();                                                         // show the dialog
        dialog.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(String tag, int result) {
                if (result == UserInputDialog.RESULT_OK) {
                    updateUser(dialog.position, dialog.user);
                }
            }
        });
    }

    /**
     * Update user to database, and update the list view.
     *
     * @param position index of user in {@link #users}
     * @param u        updated TeamData data
     */
    public void updateUser(int position, UserTeamData u) {
        configureSoftInput();

        UserTeamData org = users.get(position);
        // When nothing changed, the method returns before any database lookup or write.
        if (!org.differsFrom(u)) {
            Log.v(logTag, "user data no change");
            return;
        }
        // When the new name already exists, it is only an error if it belongs to a different user.
        // Keeping your own name while changing the order is allowed.
        long user_id = UserTable.findUserIdByName(context, u.name);
        if (user_id != -1L) {
            if (user_id != org.id) {
                String msg_archer = getString(R.string.DUP_ARCHER);
                DialogUtil.showMessageDialog(context, this.getString(R.string.ERROR), msg_archer);
                return;
            }
        }

        // Only name and order are copied into the stored entry. Every other field of org, such as
        // id and photo, is kept as it is.
        org.name = u.name;
        org.order = u.order;

        UserTable.updateUser(context, org);
        reloadUsers();
    }

    /**
     * Hide softkeyboard while enter name in dialog box {@link Activity_user#showAddUserDialog()}
     */
    public void configureSoftInput() {
        //configure soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Load users from UserTable into {@link #users} and refresh the list view.
     */
    public void reloadUsers() {

        // users is replaced by a new list, not filled in place. The adapter has to be given this
        // new list before notifyDataSetChanged, or it would keep showing the old one.
        users = UserTable.listUsersWithThumbnails(context, true, true);
        adapter.setItems(users);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < users.size(); i++) {
            UserTeamData u = users.get(i);
            Log.v(logTag, "User=" + u.name + ", user_id=" + u.id + ", profile_id=" + u.order);
        }

    }

    /**
     * Handle android back key : ( {@link #saveUsersAndFinish()} }
     *
     * @param event event
     * @return return value
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken on ACTION_DOWN and returns true, so the default back handling never runs.
        // Every exit through back therefore saves all users first.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    saveUsersAndFinish();

                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Handle result from {@link Activity_cropper} Activity.
     *
     * @param requestCode requestCode should be 1001
     * @param resultCode  resultCode should be RESULT_OK
     * @param data        data that includes string pathname and int listview_idx
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 is the only code handled here, and it is the one onUserIcon_Click passes
        // when it opens Activity_cropper. Any other request code falls through and is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    Bundle bu = data.getExtras();
                    String pathname = bu.getString("IMG_PATHNAME");
                    int cropper_mode = bu.getInt("CROPPER_MODE");
                    int listview_idx = bu.getInt("listview_idx");
                    UserTeamData u = bu.getParcelable("bowler");

                    // An empty pathname means the image was removed, so the photo is cleared
                    // instead of decoded. The UserTeamData written back is the copy sent with the
                    // request under "bowler", not the entry in users.
                    if (pathname.length() != 0) {
                        MySize s = BitmapUtil.getPictureSize(pathname);
                        Log.d(logTag, "onActivityResult: mode=" + cropper_mode + ", listview_idx=" + listview_idx + ", filename=" + FileUtils.getFileName(pathname) + ", w=" + s.width + ", h=" + s.height);

                        // The bitmap is decoded at a reduced sample size before rotating, so a
                        // large camera image is never loaded at full resolution.
                        Bitmap b = BitmapUtil.decodeSampledFile(pathname, 256, 256);           //scale down to 256x256
                        int orientation = ExifUtil.getOrientation(pathname);
                        Bitmap rotated = ExifUtil.rotateBitmap(b, orientation);

                        // The old bitmap is recycled only when rotation produced a new one. If no
                        // rotation was needed, b and rotated are the same object, and recycling it
                        // would destroy the image about to be saved.
                        if (b != rotated) {
                            b.recycle();
                        }
                        // The rotated bitmap is scaled to 256x256 after rotation because rotating
                        // by 90 degrees swaps width and height.
                        rotated = BitmapUtil.scaleBitmap(rotated, 256, 256);        // make it square format

                        //save to database
                        u.photo = rotated;
                        UserTable.updateUser(context, u);

                        //remove file
                        File fp = new File(pathname);
                        // The image has been stored in the database, so the picture file is
                        // deleted afterwards.
                        fp.delete();
                    } else {
                        //delete photo in database
                        u.photo = null;
                        UserTable.updateUser(context, u);
                    }
                }
                break;
        }
    }

    /**
     * Initialize Controls, create UserListAdapter and Add selection action with listview
     *
     * @param savedInstanceState bundle data after orientation change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        double size = ScreenUtil.getScreenInches(this);
        // Screens of 7 inches or more may rotate freely. Smaller screens are locked to portrait.
        if (size >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.ARCHER));

        app = (Myapp) context.getApplicationContext();

        // The result stays RESULT_CANCELED unless it is changed later. Nothing in this class
        // changes it.
        setResult(RESULT_CANCELED);

        initListView();


        if (savedInstanceState == null) {
            Log.d(logTag, "Activity_user : onCreate: " + savedInstanceState);
        } else {
            Log.d(logTag, "Activity_user : onCreate: " + savedInstanceState);
        }


        // The adapter starts with the empty list created at construction. onResume then fills it
        // through reloadUsers.
        adapter = new UserTeamAdapter(context, users);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showEditDialog(i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                showDeleteDialog(position);


                return true;
            }
        });

        // insert default profile if table is empty
        if (ArcheryDbTools.countRows(context, "archery.db", "profile", " id>0") == 0) {
            ProfileData profileData = new ProfileData();
            profileData.profileName = context.getString(R.string.default_profile);
            profileData.version = 1;
            ProfileStore.insertProfileWithTargets(context, profileData);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_add) {
            showAddUserDialog();
            return true;
        } else if (id == R.id.menu_profile) {
            openProfileListing();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made in other activities, such as the
        // profile listing, are picked up.
        reloadUsers();
    }

    /**
     * "Add image to user" mode for users who want to hang an image associated with archer.
     * Opens {@link Activity_cropper} in cropper mode 0.
     *
     * @param v userimage control.
     */
    public void onUserIcon_Click(View v) {
        if (!SessionHelper.canAddUserImage(this)) {
            DialogUtil.showFeatureLimitMessage(context, this, getString(R.string.ADD_BOWLER_IMAGE_LIMIT));
            return;
        }
        // The icon view's tag must hold an Integer list position. A null tag would throw here.
        int listview_idx = (int) v.getTag();
        Log.d(logTag, "onUserIcon_Click: tag=" + listview_idx);

        // pendingImagePath is reset before each crop request. The result itself arrives through
        // the IMG_PATHNAME extra.
        pendingImagePath = "";
        Bundle bu = new Bundle();
        bu.putInt("CROPPER_MODE", 0);
        bu.putInt("listview_idx", listview_idx);
        bu.putParcelable("bowler", users.get(listview_idx));

        Intent myIntent = new Intent(context, Activity_cropper.class);
        myIntent.putExtras(bu);
        startActivityForResult(myIntent, 1001);
    }
}
