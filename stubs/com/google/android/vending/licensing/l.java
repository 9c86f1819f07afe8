/*
 * Stand-in for Google Play Licensing (not served by any registry): only the members this app calls,
 * under the names it calls them. The licence server it stands for always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/** The licence policy (obfuscated name): nothing to keep, since every check is refused. */
public class l {
    public l(Context context, AESObfuscator obfuscator) {
    }
}
