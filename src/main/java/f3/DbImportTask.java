/*
 * Runs one copy off the main thread. onPreExecute shows the non-cancelable progress dialog, and
 * doInBackground hands the work to FileUtils.copyUriToFile. onPostExecute, back on the main
 * thread, has the activity dismiss the dialog and turns the copy's Message into the reply for
 * handler. The arguments passed to execute are not read.
 */
package f3;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.norritec.archery.R;
import com.norritec.database.Activity_database;

import app.device.FileUtils;

/**
 * Copies a picked file into the share folder with a progress dialog, then posts to the handler a
 * Message with arg2 = tag and arg1 = MSG_FILE_PATH (obj the copy's path) or MSG_SHOW_TEXT (obj
 * the error).
 */
public class DbImportTask extends AsyncTask<String, Void, Message> {
    Context context;
    Handler handler;
    Uri src;
    String dstPath;
    Activity_database activity;
    ProgressDialog progressDialog;
    int tag;

    public DbImportTask(Context context, Handler handler, Uri src, String dstPath, Activity_database activity, ProgressDialog progressDialog, int tag) {
        this.context = context;
        this.handler = handler;
        this.src = src;
        this.dstPath = dstPath;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Message doInBackground(String... strings) {
        return FileUtils.copyUriToFile(context, src, dstPath);
    }

    @Override
    protected void onPostExecute(Message result) {
        activity.dismissProgress();
        Message msg = handler.obtainMessage();
        // tag is echoed so the receiver can tell which import finished.
        msg.arg2 = tag;
        // arg1 1 from the copy counts as success; any other value reports the copy's obj as text,
        // or the generic error string when obj is null.
        if (result.arg1 == 1) {
            msg.arg1 = Activity_database.MSG_FILE_PATH;
            msg.obj = dstPath;
        } else {
            msg.arg1 = Activity_database.MSG_SHOW_TEXT;
            msg.obj = result.obj != null ? result.obj : context.getString(R.string.ERROR);
        }
        handler.sendMessage(msg);
    }
}
