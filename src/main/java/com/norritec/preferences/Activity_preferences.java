/*
 * Shows the app's preference list and applies what the user picks. A ListView uses a
 * PreferenceAdapter that reads one shared PreferenceData. Row taps go to onPreferenceClicked,
 * which opens the language, theme, keypad or date-format dialog. Checkbox clicks go to
 * OnCheckBox_Click, which flips a flag. Each change updates the PreferenceData in memory and then
 * calls notifyDataSetChanged so the rows redraw. Most changes are written to storage only by
 * saveAndExit from the done menu item, but changeLanguage and changeTheme save at once.
 */
package com.norritec.preferences;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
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

import app.archery.adapter.KeypadDialog;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs.DateFormatDialog;
import app.dialogs2.ResultCallback;
import app.filebrowser.PathUtils;
import app.settings.PreferenceAdapter;
import app.settings.ThemeDialog;
import app.settings.ThemeUtils;

/**
 * The activity owns the PreferenceData instance, so every dialog callback and toggle here edits
 * the same object that the adapter displays.
 */
public class Activity_preferences extends AppCompatActivity {
    ListView listView;
    PreferenceData preferences;
    PreferenceAdapter adapter;
    final String logTag = "archeryapp";
    Context context = this;
    Myapp app;

    /**
     * The clicked view's tag holds the row position as a string, and it is converted with 0 as the
     * fallback. A missing or non-numeric tag therefore toggles vibrate. Positions 4 to 7 are not
     * handled here because those rows open dialogs instead.
     */
    public void OnCheckBox_Click(View v) {
        String strTag = (String) v.getTag();
        int iPos = PathUtils.parseIntOrDefault(strTag, 0);
        // The case numbers match the flag indices in PreferenceData. For example, tag "8" toggles
        // flags[8], the session-history flag.
        switch(iPos) {
            case 0: //vibrate on/off
                toggleVibrate();
                break;
            case 1: //sound on/off
                toggleSound();
                break;
            case 2: //toggle color mode
                toggleFitaColor();
                break;
            case 3:
                togglePopupScore();
                break;
            case 8:
                toggleSessionHistory();
                break;
            case 9:
                toggleSoundEffect();
                break;
        }
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Opens the keypad picker with the current app.fitaKeypad preselected. The listener is
     * attached after show(), which works because it is only called later, when the user clicks.
     */
    public void showKeypadDialog() {
        KeypadDialog keypadDialog = new KeypadDialog();
        keypadDialog.init(context, this, getString(R.string.KEYPAD), app.fitaKeypad);
        keypadDialog.show();
        keypadDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String result, int id) {
                int iReturnVal = keypadDialog.selectedKeypad;
                // The keypad is applied only when the id passed back equals
                // KeypadDialog.instanceCount. Any other id leaves the keypad unchanged.
                if (id == KeypadDialog.instanceCount) {
                    setKeypad(iReturnVal);
                }
            }
        });
    }

    /**
     * Persists every change made in memory, including toggles, keypad and date format, and reports
     * RESULT_OK to the caller. Leaving any other way keeps the RESULT_CANCELED set in onCreate.
     */
    public void saveAndExit() {
        preferences.save(context);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Saves the new locale index and all other pending changes. This matters because the restarted
     * activity builds a fresh PreferenceData from storage.
     */
    public void changeLanguage(int iNewVal) {
        preferences.localeIndex = iNewVal;
        preferences.applyLocale(context);
        preferences.save(context);
        // The activity finishes and then relaunches with its own intent, so the new instance
        // inflates its views under the locale that applyLocale just set.
        finish();
        startActivity(getIntent());
    }

    /**
     * The theme is saved immediately, before it is applied, so it stays chosen even if the user
     * leaves without pressing done.
     */
    public void changeTheme(int iNewVal) {
        Log.d(logTag, "change_theme: idx=" + iNewVal);
        preferences.themeIndex = iNewVal;
        preferences.save(context);
        ThemeUtils.applyTheme(iNewVal);
        adapter.notifyDataSetChanged();
    }

    /**
     * The positions are ListView rows, and they follow the same numbering that
     * PreferenceData.getSettingTitle uses.
     */
    public void onPreferenceClicked(int pos) {
        switch (pos) {
            case 4: //language
                showLanguageDialog();
                break;
            case 5:
                showThemeDialog();
                break;
            case 6: //keypad layout
                showKeypadDialog();
                break;
            case 7: //date_format
                showDateFormatDialog();
                break;
        }
    }

    /**
     * The chosen format goes only into memory. It is written to storage when saveAndExit runs.
     */
    public void showDateFormatDialog() {
        DateFormatDialog dateFormatDialog = new DateFormatDialog();
        dateFormatDialog.setup(context, this, getString(R.string.DATE_FORMAT), preferences.dateFormat);
        dateFormatDialog.show();
        dateFormatDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(String strPassedBack, int iRequestCode) {
                if (iRequestCode == DateFormatDialog.defaultSelection) {
                    preferences.dateFormat = dateFormatDialog.getSelectedIndex();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void toggleFitaColor() {
        preferences.toggleFitaColor(context);
        adapter.notifyDataSetChanged();
    }

    public void showLanguageDialog() {
        LanguageDialog languageDialog = new LanguageDialog();
        languageDialog.init(context, this, getString(R.string.LANGUAGE), preferences.localeIndex);
        languageDialog.show();
        languageDialog.setOnResultListener(new ResultCallback() {
            @Override
            public void onResult(String result, int iResultCode) {
                if (iResultCode == LanguageDialog.POSITIVE_RESULT) {
                    changeLanguage(languageDialog.selectedIndex);
                }
            }
        });
    }

    public void togglePopupScore() {
        preferences.togglePopupScore(context);
        adapter.notifyDataSetChanged();
    }

    public void toggleSound() {
        preferences.toggleSound(context);
        adapter.notifyDataSetChanged();
    }

    public void toggleVibrate() {
        preferences.toggleVibrate(context);
        adapter.notifyDataSetChanged();
    }

    public void toggleSessionHistory() {
        preferences.toggleSessionHistory(context);
        adapter.notifyDataSetChanged();
    }

    public void toggleSoundEffect() {
        preferences.toggleSoundEffect(context);
        adapter.notifyDataSetChanged();
    }

    public void showThemeDialog() {
        // The theme picker opens only on API level 29 or later. Older devices get a message dialog
        // instead.
        if (Build.VERSION.SDK_INT >= 29) {
            ThemeDialog themeDialog = new ThemeDialog();
            themeDialog.init(context, this, getString(R.string.theme), preferences.themeIndex);
            themeDialog.show();
            themeDialog.setListener(new ResultCallback() {
                @Override
                public void onResult(String s, int iResultCode) {
                    if (iResultCode == ThemeDialog.POSITIVE_RESULT) {
                        changeTheme(themeDialog.getSelectedIndex());
                    }
                }
            });
        } else {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.THEME_REQUIREMENT));
        }

    }

    /**
     * The keypad is copied into the application object right away, but preferences.keypadIndex is
     * saved only by saveAndExit.
     */
    public void setKeypad(int iNewVal) {
        Log.d(logTag, "set_keypad: " + iNewVal);
        app.fitaKeypad = iNewVal;
        preferences.keypadIndex = iNewVal;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        double dsize = ScreenUtil.getScreenInches(this);
        // Screens under 7 inches are locked to portrait. The check is written as !(dsize >= 7.0)
        // so that a NaN size also locks the screen.
        if (!(dsize >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.PREFERENCE));
        // Cancelled is the default result. Only saveAndExit replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        app = (Myapp) context.getApplicationContext();
        initViews();
        // The constructor loads the stored values, so it must run before the adapter, which reads
        // them.
        preferences = new PreferenceData(context);
        adapter = new PreferenceAdapter(context, preferences);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                onPreferenceClicked(pos);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_setting2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_done) {
            // The done item is the only path that saves the pending toggles and returns RESULT_OK.
            saveAndExit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
