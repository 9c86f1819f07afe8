package app.filebrowser;

/**
 * Callback sent when a MessageDialog button closes it.
 */
public interface OnDialogResultListener {
    /**
     * @param result result text
     * @param code MessageDialog.RESULT_POSITIVE, RESULT_NEGATIVE or RESULT_NEUTRAL
     */
    void onResult(String result, int code);
}
