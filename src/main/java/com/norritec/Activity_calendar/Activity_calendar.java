/*
 * Shows a six-week month grid of archery scores for one chosen user and lets them move between
 * months and years. Each navigation step shifts currentCal, recomputes month0 and calls
 * read_month_data. That method rebuilds the day cells, filters by the first and last cell's dates
 * and the user, and hands the loaded list to the grid adapter. The arrow buttons, the month title
 * and swipes on the grid drive navigation, and the user spinner changes userid and reloads.
 * Tapping a day saves a one-day history filter and opens the history screen.
 */
package com.norritec.Activity_calendar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.norritec.Activity.history_cursor.Activity_history_Ex;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;
import com.norritec.filter.FilterSetting;

import calendar.CalendarGridAdapter;

import app.archery.data.ArcheryWriter;
import app.archery.data.UserTable;

import archery.model.SessionHelper;

import archery.export.UserSpinnerAdapter;

import app.device.DateUtil;
import app.device.DeviceUtil;
import app.device.ScreenUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class Activity_calendar extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    Context context = this;
    final String logTag = "archeryapp";
    TextView tvMonth;                         //Month and year info
    Button btnPrevious, btnNext;              //Button to change month
    /**
     * Filled in screen order; update_weekday_headers relabels them starting from startOfWeek.
     */
    TextView[] weekdayTextViews = new TextView[7];  //TextView for weekday

    GridView gv;
    CalendarGridAdapter gridAdapter;
    /**
     * Last measured pixel size of the grid container, set once layout completes and kept across
     * recreation.
     */
    int gv_w, gv_h;
    LinearLayout llGridview;
    int startOfWeek;     //first day of week, as Calendar.DAY_OF_WEEK (1 = SUN)
    /**
     * The list the cell clicks index into; read_month_data replaces it with the loaded month each
     * time.
     */
    ArrayList<CalendarData> calendarList = new ArrayList<>();
    /**
     * Month index of currentCal, passed to the adapter along with each data set.
     */
    int month0;
    /**
     * The month being shown; null until go_to_today, update_weekday_headers or restore_state sets
     * it, so read_month_data must not run before one of them.
     */
    Calendar currentCal;

    /**
     * Minimum movement in pixels, on either axis, for a touch to count as a swipe.
     */
    final int swipeThreshold = 50;
    float touch_x1, touch_x2, touch_y1, touch_y2;
    /**
     * These also index the direction names in swipe_handler, so they must stay 0 to 3.
     */
    final int DIR_LEFT = 0, DIR_RIGHT = 1, DIR_TOP = 2, DIR_BOTTOM = 3;
    Myapp app;
    Spinner spinnerUser;
    UserSpinnerAdapter adapterUser;
    ArrayList<UserTeamData> userList = new ArrayList<>();
    /**
     * -1 until a user is selected or restored; it goes into the SQL filter and is passed to the
     * history screen.
     */
    long userid = -1;

    public void init_view() {
        // Order must match weekdayTextViews: position 0 is the leftmost header.
        final int weekAtt[] = {R.id.tv_weekday1, R.id.tv_weekday2, R.id.tv_weekday3, R.id.tv_weekday4, R.id.tv_weekday5, R.id.tv_weekday6, R.id.tv_weekday7};

        gv = (GridView) findViewById(R.id.gv);
        llGridview = (LinearLayout) findViewById(R.id.ll_gridview);
        btnPrevious = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setText("<");
        btnNext.setText(">");
        tvMonth = (TextView) findViewById(R.id.tv_month_year);
        tvMonth.setOnClickListener(this);

        for (int i = 0; i < weekdayTextViews.length; i++) {
            weekdayTextViews[i] = (TextView) findViewById(weekAtt[i]);
        }

        spinnerUser = (Spinner) findViewById(R.id.spinner_user);
        LinearLayout llUser = (LinearLayout) findViewById(R.id.ll_user);
        // In dark mode the user bar gets a transparent background; otherwise the layout's own
        // background stays.
        if (DeviceUtil.isDarkMode(this)) {
            llUser.setBackgroundColor(getResources().getColor(R.color.trasparent_color));
        }
    }

    /**
     * Resets to the current date and reloads; triggered by tapping the month title.
     */
    public void go_to_today() {
        currentCal = Calendar.getInstance();
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        read_month_data();
    }

    public void next_month() {
        // Calendar.add rolls the year over, so December plus one month gives January of the next
        // year.
        currentCal.add(Calendar.MONTH, 1);
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        read_month_data();
    }

    public void next_year() {
        // Moving by a year keeps the month.
        currentCal.add(Calendar.YEAR, 1);
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        read_month_data();
    }

    public void prev_month() {
        currentCal.add(Calendar.MONTH, -1);
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        read_month_data();
    }

    public void prev_year() {
        currentCal.add(Calendar.YEAR, -1);
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        read_month_data();
    }

    /**
     * Rebuilds the cell range from currentCal and startOfWeek, takes its first and last cell as
     * the query range, and replaces calendarList with what ArcheryWriter returns; gridAdapter must
     * already exist.
     */
    public void read_month_data() {
        String strWhere;
        tvMonth.setText(CalendarData.formatMonthTitle(context, currentCal.getTimeInMillis()));
        calendarList = CalendarData.buildMonthGrid(currentCal, startOfWeek);
        // A first and a last cell are needed to build the range.
        if (calendarList.size() < 2) {
            return;
        }

        CalendarData startDay = calendarList.get(0);
        CalendarData endDay = calendarList.get(calendarList.size() - 1);
        strWhere = CalendarData.buildWhereClause(startDay, endDay, userid);

        Log.d(logTag, "read_month_data: strWhere=" + strWhere);
        // The list built above served only to find the range; the returned list is what the grid
        // and clicks use.
        calendarList = ArcheryWriter.loadMonthlyAverages(context, currentCal, startOfWeek, strWhere);

        gridAdapter.setData(calendarList, month0);
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_gridview);
        // Below Android 7.0 the screen is locked to portrait.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        init_view();
        setTitle(getString(R.string.CALENDAR));
        app = (Myapp) context.getApplicationContext();
        // On recreation state comes from the Bundle; on a fresh start the week begins on Sunday
        // and today's month is built.
        if (savedInstanceState != null) {
            restore_state(savedInstanceState);
        } else {
            startOfWeek = Calendar.SUNDAY;
            // Must come before load_calendar_data, since it is what sets currentCal to today.
            update_weekday_headers();
            load_calendar_data();
        }
        // Created after calendarList is ready so the first draw has cells; read_month_data in
        // onResume later replaces the data.
        gridAdapter = new CalendarGridAdapter(context, this, 0, calendarList, month0);
        gv.setAdapter(gridAdapter);
        // Cell sizes depend on the container's measured size, which is only known after layout.
        add_layout_listener();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gv_click_handler(position);
            }
        });
        // The touch listener returns false, so item clicks still reach the grid.
        gv.setOnTouchListener(this);

        // Built on the empty initial list; setUsers below gives it the loaded users.
        adapterUser = new UserSpinnerAdapter(this, 0, userList);
        adapterUser.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUser.setAdapter(adapterUser);
        // userList is reassigned here, so the selection listener reads from the loaded list, not
        // the one the adapter was built with.
        userList = UserTable.listUsers(context, SessionHelper.getLimitLabel(this), false);
        adapterUser.setUsers(userList);
        adapterUser.notifyDataSetChanged();

        // With no earlier choice the first user is picked; otherwise the restored userid is
        // matched by id.
        if (userid == -1) {
            spinnerUser.setSelection(0);
        } else {
            selectCurrentUser();
        }
        spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the selected user's id and reloads, so the grid shows only that user's
                // sessions.
                int cur_idx = spinnerUser.getSelectedItemPosition();
                userid = userList.get(cur_idx).id;
                read_month_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "Activity_calendar : onDestroy: ");
    }

    // Restore app from SavedInstanceState
    public void restore_state(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_calendar : Restore_state: ");
        // Each key read here must match one written in onSaveInstanceState.
        app.restoreState(savedInstanceState);
        calendarList = savedInstanceState.getParcelableArrayList("array");
        gv_w = savedInstanceState.getInt("gridview_width");
        gv_h = savedInstanceState.getInt("gridview_height");
        long t = savedInstanceState.getLong("current_Cal");
        currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(t);
        startOfWeek = savedInstanceState.getInt("startOfWeek_display");
        month0 = savedInstanceState.getInt("month0");
        touch_x1 = savedInstanceState.getFloat("x1");
        touch_x2 = savedInstanceState.getFloat("x2");
        touch_y1 = savedInstanceState.getFloat("y1");
        touch_y2 = savedInstanceState.getFloat("y2");
        userList = savedInstanceState.getParcelableArrayList("userList");
        userid = savedInstanceState.getLong("user_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, so scores changed elsewhere show up.
        read_month_data();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(logTag, "Activity_calendar : onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        app.saveState(outState);
        outState.putParcelableArrayList("array", calendarList);
        outState.putInt("gridview_width", gv_w);
        outState.putInt("gridview_height", gv_h);
        outState.putLong("current_Cal", currentCal.getTimeInMillis());
        outState.putInt("startOfWeek_display", startOfWeek);
        outState.putInt("month0", month0);

        outState.putFloat("x1", touch_x1);
        outState.putFloat("x2", touch_x2);
        outState.putFloat("y1", touch_y1);
        outState.putFloat("y2", touch_y2);
        // The user list is saved so the spinner can be matched by id after recreation.
        outState.putParcelableArrayList("userList", userList);
        outState.putLong("user_id", userid);
    }

    @Override
    public void onClick(View v) {
        // The buttons step one month; tapping the month title jumps back to today.
        if (v == btnPrevious) {
            prev_month();
        } else if (v == btnNext) {
            next_month();
        } else if (v == tvMonth) {
            go_to_today();
        }
    }


    /**
     * handle swipe. 4 directions (LEFT, RIGHT, TOP and BOTTOM)
     * LEFT = next month, RIGHT=prev month, TOP = next year. BOTTOM = prev year
     *
     * @param dir LEFT /RIGHT / TOP / BOTTOM
     */
    public void swipe_handler(int dir) {
        // Indexed by dir, so a dir outside 0 to 3 throws here.
        String[] str_dir = {"LEFT_DIR", "RIGHT_DIR", "TOP_DIR", "BOTTOM_DIR"};

        Log.d(logTag, "Swipe_handler: dir=" + str_dir[dir]);
        if (dir == DIR_LEFT) {
            next_month();
        } else if (dir == DIR_RIGHT) {
            prev_month();
        } else if (dir == DIR_TOP) {
            next_year();
        } else {
            prev_year();
        }

    }

    /**
     * handle gridview cell onclick
     *
     * @param pos position of the clicked cell
     */
    public void gv_click_handler(int pos) {
        CalendarData cd;

        Log.d(logTag, "gv_click_handler: pos=" + pos);
        // pos indexes calendarList, the list last handed to the adapter.
        cd = calendarList.get(pos);
        Log.d(logTag, "gv_click_handler: idx=" + pos + ", date=" + cd.formatDate(context));
        FilterSetting filter = new FilterSetting(context);

        // Start and end both take the tapped day's time before normalizeDates runs on them.
        filter.summary.startMillis = cd.calendar.getTimeInMillis();
        filter.summary.endMillis = cd.calendar.getTimeInMillis();
        filter.summary.normalizeDates();

        //disable all filters except the first one
        for (int i = 0; i < 10; i++) {
            filter.enabled[i] = false;
        }
        filter.enabled[0] = true;
        // The filter is saved and historyFilter raised before the history screen starts, so both
        // are in place when it opens.
        filter.save(context);
        Myapp cApp = (Myapp) context.getApplicationContext();
        cApp.historyFilter = true;
        Bundle b = new Bundle();
        // Passes the current user so the history shows the same person's sessions.
        b.putLong("user_id", userid);
        Intent intent = new Intent(context, Activity_history_Ex.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Update weekday from header. Call this after startOfWeek changed.
     */
    public void update_weekday_headers() {
        String[] weekNames;
        int weekDay;
        int idx;

        // Also resets currentCal and month0 to today and refreshes the title, which onCreate
        // relies on for the initial month.
        currentCal = Calendar.getInstance();
        month0 = DateUtil.getMonthIndex(currentCal.getTimeInMillis());
        tvMonth.setText(CalendarData.formatMonthTitle(context, currentCal.getTimeInMillis()));

        // getShortWeekdays is indexed by Calendar.DAY_OF_WEEK (1 to 7), with index 0 unused.
        weekNames = DateFormatSymbols.getInstance().getShortWeekdays();

        for (int i = 0; i < weekdayTextViews.length; i++) {
            weekDay = startOfWeek + i;
            // Wraps past Saturday: with startOfWeek = MONDAY (2) the last column gives 2 + 6 = 8,
            // wrapped to 1, Sunday.
            idx = weekDay > 7 ? weekDay - 7 : weekDay;
            // Sunday and Saturday columns get their own colors; the other columns keep the
            // layout's text color.
            if (idx == Calendar.SUNDAY) {
                weekdayTextViews[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.orange_lightDark, null));
            } else if (idx == Calendar.SATURDAY) {
                weekdayTextViews[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.blue_lightDark, null));
            }
            weekdayTextViews[i].setText(weekNames[idx]);
        }

    }

    public void selectCurrentUser() {
        int idx = 0;

        // Linear search by id; if no user matches, the first entry is chosen.
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).id == userid) {
                idx = i;
                break;
            }
        }
        spinnerUser.setSelection(idx);
    }

    public void setup_gridview_cell(int gw, int gh) {
        // A fixed 6 x 7 grid matching the 42 cells from buildMonthGrid. A 700 x 600 container
        // gives 100 x 100 cells, and integer division drops any remainder.
        int month_row_cnt = 6;
        int month_column_cnt = 7;
        int cell_w, cell_h;

        gv_w = gw;
        gv_h = gh;

        cell_w = gw / month_column_cnt;
        cell_h = gh / month_row_cnt;

        Log.d(logTag, "setup_gridview_cell: " + cell_w + " x " + cell_h);
        gridAdapter.setGridSize(cell_w, cell_h);
        gridAdapter.notifyDataSetChanged();

    }

    public void load_calendar_data() {
        calendarList = CalendarData.buildMonthGrid(currentCal, startOfWeek);
    }

    public void add_layout_listener() {
        ViewTreeObserver viewTreeObserver = llGridview.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int gw, gh;

                gh = llGridview.getHeight();
                gw = llGridview.getWidth();

                Log.d(logTag, "onGlobalLayout: " + gw + " x " + gh);
                // Removed on the first call so sizing runs once, not on every later layout pass.
                llGridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setup_gridview_cell(gw, gh);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down records the start point; up measures the movement and picks a direction.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_x1 = event.getX();
                touch_y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touch_x2 = event.getX();
                touch_y2 = event.getY();
                float x_diff = touch_x2 - touch_x1;
                float y_diff = touch_y2 - touch_y1;
                // Movement under the threshold on both axes is a tap, left to the grid's click
                // handling.
                if (Math.abs(x_diff) < swipeThreshold && Math.abs(y_diff) < swipeThreshold) return false;

                // The larger axis wins: moving from x = 100 to x = 30 with little vertical drift
                // gives x_diff = -70, a left swipe, which shows the next month.
                if (Math.abs(x_diff) > Math.abs(y_diff)) {
                    if (x_diff > 0) {
                        swipe_handler(DIR_RIGHT);
                    } else {
                        swipe_handler(DIR_LEFT);
                    }
                } else {
                    // Screen y grows downward, so a positive y_diff is a downward swipe, which
                    // goes back a year.
                    if (y_diff > 0) {
                        swipe_handler(DIR_BOTTOM);
                    } else {
                        swipe_handler(DIR_TOP);
                    }
                }

                break;
            default:
                break;
        }
        // The event is never consumed, so the GridView still receives it.
        return false;
    }
}
