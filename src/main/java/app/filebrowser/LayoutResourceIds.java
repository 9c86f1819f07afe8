/*
 * Copies two of the app's layout ids, the file row and the message dialog, into constants for the
 * file browser.
 */
package app.filebrowser;

import com.norritec.archery.R;

/**
 * Layouts of the file browser.
 */
public final class LayoutResourceIds {
    public static final int listadapter_file = R.layout.listadapter_file;
    public static final int dialog_message = R.layout.dialog_message;
}
