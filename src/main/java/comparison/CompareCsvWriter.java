package comparison;

import android.content.Context;
import android.util.Log;

import com.norritec.Activity.compare.FilterSetting_ex;
import com.norritec.archery.R;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import app.stats.ScoreSheet;

/**
 * Writes a comparison as a tab-separated UTF-16LE text file with a byte-order mark: the two
 * archers' names, each filter's settings, then each statistic row for both archers.
 */
public class CompareCsvWriter {
    /**
     * Returns 0 when the file was written, -1 when writing failed.
     */
    public static int write(Context context, String file, FilterSetting_ex f1, FilterSetting_ex f2, ScoreSheet r1, ScoreSheet r2, String name1, String name2) {
        try (FileOutputStream ostream = new FileOutputStream(file)) {
            ostream.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter out = new OutputStreamWriter(ostream, "UTF-16LE");

            out.append(context.getString(R.string.ARCHER) + "\t" + name1 + "\t" + name2 + "\r\n");
            // Filter slot 4 has no label, as in the history export.
            for (int i = 0; i < 10; i++) {
                if (i != 4) {
                    out.append(f1.getFilterLabel(context, i) + "\t" + f1.getFilterValueText(context, i) + "\t" + f2.getFilterValueText(context, i) + "\r\n");
                }
            }
            out.append("\r\n");
            for (int i = 0; i < r1.getRowCount(); i++) {
                out.append(r1.getRowLabel(context, i) + "\t" + r1.getRowText(i) + "\t" + r2.getRowText(i) + "\r\n");
            }
            out.close();
            ostream.close();
        } catch (Exception e) {
            Log.v("archeryapp", "CompareCsvWriter: " + e.getMessage());
            return -1;
        }
        return 0;
    }
}
