/*
 * Loads an image file as a bitmap reduced for a requested size and rotated by its EXIF
 * orientation. It re-encodes the result as PNG bytes and keeps the width and height. The returned
 * object reports failure through errorCode and supplies a width-to-height ratio adjusted by
 * setScale for placing the image.
 */
package archery.export;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.device.BitmapUtil;
import app.device.ExifUtil;
import app.device.FileChecks;

public class ScaledPngImage {
    public static String TAG ="archeryapp";

    byte pngBytes[]=null;
    int width =0;
    int height =0;
    /**
     * Stays -1 unless decoding finishes, so a new instance reports an error.
     */
    int errorCode=-1;
    double scaleDivisor = 1.8;
    double scaleFactor = 1.0;

    /**
     * Returns an instance marked as failed when the name is empty, the file is missing, or an
     * IOException occurs. In those cases pngBytes stays null.
     */
    public static ScaledPngImage decodeScaled (String filename, int reqWidth, int reqHeight) {
        ScaledPngImage p=new ScaledPngImage();

        if (filename.length()==0) {
            return p;
        }

        if (FileChecks.fileExists(filename) ==false) {
            return p;
        }

        try {
            Bitmap bitmap= BitmapUtil.decodeSampledFile(filename,reqWidth,reqHeight);

            int orientation = ExifUtil.getOrientation(filename);

            Bitmap rbitmap = ExifUtil.rotateBitmap(bitmap,orientation);


            Log.d(TAG, "read_jpg_export_png_byte_array: bm : width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
            Log.d(TAG, "read_jpg_export_png_byte_array: rbitmap : width=" + rbitmap.getWidth() + ", height=" + rbitmap.getHeight());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG ignores the quality argument, since it is lossless.
            rbitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            p.pngBytes = stream.toByteArray();
            p.width = rbitmap.getWidth();
            p.height = rbitmap.getHeight();
            p.errorCode = 0;
            stream.flush();
            stream.close();

        } catch (IOException e) {
            Log.e(TAG, "read_jpg_export_png_byte_array: " + e.getMessage());
            return p;
        }
        Log.d(TAG, "read_jpg_export_png_byte_array: size = " + p.pngBytes.length );
        return p;
    }

    /**
     * Example: width 480 and height 360 with factor 1.0 gives 1.333. Divided by 1.8 this is about
     * 0.741. The double divisor prevents integer division.
     */
    public double getScaledRatio() {
        double real_image_ratio = width / (height/scaleFactor);
        return real_image_ratio / scaleDivisor;
    }

    public boolean hasError() {
        if (errorCode ==0 ) {
            return false;
        }

        return true;
    }

    /**
     * sd becomes the divisor and sf the height factor used by getScaledRatio.
     */
    public void setScale(double sd, double sf) {
        scaleDivisor = sd;
        scaleFactor = sf;

    }

    public double getUnitScale() {
        return 1.0;
    }
}
