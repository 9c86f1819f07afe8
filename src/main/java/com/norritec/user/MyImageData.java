/*
 * Holds the geometry for showing an image scaled to fit a view: the image and view sizes, the rect
 * the fitted image fills, its centering offset, the starting selection and the image-to-view
 * scale. setup computes all of these from a view size in dp and an image size. DragRectView2 reads
 * imageRect, imageSize, dragRect and minSize. The object is Parcelable so that a Bundle can carry
 * it, and minSize is a constant that is not written.
 */
package com.norritec.user;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.device.DeviceUtil;

public class MyImageData implements Parcelable {
    /**
     * Smallest allowed selection side in view pixels, used by DragRectView2 in both of its
     * resizing paths.
     */
    final int minSize = 192;
    MySize imageSize;
    MySize viewSize;
    Rect imageRect;
    MySize offset;
    Rect dragRect;
    double ratio;
    /**
     * A zero image size makes DragRectView2.onDraw skip drawing until setup runs.
     */
    public MyImageData() {
        imageSize = new MySize(0, 0);
        viewSize = new MySize(0, 0);
        imageRect = new Rect(0, 0, 0, 0);
        offset = new MySize(0, 0);
        dragRect = new Rect(0, 0, 100, 100);
        ratio = 1.0;
    }

    /**
     * ww and hh are the view's size in dp and are converted to pixels. The image is fitted by
     * comparing aspect ratios, so it fills either the full width or the full height of the view
     * and is centered along the other axis.
     */
    public void setup(Context ctx, int ww, int hh, MySize imageSize) {
        Point center = new Point();
        center.x = DeviceUtil.dpToPx(ctx, ww) / 2;
        center.y = DeviceUtil.dpToPx(ctx, hh) / 2;
        Log.d("archeryapp", "onCreate: x=" + center.x + ", y=" + center.y);

        this.imageSize = imageSize;
        this.viewSize = new MySize(DeviceUtil.dpToPx(ctx, ww), DeviceUtil.dpToPx(ctx, hh));

        Point[] pt = new Point[4];
        for (int i = 0; i < 4; i++) pt[i] = new Point(0, 0);

        double resize_ratio;
        int viewW = viewSize.width;
        int viewH = viewSize.height;
        int imgW = imageSize.width;
        int imgH = imageSize.height;
        double imageRatio = imgW * 1.0 / imgH;
        double imageViewRatio = viewW * 1.0 / viewH;

        // For example, a 1000 × 1500 px view and a 4000 × 3000 image give resize_ratio 4, a fitted
        // height of 750 and an offset of 375, so imageRect is 0,375,1000,1125.
        if (imageRatio > imageViewRatio) {        // image wider than the view. Fit width, offset top/bottom
            resize_ratio = imgW * 1.0 / viewW;
            double fitH = imgH / resize_ratio;
            double offsetH = (viewH - fitH) / 2.0;
            offset.height = (int) offsetH;
            offset.width = 0;
            imageRect = new Rect(0, (int) offsetH, viewSize.width, (int) (offsetH + fitH));

            // drag rect point

            int sq_size = (int) ((0.8) * Math.min(fitH, viewSize.width) / 2.0);
            // The starting selection is a square centered in the view, with a side of 80% of the
            // shorter of the fitted image's short side and the view's other dimension. In the
            // example sq_size = 0.8 × 750 / 2 = 300, so dragRect is 200,450,800,1050.
            pt[0].x = center.x - sq_size;
            pt[0].y = center.y - sq_size;

            pt[2].x = center.x + sq_size;
            pt[2].y = center.y + sq_size;
        } else {          // image taller than the view. Fit height, offset left/right
            resize_ratio = imgH * 1.0 / viewH;

            double fitW = imgW / resize_ratio;
            double offsetW = (viewW - fitW) / 2.0;
            offset.width = (int) offsetW;
            offset.height = 0;
            imageRect = new Rect((int) offsetW, 0, (int) (offsetW + fitW), viewSize.height);

            // drag rect point

            int sq_size = (int) ((0.8) * Math.min(fitW, viewSize.height) / 2.0);

            pt[0].x = center.x - sq_size;
            pt[0].y = center.y - sq_size;

            pt[2].x = center.x + sq_size;
            pt[2].y = center.y + sq_size;

        }

        Log.d("archeryapp", String.format("setup_drag_point_and_size: rect = %d,%d,%d,%d", imageRect.left, imageRect.top, imageRect.right, imageRect.bottom));
        Log.d("archeryapp", String.format("setup_drag_point_and_size: imgSize=%dx%d, imageView=%dx%d, ratio=%f", imageSize.width, imageSize.height, viewSize.width, viewSize.height, resize_ratio));

        dragRect = new Rect(pt[0].x, pt[0].y, pt[2].x, pt[2].y);
        // ratio is image pixels per view pixel: 4 in the example.
        this.ratio = resize_ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of fields here must match the Parcel constructor, which reads them back in the
        // same sequence.
        dest.writeParcelable(imageSize, flags);
        dest.writeParcelable(viewSize, flags);
        dest.writeParcelable(imageRect, flags);
        dest.writeParcelable(offset, flags);
        dest.writeParcelable(dragRect, flags);
        dest.writeDouble(ratio);
    }

    public MyImageData(Parcel in) {
        imageSize = in.readParcelable(MySize.class.getClassLoader());
        viewSize = in.readParcelable(MySize.class.getClassLoader());
        imageRect = in.readParcelable(Rect.class.getClassLoader());
        offset = in.readParcelable(MySize.class.getClassLoader());
        dragRect = in.readParcelable(Rect.class.getClassLoader());
        ratio = in.readDouble();
    }

    public static final Creator<MyImageData> CREATOR = new Creator<MyImageData>() {
        @Override
        public MyImageData createFromParcel(Parcel in) {
            return new MyImageData(in);
        }

        @Override
        public MyImageData[] newArray(int size) {
            return new MyImageData[size];
        }
    };
}
