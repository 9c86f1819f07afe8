/*
 * Writes score data to tab-separated UTF-16 text files for use outside the app. exportScores lays
 * out a grid with one column per UserTeamData entry and one row per score-sheet row.
 * exportSummaries writes overall totals for a chosen set of sessions, followed by each session's
 * details, its target sheets and the arrow scores of each end, loaded from the database. Both
 * check external storage first and make sure the share folder exists. They return -1 for empty
 * input, -2 when storage is not mounted, and 0 otherwise.
 */
package app.archery.tools;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import app.archery.data.ArcheryDao2;
import app.stats.ScoreSheet;

public class ScoreExporter
{


    //convert scores to CSV file
    static public int exportScores(Context con, String fname, ArrayList<UserTeamData> mySummeryData, ArrayList<ScoreSheet> mySheetList)
    {
        Myapp myapp = (Myapp) con.getApplicationContext();
        // Returns -1 when there are no sheets and -2, after a toast, when external storage is not
        // mounted. Otherwise it returns 0 once the write was attempted, even if it failed, because
        // an error only shows a toast.
        if (mySheetList.size() == 0) return -1;
        if (isSdCardReady() == false)
        {
            Toast.makeText(con, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -2;
        }

        // Makes sure the share folder exists; the file itself is opened from fname as given,
        // separate from savepath.
        File savepath = new File(myapp.getShareFolder());
        //----- create folder
        if (!savepath.exists())
        {
            savepath.mkdirs();
        }
        FileOutputStream fOut = null;
        try
        {
            File f = new File(fname);   //create file
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // Writes the little-endian byte order mark ahead of the UTF-16LE text, so programs
            // opening the file can detect the encoding.
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter ow = new OutputStreamWriter(fOut, "UTF-16LE");

            {
                StringBuilder s_header = new StringBuilder();
                s_header.append("\t");
                for (int i = 0; i < mySummeryData.size(); i++)
                {
                    s_header.append(mySummeryData.get(i).name + "\t");
                }
                s_header.append("\r\n");
                ScoreSheet tmp_sheet = new ScoreSheet();
                // The row count and row labels come from an empty ScoreSheet, and each sheet's
                // text is read with the same row index. mySheetList needs at least as many entries
                // as mySummeryData, because sheet j is read for every name column.
                int cnt = tmp_sheet.getRowCount();
                for (int i = 0; i < cnt; i++)
                {
                    s_header.append(tmp_sheet.getRowLabel(con, i) + "\t");      //label
                    for (int j = 0; j < mySummeryData.size(); j++)
                    {
                        ScoreSheet sheet = mySheetList.get(j);
                        s_header.append(sheet.getRowText(i) + "\t");        //data
                    }
                    // end of line
                    s_header.append("\r\n");
                }
                // The whole table is built in memory and written with a single append.
                ow.append(s_header.toString());
                ow.append("\r\n");
            }
            ow.close();
            fOut.close();
        }
        catch (Exception e)
        {    //some troubles happen
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // Closes the stream again in case an exception skipped the normal close; closing a
            // FileOutputStream that is already closed has no effect.
            try { if (fOut != null) fOut.close(); } catch (IOException ignored) { }
        }
        return 0;
    }

    //convert summary to CSV file
    static public int exportSummaries(Context con, ArrayList<SummaryData> mySummeryData, int[] slot_ary, String fname)
    {
        Myapp myapp = (Myapp) con.getApplicationContext();
        // slot_ary holds indexes into mySummeryData that choose which sessions to export, so each
        // index must lie within that list.
        if (mySummeryData.size() == 0) return -1;
        if (isSdCardReady() == false)
        {
            Toast.makeText(con, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -2;
        }

        File savepath = new File(myapp.getShareFolder());
        //----- create folder
        if (!savepath.exists())
        {
            savepath.mkdirs();
        }

        int total_golds = 0;
        int total_hits = 0;
        int total_x = 0;
        int total_arrow = 0;
        int total_score = 0;
        FileOutputStream fOut = null;
        try
        {
            File f = new File(fname);   //create file
            f.createNewFile();
            fOut = new FileOutputStream(f);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter ow = new OutputStreamWriter(fOut, "UTF-16LE");

            //-------------------- summary of each day ------------------------------------------
            double avg_end = 0;
            for (int i = 0; i < slot_ary.length; i++)
            {
                SummaryData full = mySummeryData.get(slot_ary[i]);
                total_golds += full.goldTotal;
                total_hits += full.hitTotal;
                total_arrow += full.arrowTotal;
                total_score += full.totalScore;
                total_x += full.xTotal;
            }
            // Average score per arrow, left at 0 when no arrows were shot. For example, a total of
            // 540 over 60 arrows gives 9.0, written with one decimal.
            if (total_arrow != 0)
            {
                avg_end = total_score * 1.0 / total_arrow;
            }


            // Write the summary of all selected sessions:
            // golds, hits, x count, total arrows, average score, total score

            String s_summary = con.getString(R.string.SUMMARY);
            String s_hits = con.getString(R.string.HITS);
            String s_arrow = con.getString(R.string.TOTAL_ARROW);
            String s_avg_score = con.getString(R.string.AVERAGE_SCORE);
            String s_total = con.getString(R.string.TOTAL_SCORE);
            // Summary block: the gold and X counts are written as bare numbers, the other lines as
            // label, tab, value.
            ow.append("" + s_summary + "\r\n");
            ow.append("" + total_golds + "\r\n");
            ow.append(s_hits + "\t" + total_hits + "\r\n");
            ow.append("" + total_x + "\r\n");
            ow.append(s_arrow + "\t" + total_arrow + "\r\n");
            ow.append(s_avg_score + "\t" + String.format("%.1f", avg_end) + "\r\n");
            ow.append(s_total + "\t" + total_score + "\r\n");
            ow.append("");
            ow.append("\r\n");
            ow.append("\r\n");
            // ----------End of summary of all data ---------------------

            // ----------Target data------------------------------------
            // Write the information for each summary
            // Header:  Date \t Location\t Activity Type \t Bow Type\t Face Size


            String s_date = con.getString(R.string.DATE);
            String s_loc = con.getString(R.string.LOCATION);
            String s_end = con.getString(R.string.END);
            String s_type = con.getString(R.string.TYPE);
            String s_bow = con.getString(R.string.BOW);
            String s_facesize = con.getString(R.string.FACESIZE);
            String s_target = con.getString(R.string.TARGET);
            String s_distance = con.getString(R.string.DISTANCE);
            String s_score = con.getString(R.string.SCORE);

            for (int i = 0; i < slot_ary.length; i++)
            {
                SummaryData full = mySummeryData.get(slot_ary[i]);

                ow.append(s_date + "\t" + full.getStartDateText(con) + "\r\n");
                ow.append(s_loc + "\t" + full.locationName + "\r\n");  //location
                ow.append(s_type + "\t" + full.getActivityLabel(con) + "\r\n");    //type
                ow.append(s_bow + "\t" + full.getBowLabel(con) + "\r\n");    //Bow
                ow.append(s_facesize + "\t" + full.getTargetName(con) + "\r\n");    //face size
                ow.append("\r\n");


                //----------- target sheet -------------------------------------
                //Header for each target sheet, then one line per end
                ArrayList<TargetData> target_arr = ArcheryDao2.loadTargetsWithEnds(con, full.summaryId);
                // Targets and their ends are loaded from the database for each session, so the
                // sheets show the stored rows and not anything held in mySummeryData.
                for (int j = 0; j < target_arr.size(); j++)
                {
                    TargetData tData = target_arr.get(j);   //individual target

                    // header
                    String sBuf = s_target + "" + tData.xValue + "" + s_distance + "\t" + s_end;
                    // The header carries six numbered shot columns, matching the six shot cells
                    // written for each end below.
                    for (int k = 0; k < 6; k++)
                    {
                        sBuf += "" + (k + 1);
                    }
                    sBuf += ("" + s_hits + "" + s_score + "\r\n");
                    ow.append(sBuf);

                    for (int k = 0; k < tData.ends.size(); k++)
                    {
                        endScoreData sData = tData.ends.get(k);
                        // Only the first end of a target carries the target number and distance.
                        // Later ends start with two tabs, so their end number lines up in the same
                        // column.
                        if (k == 0)
                        {
                            sBuf = (j + 1) + "\t" + tData.getDistanceText() + "\t" + (k + 1);
                        }
                        else
                        {
                            String s = String.format("%d", k + 1);
                            sBuf = "\t\t" + s;
                        }
                        for (int z = 0; z < 6; z++)
                        {
                            sBuf += "\t" + sData.getShotText(z);
                        }
                        // After the six shots come hits, X count, tens and the end's score sum.
                        sBuf += "\t" + sData.countHits() + "\t" + sData.countXs() + "\t" + sData.countTens() + "\t" + sData.sumScores() + "\r\n";
                        ow.append(sBuf);
                    }
                    ow.append("\r\n");    // 1 lines between target
                }

                // totals of this session ---------------------------------------
                ow.append("" + full.goldTotal + "\r\n");
                ow.append(s_hits + "\t" + full.hitTotal + "\r\n");
                ow.append("" + full.xTotal + "\r\n");
                ow.append(s_avg_score + "\t" + full.getAverageText() + "\r\n");
                ow.append(s_total + "\t" + full.totalScore + "\r\n");
                ow.append("");
                ow.append("\r\n");

            }

            ow.close();
            fOut.close();
        }
        catch (Exception e)
        {    //some troubles happen
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally
        {
            try { if (fOut != null) fOut.close(); } catch (IOException ignored) { }
        }
        return 0;
    }

    // Return true if SD card Ready
    static public boolean isSdCardReady()
    {
        // True only when the state is MEDIA_MOUNTED, that is, mounted for reading and writing;
        // read-only or missing media count as not ready.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
