/*
 * Shows archived summaries as list rows, one row for each cursor position. getView reads a
 * SummaryData for the row's position through SummaryDao and shows its start date/time text. It
 * shows a medal icon when the summary's seriesAchievement is nonzero. It shows a section header
 * when the row's start year or month differs from the previous row's. The adapter keeps its own
 * cursor reference, set in the constructor or by setCursor. getCount, getSummary and getView all
 * read that field. getSummary moves it to the requested position.
 */
package ixtelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import app.archery.data.SummaryDao;

import archery.model.ArrowScoreTally;

public class ArchiveListAdapter extends CursorAdapter {
    Context context;
    SQLiteDatabase database;

    private LayoutInflater inflater;
    /**
     * The cursor all row reads use. It is kept apart from the one given to the superclass, and
     * setCursor only replaces this field.
     */
    private android.database.Cursor cursor;

    public ArchiveListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        this.cursor=c;
        inflater = LayoutInflater.from(context);
    }



    /**
     * Determines if this item should be the start of a new section
     */
    private boolean isSectionStart(int position) {
        // Row 0 always opens the first section, so no previous row is needed.
        if (position == 0) {
            return true;
        }

        // Each call moves the shared cursor, so after this method it rests on position.
        SummaryData prev = getSummary(position - 1);
        int year1=prev.getStartYear();
        int month1=prev.getStartMonth();


        SummaryData curr = getSummary(position);
        int year2=curr.getStartYear();
        int month2=curr.getStartMonth();

        // Both year and month are compared. Month 4 of one year and month 4 of the next differ in
        // year, so the later row still opens a new section.
        return year2!=year1 || month2!=month1;
    }


    public void setCursor(Cursor c) {
        this.cursor=c;
    }

    /**
     * given Cursor position, construct SummaryData from DB
     */
    public SummaryData getSummary(int position) {
        // The return value of moveToPosition is ignored, so the position must be within 0 to
        // getCount()-1.
        cursor.moveToPosition(position);
        SummaryData smd = SummaryDao.readSummary(context,cursor);
        return smd;
    }

    public void setDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    @Override
    public int getCount() {
        // With no cursor the list is empty, so getView is not asked for rows.
        if (cursor==null) return 0;
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not a summary; row data comes from getSummary.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_archieve, null);

            holder = new ViewHolder();

            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
            holder.sectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.achievementIcon =(ImageView) convertView.findViewById(R.id.iv_archivement);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Without a cursor the row is returned as inflated or recycled, with no data bound.
        if (cursor==null) return convertView;


        // Together with isSectionStart this reads the cursor up to three times per row: this
        // position, then the previous one, then this one again.
        SummaryData smd = getSummary(position);

        holder.dateText.setText(smd.getStartDateTimeText(context));
        // A seriesAchievement of 0 hides the medal. Any other value is given to ArrowScoreTally, whose
        // medal resource is shown.
        if (smd.seriesAchievement==0) {
            holder.achievementIcon.setVisibility(View.GONE);
        } else {
            holder.achievementIcon.setVisibility(View.VISIBLE);
            ArrowScoreTally tally = new ArrowScoreTally();
            tally.setLevel(smd.seriesAchievement);
            int resID = tally.getMedalResId();
            holder.achievementIcon.setImageResource(resID);
        }
        // Recycled rows may have a visible header from an earlier position, so both branches set
        // the visibility.
        if (isSectionStart(position)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            // The header shows the start date/time text of the section's first row.
            holder.sectionName.setText(smd.getStartDateTimeText(context));
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ViewHolder {
        LinearLayout sectionLayout;
        TextView sectionName;
        TextView dateText;
        ImageView achievementIcon;
    }

}
