/*
 * Holds the figures of one scoring session (start time, counts of X, gold, nine and hit arrows,
 * arrow total, score, memo, label and team) and turns them into display text. The date getters
 * read timestamp through Calendar or SimpleDateFormat in the default time zone and locale. The
 * month and date-time texts switch format on the lite flag read from the Myapp application object.
 * Each rate getter divides a count by arrowCount and guards the zero case. The object moves
 * between Android components as a Parcelable, so writeToParcel and the Parcel constructor must
 * keep one field order.
 */
package com.norritec.data;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.Myapp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.device.DateFormatHelper;

/*!
    @class SessionSummaryData
    包含以下數據
    1.Memo
    2.Total Score
    3.Start ts
 */
public class SessionSummaryData implements Parcelable
{
    /**
     * Epoch milliseconds, as every date getter passes it to setTimeInMillis or
     * SimpleDateFormat.format.
     */
    public long timestamp;                // start timestamp
    public int archerCount;
    public int xCount;
    public int goldCount;
    public int nineCount;
    public int hitCount;
    public int arrowCount;
    public int totalScore;
    public String memo;
    public String label;
    public UserTeamData userTeam;

    public SessionSummaryData()
    {
        timestamp = 0;
        archerCount = 0;
        xCount = 0;
        goldCount = 0;
        nineCount = 0;
        hitCount = 0;
        arrowCount = 0;
        totalScore = 0;
        memo = "";
        label = "";
        userTeam = new UserTeamData();
    }

    public String getTimestampText(){
        // Gives 14 digits: year first, then month and day, then the time on a 24-hour clock. Texts
        // of this shape therefore sort in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String s= sdf.format(timestamp);
        return s;
    }

    public int getYear(){
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return c.get(Calendar.YEAR);
    }

    public int getMonth(){
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        // Calendar.MONTH is zero-based, so January yields 0 and December yields 11.
        return c.get(Calendar.MONTH);
    }

    public String getMonthText(Context context){
        // In lite mode the text is the year plus the month name abbreviated in the default locale.
        // Otherwise DateFormatHelper formats it from the context's preference.
        if (((Myapp) context.getApplicationContext()).isLiteFromPrefs()) {
            Calendar c=Calendar.getInstance();
            c.setTimeInMillis(timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MMM");
            String s=dateFormat.format(c.getTime());
            return s;
        } else {
            return DateFormatHelper.formatByPreference(context, timestamp);
        }
    }

    public String getArrowCountText(){
        return String.format("%d",arrowCount);
    }

    public String getScoreText(){
        return String.format("%d",totalScore);
    }

    public String getAverageText(){
        // With no arrows this returns the fixed text "0.0" instead of dividing by zero. For
        // example, 57 points over 6 arrows gives "9.5".
        if (arrowCount!=0){
            return String.format("%.1f",(double)totalScore/arrowCount);
        } else {
            return "0.0";
        }
    }

    public String getGoldPercentText(){
        // Multiplying by 100.0 makes the division floating point, so it does not truncate. For
        // example, 4 gold of 6 arrows gives "66.7%", because %% prints a literal percent sign.
        if (arrowCount!=0){
            return String.format("%.1f%%",100.0*goldCount/arrowCount);
        } else {
            return "0.0 %";
        }
    }

    public String getNinePercentText(){
        if (arrowCount!=0){
            return String.format("%.1f%%",100.0*nineCount/arrowCount);
        } else {
            return "0.0 %";
        }
    }

    public String getHitPercentText(){
        if (arrowCount!=0){
            return String.format("%.1f%%",100.0*hitCount/arrowCount);
        } else {
            return "0.0 %";
        }
    }

    public String getXPercentText(){
        if (arrowCount!=0){
            return String.format("%.1f%%",100.0*xCount/arrowCount);
        } else {
            return "0.0 %";
        }
    }

    public String getDateTimeText(Activity act)
    {
        // This is the same lite switch as getMonthText, but the application object is reached
        // through the Activity.
        if (((Myapp) act.getApplication()).isLiteFromPrefs())
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String s = sdf1.format(timestamp);
            return s;
        } else {
            return DateFormatHelper.formatDateTime(timestamp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel through the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<SessionSummaryData> CREATOR = new Parcelable.Creator<SessionSummaryData>()
    {
        public SessionSummaryData createFromParcel(Parcel in)
        {
            return new SessionSummaryData(in);
        }

        public SessionSummaryData[] newArray(int size)
        {
            return new SessionSummaryData[size];
        }

    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in SessionSummaryData(Parcel).
        // Inserting or reordering a field here alone would shift every later value.
        dest.writeLong(timestamp);
        dest.writeInt(archerCount);
        dest.writeInt(xCount);
        dest.writeInt(goldCount);
        dest.writeInt(nineCount);
        dest.writeInt(hitCount);
        dest.writeInt(arrowCount);
        dest.writeInt(totalScore);
        dest.writeString(memo);
        dest.writeString(label);
        dest.writeParcelable(userTeam, flags);
    }

    public SessionSummaryData(Parcel in)
    {
        timestamp=in.readLong();
        archerCount=in.readInt();
        xCount=in.readInt();
        goldCount=in.readInt();
        nineCount=in.readInt();
        hitCount=in.readInt();
        arrowCount=in.readInt();
        totalScore=in.readInt();
        memo=in.readString();
        label=in.readString();
        // The nested team is read with UserTeamData's class loader so that its own CREATOR can be
        // found.
        userTeam=in.readParcelable(UserTeamData.class.getClassLoader());
    }
}
