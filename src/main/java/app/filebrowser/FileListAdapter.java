/*
 * Turns a list of FileEntry objects into list rows, each with a name, an info line and an icon,
 * and reuses row views through a ViewHolder kept in each row's tag. The adapter keeps the caller's
 * list by reference, so a list refilled in place, as FileUtils.loadFileList does, is what the next
 * getView reads. Folder rows get the folder icon. File rows show size and date and an icon picked
 * by extension, and jpg and png files are handed to ImageLoader with currentPath plus the name.
 * setCurrentPath must therefore name the directory of the listed entries before rows are drawn.
 */
package app.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.fm.FileEntry;

import java.util.ArrayList;

import app.imageloader.ImageLoader;

public class FileListAdapter extends BaseAdapter {
    Context context;
    ArrayList<FileEntry> files;
    private LayoutInflater inflater;
    /**
     * Directory joined with each image name in getView; if it is left empty, "a.jpg" resolves to
     * "/a.jpg".
     */
    String currentPath = "";
    /**
     * One loader per adapter, created in the constructor and used for each jpg or png row.
     */
    public ImageLoader imageLoader;


    public FileListAdapter(Context ctx, ArrayList<FileEntry> files) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        // Stores the reference, not a copy, so later changes made by the caller show up here.
        this.files = files;
        imageLoader = new ImageLoader(context);
    }

    /**
     * Returns null for positions outside 0..size-1; for example, with 3 entries position 3 gives
     * null.
     */
    public FileEntry getFile(int position) {
        int len = files.size();
        if (position < 0 || position >= len) {
            return null;
        }
        return files.get(position);
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        int len = files.size();
        if (position < 0 || position >= len) {
            return null;
        }
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its three child views; a recycled row takes
        // them back from its tag.
        if (view == null) {
            view = inflater.inflate(LayoutResourceIds.listadapter_file, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(ViewResourceIds.tv_name);
            holder.infoView = (TextView) view.findViewById(ViewResourceIds.tv_info);
            holder.iconView = (ImageView) view.findViewById(ViewResourceIds.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FileEntry fe = getFile(position);
        // Takes the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot, such as
        // "README", gives lastIndexOf -1 + 1 = 0 and so the whole name.
        String ext = fe.name.substring(fe.name.lastIndexOf(".") + 1);

        if (fe.isFolder) {
            holder.nameView.setText(fe.name);
            holder.infoView.setText(fe.modifiedTime + " " + context.getString(StringResourceIds.items) + " , " + fe.getDateString());
            holder.iconView.setImageResource(DrawableResourceIds.ic_folder);
        } else {
            holder.nameView.setText(fe.name);
            holder.infoView.setText(fe.getSizeString() + " , " + fe.getDateString());
            // Matches ignore case, so "PHOTO.PNG" takes this image branch and "Track.GPX" gets the
            // gpx icon below.
            if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
                // For example, currentPath "/sdcard/Pics" and name "a.jpg" give
                // "/sdcard/Pics/a.jpg".
                String path = currentPath + "/" + fe.name;
                imageLoader.loadImage(path, holder.iconView);
            } else if (ext.compareToIgnoreCase("CSV") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_csv);
            } else if (ext.compareToIgnoreCase("gpx") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_gpx);
            } else if (ext.compareToIgnoreCase("kml") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_kml);
            } else if (ext.compareToIgnoreCase("nmea") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_nmea);
            } else if (ext.compareToIgnoreCase("mp3") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_mp3);
            } else if (ext.compareToIgnoreCase("mp4") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_mp4);
            } else if (ext.compareToIgnoreCase("pdf") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_pdf);
            } else if (ext.compareToIgnoreCase("db") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_db);
            } else if (ext.compareToIgnoreCase("zip") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_zip);
            } else if (ext.compareToIgnoreCase("json") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_json);
            } else if (ext.compareToIgnoreCase("tsv") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_tsv);
            } else if (ext.compareToIgnoreCase("jpg") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_image);
            } else if (ext.compareToIgnoreCase("jpeg") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_image);
            } else if (ext.compareToIgnoreCase("png") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_image);
            } else if (ext.compareToIgnoreCase("txt") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_txt);
            } else if (ext.compareToIgnoreCase("xls") == 0) {
                holder.iconView.setImageResource(DrawableResourceIds.ic_xls);
            } else {
                // Any other extension, including a whole dotless name, gets the generic file icon.
                holder.iconView.setImageResource(DrawableResourceIds.ic_file);
            }
        }
        return view;
    }

    /**
     * Holds a row's child views so getView skips the findViewById lookups when it reuses a row.
     */
    static class ViewHolder {
        TextView nameView;
        TextView infoView;
        ImageView iconView;
    }
}
