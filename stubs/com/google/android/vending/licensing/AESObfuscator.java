/*
 * Stand-in for Google Play Licensing (not served by any registry): only the members this app calls,
 * under the names it calls them. The licence server it stands for always refuses.
 */
package com.google.android.vending.licensing;

/** Obfuscates the cached licence response; this stand-in caches nothing, so it keeps nothing. */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
