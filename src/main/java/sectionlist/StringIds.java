/*
 * String resource identifiers kept as constants: two given as integer literals and two read from
 * the R class.
 */
package sectionlist;

import com.norritec.archery.R;

public final class StringIds {
    public static final int stringIdOne = 2131689637;
    public static final int stringIdTwo = 2131689639;
    public static final int DEFAULT_TITLE = R.string.MOREAPP_DEVELOPER;
    public static final int ACTIVITY_NOT_FOUND = R.string.CANNOT_LAUNCH_GOOGLE_PLAY;
}
