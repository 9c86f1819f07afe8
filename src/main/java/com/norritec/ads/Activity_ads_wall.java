/*
 * Fills the screen with as many ad rows as fit the display height and reshuffles them on a timer,
 * opening the tapped ad through AppLauncher. onCreate reads intent extras, builds the ad list and
 * theme, and sizes every per-row array to rowCount. It then calls addRow for each row before the
 * first refreshAds, because refreshAds writes into those views. shownIndexes and preferredIndexes
 * carry state between refreshes, so a row can avoid repeating the ad it just showed. Two Timers
 * post work back to the UI thread: one keeps refreshing the ads, the other reveals the close
 * button and is then cancelled.
 */
package com.norritec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import adsdata.AdPackageList;
import adsdata.ThemeColors;

import applink.AppLauncher;

import sectionlist.AttrIds;
import sectionlist.LayoutIds;
import sectionlist.RowItem;
import sectionlist.ViewIds;

public class Activity_ads_wall extends Activity {

    Context context = this;
    LinearLayout container;
    /**
     * Parallel arrays, each of length rowCount; slot i in every array belongs to the row that
     * addRow(i) built.
     */
    LinearLayout[] rows;
    ImageView[] adIcons;
    TextView[] titles;
    TextView[] subtitles;
    LinearLayout[] textColumns;

    ThemeColors theme;
    AdPackageList adList;
    /**
     * shownIndexes holds the ad list index each row shows now. preferredIndexes starts as the
     * requested package indexes (or -1), and after each refresh it holds what each row last
     * showed.
     */
    int[] shownIndexes;
    int[] preferredIndexes;

    Animation fadeAnimation; // animation played when the rows change

    RefreshTask refreshTask;
    Timer refreshTimer;

    LinearLayout closeLayout;
    HideTask hideTask;
    Timer hideTimer;

    /**
     * Each row takes a 15 dp gap plus 50 dp of row, so onCreate uses (dpHeight - 32) / 65; for
     * example, 640 dp tall gives 608 / 65 = 9 rows after truncation.
     */
    int rowCount; // calculated based on screen height
    /**
     * Stays null when the intent lacks this extra; onCreate then sets usePreferred to false, so
     * refreshAds never reads the array.
     */
    String[] preferPackages; // requested by intent arguments

    final String logTag = "ads";
    boolean timerStarted = false;
    /**
     * True only until the first refreshAds call completes, so requested packages appear on the
     * first screen alone.
     */
    boolean usePreferred;
    boolean englishOnly = true;

    /**
     * Both defaults can be overridden by the intent extras TimerIntervalChange and
     * DelayCloseButton, and each is multiplied by 1000 to get timer milliseconds.
     */
    int refreshIntervalSec = 8;
    int closeDelaySec = 4;

    /**
     * Reports RESULT_OK, replacing the RESULT_CANCELED set in onCreate, then closes the screen.
     */
    public void OnImageClose_Click(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Appends a 15 dp spacer and then a 50 dp row to container. The row holds a 44 dp icon
     * followed by a vertical column with a bold 18 sp title over a 14 sp subtitle. The texts start
     * empty and are filled by refreshAds. The children are made unfocusable so the row itself
     * takes focus and clicks, and its listener reads the row's tag.
     */
    public void addRow(int rowIndex) {
        LinearLayout gap_layout = new LinearLayout(this);
        gap_layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(15));
        gap_layout.setLayoutParams(layout_params);
        container.addView(gap_layout);

        // main row
        rows[rowIndex] = new LinearLayout(this);
        rows[rowIndex].setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
        rows[rowIndex].setLayoutParams(rowLayoutParams);
        rows[rowIndex].setPadding(dpToPx(8), 0, dpToPx(8), 0);
        // The row stays transparent until refreshAds paints the theme background.
        rows[rowIndex].setBackgroundColor(Color.TRANSPARENT);
        rows[rowIndex].setOnClickListener(itemClickListener);

        // icon
        adIcons[rowIndex] = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(44), dpToPx(44));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        adIcons[rowIndex].setLayoutParams(iconParams);
        rows[rowIndex].addView(adIcons[rowIndex]);
        adIcons[rowIndex].setFocusable(false);

        // text column
        textColumns[rowIndex] = new LinearLayout(context);
        textColumns[rowIndex].setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.gravity = Gravity.CENTER_VERTICAL;
        textColumns[rowIndex].setLayoutParams(columnParams);
        textColumns[rowIndex].setPadding(dpToPx(8), 0, 0, 0);
        rows[rowIndex].addView(textColumns[rowIndex]);
        textColumns[rowIndex].setFocusable(false);

        // title
        titles[rowIndex] = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titles[rowIndex].setLayoutParams(titleParams);
        titles[rowIndex].setText("");
        titles[rowIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titles[rowIndex].setTypeface(null, Typeface.BOLD);
        textColumns[rowIndex].addView(titles[rowIndex]);
        titles[rowIndex].setTextColor(theme.getTextColor());
        titles[rowIndex].setFocusable(false);

        // subtitle
        subtitles[rowIndex] = new TextView(context);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitles[rowIndex].setLayoutParams(subtitleParams);
        subtitles[rowIndex].setText("");
        subtitles[rowIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textColumns[rowIndex].addView(subtitles[rowIndex]);
        subtitles[rowIndex].setTextColor(theme.getTextColor());
        subtitles[rowIndex].setFocusable(false);

        // add main row
        container.addView(rows[rowIndex]);
    }

    /**
     * Cancelling here makes the fixed-rate hide schedule fire only once. Nulling hideTimer also
     * makes onDestroy skip cancelling it again.
     */
    public void showCloseButton() {
        closeLayout.setVisibility(View.VISIBLE);
        if (hideTask != null) hideTask.cancel();
        if (hideTimer != null) hideTimer.cancel();
        hideTask = null;
        hideTimer = null;
    }

    /**
     * For example, at a density of 2.0, dpToPx(15) gives 30 px; the cast drops any fraction.
     */
    public int dpToPx(int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Must run after setContentView, because both lookups use ids from the layout set there.
     */
    public void bindViews() {
        container = (LinearLayout) findViewById(ViewIds.adsContainer);
        closeLayout = (LinearLayout) findViewById(ViewIds.closeLayout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consume back key to prevent exit without buttons
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Do nothing, consume event
            return true;
        }
        // Every other key, and the back key's up event, goes to the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Picks an ad list index for each row and tags the row with it, then fills the icon and texts
     * and starts fadeAnimation on them. On the first call with requested packages, the first
     * min(rowCount, preferPackages.length) rows take preferredIndexes directly. All other rows
     * draw random indexes. A new Random seeded from the clock is made on each call.
     */
    public void refreshAds() {
        boolean bBadIndex;
        int i, j;
        int listsize = adList.items.size();
        long t = System.currentTimeMillis();
        Random r = new Random(t);

        // pick random ad for each of the rows
        for (i = 0; i < rowCount; i++) {
            if (usePreferred) {
                // With 9 rows and 3 requested packages, rows 0 to 2 show the requested indexes and
                // rows 3 to 8 are drawn at random.
                int group_size = Math.min(rowCount, preferPackages.length);
                if (i < group_size) {
                    // When indexOfPackage found no match, onCreate left this slot at the int array
                    // default of 0, so this row shows the ad at index 0.
                    shownIndexes[i] = preferredIndexes[i];
                } else {
                    // Keeps drawing until the index is not used by an earlier row and differs from
                    // what this row showed last time. Each check is skipped when the list has too
                    // few entries left to satisfy it.
                    do {
                        // Random.nextInt needs a positive bound, so adList must hold at least one
                        // item.
                        shownIndexes[i] = r.nextInt(listsize);
                        bBadIndex = false;

                        // bad index1: same as other rows
                        for (j = 0; j < i && i < listsize; j++) {
                            if (shownIndexes[i] == shownIndexes[j]) bBadIndex = true;
                        }
                        // bad index2: same as the last item of this row
                        if (i + 1 < listsize && preferredIndexes[i] == shownIndexes[i]) bBadIndex = true;
                    } while (bBadIndex == true);
                }
            } else {
                // This is the same rejection loop as the preferred branch. Here
                // preferredIndexes[i] is -1 on the first call, so only the uniqueness check
                // applies then. With 5 ads, rows 5 and beyond skip the uniqueness check because i
                // < listsize fails.
                do {
                    shownIndexes[i] = r.nextInt(listsize);
                    bBadIndex = false;

                    // bad index1: same as other rows
                    for (j = 0; j < i && i < listsize; j++) {
                        if (shownIndexes[i] == shownIndexes[j]) bBadIndex = true;
                    }
                    // bad index2: same as the last item of this row
                    if (i + 1 < listsize && preferredIndexes[i] == shownIndexes[i]) bBadIndex = true;
                } while (bBadIndex == true);
            }

            // Stored after the draw, so the next refresh treats this row's current index as the
            // one to avoid.
            preferredIndexes[i] = shownIndexes[i];

            // assign tag to row for click event, it is the index in the ad list
            rows[i].setTag(shownIndexes[i]);
        }

        // This second pass runs only after all indexes are fixed. The theme background replaces
        // the transparent color set in addRow.
        for (i = 0; i < rowCount; i++) {
            RowItem item = adList.items.get(shownIndexes[i]);
            rows[i].setBackgroundColor(theme.getBackgroundColor());
            adIcons[i].setImageResource(item.imageRes);
            titles[i].setText(item.title);
            subtitles[i].setText(item.subtitle);

            // The same Animation object is started on every view, so all rows fade together.
            adIcons[i].startAnimation(fadeAnimation);
            titles[i].startAnimation(fadeAnimation);
            subtitles[i].startAnimation(fadeAnimation);
        }
        // Cleared so that timer-driven refreshes draw every row at random.
        usePreferred = false;
    }

    public void onRefreshTick() {
        refreshAds();
    }

    /**
     * Compares s, case-insensitively, with each item's note and keeps the last match, or -1 if
     * none match. s must be non-null, because equalsIgnoreCase is called on it.
     */
    public int indexOfPackage(String s) {
        int i;
        int ret = -1;

        for (i = 0; i < adList.items.size(); i++) {
            if (s.equalsIgnoreCase(adList.items.get(i).note) == true) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Reads the ad index that refreshAds stored as the row's tag. onCreate runs refreshAds before
     * the rows can be clicked, so every row has a tag by then.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout row = (LinearLayout) v;
            int index = (int) row.getTag();

            // Indexes outside the list are ignored; otherwise the item's detail is handed to
            // AppLauncher.
            if (index >= 0 && index < adList.items.size()) {
                RowItem item = adList.items.get(index);
                AppLauncher.open(context, item.detail);
            }
        }
    };

    /**
     * Timer threads must not touch views, so both tasks post their work through runOnUiThread.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            Activity_ads_wall.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRefreshTick();    // Timer do all the work here
                }
            });
        }
    }

    class HideTask extends TimerTask {
        @Override
        public void run() {
            Activity_ads_wall.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCloseButton();
                }
            });
        }
    }

    /**
     * Order matters here: views are bound before anything uses container or closeLayout, the
     * arrays exist before addRow fills them, and the animation is loaded before refreshAds starts
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rowLayoutId);

        bindViews();
        // Any exit other than the close image leaves this cancelled result in place.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each extra falls back to the same value as the field default when its key is absent.
            closeDelaySec = bundle.getInt("DelayCloseButton", 4);
            refreshIntervalSec = bundle.getInt("TimerIntervalChange", 8);
            preferPackages = bundle.getStringArray("PreferPackageArray");
            englishOnly = bundle.getBoolean("PackageEnglishOnly", true);
        }

        adList = new AdPackageList(englishOnly);
        theme = new ThemeColors(ThemeColors.ColorShade.LIGHT_GRAY);

        // get screen size
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives dp; for example, 1920 px at density 3.0 is 640 dp.
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;
        Log.v(logTag, "screen size=" + outMetrics.widthPixels + " x  " + outMetrics.heightPixels + "DP " + dpWidth + " x " + dpHeight);

        // row count calculation
        rowCount = (int) ((dpHeight - 32) / 65.0);

        // memory allocation
        adIcons = new ImageView[rowCount];
        titles = new TextView[rowCount];
        subtitles = new TextView[rowCount];
        textColumns = new LinearLayout[rowCount];
        rows = new LinearLayout[rowCount];
        preferredIndexes = new int[rowCount];
        shownIndexes = new int[rowCount];
        // special tasks for preferPackages
        if (preferPackages == null) {
            // Every slot becomes -1, which no drawn index can equal, so the first random draw only
            // has to avoid other rows.
            for (int i = 0; i < rowCount; i++) {
                preferredIndexes[i] = -1;
            }
            usePreferred = false;
        } else {
            // Only the first groupsize rows get a requested package; for example, 9 rows and 12
            // packages use only the first 9 packages.
            int groupsize = Math.min(rowCount, preferPackages.length);
            for (int i = 0; i < rowCount; i++) {
                if (i < groupsize) {
                    int index = indexOfPackage(preferPackages[i]);
                    // A name with no match leaves the slot untouched.
                    if (index != -1) preferredIndexes[i] = index;
                } else {
                    preferredIndexes[i] = -1;
                }
            }
            usePreferred = true;
        }

        // ui part
        fadeAnimation = AnimationUtils.loadAnimation(this, AttrIds.attrId);
        for (int i = 0; i < rowCount; i++) addRow(i);
        refreshAds();

        // timer creation
        if (timerStarted == false) {
            // The flag stops a second refresh timer from being scheduled and tells onDestroy there
            // is one to cancel.
            timerStarted = true;
            refreshTimer = new Timer();
            refreshTask = new RefreshTask();
            // The first tick comes one interval after creation, since refreshAds already ran
            // above; with the default of 8 s, refreshes land at 8 s, 16 s and so on. Timer rejects
            // a period of 0 or less with IllegalArgumentException, so the interval must be
            // positive.
            refreshTimer.scheduleAtFixedRate(refreshTask, refreshIntervalSec * 1000, refreshIntervalSec * 1000);
        }

        // set close_layout visible
        if (closeDelaySec == 0) {
            // A delay of 0 shows the close button at once and creates no hide timer.
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
            hideTimer = new Timer();
            hideTask = new HideTask();
            // Although scheduled at a fixed rate, the first run calls showCloseButton, which
            // cancels this timer, so it fires once; the delay must be positive for Timer to accept
            // it.
            hideTimer.scheduleAtFixedRate(hideTask, closeDelaySec * 1000, closeDelaySec * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both timers so no task posts to the UI after the activity is gone. hideTimer is
        // already null here if the close button was shown.
        if (timerStarted == true) {
            refreshTimer.cancel();
            refreshTask.cancel();
            timerStarted = false;
        }
        if (hideTimer != null) {
            if (hideTimer != null) hideTimer.cancel();
            if (hideTask != null) hideTask.cancel();
        }
    }

}
