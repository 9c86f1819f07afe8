/*
 * Writes per-archer session summaries to a tab-separated UTF-16 little-endian text file on a
 * background thread, with a progress bar shown meanwhile. onPreExecute shows the bar,
 * doInBackground calls exportFile, and onPostExecute hides the bar and posts the file path to the
 * handler. When includeScores is set, a block of filter settings comes before the title line and
 * the one-row-per-summary data.
 */
package app.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.archery.tools.ScoreExporter;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SessionSummaryData;
import com.norritec.filter.FilterSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * uses background task to export summary data to file
 */
public class ExportHistoryTask extends AsyncTask<String, Integer, Void> {
    ProgressBar progressBar;
    long startTime = 0;
    int maxcnt = 0;
    int ind = 0;
    String filePath;
    Handler handler;
    Myapp app;
    Context context;
    ArrayList<SessionSummaryData> summaries;
    boolean includeScores = false;
    int result = 0;

    FilterSetting filter;

    /**
     * The boolean is stored as includeScores, which only decides whether the filter block is
     * written; summaries is kept by reference and read later on the background thread.
     */
    public ExportHistoryTask(Context c, Handler h, String file,FilterSetting filter, boolean is, ArrayList<SessionSummaryData> summaries, ProgressBar pb) {
        this.app = (Myapp) c.getApplicationContext();
        this.context = c;
        this.handler = h;
        this.filePath = file;
        this.filter = filter;
        this.includeScores = is;
        this.summaries = summaries;
        this.progressBar = pb;
    }

    /**
     * Returns -2 without touching storage when ScoreExporter reports no SD card. Otherwise it
     * returns 0, or -1 when writing throws.
     */
    public int exportFile() {
        //check sd card
        if (ScoreExporter.isSdCardReady() == false) {
            //error no SD card ready
            return -2;
        }

        //create dir if necessary
        File sharefolder = new File(app.getShareFolder());
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        sharefolder.mkdirs();

        FileOutputStream ostream = null;
        try {
            //create file if necessary
            File f = new File(filePath);
            f.createNewFile();

            ostream = new FileOutputStream(f);
            // The two bytes go out raw before the writer is wrapped around the stream, because the
            // UTF-16LE charset writes no byte-order mark itself.
            ostream.write(new byte[]{(byte) 0xFF, (byte) 0xFE});    //UTF-16 unicode file leading bytes
            OutputStreamWriter out = new OutputStreamWriter(ostream, "UTF-16LE");   //UTF-16 little endian encoding

            String s_hit, s_tot, s_avg, s_score;
            s_hit = context.getString(R.string.HITS);
            s_tot = context.getString(R.string.TOTAL_ARROW);
            s_avg = context.getString(R.string.AVERAGE_SCORE);
            s_score = context.getString(R.string.TOTAL_SCORE);

            //filter line
            if (includeScores) {
                // Walks filter slots 0 to 9 and skips slot 4, so nine label and value pairs are
                // written, one per CRLF-ended line.
                for (int i = 0; i < 10; i++) {
                    if (i != 4) {
                        String s = filter.getFilterLabel(context, i);
                        String sv = filter.getFilterValueText(context, i);
                        out.append(s + "\t" + sv + "\r\n");
                    }
                }
                out.append("\r\n");
            }

            //append title line
            out.append(context.getString(R.string.ARCHER) + "\tXs\t10s\t9s\t" + s_hit + "\t" + s_tot + "\t" + s_avg + "\t" + s_score + "\r\n");

            //append data line
            for (int i = 0; i < summaries.size(); i++) {
                SessionSummaryData ss = summaries.get(i);
                // Each row holds the archer name and seven text values from the summary,
                // tab-separated and ended with CRLF to match the title line's layout.
                out.append(ss.userTeam.name + "\t" + ss.getXPercentText() + "\t" + ss.getGoldPercentText() + "\t" + ss.getNinePercentText() + "\t" + ss.getHitPercentText() + "\t" + ss.getArrowCountText() + "\t" + ss.getAverageText() + "\t" + ss.getScoreText() + "\r\n");
            }
            // Closing the writer flushes its buffered characters into ostream, so it must come
            // before ostream.close().
            out.close();
            ostream.close();
        } catch (Exception e) {
            Log.v("archeryapp", String.valueOf(e.getMessage()));
            return -1;
        } finally {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }

    @Override
    protected Void doInBackground(String... strings) {
        startTime = System.currentTimeMillis();
        result = exportFile();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressBar.setVisibility(View.GONE);
        // The handler is optional; the message carries the export result as what (0 on success)
        // and the export path as obj.
        if (handler != null) {
            Message msg = new Message();
            msg.what = result;
            msg.obj = filePath;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
