/*
 * Gives each listed app a named int that aliases a generated drawable resource id, so rows can
 * pick an icon by name rather than by an R reference. The values come from the build's resource
 * ids, so they mean something only within the same build and are not suited to being stored or
 * compared across installs.
 */
package sectionlist;

import com.norritec.archery.R;

/**
 * App icons for the more-apps list and the ads wall: each value is a drawable id (RowItem.imageRes).
 */
public final class AppIdConstants {
    /**
     * Each value is an R.drawable id, so it goes where a drawable resource is expected, such as
     * ImageView.setImageResource. It is not an index or a position in the list.
     */
    public static final int GPS_LOGGER_LITE = R.drawable.icon_app_gps_logger_lite;
    public static final int NMEA_TOOLS = R.drawable.icon_app_nmea_tools;
    public static final int G_SENSOR_LOGGER = R.drawable.icon_app_g_sensor_logger;
    public static final int LINEAR_EQUATIONS = R.drawable.icon_app_linear_equations;
    public static final int QUADRATIC_EQUATIONS = R.drawable.icon_app_quadratic_equations;
    public static final int CUBIC_EQUATIONS = R.drawable.icon_app_cubic_equations;
    public static final int RPI_WORKSHOP = R.drawable.icon_app_rpi_workshop;
    public static final int ARDUINO_WORKSHOP = R.drawable.icon_app_arduino_workshop;
    public static final int MAKER_PROJECTS = R.drawable.icon_app_maker_projects;
    public static final int C8051_TUTORIAL = R.drawable.icon_app_c8051_tutorial;
    public static final int C8051_STUDIO = R.drawable.icon_app_c8051_studio;
    public static final int AVR_TUTORIAL = R.drawable.icon_app_avr_tutorial;
    public static final int TIMER555_CALCULATOR = R.drawable.icon_app_timer555_calculator;
    public static final int EE_CALCULATOR = R.drawable.icon_app_ee_calculator;
    public static final int VOLTAGE_REGULATOR = R.drawable.icon_app_voltage_regulator;
    public static final int RC_CIRCUIT = R.drawable.icon_app_rc_circuit;
    public static final int LC_CIRCUIT = R.drawable.icon_app_lc_circuit;
    public static final int EASY_EXPENSE = R.drawable.icon_app_easy_expense;
    public static final int NUMBER_65536 = R.drawable.icon_app_number_65536;
    public static final int HKID_VERIFIER = R.drawable.icon_app_hkid_verifier;
    public static final int SD_REFRESH = R.drawable.icon_app_sd_refresh;
    public static final int SPORTS_TRACKER = R.drawable.icon_app_sports_tracker;
    public static final int BOWLING = R.drawable.icon_app_bowling;
    public static final int DUCKPIN_BOWLING = R.drawable.icon_app_duckpin_bowling;
    public static final int ARCHERY = R.drawable.icon_app_archery;
    public static final int SECURE_DELETE = R.drawable.icon_app_secure_delete;
    /**
     * A new entry needs a matching drawable in R, or the reference does not compile.
     */
    public static final int CUBE_TIMER = R.drawable.icon_app_cube_timer;
}
