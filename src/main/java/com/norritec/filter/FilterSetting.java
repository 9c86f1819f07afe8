/*
 * Keeps the user's record filter: ten on/off switches, plus filter values held in a SummaryData,
 * loaded from and saved to the private "pref" preferences. buildWhereClause turns the switched-on
 * entries into an SQL where clause over columns of summary and target, and buildWhereClauseForUser
 * adds a user condition to it. save writes back only when isChanged finds a difference from a copy
 * rebuilt from preferences. getFilterLabel and getFilterValueText give display text per switch
 * index, and the Parcelable members carry the summary and switches between components.
 */
package com.norritec.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetSheetData;

import app.archery.data.ArcheryDao;
import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.TargetSheetDb;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @brief         Filter setting , saved in shared preferences "pref"
 */
public class FilterSetting implements Parcelable {
    /**
     * Index 4 has no label, value text or clause; it is only loaded, saved, compared and
     * parcelled. Slots are stored under FILTER_ON0 to FILTER_ON9.
     */
    public boolean enabled[] = new boolean[10];    // 0=date , 1=location, 2=distance, 3=target sheet, 5=bow_type, 6=activity type, 7=MEMO ,8=bow used, 9=arrow used
    public SummaryData summary;        // holds date, location , distance



    /**
     * With nothing saved, the dates default to now, location and bow and arrow ids to -1, distance
     * to 30.0, arrows per end to 6, unit, activity and bow type to 0, memo to empty and target
     * sheet id to 0. Location and target sheet names are looked up from the saved ids, so this
     * also reads the database.
     */
    public FilterSetting(Context context) {
        summary = new SummaryData(context);

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        summary.startMillis = pref.getLong("FILTER_DATE_START", System.currentTimeMillis());
        summary.endMillis = pref.getLong("FILTER_DATE_END", System.currentTimeMillis());
        summary.locationId = pref.getInt("FILTER_LOCATION_ID", -1);
        summary.distance = pref.getFloat("FILTER_DISTANCE", 30.0f);
        summary.arrowsPerEnd = pref.getInt("FILTER_ARROW_PER_END", 6);
        summary.distanceUnit = pref.getInt("FILTER_DISTANCE_UNIT", 0);
        summary.activityType = pref.getInt("FILTER_ACTIVITY_TYPE", 0);
        summary.bowType = pref.getInt("FILTER_BOW_TYPE", 0);
        summary.locationName = ArcheryDao.queryLocationName(context, summary.locationId);

        for (int i = 0; i < 10; i++) {
            enabled[i] = pref.getBoolean("FILTER_ON" + i, false);
        }
        summary.memo = pref.getString("FILTER_MEMO", "");
        // The FILTER_BOW_ID and FILTER_ARROW_ID values live in startId and endId, which
        // buildWhereClause matches against target.BOW_ID and target.ARROW_ID.
        summary.startId = pref.getLong("FILTER_BOW_ID", -1);
        summary.endId = pref.getLong("FILTER_ARROW_ID", -1);
        // Index 5 is cleared whatever was saved, so the bow type clause appears only if a caller
        // sets enabled[5] after loading.
        enabled[5] = false;
        summary.targetSheet.id = pref.getLong("FILTER_TARGETSHEET", 0);
        summary.targetSheet.label = TargetSheetDb.getNameById(context, summary.targetSheet.id);
    }

    /**
     * @param context
     * @return filter sql where clause based on filtering setting
     * @brief build sql where clause based on filtering setting
     */
    public String buildWhereClause(Context context) {
        String where = "";
        // Counts clauses added so far, so the first gets " where " and each later one " and ".
        // With only date and activity type 2 on, the result is the date range after " where "
        // followed by " and  summary.ACTIVITY_TYPE=2 ".
        int flow = 0;
        // Runs on every call, even with the date entry off, and before the timestamps are read.
        summary.normalizeDates();

        // date
        if (enabled[0]) {
            String date_1 = summary.getStartTimestamp();
            String date_2 = summary.getEndTimestamp();
            where += String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", " where", date_1, date_2);
            flow++;
        }
        // location
        if (enabled[1]) {
            // The location is matched by its name, not by locationId. If no location has that
            // name, the lookup gives -1, and the condition is dropped without counting, so the
            // next clause still opens with " where ".
            int locationId = ArcheryDao.findLocationId(context, summary.locationName);
            if (locationId != -1) {
                where += String.format("%s summary.LOCATION_ID=%d ", (flow == 0) ? " where " : " and ", locationId);
                flow++;
            }
        }

        // distance
        if (enabled[2]) {
            where += String.format(Locale.US, "%s target.DISTANCE=%f and target.DISTANCE_UNIT=%d", (flow == 0) ? " where " : " and ", summary.distance, summary.distanceUnit);
            // Locale.US above keeps a dot as decimal separator, so 30.0 becomes DISTANCE=30.000000
            // under any device locale.
            flow++;
        }
        // target sheet
        if (enabled[3]) {
            where += String.format("%s summary.TARGETSHEET_ID=%d ", (flow == 0) ? " where " : " and ", summary.targetSheet.id);
            flow++;
        }
        // bow type
        if (enabled[5]) {
            where += String.format("%s summary.BOW_TYPE=%d ", (flow == 0) ? " where " : " and ", summary.bowType);
            flow++;
        }
        // activity type
        if (enabled[6]) {
            where += String.format("%s summary.ACTIVITY_TYPE=%d ", (flow == 0) ? " where " : " and ", summary.activityType);
            flow++;
        }
        // memo (double quotes escaped so the text stays inside the literal)
        if (enabled[7]) {
            // The trailing %% leaves a literal % after the memo, so it matches as a prefix: "club"
            // matches "club" and "clubhouse".
            String memo = summary.memo == null ? null : summary.memo.replace("\"", "\"\"");
            where += String.format("%s summary.MEMO like \"%s%%\" ", (flow == 0) ? " where " : " and ", memo);
            flow++;
        }


        // BOW
        if (enabled[8]) {
            // An id of -1 means nothing chosen, so the bow condition, and below it the arrow
            // condition, is skipped even when switched on.
            if (summary.startId != -1) {
                where += String.format("%s target.BOW_ID=%d ", (flow == 0) ? " where " : " and ", summary.startId);
                flow++;
            }
        }
        // ARROW
        if (enabled[9]) {
            if (summary.endId != -1) {
                where += String.format("%s target.ARROW_ID=%d ", (flow == 0) ? " where " : " and ", summary.endId);
                flow++;
            }
        }

        where += " ";
        // With no clause added, the result is a single space, so it can be appended to a query as
        // is.
        return where;
    }

    /** where clause restricted to the given user **/
    public String buildWhereClauseForUser(Context context, long userId)
    {
        // The connector depends on whether "where" appears anywhere in the text. For user 7 with
        // no filters, the result is "  where  summary.USER_ID=7 "; with filters, " and
        // summary.USER_ID=7 " is added.
        String where_summary=buildWhereClause(context);

        int flow=0;
        if (where_summary.indexOf("where") != -1) flow=1;

        where_summary+=String.format("%s summary.USER_ID=%d ", (flow == 0) ? " where " : " and ", userId);
        return where_summary;
    }

    // true if this setting differs from the one saved in preferences
    public boolean isChanged(Context context) {
        // Each call reloads preferences and repeats the constructor's database lookups.
        // locationName and the target sheet label are not compared.
        FilterSetting tmp = new FilterSetting(context);
        if (tmp.enabled[0] != this.enabled[0]) return true;
        if (tmp.enabled[1] != this.enabled[1]) return true;
        if (tmp.enabled[2] != this.enabled[2]) return true;
        if (tmp.enabled[3] != this.enabled[3]) return true;
        if (tmp.enabled[4] != this.enabled[4]) return true;
        if (tmp.enabled[5] != this.enabled[5]) return true;
        if (tmp.enabled[6] != this.enabled[6]) return true;
        if (tmp.enabled[7] != this.enabled[7]) return true;
        if (tmp.enabled[8] != this.enabled[8]) return true;
        if (tmp.enabled[9] != this.enabled[9]) return true;

        if (tmp.summary.startMillis != this.summary.startMillis) return true;
        if (tmp.summary.endMillis != this.summary.endMillis) return true;
        if (tmp.summary.locationId != this.summary.locationId) return true;
        if (tmp.summary.distance != this.summary.distance) return true;
        if (tmp.summary.arrowsPerEnd != this.summary.arrowsPerEnd) return true;
        if (tmp.summary.activityType != this.summary.activityType) return true;
        if (tmp.summary.bowType != this.summary.bowType) return true;
        // The memo comparison ignores case, so a change only in letter case counts as no change
        // and save will not store it.
        if (tmp.summary.memo.compareToIgnoreCase(this.summary.memo) != 0) return true;
        if (tmp.summary.distanceUnit != this.summary.distanceUnit) return true;
        if (tmp.summary.startId != this.summary.startId) return true;
        if (tmp.summary.endId != this.summary.endId) return true;
        if (tmp.summary.targetSheet.id != this.summary.targetSheet.id) return true;
        return false;
    }


    /**
     * @param context
     * @brief save filter setting if it has changed
     */
    public void save(Context context) {
        if (isChanged(context) == false) return;

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong("FILTER_DATE_START", summary.startMillis);
        editor.putLong("FILTER_DATE_END", summary.endMillis);
        editor.putInt("FILTER_LOCATION_ID", summary.locationId);
        editor.putFloat("FILTER_DISTANCE", (float) summary.distance);
        editor.putInt("FILTER_ARROW_PER_END", summary.arrowsPerEnd);
        editor.putInt("FILTER_DISTANCE_UNIT", summary.distanceUnit);
        editor.putInt("FILTER_ACTIVITY_TYPE", summary.activityType);
        editor.putInt("FILTER_BOW_TYPE", summary.bowType);
        for (int i = 0; i < 10; i++) {
            editor.putBoolean("FILTER_ON" + i, enabled[i]);
        }
        editor.putString("FILTER_MEMO", summary.memo);
        editor.putLong("FILTER_BOW_ID", summary.startId);
        editor.putLong("FILTER_ARROW_ID", summary.endId);
        editor.putLong("FILTER_TARGETSHEET", summary.targetSheet.id);

        // commit stores all keys together and returns after writing, so a FilterSetting built
        // afterwards sees the new values.
        editor.commit();
    }

    /**
     * @param context
     * @param idx     index .
     * @return filter label text
     */
    public String getFilterLabel(Context context, int idx) {
        // Index 4 and indexes outside 0 to 9 give an empty string.
        String result = "";
        switch (idx) {
            case 0:
                result = context.getString(R.string.DATE);
                break;
            case 1:
                result = context.getString(R.string.LOCATION);
                break;
            case 2:
                result = context.getString(R.string.DISTANCE);
                break;
            case 3:
                result = context.getString(R.string.target_sheet);
                break;
            case 5:
                result = context.getString(R.string.Bow_type);
                break;
            case 6:
                result = context.getString(R.string.TYPE);
                break;
            case 7:
                result = context.getString(R.string.MEMO);
                break;
            case 8:
                result = context.getString(R.string.BOW);
                break;
            case 9:
                result = context.getString(R.string.ARROW);
                break;
        }
        return result;
    }

    /**
     * @param context
     * @param idx     index
     * @return filter value text
     */
    public String getFilterValueText(Context context, int idx) {
        // Disabled entries show "---". The memo at index 7 is shown even when disabled, and
        // unknown indexes give an empty string.
        String result = "---";

        switch (idx) {
            case 0:
                if (enabled[idx]) {
                    // Both millisecond values become year-month-day in the default locale, joined
                    // by " - " with a trailing space.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    result = String.format("%s - %s ", sdf.format(summary.startMillis), sdf.format(summary.endMillis));
                }

                break;
            case 1:
                // The name here comes from locationId, while buildWhereClause filters by
                // locationName.
                if (enabled[idx]) result = ArcheryDao.queryLocationName(context, summary.locationId);
                break;
            case 2:
                if (enabled[idx]) result = summary.getDistanceText();
                break;
            case 3:
                if (enabled[idx]) result = summary.getTargetName(context);
                break;
            case 5:
                if (enabled[idx]) result = summary.getBowLabel(context);
                break;
            case 6:
                if (enabled[idx]) result = summary.getActivityLabel(context);
                break;
            case 7:
                result = summary.memo;
                break;
            case 8:
                if (enabled[idx]) result = BowDb.getNameById(context, summary.startId);
                break;
            case 9:
                if (enabled[idx]) result = ArrowDb.getNameById(context, summary.endId);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Summary goes first and the switches second; the Parcel constructor reads them in this
        // same order.
        dest.writeParcelable(summary, flags);
        dest.writeBooleanArray(enabled);
    }

    public FilterSetting(Parcel in) {
        summary = in.readParcelable(SummaryData.class.getClassLoader());
        // readBooleanArray needs an array of the written length, and the field initializer
        // supplies the 10 slots before this body runs.
        in.readBooleanArray(enabled);
    }

    ;

    public static final Creator<FilterSetting> CREATOR = new Creator<FilterSetting>() {
        @Override
        public FilterSetting createFromParcel(Parcel in) {
            return new FilterSetting(in);
        }

        @Override
        public FilterSetting[] newArray(int size) {
            return new FilterSetting[size];
        }
    };
}
