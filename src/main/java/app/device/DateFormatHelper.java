/*
 * Turns epoch-millisecond times into date text. Three methods return the platform's date or
 * date-time formats in the default locale, unchanged. formatByPreference formats a medium date in
 * the locale from PreferenceData, then uses the index from findLocaleIndexFallback to pick one of
 * several private trimming helpers that cut that text down. The helpers only look at characters
 * and spaces in the formatted text, so their result depends on the locale's medium pattern.
 */
package app.device;

import android.content.Context;

import com.norritec.preferences.PreferenceData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helper to format dates using the platform's DateFormat or a PreferenceData class.
 */
public class DateFormatHelper {

    /**
     * Format date with medium style in the default locale
     * @param timeMs time ms
     */
    public static String formatMediumDate(long timeMs) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(timeMs);
    }

    public static String formatShortDate(long timeMs) {
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(timeMs);
    }


    // medium date with short time in the default locale
    public static String formatDateTime(long timeMs) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(timeMs);
    }

    /**
     * Format a medium date in the preferred locale, shortened according to the preference index
     */
    public static String formatByPreference(Context context, long timeMillis) {
        PreferenceData data = new PreferenceData(context);

        java.text.DateFormat df2 = DateFormat.getDateInstance(DateFormat.MEDIUM, PreferenceData.getDefaultLocale(context));
        String strVal = df2.format(timeMillis);

        // The index only selects a trimming rule; any value not listed in the switch leaves
        // strShortDate empty, so the method returns an empty string.
        int index = data.findLocaleIndexFallback(context);
        String strShortDate = "";
        switch (index) {
            case 0:
                // For a medium text of the form "A B C", this yields "A C".
                strShortDate = dropMiddleWord(strVal);
                break;
            case 1:
                strShortDate = dropFirstThreeChars(strVal);
                break;
            case 2:
                // For "A B C" this yields "B C"; a text with no space yields an empty string.
                strShortDate = dropFirstWord(strVal);
                break;
            case 3:
            case 4:
                strShortDate = truncateAfterMonth(strVal);
                break;
            case 5:
            case 6:
                strShortDate = dropFirstWord(strVal);
                break;
            case 7:
                strShortDate = dropFirstThreeChars(strVal);
                break;
            case 8: // year and month name
                // This case ignores strVal and the preference locale: the pattern is formatted
                // with the default locale, giving the year, a dash and the short month name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM");
                strShortDate = sdf.format(timeMillis);
                break;
            case 999:
                strShortDate = dropFirstThreeChars(strVal);
                break;
        }
        return strShortDate;
    }

    private static String dropFirstThreeChars(String s) {
        // For "ABCdef" this returns "def"; a text shorter than three characters makes substring
        // throw StringIndexOutOfBoundsException.
        s = s.substring(3);
        return s;
    }

    // keeps the first word and everything from the second space on
    private static String dropMiddleWord(String s) {
        // State 0 copies the first word, state 1 skips up to the next space, and state 2 copies
        // that space and the rest. With only one space the result is the first word; with none it
        // is the whole text.
        StringBuilder sb = new StringBuilder();
        int status = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch (status) {

                case 0:
                    if (c == ' ') {
                        status = 1;
                    } else {
                        sb.append(String.format(Locale.getDefault(), "%c", c));
                    }
                    break;
                case 1:
                    if (c == ' ') {
                        status = 2;
                        sb.append(String.format(Locale.getDefault(), "%c", c));
                    }
                    break;
                case 2:
                    sb.append(String.format(Locale.getDefault(), "%c", c));
                    break;
            }
        }
        return sb.toString();
    }


    // keeps everything after the first space
    private static String dropFirstWord(String s) {
        // Status stays 0 until the first space, which is itself dropped; every later character is
        // copied.
        StringBuilder sb = new StringBuilder();
        int status = 0;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (status) {
                case 0:
                    if (c == ' ') {
                        status = 1;
                    }
                    break;
                case 1:
                    sb.append(String.format(Locale.getDefault(), "%c", c));
                    break;
            }

        }
        return sb.toString();
    }

    // keeps the text up to and including the month character \u6708
    private static String truncateAfterMonth(String s) {
        StringBuilder sb = new StringBuilder();

        // If the character 0x6708 never occurs, the loop copies the whole text unchanged.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(String.format(Locale.getDefault(), "%c", c));
            if (c == 0x6708) {
                break;
            }
        }
        return sb.toString();
    }
}
