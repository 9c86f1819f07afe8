/*
 * Derives a feature tier (basic, plus or unlimited) from the application object and answers
 * capability questions from it. Every public check goes through currentMode, which casts the
 * activity's application to Myapp, so the activity must belong to that application class.
 * getLimitLabel turns the tier into a label: empty for unlimited, "LIMIT 4" for plus and "LIMIT 2"
 * for basic. The alias methods map archer-screen wording onto the same tiers.
 */
package archery.model;

import android.app.Activity;

import com.norritec.archery.Myapp;

public class SessionHelper {
    /**
     * The three mode values are distinct ints and are compared with == by the helpers below.
     */
    public static int modeBasic = 0;
    public static int modePlus = 1;
    public static int modeUnlimited = 2;


    public static String getLimitLabel(Activity act) {
        String label;

        if (isUnlimited(act)) {
            label = "";
        } else if (isPlus(act)) {
            label = "LIMIT 4";
        } else {
            label = "LIMIT 2";
        }
        return label;
    }


    /**
     * Checks run in order, so lite wins over pro and pro over ultra; an app reporting both lite
     * and ultra counts as basic, and one reporting none also falls back to basic.
     */
    private static int currentMode(Activity act) {
        Myapp app = (Myapp) act.getApplication();

        if (app.isLite()) return modeBasic;
        if (app.isPro()) return modePlus;
        if (app.isUltra()) return modeUnlimited;
        return modeBasic;
    }

    public static boolean isUnlimited(Activity act) {
        if (currentMode(act) == modeUnlimited) return true;
        return false;
    }

    public static boolean isBasic(Activity act) {
        if (currentMode(act) == modeBasic) return true;
        return false;
    }

    public static boolean isPlus(Activity act) {
        if (currentMode(act) == modePlus) return true;
        return false;
    }

    /**
     * The archer screen's names for the modes: Plus holds four archers, Basic two and no photos,
     * as getLimitLabel lists them.
     */
    public static boolean isLimitedToFourUsers(Activity act) {
        // The four-archer limit is exactly the plus tier; unlimited does not count as limited
        // here.
        return isPlus(act);
    }

    public static boolean isLite(Activity act) {
        return isBasic(act);
    }

    /**
     * Adding an image is allowed for plus and unlimited, that is whenever the tier is not basic.
     */
    public static boolean canAddUserImage(Activity act) {
        return !isBasic(act);
    }

    static final String keyTableA[] = {"HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDs5J2ZDFQEiBwduJB0u", "YRAzJB0SV2AkHgU4dSMAGiwLVSZzDQYgAjwlExBnbCkyP0ojEmdBMDMYfSd9OD9mJBMADwY+BQcR", "GTw+CSJzKTx/LywUGn0DEgNwI2oGFnRkJQgNEjBZIjE9Kgo9H3YAHDooDWsBRikXJSd5bjUAHSMx", "SRgAHUIZNA4ePhYjEiUcZjY+EDpkZT8bCTV2MhAAbQwQJgogZ3ptIhUYMmRxPRMTAgIvYx0gERMX", "PQceITcXehApIjJhE3phNnkvOA86YiYyOww4SzIwBzYmEmIyewcHEwh2BlNmIzwvPhJkMA8fJzYi", "Hhd0NjAsDmopAQB1NjsJPDRneQsjCTJnEx4PKDEMNR4+ImMYMBooMTAhMxQDI056Bj9+IDkHdmAV", "OQUGJwUgAiUzdmgHICMCISxsNC05Eg0DAkgyI3kLJ3FmFhskCz8mNzBFJyIDABMUFwU="};
    static final String keyTableB[] = {"HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDspEhIKHRt6c2RxHRAl",
            "BBsxfGsZUCQ9LggffTE2dRMYHBkqOmsnbH4gfXITFzpsLTYsHGVzaRAPDzQsMxEaGBMXCD5kA2h+",
            "CBNkNRsJCxc/Ei8XOncgNg1yaxIFMHwZPRYncjIdJjMrETwpAgYaMnAjfy0vdBwTfCYEJ2EPZmUb",
            "TQZ0J18bFC8qPxcSIhcnADR/dG1iKx4gPQckfSMjHi9IGzcQZR5gAw4xNyBzPwAuDil3LH45Y350",
            "aik4AwVicRcBCSFaPCcAKhAvYBUiJj0vfDZiUyEiCwUgcBsSLCAOOQsJLXVnOAsSIDYsKiAGMDco",
            "dSVgFT4jHWUdLwMdMAVKNhAtWz8fJyEFBAIpF3slOAQ1MHBnLwACN30aMQIwcRwYBRZQBDwwHWUL",
            "AXF6PAcqFwU9WCh+YRwqFz8gBzcuHx81LVdpbDIUAm4TKxo6AygBIDEKNSIDABMUFwU="};

    static final String emptyTable[] = {};
}
