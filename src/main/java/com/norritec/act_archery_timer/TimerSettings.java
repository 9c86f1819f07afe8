/*
 * Keeps the countdown length in memory and mirrors it to the shared "pref" file: load replaces the
 * field with the stored value or 120, and save writes the field back.
 */
package com.norritec.act_archery_timer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The timer's countdown length in seconds, kept in the "pref" file.
 */
public class TimerSettings {
    static final String KEY_COUNTDOWN = "TIMER_COUNTDOWN_SEC";
    public int countdownSec = 120;

    public void load(Context context) {
        countdownSec = context.getSharedPreferences("pref", 0).getInt(KEY_COUNTDOWN, 120);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", 0).edit();
        editor.putInt(KEY_COUNTDOWN, countdownSec);
        // commit writes before returning, so a load right after save sees the new value.
        editor.commit();
    }
}
