package app.filebrowser;

import com.norritec.archery.R;

/**
 * Views of the file browser's layouts.
 */
public final class ViewResourceIds {
    public static final int tv_message = R.id.tv_message;
}
