package chart;

import app.device.DateUtil;

/**
 * One point of the statistics chart: the averages of one session, month or year, and the label
 * shown under it.
 */
public class ChartPoint {
    public long timeMillis;
    public int yearNumber;
    public double avgScore;
    public double goldPercent;
    public double hitPercent;
    public double xringPercent;
    private String label = "";

    /** STARTTIME text "yyyyMMddHHmmss"; the label is the session's day "yyyy-MM-dd". */
    public void setStartTimeText(String s) {
        label = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
    }

    /** "yyyyMM"; the label is the year and the month's short name. */
    public void setYearMonth(String s) {
        label = DateUtil.formatYearMonth(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)));
    }

    /** "yyyy"; the label is the year itself. */
    public void setYear(String s) {
        label = s;
    }

    public String getLabel() {
        return label;
    }
}
