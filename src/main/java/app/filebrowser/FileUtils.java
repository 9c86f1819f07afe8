package app.filebrowser;

import android.os.Environment;
import android.util.Log;

import com.norritec.fm.FileEntry;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {
    /**
     * Returns false both when the path does not exist and when the delete fails.
     */
    public static boolean deleteFile(String path) {
        if (!FileUtils.exists2(path)) {
            return false;
        }

        boolean result = new File(path).delete();
        return result;
    }

    public static boolean isDirectory2(String path) {
        return new File(path).isDirectory();
    }

    public static boolean exists2(String path) {
        return new File(path).exists();
    }

    /**
     * Returns -1 if the old path is missing and -2 if the new one exists; otherwise 0, even when
     * renameTo fails.
     */
    public static int renameFile(String odlName, String newName) {
        if (!FileUtils.exists2(odlName)) {
            return -1;
        }
        if (FileUtils.exists2(newName)) {
            return -2; //new name exist already
        }

        new File(odlName).renameTo(new File(newName));
        return 0;

    }

    /**
     * Loads a list of files/folders and adds them to the passed `lists` ArrayList.
     *
     * @param directory       The directory path.
     * @param filterString    Comma separated extensions, for example "txt,db,csv", or "*.*" for all files.
     * @param excludeFileName List of file names to exclude.
     * @param lists           The ArrayList to populate with FileEntry objects.
     */
    public static void loadFileList(String directory, String filterString, ArrayList<String> excludeFileName, ArrayList<FileEntry> lists) {
        // The filter is split on commas with no trimming, so "txt, db" looks for " db" and misses
        // db files.
        String[] filters = filterString.split(",");
        lists.clear();

        // Ensure the directory exists.
        File directoryFile = new File(directory);
        // A missing directory is created, so listing a new path gives an empty list rather than
        // null.
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }

        // Get a list of files/folders.
        File[] files = directoryFile.listFiles();

        // listFiles returns null when the path is not a readable directory; the cleared list is
        // left empty.
        if (files == null) {
            Log.v("SDCard", "FileList[] =null");
            return;
        }

        // Iterate through files/folders.
        for (File file : files) {
            // Check if the file should be included based on filter criteria and exclusions.
            boolean showFile = false;
            String fileName = file.getName();

            int filterLen = filters.length;
            // Extensions are matched ignoring case, for example "TXT" matches the filter "txt"; a
            // name with no dot gives "".
            if (filterString.compareToIgnoreCase("*.*") != 0) {
                // Extract the file extension.
                String fileExtension = PathUtils.getExtension(fileName);

                // Check if the extension matches any filter.
                for (int i = 0; i < filterLen; i++) {
                    if (fileExtension.compareToIgnoreCase(filters[i]) == 0) {
                        showFile = true;
                        break;
                    }
                }
            } else {
                // Show all file types.
                showFile = true;
            }

            // Check if the file is in the exclude list.
            for (int i = 0; i < excludeFileName.size(); i++) {
                if (fileName.compareToIgnoreCase(excludeFileName.get(i)) == 0) {
                    showFile = false;
                    break;
                }
            }

            // Folders skip the extension filter and the exclude list; they are left out only when
            // they cannot be listed or read.
            if (new File(file.getAbsolutePath()).isDirectory()) {
                File f = new File(file.getAbsolutePath());
                File[] fileList = f.listFiles();
                if (fileList != null && f.canRead()) {
                    // It's a folder; create a FileEntry and add it to the list.
                    FileEntry entry = new FileEntry();
                    // A folder stores its child count, for example 3 for a folder with three
                    // entries.
                    entry.setFolder(fileName, file.lastModified(), fileList.length);
                    lists.add(entry);
                }
            } else {
                // It's a file; add it to the list if it matches the filter and is not excluded.
                if (showFile) {
                    FileEntry entry = new FileEntry();
                    entry.setFile(fileName, file.lastModified(), file.length());
                    lists.add(entry);
                }
            }
        }
    }


    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
