package calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norritec.Activity_calendar.CalendarData;
import com.norritec.archery.R;

import java.util.ArrayList;

/**
 * The cells of the calendar's month grid: the day of the month and, on days with sessions, the
 * day's average and total. Days outside the shown month are dimmed, Saturdays and Sundays take
 * their header colours and today is highlighted.
 */
public class CalendarGridAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<CalendarData> days;
    int month0;
    int cellWidth, cellHeight;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView day, score;
    }

    /** style is unused (0 by the only caller); month0 is the shown month, 0-based. */
    public CalendarGridAdapter(Context context, Activity activity, int style, ArrayList<CalendarData> days, int month0) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.days = days;
        this.month0 = month0;
    }

    public void setData(ArrayList<CalendarData> days, int month0) {
        this.days = days;
        this.month0 = month0;
    }

    /** Cell size in pixels; 0 keeps the cell's own size. */
    public void setGridSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.griditem_calendar, parent, false);
            holder = new ViewHolder();
            holder.day = view.findViewById(R.id.tv_day);
            holder.score = view.findViewById(R.id.tv_score);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (cellHeight > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
        }

        CalendarData d = days.get(position);
        holder.day.setText(String.valueOf(d.getDayOfMonth()));
        holder.score.setText(d.formatScore());

        int color = holder.score.getCurrentTextColor();
        if (d.isSunday()) {
            color = ContextCompat.getColor(context, R.color.orange_lightDark);
        } else if (d.isSaturday()) {
            color = ContextCompat.getColor(context, R.color.blue_lightDark);
        }
        holder.day.setTextColor(color);
        view.setAlpha(d.isInMonth(month0) ? 1.0f : 0.4f);
        view.setBackgroundColor(d.isToday() ? ContextCompat.getColor(context, R.color.listview_light_highlight_bg) : 0);
        return view;
    }
}
