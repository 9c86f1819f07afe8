/*
 * Runs a countdown timer for archery ends, showing the remaining time as mm:ss and playing sounds
 * at start, at ten seconds left and at the end. Pressing start cancels any current timer, resets
 * the display and creates and starts a fresh ArcheryTimer, which reports back through onTick and
 * onFinish. The duration lives in TimerSettings: it is loaded in onCreate, can be changed from the
 * options menu while no timer is running, and is saved in onDestroy. Only one MediaPlayer is held
 * at a time.
 */
package com.norritec.act_archery_timer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import f4.CountdownDialog;
import f4.OnCountdownListener;

import app.device.ScreenUtil;
import p4.ThemeHelper;

public class Activity_archery_timer extends AppCompatActivity implements ArcheryTimer.TimerListener, View.OnClickListener {
    Context context = this;
    Myapp app;
    private ArcheryTimer timer;
    private TextView timerText;
    private Button startButton, endButton;
    /**
     * Current sound, or null once it has finished or been released.
     */
    private MediaPlayer player;
    TimerSettings settings;
    final String logTag = "archeryapp";

    private void bindViews() {
        timerText = findViewById(R.id.tv_timer);
        startButton = findViewById(R.id.btnStart);
        startButton.setOnClickListener(this);
        endButton = findViewById(R.id.btnEnd);
        endButton.setOnClickListener(this);
    }

    private void playSound(int resId) {
        // Releases the previous sound before starting a new one, so sounds cut each other off.
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, resId);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                player = null;
            }
        });
    }

    private void showTime(long sec) {
        // E.g. 125 seconds gives 02:05.
        int mm = (int) (sec / 60.0);
        int ss = (int) (sec % 60);
        String s = String.format("%02d:%02d", mm, ss);
        timerText.setText(s);
        // The warning fires only when a tick lands on exactly 10 seconds; the orange colour then
        // stays until resetDisplay.
        if (mm == 0 && ss == 10) {
            timerText.setTextColor(getResources().getColor(R.color.orange_lightDark));
            playSound(R.raw.snd_archery_last10s);
        }
    }

    @Override
    public void onTick(long remaining) {
        Log.d(logTag, "onTick: " + remaining);
        showTime(remaining);
    }

    @Override
    public void onFinish() {
        // Writes 00:00 directly, so the orange colour from the warning remains.
        timerText.setText("00:00");
        playSound(R.raw.snd_archery_end);
    }

    @Override
    public void onClick(View v) {
        // Routes by view identity, since both buttons share this listener.
        if (v == startButton) startTimer();
        if (v == endButton) stopTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archery_timer);

        if (ScreenUtil.getScreenInches(this) >= 7.0) {
            // do nothing
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        bindViews();

        setTitle(getString(R.string.timer));
        setResult(RESULT_CANCELED);

        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool_bar);
        tool_bar.setTitle(R.string.timer);
        ThemeHelper.apply(this);

        app = (Myapp) getApplication();
        settings = new TimerSettings();
        settings.load(context);
        resetDisplay();
        // Created but not started, so showCountdownDialog can ask isRunning before the first
        // start.
        timer = new ArcheryTimer(settings.countdownSec, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_archery_timer, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks and frees the player before the duration is saved.
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        settings.save(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_overall_setting) {
            showCountdownDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void resetDisplay() {
        // Restores the normal colour after the orange ten-second warning.
        timerText.setTextColor(getResources().getColor(R.color.blue_lightDark));
        showTime(settings.countdownSec);
    }

    public void startTimer() {
        // The old timer is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        resetDisplay();

        playSound(R.raw.snd_archery_start);
        timer = new ArcheryTimer(settings.countdownSec, this);
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void showCountdownDialog() {
        // The duration cannot be changed while a countdown is running.
        if (timer.isRunning()) return;
        final CountdownDialog dialog = new CountdownDialog();
        dialog.init(context, this, getString(R.string.countdown_in_sec), settings.countdownSec);
        dialog.show();
        dialog.setOnResultListener(new OnCountdownListener() {
            @Override
            public void onResult(String msg, int code) {
                // Only OK applies the new value; any other result leaves the duration unchanged.
                if (code == CountdownDialog.BUTTON_OK) {
                    applyDuration(dialog.getValue());
                }
            }
        });
    }

    public void applyDuration(int newDuration) {
        settings.countdownSec = newDuration;
        resetDisplay();
        // A new idle timer with the new duration replaces the old one; start creates another
        // anyway.
        timer = new ArcheryTimer(settings.countdownSec, this);
    }
}
