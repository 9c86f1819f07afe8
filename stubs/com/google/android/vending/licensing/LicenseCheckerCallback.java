/*
 * Stand-in for Google Play Licensing (not served by any registry): only the members this app calls,
 * under the names it calls them. The licence server it stands for always refuses.
 */
package com.google.android.vending.licensing;

/** Answer of a licence check: a = not licensed, b = licensed, c = application error. */
public interface LicenseCheckerCallback {
    void a(int reason);

    void b(int reason);

    void c(int errorCode);
}
