/*
 * Builds an AlertDialog with a name field and a spinner of all stored profiles for editing one
 * UserTeamData. create must run before show, because show only displays the builder that create
 * made. The spinner starts on the profile whose id equals user.order, otherwise on the first. Only
 * OK with a non-empty name writes into user, and the callback hears RESULT_OK or RESULT_CANCEL;
 * position is kept for the caller and not read here.
 */
package com.norritec.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

import app.archery.data.ProfileStore;
import app.dialogs2.ResultCallback;

/**
 * Name and profile of an archer. The archer's profile id is kept in UserTeamData.order (the user
 * table's PROFILE_ID); a new archer (order -1) starts on the first profile. On RESULT_OK, user holds
 * the trimmed name, the chosen profile id in order and its name in note; an empty name reports
 * RESULT_CANCEL.
 */
public class UserInputDialog {
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;

    public UserTeamData user;
    public int position;
    AlertDialog.Builder builder;
    EditText nameEdit;
    Spinner profileSpinner;
    ArrayList<ProfileData> profiles;
    private ResultCallback callback;

    public void create(Context context, Activity activity, String title, String name, int position, UserTeamData u) {
        this.user = u;
        this.position = position;
        profiles = ProfileStore.getAllProfiles(context);
        String[] names = new String[profiles.size()];
        // Stays 0 when no profile id matches u.order, as with -1 for a new archer; with no
        // profiles at all the spinner is empty.
        int selected = 0;
        for (int i = 0; i < profiles.size(); i++) {
            names[i] = profiles.get(i).profileName;
            if (profiles.get(i).profileId == u.order) selected = i;
        }

        nameEdit = new EditText(context);
        nameEdit.setSingleLine();
        nameEdit.setHint(context.getString(R.string.ARCHER));
        nameEdit.setText(name);
        profileSpinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);
        profileSpinner.setSelection(selected);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameEdit);
        layout.addView(profileSpinner);

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setPositiveButton(context.getString(R.string.OK), (dialog, which) -> onOk());
        builder.setNegativeButton(context.getString(R.string.CANCEL), (dialog, which) -> report(RESULT_CANCEL));
        // The dialog can't be dismissed by Back or an outside touch, so closing always goes
        // through one of the two button handlers.
        builder.setCancelable(false);
    }

    public void show() {
        builder.show();
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    void onOk() {
        String name = nameEdit.getText().toString().trim();
        int i = profileSpinner.getSelectedItemPosition();
        // A blank name, or an empty spinner (position -1), cancels without touching user.
        if (name.length() == 0 || i < 0) {
            report(RESULT_CANCEL);
            return;
        }
        user.name = name;
        // Index i fits the profiles list because the spinner's names were built from that same
        // list in the same order.
        user.order = profiles.get(i).profileId;
        user.note = profiles.get(i).profileName;
        report(RESULT_OK);
    }

    void report(int result) {
        // With no callback set, the result is dropped.
        if (callback != null) callback.onResult("", result);
    }
}
