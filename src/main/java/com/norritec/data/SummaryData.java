/*
 * Holds one scoring record's setup (location, distance, face size, bow, activity type, arrows per
 * end, target sheet, team and memo) together with totals computed from its targets, and renders
 * all of it as display strings. A new object takes defaults and then the last saved setup through
 * loadFromPrefs, and saveToPrefs writes the same keys back. calculateFromTargets fills the totals,
 * the main target type and the series level from a list of TargetData, and the text and value
 * getters read those totals with a guard for zero arrows. Several copy methods clone different
 * subsets of fields, and Parcelable support carries the object between components.
 */
package com.norritec.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;

import app.archery.data.ArcheryDao;

import archery.model.ArrowScoreTally;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.device.DateFormatHelper;
import app.device.DateUtil;

import app.stats.ScoreSheet;

public class SummaryData implements Parcelable
{
    /**
     * mainTargetType holds this value when the targets do not all share one type.
     * getTargetSheetLabel then shows the localized "mixed" string.
     */
    public static int mixedType = -1;
    /**
     * When mainTargetType equals this value, getTargetSheetLabel shows "---" instead of a number.
     */
    public static int emptyType = 0;

    //basic arrow/end info
    public String locationName;
    public int summaryId;
    public int locationId;
    public long startMillis;
    public int score;
    public int arrowsPerEnd;
    public double faceSize;
    public double distance;
    public int activityType;
    public int bowType;
    public int distanceUnit;
    public int endCount;
    public int arrowCount;

    //action calaulated
    boolean finished;
    /**
     * Filled by calculateFromTargets from each target's tens count, and read as the numerator of
     * getHitRateText and getHitRateWithCount.
     */
    public int goldTotal;
    /**
     * Summed from the targets' hits. It feeds getInnerTenRateText, getInnerTenRateValue and
     * getInnerTenSummary.
     */
    public int hitTotal;
    public int totalScore;
    public int arrowTotal;
    /**
     * Shown and normalized by getEndTimestamp, getEndDateText, normalizeDates and normalizeRange.
     * copy(Context) and the Parcel round trip keep it, but copyAll and both basic-copy methods
     * leave it untouched.
     */
    public long endMillis;

    //memo/setting
    public String memo;
    public int xTotal;
    public long startId;
    public long endId;
    public int nineTotal;
    public UserTeamData userTeam;
    public String remark;
    public TargetSheetData targetSheet;
    public int mainTargetType;
    public int seriesAchievement;

    /*!
        @brief defaults, then the last used settings from prefs
    */
    public SummaryData(Context c)
    {
        // These defaults matter only for fields that loadFromPrefs does not read. The prefs
        // defaults of 6, 80.0, 30.0 and 0 repeat them.
        locationName = "";
        summaryId = -1;
        startMillis = System.currentTimeMillis();
        score = 0;
        arrowsPerEnd = 6;
        faceSize = 80.0;
        this.distance= 30.0;
        activityType = 0;
        bowType = 0;
        distanceUnit = 0;
        endCount = 0;
        arrowCount = 0;

        //memo/setting
        memo= "";
        xTotal = 0;
        startId = -1;
        endId = -1;
        userTeam = new UserTeamData();
        remark = "";
        // The target sheet must exist before loadFromPrefs runs, because that method writes
        // targetSheet.id.
        this.targetSheet = new TargetSheetData();

        loadFromPrefs(c);
    }

    /**
     * Copies only the listed fields; summaryId, locationId, startMillis, the computed totals and
     * endMillis keep d's own values. Strings and nested objects are duplicated so d does not share
     * them with s.
     */
    public static void copyBasicFields(SummaryData d, SummaryData s) {
        d.locationName = new String(s.locationName);
        d.arrowsPerEnd = s.arrowsPerEnd;
        d.faceSize = s.faceSize;
        d.distance = s.distance;
        d.activityType = s.activityType;
        d.bowType = s.bowType;
        d.distanceUnit = s.distanceUnit;
        d.memo = new String(s.memo);
        d.xTotal = s.xTotal;
        d.startId = s.startId;
        d.endId = s.endId;
        d.nineTotal = s.nineTotal;
        // Uses copy() so that later edits on d do not reach s's team or sheet objects.
        d.userTeam = s.userTeam.copy();
        d.targetSheet = s.targetSheet.copy();
        d.mainTargetType = s.mainTargetType;
        d.seriesAchievement = s.seriesAchievement;
    }

    private boolean isHitHidden(Context c)
    {
        // The hidden check currently resolves to false for every column, so the hit texts always
        // compute a value.
        return isColumnHidden(c, 10);
    }

    private boolean isScoreHidden(Context c)
    {
        return isColumnHidden(c, 9);

    }

    // no column is hidden
    private boolean isColumnHidden(Context c, int id){
        return false;
    }

    // sums the totals over all sessions
    public static ScoreSheet getTotals(Context c, ArrayList<SummaryData> list) {
        // The totals start from a fresh ScoreSheet, so an empty list returns it unchanged. Each
        // record's goldTotal is added into tens.
        ScoreSheet totals = new ScoreSheet();
        for (int i = 0; i < list.size(); i++) {
            SummaryData data = list.get(i);
            totals.tens += data.goldTotal;
            totals.hits += data.hitTotal;
            totals.xs += data.xTotal;
            totals.arrows += data.arrowTotal;
            totals.score += data.totalScore;
            totals.nines += data.nineTotal;
        }
        return totals;
    }

    // true if any of the compared fields differs
    public boolean isDifferent(SummaryData data) {
        // The location is compared ignoring case, while the memo is compared exactly. summaryId,
        // locationId, endMillis and every total except xTotal are not compared.
        return locationName.compareToIgnoreCase(data.locationName) != 0 || arrowsPerEnd != data.arrowsPerEnd
                || faceSize != data.faceSize || distance != data.distance || activityType != data.activityType
                || bowType != data.bowType || distanceUnit != data.distanceUnit || memo.compareTo(data.memo) != 0
                || xTotal != data.xTotal || startMillis != data.startMillis
                || targetSheet.id != data.targetSheet.id;
    }

    public long getStartMillis() { return startMillis; }
    /**
     * Replaces startMillis with whatever DateUtil.parseCompactTimestamp returns for the text.
     */
    public void setStartDate(String date) { startMillis = DateUtil.parseCompactTimestamp(date); }
    public String getStartDateTimeText(Context c)    {
        if (((Myapp) c.getApplicationContext()).isLiteFromPrefs()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return dateFormat.format(startMillis);
        } else {
            return DateFormatHelper.formatDateTime(startMillis);
        }
    }

    public String getStartFileName() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmm");
        String s = sdf1.format(startMillis);
        return s;
    }

    public String getEndTimestamp() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = sdf1.format(endMillis);
        return s;
    }

    public String getStartTimestamp() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = sdf1.format(startMillis);
        return s;
    }

    public int getStartYear() {
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        return c.get(Calendar.YEAR);
    }

    public int getStartMonth() {
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        return c.get(Calendar.MONTH);
    }

    public void normalizeDates()
    {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(startMillis);
        // The month is passed as Calendar.MONTH + 1, which is 1-based. The time is pinned to
        // 00:00:00 so the range starts at the beginning of the start day.
        startMillis = DateUtil.toMillis(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DATE), 0, 0, 0);

        c1 = Calendar.getInstance();
        c1.setTimeInMillis(endMillis);
        // The end is pushed to 23:59:59 of its own day, so a range covers the whole last day.
        endMillis = DateUtil.toMillis(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DATE), 23, 59, 59);
    }

    public void normalizeRange() {
        // Swaps the values when the range is reversed. Equal values are left as they are.
        if (startMillis > endMillis) {
            long temp = startMillis;
            startMillis = endMillis;
            endMillis = temp;
        }
    }

    /**
     * Resets all totals first, so calling twice does not double count. Each target is recalculated
     * before its values are read, and its x counts are gathered into the tally that later sets
     * seriesAchievement.
     */
    public void calculateFromTargets(ArrayList<TargetData> targets) {
        goldTotal = 0;
        hitTotal = 0;
        xTotal = 0;
        totalScore = 0;
        arrowTotal = 0;
        nineTotal = 0;
        ArrowScoreTally tally = new ArrowScoreTally();
        for (int i = 0; i < targets.size(); i++) {
            TargetData target = targets.get(i);
            target.recalculateTotals();
            target.collectXCounts(tally);
            // Writes the same object back into its slot.
            targets.set(i, target);
            goldTotal += target.tens;
            hitTotal += target.hits;
            xTotal += target.xCount;
            arrowTotal += target.arrowCount;
            totalScore += target.totalScore;
            nineTotal += target.nines;
        }
        // Both mainTargetType and seriesAchievement are set only after the loop, once every target
        // has been seen.
        mainTargetType = findUniformTarget(targets);
        seriesAchievement = tally.getLevel();
    }

    public static int findUniformTarget(ArrayList<TargetData> targets) {
        int n = targets.size();
        //the type all targets share, else mixedType
        int[] target_count = new int[12];
        for (int i = 0; i < targets.size(); i++) {
            int target_x = targets.get(i).xValue;
            target_count[target_x]++;
        }

        int uniform_target = mixedType;
        for (int i = 0; i < 12; i++) {
            // A type is chosen only when its count equals the number of targets. For example,
            // types 4, 4 and 4 give count[4]=3=n and return 4, while 4, 4 and 6 match nothing and
            // return mixedType. An empty list makes every count equal n=0, so the loop ends on 11.
            if (target_count[i] == n) {
                uniform_target = i;
            }
        }
        return uniform_target;
    }

    public int getMaxTargetType(){
        // 13 is also the highest case that getFaceSizeForTarget lists.
        return 13;
    }
    public double getFaceSizeForTarget(int targetT){
        {
            double targetfacesize= 80.0;
            // Each listed type returns its size from the table. Any other value keeps the starting
            // 80.0.
            switch(targetT)
            {
                case 0: targetfacesize= 20.0; break;
                case 1: targetfacesize= 35.0; break;
                case 2: targetfacesize= 40.0; break;
                case 3: targetfacesize= 50.0; break;
                case 4: targetfacesize= 60.0; break;
                case 5: targetfacesize= 65.0; break;
                case 6: targetfacesize= 80.0; break;
                case 7: targetfacesize= 90.0; break;
                case 8: targetfacesize= 122.0; break;
                case 9: targetfacesize= 80.0; break;
                case 10: targetfacesize= 80.0; break;
                case 11: targetfacesize= 80.0; break;
                case 12: targetfacesize= 80.0; break;
                case 13: targetfacesize= 80.0; break;

            }
            return targetfacesize;
        }
    }

    public String getTargetSheetLabel(Context c){
        if (mainTargetType==mixedType)
        {
            return c.getString(R.string.mixed);
        }
        else if (mainTargetType==emptyType)
        {
            return "---";
        }
        // Any other type is shown as its number, for example 4 becomes "4".
        return (""+ mainTargetType);
    }
    /**
     * Copies the start time, identifiers and setup fields, but not arrowsPerEnd, distance,
     * distanceUnit, summaryId, most totals, mainTargetType or endMillis. Strings and nested
     * objects are duplicated.
     */
    public static void copyEssentials( SummaryData dst, SummaryData src){
        dst.startMillis= src.startMillis;
        dst.faceSize= src.faceSize;
        dst.activityType= src.activityType;
        dst.bowType= src.bowType;
        dst.locationId= src.locationId;
        dst.locationName= new String(src.locationName);
        dst.memo= new String(src.memo);
        dst.startId= src.startId;
        dst.endId= src.endId;
        dst.nineTotal= src.nineTotal;
        dst.userTeam= src.userTeam.copy();
        dst.targetSheet = src.targetSheet.copy();
        dst.seriesAchievement = src.seriesAchievement;
    }

    /**
     * Copies nearly every field, duplicating the strings, team and sheet. dst.endMillis is not
     * assigned here.
     */
    public static void copyAll(SummaryData dst, SummaryData src){
        dst.locationName = new String(src.locationName);
        dst.arrowsPerEnd = src.arrowsPerEnd;
        dst.faceSize = src.faceSize;
        dst.distance = src.distance;
        dst.activityType = src.activityType;
        dst.bowType = src.bowType;
        dst.distanceUnit = src.distanceUnit;
        dst.summaryId = src.summaryId;
        dst.locationId = src.locationId;
        dst.startMillis = src.startMillis;
        dst.score = src.score;
        dst.endCount = src.endCount;
        dst.arrowCount = src.arrowCount;

        //action calaulated
        dst.finished = src.finished;
        dst.goldTotal = src.goldTotal;
        dst.hitTotal = src.hitTotal;
        dst.totalScore = src.totalScore;
        dst.arrowTotal = src.arrowTotal;

        //memo/setting
        dst.memo = new String(src.memo);
        dst.xTotal = src.xTotal;
        dst.startId = src.startId;
        dst.endId = src.endId;
        dst.nineTotal = src.nineTotal;
        dst.userTeam = src.userTeam.copy();
        dst.targetSheet = src.targetSheet.copy();
        dst.mainTargetType = src.mainTargetType;
        dst.seriesAchievement = src.seriesAchievement;
    }

    /**
     * The profile's faceSize is stored into faceSize, not distance. targetSheet is assigned by
     * reference, so later edits to it also change the profile's sheet.
     */
    public void applyProfile(Context c, ProfileData profile) {
        this.locationId = (int) profile.sheetId;
        this.faceSize = profile.faceSize;
        this.activityType = profile.environment;
        this.bowType = profile.bowType;
        this.memo = profile.memo;
        // The location name is looked up from the new locationId, so locationId must be set first,
        // as it is on the line above.
        this.locationName = ArcheryDao.queryLocationName(c, locationId);
        this.targetSheet = profile.targetSheet;
    }

    public String getHitRateText(Context c)
    {
        if (isHitHidden(c)) return "---";
        if (arrowTotal != 0)
        {
            // Shows goldTotal as a share of arrowTotal. For example, 12 of 36 arrows gives
            // "33.3%", and zero arrows gives the fixed "0.0 %".
            return String.format("%.1f%%", 100.0 * goldTotal / arrowTotal);
        } else {
            return "0.0 %";
        }
    }

    public String getHitRateWithCount(Context c) {
        if (isHitHidden(c)) return "---";
        if (arrowTotal != 0) {
            // Puts the count before the rate, for example "12 (33.3%)". With no arrows the rate is
            // formatted from 0.0, giving "12 (0.0%)".
            return String.format("%d (%.1f%%)", goldTotal, 100.0 * goldTotal / arrowTotal);
        } else {
            return String.format("%d (%.1f%%)", goldTotal, 0.0);
        }
    }

    public String getTenRateText(Context c)
    {
        if (isScoreHidden(c)) return "---";
        if (arrowTotal != 0)
        {
            // Shows nineTotal as a share of arrowTotal, and is guarded by the score-hidden check.
            return String.format("%.1f%%", 100.0 * nineTotal / arrowTotal);
        } else {
            return "0.0 %";
        }
    }

    public String getTenSummaryText(Context c) {
        if (isScoreHidden(c)) return "---";
        if (arrowTotal != 0) {
            // Pairs the nine count with its rate in the same "count (rate%)" shape as
            // getHitRateWithCount.
            return String.format("%d (%.1f%%)", nineTotal, 100.0 * nineTotal / arrowTotal);
        } else {
            return String.format("%d (%.1f%%)", nineTotal, 0.0);
        }
    }

    public String getHitCountText(){
        // Returns the arrow total as plain digits.
        return String.format("%d",arrowTotal);
    }

    public String getHitTotalText(){
        // Returns the summed score as plain digits.
        return String.format("%d",totalScore);
    }

    public String getAverageText() {
        if (arrowTotal != 0) {
            // For example, 310 points over 36 arrows gives "8.6".
            return String.format("%.1f", (double) totalScore / arrowTotal);
        } else {
            return "0.0";
        }
    }

    public String getScoreRateText(){
        if (arrowTotal!=0){
            // Shows xTotal as a share of arrowTotal. getScoreRateValue gives the same figure
            // unformatted.
            return (String.format("%.1f%%",100.0*xTotal/arrowTotal));
        } else {
            return "0.0 %";
        }
    }

    public String getInnerTenRateText(){
        if (arrowTotal!=0){
            return String.format("%.1f%%",100.0*hitTotal/arrowTotal);
        } else {
            return "0.0 %";
        }
    }

    public double getInnerTenRateValue() {
        if (arrowTotal != 0) {
            return 100.0 * hitTotal / arrowTotal;
        }
        return 0.0;
    }

    public String getInnerTenSummary() {
        // Joins hitTotal with its rate text, for example "30 (83.3%)".
        return hitTotal + " (" + getInnerTenRateText() + ")";
    }

    public double getScoreRateValue(){
        if (arrowTotal!=0){
            return 100.0*xTotal/arrowTotal;
        } else {
            return 0.0;
        }
    }

    public double getAverageValue()
    {
        if (arrowTotal!=0){
            return (double)totalScore/arrowTotal;
        } else {
            return 0.0;
        }
    }

    public String getTenDisplayText(Context context) { return getTenSummaryText(context); }

    public String getHitSummaryText(Context context) { return getHitRateWithCount(context); }

    public String getScoreSummary() {
        return xTotal + " (" + getScoreRateText() + ")";
    }

    public String getFieldLabel(Context c, int dispCode, String targetsheetString) {
        // Codes 0 to 5 return column headings, or the caller's sheet text for code 5. Codes 6 to
        // 12 return this record's formatted values. Any other code returns an empty string.
        switch (dispCode) {
            case 0:
                return c.getString(R.string.ARCHER);
            case 1:
                return c.getString(R.string.HITS);
            case 2:
                return c.getString(R.string.TOTAL_ARROW);
            case 3:
                return c.getString(R.string.AVERAGE_SCORE);
            case 4:
                return c.getString(R.string.TOTAL_SCORE);
            case 5:
                return targetsheetString;
            case 6:
                return getInnerTenSummary();
            case 7:
                return String.format("%d", arrowTotal);
            case 8:
                return getAverageText();
            case 9:
                return String.format("%d", totalScore);
            case 10:
                return getScoreSummary();
            case 11:
                return getHitSummaryText(c);
            case 12:
                return getTenDisplayText(c);
        }
        return "";
    }

    public double getFieldValue(Context c, int dispCode) {
        double dispVal = 0;
        // Only codes 7, 8 and 9 yield a number. Every other code, including 10 to 12, leaves the
        // value at 0.
        switch (dispCode) {
            case 7:
                dispVal = arrowTotal;
                break;
            case 8:
                // Repeats getAverageValue's zero guard, so a record with no arrows gives 0.0
                // rather than NaN.
                dispVal = (arrowTotal != 0) ? (double) totalScore / arrowTotal : 0.0;
                break;
            case 9:
                dispVal = totalScore;
                break;
            case 10:
            case 11:
            case 12:
                break;
        }
        return dispVal;
    }

    public String getDateText(Context c)
    {
        if (((Myapp) c.getApplicationContext()).isLiteFromPrefs()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(cal.getTime());
        } else {
            return DateFormatHelper.formatShortDate(startMillis);
        }
    }

    public String getShortDateText(Context c) {
        if (((Myapp) c.getApplicationContext()).isLiteFromPrefs()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(startMillis);
        } else {
            return DateFormatHelper.formatShortDate(startMillis);
        }
    }

    public String getStartDateText(Context c) {
        if (((Myapp) c.getApplicationContext()).isLiteFromPrefs()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(startMillis);
        } else {
            return DateFormatHelper.formatShortDate(startMillis);
        }
    }

    public String getEndDateText(Context c) {
        if (((Myapp) c.getApplicationContext()).isLiteFromPrefs()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(endMillis);
        } else {
            return DateFormatHelper.formatShortDate(endMillis);
        }
    }

    public String getTimeText(Context c) {
        // The pattern follows the device's 24-hour setting. The 12-hour form adds the AM/PM
        // marker.
        if (DateFormat.is24HourFormat(c)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH : mm");
            return dateFormat.format(startMillis);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh : mm aa");
            return dateFormat.format(startMillis);
        }
    }

    public String getDistanceText() {
        String[] unit = {"m", "yd"};
        // distanceUnit indexes the unit array, with 0 for metres and 1 for yards. For example,
        // 30.0 with unit 0 gives "30.0 m". Any other unit value throws
        // ArrayIndexOutOfBoundsException.
        return String.format("%.1f %s", distance, unit[distanceUnit]);
    }

    public String getActivityLabel(Context c) {
        String[] loc = {c.getString(R.string.INDOOR), c.getString(R.string.OUTDOOR)};
        // activityType must be 0 for indoor or 1 for outdoor, since it indexes a two-element
        // array.
        return String.format("%s", loc[activityType]);
    }

    public String getBowLabel(Context c) {
        String[] bow = {c.getString(R.string.RECURVE), c.getString(R.string.COMPOUND), c.getString(R.string.LONGBOW), c.getString(R.string.BAREBOW), c.getString(R.string.CROSSBOW)};
        // bowType indexes five bow labels, so only 0 to 4 are accepted.
        return String.format("%s", bow[bowType]);
    }

    public String describe(Context c) {
        return String.format("%s,loc=%s(%d),memo=%s,facesize=%f,activity=%s", getStartTimestamp(), locationName, locationId, memo, faceSize, getActivityLabel(c));
    }

    public String describeFull(Context c) {
        // Empty location and memo texts are shown as "---". The <br> separator suits HTML display,
        // while describeLine uses CRLF instead.
        return String.format("%s : %s, %s(%s), %s<br>%s : %s",
                getStartDateTimeText(c),
                (locationName.length() == 0) ? "---" : locationName,
                c.getString(R.string.target_sheet),
                getTargetName(c),
                getActivityLabel(c),
                c.getString(R.string.MEMO),
                (memo.length() == 0) ? "---" : memo);
    }

    public String describeLine(Context context) {
        return String.format("%s : %s, %s(%s), %s\r\n%s : %s",
                getStartDateTimeText(context),
                (locationName.length() == 0) ? "---" : locationName,
                context.getString(R.string.target_sheet),
                getTargetName(context),
                getActivityLabel(context),
                context.getString(R.string.MEMO),
                (memo.length() == 0) ? "---" : memo);
    }

    public void setFinished(boolean b) { this.finished = b; }
    public boolean isFinished() { return this.finished; }

    public SummaryData copy(Context c) {
        // Starting from the Context constructor reads prefs, but each field it sets is then
        // overwritten from this object. Unlike copyAll, this copy also keeps endMillis.
        SummaryData cp = new SummaryData(c);
        cp.locationName = new String(locationName);
        cp.summaryId = summaryId;
        cp.locationId = locationId;
        cp.startMillis = startMillis;
        cp.score = score;
        cp.arrowsPerEnd = arrowsPerEnd;
        cp.faceSize = faceSize;
        cp.distance = distance;
        cp.activityType = activityType;
        cp.bowType = bowType;
        cp.distanceUnit = distanceUnit;
        cp.endCount = endCount;
        cp.arrowCount = arrowCount;
        cp.finished = finished;
        cp.goldTotal = goldTotal;
        cp.hitTotal = hitTotal;
        cp.totalScore = totalScore;
        cp.arrowTotal = arrowTotal;
        cp.endMillis = endMillis;
        cp.memo = new String(memo);
        cp.xTotal = xTotal;
        cp.startId = startId;
        cp.endId = endId;
        cp.nineTotal = nineTotal;
        cp.userTeam = userTeam.copy();
        cp.targetSheet = targetSheet.copy();
        cp.mainTargetType = mainTargetType;
        cp.seriesAchievement = seriesAchievement;
        return cp;
    }

    public void setFinishedValue(boolean b) { this.finished = b; }

    public String getTargetName(Context c){
        return targetSheet.label;
    }

    public void saveToPrefs(Context ctx)
    {
        // Writes to the same "pref" file and keys that loadFromPrefs reads. commit() writes
        // synchronously.
        SharedPreferences pref = ctx.getSharedPreferences("pref", 0);

        pref.edit()
                .putInt("LOCATION_ID", locationId)
                .putFloat("DISTANCE",(float) distance)
                .putFloat("FACESIZE", (float) faceSize)
                .putInt("ARROW_PER_END",arrowsPerEnd)
                .putInt("DISTANCE_UNIT", distanceUnit)
                .putInt("ACTIVITY_TYPE", activityType)
                .putInt("BOW_TYPE", bowType)
                .putString("MEMO",memo)
                .putLong("targetSheet_ID", targetSheet.id)
                .commit();
    }

    public void loadFromPrefs(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("pref", 0);
        // A missing key falls back to its default, for example 6 arrows per end or 30.0 for
        // distance. locationId falls back to -1 before the name lookup.
        locationId = pref.getInt("LOCATION_ID", -1);
        distance = pref.getFloat("DISTANCE", (float) 30.0); //default: 30 meter
        faceSize = pref.getFloat("FACESIZE", (float) 80.0);  //default: 80cm
        arrowsPerEnd = pref.getInt("ARROW_PER_END", 6);
        distanceUnit = pref.getInt("DISTANCE_UNIT", 0);
        activityType = pref.getInt("ACTIVITY_TYPE", 0);
        bowType = pref.getInt("BOW_TYPE", 0);
        locationName = ArcheryDao.queryLocationName(c, locationId);
        memo = pref.getString("MEMO", "");
        targetSheet.id = pref.getLong("targetSheet_ID", 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeInt(summaryId);
        dest.writeInt(locationId);
        dest.writeLong(startMillis);
        dest.writeInt(score);
        dest.writeInt(arrowsPerEnd);
        dest.writeDouble(faceSize);
        dest.writeDouble(distance);
        dest.writeInt(activityType);
        dest.writeInt(bowType);
        dest.writeInt(distanceUnit);
        dest.writeInt(endCount);
        dest.writeInt(arrowCount);
        // Parcel has no plain boolean write here, so finished travels as 1 or 0 and is restored
        // with != 0.
        dest.writeInt(this.finished ? 1 : 0);
        dest.writeInt(goldTotal);
        dest.writeInt(hitTotal);
        dest.writeInt(totalScore);
        dest.writeInt(arrowTotal);
        dest.writeLong(endMillis);
        dest.writeString(memo);
        dest.writeInt(xTotal);
        dest.writeLong(startId);
        dest.writeLong(endId);
        dest.writeInt(nineTotal);
        dest.writeParcelable(userTeam, flags);
        // The team and target sheet are written as nested parcelables. The reading constructor
        // must use their class loaders in the same order.
        dest.writeParcelable(targetSheet, flags);
        dest.writeInt(mainTargetType);
        dest.writeInt(seriesAchievement);

    }

    public static final Parcelable.Creator<SummaryData> CREATOR = new Parcelable.Creator<SummaryData>()
    {
        public SummaryData createFromParcel(Parcel in)
        {
            return new SummaryData(in);
        }

        public SummaryData[] newArray(int size)
        {
            return new SummaryData[size];
        }

    };

    /**
     * Reads every field in exactly the order writeToParcel wrote it. Adding a field needs matching
     * changes in both places.
     */
    public SummaryData(Parcel in) {
        locationName = in.readString();
        summaryId = in.readInt();
        locationId = in.readInt();
        startMillis = in.readLong();
        score = in.readInt();
        arrowsPerEnd = in.readInt();
        faceSize = in.readDouble();
        distance = in.readDouble();
        activityType = in.readInt();
        bowType = in.readInt();
        distanceUnit = in.readInt();
        endCount = in.readInt();
        arrowCount = in.readInt();
        finished = in.readInt() != 0;
        goldTotal = in.readInt();
        hitTotal = in.readInt();
        totalScore = in.readInt();
        arrowTotal = in.readInt();
        endMillis = in.readLong();
        memo = in.readString();
        xTotal = in.readInt();
        startId = in.readLong();
        endId = in.readLong();
        nineTotal = in.readInt();
        userTeam = in.readParcelable(UserTeamData.class.getClassLoader());
        targetSheet = in.readParcelable(TargetSheetData.class.getClassLoader());
        mainTargetType = in.readInt();
        seriesAchievement = in.readInt();
    }
}
