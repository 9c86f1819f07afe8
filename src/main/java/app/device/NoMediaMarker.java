package app.device;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Puts an empty ".nomedia" file into a folder so gallery apps skip the photos in it.
 */
public class NoMediaMarker {
    public static void createMarker(Context context, String fullpath) {
        File f = new File(fullpath);
        try {
            if (!f.exists()) f.createNewFile();
        } catch (IOException e) {
            Log.i("archeryapp", "nomedia: " + e.getMessage());
        }
    }
}
