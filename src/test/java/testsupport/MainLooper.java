package testsupport;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on a real background thread (an AsyncTask) that reports back to the main looper.
 */
public final class MainLooper {
    private MainLooper() {
    }

    /** Idles the main looper until done holds, failing with message after limitMillis. */
    public static void waitFor(String message, long limitMillis, BooleanSupplier done) {
        long until = System.currentTimeMillis() + limitMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(message, done.getAsBoolean());
        ShadowLooper.idleMainLooper();
    }
}
