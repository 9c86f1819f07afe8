/*
 * Holds one day cell of the calendar grid: its date, a title, the day's average and total score,
 * and whether any data was found. Static helpers build the 42-day grid for a month, turn its first
 * and last day into an SQL filter, and find or fill a cell by date. Others format month titles,
 * dates and scores. Instances are Parcelable, so a grid list can be kept in a saved-state Bundle.
 */
package com.norritec.Activity_calendar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norritec.archery.Myapp;

import app.device.DateFormatHelper;
import app.device.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarData implements Parcelable {
    public Calendar calendar;
    public String title;
    public double average;
    public double total;
    /**
     * False until setEntry fills the cell; formatScore prints nothing while it is false.
     */
    public boolean hasData;

    public CalendarData() {
        calendar = Calendar.getInstance();
        title = "";
        average = 0;
        total = 0;
        hasData = false;
    }

    public CalendarData(long timeInMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        title = "";
        average = 0;
        total = 0;
        hasData = false;
    }

    /**
     * Fills the cell at position in place; positions outside the list are ignored.
     */
    public static void setEntry(ArrayList<CalendarData> list, long date, String title, double dbTotal, double dbAvg, int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }

        CalendarData day = list.get(position);
        day.title = title;
        day.total = dbTotal;
        day.average = dbAvg;
        day.hasData = true;
        list.set(position, day);
    }

    /**
     * Compares each cell's date as yyyy-MM-dd text; when no cell matches it returns 0, the same as
     * a match at the first cell.
     */
    public static int indexOfDate(ArrayList<CalendarData> list, String yyyyMMdd) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            CalendarData day = list.get(i);
            String dayStr = new SimpleDateFormat("yyyy-MM-dd")
                    .format(day.calendar.getTimeInMillis());
            if (dayStr.compareToIgnoreCase(yyyyMMdd) == 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns 42 cells (six weeks) starting on the firstDayOfWeek on or before the first of
     * visibleCalendar's month; the passed calendar is copied, not changed.
     */
    public static ArrayList<CalendarData> buildMonthGrid(Calendar visibleCalendar, int firstDayOfWeek) {
        ArrayList<CalendarData> days = new ArrayList<>();
        Calendar gridCalendar = Calendar.getInstance();
        gridCalendar.setTimeInMillis(visibleCalendar.getTimeInMillis());
        // Clearing the time of day makes every cell start at midnight.
        gridCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gridCalendar.set(Calendar.MINUTE, 0);
        gridCalendar.set(Calendar.SECOND, 0);
        gridCalendar.set(Calendar.MILLISECOND, 0);
        gridCalendar.set(Calendar.DAY_OF_MONTH, 1);

        int firstDay = gridCalendar.get(Calendar.DAY_OF_WEEK);
        // The number of days to step back to reach the first column: if the month starts on
        // Wednesday (4) and weeks start on Sunday (1), delta is 3.
        int delta = firstDay - firstDayOfWeek;
        if (delta >= 0) {
            gridCalendar.add(Calendar.DATE, -delta);
        } else {
            // A negative delta wraps around the week: with weeks starting Monday (2) and a month
            // starting Sunday (1), it steps back 7 - (2 - 1) = 6 days.
            gridCalendar.add(Calendar.DATE, -(7 - (firstDayOfWeek - firstDay)));
        }

        Log.d("archeryapp", "setup_month_data: start date = "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gridCalendar.getTimeInMillis()));

        // Adding by calendar day carries across month and year ends.
        for (int i = 0; i < 42; i++) {
            CalendarData day = new CalendarData(gridCalendar.getTimeInMillis());
            days.add(day);
            gridCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The range runs from 00:00:00 on the first day to 23:59:59 on the last. The 1 +
     * Calendar.MONTH converts Calendar's zero-based month.
     */
    public static String buildWhereClause(CalendarData firstDay, CalendarData lastDay, long userId) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTimeInMillis(firstDay.calendar.getTimeInMillis());
        long idate = DateUtil.toMillis(firstCalendar.get(Calendar.YEAR),
                (1 + firstCalendar.get(Calendar.MONTH)),
                firstCalendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastDay.calendar.getTimeInMillis());
        long lDate = DateUtil.toMillis(lastCalendar.get(Calendar.YEAR),
                (1 + lastCalendar.get(Calendar.MONTH)),
                lastCalendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);

        // Both ends are compared as yyyyMMddHHmmss text, and the clause opens with its own where
        // keyword.
        return String.format("%s summary.starttime>='%s' and summary.starttime<='%s' and summary.user_id=%d",
                " where",
                new SimpleDateFormat("yyyyMMddHHmmss").format(idate),
                new SimpleDateFormat("yyyyMMddHHmmss").format(lDate),
                userId);
    }

    public static String formatMonthTitle(Context context, long timeInMillis) {
        Myapp app = (Myapp) context.getApplicationContext();
        // Lite builds always use "MMM yyyy"; otherwise the format follows the user's preference.
        if (app.isLiteFromPrefs()) {
            return new SimpleDateFormat("MMM yyyy").format(timeInMillis);
        }
        return DateFormatHelper.formatByPreference(context, timeInMillis);
    }


    public String formatDate(Context context) {
        Myapp app = (Myapp) context.getApplicationContext();
        if (app.isLiteFromPrefs()) {
            return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTimeInMillis());
        }
        return DateFormatHelper.formatShortDate(calendar.getTimeInMillis());
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isSaturday() {
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    public boolean isSunday() {
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is zero-based, like Calendar.MONTH.
     */
    public boolean isInMonth(int month) {
        return calendar.get(Calendar.MONTH) == month;
    }

    public String formatScore() {
        if (hasData) {
            // Average to one decimal and total to none, on two lines: 8.46 and 540 give
            // "8.5\r\n540".
            return String.format("%.1f\r\n%.0f", average, total);
        }
        return "";
    }

    public CalendarData(Parcel in) {
        // Reads in the same order writeToParcel writes: time, title, average, total, flag.
        long timeInMillis = in.readLong();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        title = in.readString();
        average = in.readDouble();
        total = in.readDouble();
        hasData = in.readInt() == 1;
    }

    public static final Creator<CalendarData> CREATOR = new Creator<CalendarData>() {
        @Override
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in);
        }

        @Override
        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(calendar.getTimeInMillis());
        dest.writeString(title);
        dest.writeDouble(average);
        dest.writeDouble(total);
        // The boolean travels as an int, 1 for true.
        dest.writeInt(hasData ? 1 : 0);
    }
}
