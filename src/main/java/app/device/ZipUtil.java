/*
 * zip streams each listed file into a new archive at zipPath under its bare file name. unzip does
 * the reverse into a target folder and checks each entry's resolved path before writing it. Both
 * move bytes through copy with an 8 KB buffer. zip logs an I/O failure and returns false, while
 * unzip passes any IOException to its caller.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip for the database backup. Entries are named by file name only, so a backup
 * unzips flat into one folder.
 */
public class ZipUtil {
    /**
     * Returns false when the zip could not be written.
     */
    public static boolean zip(Context context, ArrayList<String> paths, String zipPath) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File f = new File(path);
                // Only the file name is kept, so two paths that share a name make putNextEntry
                // throw a ZipException. That exception is caught below and turns the result into
                // false.
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e("archeryapp", "zip " + zipPath + " : " + e.getMessage());
            return false;
        }
    }

    /**
     * Entries whose path would leave targetDir are refused.
     */
    public static void unzip(File zip, File targetDir) throws IOException {
        targetDir.mkdirs();
        // The trailing separator stops a sibling folder such as /data/backup2 from passing the
        // prefix test for /data/backup.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(targetDir, entry.getName());
                // The canonical path resolves ".." parts, so an entry named ../x lands outside
                // root and aborts the whole unzip. Files already written by earlier entries stay
                // in place.
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Entry names that contain subfolders need their parent folders created before the
                // FileOutputStream opens.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    copy(in, out);
                }
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // For unzip, the stream passed in is the current entry, so the loop ends at that entry's
        // end rather than at the archive's end.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
