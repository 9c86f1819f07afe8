/*
 * Converts between epoch milliseconds, Calendar values and fixed-pattern date strings, using the
 * default time zone and locale. Month arguments are 1-based and are turned into Calendar's 0-based
 * months, while getMonthIndex returns the 0-based value. formatCompactTimestamp and
 * parseCompactTimestamp share one pattern, so the output of one is valid input for the other, to
 * the second.
 */
package app.device;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    public static long toMillis(int year, int month, int day, int h, int m, int s) {
        // month is 1-based: toMillis(y, 3, 1, 0, 0, 0) builds Calendar month 2, which is March.
        Calendar c = new GregorianCalendar(year, month - 1, day, h, m, s);
        return c.getTimeInMillis();
    }

    public static String formatIsoDate(Calendar c) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c.getTime());
    }

    public static String formatYearMonth(int year, int month) {
        Calendar c = new GregorianCalendar(year, month -1, 1, 0, 0, 0);
        SimpleDateFormat time24 = new SimpleDateFormat("yyyy-MMM");
        return time24.format(c.getTime());
    }

    private static String formatMonthName(long time) {
        SimpleDateFormat time24 = new SimpleDateFormat("MMM");
        String s = time24.format(time);
        return s;
    }

    public static String formatCompactTimestamp(long currentTimeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(currentTimeMillis);
    }

    public static String formatYearMonthName(long time) {
        String format = "yyyy MMM";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String formatYear(long timeMs) {
        String format = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(timeMs);
    }

    public static int getMonthIndex(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // 0-based: January gives 0, December gives 11.
        return calendar.get(Calendar.MONTH);
    }

    public static long parseCompactTimestamp(String s) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            d = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string is logged and returns 0, which callers cannot tell apart from the
        // epoch itself.
        if (d == null) return 0;
        return d.getTime();
    }

    public static String[] getMonthNames() {
        Calendar cal = Calendar.getInstance();
        String[] result = new String[12];

        for (int month = 0; month < 12; month++) {
            // Pinning day 1 at midnight keeps each month in place; on a 31st, setting a shorter
            // month with the current day would roll over into the next month.
            cal.set(cal.get(Calendar.YEAR), month, 1, 0, 0, 0);
            String s = formatMonthName(cal.getTimeInMillis());
            result[month] = s;
        }
        return result;
    }

    public static String formatLocalizedDate(Context context, long time) {
        java.text.DateFormat df = DateFormat.getDateFormat(context.getApplicationContext());
        // The cast expects the platform date format to be a SimpleDateFormat; otherwise it throws
        // ClassCastException.
        String pattern = ((SimpleDateFormat) df).toLocalizedPattern();
        String pattern2 = "dd/MM/yyyy";
        // A 10-character pattern loses its year: "yyyy/MM/dd" keeps substring(5, 10), which is
        // "MM/dd", and "dd/MM/yyyy" keeps "dd/MM". A 5-character pattern such as "y/M/d" keeps
        // "M/d", and "d/M/y" keeps "d/M". Any other length falls back to "dd/MM/yyyy", year
        // included.
        if (pattern.length() == 10) {
            pattern2 = (pattern.substring(0, 1).compareToIgnoreCase("y") == 0) ? pattern.substring(5, 10) : pattern.substring(0, 5);
        } else if (pattern.length() == 5) {
            pattern2 = (pattern.substring(0, 1).compareToIgnoreCase("y") == 0) ? pattern.substring(2, 5) : pattern.substring(0, 3);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern2);
        return sdf.format(time);
    }
}
