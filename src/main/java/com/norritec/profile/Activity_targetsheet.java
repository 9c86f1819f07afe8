/*
 * Lists all stored target sheets and lets the user add, rename and delete them, each change going
 * through TargetSheetDb or ArcheryDbTools and then reloading the whole list. A tap opens the
 * rename dialog, a long press asks to confirm a delete, and the add menu item opens an empty input
 * dialog. A sheet that any profile row still references cannot be deleted; the user gets a message
 * instead. The list is reloaded in onResume as well, so edits made elsewhere show up.
 */
package com.norritec.profile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.TargetSheetData;

import app.archery.data.ArcheryDbTools;
import app.archery.data.TargetSheetDb;
import app.device.DialogUtil;
import app.device.ScreenUtil;
import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.dialogs.InputDialog;
import ui.TargetSheetAdapter;

import java.util.ArrayList;

public class Activity_targetsheet extends AppCompatActivity {
    Context context = this;
    ListView listView;
    Myapp app;
    TargetSheetAdapter adapter;
    /**
     * Replaced on each reload. The list indices that the click handlers receive refer to this
     * list.
     */
    ArrayList<TargetSheetData> sheets;

    /* ----------------- app-specific functions ---------------*/
    public void bindViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    public void showAddSheetDialog() {
        InputDialog myDlg = new InputDialog();
        myDlg.setup(context, this, getString(R.string.target_sheet), "", "", "", getString(R.string.OK), getString(R.string.CANCEL), 0);
        myDlg.show();
        myDlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String tag, int result) {
                if (result == InputDialog.RESULT_POSITIVE) {
                    addSheet(myDlg.getText());
                }
            }
        });
    }

    public void addSheet(String name) {
        // An empty name is ignored and nothing is inserted.
        if (name.length() == 0)
            return;
        // Each double quote becomes an underscore, so a"b is stored as a_b.
        name = name.replace("\"", "_");
        TargetSheetData data = new TargetSheetData();
        data.label = name;
        TargetSheetDb.insert(context, data);
        reloadSheets();
    }

    public void confirmDeleteSheet(int position) {
        // The sheet is looked up once, when the dialog opens, and the listener keeps that object
        // even if the list is reloaded while the dialog is showing.
        TargetSheetData sheet = sheets.get(position);
        String msg;

        msg = String.format(getString(R.string.ASK_DEL_TARGET_SHEET), sheet.label);
        IconMessageDialog myDlg = new IconMessageDialog();
        myDlg.setup(context, this, getString(R.string.MESSAGE), msg, getString(R.string.OK), getString(R.string.CANCEL), 0);
        myDlg.show();
        myDlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String tag, int result) {
                if (result == IconMessageDialog.RESULT_POSITIVE) {
                    deleteSheet(sheet);
                }
            }
        });

    }

    public void deleteSheet(TargetSheetData sheet) {
        int n;
        String where_clause;

        where_clause = String.format(" TARGETSHEET_ID=%d", sheet.id);
        // Counts rows in the profile table whose TARGETSHEET_ID equals this sheet's id. For
        // example, a sheet with id 3 used by two profiles gives n = 2, and the delete is refused.
        n = ArcheryDbTools.countRows(context, "archery.db", "profile", where_clause);
        if (n != 0) {
            String err, msg;
            err = getString(R.string.MESSAGE);
            msg = getString(R.string.target_sheet_in_use);
            DialogUtil.showMessageDialog(context, err, msg);
        } else {
            // The id is narrowed to int for deleteRowById.
            ArcheryDbTools.deleteRowById(context, "targetsheet", (int) sheet.id);
            reloadSheets();
        }
    }


    public void showEditSheetDialog(int position) {
        TargetSheetData sheet = sheets.get(position);
        InputDialog myDlg = new InputDialog();
        myDlg.setup(context, this, getString(R.string.target_sheet), "", sheet.label, "", getString(R.string.OK), getString(R.string.CANCEL), 0);
        myDlg.show();
        myDlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String tag, int result) {
                if (result == InputDialog.RESULT_POSITIVE) {
                    renameSheet(sheet, myDlg.getText());
                }
            }
        });
    }

    public void renameSheet(TargetSheetData oldsheet, String name) {
        // The same rules as addSheet apply: an empty name is ignored, and quotes become
        // underscores.
        if (name.length() == 0)
            return;
        name = name.replace("\"", "_");
        TargetSheetData newsheet = new TargetSheetData();
        newsheet.label = name;
        // The new sheet keeps the old id, so the stored row is updated in place rather than added.
        newsheet.id = oldsheet.id;
        TargetSheetDb.update(this, oldsheet, newsheet);
        reloadSheets();

    }


    public void reloadSheets() {
        // Empty arguments are passed for every query option, which reads back the whole sheet
        // list.
        sheets = TargetSheetDb.query(context, "", "", "", "");
        adapter.setSheets(sheets);
        adapter.notifyDataSetChanged();
    }

    /* ---------------- activity fn ---------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_targetsheet);
        if (ScreenUtil.getScreenInches(this) >= 7.0) {
            // 7 inch tablet or above, enable screen rotation
        } else {
            // 7 inches below, phone
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(this.getString(R.string.target_sheet));
        setResult(this.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();

        this.bindViews();

        sheets = TargetSheetDb.query(context, "", "", "", "");
        adapter = new TargetSheetAdapter(context, sheets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showEditSheetDialog(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                confirmDeleteSheet(i);
                // Returning true consumes the long press, so no ordinary click follows it.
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
            showAddSheetDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadSheets();
    }
}
