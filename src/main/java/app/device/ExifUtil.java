/*
 * Reads, writes and applies the EXIF orientation tag of image files.
 * BitmapUtil.decodeSampledFileExif uses getOrientation to allow for rotated images. rotateBitmap
 * turns a decoded bitmap upright with a Matrix chosen for each of the eight orientation values.
 * setOrientation sets a tag value and can persist it to the file.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    public static int  getOrientation(String filepath) {
        ExifInterface exif = null;
        // Starting at 1, the value of ORIENTATION_NORMAL, means a file that cannot be opened is
        // reported as unrotated.
        int orientation=1;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != exif) {
            // A file without the tag also reports ORIENTATION_NORMAL.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }

        return orientation;
    }

    public static void setOrientation(String filepath, int orientation, boolean bSave) {

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
            // When the file cannot be opened, nothing is changed.
            return;
        }
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientationToString(orientation));
        // Without bSave the new value exists only in this ExifInterface, which is dropped on
        // return, so the file keeps its old tag.
        if (bSave) {
            try {
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String orientationToString(int orientation) {
        // Each of the eight known constants maps to its own decimal string; any other value,
        // ORIENTATION_UNDEFINED included, is written as normal.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return String.valueOf(ExifInterface.ORIENTATION_NORMAL);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return String.valueOf(ExifInterface.ORIENTATION_FLIP_VERTICAL);
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return String.valueOf(ExifInterface.ORIENTATION_TRANSPOSE);
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return String.valueOf(ExifInterface.ORIENTATION_TRANSVERSE);
            default:
                return String.valueOf(ExifInterface.ORIENTATION_NORMAL);
        }
    }

    //rotate/flip bitmap according to its EXIF orientation
    public static Bitmap rotateBitmap(Bitmap source, int exif_orientation) {
        // Except for the normal and unknown cases, source is recycled on success and must not be
        // used afterwards; normal and unknown return source itself. A file that did not decode
        // gives null, which is returned as it is.
        if (source == null) return null;
        int w =source.getWidth();
        int h =source.getHeight();
        Matrix mat = new Matrix();
        switch(exif_orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return source;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // In Matrix a negative angle rotates the other way, so -90 undoes a stored
                // 270-degree rotation.
                mat.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mat.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                mat.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                mat.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180-degree turn followed by a horizontal mirror is equivalent to flipping top
                // to bottom.
                mat.setRotate(180);
                mat.postScale(-1,1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose and transverse each combine a quarter turn with a horizontal mirror.
                mat.setRotate(90);
                mat.postScale(-1,1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                mat.setRotate(-90);
                mat.postScale(-1,1);
                break;
            default:
                return source;
        }

        Bitmap bitmap=null;
        try {
            // The matrix is applied to the whole source, so quarter turns produce a bitmap with
            // width and height swapped; the true flag filters the pixels while transforming.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
            source.recycle();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

}
