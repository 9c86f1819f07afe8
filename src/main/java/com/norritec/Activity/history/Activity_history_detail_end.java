/*
 * Shows one saved end of an archery score history: its date, end number, per-arrow scores,
 * subtotal, target title and an optional photo. onCreate reads the summary id, end index, end
 * score and target from the launching intent's extras, loads the summary through ArcheryDao and
 * fills the views. onResume queues loadPhoto, which sets the hasPhoto and imageReady flags.
 * Tapping the image or choosing the share menu item reads those flags and then goes to
 * shareWithPhoto or shareText. Until loadPhoto has run, both flags are false, so no photo is
 * offered for sharing.
 */
package com.norritec.Activity.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.archery.data.ArcheryDao;
import app.archery.scoring.ScoreFormatter;
import app.device.BitmapUtil;
import app.device.ExifUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import java.io.File;
import java.util.ArrayList;

public class Activity_history_detail_end extends AppCompatActivity {

    Context context = this;
    SummaryData summary;
    TextView dateView, itemView, subtotalView, noteView;
    TextView[] scoreViews = new TextView[12];
    ImageView photoView;
    PreferenceData preferences;
    Fita_color fitaColor;

    ArrayList<endScoreData> endScores = new ArrayList<endScoreData>();
    int summaryId = -1;
    /**
     * Zero-based end index read from the END_IDX0 extra; updateViews shows it one-based, so 0 is
     * shown as "#1".
     */
    int endIdx = -1;
    endScoreData endScore = new endScoreData();
    String text = "";
    /**
     * Both flags are set only by loadPhoto, and always together. hasPhoto decides whether the
     * share dialog's checkbox can appear, and imageReady decides whether OnImage_Click does
     * anything.
     */
    boolean hasPhoto = false;
    boolean imageReady = false;

    Myapp app;

    /**
     * Zero-based target index from TARGET_IDX0; updateViews passes targetIdx + 1 to
     * getTargetTitle.
     */
    int targetIdx = -1;
    TargetData target = new TargetData();


    // region 'functions'
    public void OnImage_Click(View v) {
        // Does nothing until loadPhoto has decoded a photo for this end.
        if (imageReady == false) return;

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.SHARE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.SHARE_PHOTO))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // This local text shadows the activity's text field and is passed on by
                        // shareWithPhoto.
                        String text = getString(R.string.SCORE) + " : " + endScore.getSubtotalText(context);

                        shareWithPhoto(text);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();

    }


    public void bindViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        itemView = (TextView) findViewById(R.id.tv_item);

        // The array has room for 12 scores, and updateViews indexes it by shot position, so an end
        // may hold at most 12 shots.
        scoreViews[0] = (TextView) findViewById(R.id.tv_score1);
        scoreViews[1] = (TextView) findViewById(R.id.tv_score2);
        scoreViews[2] = (TextView) findViewById(R.id.tv_score3);
        scoreViews[3] = (TextView) findViewById(R.id.tv_score4);
        scoreViews[4] = (TextView) findViewById(R.id.tv_score5);
        scoreViews[5] = (TextView) findViewById(R.id.tv_score6);
        scoreViews[6] = (TextView) findViewById(R.id.tv_score7);
        scoreViews[7] = (TextView) findViewById(R.id.tv_score8);
        scoreViews[8] = (TextView) findViewById(R.id.tv_score9);
        scoreViews[9] = (TextView) findViewById(R.id.tv_score10);
        scoreViews[10] = (TextView) findViewById(R.id.tv_score11);
        scoreViews[11] = (TextView) findViewById(R.id.tv_score12);

        subtotalView = (TextView) findViewById(R.id.tv_subtotal);
        photoView = (ImageView) findViewById(R.id.imageView2);
        noteView = (TextView) findViewById(R.id.tv_note);
        // The note view is hidden at bind time, so the note set in updateViews is never shown
        // here.
        noteView.setVisibility(View.GONE);
    }

    // display dialog for sharing
    public void showShareDialog(final Context ctx) {
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog_share, null);

        AlertDialog.Builder mydialog = new AlertDialog.Builder(ctx);
        mydialog.setTitle(getString(R.string.SHARE_MSG));
        mydialog.setView(view);

        final EditText c = (EditText) view.findViewById(R.id.editText1);
        final CheckBox b = (CheckBox) view.findViewById(R.id.cb_share_with_photo);

        boolean enable_share_photo = false;
        // With a photo, the checkbox is offered only when comment (the photo) is non-empty; without
        // one, the field text decides, and that is the activity's text, not the local text set
        // below.
        if (hasPhoto) {
            if ((endScore.comment != null) && (endScore.comment.length() > 0))
                enable_share_photo = true;

        } else {
            if ((text != null) && (text.length() > 0)) enable_share_photo = true;

        }
        if (enable_share_photo) b.setVisibility(View.VISIBLE);
        else b.setVisibility(View.GONE);

        // Prefills the editable field with the score line, for example "Score : " followed by the
        // subtotal. Whatever the user leaves in it is what gets shared.
        String text = getString(R.string.SCORE) + " : " + endScore.getSubtotalText(ctx);
        c.setText(text);


        mydialog.setPositiveButton(ctx.getResources().getString(R.string.SHARE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The checkbox is read even when it is hidden, so it keeps its unchecked state and
                // the text-only share runs.
                boolean share_with_photo = b.isChecked();
                if (share_with_photo) {
                    shareWithPhoto(c.getText().toString());
                } else {
                    shareText(c.getText().toString());

                }
            }
        });
        mydialog.setNegativeButton(ctx.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dlgAlert = mydialog.create();
        dlgAlert.show();
    }

    /**
     * The text is placed on the clipboard first and the photo is sent as a file. With no photo,
     * the clipboard copy is the only thing that happens.
     */
    public void shareWithPhoto(String text) {
        //copy to cliboard
        FileUtils.copyToClipboard(context, text);


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");

        if (hasPhoto) {
            String orgPath;
            String shared_path;

            // endScore.comment holds the photo's file name relative to the app's files directory.
            // The same name is used under the temporary share directory.
            orgPath = app.getFilesPath() + "/" + endScore.comment;
            shared_path = app.getTempSharePath() + "/" + endScore.comment;

            File f_org = new File(orgPath);
            File f_shared = new File(shared_path);
            // The photo is shared from a copy in the temporary share directory, so the file in the
            // app's files directory is left in place.
            FileUtils.copyFile(f_org, f_shared);

            FileUtils.shareFile(context, shared_path);
        }
    }

    public void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // The chooser lists apps that accept plain text, with the title "SHARE TO".
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "SHARE TO"));
    }

    public void loadPhoto() {
        Bitmap mbmp = null;
        int sv_ori;
        // An empty comment (the photo) means this end has no photo; clearing both flags keeps
        // OnImage_Click and the share dialog from offering a photo that isn't there.
        if (endScore.comment.length() == 0) {
            photoView.setImageBitmap(null);
            hasPhoto = false;
            imageReady = false;
            return;
        }
        // The same path building as shareWithPhoto, so the photo shown here is the one that gets
        // shared.
        String sample_image_path = app.getFilesPath() + "/" + endScore.comment;

        // get bitmap at low resolution
        Log.v("archeryapp", String.format("ImageView size (downsize) : %d%s%d", photoView.getWidth(), "x", photoView.getHeight()));
        // The photo is decoded at a reduced size based on the view's current width and height.
        // This is why onResume defers the call until the view has been laid out.
        mbmp = BitmapUtil.decodeSampledFile(sample_image_path, photoView.getWidth(), photoView.getHeight());

        // Apply rotation
        sv_ori = ExifUtil.getOrientation(sample_image_path);
        // Rotates the bitmap using the file's EXIF orientation, so a photo taken sideways is shown
        // upright.
        mbmp = ExifUtil.rotateBitmap(mbmp, sv_ori);
        photoView.setImageBitmap(mbmp);
        hasPhoto = true;

        imageReady = true;
    }

    public void updateViews() {
        dateView.setText(summary.getStartDateTimeText(context));
        itemView.setText(String.format("#%d", endIdx + 1));

        // Fills one score view per shot; score views past the shot count keep their layout text.
        for (int i = 0; i < endScore.shots.length; i++) {
            int sv = endScore.shots[i];

            scoreViews[i].setText(ScoreFormatter.scoreToText(sv));

            // handle color TextView
            if (fitaColor.colorEnabled) {
                // When colour marks are on, a shot value of -1 hides its view and any other value
                // gets a colour mark. When colour is off, every shot shows the text from
                // scoreToText, -1 included.
                if (sv != -1) {
                    fitaColor.applyScoreMark(scoreViews[i], sv);
                    scoreViews[i].setVisibility(View.VISIBLE);
                } else {
                    scoreViews[i].setVisibility(View.GONE);
                }
            }
        }

        subtotalView.setText(endScore.getTotalText());

        TextView header = (TextView) findViewById(R.id.tv_header);
        // The target title is built from the one-based target number.
        String title_text = target.getTargetTitle(context, targetIdx + 1);
        header.setText(title_text);

        noteView.setText(endScore.photoPath);
    }
    // endregion 'functions'

    // region 'init'
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail_end);

        // Screens smaller than 7 inches are locked to portrait, while larger ones may rotate.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.END));
        // RESULT_CANCELED is set as the default result, and no other result is set anywhere in
        // this activity.
        setResult(RESULT_CANCELED);

        bindViews();

        app = (Myapp) context.getApplicationContext();

        preferences = new PreferenceData(context);
        fitaColor = new Fita_color();
        fitaColor.colorEnabled = preferences.isFitaColor();

        // With no extras, the field defaults stay in place: summaryId -1, endIdx -1 and an empty
        // endScore and target.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            summaryId = extras.getInt("SUMMARY_ID");
            endIdx = extras.getInt("END_IDX0");
            endScore = extras.getParcelable("EndScore");

            target = extras.getParcelable("Target");
            targetIdx = extras.getInt("TARGET_IDX0");
        }

        // The summary is loaded after the extras are read, because it needs the summaryId they
        // supply, and before updateViews, which reads its start date.
        summary = ArcheryDao.getSummary(context, summaryId);

        updateViews();
    }
    // endregion 'init'

    // region 'Menu'
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.end_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The share menu item opens the editable share dialog, and any other item goes to the
        // default handling.
        if (id == R.id.menu_share) {
            showShareDialog(context);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // endregion 'Menu'

    @Override
    protected void onResume() {
        super.onResume();

        // Posting to photoView runs loadPhoto after the view has been attached and measured. It
        // runs again on each resume, so the flags are refreshed.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                loadPhoto();
            }
        });

    }
}
