/*
 * Developer screen that shows the edition, fixed limits and stored preferences in a scrolling text
 * view, and sends each button tap to an action: clearing rating preferences, toggling developer
 * mode on the application object, showing the earliest summary record's time offset, opening a
 * file manager, or running a license check. The license check builds a key from the string arrays,
 * creates a checker and hands it a callback. The callback's results come back as a Message
 * carrying an ErrorInfo to mHandler, which hides the progress bar and may show a dialog that
 * finishes the activity. onCreate must assign app before updateInfo reads it.
 */
package com.norritec.Activity_aboutEx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.device.DateUtil;
import app.device.ScreenUtil;
import app.device.FileUtils;
import lib.common.util.LicenseKeyUtil;
import app.device.DialogUtil;
import app.device.RatePrefs;
import lib.common.util.PrefHelper;
import lib.common.util.StringUtil;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import app.archery.data.SummaryDao;
import com.norritec.db.VersionFlags;
import com.norritec.fm.fileManager_activity;

import java.util.ArrayList;

public class Activity_developer extends AppCompatActivity implements View.OnClickListener {
    TextView infoView;
    Button b_database;
    Button btnClearPref;
    CheckBox cbDeveloper;
    Button btnLicense;
    ProgressBar progressBar;
    Button btnTimezone;
    Button btn_fm;
    /**
     * Kept as fields so the checker and its callback stay referenced while checkAccess waits for a
     * result.
     */
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * Combined with the package name and the device's android_id to key the cipher passed to the
     * checker in verifyLicense.
     */
    private static final byte[] SALT = new byte[]{
    };
    Myapp app;
    private Handler mHandler;
    /**
     * Field initializer holding this activity; every method uses it wherever a Context is needed.
     */
    Context context = this;
    /**
     * Joined in array order by StringUtil.concat to form the RSA key text passed to
     * LicenseKeyUtil.decode.
     */
    String[] stringFromJNI = new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    /**
     * Concatenated for startLicenseCheck, where its length and the length of sValueB bound the
     * character-picking loop.
     */
    final String[] sValueA = new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    final String[] sValueB = new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    /**
     * Must run after setContentView so findViewById can find the views; each clickable view
     * registers this activity, and onClick dispatches by view identity.
     */
    public void initViews() {
        infoView = findViewById(R.id.tv_info);
        b_database = findViewById(R.id.btn_database);
        b_database.setOnClickListener(this);
        btnClearPref =  findViewById(R.id.btn_clear_pref);
        btnClearPref.setOnClickListener(this);

        // Lets the info TextView scroll, since the preference dump can be longer than the view.
        infoView.setMovementMethod(new ScrollingMovementMethod());

        cbDeveloper = findViewById(R.id.cb_developer);
        cbDeveloper.setOnClickListener(this);

        btnLicense = findViewById(R.id.btn_app_lic);
        btnLicense.setOnClickListener(this);

        progressBar = findViewById(R.id.progressBar);
        // Hidden until startLicenseCheck shows it; handleTaskComplete hides it again when a result
        // arrives.
        progressBar.setVisibility(View.GONE);

        btnTimezone = findViewById(R.id.btn_check_timezone);
        btnTimezone.setOnClickListener(this);

        btn_fm = findViewById(R.id.btn_fm);
        btn_fm.setOnClickListener(this);
    }

    /**
     * Re-renders after clearing so the preference text no longer lists the cleared values.
     */
    public void clearPrefsAndRefresh() {
        RatePrefs.clearPrefs(context);
        updateInfo();
    }

    public void showNoAction() {
        Toast.makeText(context, "No action !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only updates the application object; updateInfo reads the flag back to set the checkbox.
     */
    public void saveDeveloperMode() {
        app.developerMode = cbDeveloper.isChecked();
    }

    public void startLicenseCheck() {
        int i = 0;
        progressBar.setVisibility(View.VISIBLE);

        String RSA_KEY = StringUtil.concat(stringFromJNI);
        // Base64 flag 0 is DEFAULT, which ends the encoded text with a newline, and that newline
        // is part of the appID passed to decode.
        String appID = new String(Base64.encode("ABCDEF123456".getBytes(), 0));

        int len = StringUtil.concat(sValueA).length();
        int len2 = StringUtil.concat(sValueB).length();
        // len2 becomes the shorter of the two lengths, so nn stays below the length of both
        // strings and substring(nn, nn+1) stays in range.
        if (len <= len2) len2 = len;

        String s = StringUtil.concat(sValueA);
        String s2 = StringUtil.concat(sValueB);
        String s3 = "";
        String s4 = "";
        // each part keeps the single character found at the last loop index
        for (i = 0; i < len; i++) {
            // With len 7 and len2 5, the last pass has i = 6 and nn = 1, so s4 and s3 end up as
            // the characters at index 1.
            int nn = i % len2;
            s4=s.substring(nn, nn+1);
            s3=s2.substring(nn, nn+1);
        }
        String a = LicenseKeyUtil.decode(RSA_KEY, appID, s3, s4);

        verifyLicense(a);
    }

    public void showErrorMessage(ErrorInfo info) {
        if (info == null) return;
        String s = "Error code : " + info.errorCode + "\r\n";
        FileUtils.sendEmail(context, new String[] {""}, FileUtils.getAppInfoString(context),  "" + s);
    }

    /**
     * Reads ANDROID_ID to tie the checker's stored data to this device; checkAccess returns at
     * once and reports later through LicenseResultHandler.
     */
    public void verifyLicense(String apkKey) {
        String str = Settings.Secure.getString(getContentResolver(), "android_id");
        mLicenseCheckerCallback = new LicenseResultHandler();
        mChecker = new LicenseChecker(this, new l(this,
                new AESObfuscator(SALT, getPackageName(), str)), apkKey);
        mChecker.checkAccess(mLicenseCheckerCallback);
        return;
    }

    public void checkAppLicense() {
        startLicenseCheck();
    }

    /**
     * Ordering ascending by STARTTIME_MS with limit 1 returns the earliest record, or an empty
     * list when the table has no rows.
     */
    public void showTimezoneInfo() {
        // fetch 1 record of smallest timestamp in db
        ArrayList<SummaryData> array = SummaryDao.getSummaries(context, "", "order by STARTTIME_MS ASC",
                "limit 1", "");
        if (array.size() == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), "No data records in DB");
        } else {
            String s = "";
            s += String.format("datetime (long) = %s", array.get(0).startMillis) + "\r\n";
            s += String.format("datetime (str)= %s", array.get(0).getStartTimestamp()) + "\r\n";

            // The offset in seconds is the parsed local timestamp string minus the stored
            // milliseconds; a difference of 7,200,000 ms gives 7200 s, so h = 2 and m = 0.
            long offset = (DateUtil.parseCompactTimestamp(array.get(0).getStartTimestamp())
                    - array.get(0).startMillis) / 1000;
            int h = (int) (offset / 3600);
            // Integer division truncates toward zero, so -19800 s gives h = -5 and m = (-19800 +
            // 18000) / 60 = -30, with both parts keeping the sign.
            int m = (int) ((offset - (h * 3600)) / 60);
            s += String.format("Timezone in record = %s", String.format("", h, m)) + "\r\n";
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), "DateTime\r\n" + s);
        }
    }

    /**
     * The bundle keys are read by fileManager_activity; app must already be set because
     * getDefaultPath is called on it.
     */
    public void openFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 0);
        bundle.putString("FILTER", "*.*");
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", context.getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        bundle.putString("DEF_FILE_OR_PATH", app.getDefaultPath());
        bundle.putInt("FLAG", 1);
        bundle.putBoolean("show_hidden_up_folder", true); /* Show .. and hidden file and folder */
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void updateInfo() {
        StringBuilder sb = new StringBuilder();
        String str = "";

        // Checked in order, so a later true flag overrides an earlier one: FREE wins over PRO, PRO
        // over Ultra, and the name stays empty if none is true.
        str = VersionFlags.isUltra() ? "My Archery Ultra" : str;
        str = VersionFlags.isPro() ? "My Archery PRO" : str;
        str = VersionFlags.isFree() ? "My Archery FREE" : str;

        sb.append("Version : " + str + "\r\n");
        // These limits are fixed text and are not read from any setting.
        sb.append("Max users support : 2\r\n");
        sb.append("Max history support : 10\r\n");

        sb.append("\r\nPreference\r\n");
        sb.append("");
        sb.append(PrefHelper.toText(context));
        sb.append("");
        infoView.setText(sb.toString());
        // Keeps the checkbox in step with the application flag each time the info is refreshed.
        cbDeveloper.setChecked(app.developerMode);

    }

    /**
     * Runs on the thread that created mHandler; every message sent by LicenseResultHandler carries
     * an ErrorInfo in obj, which this cast relies on.
     */
    public void handleTaskComplete(Message msg) {
        progressBar.setVisibility(View.GONE);
        if (msg != null) {
            if (msg.obj != null) {
                String s;
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                if (errorInfo.hasError()) {
                    s = getString(R.string.Error_code) + " : " + errorInfo.errorCode;
                    IconMessageDialog dialog = new IconMessageDialog();
                    dialog.init(context, this, getString(R.string.MESSAGE), s, getString(R.string.OK),
                            getString(R.string.Email), R.drawable.ic_launcher);
                    dialog.show();
                    dialog.setListener(new DialogResultListener() {
                        @Override
                        public void onResult(String text, int n) {
                            // Either button closes the activity; the negative (Email) choice first
                            // sends the error code by email through showErrorMessage.
                            if (n == IconMessageDialog.RESULT_POSITIVE) {
                                finish();
                            } else if (n == IconMessageDialog.RESULT_NEGATIVE) {
                                showErrorMessage(errorInfo);
                                finish();
                            }
                        }
                    });
                } else {
                    Log.d("archeryapp", "task_complete_handler: ");
                }
            }
        }

    }

    /**
     * Views are matched by reference, and each registered view equals exactly one field, so one
     * action runs per tap.
     */
    @Override
    public void onClick(View v) {
        if (v == b_database) showNoAction();
        if (v == btnClearPref) clearPrefsAndRefresh();
        if (v == cbDeveloper) saveDeveloperMode();
        if (v == btnLicense) checkAppLicense();
        if (v == btnTimezone) showTimezoneInfo();
        if (v == btn_fm) openFileManager();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_developer);
        // Screens smaller than 7 inches are locked to orientation 1, the portrait constant; larger
        // screens keep the default.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0d)) {
            setRequestedOrientation(1);
        }
        setTitle("Developer");

        initViews();

        // Assigned after initViews but before updateInfo, which reads app.developerMode.
        app = (Myapp) context.getApplicationContext();

        updateInfo();

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtil.showMessageDialog(context, "Message", "Done");
            }
        };

        // Created on the main thread during onCreate, so messages sent from the checker's callback
        // are handled on that thread, where views can be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    handleTaskComplete(msg);
                }
            }
        };
    }

    /**
     * Each of its three methods builds a Message with arg1 1000 and a new ErrorInfo. It skips
     * sending when the activity is finishing, and otherwise sets code 401 (a), 0 (b) or 263 (c)
     * before posting to mHandler.
     */
    private class LicenseResultHandler implements LicenseCheckerCallback {

        @Override
        public void a(int reason) {
            ErrorInfo errorInfo = new ErrorInfo();
            Message msg = new Message();
            msg.arg1 = 1000;
            msg.obj = errorInfo;

            // Returning here stops a result from reaching the handler and opening a dialog on an
            // activity that is closing.
            if (isFinishing()) {
                return;
            }
            errorInfo.setErrorCode(401);

            mHandler.sendMessage(msg);
        }

        @Override
        public void b(int reason) {
            ErrorInfo errorInfo = new ErrorInfo();
            Message msg = new Message();
            msg.arg1 = 1000;
            msg.obj = errorInfo;

            if (isFinishing()) {
                return;
            }
            errorInfo.setErrorCode(0);

            mHandler.sendMessage(msg);
        }

        @Override
        public void c(int n) {
            ErrorInfo errorInfory = new ErrorInfo();
            Message msg = new Message();
            msg.arg1 = 1000;
            msg.obj = errorInfory;

            if (isFinishing()) {
                return;
            }
            // Only this path logs the number it receives; the other two discard their reason.
            Log.d("archeryapp", "applicationError: " + n);
            errorInfory.setErrorCode(263);

            mHandler.sendMessage(msg);
        }
    }
}
