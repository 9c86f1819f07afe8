package app.filebrowser;

import com.norritec.archery.R;

/**
 * Strings of the file browser.
 */
public final class StringResourceIds {
    public static final int ok = R.string.OK;
    public static final int items = R.string.items;
}
