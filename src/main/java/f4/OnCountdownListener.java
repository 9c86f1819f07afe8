package f4;

/**
 * Told which button closed the countdown dialog.
 */
public interface OnCountdownListener {
    void onResult(String msg, int code);
}
