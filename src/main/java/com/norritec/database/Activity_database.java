/*
 * Backs up, restores, clears and inspects the app's archery.db database from one screen. A backup
 * zips the files folder, the database and any -shm or -wal files into the share folder, then
 * offers the zip through a share sheet. Restore and info each open a content picker.
 * onActivityResult passes the picked URI and a share-folder destination to a DbImportTask, and the
 * task's reply arrives on messageHandler tagged MSG_IMPORT or MSG_DB_INFO. The handler then unzips
 * the file, takes the first .db file, copies it to temp.db beside the live database and checks its
 * schema before either showing a summary or asking to restore. zipPathname is the only field saved
 * across recreation, together with the app's own state.
 */
package com.norritec.database;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.fm.FileEntry;

import archery.model.DbInfo;

import f3.DbImportTask;

import app.archery.data.ArcheryDao;
import app.archery.data.DbBackupHelper;
import app.archery.data.SummaryDao;

import app.filebrowser.PathUtils;

import app.device.DialogUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.IntentUtil;
import app.device.ScreenUtil;
import app.device.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the click listener only for btnInfo, wired in initViews; the public OnBtn_ methods take
 * a View so they can serve as button handlers.
 */
public class Activity_database extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    Myapp app;

    TextView tvInfo;
    Button btnInfo;

    /**
     * Request codes matched in onActivityResult. REQUEST_PICK_CLOUD is used by both the restore
     * button and the cloud button, so both pickers end in importDbFromUri.
     */
    final int REQUEST_DELETE_DB = 1000;
    final int REQUEST_IMPORT_DB = 1001;
    final int REQUEST_RESTORE_FILE = 1003;
    final int REQUEST_PICK_CLOUD = 1004;
    final int REQUEST_PICK_ANY = 1005;
    final int REQUEST_PICK_ZIP_INFO = 1006;
    /**
     * Read from Message.arg1 in messageHandler: MSG_FILE_PATH means obj is a path and
     * MSG_SHOW_TEXT means obj is text to show. They repeat the request-code numbers, but they are
     * only compared with arg1, so the two sets never meet.
     */
    public static int MSG_FILE_PATH = 1000;
    public static int MSG_SHOW_TEXT = 1001;
    /**
     * Passed to DbImportTask as its last argument; messageHandler compares arg2 with these to send
     * a message to the import flow or the info flow.
     */
    final int MSG_IMPORT = 3000;
    final int MSG_DB_INFO = 3001;
    /**
     * Path of the last backup zip, set by backupDb, deleted on REQUEST_DELETE_DB and saved under
     * the key strZipPathnameUL.
     */
    String zipPathname = "";
    /**
     * Compared with Build.VERSION.SDK_INT in OnBtnRestoreFrom_Cloud to choose between a plain
     * picker and a chooser.
     */
    final int SDK_KITKAT = 19;
    final int SDK_LOLLIPOP = 21;
    /**
     * One dialog shared by every DbImportTask this screen starts; onDestroy dismisses it if it is
     * still showing.
     */
    ProgressDialog progressDialog;
    Handler messageHandler = null;
    final String tag = "archeryapp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);
        // Screens under 7 inches are locked to portrait; larger ones keep free rotation.
        if (ScreenUtil.getScreenInches(this) < 7)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        app = (Myapp) context.getApplicationContext();
        setTitle(getString(R.string.DATABASE));

        // Makes sure a .temp folder exists under the share folder before any import or backup
        // runs.
        FileChecks.createFolderAndLog(app.getShareFolder() + "/.temp");

        // restoreState calls into app, so this must stay after app is assigned above.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Messages whose arg2 is neither MSG_IMPORT nor MSG_DB_INFO fall through and are ignored,
        // as are messages with a null obj.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.arg2 == MSG_IMPORT) {
                    //  import
                    if (msg.arg1 == MSG_SHOW_TEXT) {
                        if (msg.obj != null) {
                            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), (String) msg.obj);
                        }
                    }
                    // Only a path ending in zip passes, compared without case, so scores.ZIP is
                    // accepted while scores.db shows DB_EXTENSION_EX2 and stops.
                    if (msg.arg1 == MSG_FILE_PATH) {

                        if (msg.obj != null) {
                            String Fullpathname = (String) msg.obj;
                            if (FileUtils.getExtension(Fullpathname).compareToIgnoreCase("zip") != 0) {
                                DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.DB_EXTENSION_EX2));
                                return;
                            }
                            Log.v(tag, "src=" + Fullpathname);
                            // An empty original name is passed because the handler message carries
                            // only the path.
                            importDbFromZip(Fullpathname, "");
                        }
                    }
                } else if (msg.arg2 == MSG_DB_INFO) {
                    //  db info
                    if (msg.arg1 == MSG_SHOW_TEXT) {
                        if (msg.obj != null) {
                            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), (String) msg.obj);
                        }
                    }
                    // Same extension check as the import branch, but a valid zip goes to
                    // showDbInfoFromZip and the live database is left unchanged.
                    if (msg.arg1 == MSG_FILE_PATH) {

                        if (msg.obj != null) {
                            String Fullpathname = (String) msg.obj;
                            if (FileUtils.getExtension(Fullpathname).compareToIgnoreCase("zip") != 0) {
                                DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.DB_EXTENSION_EX2));
                                return;
                            }

                            Log.v(tag, "src=" + Fullpathname);
                            showDbInfoFromZip(Fullpathname, "");
                        }
                    }
                }
            }
        };
        progressDialog = new ProgressDialog(context);
    }

    public void initViews() {
        tvInfo = findViewById(R.id.tv_info);
        btnInfo = findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes the text reflect a restore or clear finished while the
        // user was away, and the first load after onCreate.
        refreshDbInfo();
    }

    /**
     * Read summary table from database
     * Display info in Textview
     */
    public void refreshDbInfo() {

        // Summarises the live database by name, while the info and restore flows use the same call
        // on temp.db.
        DbInfo info = SummaryDao.getSummaryBounds(context, "archery.db");
        tvInfo.setText(DbInfo.buildSummary(context, info));
    }


    /**
     * Inflate the database menu, which holds the delete database item
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_database, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_del_db) {
            // The menu item reuses the clear-button handler; a null view is harmless because that
            // method never reads it.
            OnBtn_clear_Click(null);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Backup database Button click
     */
    public void OnBtn_backup_Click(View view) {
        showBackupDialog();
    }


    /**
     * Clear database Button click
     */
    public void OnBtn_clear_Click(View view) {
        // Nothing is deleted until the user taps YES. The order then is: delete the database,
        // empty the files folder, and refresh so the text shows the emptied state before the
        // success dialog.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DB_CLEAR_CONFIRM))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ArcheryDao.deleteDatabase(context);
                        clearBackupFolder();
                        refreshDbInfo();

                        DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.DB_CLEAR_OK));
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }


    /**
     * Restore database from .zip file
     */
    public void OnBtn_restore_Click(View view) {
        // Accepts any MIME type; the extension is only checked later, when the import task reports
        // a path back to messageHandler.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_CLOUD);
    }


    /**
     * Create Backup filename dialog box to confirm user choice
     */
    public void showBackupDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_db_filename, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.DATABASE_BACKUP));
        builder.setView(view);
        final EditText filenameEdit = (EditText) view.findViewById(R.id.et_filename);
        // Prefills the name from the database file name plus _backup; backupDb adds the .zip
        // extension.
        filenameEdit.setText(FileUtils.getNameWithoutExtension("archery.db") + "_backup");
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is trimmed, so an empty entry becomes the file name .zip after
                // backupDb adds the extension.
                String filename = filenameEdit.getText().toString().trim();
                backupDb(filename);
            }
        });
        // Empty on purpose; an AlertDialog button dismisses the dialog by itself.
        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    /**
     * onActivityResult
     *
     * @param requestCode - request code for child activity
     * @param resultCode  - result code for child activity
     * @param data        - return data from child activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filename;

        switch (requestCode) {
            case REQUEST_IMPORT_DB:
                // Needs RESULT_OK and the IMPORT_DB_PATHNAME and Original_DB_name extras; an empty
                // path is ignored.
                if (resultCode != RESULT_OK) return;
                Bundle b = data.getExtras();
                if (b != null) {
                    String strImport_db_path = b.getString("IMPORT_DB_PATHNAME");
                    String strOriginalDbName = b.getString("Original_DB_name");
                    if (strImport_db_path.length() != 0) {
                        importDbFromZip(strImport_db_path, strOriginalDbName);
                    }
                }
                break;
            case REQUEST_DELETE_DB:
                // Deletes the file named by zipPathname whatever resultCode came back, and logs
                // whether File.delete succeeded.
                File f = new File(zipPathname);
                boolean b2 = f.delete();
                Log.v(tag, String.format("Delete %s -> %s", FileUtils.getFileName(zipPathname), b2 ? "success" : "fail"));
                break;
            case REQUEST_RESTORE_FILE:
                //  filepicker
                if (resultCode != RESULT_OK) return;
                filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (!filename.equals("")) {
                    restoreDbFromFile(filename);
                }
                break;
            case REQUEST_PICK_CLOUD:
                //  Cloud gateway file picker
                if (data == null) return;
                String path = data.getDataString();
                Log.v(tag, "path=" + path);
                importDbFromUri(path);
                break;
            case REQUEST_PICK_ZIP_INFO:
                // Same handling as REQUEST_PICK_CLOUD, but the URI goes to the info flow instead
                // of the import flow.
                if (data == null) return;
                String path3 = data.getDataString();
                Log.v(tag, "path=" + path3);
                pickZipForInfo(path3);
                break;
        }
    }


    /**
     * Copy the picked .zip into the share folder and import the database from it
     *
     * @param URI .zip uri string
     */
    public void importDbFromUri(String URI) {
        // Ignores an empty URI string.
        if (URI.length() == 0) return;
        Uri uri = Uri.parse(URI);

        // File.getName drops any directory part of the display name, and .zip is added when
        // missing, so a picked file named scores ends up as share/scores.zip.
        String strOriginal = new File(IntentUtil.getDisplayName(context, uri)).getName();
        if (!strOriginal.endsWith(".zip")) strOriginal += ".zip";
        String dst_zip_path = app.getShareFolder() + "/" + strOriginal;
        // Tagging the task with MSG_IMPORT makes its reply reach importDbFromZip through
        // messageHandler.
        DbImportTask importTask = new DbImportTask(context, messageHandler, uri, dst_zip_path, this, progressDialog, MSG_IMPORT);
        // The task takes its inputs from the constructor, so the execute argument is only a
        // placeholder.
        importTask.execute("");
    }

    /**
     * Backup all files in Files folder to .zip
     */
    public void backupDb(String strFilename) {
        String strExtension = ".zip";
        // The check is case-sensitive: archery_backup becomes archery_backup.zip, a.zip stays as
        // it is, and a.ZIP becomes a.ZIP.zip.
        if (!strFilename.endsWith(strExtension)) {
            strFilename += strExtension;
        }

        Log.v(tag, "filename=" + strFilename);


        // Collects the files before zipping.
        ArrayList<String> list = collectBackupFiles();
        // Stored in the field so a later REQUEST_DELETE_DB result, or a recreated activity, still
        // knows which zip to remove.
        zipPathname = app.getShareFolder() + "/" + strFilename;
        ZipUtil.zip(app, list, zipPathname);
        FileUtils.scanFiles(app, new String[]{zipPathname, zipPathname});
        // Opens the share sheet so the user can send the new zip somewhere else.
        shareFile(zipPathname);
    }


    /**
     * Show share gateway for user to select destination
     */
    public void shareFile(String Fullpathname) {
        FileUtils.shareFile(context, Fullpathname);

    }


    /**
     * Collect Backup Files, including
     * - all files in filesdir folder
     * - db file
     * - .db-shm and .db-wal files if present
     */
    private ArrayList<String> collectBackupFiles() {
        // The list order is files-folder entries, then the database, then -shm and -wal when
        // present.
        ArrayList<String> list = new ArrayList<>();
        ArrayList<FileEntry> filelist = new ArrayList();
        ArrayList<String> folderlist = new ArrayList();
        String folder = app.getFilesPath();
        FileChecks.loadFileList(folder, "*.*", folderlist, filelist);
        for (int i = 0; i < filelist.size(); i++) {
            FileEntry fe = filelist.get(i);
            // Only non-folder entries are added, so subfolders of the files folder and their
            // contents are not backed up.
            if (fe.isFolder == false) list.add(folder + "/" + fe.name);
        }
        String strDbpath = context.getDatabasePath("archery.db").getAbsolutePath();
        list.add(strDbpath);


        // The -shm and -wal companions live beside the database file, so they are looked up in its
        // parent folder and added only if they exist on disk.
        String strDbFolder = PathUtils.getParentPath(strDbpath);
        {
            String shmFilename = strDbFolder + "/" + "archery.db-shm";
            File f_shm = new File(shmFilename);
            if (f_shm.exists()) {
                list.add(shmFilename);
            }

            String walFilename = strDbFolder + "/" + "archery.db-wal";
            File f_wal = new File(walFilename);
            if (f_wal.exists()) {
                list.add(walFilename);
            }
        }

        return list;
    }


    /**
     * Delete all files in filespath folder
     */
    public void clearBackupFolder() {

        String filename;
        // The folder list is filled by loadFileList but only the entries list is used for
        // deletion.
        ArrayList<FileEntry> filelist = new ArrayList();
        ArrayList<String> flist = new ArrayList();
        String folder = app.getFilesPath();
        FileChecks.loadFileList(folder, "*.*", flist, filelist);
        for (int i = 0; i < filelist.size(); i++) {
            FileEntry fe = filelist.get(i);
            filename = app.getFilesPath() + "/" + fe.name;
            File f = new File(filename);
            // The result of delete is ignored, and each name is logged whether or not it was
            // removed.
            f.delete();
            Log.v(tag, String.format("Delete %s", filename));

        }
    }

    /**
     * Pick .db.zip file for db info
     */
    public void pickDbInfoFile() {
        // Uses the same generic any-type picker as restore, but under REQUEST_PICK_ZIP_INFO so the
        // result reaches pickZipForInfo.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_ZIP_INFO);
    }


    /**
     * Copy the picked .zip into the share folder and show the info of the database in it
     *
     * @param URI .zip uri string
     */
    public void pickZipForInfo(String URI) {
        // Builds the destination exactly as importDbFromUri does, differing only in the
        // MSG_DB_INFO tag that routes the reply to showDbInfoFromZip.
        if (URI.length() == 0) return;
        Uri uri = Uri.parse(URI);

        String strOriginal = new File(IntentUtil.getDisplayName(context, uri)).getName();
        if (!strOriginal.endsWith(".zip")) strOriginal += ".zip";
        String dst_zip_path = app.getShareFolder() + "/" + strOriginal;
        DbImportTask importTask = new DbImportTask(context, messageHandler, uri, dst_zip_path, this, progressDialog, MSG_DB_INFO);
        importTask.execute("");
    }

    /**
     * Show database info
     *
     * @param Fullpathname - pathname of the db file
     */
    public void showDbInfo(String Fullpathname) {
        Log.d(tag, "dbinfo_Handler2: " + Fullpathname);
        // Copying db -> temp filename
        String extra_db_path = getDatabasePath("archery.db").getAbsolutePath();
        // The copy goes to temp.db in the database folder so the DAO helpers can open it by name,
        // and the live archery.db is never written.
        String tempFolder = FileUtils.getParentPath(extra_db_path);
        String dst_temp_path = tempFolder + "/temp.db";
        FileUtils.copyFile(new File(Fullpathname), new File(dst_temp_path));
        Log.v(tag, "src=" + Fullpathname);
        Log.v(tag, "dst=" + dst_temp_path);

        // An incompatible file shows DB_NOT_COMPATIBLE and stops before any summary query runs
        // against it.
        if (ArcheryDao.checkDatabaseSchema(this, "temp.db") == false) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }
        Log.d(tag, "dbinfo_Handler2: compatible db");

        //  Get database content from temp db
        DbInfo info = SummaryDao.getSummaryBounds(this, "temp.db");
        // buildFileSummary is given the source path as well, so the message can refer to the file
        // being inspected.
        DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), DbInfo.buildFileSummary(this, info, Fullpathname));
    }


    /**
     * Unzip the db .zip file, find the .db file in it and show its info
     *
     * @param strZipPathName - pathname of zip file in external storage folder
     */
    public void showDbInfoFromZip(String strZipPathName, String strOriginalDbName) {
        Log.v(tag, "about :: " + "dbinfo_handler() " + strZipPathName);

        // Unzip to tmp folder
        FileUtils.deleteFilesInFolder(app.getTempSharePath());
        // On an IOException the message is logged and toasted only when non-null, and the zip is
        // deleted before returning.
        try {
            ZipUtil.unzip(new File(strZipPathName), new File(app.getTempSharePath()));
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e(tag, String.valueOf(e.getMessage()));
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            File f = new File(strZipPathName);
            f.delete();
            Log.v(tag, "Delete -> " + strZipPathName);
            return;
        }
        //  delete zip
        File f = new File(strZipPathName);
        f.delete();
        Log.v(tag, "Delete -> " + strZipPathName);


        //  find db path
        ArrayList<String> list2 = new ArrayList<>();
        ArrayList<FileEntry> filelist2 = new ArrayList();
        ArrayList<String> flist2 = new ArrayList();
        String folder = app.getTempSharePath();
        // j holds the index of the chosen file and flag records whether any .db was found.
        int i, j = 0;
        boolean flag = false;
        FileChecks.loadFileList(folder, "*.*", flist2, filelist2);
        // Only top-level non-folder entries are listed, so a .db inside a subfolder of the zip is
        // not found.
        for (i = 0; i < filelist2.size(); i++) {
            FileEntry fe = filelist2.get(i);
            if (fe.isFolder == false) list2.add(app.getTempSharePath() + "/" + fe.name);
        }
        for (i = 0; i < list2.size(); i++) {
            String fn = list2.get(i);
            String ex = FileUtils.getExtension(fn);
            // Compared without case, so Archery.DB matches; the first match in listing order wins
            // and later .db files are ignored.
            if (ex.compareToIgnoreCase("db") == 0) {
                //  first .db file found
                j = i;
                flag = true;
                break;
            }
        }
        // A zip with no .db file at the top level ends here with NO_DB_FILE_FOUND.
        if (flag == false) {
            DialogUtil.showMessageDialog(context, "Error", getString(R.string.NO_DB_FILE_FOUND));
            return;
        }

        showDbInfo(list2.get(j));
    }


    /**
     * Unzip the db .zip file, find the .db file in it and ask to restore it
     *
     * @param strZipPathName - pathname of zip file in external storage folder
     */
    public void importDbFromZip(String strZipPathName, String strOriginalDbName) {
        Log.v(tag, "about :: " + "import_db_handler() " + strZipPathName);

        // Unzip to tmp folder
        FileUtils.deleteFilesInFolder(app.getTempSharePath());
        try {
            ZipUtil.unzip(new File(strZipPathName), new File(app.getTempSharePath()));
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e(tag, String.valueOf(e.getMessage()));
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            File f = new File(strZipPathName);
            f.delete();
            Log.v(tag, "Delete -> " + strZipPathName);
            return;
        }
        //  delete zip
        File f = new File(strZipPathName);
        f.delete();
        Log.v(tag, "Delete -> " + strZipPathName);


        //  find db path
        ArrayList<String> list2 = new ArrayList<>();
        ArrayList<FileEntry> filelist2 = new ArrayList();
        ArrayList<String> flist2 = new ArrayList();
        String folder = app.getTempSharePath();
        int i, j = 0;
        boolean flag = false;
        FileChecks.loadFileList(folder, "*.*", flist2, filelist2);
        for (i = 0; i < filelist2.size(); i++) {
            FileEntry fe = filelist2.get(i);
            if (fe.isFolder == false) list2.add(app.getTempSharePath() + "/" + fe.name);
        }
        for (i = 0; i < list2.size(); i++) {
            String fn = list2.get(i);
            String ex = FileUtils.getExtension(fn);
            if (ex.compareToIgnoreCase("db") == 0) {
                //  first .db file found
                j = i;
                flag = true;
                break;
            }
        }
        if (flag == false) {
            DialogUtil.showMessageDialog(context, "Error", getString(R.string.NO_DB_FILE_FOUND));
            return;
        }

        // Passes the path inside the temp share folder, which lets performRestore find any -wal
        // and -shm files unzipped beside it.
        restoreDbFromFile(list2.get(j));
    }


    /**
     * Check the db file and ask the user to restore it
     *
     * @param Fullpathname - pathname of the db file
     */
    public void restoreDbFromFile(String Fullpathname) {
        //  Copy the db file to a temp db and check it
        String extra_db_path = getDatabasePath("archery.db").getAbsolutePath();
        String dbFolder = FileUtils.getParentPath(extra_db_path);
        String dst_temp_path = dbFolder + "/temp.db";
        // Copies the file to temp.db beside the live database, so the schema check and summary run
        // without touching archery.db.
        FileUtils.copyFile(new File(Fullpathname), new File(dst_temp_path));

        // A failed schema check returns before the confirm dialog, so the live database is not
        // changed.
        if (ArcheryDao.checkDatabaseSchema(this, "temp.db") == false) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        //  Get database content from temp db
        DbInfo info = SummaryDao.getSummaryBounds(this, "temp.db");
        // The dialog text is the summary of the file being restored, a blank line, then
        // DB_RESTORE_CONFIRM formatted with that file's name.
        final String strDatabaseInfo = DbInfo.buildSummary(this, info) + "\r\n\r\n" + String.format(getString(R.string.DB_RESTORE_CONFIRM), FileUtils.getFileName(Fullpathname));


        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DATABASE_RESTORE))
                .setIcon(R.drawable.icon_database96)
                .setMessage(strDatabaseInfo)
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing is replaced until YES. Both the source path and the temp path
                        // are passed so performRestore can delete temp.db afterwards.
                        performRestore(Fullpathname,dst_temp_path);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    public void performRestore(String Fullpathname,String temp_full_path) {

        // The -wal and -shm files are searched for in the folder of the restored .db, not in the
        // live database folder.
        String folder = PathUtils.getParentPath(Fullpathname);

        //Check exist archery.db-shm,  archery.db-wal
        int retRestore = DbBackupHelper.restoreDatabaseFile(context, Fullpathname);
        {
            String[] filelist = new String[2];

            filelist[0] = folder + "/" + "archery.db-wal";
            filelist[1] = folder + "/" + "archery.db-shm";

            // Imports -wal first and then -shm, each only if it exists; their results do not
            // affect the final message.
            for (int i = 0; i < 2; i++) {
                File f = new File(filelist[i]);
                boolean exist = f.exists();
                Log.d(tag, "Restore_DB_Handler3: " + filelist[i] + " exist=" + (exist ? "Y" : "N"));
                if (exist) {
                    DbBackupHelper.importDatabaseFile(context, filelist[i]);
                }
            }
        }
        // Empties the files folder before restorePhotos reads from the folder that held the
        // restored .db.
        clearBackupFolder();

        String archeryFolder = FileUtils.getParentPath(Fullpathname);
        DbBackupHelper.restorePhotos(context, archeryFolder);

        //  Delete temp db
        Log.v(tag, "Delete temp db = " + temp_full_path);
        File ftemp = new File(temp_full_path);
        // temp.db is deleted whether or not the restore succeeded.
        ftemp.delete();

        if (retRestore == 0) {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.DB_RESTORE_COMPLETE));
        } else {
            DialogUtil.showMessageDialog(context, getString(R.string.app_name), context.getString(R.string.DB_RESTORE_FAIL));
        }


        //  refresh db info to show new db results
        refreshDbInfo();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here means a progress dialog left showing by an import task is not left
        // attached to a destroyed activity.
        dismissProgress();
    }

    public void OnBtnRestoreFrom_Cloud(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The MIME type is derived from a sample .zip name, so the picker is limited to that type.
        String mime_zip = IntentUtil.getMimeType("test.zip");
        Log.v(tag, "mime of .zip = " + mime_zip);
        intent.setType(mime_zip);

        String[] packages = new String[]{
                "com.dropbox.android",
                "com.google.android.apps.docs",
                "com.microsoft.skydrive",
        };

        String[] packages2 = new String[]{
                "com.any.package",
                "net.other.package"
        };
        // From KitKat on the plain picker is used; older versions get a chooser built by
        // IntentUtil from two package-name lists. Both results arrive under REQUEST_PICK_CLOUD.
        if (Build.VERSION.SDK_INT >= SDK_KITKAT) {
            // android kitkat -> use intent gateway
            startActivityForResult(intent, REQUEST_PICK_CLOUD);
        } else {
            // let user select an app to pick the file
            startActivityForResult(IntentUtil.createCloudChooser(context, getString(R.string.SEL_CLOUD), intent, packages2, packages), REQUEST_PICK_CLOUD);
        }
    }


    public void dismissProgress() {
        // Guards against a missing dialog or one that is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Only btnInfo is routed here; any other view is ignored.
        if (view == btnInfo) pickDbInfoFile();
    }


    /**
     * Restore instance state, for rotation or popup to other apps and return
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState, and Bundle.getString gives
        // null if it is absent.
        zipPathname = savedInstanceState.getString("strZipPathnameUL");

    }

    /**
     * Save instance state, for rotation or popup to other apps and return
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);
        // Saves the backup zip path under the key read back in restoreState, after the app has
        // saved its own state.
        savedInstanceState.putString("strZipPathnameUL", zipPathname);
    }


}
