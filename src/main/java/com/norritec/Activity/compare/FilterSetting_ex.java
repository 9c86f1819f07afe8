/*
 * Loads one saved comparison filter from the "pref" shared preferences in the constructor, writes
 * it back with save or saveAlternate, and adds the archer to the history filter's SQL condition.
 * The summary fields and the enabled flags belong to the base class. The constructor fills them
 * from the keys with this set's prefix and looks up the location and target sheet names from their
 * ids. The Parcel constructor and writeToParcel carry userId after the base class's fields, so
 * both sides have to keep that order.
 */
package com.norritec.Activity.compare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.norritec.filter.FilterSetting;

import app.archery.data.ArcheryDao;
import app.archery.data.TargetSheetDb;

/**
 * One of the two comparison filters: the history filter's settings plus the archer. Each set is
 * saved in "pref" under its own keys, "FILTER_EX1_..." for the primary set and "FILTER_EX2_..."
 * for the alternate one. filterEnabled is the same array as enabled.
 */
public class FilterSetting_ex extends FilterSetting {
    public boolean[] filterEnabled;
    public long userId;

    /** The primary saved set. */
    public FilterSetting_ex(Context context) {
        this(context, 1);
    }

    /** The saved set idx (2 = the alternate set). */
    public FilterSetting_ex(Context context, int idx) {
        super(context);
        // Aliases the base array, so a write through either name changes the same flags.
        filterEnabled = enabled;
        String k = "FILTER_EX" + idx + "_";
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Missing keys give defaults: both dates set to now, -1 for the location, bow, arrow and
        // archer ids, and 0 for the target sheet.
        summary.startMillis = pref.getLong(k + "DATE_START", System.currentTimeMillis());
        summary.endMillis = pref.getLong(k + "DATE_END", System.currentTimeMillis());
        summary.locationId = pref.getInt(k + "LOCATION_ID", -1);
        summary.distance = pref.getFloat(k + "DISTANCE", 30.0f);
        summary.arrowsPerEnd = pref.getInt(k + "ARROW_PER_END", 6);
        summary.distanceUnit = pref.getInt(k + "DISTANCE_UNIT", 0);
        summary.activityType = pref.getInt(k + "ACTIVITY_TYPE", 0);
        summary.bowType = pref.getInt(k + "BOW_TYPE", 0);
        summary.locationName = ArcheryDao.queryLocationName(context, summary.locationId);
        for (int i = 0; i < 10; i++) {
            enabled[i] = pref.getBoolean(k + "ON" + i, false);
        }
        // Flag 5 is always off after loading, whatever was saved, although save still writes its
        // current value.
        enabled[5] = false;
        summary.memo = pref.getString(k + "MEMO", "");
        // startId and endId hold the bow and arrow ids here, under the BOW_ID and ARROW_ID keys.
        summary.startId = pref.getLong(k + "BOW_ID", -1);
        summary.endId = pref.getLong(k + "ARROW_ID", -1);
        summary.targetSheet.id = pref.getLong(k + "TARGETSHEET", 0);
        summary.targetSheet.label = TargetSheetDb.getNameById(context, summary.targetSheet.id);
        userId = pref.getLong(k + "USER_ID", -1);
    }

    /** The history filter's clause, restricted to this set's archer. */
    @Override
    public String buildWhereClause(Context context) {
        String where = super.buildWhereClause(context);
        // Joins with "and" when the base clause already contains "where", otherwise starts a where
        // clause; for example, "where x=1" gets "and summary.USER_ID=3" appended.
        return where + String.format("%s summary.USER_ID=%d ", where.contains("where") ? " and " : " where ", userId);
    }

    @Override
    public void save(Context context) {
        // The inherited save writes the primary set under the FILTER_EX1_ keys.
        save(context, 1);
    }

    public void saveAlternate(Context context) {
        save(context, 2);
    }

    void save(Context context, int idx) {
        String k = "FILTER_EX" + idx + "_";
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong(k + "DATE_START", summary.startMillis);
        editor.putLong(k + "DATE_END", summary.endMillis);
        editor.putInt(k + "LOCATION_ID", summary.locationId);
        editor.putFloat(k + "DISTANCE", (float) summary.distance);
        editor.putInt(k + "ARROW_PER_END", summary.arrowsPerEnd);
        editor.putInt(k + "DISTANCE_UNIT", summary.distanceUnit);
        editor.putInt(k + "ACTIVITY_TYPE", summary.activityType);
        editor.putInt(k + "BOW_TYPE", summary.bowType);
        for (int i = 0; i < 10; i++) {
            editor.putBoolean(k + "ON" + i, enabled[i]);
        }
        editor.putString(k + "MEMO", summary.memo);
        editor.putLong(k + "BOW_ID", summary.startId);
        editor.putLong(k + "ARROW_ID", summary.endId);
        editor.putLong(k + "TARGETSHEET", summary.targetSheet.id);
        editor.putLong(k + "USER_ID", userId);
        // commit writes synchronously before it returns.
        editor.commit();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(userId);
    }

    public FilterSetting_ex(Parcel in) {
        super(in);
        filterEnabled = enabled;
        userId = in.readLong();
    }

    public static final Creator<FilterSetting_ex> CREATOR = new Creator<FilterSetting_ex>() {
        @Override
        public FilterSetting_ex createFromParcel(Parcel in) {
            return new FilterSetting_ex(in);
        }

        @Override
        public FilterSetting_ex[] newArray(int size) {
            return new FilterSetting_ex[size];
        }
    };
}
