/*
 * Stand-in for Google Play Licensing (not served by any registry): only the members this app calls,
 * under the names it calls them. The licence server it stands for always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Checks the licence: the answer, always "not licensed", arrives on the main thread. */
public class LicenseChecker {
    /** Reason given with the refusal. */
    public static final int REFUSED = 1;

    public LicenseChecker(Context context, l policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(REFUSED));
    }
}
