package app.dialogs2;

import app.filebrowser.OnDialogResultListener;

/**
 * Callback sent when a dialog closes: the result text and the button or result code.
 */
public interface ResultCallback extends OnDialogResultListener {
}
