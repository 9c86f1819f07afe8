/*
 * Creates one summary per archer (team) from a profile, saves the summaries and their targets
 * through ArcheryWriter on a background thread, then posts the summaries to a handler. The
 * constructor shows a ProgressDialog right away, so create the task on the UI thread and execute
 * it soon after. summaries is filled in doInBackground and read in onPostExecute, which AsyncTask
 * runs afterwards.
 */
package app.dialogs2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;
import app.device.AppPrefs;

import com.norritec.archery.Myapp;
import com.norritec.data.ProfileData;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

/**
 * Handles building summary data.
 */
public class SummaryBuildTask extends AsyncTask<Void, Long, Boolean> {
    public Context context;
    Handler handler;
    public ProgressDialog progressDialog;
    /**
     * The constructor replaces this list. Index i here pairs with index i in summaries all through
     * buildSummaries.
     */
    ArrayList<UserTeamData> teams = new ArrayList<>();
    ProfileData profile;
    ArrayList<SummaryData> summaries = new ArrayList<>();
    Myapp app;
    /**
     * When false, each archer plays the profile stored with them (UserTeamData.order holds its id)
     * instead of profile.
     */
    boolean useCurrentProfile = true;

    public SummaryBuildTask(Context c, Handler h, ArrayList<UserTeamData> teams, ProfileData profile) {
        this.context = c;
        this.app = (Myapp) context.getApplicationContext();
        this.handler = h;
        this.teams = teams;
        this.profile = profile;

        //dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100); // Progress Dialog Max Value
        progressDialog.setMessage(""); // Setting Message
        progressDialog.setProgress(0);   // Setting Current Progress to zero
        progressDialog.show(); // Display Progress Dialog
    }

    public SummaryBuildTask(Context c, Handler h, ArrayList<UserTeamData> teams, ProfileData profile, boolean useCurrentProfile) {
        this(c, h, teams, profile);
        this.useCurrentProfile = useCurrentProfile;
    }

    /**
     * The profile team i plays.
     */
    ProfileData profileOf(int i) {
        return useCurrentProfile ? profile : ProfileStore.getProfileWithTargets(context, teams.get(i).order);
    }

    /**
     * Order matters. Summaries are created and handed to insertSummaries first, and only then does
     * the target loop read each summary's summaryId and locationId. The profile id is saved to
     * AppPrefs, and last all targets go in through one insertTargets call.
     */
    public void buildSummaries() {

        //create summary list for each archer (team)
        ArrayList<ProfileData> teamProfiles = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) {
            teamProfiles.add(profileOf(i));
            SummaryData summary = new SummaryData(context);
            // One session is keyed by its start time, so every archer takes the first one's.
            if (i > 0) summary.startMillis = summaries.get(0).startMillis;
            summary.applyProfile(context, teamProfiles.get(i));
            summaries.add(summary);
        }

        ArcheryWriter.insertSummaries(context, summaries, teams);

        AppPrefs.setProfileId(context, profile.profileId);

        //build target structure
        TargetData t;
        ArrayList<TargetData> target_list = new ArrayList<>();

        for (int i = 0; i < teams.size(); i++) {
            SummaryData summary = summaries.get(i);
            UserTeamData team = teams.get(i);

            // Each team gets its own list from toTargetDataList, so the number of rows is teams
            // times profile targets; for example, 3 archers with 4 targets give 12.
            ArrayList<TargetData> ts = ProfileTargetData.toTargetDataList(teamProfiles.get(i).targets);
            for (int j = 0; j < ts.size(); j++) {
                t = ts.get(j);
                t.summaryId = summary.summaryId;
                t.userId = team.id;
                t.locationId = summary.locationId;
                target_list.add(t);
            }
        }

        //insert targets
        ArcheryWriter.insertTargets(context, target_list);

        // Guards the empty-teams case; otherwise the first summary is copied into app.setting.
        if (summaries.size() != 0) {
            SummaryData.copyAll(app.setting, summaries.get(0));
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        buildSummaries();
        // Always returns true; nothing inside reports failure.
        return true;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Dismiss the progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //send result to handler
        Message msg = new Message();
        // The handler gets arg1 = 1000, arg2 = 0 and a Bundle holding the summaries under
        // "summaryList". The list is empty when teams was empty.
        msg.arg1 = 1000;
        msg.arg2 = 0;
        Bundle data = new Bundle();
        data.putParcelableArrayList("summaryList", summaries);
        msg.obj = (Object) data;

        if (handler != null)
            handler.sendMessage(msg);
    }
}
