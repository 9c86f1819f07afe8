package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.device.BitmapUtil;

/**
 * Shows a small thumbnail of a jpg or png file in a file list row.
 */
public class ImageLoader {
    static final int THUMB_SIZE = 96;

    public ImageLoader(Context context) {
    }

    /**
     * A file that does not decode leaves the view empty.
     */
    public void loadImage(String path, ImageView view) {
        Bitmap bitmap = BitmapUtil.decodeSampledFile(path, THUMB_SIZE, THUMB_SIZE);
        view.setImageBitmap(bitmap);
    }
}
