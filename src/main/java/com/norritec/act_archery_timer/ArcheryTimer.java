package com.norritec.act_archery_timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down whole seconds on the main thread: onTick gets every remaining second from
 * seconds-1 down to 1, one a second, then onFinish. cancel stops it without onFinish.
 */
public class ArcheryTimer {
    public interface TimerListener {
        void onTick(long remainingSec);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int seconds;
    private final TimerListener listener;
    private long startTime;
    private int elapsed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed++;
            long remaining = seconds - elapsed;
            if (remaining > 0) {
                listener.onTick(remaining);
                // scheduled from the start time, so the seconds do not drift
                handler.postAtTime(this, startTime + (elapsed + 1) * 1000L);
            } else {
                running = false;
                listener.onFinish();
            }
        }
    };

    public ArcheryTimer(int seconds, TimerListener listener) {
        this.seconds = seconds;
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        elapsed = 0;
        running = true;
        startTime = SystemClock.uptimeMillis();
        handler.postAtTime(tick, startTime + 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
