/*
 * Holds a session date range and one on/off flag, stored in the "pref" shared preferences and
 * passed between activities as a Parcelable. The Context constructor reads the saved values, with
 * both dates defaulting to the current time and the flag to false, and save writes them back under
 * the same keys. normalizeRange keeps the start no later than the end. The two format methods show
 * a date as yyyy-MM-dd when Myapp.isLiteFromPrefs is true and through DateFormatHelper otherwise.
 */
package com.norritec.Activity.history_session.obsolete;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.Myapp;

import java.text.SimpleDateFormat;

import app.device.DateFormatHelper;

public class SessionFilter implements Parcelable {
    /**
     * Bounds the loops in the constructor and in save; it must not exceed checked.length, which is
     * 1.
     */
    public static int checkCount = 1;
    long startDate;
    long endDate;
    /**
     * Fixed length of 1; the Parcel constructor reads into this existing array, so its length must
     * equal that of the array that was written.
     */
    public boolean[] checked = new boolean[1];

    public SessionFilter(Context c) {
        SharedPreferences pref = c.getSharedPreferences("pref", 0);
        startDate = pref.getLong("SESSION_FILTER_DATE_START", System.currentTimeMillis());
        endDate = pref.getLong("SESSION_FILTER_DATE_END", System.currentTimeMillis());

        for (int i = 0; i < checkCount; i++) {
            // Keys are built by suffixing the index, so index 0 reads SESSION_FILTER_ON0.
            checked[i] = pref.getBoolean("SESSION_FILTER_ON" + i, false);
        }
    }

    public String formatEndDate(Context c) {
        Myapp app = (Myapp) c.getApplicationContext();
        if (app.isLiteFromPrefs()) {
            // The pattern is applied to the millisecond value in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(endDate);
        }
        return DateFormatHelper.formatMediumDate(endDate);
    }

    public String formatStartDate(Context c) {
        Myapp app = (Myapp) c.getApplicationContext();
        if (app.isLiteFromPrefs()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(startDate);
        }
        return DateFormatHelper.formatMediumDate(startDate);
    }

    public void save(Context c) {
        SharedPreferences pref = c.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong("SESSION_FILTER_DATE_START", startDate);
        ed.putLong("SESSION_FILTER_DATE_END", endDate);

        for (int i = 0; i < checkCount; i++) {
            ed.putBoolean("SESSION_FILTER_ON" + i, checked[i]);
        }
        // commit writes synchronously and returns whether it succeeded; the result is ignored
        // here.
        ed.commit();
    }

    public void normalizeRange() {
        // Swaps the bounds when they cross; start 500 and end 200 become start 200 and end 500,
        // and equal values are left alone.
        if (startDate > endDate) {
            long tmp = endDate;
            endDate = startDate;
            startDate = tmp;
        }
    }

    //////////////// parcelable ////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is start, end, flags; the Parcel constructor must read in exactly this
        // order.
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeBooleanArray(checked);
    }

    public static final Parcelable.Creator<SessionFilter> CREATOR = new Parcelable.Creator<SessionFilter>() {
        @Override
        public SessionFilter createFromParcel(Parcel source) {
            return new SessionFilter(source);
        }

        @Override
        public SessionFilter[] newArray(int size) {
            return new SessionFilter[size];
        }
    };

    public SessionFilter(Parcel in) {
        startDate = in.readLong();
        endDate = in.readLong();
        // Fills the preallocated checked array; Parcel.readBooleanArray rejects a stored length
        // that differs from the array's length.
        in.readBooleanArray(checked);

    }
}
