package com.norritec.db;

/**
 * The purchased edition for callers without a context: Myapp.updateEdition keeps it in step
 * (0 free/Lite, 1 Pro, 2 Ultra).
 */
public class VersionFlags {
    public static int edition;

    public static boolean isFree() {
        return edition == 0;
    }

    public static boolean isPro() {
        return edition == 1;
    }

    public static boolean isUltra() {
        return edition == 2;
    }
}
