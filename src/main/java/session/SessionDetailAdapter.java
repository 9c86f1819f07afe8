/*
 * Adapts a list of SummaryData to rows built from the history-session layout, filling in archer
 * name, start time, place, memo and score figures for each summary. getView inflates a row only
 * when none is recycled, and it rewrites every text each time, so a reused row never shows an
 * earlier summary's values.
 */
package session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.SummaryData;

import java.util.ArrayList;

/**
 * Lists the archers' summaries of one session, one row per archer, in the session history row.
 */
public class SessionDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference and read on every call. The caller keeps it non-null and notifies the list
     * view after changing it.
     */
    ArrayList<SummaryData> summaries;
    private LayoutInflater inflater;

    public SessionDetailAdapter(Context context, ArrayList<SummaryData> summaries) {
        this.context = context;
        this.summaries = summaries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return summaries.size();
    }

    @Override
    public Object getItem(int position) {
        return summaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Parts of the shared layout that these rows don't use are hidden once, at inflation.
            // Recycled views come back already hidden, so reuse needn't repeat this.
            view = inflater.inflate(R.layout.listadapter_history_session, null);
            view.findViewById(R.id.checkBox1).setVisibility(View.GONE);
            view.findViewById(R.id.imageView1).setVisibility(View.GONE);
            view.findViewById(R.id.iv_note).setVisibility(View.GONE);
            view.findViewById(R.id.ll_section).setVisibility(View.GONE);
        }
        SummaryData r = summaries.get(position);
        // A summary with no archer attached shows an empty name instead of failing.
        String name = r.userTeam != null ? r.userTeam.name : "";
        ((TextView) view.findViewById(R.id.tv_archer)).setText(name);
        ((TextView) view.findViewById(R.id.tv_date)).setText(r.getStartDateTimeText(context));
        ((TextView) view.findViewById(R.id.tv_place)).setText(r.locationName);
        ((TextView) view.findViewById(R.id.tv_memo)).setText(r.memo);
        ((TextView) view.findViewById(R.id.tv_avg)).setText(context.getString(R.string.AVERAGE_SHORT) + " : " + r.getAverageText());
        ((TextView) view.findViewById(R.id.tv_total)).setText(context.getString(R.string.TOTAL) + " : " + r.getHitTotalText());
        ((TextView) view.findViewById(R.id.tv_hit)).setText(context.getString(R.string.HITS) + " : " + r.hitTotal + " (" + r.getInnerTenRateText() + ")");
        ((TextView) view.findViewById(R.id.tv_xring)).setText("Xs : " + r.xTotal + " (" + r.getScoreRateText() + ")");
        ((TextView) view.findViewById(R.id.tv_10s)).setText("10s : " + r.getHitRateWithCount(context));
        ((TextView) view.findViewById(R.id.tv_9s)).setText("9s : " + r.getTenSummaryText(context));
        return view;
    }
}
