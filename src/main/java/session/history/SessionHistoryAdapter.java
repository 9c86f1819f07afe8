/*
 * Lists past sessions from a cursor, one row per session, with a month header above the first row
 * of each year-month group. getView reads the row's start time from the cursor, then runs a
 * separate summary query for that session to fill the texts. Selection is kept in the application
 * object's historyChecked array, indexed by position and sized to the cursor count, and sets each
 * row's background color for dark or light mode. Rows are built entirely in getView rather than
 * through newView and bindView.
 */
package session.history;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import com.norritec.data.SessionSummaryData;

import app.archery.data.SessionSummaryDao;

import app.filebrowser.DarkModeHelper;

public class SessionHistoryAdapter extends CursorAdapter {
    Context context;
    /**
     * Separate from the cursor held by CursorAdapter; getCount, getView and isNewSection read this
     * field, and updateCursor replaces only it.
     */
    private Cursor cursor;
    private LayoutInflater inflater;
    String dateLabel,placeLabel,avgLabel,totalLabel,hitsLabel,xLabel;
    Myapp app;
    Activity activity;


    /**
     * True for the first row, or when the year or month differs from the row before; a row in
     * month 6 after one in month 5 of the same year starts a section. Each call reads two cursor
     * rows.
     */
    private boolean isNewSection(int pos)
    {
        if (pos==0)
            return true;

        SessionSummaryData previous = SessionSummaryDao.readSessionSummary(context,cursor,pos-1);
        int prev_year = previous.getYear();
        int prev_month = previous.getMonth();
        SessionSummaryData s_current = SessionSummaryDao.readSessionSummary(context,cursor,pos);
        int cur_year = s_current.getYear();
        int cur_month = s_current.getMonth();

        if (cur_year!=prev_year) return true;
        if (cur_month!=prev_month) return true;

        return false;
    }

    /**
     * Swaps in the new cursor and reallocates the selection array, clearing every selection; the
     * array must match the new count because getView indexes it by position. It does not call
     * notifyDataSetChanged.
     */
    public void updateCursor(Cursor c) {
        cursor = c;
        app.historyChecked = new boolean[getCount()];
    }

    /**
     * The checkbox tag must hold an Integer position, since the cast unboxes it; positions outside
     * the array are ignored, and the notify call redraws rows so backgrounds follow the new state.
     */
    public void onItemCheckChanged(View checkBox) {
        CheckBox cb = (CheckBox) checkBox;
        int pos = (int) cb.getTag();
        if (pos >= 0 && pos < app.historyChecked.length) {
            app.historyChecked[pos] = cb.isChecked();
        }
        SessionHistoryAdapter.this.notifyDataSetChanged();
    }

    /**
     * Reads the label strings once and sizes historyChecked to the initial cursor count, dropping
     * any earlier selections.
     */
    public SessionHistoryAdapter(Context context, Activity activity, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.context = context;
        this.activity = activity;
        cursor = c;
        inflater = LayoutInflater.from(context);

        dateLabel = context.getString(R.string.DATE);
        placeLabel = context.getString(R.string.PLACE);
        avgLabel = context.getString(R.string.AVERAGE_SHORT);
        totalLabel = context.getString(R.string.TOTAL);
        hitsLabel = context.getString(R.string.HITS);
        // The X label is a fixed string and is not taken from resources.
        xLabel = "Xs";
        // set check status
        app = ((Myapp) context.getApplicationContext());
        app.historyChecked = new boolean[getCount()];

    }

    @Override
    public int getCount() {
        // A null cursor counts as an empty list.
        if (cursor == null)
            return 0;
        return cursor.getCount();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than any row data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Not used to create rows, because getView builds and fills every row itself.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View getView(int pos, View view, ViewGroup w) {


        ViewHolder viewHolder;
        View rowView = view;
        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listadapter_history_session, null);

            viewHolder = new ViewHolder();
            viewHolder.archerView = rowView.findViewById(R.id.tv_archer);
            viewHolder.dateView = rowView.findViewById(R.id.tv_date);
            viewHolder.placeView = rowView.findViewById(R.id.tv_place);
            viewHolder.avgView = rowView.findViewById(R.id.tv_avg);
            viewHolder.totalView = rowView.findViewById(R.id.tv_total);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
            viewHolder.hitView = rowView.findViewById(R.id.tv_hit);
            viewHolder.memoView = rowView.findViewById(R.id.tv_memo);
            viewHolder.sectionLayout = rowView.findViewById(R.id.ll_section);
            viewHolder.sectionNameView = rowView.findViewById(R.id.tv_sectionname);
            viewHolder.xRingView = rowView.findViewById(R.id.tv_xring);
            viewHolder.noteIcon = rowView.findViewById(R.id.iv_note);
            viewHolder.tenView = rowView.findViewById(R.id.tv_10s);
            viewHolder.nineView = rowView.findViewById(R.id.tv_9s);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }


        // Without a cursor the row is returned unfilled.
        if (cursor == null) {
            return rowView;
        }

        // get raw data form cursor
        String sqlConds = SessionSummaryDao.readSessionSummary(context, cursor, pos).getTimestampText();
        String sql = String.format("where starttime='%s'", sqlConds);

        // get grouped (by grouptime) score summary
        SessionSummaryData data = SessionSummaryDao.getSessionSummary(context, sql);

        viewHolder.dateView.setText(data.getDateTimeText(activity));
        viewHolder.placeView.setText(data.memo);
        viewHolder.memoView.setText(data.label);
        viewHolder.archerView.setText(context.getString(R.string.no_of_archer) + " : " + data.archerCount);
        viewHolder.avgView.setText(avgLabel + " : " + data.getAverageText());
        viewHolder.totalView.setText(totalLabel + " : " + data.getScoreText());
        viewHolder.hitView.setText(hitsLabel + " : " + data.hitCount + " (" + data.getHitPercentText() + ")");
        viewHolder.xRingView.setText(xLabel + " : " + data.xCount + " (" + data.getXPercentText() + ")");
        viewHolder.tenView.setText("10s" + " : " + data.goldCount + " (" + data.getGoldPercentText() + ")");
        viewHolder.nineView.setText("9s" + " : " + data.nineCount + " (" + data.getNinePercentText() + ")");



        // The checkbox is hidden on every row; selection shows only as the background color set
        // below.
        viewHolder.checkBox.setVisibility(View.GONE);

        // not display note if it is empty string
        if (data.label.length() == 0) {
            viewHolder.memoView.setVisibility(View.GONE);
        } else {
            viewHolder.memoView.setVisibility(View.VISIBLE);
            viewHolder.memoView.setText(data.label);
        }

        // set section header and label
        if (isNewSection(pos)) {
            // Both branches set visibility because a recycled row may still carry the other state.
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            viewHolder.sectionNameView.setText(data.getMonthText(context));
        }
        else {
            viewHolder.sectionLayout.setVisibility(View.GONE);
        }

        // Four colors: dark or light mode crossed with selected or not; historyChecked must be at
        // least pos + 1 long, which holds while it matches the cursor count.
        if (DarkModeHelper.isDarkMode(activity) == true) {
            if (app.historyChecked[pos] == false) {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            } else {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
            }

        } else {

            if (app.historyChecked[pos] == false) { // not selected
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            } else { // selected row
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
            }

        }

        return rowView;
    }

    /**
     * Forwards a checkbox click to onItemCheckChanged.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemCheckChanged(v);
        }
    };

    /**
     * Holds the child views found when a row is inflated, kept in the row's tag for reuse.
     */
    static class ViewHolder {
        TextView dateView;
        TextView placeView;
        TextView avgView;
        TextView totalView;
        TextView hitView;
        TextView memoView;
        TextView sectionNameView;
        LinearLayout sectionLayout;
        ImageView imageView;
        CheckBox checkBox;
        TextView xRingView;
        ImageView noteIcon;
        TextView tenView;
        TextView nineView;
        TextView archerView;
    }
}
