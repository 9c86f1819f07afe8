/*
 * Shows a portrait list of app entries grouped into named sections and opens the tapped entry's
 * market link. onCreate reads the EN_APP and TITLE extras and then calls each add...Section
 * method. Each of those methods fills a RowItem list through addItem and appends its Section to
 * the shared sections list only when the list is non-empty. SectionListAdapter receives that same
 * list, and the click listener reads it again to find the tapped row. The sections must therefore
 * be built before the adapter is created.
 */
package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import sectionlist.AppIdConstants;
import sectionlist.ItemPosition;
import sectionlist.LayoutIds;
import sectionlist.RowItem;
import sectionlist.Section;
import sectionlist.SectionListAdapter;
import sectionlist.StringIds;
import sectionlist.ViewIds;

public class Activity_moreapp extends AppCompatActivity {


    /**
     * The activity itself, which the click listener uses to start the market intent and to show
     * the toast.
     */
    Context context = this;
    SectionListAdapter adapter = null;
    /**
     * When true, addItem drops rows passed with bEnable false. It is set in onCreate before any
     * section is built.
     */
    boolean enApp;
    String title = "";
    /**
     * The last row tapped in the list, set by the click listener before its link is opened.
     */
    RowItem selectedItem;

    /**
     * Filled in onCreate by the add...Section calls, whose call order is the display order. Both
     * the adapter and the click listener read this list.
     */
    ArrayList<Section> sections = new ArrayList<>();

    /**
     * Both branches add the same row, with item_detail appended to a market details URI. The only
     * difference is that with enApp true a row passed with bEnable false is skipped. For example,
     * enApp true with bEnable false adds nothing, while enApp false adds the row whatever bEnable
     * is.
     */
    public void addItem(ArrayList<RowItem> items, boolean bEnable, int app_id, String item_title, String item_info, String item_detail) {
        if (enApp == true) {
            if (bEnable == false) return;
            items.add(new RowItem(app_id, item_title, item_info, "market://details?id=" + item_detail));
        }
        else {
            items.add(new RowItem(app_id, item_title, item_info, "market://details?id=" + item_detail));
        }

    }

    public void addDataLoggerSection() {
        Section secA = new Section("Data Logger");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.GPS_LOGGER_LITE, "GPS Logger Lite", "Log gps data into SD card", "com.sampledev.gpsloggerlite");
        addItem(items, true, AppIdConstants.NMEA_TOOLS, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.sampledev.nmeapaserpro");
        addItem(items, true, AppIdConstants.G_SENSOR_LOGGER, "G-Sensor Logger", "Log accelerometer data CSV file", "com.sampledev.gsensor_debug");

        secA.setItems(items);
        // A section is added only when it holds rows, so a section whose every addItem was skipped
        // never appears in the list.
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addMathsSection() {
        Section secA = new Section("Maths");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.LINEAR_EQUATIONS, "Linear Equations", "Solver linear equations", "com.sampledev.linearequation");
        addItem(items, true, AppIdConstants.QUADRATIC_EQUATIONS, "Quadratic Equations", "Solve quadratic equations showing real roots and complex roots", "com.sampledev.quadratic");
        addItem(items, true, AppIdConstants.CUBIC_EQUATIONS, "Cubic Equations", "Solve cubic equations showing real roots and complex roots", "com.sampledev.cubicequation");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addElectronicsSection() {
        Section secA = new Section("Electronics");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.RPI_WORKSHOP, "Raspberry Pi Workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.sampledev.rpi_workshop");
        addItem(items, true, AppIdConstants.ARDUINO_WORKSHOP, "Arduino workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.sampledev.arduinoworkshop");
        addItem(items, true, AppIdConstants.MAKER_PROJECTS, "Maker projects 360",
                "• Support 8051, Atmega16, Arduino Uno, NodeMCU, STM32, Raspberry Pi\r\n" +
                        "• Displays, sensors, automation, IoT projects\r\n",
                "com.sampledev.mymakerproject");

        addItem(items, true, AppIdConstants.C8051_TUTORIAL, "8051 tutorial",
                "21 projects with C source code\r\n" +
                        "• 8051 C language\r\n" +
                        "• Baud calculator\r\n" +
                        "• Auto generate C source code of timer mode 0,1,2\r\n" +
                        "• Generate data pattern of 8x8 LED matrix\r\n" +
                        "• 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc\r\n",
                "com.sampledev.C8051_tutoriallite");

        addItem(items, true, AppIdConstants.C8051_STUDIO, "8051 Studio",
                "Generate C source code by a few clicks\r\n" +
                        "• Support led, key switch, keypad, LCM, etc\r\n" +
                        "• Fast timer 0,1 setting\r\n" +
                        "• Pin conflict detection\r\n" +
                        "",
                "com.sampledev.C8051_studiopro");

        addItem(items, true, AppIdConstants.AVR_TUTORIAL, "AVR Tutorial",
                "Generate C source code by a few clicks\r\n" +
                        "• Support led, key switch, keypad, LCM, etc\r\n" +
                        "• Fast timer, uart setting\r\n" +
                        "• Pin conflict detection\r\n" +
                        "",
                "com.sampledev.atmega_tutoriallite");

        addItem(items, true, AppIdConstants.TIMER555_CALCULATOR, "Timer 555 Calculator", "Calculate 555 astable and monostable circuit", "com.sampledev.timer555calculator");

        addItem(items, true, AppIdConstants.EE_CALCULATOR, "EE calculator",
                "Collection of basic electronic calculators\r\n" +
                        "• Resistor in series / parallel\r\n" +
                        "• Ratio R1/R2, voltage divider\r\n" +
                        "• Ohm's Law calculation\r\n" +
                        "• Star-delta conversion\r\n" +
                        "• RC charging circuit\r\n" +
                        "• RC, RL, LC Filter\r\n" +
                        "• Timer 555 circuit\r\n",
                "com.sampledev.eecalculator");

        addItem(items, true, AppIdConstants.VOLTAGE_REGULATOR, "Voltage Regulator",
                "• To find out resistors making a desired output voltage\r\n" +
                        "• Calculate resistor values / output voltage\r\n" +
                        "• Export result to CSV file\r\n",
                "com.sampledev.regulator");

        addItem(items, true, AppIdConstants.RC_CIRCUIT, "RC Circuit",
                "1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and capacitor values",
                "com.sampledev.rccircuit");

        addItem(items, true, AppIdConstants.LC_CIRCUIT, "LC Circuit",
                "Calculate resonant frequency by capacitor and inductor values",
                "com.sampledev.lccircuit");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addFinanceSection() {
        Section secA = new Section("Finance");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.EASY_EXPENSE, "Easy Expese",
                "• Keep tracks of income and expense\r\n" +
                        "• Customize income and expense categories\r\n" +
                        "• Report generation\r\n" +
                        "• Export to CSV file\r\n",
                "com.sampledev.easyexpense");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addGameSection() {
        Section secA = new Section("Game");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.NUMBER_65536, "65536", "Puzzle game", "com.sampledev.number65536");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addHongKongSection() {
        Section secA = new Section("香港");
        ArrayList<RowItem> items = new ArrayList<>();

        // This is the only row passed with bEnable false. With enApp true it is skipped, and the
        // size check below then leaves the whole section out. Every other addItem call passes
        // true, so those rows show in both modes.
        addItem(items, false, AppIdConstants.HKID_VERIFIER, "香港身份證驗証器", "檢查香港身份證號碼是否正確", "com.sampledev.hkidverifier");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addMiscSection() {
        Section secA = new Section("Misc.");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.SD_REFRESH, "SD Refresh", "Refresh files in SDCard", "com.sampledev.sdrefresh");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addSportsSection() {
        Section secA = new Section("Sports");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.SPORTS_TRACKER, "My Sports Tracker", "Record tracks of your sports such as running, hiking, biking etc", "com.sampledev.mysportstracker");
        addItem(items, true, AppIdConstants.BOWLING, "My Bowling", "Record bowling score or pin location in database", "com.sampledev.mybowling");
        addItem(items, true, AppIdConstants.DUCKPIN_BOWLING, "Scoreboard for duckpin", "Record score or pin location in database", "com.sampledev.duckpinbowling");
        addItem(items, true, AppIdConstants.ARCHERY, "Archery Score Keeper", "Keep track score of each session", "com.sampledev.archery");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    public void addUtilitiesSection() {
        Section secA = new Section("Utilities");
        ArrayList<RowItem> items = new ArrayList<>();

        addItem(items, true, AppIdConstants.SECURE_DELETE, "Secure delete", "Delete files\r\n" + "*** Deleted files CANNOT be recovered ***", "com.sampledev.securedelete");
        addItem(items, true, AppIdConstants.CUBE_TIMER, "Cube Timer", "Records the time for completion of Rubik 3x3x3, 4x4x4 etc.", "com.sampledev.cubetimer");

        secA.setItems(items);
        if (items.size() != 0) {
            sections.add(secA);
        }
    }

    //======================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below can find the ListView.
        setContentView(LayoutIds.ACTIVITY_MOREAPP);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //readArguments
        Bundle extras = getIntent().getExtras();
        // enApp defaults to true when there are no extras. If extras exist but lack the EN_APP
        // key, getBoolean returns false, so every row is shown, including the one passed with
        // bEnable false.
        enApp = true;
        if (extras != null) {
            enApp = extras.getBoolean("EN_APP");
        }
        // A missing TITLE extra, or no extras at all, falls back to the default title string
        // resource.
        title = extras != null ? extras.getString("TITLE") : null;
        if (title == null) title = getString(StringIds.DEFAULT_TITLE);

        // This call order sets the on-screen order of sections, from Utilities first to Misc.
        // last. Sections left empty are not added.
        addUtilitiesSection();
        addSportsSection();
        addDataLoggerSection();
        addFinanceSection();
        addElectronicsSection();
        addHongKongSection();
        addGameSection();
        addMathsSection();
        addMiscSection();


        //find the ListView resource
        ListView listView = (ListView) findViewById(ViewIds.LIST_VIEW);

        //create and set ListView Adapter
        adapter = new SectionListAdapter(this, sections);
        // The adapter receives the sections list built above, not a copy made here, so sections
        // must be complete before this point.
        listView.setAdapter(adapter);

        //Listening to ListView item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                listView.getItemAtPosition(index);

                Log.v("Listview", "select " + index);

                // map the flat list position to a section and an offset inside it
                ItemPosition ip = Section.locate(sections, index);
                // The row is read from the same sections list the adapter was given, so the
                // located section index and offset point at the row shown on screen.
                RowItem row = sections.get(ip.sectionIndex).getItems().get(ip.offset);
                selectedItem = row;


                // detail holds the market details URI built in addItem, and ACTION_VIEW asks the
                // system for an activity that handles that scheme.
                Uri uri = Uri.parse(selectedItem.detail);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no installed activity handles the market URI, startActivity throws
                // ActivityNotFoundException and a long toast is shown in place of a crash.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, getString(StringIds.ACTIVITY_NOT_FOUND), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applies the title read from the extras, or the default string resource when none was
        // given.
        setTitle(title);
    }
}
