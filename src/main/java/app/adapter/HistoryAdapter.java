/*
 * Binds a list of session summaries to list rows, one row per summary. Each row shows the start
 * date, place, average, total, hits, X count and memo, plus a camera icon that depends on a
 * database count of score rows with a photo. A month header is shown above a row whenever its
 * start year or month differs from the row before it, so headers group only adjacent rows. One
 * shared click listener serves every row's finished checkbox: it finds the summary through the
 * position stored in the checkbox tag, updates it in place and asks the list to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import app.archery.data.ArcheryDbTools;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<SummaryData> summaries;
    private LayoutInflater inflater;
    /**
     * Labels are read from string resources once in the constructor, so getView only joins them
     * with the values.
     */
    String dateLabel, placeLabel, averageLabel, totalLabel, hitsLabel, xringLabel;

    /**
     * The list is kept by reference and not copied, so finished flags changed in onCheckChanged
     * also appear in the caller's list.
     */
    public HistoryAdapter(Context context, ArrayList<SummaryData> cp) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.summaries = cp;
        dateLabel = context.getString(R.string.DATE);
        placeLabel = context.getString(R.string.PLACE);
        averageLabel = context.getString(R.string.AVERAGE_SHORT);
        totalLabel = context.getString(R.string.TOTAL);
        hitsLabel = context.getString(R.string.HITS);
        xringLabel = "Xs";
    }

    /*
    determine if this element is the start of the section

    @param position       of this element
    @return true if this is the start
     */
    private boolean isSectionStart(int position) {
        // The first row has no row above it, so it always opens a section.
        if (position == 0)
            return true;
        else {
            // Compares only with the row directly above. For example, a row from month 5 after one
            // from month 4 of the same year starts a new section, while two rows in a row from
            // month 5 do not.
            SummaryData last = summaries.get(position - 1);
            int last_year = last.getStartYear();
            int last_month = last.getStartMonth();
            SummaryData current = summaries.get(position);
            int cur_year = current.getStartYear();
            int cur_month = current.getStartMonth();
            // The year is checked as well, because the same month number in two different years
            // must still start a new section.
            if (cur_year != last_year) return true;
            if (cur_month != last_month) return true;
        }
        return false;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void setSummaries(ArrayList<SummaryData> cp) {
        this.summaries = cp;
    }

    public void onCheckChanged(View v) {
        CheckBox cb = (CheckBox) v;
        // The tag is the row position set in getView, so v must be a row checkbox bound by this
        // adapter.
        int index = (int) v.getTag();
        SummaryData summary = summaries.get(index);

        summary.setFinished(cb.isChecked());
        summaries.set(index, summary);
        // Redraws the rows so that views bound before the change show the new finished state.
        notifyDataSetChanged();
    }

    /**
     * One listener instance is shared by all rows, and the row comes from the view tag, so
     * recycled views need no new listener.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCheckChanged(v);
        }
    };

    @Override
    public int getCount() {
        return summaries.size();
    }

    @Override
    public Object getItem(int position) {
        int size = summaries.size();
        // An out-of-range position returns null here, while getView calls summaries.get directly
        // and would throw instead.
        return (position >= 0 && position < size) ? summaries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Caches the findViewById lookups for one row and is stored as the row view's tag, so recycled
     * rows skip the lookups.
     */
    static class HistoryViewHolder {
        TextView dateView, placeView, averageView, totalView, hitView;
        ImageView photoIcon;
        CheckBox checkBox;
        TextView memoView;
        LinearLayout sectionLayout;
        TextView sectionView;
        TextView xringView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;

        // Inflates and looks up child views only when the list offers no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_history, null);
            viewHolder = new HistoryViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.placeView = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.averageView = (TextView) convertView.findViewById(R.id.tv_avg);
            viewHolder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.photoIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            viewHolder.hitView = (TextView) convertView.findViewById(R.id.tv_hit);
            viewHolder.memoView = (TextView) convertView.findViewById(R.id.tv_memo);
            viewHolder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
            viewHolder.sectionView = (TextView) convertView.findViewById(R.id.tv_sectionname);
            viewHolder.xringView = (TextView) convertView.findViewById(R.id.tv_xring);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        // Every child view is set on each call, because a recycled view still holds the previous
        // row's text and visibility.
        SummaryData data = summaries.get(position);
        viewHolder.dateView.setText(data.getStartDateTimeText(context));

        viewHolder.placeView.setText(data.locationName);
        viewHolder.averageView.setText(averageLabel + " : " + data.getAverageText());
        viewHolder.totalView.setText(totalLabel + " : " + data.getHitTotalText());
        viewHolder.hitView.setText(hitsLabel + " : " + data.hitTotal + " (" + data.getInnerTenRateText() + ")");
        //xring
        viewHolder.xringView.setText(xringLabel + " : " + data.xTotal + " (" + data.getScoreRateText() + ")");
        // Counts score rows of this summary whose photo_m column is not empty. This database query
        // runs every time a row is bound.
        String strwhere = String.format(" summary_id=%d and photo_m !=''", data.summaryId);
        int nCount = ArcheryDbTools.countRows(context, "archery.db", "score", strwhere);
        if (nCount != 0) {
            viewHolder.photoIcon.setImageResource(R.drawable.icon_camera48);
        } else {
            viewHolder.photoIcon.setImageResource(R.drawable.icon_camera48_empty);
        }

        // Stores the position so the shared checkListener can find this row's summary.
        viewHolder.checkBox.setTag(position);
        // setChecked does not call the OnClickListener, so binding the state here does not run
        // onCheckChanged.
        viewHolder.checkBox.setChecked(data.isFinished());
        viewHolder.checkBox.setOnClickListener(checkListener);

        // An empty memo collapses the memo view; memo must not be null, or length() throws.
        if (data.memo.length() == 0) {
            viewHolder.memoView.setVisibility(View.GONE);
        } else {
            viewHolder.memoView.setVisibility(View.VISIBLE);
            viewHolder.memoView.setText(data.memo);
        }

        if (isSectionStart(position)) {
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            // The section title uses the same start date-time text as the row's own date view.
            viewHolder.sectionView.setText(data.getStartDateTimeText(context));
        } else {
            viewHolder.sectionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
