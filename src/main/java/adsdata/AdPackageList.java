/*
 * Builds the fixed list of apps for the ads wall in the constructor and keeps it in the public
 * items list. Each call to add wraps an icon id from AppIdConstants, a title, a subtitle and a
 * package name into one RowItem, so items follow the order of the calls. The englishOnly flag
 * drops only the one entry whose title and subtitle are in Chinese. This gives 27 items when the
 * flag is false and 26 when it is true.
 */
package adsdata;

import java.util.ArrayList;

import sectionlist.AppIdConstants;
import sectionlist.RowItem;

/**
 * The developer's apps shown on the ads wall (the entries of Activity_moreapp). Each item's detail
 * is its store link and its note the package name. The wall needs more entries than rows.
 */
public class AdPackageList {
    /**
     * Public and mutable; it is filled once by the constructor and then read or changed directly
     * by callers.
     */
    public ArrayList<RowItem> items = new ArrayList<>();

    /**
     * All entries are added here, so each new instance rebuilds the whole list.
     */
    public AdPackageList(boolean englishOnly) {
        add(AppIdConstants.GPS_LOGGER_LITE, "GPS Logger Lite", "Log gps data into SD card", "com.sampledev.gpsloggerlite");
        add(AppIdConstants.NMEA_TOOLS, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.sampledev.nmeapaserpro");
        add(AppIdConstants.G_SENSOR_LOGGER, "G-Sensor Logger", "Log accelerometer data CSV file", "com.sampledev.gsensor_debug");
        add(AppIdConstants.LINEAR_EQUATIONS, "Linear Equations", "Solver linear equations", "com.sampledev.linearequation");
        add(AppIdConstants.QUADRATIC_EQUATIONS, "Quadratic Equations", "Solve quadratic equations", "com.sampledev.quadratic");
        add(AppIdConstants.CUBIC_EQUATIONS, "Cubic Equations", "Solve cubic equations", "com.sampledev.cubicequation");
        add(AppIdConstants.RPI_WORKSHOP, "Raspberry Pi Workshop", "Displays, sensors, automation, IoT projects", "com.sampledev.rpi_workshop");
        add(AppIdConstants.ARDUINO_WORKSHOP, "Arduino workshop", "Displays, sensors, automation, IoT projects", "com.sampledev.arduinoworkshop");
        add(AppIdConstants.MAKER_PROJECTS, "Maker projects 360", "Displays, sensors, automation, IoT projects", "com.sampledev.mymakerproject");
        add(AppIdConstants.C8051_TUTORIAL, "8051 tutorial", "21 projects with C source code", "com.sampledev.C8051_tutoriallite");
        add(AppIdConstants.C8051_STUDIO, "8051 Studio", "Generate C source code by a few clicks", "com.sampledev.C8051_studiopro");
        add(AppIdConstants.AVR_TUTORIAL, "AVR Tutorial", "Generate C source code by a few clicks", "com.sampledev.atmega_tutoriallite");
        add(AppIdConstants.TIMER555_CALCULATOR, "Timer 555 Calculator", "Calculate 555 astable and monostable circuit", "com.sampledev.timer555calculator");
        add(AppIdConstants.EE_CALCULATOR, "EE calculator", "Collection of basic electronic calculators", "com.sampledev.eecalculator");
        add(AppIdConstants.VOLTAGE_REGULATOR, "Voltage Regulator", "Resistors for a desired output voltage", "com.sampledev.regulator");
        add(AppIdConstants.RC_CIRCUIT, "RC Circuit", "Time constant and cutoff frequency", "com.sampledev.rccircuit");
        add(AppIdConstants.LC_CIRCUIT, "LC Circuit", "Resonant frequency", "com.sampledev.lccircuit");
        add(AppIdConstants.EASY_EXPENSE, "Easy Expese", "Keep tracks of income and expense", "com.sampledev.easyexpense");
        add(AppIdConstants.NUMBER_65536, "65536", "Puzzle game", "com.sampledev.number65536");
        // When englishOnly is true this entry is skipped and every later entry moves up one place.
        // For example, SD Refresh is at index 20 with the entry present and at index 19 without
        // it.
        if (!englishOnly) {
            add(AppIdConstants.HKID_VERIFIER, "香港身份證驗証器", "檢查香港身份證號碼是否正確", "com.sampledev.hkidverifier");
        }
        add(AppIdConstants.SD_REFRESH, "SD Refresh", "Refresh files in SDCard", "com.sampledev.sdrefresh");
        add(AppIdConstants.SPORTS_TRACKER, "My Sports Tracker", "Record tracks of your sports", "com.sampledev.mysportstracker");
        add(AppIdConstants.BOWLING, "My Bowling", "Record bowling score or pin location in database", "com.sampledev.mybowling");
        add(AppIdConstants.DUCKPIN_BOWLING, "Scoreboard for duckpin", "Record score or pin location in database", "com.sampledev.duckpinbowling");
        add(AppIdConstants.ARCHERY, "Archery Score Keeper", "Keep track score of each session", "com.sampledev.archery");
        add(AppIdConstants.SECURE_DELETE, "Secure delete", "Delete files", "com.sampledev.securedelete");
        add(AppIdConstants.CUBE_TIMER, "Cube Timer", "Records the time for completion of Rubik cubes", "com.sampledev.cubetimer");
    }

    /**
     * The package name given here is used twice: once to build the store link and once unchanged
     * as the last RowItem argument.
     */
    void add(int icon, String title, String subtitle, String packageName) {
        items.add(new RowItem(icon, title, subtitle, "market://details?id=" + packageName, packageName));
    }
}
