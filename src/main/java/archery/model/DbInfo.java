/*
 * Formats a date range and record count into display text, one CRLF-separated line each, with
 * "---" standing in for both when no info is given. buildFileSummary does the same after first
 * adding a line with the file name taken from a full path.
 */
package archery.model;

import android.content.Context;

import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import app.device.FileUtils;

public class DbInfo {
    public SummaryData start;
    public SummaryData end;
    public int recordCount;

    /**
     * With null dbinfo both values print as "---" instead of reading any fields.
     */
    public static String buildSummary(Context context, DbInfo dbinfo) {
        StringBuilder sb = new StringBuilder();
        if (dbinfo != null) {
            // Assumes start and end are both set whenever dbinfo is non-null; either being null
            // would throw here.
            sb.append(context.getString(R.string.DATE) + " : " + dbinfo.start.getShortDateText(context) + " ~ " + dbinfo.end.getShortDateText(context) + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + dbinfo.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : ---\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : ---");
        }
        return sb.toString();
    }

    public static String buildFileSummary(Context context, DbInfo dbinfo, String fullpathname) {
        StringBuilder sb = new StringBuilder();

        // Only the file-name part of the path is shown, not the directories.
        String fileonly = FileUtils.getFileName(fullpathname);
        sb.append(context.getString(R.string.FILE) + " : " + fileonly + "\r\n");

        if (dbinfo != null) {
            sb.append(context.getString(R.string.DATE) + " : " + dbinfo.start.getShortDateText(context) + " ~ " + dbinfo.end.getShortDateText(context) + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + dbinfo.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : ---\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : ---");
        }
        return sb.toString();
    }
}
