package app.archery.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.fm.FileEntry;

import app.device.DialogUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.NoMediaMarker;
import app.filebrowser.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * File copies to and from the share folder for the database and photos. Each copy deletes the
 * destination first and treats a copyFile result of 0 as success.
 */
public class DbBackupHelper {

    /**
     * Copy all jpg photos from the share path into dst_path
     *
     * @param context  Context
     * @param dst_path destination folder
     */
    public static void copyPhotosToDir(Context context, String dst_path) {
        ArrayList<FileEntry> list = new ArrayList<FileEntry>();
        ArrayList<String> errorlist = new ArrayList<String>();
        Myapp myapp = (Myapp) context.getApplicationContext();
        String path = myapp.getSharePath(context);
        FileChecks.loadFileList(path, "jpg", errorlist, list);

        ArrayList<String> allfileList = new ArrayList<String>();
        //copy
        for (int i = 0; i < list.size(); i++) {
            FileEntry fileEntry = list.get(i);
            if (!fileEntry.isFolder) {
                //backup this file
                FileUtils.copyFile(new File(path + "/" + fileEntry.name), new File(dst_path + "/" + fileEntry.name));
                allfileList.add(dst_path + "/" + fileEntry.name);
            }
        }

        scanMediaFiles(context, allfileList.toArray(new String[allfileList.size()]));
    }

    /**
     * Backup DB to dst
     * delete dst file if already existed
     *
     * @param context       Context
     * @param dst           String
     * @param bHideMessages boolean, True = no message
     * @return int , 0 success, else fail
     */
    public static int backupDatabase(Context context, String dst, boolean bHideMessages) {
        if (!FileChecks.isExternalStorageMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }

        //copy db file , delete existing file
        File src_file = context.getDatabasePath("archery.db");
        File dst_file = new File(dst);

        //remove old DB
        dst_file.delete();
        // The same path fills both slots of the array handed to the media scanner.
        final String[] pathArray = new String[2];
        pathArray[0] = dst;
        pathArray[1] = dst;

        Log.i("archeryapp", "src : " + src_file.getAbsolutePath() + "\r\n" + "dst : " + dst);

        int res = FileUtils.copyFile(src_file, dst_file);

        //show msg
        if (!bHideMessages) {
            if (res == 0) {
                DialogUtil.showMessageDialog(context, context.getString(R.string.app_name), context.getString(R.string.DB_BACKUP_MSG) + " \"" + dst + "\"");
            } else {
                DialogUtil.showMessageDialog(context, context.getString(R.string.app_name), context.getString(R.string.FAIL_TO_BACKUP));
            }
        }

        //scan the new file
        scanMediaFiles(context, pathArray);
        return res;
    }


    /**
     * backup archery.db to the share folder, overwrite existing archery.db
     */
    public static void backupDatabaseToSdCard(Context context) {
        Myapp myapp = (Myapp) context.getApplicationContext();
        final String[] pathArray = new String[2];

        if (!FileChecks.isExternalStorageMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return;
        }
        String regular_path = myapp.getShareFolder() + "/archery.db"; //archery.db

        //copy db file , delete existing file
        File src_file = context.getDatabasePath("archery.db");
        File dst_file = new File(regular_path);

        //remove old DB
        dst_file.delete();
        pathArray[0] = regular_path;
        pathArray[1] = regular_path;

        Log.i("archeryapp", "src : " + src_file.getAbsolutePath() + "\r\n" + "dst : " + regular_path);

        int res = FileUtils.copyFile(src_file, dst_file);
        if (res == 0) {
            DialogUtil.showMessageDialog(context, context.getString(R.string.app_name), context.getString(R.string.DB_BACKUP_MSG) + " \"SDCard\\Archery_Score_Keeper\"");
        } else {
            DialogUtil.showMessageDialog(context, context.getString(R.string.app_name), context.getString(R.string.FAIL_TO_BACKUP));
        }

        //scan the new file
        scanMediaFiles(context, pathArray);
    }

    /**
     * Create backup folder backup_[date] in the share folder
     * Backup database file to backup_[date]/archery.db and copy photos there
     *
     * @param myapp   {@link Myapp}
     * @param context Context
     * @return 0 is success , else is fail
     */
    public static int createTimestampedBackup(Myapp myapp, Context context) {
        //backup database
        long now = System.currentTimeMillis();
        // A second-resolution timestamp in the folder name keeps backups made at different times
        // in separate folders.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String filename = format.format(now);
        String backupFolder = myapp.getShareFolder() + "/backup_" + filename;
        String dst = backupFolder + "/archery.db";
        FileChecks.ensureFolder(backupFolder);
        // Messages are hidden here. The result shows only whether the database copy succeeded;
        // photo copy results are not included.
        int res = backupDatabase(context, dst, true); //hide message

        //add .nomedia , for later restore checking
        String fullpath = backupFolder + "/.nomedia";
        // The .nomedia marker is created inside the backup folder, and the comment above says it
        // is used for later restore checking.
        NoMediaMarker.createMarker(context, fullpath);

        //backup all photos
        copyPhotosToDir(context, backupFolder);
        return res;
    }

    public static void clearAllData(Context context) {
        // Clears rows from four tables with id>0. The tables themselves are kept, so the schema
        // and version stay the same.
        ArcheryDbTools.deleteRows(context, "summary", "id>0");
        ArcheryDbTools.deleteRows(context, "target", "id>0");
        ArcheryDbTools.deleteRows(context, "score", "id>0");
        ArcheryDbTools.deleteRows(context, "location", "id>0");
        Toast.makeText(context, "Delete DB file is completed", Toast.LENGTH_SHORT).show();
    }


    /**
     * Restore DB from regularPath in sdcard to archery.db
     *
     * @param context Context
     * @return 0 is success, -1 no sdcard, -2 file not found, else copy error
     */
    public static int restoreDatabase(Context context, String regularPath) {
        int res = 0;

        if (!FileChecks.isExternalStorageMounted()) {
            Toast.makeText(context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }

        //check file exist 
        if (!FileChecks.fileExists(regularPath)) {
            Toast.makeText(context, "DB file is not found in SDcard", Toast.LENGTH_SHORT).show();
            return -2;
        }

        //copy db file , delete existing file
        File src_file = new File(regularPath);
        File dst_file = context.getDatabasePath("archery.db");

        //remove old DB
        dst_file.delete();
        res = FileUtils.copyFile(src_file, dst_file);

        return res;
    }


    /**
     * Copy full path filename to \archery.db
     *
     * @param context {@link Context}
     * @param FullPathFilename full path filename
     * @return 0 is success , -1 is fail
     */
    public static int restoreDatabaseFile(Context context, String FullPathFilename) {
        int res = 0;

        if (!FileChecks.fileExists(FullPathFilename)) {
            Toast.makeText(context, String.format("%s file is not found", FullPathFilename), Toast.LENGTH_SHORT).show();
            return -1;
        }

        //copy db file , delete existing file
        File src_file = new File(FullPathFilename);
        File dst_file = context.getDatabasePath("archery.db"); //DB full path

        //remove old DB
        dst_file.delete();
        res = FileUtils.copyFile(src_file, dst_file);

        return res;
    }

    /**
     * Copy full path filename into the databases folder, keeping its file name
     *
     * @param context {@link Context}
     * @param FullPathFilename full path filename
     * @return 0 is success , -1 is fail
     */
    public static int importDatabaseFile(Context context, String FullPathFilename) {
        int res = 0;

        if (!FileChecks.fileExists(FullPathFilename)) {
            Toast.makeText(context, String.format("%s file is not found", FullPathFilename), Toast.LENGTH_SHORT).show();
            return -1;
        }

        //copy db file , delete existing file
        File src_file = new File(FullPathFilename);
        File dst_file = context.getDatabasePath("archery.db"); //APP/databases/archery.db
        String dst_folder = PathUtils.getParentPath(dst_file.getAbsolutePath()); //APP/databases

        String dst_path = dst_folder + "/" + PathUtils.getFileName(FullPathFilename);
        dst_file = new File(dst_path);

        //remove old DB
        dst_file.delete();
        res = FileUtils.copyFile(src_file, dst_file);

        return res;
    }


    /**
     * Copy jpg files from src_path to the app's files path
     *
     * @param context  Context
     * @param src_path source file's path
     * @return 0
     */
    public static int restorePhotos(Context context, String src_path) {
        ArrayList<FileEntry> list = new ArrayList<FileEntry>();
        ArrayList<String> errorlist = new ArrayList<String>();
        Myapp myapp = (Myapp) context.getApplicationContext();
        String dst_path = myapp.getFilesPath();
        FileChecks.loadFileList(src_path, "jpg", errorlist, list);

        //copy
        for (int i = 0; i < list.size(); i++) {
            FileEntry fileEntry = list.get(i);
            if (!fileEntry.isFolder) {
                //restore this file
                FileUtils.copyFile(new File(src_path + "/" + fileEntry.name), new File(dst_path + "/" + fileEntry.name));
                Log.v("archeryapp", "Restore photo file=" + fileEntry.name);
            }
        }
        return 0;
    }

    /**
     * Scan media files after backup is done
     *
     * @param context {@link Context}
     * @param files   string array of all files path
     */
    public static void scanMediaFiles(Context context, String[] files) {
        MediaScannerConnection.scanFile(context, files, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }

}
