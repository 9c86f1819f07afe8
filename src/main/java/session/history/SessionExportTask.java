/*
 * Exports score summaries for the chosen sessions to a tab-separated UTF-16LE text file on a
 * background thread. onPreExecute shows a non-cancelable progress dialog, doInBackground runs
 * exportFile and keeps its code in result, and onPostExecute dismisses the dialog and sends the
 * code and file path to the handler. Each session start time is queried on its own, and an
 * optional block of filter settings can lead the file.
 */
package session.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.filter.FilterSetting;

import app.archery.data.SummaryDao;
import app.archery.tools.ScoreExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SessionExportTask extends AsyncTask<String, Integer, Void> {
    Context context;
    ProgressDialog progressDialog;
    Handler handler;
    Myapp app;

    /**
     * Session start-time strings; each one becomes a separate summary query in exportFile.
     */
    ArrayList<String> sessionStarts;
    String filePath;
    FilterSetting filter;
    // progress related
    long startTime = 0;
    /**
     * Divisor for the percentage shown in onProgressUpdate.
     */
    int total = 0;
    int progress = 0;
    boolean includeHeader = false;
    /**
     * Written in doInBackground and read in onPostExecute as the message's what value.
     */
    int result = 0;

    /**
     * Builds the progress dialog here but shows it only in onPreExecute.
     */
    public SessionExportTask(Context con, Handler h, ArrayList<String> list, String fn, FilterSetting s, boolean header) {
        context = con;
        progressDialog = new ProgressDialog(con);
        handler = h;
        app = ((Myapp) context.getApplicationContext());
        sessionStarts = list;
        filePath = fn;
        filter = s;
        includeHeader = header;
    }

    /**
     * Returns -2 when storage is not ready, -1 when writing fails, and 0 otherwise.
     */
    public int exportFile() {
        if (!ScoreExporter.isSdCardReady())
            return -2;
        // Creates the share folder and any missing parents; the export itself goes to filePath
        // exactly as given.
        File fp = new File(app.getShareFolder());
        fp.mkdirs();

        FileOutputStream fOut = null;
        try {
            //create file
            File tf;
            tf = new File(filePath);
            tf.createNewFile();

            // create outputstreamwriter
            fOut = new FileOutputStream(tf);
            // Writes the FF FE byte order mark as raw bytes first, because the UTF-16LE writer
            // wrapped around the stream adds none itself.
            fOut.write(new byte[]{(byte) 0xff, (byte) 0xfe});
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            String strHit = context.getString(R.string.HITS);
            String strArrow = context.getString(R.string.TOTAL_ARROW);
            String strAvg = context.getString(R.string.AVERAGE_SCORE);
            String strTotal = context.getString(R.string.TOTAL_SCORE);


            // export columns
            if (includeHeader) {
                // Writes one label-tab-value line for each filter index from 0 to 9 except 4, then
                // a blank line before the session data.
                for (int i = 0; i < 10; i++) {
                    if (i != 4)
                        myOutWriter.append(filter.getFilterLabel(context,i) + "\t" + filter.getFilterValueText(context,i) + "\r\n");
                }
                myOutWriter.append("\r\n");
            }
            // export column header and data
            for (int i = 0; i < sessionStarts.size(); i++) {
                // get summary data
                String sqlConds = String.format("where starttime='%s'", sessionStarts.get(i));
                ArrayList<SummaryData> datalist = SummaryDao.getSummaries(context, sqlConds, "","","");
                // A session with no summaries gets no header row but still gets the blank
                // separator line after the loop.
                if (datalist.size() != 0) {
                    // write session header data
                    SummaryData first = datalist.get(0);
                    // The header row and each data row hold nine tab-separated cells; the team
                    // name sits under the blank second header cell.
                    myOutWriter.append(first.getStartDateTimeText(context) + "\t\tXs\t10s\t9s\t" + strHit + "\t" + strArrow + "\t" + strAvg + "\t" + strTotal + "\r\n");
                }


                // write each summary data
                for (int k = 0; k < datalist.size(); k++) {
                    SummaryData sData = datalist.get(k);
                    myOutWriter.append(" \t" + sData.userTeam.name + "\t" + sData.getScoreRateText() + "\t" + sData.getHitRateText(context) + "\t" + sData.getTenRateText(context) + "\t" + sData.getInnerTenRateText() + "\t" + sData.getHitCountText() + "\t" + sData.getAverageText() + "\t" + sData.getHitTotalText() + "\r\n");
                }
                myOutWriter.append("\r\n");

            }
            //close file
            myOutWriter.close();
            // The writer close just above has flushed its buffered text through fOut and closed it
            // as well.
            fOut.close();
        } catch (Exception ex) {
            // getMessage() can be null, so it is turned into text before logging.
            Log.v("archeryapp", String.valueOf(ex.getMessage()));
            // Any failure, from creating the file to a query or a write, ends the export with -1;
            // the finally block still closes the stream.
            return -1;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
        }

        return 0;
    }


    @Override
    protected Void doInBackground(String... params) {
        // Runs off the UI thread; only the return code of exportFile is kept, for onPostExecute.
        startTime = System.currentTimeMillis();

        result = exportFile();


        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // close progress bar dialog
        if ((progressDialog != null) && progressDialog.isShowing()) {
            // Runs on the UI thread after the export, so the dialog is gone before the handler
            // sees the result.
            progressDialog.dismiss();
        }

        // send a message to UI handler indicating load complete
        if (handler != null) {
            // what is the export result (0 on success), with the file path in obj.
            Message msg = new Message();
            msg.what = result;
            msg.obj = filePath;
            handler.sendMessage(msg);
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // update progress bar message
        double pc = (double) values[0] * 100.0 / (double) total;
        progressDialog.setMessage(String.format("%.1f %%", pc));
    }

    @Override
    protected void onPreExecute() {
        // show progress bar dialog
        progressDialog.setTitle(context.getString(R.string.EXPORT));
        progressDialog.setMessage("");
        // Back presses cannot close the dialog, so it stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
