/*
 * Holds the app's preferences and persists them in the SharedPreferences file "pref". Ten boolean
 * flags are indexed by the same row positions that the preference list uses. Beside them sit the
 * locale, keypad, date-format and theme indices. The constructor fills in defaults and then calls
 * load, and save writes everything back under the same keys. The screen reads each row through
 * getSettingTitle and getSettingValue. Toggles change only the in-memory flags until save is
 * called. The locale helpers map between localeIndex and java.util.Locale, and the class can also
 * travel in a Parcel.
 */
package com.norritec.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;

import com.norritec.archery.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.settings.ThemeUtils;

public class PreferenceData implements Parcelable {
    /**
     * The index equals the list position: 0 vibrate, 1 sound, 2 color, 3 popup score, 8 session
     * history, 9 sound effect. Slots 4 to 7 are selector rows and are not used as flags.
     */
    boolean[] flags = new boolean[10];
    /**
     * Fallback values that load passes when a key is missing from storage.
     */
    boolean[] defaults = new boolean[10];
    int localeIndex;
    int keypadIndex;
    public int dateFormat;
    public int themeIndex;

    public PreferenceData(Context context) {
        defaults[0] = true; // vibrate
        defaults[1] = true; // sound
        defaults[2] = true; // color
        defaults[3] = true; // popup_score
        defaults[4] = false;
        defaults[6] = false;
        defaults[7] = false;
        defaults[8] = true; //session history
        defaults[5] = false;
        defaults[9] = true; // sound effect
        // load runs after defaults is filled, so a fresh install picks up these values.
        load(context);
    }

    /**
     * On Android N and later this returns the first entry of the configuration's locale list.
     * Earlier versions read the single config.locale field.
     */
    static public Locale getDefaultLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getResources().getConfiguration().getLocales();
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * localeIndex picks the same position in both parallel arrays. For example, 3 gives zh-TW and
     * 4 gives zh-CN, so two Chinese variants share the language "zh".
     */
    public void applyLocale(Context context) {
        String[] locale_langs = {"en", "de", "fr", "zh", "zh", "it", "es", "pt"};
        String[] locale_countrys = {"US", "DE", "FR", "TW", "CN", "IT", "ES", "PT"};
        String language = locale_langs[localeIndex];
        String country = locale_countrys[localeIndex];
        Locale locale = new Locale(language, country);

        // Both the JVM default locale and the resource configuration are changed. Views that
        // already exist keep their old strings until they are recreated.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());

    }

    public boolean isDefaultFlag(int iIndex) {
        return defaults[iIndex];
    }

    public boolean isFlagEnabled(int iIndex) {
        return flags[iIndex];
    }

    public boolean isFitaColor() {
        return flags[2];
    }

    public boolean isPopupScore() {
        return flags[3];
    }

    public boolean isSessionHistory() {
        return flags[8];
    }

    public boolean isSoundEffect() {
        return flags[9];
    }

    public boolean isSound() {
        return flags[1];
    }

    public boolean isVibrate() {
        return flags[0];
    }


    /**
     * This tests whether the system returned a Vibrator service object that has vibration hardware.
     */
    public boolean hasVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * The key strings must match the ones in save exactly, or values will not survive a restart.
     */
    public void load(Context context) {
        SharedPreferences settings = context.getSharedPreferences("pref",0);
        flags[0] = settings.getBoolean("PREF_VIBRATE", defaults[0]);
        flags[1] = settings.getBoolean("PREF_SOUND", defaults[1]);
        flags[2] = settings.getBoolean("FITA_COLOR", defaults[2]);
        flags[3] = settings.getBoolean("ITEM_POPUP_SCORE", defaults[3]);
        flags[8] = settings.getBoolean("ITEM_SESSION_HIST", defaults[8]);
        // A missing locale is stored as 8, which findLocaleIndex treats as "not chosen, detect
        // from the device".
        localeIndex = settings.getInt("PREF_LOCALE", 8);
        keypadIndex = settings.getInt("FITA_keypad", 0);
        dateFormat = settings.getInt("dateFormat", 1);
        // A missing theme reads as -1, which is passed unchanged to ThemeUtils.getThemeName.
        themeIndex = settings.getInt("dark_theme_idx", -1);
        flags[9] = settings.getBoolean("PREF_SOUND_EFFECT", defaults[9]);
    }


    /**
     * commit writes synchronously, so the values are in storage before the caller finishes or
     * restarts the activity.
     */
    public void save(Context context) {
        SharedPreferences settings2 = context.getSharedPreferences("pref",0);
        SharedPreferences.Editor editor = settings2.edit();
        editor.putBoolean("PREF_VIBRATE", flags[0]);
        editor.putBoolean("PREF_SOUND", flags[1]);
        editor.putInt("PREF_LOCALE", localeIndex);
        editor.putBoolean("FITA_COLOR", flags[2]);
        editor.putInt("FITA_keypad", keypadIndex);
        editor.putBoolean("ITEM_POPUP_SCORE", flags[3]);
        editor.putInt("dateFormat", dateFormat);
        editor.putBoolean("ITEM_SESSION_HIST", flags[8]);
        editor.putInt("dark_theme_idx", themeIndex);
        editor.putBoolean("PREF_SOUND_EFFECT", flags[9]);
        editor.commit();
    }

    public Locale getConfiguredLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getResources().getConfiguration().getLocales();
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }
    /**
     * Builds the text on the right of each row. Flags show as the Enable or Disable strings, and
     * selector rows are looked up by their stored index.
     */
    public String getSettingValue(Context context, int iPos) {
        String str = "";
        String STR_ENABLE = context.getString(R.string.ENABLE);
        String STR_DISABLE = context.getString(R.string.DISABLE);
        String[] sLang_list = {context.getString(R.string.LANG_EN), context.getString(R.string.LANG_DE),
                context.getString(R.string.LANG_FR), context.getString(R.string.LANG_TW),
                context.getString(R.string.LANG_CN), context.getString(R.string.LANG_IT), context.getString(R.string.LANG_ES),
                context.getString(R.string.LANG_PT),""
        };
        String[] keypad_types = {"X,10,9,8,7,6,5,4,3,2,1",
                "9,7,5,3,1",
                "X,5,4,3,2,1",
                "6,5,4,3,2,1",
                "1 ~ 99",
                "14,12,10,8,5"
        };

        // Side effect: on a device without a vibrator, drawing the list forces the vibrate flag
        // off, and the next save stores that.
        if (hasVibrator(context) == false) {
            flags[0] = false;
        }

        switch (iPos) {
            case 0: //vibrate
                str = flags[0] ? STR_ENABLE : STR_DISABLE;
                break;
            case 1: //sound
                str = flags[1] ? STR_ENABLE : STR_DISABLE;
                break;
            case 2: //color
                str = flags[2] ? STR_ENABLE : STR_DISABLE;
                break;
            case 3: //popup score
                str = flags[3] ? STR_ENABLE : STR_DISABLE;
                break;
            case 4: //locale
                // localeIndex indexes the translated language names, in the same order as the
                // arrays in applyLocale.
                return sLang_list[localeIndex];
            case 5:
                str = ThemeUtils.getThemeName(context, themeIndex);
                return str;
            case 6:
                return keypad_types[keypadIndex];
            case 7:
                String str1;
                String str2;
                Date date = new Date();
                // Format 0 shows the fixed ISO-8601 pattern. Any other value uses the default
                // locale's medium date with a short time. Both are applied to the current time as
                // a live example.
                if (dateFormat == 0) {
                    str1 = context.getString(R.string.DATEFORMAT_ISO8601);
                    str2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                } else {
                    str1 = context.getString(R.string.LOCAL_DATEFORMAT);
                    str2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                            DateFormat.SHORT, Locale.getDefault()).format(date);
                }
                // The format name and the example go on two lines, with the example in
                // parentheses.
                str = str1 + "\r\n(" + str2 + ")";
                return str;
            case 8 :
                str = flags[8] ? STR_ENABLE : STR_DISABLE;
                break;
            case 9 :
                str = flags[9] ? STR_ENABLE : STR_DISABLE;
                break;
        }
        return str;
    }

    /**
     * Gives the label for each list position. Positions outside 0 to 9 get an empty string.
     */
    public String getSettingTitle(Context context, int iPos) {
        String str = "";
        boolean bVib = hasVibrator(context);
        String vib_ext;

        // Without a vibrator, the vibrate row's title gets " (not available)" appended.
        if (bVib) {
            vib_ext = "";
        } else {
            vib_ext = " (not available)";
        }


        String STR_LANGUAGE = context.getString(R.string.LANGUAGE);
        String STR_theme = context.getString(R.string.theme);
        String STR_FITA_COLOR = context.getString(R.string.FITA_COLOR);
        String STR_VIBRATE = context.getString(R.string.VIBRATE);
        String STR_POPUP_INPUT = context.getString(R.string.POPUP_INPUT);
        String STR_SOUND = context.getString(R.string.SOUND);
        String STR_KEYPAD = context.getString(R.string.KEYPAD);
        String STR_DATE_FORMAT = context.getString(R.string.DATE_FORMAT);
        String STR_SESSION_HIST = context.getString(R.string.show_session_hist);
        String STR_SOUND_EFFECT = context.getString(R.string.sound_effect);

        switch (iPos) {
            case 0: //vibrate
                str = STR_VIBRATE + vib_ext;
                break;
            case 1: //sound
                str = STR_SOUND;
                break;
            case 2: //color
                str = STR_FITA_COLOR;
                break;
            case 3: //popup score
                str = STR_POPUP_INPUT;
                break;
            case 4: //locale
                str = STR_LANGUAGE;
                break;
            case 5:
                str = STR_theme;
                break;
            case 6 : //keypad
                str = STR_KEYPAD;
                break;
            case 7: //date format
                str = STR_DATE_FORMAT;
                break;
            case 8:
                str = STR_SESSION_HIST;
                break;
            case 9:
                str = STR_SOUND_EFFECT;
                break;
        }
        return str;
    }

    public int getLocaleIndex() {
        return localeIndex;
    }


    /**
     * ============ detect current locale ==========
     * 0 en
     * 1 de
     * 2 fr
     * 3 zh-HK (TW)
     * 4 zh-CN
     * 5 it
     * 6 es
     * 7 pt
     * 8 Default
     */
    public int findLocaleIndex(Context context) {

        // A stored choice other than 8 wins. Only index 8 falls through to matching the device
        // locale.
        if (localeIndex != 8) {  // if preference setting has defined language, then use it.
            return localeIndex;
        }
        Locale loc = getConfiguredLocale(context);

        String[] locale_langs = {"en", "de", "fr", "zh", "zh", "it", "es", "pt"};
        String strLang = loc.getLanguage();
        String strCountry = loc.getCountry();

        Log.d("archeryapp", "get_matched_locale_idx: Lang=" + strLang + ", country=" + strCountry);

        for (int i = 0; i < locale_langs.length; i++) {
            // Position 3 claims every "zh" locale, so the loop never reaches position 4. For
            // example, zh-TW returns 3 and zh-SG returns 4.
            if (i == 3) { // chinese
                if (strLang.compareToIgnoreCase(locale_langs[i]) == 0) {
                    if (
                            strCountry.compareToIgnoreCase("HK") == 0 || strCountry.compareToIgnoreCase("MO") == 0 || strCountry.compareToIgnoreCase("TW") == 0
                    ) {
                        return 3;
                    } else {
                        return 4;
                    }
                }
            } else if (strLang.compareToIgnoreCase(locale_langs[i]) == 0) {
                return i;
            }
        }
        // A device language with no match, such as "ja", returns localeIndex, which is 8 at this
        // point.
        return localeIndex; // default

    }


    /**
     * This works like findLocaleIndex, but English counts only for the US, and Korean and Japanese
     * have their own positions.
     */
    public int findLocaleIndexFallback(Context context) {

        if (localeIndex != 8) {  // if preference setting has defined language, then use it.
            return localeIndex;
        }
        Locale loc = getConfiguredLocale(context);

        String[] locale_langs = {"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja", "en"};
        String strLang = loc.getLanguage();
        String strCountry = loc.getCountry();

        Log.d("archeryapp", "get_matched_locale_idx: Lang=" + strLang + ", country=" + strCountry);

        // en-US returns 0, and any other English country, such as en-GB, returns 999.
        if (strLang.compareToIgnoreCase(locale_langs[0]) == 0) { // en -> US only
            if (strCountry.compareToIgnoreCase("US") == 0) {
                return 0;
            } else {
                return 999;
            }

        } else if (strLang.compareToIgnoreCase(locale_langs[3]) == 0) { // chinese

            if (
                    strCountry.compareToIgnoreCase("HK") == 0 || strCountry.compareToIgnoreCase("MO") == 0 || strCountry.compareToIgnoreCase("TW") == 0
            ) {
                return 3;
            } else {
                return 4;
            }
        }

        // The scan covers the extended list. For example, "ko" returns 8 and "ja" returns 9.
        // English and Chinese have already returned above, so the trailing "en" at position 10 is
        // never reached.
        for (int i = 0; i < locale_langs.length; i++) {
            if (strLang.compareToIgnoreCase(locale_langs[i]) == 0) {
                return i;
            }
        }
        return localeIndex; // default

    }

    public void toggleFitaColor(Context context) {
        flags[2] = !flags[2];
    }

    public void togglePopupScore(Context context) {
        flags[3] = !flags[3];
    }

    public void toggleSessionHistory(Context context) {
        flags[8] = !flags[8];
    }

    public void toggleSound(Context context) {
        flags[1] = !flags[1];
    }

    public void toggleSoundEffect(Context context) {
        flags[9] = !flags[9];
    }

    /**
     * The flag flips first and is then forced off on a device without a vibrator, so vibrate can
     * never be turned on there.
     */
    public void toggleVibrate(Context context) {
        flags[0] = !flags[0];
        if (!hasVibrator(context)) {
            flags[0] = false;
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. This constructor does not
     * call load, so the values come only from the Parcel.
     */
    public PreferenceData(Parcel parcel) {
        flags = parcel.createBooleanArray();
        defaults = parcel.createBooleanArray();
        localeIndex = parcel.readInt();
        keypadIndex = parcel.readInt();
        dateFormat = parcel.readInt();
        themeIndex = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parameter named flags hides the field, so this.flags is needed to write the boolean
        // array.
        out.writeBooleanArray(this.flags);
        out.writeBooleanArray(this.defaults);
        out.writeInt(localeIndex);
        out.writeInt(keypadIndex);
        out.writeInt(dateFormat);
        out.writeInt(themeIndex);
    }

    public static final Creator<PreferenceData> CREATOR = new Creator<PreferenceData>() {
        @Override
        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }

        @Override
        public PreferenceData createFromParcel(Parcel parcel) {
            return new PreferenceData(parcel);
        }
    };
}
