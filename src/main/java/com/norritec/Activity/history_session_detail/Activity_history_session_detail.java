/*
 * Shows one session, identified by its start-time string, as a header of totals above a list of
 * per-archer summaries. onCreate reads the strDateTime extra and loads the SummaryDao rows with
 * that start time into a SessionDetailAdapter. showSessionInfo then queries SessionSummaryDao with
 * the same clause to fill the header. Tapping a row opens Activity_history_detail for that row's
 * data.
 */
package com.norritec.Activity.history_session_detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.Activity.history.Activity_history_detail;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SessionSummaryData;
import com.norritec.data.SummaryData;

import app.archery.data.SessionSummaryDao;
import app.archery.data.SummaryDao;

import java.util.ArrayList;

import app.device.ScreenUtil;
import session.SessionDetailAdapter;

public class Activity_history_session_detail extends AppCompatActivity implements View.OnClickListener {
    public final String tag = "archeryapp";
    Context context = this;
    SessionDetailAdapter adapter;
    ListView listView;
    Myapp app;
    /**
     * Backs the adapter, so list positions index straight into it in openDetail.
     */
    ArrayList<SummaryData> summaries = new ArrayList<>();
    String dateTime;

    public void initListView() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so a'b
     * becomes 'a''b' and is matched as one literal; String.valueOf turns a null into the text
     * null.
     */
    private static String quoteSql(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Sends the row's summaryId value under the SUMMARY_ID key and its userTeam as the user
     * parcelable.
     */
    public void openDetail(int position) {
        SummaryData dat = summaries.get(position);
        Bundle b = new Bundle();
        b.putInt("SUMMARY_ID", dat.summaryId);

        //pass user
        b.putParcelable("user", dat.userTeam);
        Intent i = new Intent(context, Activity_history_detail.class);
        i.putExtras(b);
        this.startActivity(i);
    }

    public void showSessionInfo() {
        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        TextView tv_no_of_archer = (TextView) findViewById(R.id.tv_archer);
        TextView tv_xring = (TextView) findViewById(R.id.tv_xring);
        TextView tv_10s = (TextView) findViewById(R.id.tv_10s);
        TextView tv_9s = (TextView) findViewById(R.id.tv_9s);
        TextView tv_hit = (TextView) findViewById(R.id.tv_hit);
        TextView tv_avg = (TextView) findViewById(R.id.tv_avg);
        TextView tv_score = (TextView) findViewById(R.id.tv_total);

        String str_date = context.getString(R.string.DATE);
        String str_avg = context.getString(R.string.AVERAGE_SHORT);
        String str_total = context.getString(R.string.TOTAL);
        String str_hit = context.getString(R.string.HITS);

        // Uses the same clause as onCreate, so the header and the list describe the same rows.
        String where_clause = String.format("where starttime=%s", quoteSql(dateTime));
        SessionSummaryData data = SessionSummaryDao.getSessionSummary(context, where_clause);

        String str_date_text = data.getDateTimeText(this);
        tv_date.setText(str_date_text);
        tv_no_of_archer.setText(context.getString(R.string.no_of_archer) + " : " + data.archerCount);
        tv_avg.setText(str_avg + " : " + data.getAverageText());
        tv_score.setText(str_total + " : " + data.getScoreText());
        tv_hit.setText(str_hit + " : " + data.hitCount + " (" + data.getHitPercentText() + ")");

        // From here str_hit is reused as a plain label holder, and the labels are literal text
        // rather than string resources.
        str_hit = "Xs";
        tv_xring.setText(str_hit + " : " + data.xCount + " (" + data.getXPercentText() + ")");

        str_hit = "10s";
        tv_10s.setText(str_hit + " : " + data.goldCount + " (" + data.getGoldPercentText() + ")");

        str_hit = "9s";
        tv_9s.setText(str_hit + " : " + data.nineCount + " (" + data.getNinePercentText() + ")");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_session_detail);


        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.DETAIL));
        setResult(RESULT_CANCELED);

        initListView();
        app = (Myapp) context.getApplicationContext();
        // Default for when the activity starts without extras; with extras but no strDateTime key,
        // getString may still give null, which quoteSql turns into 'null'.
        dateTime = "";

        Bundle bData = this.getIntent().getExtras();
        if (bData != null) {
            dateTime = bData.getString("strDateTime");
        }

        //Fetch all summary data from the given date time.
        String where_clause = String.format("where starttime=%s", quoteSql(dateTime));
        // The where clause is passed as a complete fragment that starts with where.
        summaries = SummaryDao.getSummaries(context, where_clause, "", "", "");
        adapter = new SessionDetailAdapter(context, summaries);
        listView.setAdapter(adapter);

        // The position goes straight into summaries, which is the same list the adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });

        // Runs after the list is set up; it makes its own query rather than summing summaries.
        showSessionInfo();
    }
}
