package app.archery.tools;

import android.content.Context;
import android.os.Handler;

import com.norritec.data.SummaryData;
import com.norritec.filter.FilterSetting;

import java.util.ArrayList;

import archery.export.ExportTask;
import archery.export.SummaryLoader;
import archery.model.ExportSettings;

/**
 * The CSV export of the history list: the same query and checked cursor positions as ExportTask,
 * written to csvPath by ScoreExporter.exportSummaries; the handler then gets ExportTask's message.
 */
public class ImportTask extends ExportTask {
    Context context;
    int[] positions;
    String csvPath;

    public ImportTask(Context context, Handler handler, int[] positions, String csvPath, FilterSetting filter, boolean filterOn, String userName, long userId) {
        super(context, handler, positions, filter, filterOn, userName, userId, new ExportSettings(context));
        this.context = context;
        this.positions = positions;
        this.csvPath = csvPath;
    }

    /**
     * Returns -3 when the query found no rows, else ScoreExporter's result.
     */
    @Override
    public int exportAll() {
        if (cursor == null) {
            return -3;
        }
        ArrayList<SummaryData> list = new ArrayList<>();
        int[] slots = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            list.add(SummaryLoader.readSummary(context, cursor, positions[i]));
            slots[i] = i;
        }
        return ScoreExporter.exportSummaries(context, list, slots, csvPath);
    }
}
