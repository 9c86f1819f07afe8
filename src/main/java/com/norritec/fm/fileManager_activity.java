/*
 * Lets the user browse folders and, depending on TYPE, pick an existing file or enter a file name
 * to write, returning the absolute path to the caller. onCreate reads the extras, works out the
 * start folder and calls loadFolder. loadFolder refills the entries list from FileUtils, drops
 * dot-names unless hidden entries are shown, sorts with the order stored in SortPreferences and
 * adds a ".." row. A tap descends into a folder, returns a file, or copies its name into the name
 * field, and delete and overwrite first go through askYesNo. currentPath is the state they all
 * share, and returnFile is the only place that sets RESULT_OK.
 */
package com.norritec.fm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.filebrowser.FileListAdapter;
import app.filebrowser.FileUtils;
import app.filebrowser.MessageDialog;
import app.filebrowser.PathUtils;
import app.filebrowser.SortPreferences;

/**
 * File manager started with the extras TYPE (0 browse, 1 choose a file name to write, 2 pick an
 * existing file), FILTER ("*.*" or extensions such as "csv"), TITLE, DEF_FILE_OR_PATH (start
 * folder, or a file in it), APP_NAME, APP_ICON_ID, SDCARD_FOLDER and show_hidden_up_folder.
 * The chosen absolute path is returned as FILENAME with RESULT_OK.
 */
public class fileManager_activity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    static final int TYPE_BROWSE = 0;
    static final int TYPE_SAVE = 1;
    static final int TYPE_OPEN = 2;
    static final int SORT_NAME = 0;
    static final int SORT_SIZE = 1;
    static final int SORT_DATE = 2;
    static final int SORT_EXTENSION = 3;

    /**
     * One of the TYPE_ constants: only TYPE_OPEN returns on a file tap, and only TYPE_SAVE shows
     * the name row.
     */
    int type;
    String filter;
    String appName;
    int appIconId;
    /**
     * Read from show_hidden_up_folder: when true, dot-names stay in the list and a ".." row is
     * added everywhere but the root.
     */
    boolean showHidden;
    String startPath;
    String currentPath;
    ArrayList<FileEntry> entries = new ArrayList<>();
    FileListAdapter adapter;
    TextView pathView;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        // Callers read the result Intent without a null check; a cancel carries no FILENAME.
        setResult(RESULT_CANCELED, new Intent());

        Bundle b = getIntent().getExtras();
        if (b == null) b = new Bundle();
        type = b.getInt("TYPE", TYPE_BROWSE);
        filter = b.getString("FILTER", "*.*");
        appName = b.getString("APP_NAME", getString(R.string.app_name));
        appIconId = b.getInt("APP_ICON_ID", 0);
        showHidden = b.getBoolean("show_hidden_up_folder", false);
        setTitle(b.getString("TITLE", appName));

        pathView = findViewById(R.id.tv_path);
        nameEdit = findViewById(R.id.et_filename);
        findViewById(R.id.ll_filename).setVisibility(type == TYPE_SAVE ? View.VISIBLE : View.GONE);
        ListView listView = findViewById(R.id.lv);
        adapter = new FileListAdapter(this, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        String def = b.getString("DEF_FILE_OR_PATH", "");
        if (def.length() == 0) {
            // With no DEF_FILE_OR_PATH the screen starts in SDCARD_FOLDER under external storage,
            // or in the storage root when that extra is missing too.
            def = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + b.getString("SDCARD_FOLDER", "");
        }
        startPath = def;
        // A path naming an existing file opens the folder holding it, with the file's name already
        // filled in.
        if (FileUtils.exists2(def) && !FileUtils.isDirectory2(def)) {
            startPath = PathUtils.getParentPath(def);
            nameEdit.setText(PathUtils.getFileName(def));
        }
        loadFolder(startPath);
    }

    public void loadFolder(String path) {
        currentPath = path;
        FileUtils.loadFileList(path, filter, new ArrayList<String>(), entries);
        if (!showHidden) {
            // Walks backwards so that removing an entry doesn't shift the indices still to be
            // checked.
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).name.startsWith(".")) entries.remove(i);
            }
        }
        Collections.sort(entries, getComparator());
        // The ".." row is added after sorting so it stays first; at "/" there is nothing above it.
        if (showHidden && !path.equals("/")) {
            FileEntry up = new FileEntry();
            up.setFolder("..", 0, 0);
            entries.add(0, up);
        }
        adapter.setCurrentPath(path);
        adapter.notifyDataSetChanged();
        pathView.setText(path);
    }

    Comparator<FileEntry> getComparator() {
        // Direction and key both come from SortPreferences; an unknown sort value falls back to
        // sorting by name.
        boolean asc = SortPreferences.isAscending(this);
        switch (SortPreferences.getSortingPref(this)) {
            case SORT_SIZE:
                return asc ? new FileEntry.SizeAscComparator() : new FileEntry.SizeDescComparator();
            case SORT_DATE:
                return asc ? new FileEntry.DateAscComparator() : new FileEntry.DateDescComparator();
            case SORT_EXTENSION:
                return asc ? new FileEntry.ExtensionAscComparator() : new FileEntry.ExtensionDescComparator();
            default:
                return asc ? new FileEntry.NameAscComparator() : new FileEntry.NameDescComparator();
        }
    }

    String childPath(String name) {
        return currentPath.endsWith("/") ? currentPath + name : currentPath + "/" + name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry fe = adapter.getFile(position);
        if (fe == null) return;
        if (fe.isFolder) {
            // ".." moves to the parent, or to the root, instead of being appended to the path.
            loadFolder(fe.name.equals("..") ? PathUtils.getParentPathOrRoot(currentPath) : childPath(fe.name));
        } else if (type == TYPE_OPEN) {
            returnFile(childPath(fe.name));
        } else if (type == TYPE_SAVE) {
            // In save mode a tapped file only fills in the name, and OK still has to be pressed;
            // in browse mode a file tap does nothing.
            nameEdit.setText(fe.name);
        }
    }

    /**
     * A long press on a file asks to delete it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry fe = adapter.getFile(position);
        // Returning false for folders and empty positions leaves the long press unhandled.
        if (fe == null || fe.isFolder) return false;
        // The path is captured before the dialog opens; after the delete, the folder shown at that
        // moment is reloaded.
        final String path = childPath(fe.name);
        askYesNo(String.format(getString(R.string.fm_ask_delete), fe.name), new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(path);
                loadFolder(currentPath);
            }
        });
        return true;
    }

    /**
     * OK of the file name row (TYPE 1): the FILTER's extension is added when the name lacks it,
     * and an existing file is overwritten only after the user agrees.
     */
    public void OnBtnOk_Click(View view) {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) return;
        // Only the first entry of FILTER counts. "csv,txt" gives ext "csv", which is appended as
        // ".csv" unless the name's extension already matches it ignoring case. With "*.*" the name
        // is kept as typed.
        String ext = filter.split(",")[0];
        if (!ext.equals("*.*") && PathUtils.getExtension(name).compareToIgnoreCase(ext) != 0) {
            name += "." + ext;
        }
        final String path = childPath(name);
        // A new name returns at once; an existing file waits for the overwrite question.
        if (!FileUtils.exists2(path)) {
            returnFile(path);
            return;
        }
        askYesNo(String.format(getString(R.string.fm_ask_overwrite), name), new Runnable() {
            @Override
            public void run() {
                returnFile(path);
            }
        });
    }

    void askYesNo(String message, final Runnable onYes) {
        MessageDialog dialog = new MessageDialog();
        dialog.init(this, this, appName, message, getString(R.string.YES), getString(R.string.NO), appIconId);
        // Only the positive button runs onYes; any other result changes nothing.
        dialog.setListener((result, code) -> {
            if (code == MessageDialog.RESULT_POSITIVE) onYes.run();
        });
        dialog.show();
    }

    void returnFile(String path) {
        setResult(RESULT_OK, new Intent().putExtra("FILENAME", path));
        finish();
    }

    /**
     * Back goes up a level inside the start folder, and leaves the screen from the start folder.
     */
    @Override
    public void onBackPressed() {
        // The trailing slash stops a sibling such as "/data2" from counting as inside "/data".
        String prefix = startPath.endsWith("/") ? startPath : startPath + "/";
        // Outside the start folder, for example after ".." above it, Back leaves the screen
        // instead of climbing further.
        if (currentPath.startsWith(prefix) && !currentPath.equals(startPath)) {
            loadFolder(PathUtils.getParentPathOrRoot(currentPath));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_manager, menu);
        return true;
    }

    /**
     * Choosing the sort order in use again reverses it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int sort;
        if (id == R.id.menu_sort_name) sort = SORT_NAME;
        else if (id == R.id.menu_sort_size) sort = SORT_SIZE;
        else if (id == R.id.menu_sort_date) sort = SORT_DATE;
        else if (id == R.id.menu_sort_type) sort = SORT_EXTENSION;
        else return super.onOptionsItemSelected(item);

        // A new key starts ascending, and the same key flips the stored direction. With name
        // ascending, choosing Name again gives name descending, and then Size gives size
        // ascending.
        boolean asc = sort != SortPreferences.getSortingPref(this) || !SortPreferences.isAscending(this);
        SortPreferences.setSortingPref(this, sort);
        SortPreferences.setAscending(this, asc);
        loadFolder(currentPath);
        return true;
    }
}
