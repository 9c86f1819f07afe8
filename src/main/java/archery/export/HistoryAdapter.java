/*
 * Lists saved sessions from a cursor, one row per summary, reading each row through
 * SummaryDao.readSummary. getView does all the work itself. It positions the cursor, binds the
 * labels and runs two row counts against the score table for the photo and note icons. It also
 * draws a month header when the year or month differs from the previous row, and colours the row
 * by theme and by a checked flag. The checked flags live in the Myapp object's historyChecked
 * array, indexed by position and rebuilt by resetCursor.
 */
package archery.export;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import app.archery.data.ArcheryDbTools;
import app.archery.data.SummaryDao;
import app.device.DeviceUtil;

public class HistoryAdapter extends CursorAdapter {
    Context context;

    Activity activity;
    String dateLabel, placeLabel, averageLabel, totalLabel, hitsLabel, xLabel;
    private LayoutInflater inflater;
    private Cursor cursor;
    SQLiteDatabase database;
    Myapp app;

    public HistoryAdapter(Context context, Activity activity, Cursor c,
                          boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        this.activity = activity;
        this.cursor = c;
        inflater=LayoutInflater.from(context);
        dateLabel = context.getString(R.string.DATE);
        placeLabel = context.getString(R.string.PLACE);
        averageLabel = context.getString(R.string.AVERAGE_SHORT);
        totalLabel = context.getString(R.string.TOTAL);
        hitsLabel = context.getString(R.string.HITS);
        xLabel = "Xs";
        app = (Myapp) activity.getApplication();
        // getCount reads this.cursor, so the cursor must be assigned before this line; the array
        // then holds one false flag per row, or none for a null cursor.
        app.historyChecked = new boolean[getCount()];
    }

    /**
     * Row 0 always starts a section; a later row starts one when its year or month differs from
     * the previous row. For months M, M, N, M the headers fall on rows 0, 2 and 3, so a month that
     * returns after another gets a second header.
     */
    private boolean isSectionStart(int position) {
        boolean b_section_start = false;

        if (position == 0) {
            b_section_start = true;
        } else {
            // compare year and month with the previous row
            SummaryData rc1 = getSummary(position - 1);
            int prev_year = rc1.getStartYear();
            int prev_month = rc1.getStartMonth();
            SummaryData rc2 = getSummary(position);
            int cur_year = rc2.getStartYear();
            int cur_month = rc2.getStartMonth();

            if ((cur_year != prev_year) || (cur_month != prev_month)) {
                b_section_start = true;
            }
        }
        return b_section_start;
    }

    public void resetCursor(Cursor cursor) {
        // Only this adapter's own cursor field is swapped, and that is the field getCount and
        // getSummary read. The flags are rebuilt to the new row count, so every earlier check is
        // cleared.
        this.cursor = cursor;
        // reset checked list too
        app.historyChecked = new boolean[getCount()];

    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        HistoryViewHolder holder;

        // A recycled view keeps its holder in the tag, so the findViewById lookups run only when a
        // row is first inflated.
        if (view == null) {
            // inflate new view
            view = inflater.inflate(R.layout.listadapter_history2, null);
            // binding values
            holder = new HistoryViewHolder();
            holder.dateView   = (TextView) view.findViewById(R.id.tv_date);
            holder.placeView  = (TextView) view.findViewById(R.id.tv_place);
            holder.averageView = (TextView) view.findViewById(R.id.tv_avg);
            holder.totalView = (TextView) view.findViewById(R.id.tv_total);

            holder.photoIcon = (ImageView) view.findViewById(R.id.imageView1);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
            holder.hitView = (TextView) view.findViewById(R.id.tv_hit);
            holder.memoView = (TextView) view.findViewById(R.id.tv_memo);
            holder.sectionLayout = (LinearLayout) view.findViewById(R.id.ll_section);
            holder.sectionName = (TextView) view.findViewById(R.id.tv_sectionname);
            holder.xRingView = (TextView) view.findViewById(R.id.tv_xring);
            holder.noteIcon = (ImageView) view.findViewById(R.id.iv_note);
            holder.tensView = (TextView) view.findViewById(R.id.tv_10s);
            holder.ninesView = (TextView) view.findViewById(R.id.tv_9s);
            holder.xRingAllView = (TextView) view.findViewById(R.id.tv_xring_all);
            holder.trophyIcon = view.findViewById(R.id.iv_trophy);

            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        // With no cursor, the inflated row is returned unbound.
        if (cursor == null) return view;
        //move cursor and update view
        SummaryData r = getSummary(position);
        // r is read in full before isSectionStart below moves the cursor to other rows, so the
        // later fields still come from this position.
        holder.dateView.setText(r.getStartDateTimeText(context));
        holder.placeView.setText(r.locationName);
        holder.averageView.setText(averageLabel + " : " + r.getAverageText());
        holder.totalView.setText(totalLabel + " : " + r.getHitTotalText());

        holder.hitView.setText(hitsLabel + " : " + r.hitTotal + " (" + r.getInnerTenRateText() + ")");
        holder.xRingView.setText(xLabel + " : " + r.xTotal + " (" + r.getScoreRateText() + ")");
        holder.xRingAllView.setText(context.getString(R.string.XRING) + " : " + r.getTargetSheetLabel(context));

        // photo icon
        String where = String.format(" summary_id=%d and photo_m !=''",
                r.summaryId);
        // Counts this summary's score rows with a non-empty photo_m. Any nonzero count shows the
        // filled camera icon. The id used is r.summaryId.
        int nPhoto = ArcheryDbTools.countRows(context, "archery.db", "score", where);
        if (nPhoto != 0)
            holder.photoIcon.setImageResource(R.drawable.icon_camera48);
        else
            holder.photoIcon.setImageResource(R.drawable.icon_camera48_empty);
        //checked status
        holder.checkBox.setVisibility(View.GONE);

        // memo

        if (r.memo.length() == 0) {
            // r.memo must be non-null; an empty memo hides the memo line, and a recycled row shows
            // it again here when the memo has text.
            holder.memoView.setVisibility(View.GONE);
        } else {
            holder.memoView.setVisibility(View.VISIBLE);
            holder.memoView.setText(r.memo);
        }

        // section start
        if (isSectionStart(position)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            // The header shows the start date text of the first row in that month.
            holder.sectionName.setText(r.getStartDateTimeText(context));
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        // icon for notes
        where = String.format(" summary_id=%d and score.note !=''",
                r.summaryId);
        // Same query shape as the photo count, this time on the score.note column.
        int nNote = ArcheryDbTools.countRows(context, "archery.db", "score", where);
        if (nNote != 0)
            holder.noteIcon.setImageResource(R.drawable.icon_end_note);
        else
            holder.noteIcon.setImageResource(R.drawable.icon_camera48_empty);

        // tens and nines
        holder.tensView.setText("10s : " + r.getHitRateWithCount(context));
        holder.ninesView.setText("9s : " + r.getTenSummaryText(context));

        // Any nonzero seriesAchievement shows the solid trophy.
        if (r.seriesAchievement != 0) {
            holder.trophyIcon.setImageResource(R.drawable.icon_trophy_solid);
        } else {
            // Zero sets the empty camera drawable, also used by the note icon, so a recycled row
            // drops an earlier trophy.
            holder.trophyIcon.setImageResource(R.drawable.icon_camera48_empty);
        }

        // background color by theme and checked state
        if (DeviceUtil.isDarkMode(activity)) {
            // historyChecked[position] must exist, so the array has to match the current row
            // count; the colour depends on the theme and the checked state.
            if (!app.historyChecked[position]) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
            }
        } else {
            if (!app.historyChecked[position]) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
            }
        }
        return view;
    }

    public void onCheckChanged(View view) {
        CheckBox ck = (CheckBox) view;
        // The clicked view must be a CheckBox whose tag holds its row position as an Integer; any
        // other tag makes the cast fail.
        int i = (int) view.getTag();
        //set checked[i] status
        if (i >= 0 && i < app.historyChecked.length)
            app.historyChecked[i] = ck.isChecked();
        // Redraws the list so getView repaints the background for the new flag; an out-of-range
        // position changes no flag but still redraws.
        this.notifyDataSetChanged();
    }

    public SummaryData getSummary(int position) {
        // Every call moves the shared cursor before reading, so callers need not position it, but
        // the cursor is left at this row afterwards.
        cursor.moveToPosition(position);
        return SummaryDao.readSummary(context, cursor);
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public int getCount() {
        // Reads this adapter's cursor field, not the superclass's, so resetCursor alone changes
        // the count.
        if (cursor == null) return 0;
        return cursor.getCount();
    }

    /**
     * The overridden getView never calls bindView or newView, so neither body does any work.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public long getItemId(int position) {
        // Both the id and the item are the row position itself, not a database key.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return null;
    }

    /**
     * Forwards clicks to onCheckChanged, so it fits only views that meet that method's CheckBox
     * and tag rules.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCheckChanged(view);
        }

    };

    /**
     * Holds a row's views so getView can rebind a recycled row without new lookups.
     */
    static class HistoryViewHolder {
        TextView dateView;
        TextView placeView;
        ImageView photoIcon;
        CheckBox checkBox;
        TextView averageView;
        TextView totalView;
        TextView hitView;
        TextView memoView;
        LinearLayout sectionLayout;
        TextView sectionName;
        TextView xRingView;
        ImageView noteIcon;
        TextView tensView;
        TextView ninesView;
        TextView xRingAllView;
        ImageView trophyIcon;

    }
}
