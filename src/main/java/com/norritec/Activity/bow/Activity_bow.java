/*
 * Maintains the bows stored through BowDb. The list shows every bow returned by the query. Tapping
 * a row opens an edit dialog, a long press asks for delete confirmation, and the add menu item
 * starts a blank bow. Dialog choices come back through ResultCallback, and only a result equal to
 * the dialog's lastSelected is acted on. Each database change that succeeds is followed by
 * reloadList, which queries again and gives the adapter the new list, so row positions keep
 * matching the bows field. A bow is not deleted while any "target" row in archery.db refers to it.
 */
package com.norritec.Activity.bow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.BowData;

import app.archery.data.ArcheryDbTools;
import app.archery.data.BowDb;
import bowdialog.BowAdapter;
import bowdialog.BowDeleteDialog;
import bowdialog.BowEditDialog;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs2.ResultCallback;

import java.util.ArrayList;

public class Activity_bow extends AppCompatActivity {
    /**
     * Log tag for this screen's debug output.
     */
    public static String tag = "archeryapp";
    Context context = this;
    Myapp app;
    ListView listView;
    BowAdapter adapter;
    /**
     * Backing list for the adapter. Click positions index into it, so it is replaced only together
     * with the adapter's copy.
     */
    ArrayList<BowData> bows = new ArrayList<>();


    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Add a bow to database
     *
     * @param bowData new bow
     */
    public void addBow(BowData bowData) {
        // A -1 return from insert is shown as a duplicate-name message, and no reload happens.
        if (BowDb.insert(context, bowData) == -1) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.Dup_bow_name));
            return;
        }
        reloadList();
    }

    public void askDeleteItem(final int index) {
        Log.d(tag, "ask_delete_item: ");
        // The chosen bow and its position go to the dialog, which returns the position through
        // getPosition.
        final BowData item = bows.get(index);

        final BowDeleteDialog dialog = new BowDeleteDialog();
        dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.delete_bow_ask), item, index);
        dialog.show();
        dialog.setOnResultListener(new ResultCallback() {
            @Override
            public void onResult(String message, int selected) {
                // Only this result deletes. Any other choice leaves the bow in place.
                if (selected == BowDeleteDialog.lastSelected) {
                    deleteItem(dialog.getPosition());
                }
            }
        });
    }

    /**
     * Delete data row. Show error message if it is in used by others
     */
    public void deleteItem(int index) {

        BowData item = bows.get(index);
        // For a bow with rowId 7 this gives "bow_id=7", used to count the "target" rows that
        // reference it.
        String where = "bow_id=" + item.rowId;
        long refCount = ArcheryDbTools.countRows(context, "archery.db", "target", where);

        // A nonzero count means the bow is in use, so its name is shown and nothing is removed.
        if (refCount != 0) {
            String msg = getString(R.string.ITEM_IN_USE) + "\r\n\r\n" + item.name;
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), msg);
            return;
        }

        BowDb.delete(context, item);
        reloadList();
    }

    public void updateBow(BowData bowData, int index) {
        // The currently listed row is passed as the old value next to the edited copy.
        BowData oldData = bows.get(index);
        // A -1 return is handled like a failed insert: duplicate-name message, no reload.
        if (BowDb.update(context, oldData, bowData) == -1) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.Dup_bow_name));
            return;
        }
        reloadList();
    }

    /**
     * modify existing item
     */
    public void modifyItem(final int index) {
        Log.d(tag, "modify_item: ");
        BowData item = bows.get(index);

        final BowEditDialog dlg = new BowEditDialog();
        dlg.init(context, this, getString(R.string.EDIT), item, index);
        dlg.show();
        dlg.setOnResultListener(new ResultCallback() {
            @Override
            public void onResult(String message, int selection) {
                if (selection == BowEditDialog.lastSelected) {
                    // Data and position are read from the dialog when the callback runs, not
                    // captured beforehand.
                    updateBow(dlg.getBowData(), dlg.getPosition());
                }
            }
        });
    }

    public void addItem() {
        Log.d(tag, "on_add_item: ");
        final BowData item = new BowData();

        final BowEditDialog dlg = new BowEditDialog();
        // Position -1 marks a bow that is not yet in the list.
        dlg.init(context, this, getString(R.string.ADD), item, -1);
        dlg.show();
        dlg.setOnResultListener(new ResultCallback() {
            @Override
            public void onResult(String message, int selection) {
                if (selection == BowEditDialog.lastSelected) {
                    addBow(dlg.getBowData());
                }
            }
        });
    }

    public void reloadList() {
        // Repeats the onCreate query and swaps the field, so later click positions refer to the
        // refreshed rows.
        bows = BowDb.query(context, "", "", "", "");
        // The adapter is given the new list before being told to redraw.
        adapter.setBows(bows);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bow);

        if (ScreenUtil.getScreenInches(this) < 7) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Caller gets RESULT_CANCELED; edits made here go straight to the database.
        setResult(Activity.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();
        initViews();
        setResult(Activity.RESULT_CANCELED);
        setTitle(getString(R.string.BOW));

        // First load, done before the adapter is constructed around the list.
        bows = BowDb.query(context, "", "", "", "");
        adapter = new BowAdapter(context, bows);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                modifyItem(index);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                askDeleteItem(index);
                // Returning true consumes the long press so it is not also handled as a tap.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add:
                addItem();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
