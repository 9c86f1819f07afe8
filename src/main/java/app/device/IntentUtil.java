package app.device;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Helpers for files picked through ACTION_GET_CONTENT.
 */
public class IntentUtil {
    /**
     * The name the provider gives the file, else the last segment of the Uri; never null.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String name = null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (RuntimeException e) {
            // not a content Uri; fall back to the path
        }
        if (name == null) name = uri.getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * The mime type of the file name's extension, or any type when it is unknown.
     */
    public static String getMimeType(String fileName) {
        String type = FileUtils.getMimeType(fileName);
        return type == null ? "*/*" : type;
    }

    /**
     * A chooser for the pick Intent; the package lists are not used.
     */
    public static Intent createCloudChooser(Context context, String title, Intent base, String[] packages2, String[] packages) {
        return Intent.createChooser(base, title);
    }
}
