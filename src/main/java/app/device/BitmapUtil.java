/*
 * Decodes image files at reduced size, and scales, measures and saves bitmaps. Both decode methods
 * first do a bounds-only pass to learn the pixel size, then pick a power-of-two sample size, then
 * decode again with that sample. The Exif variant asks ExifUtil for the orientation so the size
 * check uses the image as it will be displayed. scaleBitmap fits a bitmap inside a box while
 * keeping its aspect ratio, getPictureSize reads dimensions without loading pixels, and saveJpeg
 * writes a bitmap as JPEG.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.norritec.user.MySize;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static Bitmap decodeSampledFile(String path, int target_w, int target_h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight in options.
        BitmapFactory.decodeFile(path,options);

        Log.v("archeryapp", "Origin options : " + options.outWidth + "x" +  options.outHeight);
        // The sample size must be set on options before the second decode, which reads it.
        options.inSampleSize=calculateInSampleSize(options, target_w, target_h);

        // Cleared so that the second call decodes real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledFileExif(String path, int target_w, int target_h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int orientation = ExifUtil.getOrientation(path);


        Log.v("archeryapp", "Origin options : " + options.outWidth + "x" +  options.outHeight);
        options.inSampleSize=calculateSampleSizeExif(orientation, options, target_w, target_h);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;   //target bitmap size
        final int width = options.outWidth;
        int inSampleSize = 1;


        // An image already inside the requested box keeps sample size 1. Example: 4000x3000 with a
        // request of 1000x750 gives halves 2000x1500; the loop passes at 1 and 2, then stops at 4
        // because 1500/4=375 is below 750, so the image decodes at 1000x750.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        Log.v("archeryapp", "Required size =" + reqWidth + "x" + reqHeight);
        Log.v("archeryapp", "InSampleSize = "+ inSampleSize);
        return inSampleSize;
    }

    private static int calculateSampleSizeExif(int orientation, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // For quarter-turn orientations the stored width and height are swapped, so the comparison
        // uses the shape the picture will have once it is rotated upright.
        if (     ExifInterface.ORIENTATION_ROTATE_90 == orientation ||
                ExifInterface.ORIENTATION_ROTATE_270 == orientation
                ) {
            //swap height value for bitmap display
            int tmp = height;
            height = width;
            width = tmp;
        }

        // There is no outer size test here; the loop itself leaves the sample size at 1 when
        // either half is already below the request.
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        //keep halving while the image area exceeds 4x the requested area
        if (1 == inSampleSize) {
            // Example: 1200x900 with a request of 500x500 leaves the loop at 1 because 450 < 500.
            // The area is 1,080,000, which exceeds 1,000,000, so one halving gives 600x450 and
            // sample size 2. Then 270,000 no longer exceeds the limit and the loop stops.
            while (((width*height)-(reqHeight*4*reqWidth))>0 ) {
                    height /= 2;
                    width /= 2;
                    inSampleSize *= 2;
            }
        }

        Log.v("archeryapp", "Required size =" + reqWidth + "x" + reqHeight);
        Log.v("archeryapp", "InSampleSize = "+ inSampleSize);

        return inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        // Null input or a zero limit returns null instead of a bitmap; this also keeps maxHeight
        // from being used as a divisor when it is zero.
        if (null == src || 0 == maxHeight || 0 == maxWidth) {
            return null;
        }
        // Target width-to-height ratio; comparing the source ratio with it decides which side
        // limits the fit.
        double dRatio = (double)maxWidth / (double)maxHeight;
        double dSX;
        int dWidth, dHeight;
        Bitmap dest;
        Bitmap source = src;

        // A source narrower than the box has its height fitted. Example: 1000x2000 into 500x500
        // gives ratio 0.5 < 1 and dSX=4, so the result is 250x500.
        if (((double)source.getWidth() / (double)source.getHeight()) < dRatio) {
            dSX = ((double)source.getHeight() * 1.0 / (double)maxHeight);
            dWidth = (int)((double)source.getWidth() * 1.0 / dSX);
            dHeight = maxHeight;
            dest = Bitmap.createScaledBitmap(source, dWidth, dHeight, false);
        } else {
            // A wider source has its width fitted: 2000x1000 into 500x500 gives 500x250. The int
            // casts truncate any fractional pixel.
            dSX = ((double)source.getWidth() * 1.0 / (double)maxWidth);
            dWidth = maxWidth;
            dHeight = (int)((double)source.getHeight() * 1.0 / dSX);
            dest = Bitmap.createScaledBitmap(source, dWidth, dHeight, false);
        }
        return dest;
    }

    public static MySize getPictureSize(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        Log.v("archeryapp", "get_picture_size : " + options.outWidth + "x" + options.outHeight);
        // When the file cannot be decoded, the size holds whatever BitmapFactory left in outWidth
        // and outHeight.
        return new MySize(options.outWidth, options.outHeight);
    }

    public static void saveJpeg(String path, Bitmap bmp) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(path);
            // JPEG quality 80; the stream is closed even if compress or flush throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // A write failure is only printed; the caller gets no result, and a partial file may
            // remain at path.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
