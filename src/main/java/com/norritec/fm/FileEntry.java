/*
 * Describes one row of a file listing, either a file or a folder, filled through setFile or
 * setFolder. Helpers turn the size into B, kB, MB or GB text and the timestamp into a locale
 * date-time string. Each nested comparator puts folders ahead of files, and then orders entries of
 * the same kind by name, size, timestamp or extension, ascending or descending.
 */
package com.norritec.fm;

import java.text.DateFormat;
import java.util.Comparator;

public class FileEntry {
    public String name;
    public long timestamp;
    public long size;
    public String sizeText;
    public boolean isFolder;
    public long modifiedTime;


    /**
     * Uses the largest unit the size reaches, dividing by 1024 per step: 1536 gives "1.5 kB",
     * 5,000,000 gives "4.8 MB", and 512 stays "512 B". The GB bound uses a long literal so the
     * product cannot overflow int.
     */
    public String getSizeString() {

        String result = String.format("%d B", size);

        if (size >= 1024L * 1024 * 1024)
            result = String.format("%.1f GB", size / 1024.0 / 1024.0 / 1024.0);
        else if (size >= 1024 * 1024)
            result = String.format("%.1f MB", size / 1024.0 / 1024.0);
        else if (size >= 1024)
            result = String.format("%.1f kB", size / 1024.0);
        return result;
    }

    /**
     * sizeText is always in kB, so 512 bytes gives "0.5 kB", unlike getSizeString.
     */
    public void setFile(String name, long timestamp, long size) {
        this.name = name;
        this.timestamp = timestamp;
        this.size = size;
        this.sizeText = String.format("%.1f kB", (double) size / 1024.0);
        this.isFolder = false;

    }

    /**
     * Folders get size 0, so the size comparators rank all folders equal.
     */
    public void setFolder(String name, long timestamp, long modifiedTime) {

        this.name = name;
        this.timestamp = timestamp;
        this.sizeText = "";
        this.size = 0;
        this.modifiedTime = modifiedTime;
        this.isFolder = true;
    }


    /**
     * Same-kind names compare ignoring case, so "b.txt" sorts after "A.txt".
     */
    public static class NameAscComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                return a.name.compareToIgnoreCase(b.name);
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    /**
     * Only the name order is reversed; folders still come first.
     */
    public static class NameDescComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                return -a.name.compareToIgnoreCase(b.name);
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public static class SizeAscComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                if (a.size > b.size) return 1;
                else if (a.size == b.size) return 0;
                return -1;
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public static class SizeDescComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                if (a.size > b.size) return -1;
                else if (a.size == b.size) return 0;
                return 1;
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    /**
     * Orders by timestamp, not modifiedTime, smallest first.
     */
    public static class DateAscComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                if (a.timestamp > b.timestamp) return 1;
                else if (a.timestamp == b.timestamp) return 0;
                return -1;
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public static class DateDescComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {
                if (a.timestamp > b.timestamp) return -1;
                else if (a.timestamp == b.timestamp) return 0;
                return 1;
            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public static class ExtensionAscComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {


                // Without a dot, lastIndexOf gives -1, so the whole name is used: "README"
                // compares as README, "pic.JPG" as JPG and "a.tar.gz" as gz.
                String a_ext = a.name.substring(a.name.lastIndexOf(".") + 1);
                String b_ext = b.name.substring(b.name.lastIndexOf(".") + 1);
                return a_ext.compareToIgnoreCase(b_ext);

            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public static class ExtensionDescComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry a, FileEntry b) {
            if (a.isFolder == b.isFolder) {


                String a_ext = a.name.substring(a.name.lastIndexOf(".") + 1);
                String b_ext = b.name.substring(b.name.lastIndexOf(".") + 1);
                return -a_ext.compareToIgnoreCase(b_ext);

            } else {
                if (a.isFolder) return -1;
                return 1;
            }
        }
    }

    public String getDateString() {
        // The timestamp is taken as milliseconds and formatted in the default locale's date-time
        // style.
        return DateFormat.getDateTimeInstance().format(timestamp);

    }


}
