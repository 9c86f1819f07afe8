/*
 * Static helpers for the file system: deleting files or whole folder trees, testing whether a path
 * exists, and creating folders with any missing parents. They also list a folder into FileEntry
 * records, filtered by extension and an exclusion list, and check the external storage state.
 * Failures come back as return values or log lines.
 */
package app.device;

import android.os.Environment;
import android.util.Log;

import com.norritec.fm.FileEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FileChecks {
    /**
     * Delete a file, or a folder together with all its contents
     **/
    public static void deleteRecursively(File f) {

        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + f.getPath());

        if (f.isDirectory()) {
            String file_array[] = f.list();
            // If the folder cannot be listed, the method returns early and leaves the folder
            // itself in place.
            if (file_array == null) return;
            for (int i = 0; i < file_array.length; i++) {
                File df = new File(f, file_array[i]);
                if (df.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + df.getPath());
                    deleteRecursively(df);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + df.getPath());

                    boolean rc = df.delete();
                    if (rc == false) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }
        // Runs last so a folder is already empty when it is deleted; the result is not checked, so
        // a failed delete is silent here.
        f.delete();

    }


    /**
     * Delete a file
     **/
    public static boolean deleteFile(String pathname) {
        // A missing path gives false without attempting a delete; otherwise the result is whatever
        // File.delete() returns.
        if (fileExists(pathname) == false) {
            return false;
        }
        File f = new File(pathname);
        boolean b = f.delete();
        return b;
    }

    public static boolean fileExists(String full_path) {
        File f = new File(full_path);
        return f.exists();
    }


    public static boolean createExternalFolder(String folderName) {
        boolean rc = true;
        // The folder name is appended to the external storage root, so it may span several levels,
        // such as "a/b".
        File file = new File(Environment.getExternalStorageDirectory()
                .toString() + "/" + folderName);

        // create the folder and any missing parents
        if (file.exists() == false) {
            rc = file.mkdirs();
            if (rc == false) {
                Log.e("archeryapp", "Problem creating folder");
            }
        }

        // log the existing folder
        if (file.exists()) {
            if (file.isDirectory()) {
                Log.v("archeryapp", "Folder created ="
                        + file.getAbsolutePath());
            }
        }

        // Returns true when the path already existed, otherwise the mkdirs result; an existing
        // plain file with that name also gives true.
        return rc;
    }

    /**
     * Create a folder , make multiple parent folder if any parent not exists.
     */
    public static boolean createFolderAndLog(String strFullPath) {
        File flFullPath = new File(strFullPath);

        if (!flFullPath.exists()) {
            // Unlike createExternalFolder, a failure here is not logged, only returned as false.
            if (!flFullPath.mkdirs()) {
                return false;
            } else {
                Log.v("CSDCard", "Create a folder " + strFullPath);
            }
        }
        return true;
    }

    /**
     * Make Multiple level if parent does not exist
     */
    public static boolean ensureFolder(String strFullPath) {
        // Same steps as createExternalFolder, but takes a full path instead of a name under the
        // external storage root.
        boolean rc = true;
        File file = new File(strFullPath);

        // create the folder and any missing parents
        if (file.exists() == false) {
            rc = file.mkdirs();
            if (rc == false) {
                Log.e("archeryapp", "Problem creating folder");
            }
        }

        // log the existing folder
        if (file.exists()) {
            if (file.isDirectory()) {
                Log.v("archeryapp", "Folder created ="
                        + file.getAbsolutePath());
            }
        }
        return rc;
    }

    public static void loadFileList(String fullpath, String ext_list,
                                    ArrayList<String> exclude, ArrayList<FileEntry> filelist) {
        // ext_list is split on commas without trimming, so "jpg, png" gives the entry " png" with
        // its leading space.
        String ext[] = ext_list.split(",");
        boolean bMatch = false;
        // The caller's list is emptied first, then refilled in the order listFiles returns.
        filelist.clear();

        File dir = new File(fullpath);
        if (!dir.exists()) {
            // A missing folder is created before listing; if listFiles still returns null, the
            // list stays empty.
            dir.mkdirs();
        }
        File[] filelst = dir.listFiles();
        if (filelst == null) return;

        for (File file : filelst) {
            String filename = file.getName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            bMatch = true; // file match at beginning
            long last_modify_date = file.lastModified();
            String strDate = sdf.format(last_modify_date);

            // match file extension
            if (ext_list.compareToIgnoreCase("*.*") != 0) {
                // "*.*" in any case turns off extension matching; otherwise the file's extension
                // must equal one entry, ignoring case.
                bMatch = false;
                String file_ext = FileUtils.getExtension(filename);
                for (int i = 0; i < ext.length; i++) {
                    if (file_ext.compareToIgnoreCase(ext[i]) == 0) {
                        bMatch = true;
                        break;
                    }
                }
            }
            // match exclude
            for (int i = 0; i < exclude.size(); i++) {
                // Exclusion compares the whole file name, ignoring case, and overrides an
                // extension match.
                if (filename.compareToIgnoreCase(exclude.get(i)) == 0) {
                    bMatch = false;
                    break;
                }
            }

            // add to array
            if (new File(file.getAbsolutePath()).isDirectory()) {
                // it is folder
                File d = new File(file.getAbsolutePath());
                // Folders bypass both the extension and exclude checks: a folder is added with its
                // child count when it can be listed and read, and skipped otherwise.
                File file_list[] = d.listFiles();
                if (file_list == null) continue;

                if (d.canRead()) {
                    FileEntry dir_entry = new FileEntry();
                    dir_entry.setFolder(filename, file.lastModified(), file_list.length);
                    filelist.add(dir_entry);
                }
            } else {
                // A file is added only if it passed both filters, with its name, modified time and
                // length.
                if (bMatch == false) continue;
                FileEntry entry = new FileEntry();
                entry.setFile(filename, file.lastModified(), file.length());
                filelist.add(entry);
            }
        }
    }


    /**
     * Check if external storage is mounted
     *
     * @return true: mounted, false otherwise
     */
    public static boolean isExternalStorageMounted() {
        String extStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
