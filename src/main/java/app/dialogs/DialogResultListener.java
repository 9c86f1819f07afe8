package app.dialogs;

import app.filebrowser.OnDialogResultListener;

/**
 * Callback sent when an IconMessageDialog button closes it.
 */
public interface DialogResultListener extends OnDialogResultListener {
}
