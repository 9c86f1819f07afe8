package app.filebrowser;

import com.norritec.archery.R;

/**
 * View ids of the file browser layouts.
 */
public final class ViewResourceIds {
    public static final int tv_name = R.id.tv_name;
    public static final int tv_info = R.id.tv_info;
    public static final int iv_icon = R.id.iv_icon;
    public static final int tv_message = R.id.tv_message;
}
