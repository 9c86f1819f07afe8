/*
 * Holds one archery session summary: its settings (location, distance and unit, face size, arrows
 * per end, activity and bow type, target sheet, memo), its time stamps, and score counts summed
 * from its targets. The context constructor sets defaults and then overrides most settings from
 * the "pref" SharedPreferences file, which saveToPreferences writes back under the same keys.
 * computeTotalsFromTargets fills the counts for one session, and sumTotals adds the counts of many
 * sessions together. The text helpers build percentages, averages, summaries and dates, using
 * either fixed SimpleDateFormat patterns or TimeFormatter, as the app's date format setting
 * chooses. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.norritec.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.stat.ScoreTotals;

import common.util.time.DateUtil;
import common.util.time.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A mutable record with public fields. The static copy helpers each copy a different subset of
 * these fields, so check which one a caller needs before adding a field.
 */
public class SummaryData implements Parcelable {
    /**
     * Used by loadPreferences, saveToPreferences and loadFromProfile. The Parcel constructor does
     * not set it, so it stays null on an unparcelled object.
     */
    Context context;
    public String locationName;
    public int orderIndex;
    public int locationId;
    public long dateMillis;             //in millisec
    public int roundNo;
    public int arrowsPerEnd;
    public double faceSize;             //default 80
    public double distance;             //default 30
    public int activityType;            //0=indoor, 1=outdoor
    public int bowType;                 //0=recurve, 1=compound, ...
    public int distanceUnit;            //0=meter, 1=yard
    public int sortOrder;
    public int rangeIndex;
    public int goldCount;
    public int xCount;
    public int hitCount;
    public int totalScore;
    public int arrowCount;
    public UserTeamData userTeam;
    public String remark;
    public TargetSheetData targetSheet;


    /**
     * The end of a date range paired with dateMillis. The context constructor does not set it, so
     * it starts at 0. Only copy() and the parcel methods carry it; the three static copy helpers
     * leave it alone.
     */
    public long endMillis;              //in millisec

    public String memo;
    public int tenCount;
    /**
     * Both begin and finish are -1 until set, so a negative value means the time has not been
     * recorded.
     */
    public long beginMillis;
    public long finishMillis;
    /**
     * Changed through setSelected or setChecked and written to the parcel as 1 or 0.
     */
    boolean selected;


    // Setter / getter
    public void setSelected(boolean v) {
        selected = v;
    }

    // Constructor
    public SummaryData(Context context) {
        // The values set below are defaults. loadPreferences at the end overwrites location,
        // distance, face size, arrows per end, unit, activity, bow, memo and target sheet id, so
        // only dateMillis, orderIndex, roundNo, sortOrder, rangeIndex, the begin and finish times
        // and remark keep these values.
        this.context = context;
        locationName = "";
        orderIndex = -1;
        dateMillis = System.currentTimeMillis();
        roundNo = 0;
        arrowsPerEnd = 6;
        faceSize = 80.0;
        distance = 30;
        activityType = 0;
        bowType = 0;
        distanceUnit = 0;              // 0=metre, 1=yard
        sortOrder = 0;
        rangeIndex = 0;
        memo = "";
        tenCount = 0;
        beginMillis = -1;
        finishMillis = -1;
        userTeam = new UserTeamData();
        remark = "";
        // targetSheet must exist before loadPreferences runs, because that method assigns
        // targetSheet.id.
        targetSheet = new TargetSheetData();
        loadPreferences();
    }

    // Program logic
    public static void copySettings(SummaryData out, SummaryData in) {
        out.locationName = new String(in.locationName);
        out.arrowsPerEnd = in.arrowsPerEnd;
        out.faceSize = in.faceSize;
        out.distance = in.distance;
        out.activityType = in.activityType;
        out.bowType = in.bowType;
        out.distanceUnit = in.distanceUnit;
        out.memo = new String(in.memo);
        out.tenCount = in.tenCount;
        out.beginMillis = in.beginMillis;
        out.finishMillis = in.finishMillis;
        out.xCount = in.xCount;
        out.userTeam = in.userTeam.copy();
        out.targetSheet = in.targetSheet.copy();
    }

    /**
     * Differs from copySettings: it also copies dateMillis and locationId, but not arrowsPerEnd,
     * distance or distanceUnit.
     */
    public static void copyHeader(SummaryData s_out, SummaryData s_in) {
        s_out.dateMillis = s_in.dateMillis;
        s_out.faceSize = s_in.faceSize;
        s_out.activityType = s_in.activityType;
        s_out.bowType = s_in.bowType;
        s_out.locationId = s_in.locationId;
        s_out.locationName = new String(s_in.locationName);
        s_out.memo = new String(s_in.memo);
        s_out.beginMillis = s_in.beginMillis;
        s_out.finishMillis = s_in.finishMillis;
        s_out.xCount = s_in.xCount;
        s_out.userTeam = s_in.userTeam.copy();
        s_out.targetSheet = s_in.targetSheet.copy();
    }

    /**
     * Copies every field except context, endMillis and remark, which keep the values s_out already
     * had.
     */
    public static void copyAllFrom(SummaryData s_out, SummaryData s_in) {
        s_out.locationName = new String(s_in.locationName);
        s_out.arrowsPerEnd = s_in.arrowsPerEnd;
        s_out.faceSize = s_in.faceSize;
        s_out.distance = s_in.distance;
        s_out.activityType = s_in.activityType;
        s_out.bowType = s_in.bowType;
        s_out.distanceUnit = s_in.distanceUnit;
        s_out.orderIndex = s_in.orderIndex;
        s_out.locationId = s_in.locationId;
        s_out.dateMillis = s_in.dateMillis;
        s_out.roundNo = s_in.roundNo;
        s_out.sortOrder = s_in.sortOrder;
        s_out.rangeIndex = s_in.rangeIndex;
        s_out.selected = s_in.selected;
        s_out.goldCount = s_in.goldCount;
        s_out.hitCount = s_in.hitCount;
        s_out.arrowCount = s_in.arrowCount;
        s_out.totalScore = s_in.totalScore;
        s_out.memo = new String(s_in.memo);
        s_out.tenCount = s_in.tenCount;
        s_out.beginMillis = s_in.beginMillis;
        s_out.finishMillis = s_in.finishMillis;
        s_out.xCount = s_in.xCount;
        s_out.userTeam = s_in.userTeam.copy();
        s_out.targetSheet = s_in.targetSheet.copy();
    }

    /**
     * Adds each session's six counts into one ScoreTotals. An empty list gives all zeros. For
     * example, sessions with scores 300 and 280 give scoreTotal 580. mContext is not read.
     */
    public static ScoreTotals sumTotals(Context mContext, ArrayList<SummaryData> ssList) {
        ScoreTotals total1 = new ScoreTotals();

        for (int i = 0; i < ssList.size(); i++) {
            SummaryData ss = ssList.get(i);
            total1.goldTotal += ss.goldCount;
            total1.hitTotal += ss.hitCount;
            total1.tenTotal += ss.tenCount;
            total1.arrowTotal += ss.arrowCount;
            total1.scoreTotal += ss.totalScore;
            total1.xTotal += ss.xCount;
        }

        return total1;
    }


    /**
     * Checks the fields in order and stops at the first mismatch. The location name ignores case,
     * so "Club" and "club" match, but the memo is case-sensitive. The target sheet is compared by
     * id only. Score counts other than tenCount, and locationId, are not compared.
     */
    public boolean differsFrom(SummaryData s2) {
        SummaryData s1 = this;
        boolean bUnequal = false;

        if (s1.locationName.compareToIgnoreCase(s2.locationName) != 0) {
            bUnequal = true;
        } else if (s1.arrowsPerEnd != s2.arrowsPerEnd) {
            bUnequal = true;
        } else if (s1.faceSize != s2.faceSize) {
            bUnequal = true;
        } else if (s1.distance != s2.distance) {
            bUnequal = true;
        } else if (s1.activityType != s2.activityType) {
            bUnequal = true;
        } else if (s1.bowType != s2.bowType) {
            bUnequal = true;
        } else if (s1.distanceUnit != s2.distanceUnit) {
            bUnequal = true;
        } else if (s1.memo.compareTo(s2.memo) !=0 ) {
            bUnequal = true;
        } else if (s1.tenCount != s2.tenCount) {
            bUnequal = true;
        } else if (s1.dateMillis !=s2.dateMillis) {
            bUnequal = true;
        } else if (s1.targetSheet.id != s2.targetSheet.id) {
            bUnequal = true;
        }


        return bUnequal;
    }


    //save location, distance, facesize, arrowperend setting to preference
    public void saveToPreferences() {
        // The file name and keys must match loadPreferences, or saved settings will not load.
        // locationName is not stored; loadPreferences looks it up again from LOCATION_ID.
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // distance and faceSize are stored as floats, so they come back with float precision.
        editor.putInt("LOCATION_ID", locationId).
                putFloat("DISTANCE", (float) distance).
                putFloat("FACESIZE", (float) faceSize).
                putInt("ARROW_PER_END", arrowsPerEnd).
                putInt("DISTANCE_UNIT", distanceUnit).
                putInt("ACTIVITY_TYPE", activityType).
                putInt("BOW_TYPE", bowType).
                putString("MEMO", memo).
                putLong("targetSheet_ID", targetSheet.id);
        editor.commit();
    }


    /**
     * Makes sure dateMillis is not after endMillis. For example, 500 and 100 become 100 and 500.
     * Equal values are left as they are.
     */
    public void swapDatesIfReversed() {
        if (dateMillis > endMillis) {
            long dmTmp = dateMillis;
            dateMillis = endMillis;
            endMillis = dmTmp;
        }
    }

    public String toDescription(Context mContext) {
        // The first part is getTimestampId, 14 digits with no separators. facesize uses %f, which
        // prints six decimals, so 80.0 becomes "80.000000".
        String line = String.format("%s,loc=%s(%d),memo=%s,facesize=%f,activity=%s", getTimestampId(), locationName, locationId, memo, faceSize,getActivityTypeName(mContext));
        return line;
    }

    /**
     * Gold count as a share of arrows, with one decimal. For example, 12 gold in 36 arrows gives
     * "33.3%". With no arrows the result is "0.0 %", with a space the formatted branch does not
     * have.
     */
    public String getGoldPercentText() {
        String retval = "0.0 %";
        if (arrowCount != 0) {
            // The casts make this floating-point division. Integer division would give whole
            // percents only.
            double d1 = (double) goldCount * 100 / (double) arrowCount;
            retval = String.format("%.1f%%", d1);
        }
        return retval;
    }

    public String getGoldWithPercent() {
        return goldCount + " (" + getGoldPercentText() + ")";
    }


    /**
     * Same scheme as getGoldPercentText, but uses xCount.
     */
    public String getXPercentText() {
        String retval = "0.0 %";
        if (arrowCount != 0) {
            double d1 = (double) xCount * 100 / (double) arrowCount;
            retval = String.format("%.1f%%", d1);
        }
        return retval;
    }

    public String getXWithPercent() {
        return xCount + " (" + getXPercentText() + ")";
    }


    /**
     * Same scheme as getGoldPercentText, but uses hitCount.
     */
    public String getHitPercentText() {
        String retval = "0.0 %";
        if (arrowCount != 0) {
            double d1 = (double) hitCount * 100 / (double) arrowCount;
            retval = String.format("%.1f%%", d1);
        }
        return retval;
    }

    /**
     * The numeric form of getHitPercentText, for callers that compute or compare values. It is 0
     * when there are no arrows.
     */
    public double getHitPercentValue() {
        double retval = 0;
        if (arrowCount != 0) {
            retval = (double) hitCount * 100 / (double) arrowCount;
        }
        return retval;
    }

    public String getHitWithPercent() {
        return hitCount + " (" + getHitPercentText() + ")";
    }


    /**
     * An empty location or memo shows "---". The two lines are separated by <br> for HTML display.
     * toTextSummary builds the same content with \r\n instead.
     */
    public String toHtmlSummary(Context mContext) {
        String str1;

        str1 = String.format("%s : %s, %s(%s), %s<br>%s : %s",
                getDateTimeText(mContext),
                (locationName.length() == 0) ? "---" : locationName,
                mContext.getString(R.string.target_sheet),
                getTargetSheetName(mContext),
                getActivityTypeName(mContext),
                mContext.getString(R.string.MEMO),
                (memo.length() != 0) ? memo : "---");
        return str1;
    }

    public String toTextSummary(Context mContext) {
        String str1;

        str1 = String.format("%s : %s, %s(%s), %s\r\n%s : %s",
                getDateTimeText(mContext),
                (locationName.length() == 0) ? "---" : locationName,
                mContext.getString(R.string.target_sheet),
                getTargetSheetName(mContext),
                getActivityTypeName(mContext),
                mContext.getString(R.string.MEMO),
                (memo.length() != 0) ? memo : "---");
        return str1;
    }

    public String getArrowCountText() {
        return String.format("%d", arrowCount);
    }

    // Indices 0-4 give column labels, 5-12 give this record's values
    public String getFieldValue(Context context, int index, String dateTimeText) {
        // Labels 0 to 4 pair with values 5 to 9: archer with the date text, hits, arrows, average
        // and total. Values 10 to 12 have no label here. Any other index gives an empty string.
        String retval = "";
        switch (index) {
            case 0:
                retval = context.getString(R.string.ARCHER);
                break;
            case 1:
                retval = context.getString(R.string.HITS);
                break;
            case 2:
                retval = context.getString(R.string.TOTAL_ARROW);
                break;
            case 3:
                retval = context.getString(R.string.AVERAGE_SCORE);
                break;
            case 4:
                retval = context.getString(R.string.TOTAL_SCORE);
                break;
            case 5:
                retval = dateTimeText;
                break;
            case 6:
                retval = getHitWithPercent();
                break;
            case 7:
                retval = String.format("%d", arrowCount);
                break;
            case 8:
                retval = getAverageText();
                break;
            case 9:
                retval = String.format("%d", totalScore);
                break;
            case 10:
                retval = getTenWithPercent();
                break;
            case 11:
                retval = getGoldWithPercent();
                break;
            case 12:
                retval = getXWithPercent();
                break;
            default:
                break;
        }
        return retval;
    }

    // Numeric value for indices 7-9, 0 for the rest
    public double getFieldNumber(Context context, int index) {
        double  retval = 0;
        switch (index) {
            case 7:
                retval = arrowCount;
                break;
            case 8:
                // Matches getAverage; with no arrows the result is 0, not NaN.
                retval = (arrowCount != 0) ? (double) totalScore / (double) arrowCount : 0;
                break;
            case 9:
                retval = totalScore;
                break;
            default:
                break;
        }
        return retval;
    }


    public int getFieldCount() {
        // Equals the number of indices getFieldValue handles, 0 to 12.
        int count = 13;
        return count;
    }


    /**
     * Same scheme as getGoldPercentText, but uses tenCount.
     */
    public String getTenPercentText() {
        String retval = "0.0 %";
        if (arrowCount != 0) {
            double d1 = (double) tenCount * 100 / (double) arrowCount;
            retval = String.format("%.1f%%", d1);
        }
        return retval;
    }

    /**
     * The numeric form of getTenPercentText; it is 0 when there are no arrows.
     */
    public double getTenPercentValue() {
        double retval = 0;
        if (arrowCount != 0) {
            retval = (double) tenCount * 100 / (double) arrowCount;
        }
        return retval;
    }

    public String getTenWithPercent() {
        return tenCount + " (" + getTenPercentText() + ")";
    }

    /**
     * Needs a non-null context for the location name lookup. targetSheet is assigned by reference,
     * not copied, so this object and pd share the same TargetSheetData.
     */
    public void loadFromProfile(ProfileData pd) {
        locationId = (int) pd.locationId;
        faceSize = pd.faceSize;
        activityType = pd.activityType;
        bowType = pd.bowType;
        memo = pd.memo;
        locationName = LocationRepository.getLocationName(context, locationId);
        targetSheet = pd.targetSheet;
    }

    public SummaryData copy(Context mContext) {
        // The constructor reads preferences first; every field read there is then overwritten
        // below. remark is not copied, so the copy keeps the constructor's empty remark.
        SummaryData out = new SummaryData(mContext);

        out.locationName = new String(locationName);
        out.orderIndex = orderIndex;
        out.locationId = locationId;
        out.dateMillis = dateMillis;
        out.roundNo = roundNo;
        out.arrowsPerEnd = arrowsPerEnd;
        out.faceSize = faceSize;
        out.distance = distance;
        out.activityType = activityType;
        out.bowType = bowType;
        out.distanceUnit = distanceUnit;
        out.sortOrder = sortOrder;
        out.rangeIndex = rangeIndex;
        out.selected = selected;
        out.goldCount = goldCount;
        out.hitCount = hitCount;
        out.totalScore = totalScore;
        out.arrowCount = arrowCount;
        out.endMillis = endMillis;
        out.memo = new String(memo);
        out.tenCount = tenCount;
        out.beginMillis = beginMillis;
        out.finishMillis = finishMillis;
        out.xCount = xCount;
        out.userTeam = userTeam.copy();
        out.targetSheet = targetSheet.copy();
        return out;
    }

    public void setDateFromString(String dateString) {
        // The accepted format is whatever DateUtil.parseDate handles.
        dateMillis = DateUtil.parseDate(dateString);
    }

    public void setChecked(boolean b) {
        selected = b;
    }

    /**
     * Widens the range to whole days: dateMillis moves to 00:00:00 of its day and endMillis to
     * 23:59:59 of its day, using the default time zone from Calendar.getInstance.
     */
    public void normalizeDateRange() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        // Calendar.MONTH counts from 0, so adding 1 passes a month from 1 to 12 to
        // DateUtil.toMillis.
        dateMillis = DateUtil.toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.setTimeInMillis(endMillis);
        endMillis = DateUtil.toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

    }

    /**
     * Recomputes the counts from scratch, so calling it twice does not double them. An empty list
     * leaves every count at 0.
     */
    public void computeTotalsFromTargets(ArrayList<TargetData> arrTarget) {
        goldCount = 0;
        hitCount = 0;
        tenCount = 0;
        totalScore = 0;
        arrowCount = 0;
        xCount = 0;

        for (int i = 0; i < arrTarget.size(); i++) {
            TargetData targetData = arrTarget.get(i);
            // Each target is rescored first, so its stored totals are current before they are
            // added here. The set call below puts the same object back in place.
            targetData.computeScore();          //recompute the target's totals
            arrTarget.set(i, targetData);
            goldCount += targetData.goldCount;
            hitCount += targetData.hitCount;
            tenCount += targetData.tenCount;
            arrowCount += targetData.arrowCount;
            totalScore += targetData.totalScore;
            xCount += targetData.xCount;
        }
    }


    public long getDateMillis() {
        return dateMillis;
    }

    /**
     * The default format uses short month names in the default locale, for example "2020-Mar". The
     * other branch formats with mContext, so it also works on an unparcelled copy.
     */
    public String getMonthText(Context mContext) {
        String retval = "";
        // The cast needs the application object to be Myapp; the date and time text methods below
        // rely on the same cast.
        Myapp app = (Myapp) mContext.getApplicationContext();

        if (app.isDefaultDateFormat()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMillis);

            //format date to string
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM");
            retval = sdf.format(c.getTime());
        } else {
            retval = TimeFormatter.formatMonth(mContext, dateMillis);
        }
        return retval;
    }

    /**
     * activityType is used as an array index: 0 gives indoor and 1 gives outdoor. Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getActivityTypeName(Context mContext) {
        String[] arr_activity = {
                mContext.getString(R.string.INDOOR),
                mContext.getString(R.string.OUTDOOR)

        };
        return String.format("%s", arr_activity[activityType]);
    }

    /**
     * Average score per arrow, with one decimal. For example, 300 points over 36 arrows gives
     * 8.333, shown as "8.3". String.format uses the default locale, so the decimal separator may
     * be a comma.
     */
    public String getAverageText() {
        String retval = "0.0";
        if (arrowCount != 0) {
            double avg = (double) totalScore / (double) arrowCount;
            retval = String.format("%.1f", avg);
        }
        return retval;
    }

    /**
     * The numeric form of getAverageText; it is 0 when there are no arrows.
     */
    public double getAverage() {
        double retval = 0;
        if (arrowCount != 0) {
            retval = (double) totalScore / (double) arrowCount;
        }
        return retval;
    }

    /**
     * bowType must be 0 to 4, in this order: recurve, compound, longbow, barebow, crossbow. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public String getBowTypeName(Context mContext) {
        String[] arr_bow = {
                mContext.getString(R.string.RECURVE),
                mContext.getString(R.string.COMPOUND),
                mContext.getString(R.string.LONGBOW),
                mContext.getString(R.string.BAREBOW),
                mContext.getString(R.string.CROSSBOW)
        };
        return String.format("%s", arr_bow[bowType]);
    }


    /**
     * Like getDateText, but formats endMillis instead of dateMillis.
     */
    public String getEndDateText(Context mContext) {
        String retval = "";
        String pattern_date = "yyyy-MM-dd";
        Myapp app = (Myapp) mContext.getApplicationContext();

        if (app.isDefaultDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
            retval = sdf.format(endMillis);
        } else {
            retval = TimeFormatter.formatDate(endMillis);
        }

        return retval;
    }

    /**
     * Fourteen digits with no separators, so stamps sort in time order as plain strings.
     */
    public String getEndFileStamp() {
        String datePattern = "yyyyMMddHHmmss";
        return new SimpleDateFormat(datePattern).format(endMillis);
 }

    /**
     * Resolution is one minute, with an underscore between the date and the time, so two sessions
     * started in the same minute get the same stamp.
     */
    public String getFileNameStamp() {
        String datePattern = "yyyyMMdd_HHmm";
        return new SimpleDateFormat(datePattern).format(dateMillis);
    }

    /**
     * Same pattern as getEndFileStamp, but formats dateMillis. toDescription starts with this
     * value.
     */
    public String getTimestampId() {
        String retval;
        String datePattern = "yyyyMMddHHmmss";
        retval = new SimpleDateFormat(datePattern).format(dateMillis);
        return retval;
    }

    /**
     * Uses a fixed 24-hour pattern by default. Otherwise TimeFormatter chooses the layout.
     */
    public String getDateTimeText(Context mContext) {
        String retval = "";
        String pattern_date = "yyyy-MM-dd HH:mm";
        Myapp app = (Myapp) mContext.getApplicationContext();

        if (app.isDefaultDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
            retval = sdf.format(dateMillis);
        } else {
            retval = TimeFormatter.formatDateTime(dateMillis);
        }

        return retval;
    }

    /**
     * Gives the same result as getDateText for the same dateMillis.
     */
    public String getDayText(Context mContext) {
        String retval = "";
        String pattern_day = "yyyy-MM-dd";
        Myapp app = (Myapp) mContext.getApplicationContext();

        if (app.isDefaultDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern_day);
            retval = sdf.format(dateMillis);
        } else {
            retval = TimeFormatter.formatDate(dateMillis);
        }

        return retval;
    }

    public String getDateText(Context mContext) {
        String retval = "";
        String pattern_date = "yyyy-MM-dd";
        Myapp app = (Myapp) mContext.getApplicationContext();

        if (app.isDefaultDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
            retval = sdf.format(dateMillis);
        } else {
            retval = TimeFormatter.formatDate(dateMillis);
        }

        return retval;
    }

    /**
     * distanceUnit is an index: 0 gives metres and 1 gives yards. For example, 30 and 0 give "30.0
     * m". Other units throw ArrayIndexOutOfBoundsException.
     */
    public String getDistanceText() {
        String[] unit = {
                "m", "yd"
        };
        String retval = String.format("%.1f %s", distance, unit[distanceUnit]);
        return retval;
    }

    public String getTargetSheetName(Context mContext) {
        // mContext is not read; the name comes straight from the target sheet.
        return targetSheet.name;
    }

    /**
     * Counts from 0, so January returns 0. Add 1 for a calendar month number.
     */
    public int getMonth() {
        Calendar cal;
        cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        int year = cal.get(Calendar.YEAR);
        int month_0based = cal.get(Calendar.MONTH);
        return month_0based;
    }

    public int getYear() {
        Calendar cal;
        cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        int year = cal.get(Calendar.YEAR);
        int month_0based = cal.get(Calendar.MONTH);
        return year;
    }

    /**
     * Missing keys fall back to a location id of -1, 30, 80, 6 arrows, unit 0, activity 0, bow 0,
     * an empty memo and target sheet id 0. It needs a non-null context and targetSheet.
     */
    public void loadPreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        locationId = sharedPreferences.getInt("LOCATION_ID", -1);
        distance = sharedPreferences.getFloat("DISTANCE", 30);
        faceSize = sharedPreferences.getFloat("FACESIZE", 80);
        arrowsPerEnd = sharedPreferences.getInt("ARROW_PER_END", 6);
        distanceUnit = sharedPreferences.getInt("DISTANCE_UNIT", 0);
        activityType = sharedPreferences.getInt("ACTIVITY_TYPE", 0);
        bowType = sharedPreferences.getInt("BOW_TYPE", 0);
        // The name is looked up after locationId is read, so it matches the stored id, including
        // the -1 default.
        locationName = LocationRepository.getLocationName(context, locationId);
        memo = sharedPreferences.getString("MEMO", "");
        targetSheet.id = sharedPreferences.getLong("targetSheet_ID", 0);
    }

    public String getTimeText(Context mContext) {
        String retval = "";
        // Follows the device's 24-hour setting. For example, 2:30 PM shows as "14 : 30" in 24-hour
        // mode and as "02 : 30 PM" otherwise, with spaces around the colon.
        boolean b24hr = DateFormat.is24HourFormat(mContext);
        if (b24hr) {
            String pattern = "HH : mm";
            retval = new SimpleDateFormat(pattern).format(dateMillis);
        } else {
            String pattern = "hh : mm aa";
            retval = new SimpleDateFormat(pattern).format(dateMillis);
        }
        return retval;
    }


    public String getTotalScoreText() {
        return String.format("%d", totalScore);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field by field. context
        // and remark are not written.
        dest.writeString(locationName);
        dest.writeInt(orderIndex);
        dest.writeInt(locationId);
        dest.writeLong(dateMillis);
        dest.writeInt(roundNo);
        dest.writeInt(arrowsPerEnd);
        dest.writeDouble(faceSize);
        dest.writeDouble(distance);
        dest.writeInt(activityType);
        dest.writeInt(bowType);
        dest.writeInt(distanceUnit);
        dest.writeInt(sortOrder);
        dest.writeInt(rangeIndex);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(goldCount);
        dest.writeInt(hitCount);
        dest.writeInt(totalScore);
        dest.writeInt(arrowCount);
        dest.writeLong(endMillis);
        dest.writeString(memo);
        dest.writeInt(tenCount);
        dest.writeLong(beginMillis);
        dest.writeLong(finishMillis);
        dest.writeInt(xCount);
        dest.writeParcelable(userTeam, flags);
        dest.writeParcelable(targetSheet, flags);
    }

    /**
     * Android uses this to rebuild objects and arrays from a Parcel. Each object goes through the
     * Parcel constructor.
     */
    public static final Creator<SummaryData> CREATOR = new Creator<SummaryData>() {
        @Override
        public SummaryData createFromParcel(Parcel in) {
            return new SummaryData(in);
        }

        @Override
        public SummaryData[] newArray(int size) {
            return new SummaryData[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. context is not set and remark
     * stays null, so methods that use the context field need a context assigned first. Methods
     * that take a Context argument still work.
     */
    public SummaryData(Parcel in) {
        locationName = in.readString();
        orderIndex = in.readInt();
        locationId = in.readInt();
        dateMillis = in.readLong();
        roundNo = in.readInt();
        arrowsPerEnd = in.readInt();
        faceSize = in.readDouble();
        distance = in.readDouble();
        activityType = in.readInt();
        bowType = in.readInt();
        distanceUnit = in.readInt();
        sortOrder = in.readInt();
        rangeIndex = in.readInt();
        // Decodes the 1 or 0 that writeToParcel writes for selected.
        selected = in.readInt() != 0;
        goldCount = in.readInt();
        hitCount = in.readInt();
        totalScore = in.readInt();
        arrowCount = in.readInt();
        endMillis = in.readLong();
        memo = in.readString();
        tenCount = in.readInt();
        beginMillis = in.readLong();
        finishMillis = in.readLong();
        xCount = in.readInt();
        userTeam = in.readParcelable(UserTeamData.class.getClassLoader());
        targetSheet = in.readParcelable(TargetSheetData.class.getClassLoader());
    }


    // Face size for a list index, 80 when the index has no own value
    public double getFaceSize(int index) {
        // Uses only the index, not this object's state. For example, index 8 gives 122, while
        // index 6 and indexes above 8 give 80.
        double default_value = 80;
        switch (index) {
            case 0:
                default_value = 20;
                break;
            case 1:
                default_value = 35;
                break;
            case 2:
                default_value = 40;
                break;
            case 3:
                default_value = 50;
                break;
            case 4:
                default_value = 60;
                break;
            case 5:
                default_value = 65;
                break;
            case 7:
                default_value = 90;
                break;
            case 8:
                default_value = 122;
                break;
            default:
                default_value = 80;
                break;
        }
        return default_value;
    }

}
