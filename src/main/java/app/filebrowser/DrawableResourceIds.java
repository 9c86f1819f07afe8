/*
 * Copies the app's generated drawable ids into public constants in the app.filebrowser package,
 * one per icon, so the file list reads its icons from here rather than from the R class of
 * com.norritec.archery.
 */
package app.filebrowser;

import com.norritec.archery.R;

/**
 * Row icons of the file list, one per file type.
 */
public final class DrawableResourceIds {
    public static final int ic_folder = R.drawable.ic_folder;
    public static final int ic_csv = R.drawable.ic_csv;
    public static final int ic_gpx = R.drawable.ic_gpx;
    public static final int ic_kml = R.drawable.ic_kml;
    public static final int ic_nmea = R.drawable.ic_nmea;
    public static final int ic_mp3 = R.drawable.ic_mp3;
    public static final int ic_mp4 = R.drawable.ic_mp4;
    public static final int ic_pdf = R.drawable.ic_pdf;
    public static final int ic_db = R.drawable.ic_db;
    public static final int ic_zip = R.drawable.ic_zip;
    public static final int ic_json = R.drawable.ic_json;
    public static final int ic_tsv = R.drawable.ic_tsv;
    public static final int ic_image = R.drawable.ic_image;
    public static final int ic_txt = R.drawable.ic_txt;
    public static final int ic_xls = R.drawable.ic_xls;
    public static final int ic_file = R.drawable.ic_file;
}
