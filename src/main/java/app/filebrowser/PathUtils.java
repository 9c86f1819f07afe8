/*
 * String-only path helpers that split at the last "." or "/"; none of them touches the file
 * system.
 */
package app.filebrowser;

/**
 * Utility functions to manipulate file/folder path
 */
public class PathUtils {
    /**
     * For example, "a.tar.gz" gives "gz", "name." gives "" and "README" gives "".
     */
    public static String getExtension(String fileName) {
        //return file extension, without dot
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            return fileName.substring(i + 1);
        }
        return "";
    }

    /**
     * Keeps any directory part, so "/a/b.txt" gives "/a/b"; a path with no dot is returned
     * unchanged.
     */
    public static String getBaseName(String path) {
        int i = path.lastIndexOf(".");
        if (i != -1) {
            return path.substring(0, i);
        }

        return path;
    }

    /**
     * A path with no slash gives "", so "file.txt" gives ""; "/abc/" also gives "".
     */
    public static String getFileName(String path) {
        // example : /abc/def/ghi  --> ghi
        String result = "";
        int i = path.lastIndexOf("/");
        if (i != -1) {
            result = path.substring(i + 1, path.length());
        }
        return result;
    }

    /**
     * Unlike getParentPathOrRoot, this returns "" for "/abc" because the slash is at index 0.
     */
    public static String getParentPath(String path) {
        //        example : /abc/def/ghi  --> /abc/def
        int i = path.lastIndexOf("/");
        if (i != -1) {
            return path.substring(0, i);
        }
        return "";
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or on text like "12a", so both give
     * default_val.
     */
    public static int parseIntOrDefault(String s, int default_val) {
        int result = default_val;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            //do nothing
        }
        return result;
    }

    public static String getParentPathOrRoot(String abspath) {
        // cut at the last occurrence of "/"
        // for example :  /abc/def/ghi  --> /abc/def,  /abc -> /
        String newPath = abspath;
        // A path without any slash, such as "abc", comes back unchanged; "/" gives "/".
        int i = abspath.lastIndexOf("/");
        if (i != -1) {
            if (i != 0) {
                newPath = abspath.substring(0, i);
            } else {
                //show root folder
                newPath = abspath.substring(0, 1);
            }
        }
        return newPath;
    }
}
