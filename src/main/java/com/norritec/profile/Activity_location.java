/*
 * Lists the stored locations and lets the user add, rename or delete them through dialogs, writing
 * each change to the database through ArcheryDao2 and ArcheryDbTools. Every write path ends in
 * reloadLocations, which fetches the whole list again and hands it to the adapter, so the field
 * and the ListView stay in step. A tap opens the edit dialog for that row, a long press asks to
 * delete it, and the menu's add item opens an empty dialog. onCreate must build the adapter before
 * onResume runs, because reloadLocations uses it.
 */
package com.norritec.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbTools;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs2.LocationAdapter;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.LocationData;

import java.util.ArrayList;

public class Activity_location extends AppCompatActivity {
    Context context = this;
    ListView listView;
    /**
     * Rows as last loaded from the database. The positions passed to the click callbacks index
     * into this list, so it is replaced together with the adapter's list in reloadLocations.
     */
    ArrayList<LocationData> locations;
    Myapp app;
    LocationAdapter adapter;

    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * The add and edit dialogs share one layout. OK trims the text and hands it to addLocation,
     * which ignores an empty result, so a blank or all-space entry closes the dialog without
     * writing anything.
     */
    public void showAddDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = (View) inflater.inflate(R.layout.dialog_location, null);
        final EditText input = (EditText) view.findViewById(R.id.et_input);

        b.setTitle(getString(R.string.LOCATION));
        b.setView(view);

        b.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String location_name = input.getText().toString().trim();
                addLocation(location_name);
            }
        });

        b.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        b.setCancelable(true);
        AlertDialog dialog = b.create();

        dialog.show();
        // The soft input mode is set on the shown dialog's window so the keyboard opens as soon as
        // the dialog appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    public void addLocation(String location_name) {
        if (location_name.length() == 0)
            return;

        // Double quotes are stored as underscores, so My "club" range is saved as My _club_ range.
        // The call's return value is not used; the list is read back from the database instead.
        location_name = location_name.replace("\"", "_");
        ArcheryDao2.getOrInsertLocation(context, location_name);
        reloadLocations();
    }

    public void confirmDelete(final int pos) {
        // The row is fetched now and captured, so the delete acts on this object and not on
        // whatever sits at pos when the user confirms.
        final LocationData d = locations.get(pos);

        // The message string is a format with a placeholder, filled with the location's name.
        String msg = String.format(getString(R.string.ASK_DEL_LOCATION), d.locationName);
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        b.setTitle(getString(R.string.DELETE));
        b.setMessage(msg);

        b.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteLocation(d);
            }
        });

        b.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        b.setCancelable(true);
        AlertDialog dialog = b.create();

        dialog.show();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void deleteLocation(LocationData d) {
        // Counts summary rows that refer to this location; id 5 gives the condition "
        // location_id=5". A nonzero count shows a message and skips the delete, so this method
        // never removes a location that a stored summary still uses.
        String cond = String.format(" location_id=%d", d.locationId);
        int cnt = ArcheryDbTools.countRows(context, "archery.db", "summary", cond);

        if (cnt != 0) {
            String msg = "Location '" + d.locationName + "' is in use. It cannot be deleted";
            DialogUtil.showMessageDialog(context, "Message", msg);
        } else {
            ArcheryDbTools.deleteRowById(context, "location", (int) d.locationId);
            reloadLocations();
        }
    }

    public void showEditDialog(final int pos) {
        // Prefills the field with the current name so the user edits it rather than retyping it.
        final LocationData d = locations.get(pos);
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = (View) inflater.inflate(R.layout.dialog_location, null);
        final EditText input = (EditText) view.findViewById(R.id.et_input);
        input.setText(d.locationName);

        b.setTitle(getString(R.string.LOCATION));
        b.setView(view);

        b.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String location_name = input.getText().toString().trim();
                renameLocation(d, location_name);
            }
        });

        b.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        b.setCancelable(true);
        AlertDialog dialog = b.create();

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void renameLocation(LocationData d, String location_name) {
        if (location_name.length() == 0)
            return;

        // Changes the shared LocationData in place, with the same quote rule as addLocation,
        // before writing it. An empty name returns early, so a location cannot be renamed to
        // blank.
        d.locationName = location_name.replace("\"", "_");
        ArcheryDao2.updateLocation(context, d);
        reloadLocations();
    }

    public void reloadLocations() {
        locations = ArcheryDao2.loadLocations(context);
        // The adapter gets the new list and is told to redraw; updating only the field would leave
        // the ListView showing old rows.
        adapter.setLocations(locations);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Screens under 7 inches are locked to portrait; larger ones keep the system's
        // orientation.
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //portrait for all small devices

        setTitle(getString(R.string.LOCATION));
        // No other result is set in this activity, so the caller always sees RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();
        initViews();

        // The first load lets the adapter be built with data before the ListView is attached;
        // onResume then reloads once more.
        locations = ArcheryDao2.loadLocations(context);
        adapter = new LocationAdapter(context, locations);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                showEditDialog(pos);
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
                confirmDelete(pos);
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open the edit dialog.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_add) {
            showAddDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, picking up location changes made
        // elsewhere.
        reloadLocations();
    }
}
