/*
 * Overlays a movable, resizable selection on an image area and lets the user drag it by touch, in
 * circle, square or free-rectangle mode. setup supplies a MyImageData whose dragRect becomes the
 * selection and whose imageRect and minSize bound every change; hitTest reads selection, which
 * stays null until setup or restoreState sets it. On touch-down hitTest picks a corner index 0–3,
 * the inside marker or no hit. Each move passes the distance from startX/startY to dragSelection
 * (circle and square modes, which grow from the bottom-right anchor and stay square) or to
 * resizeSelection (free mode, any corner). Both of these clamp the selection, advance
 * startX/startY and call invalidate, and onDraw then renders the shape with triangle handles from
 * drawCorner.
 */
package com.norritec.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.device.DeviceUtil;

public class DragRectView2 extends View {
    final String logTag = "dragrectview2";
    final String tagName = "dragrectview2";
    /**
     * Every color has alpha 160 of 255, so the frame, grid and handles draw semi-transparent over
     * the image.
     */
    final int frameColor = Color.argb(160, 255, 255, 255);
    final int gridColor =  Color.argb(160, 192, 192, 192);
    final int anchorColor = Color.argb(160, 192, 32, 32);
    final int insideColor = Color.argb(160, 192, 128, 128);
    /**
     * Marker values for pointSelected: -1 means no hit and pointInside (5) means a touch inside
     * the selection. Both lie outside the corner indices 0 to 3 that hitTest also returns.
     */
    final int noSelection = -1;
    /**
     * Values for mode, which chooses both how touches are hit-tested and how the selection is
     * drawn.
     */
    final int modeCircle = 0;
    final int modeSquare = 1;
    final int modeFree = 2;
    final int modeFixed = 3;
    final int pointInside = 5;
    /**
     * Reference point for the deltas computed in onTouchEvent. It is set on touch-down and moved
     * forward by each accepted drag, resize or move.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * onDraw draws nothing while this is false. init, restoreState and every accepted change set
     * it to true.
     */
    private boolean drawRect = false;
    private OnUpCallback upCallback = null;
    /**
     * Current selection in view pixels. setup makes it the same Rect object as imageData.dragRect,
     * so any in-place edit also changes dragRect until a drag assigns a new Rect. The clamps in
     * dragSelection when its size check fails are such an edit.
     */
    Rect selection;
    MyImageData imageData;
    /**
     * Result of the last hitTest: a corner index from 0 to 3, pointInside or noSelection.
     */
    int pointSelected = noSelection;
    int mode;
    private float scaleFactor = 1.f;
    private int mActivePointerId = -1;
    float mLastTouchX;
    float mLastTouchY;

    private Paint strokePaint, anchorPaint, insidePaint, innerStrokePaint;


    public interface OnUpCallback {

    }

    public DragRectView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragRectView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The outline paints are 3 × density px wide, which matches the 3 × density inset of the inner
     * outline in onDraw. imageData starts with a zero image size, so onDraw returns early until
     * setup replaces it.
     */
    private void init(Context context) {
        screenDensity = DeviceUtil.density(context);

        strokePaint = new Paint();
        strokePaint.setColor(frameColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * screenDensity);

        innerStrokePaint = new Paint();
        innerStrokePaint.setColor(gridColor);
        innerStrokePaint.setStyle(Paint.Style.STROKE);
        innerStrokePaint.setStrokeWidth(3 * screenDensity);

        anchorPaint = new Paint();
        anchorPaint.setColor(anchorColor);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setStrokeWidth(1.f);

        insidePaint = new Paint();
        insidePaint.setColor(insideColor);
        insidePaint.setStyle(Paint.Style.FILL);
        insidePaint.setStrokeWidth(1.f);

        drawRect = true;

        imageData = new MyImageData();
    }

    /**
     * Reads exactly the keys saveState writes, so renaming a key in one method needs the same
     * change in the other.
     */
    public void restoreState(Bundle savedInstanceState) {
        startX = savedInstanceState.getInt("mStartX");
        startY = savedInstanceState.getInt("mStartY");
        drawRect = savedInstanceState.getBoolean("mDrawRect");
        pointSelected = savedInstanceState.getInt("pointSelected");
        scaleFactor = savedInstanceState.getFloat("mScaleFactor");
        mActivePointerId = savedInstanceState.getInt("mActivePointerId");
        mLastTouchY = savedInstanceState.getFloat("mLastTouchY");
        mLastTouchX = savedInstanceState.getFloat("mLastTouchX");
        imageData = savedInstanceState.getParcelable("imageData");
        selection = savedInstanceState.getParcelable("rectSelection");
        mode = savedInstanceState.getInt("mode");
        screenDensity = savedInstanceState.getFloat("f_screen_density");

        // The paints are rebuilt after density is restored, so their stroke widths use the saved
        // value rather than the one init read.
        strokePaint = new Paint();
        strokePaint.setColor(frameColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * screenDensity);

        innerStrokePaint = new Paint();
        innerStrokePaint.setColor(gridColor);
        innerStrokePaint.setStyle(Paint.Style.STROKE);
        innerStrokePaint.setStrokeWidth(3 * screenDensity);

        anchorPaint = new Paint();
        anchorPaint.setColor(anchorColor);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setStrokeWidth(1.f);

        insidePaint = new Paint();
        insidePaint.setColor(insideColor);
        insidePaint.setStyle(Paint.Style.FILL);
        insidePaint.setStrokeWidth(1.f);
        // drawRect is forced to true whatever value was saved.
        drawRect = true;
        invalidate();
    }

    /**
     * Handles moves in circle and square modes, where only the bottom-right anchor and the inside
     * area can be hit. dx and dy are the pointer's distance from startX/startY, and offset is the
     * smaller of the two.
     */
    public void dragSelection(int x, int y, int dx, int dy, int offset) {
        Rect validRect = imageData.imageRect;

        if (pointSelected == noSelection) {
            return;
        }
        if (pointSelected == pointInside) {
            moveSelection(x, y, dx, dy);
        } else if (pointSelected == modeFree) {
            // Moves under 5 px from startX/startY in both axes are ignored, so small jitter does
            // not resize the selection.
            if ( (Math.abs(x - startX) <5 ) && (Math.abs(y - startY) <5 ) )
            {
                return;
            }

            // Right and bottom move by the same offset, so a square stays square. For example, a
            // 100,100,400,400 selection dragged by (+30,+20) gets offset 20 and becomes
            // 100,100,420,420.
            Rect rectTmp =  new Rect(selection.left, selection.top, selection.right + offset, selection.bottom + offset);

            // The grown rect is kept only if both of its sides reach minSize. Otherwise the
            // selection keeps its size and only the clamping below applies to it.
            if ( (rectTmp.width() >= imageData.minSize ) && (rectTmp.height() >=imageData.minSize) )
            {
                selection = new Rect(rectTmp.left, rectTmp.top, rectTmp.right , rectTmp.bottom );
            }

            // Clamps each edge into imageRect, which can leave the two sides unequal.
            selection.right = Math.min(selection.right, validRect.right);
            selection.bottom = Math.min(selection.bottom, validRect.bottom);
            selection.top = Math.max(selection.top, validRect.top);
            selection.left = Math.max(selection.left, validRect.left);

            // patch size to square if out of range

            if ( selection.width() > selection.height() )
            {
                // Trims the longer side to the length of the shorter one, so 320 × 300 after
                // clamping becomes 300 × 300.
                selection.right = selection.left + selection.height();
            }
            else
            {
                selection.bottom = selection.top + selection.width();
            }

            drawRect = true;
            invalidate();
            // The next delta is measured from the new bottom-right corner, not from the touch
            // point. With the corner at 420,420, a touch at 440,430 gives offset 10.
            startX = selection.right;
            startY = selection.bottom;
        }

    }

    /**
     * The two 50 px legs of each filled handle triangle, indexed by corner as in
     * get_point_from_rect. They run along the two edges that meet at that corner and point into
     * the selection. The values are raw pixels with no density scaling.
     */
    final Point arrowOffsetA [] =
            {
                    new Point(0, 50),
                    new Point(0, -50),
                    new Point(-50, 0),
                    new Point(-50, 0)
            };

    final Point arrowOffsetB [] =
            {
                    new Point(50, 0),
                    new Point(50, 0),
                    new Point(0, -50),
                    new Point(0, 50)
            };

    /**
     * Half-width, in raw pixels, of the square hit zone around a corner.
     */
    final int hitRadius =50;

    /**
     * The three tables below, indexed by corner, place a smaller triangle inside each handle. Its
     * right-angle point sits 8 px in from both edges and its other two points lie 42 px along
     * them.
     */
    final int cornerInset = 8;
    final Point [] cornerOffsetsOuter ={
            new Point( cornerInset, 42 ),
            new Point( cornerInset, -42 ),
            new Point( -42, -cornerInset ),
            new Point( -42, cornerInset )
    };

    final Point [] cornerOffsetsInner ={
            new Point( cornerInset, cornerInset ),
            new Point( cornerInset, -cornerInset ),
            new Point( -cornerInset, -cornerInset ),
            new Point( -cornerInset, cornerInset )
    };

    final Point [] cornerOffsetsSide ={
            new Point( 42, cornerInset ),
            new Point( 42, -cornerInset ),
            new Point( -cornerInset, -42 ),
            new Point( -cornerInset, 42 )
    };

    /**
     * Fills a right triangle at corner pointLoc with anchorPaint, then fills the smaller inset
     * triangle over it with insidePaint, giving a two-tone handle. pointLoc indexes all five
     * offset tables, so it must be between 0 and 3.
     */
    public void drawCorner(Canvas canvas, int pointLoc, Point [] pointArr  )
    {
        Path path = new Path();
        path.reset();
        path.moveTo(pointArr[pointLoc].x + arrowOffsetA[pointLoc].x, pointArr[pointLoc].y + arrowOffsetA[pointLoc].y);
        path.lineTo(pointArr[pointLoc].x, pointArr[pointLoc].y);                // connection point
        path.lineTo(pointArr[pointLoc].x + arrowOffsetB[pointLoc].x, pointArr[pointLoc].y + arrowOffsetB[pointLoc].y);
        path.lineTo(pointArr[pointLoc].x + arrowOffsetA[pointLoc].x, pointArr[pointLoc].y + arrowOffsetA[pointLoc].y);
        canvas.drawPath(path, anchorPaint);


        Path path2 = new Path();
        path2.reset();
        path2.moveTo(pointArr[pointLoc].x + cornerOffsetsOuter[pointLoc].x, pointArr[pointLoc].y + cornerOffsetsOuter[pointLoc].y);
        path2.lineTo(pointArr[pointLoc].x + cornerOffsetsInner[pointLoc].x, pointArr[pointLoc].y + cornerOffsetsInner[pointLoc].y);
        path2.lineTo(pointArr[pointLoc].x + cornerOffsetsSide[pointLoc].x, pointArr[pointLoc].y + cornerOffsetsSide[pointLoc].y);
        path2.lineTo(pointArr[pointLoc].x + cornerOffsetsOuter[pointLoc].x, pointArr[pointLoc].y + cornerOffsetsOuter[pointLoc].y);
        canvas.drawPath(path2, insidePaint);
    }

    /**
     * Ensure rect has min size. Move border outwards.
     * @param input         input rect
     * @param borderMoved   the corner that is moved, indexed as in get_point_from_rect
     * @return the resized rect.
     */
    public Rect enforceMinSize(Rect input, int borderMoved)
    {
        // Works on a copy, so the caller's rect is left unchanged. The corner opposite borderMoved
        // stays fixed, and the dragged edges are set exactly minSize away from it. With minSize
        // 192, the rect 100,100,250,400 and borderMoved 2, right becomes 292.
        Rect resizeRect = new Rect(input.left, input.top, input.right, input.bottom);

        // Width and height are checked separately, so only a short side changes. A borderMoved
        // outside 0–3 changes nothing.
        if (input.width() < imageData.minSize )
        {
            switch (borderMoved)
            {
                case 0:     // top left
                    resizeRect.left = resizeRect.right - imageData.minSize; break;
                case 1:     // bottom left
                    resizeRect.left = resizeRect.right - imageData.minSize; break;
                case 2:     // bottom right
                    resizeRect.right = resizeRect.left + imageData.minSize; break;
                case 3:     // top right
                    resizeRect.right = resizeRect.left + imageData.minSize; break;
            }
        }

        if (input.height() < imageData.minSize )
        {
            switch (borderMoved)
            {
                case 0:     // top left
                    resizeRect.top = resizeRect.bottom - imageData.minSize; break;
                case 1:     // bottom left
                    resizeRect.bottom = resizeRect.top + imageData.minSize; break;
                case 2:     // bottom right
                    resizeRect.bottom = resizeRect.top + imageData.minSize; break;
                case 3:     // top right
                    resizeRect.top = resizeRect.bottom - imageData.minSize; break;
            }
        }


        return resizeRect;
    }

    /**
     * Corners are checked before the inside area, so a touch within hitRadius of a corner resizes
     * even when it falls inside the selection. In circle and square modes only the bottom-right
     * corner counts. For example, with selection 100,100,400,400 a touch at 430,380 is 30 and 20
     * px away and gives 2.
     */
    public int hitTest(int x, int y) {
        Point [] pointArr = get_point_from_rect();
        int hitID = -1;

        switch (mode)
        {
            case modeCircle:
            case modeSquare: // if touches the anchor
                Point p= pointArr[2];
                if ((Math.abs(x - p.x) < hitRadius ) &&  (Math.abs(y - p.y) < hitRadius ))
                {
                    hitID = 2;
                }
                break;
            case modeFree:
                for (int i=0;i<4;i++)
                {
                    Point p2= pointArr[i];
                    // If corner zones overlap on a small selection, the highest matching index
                    // wins, because later hits overwrite hitID.
                    if ((Math.abs(x - p2.x) < hitRadius ) &&  (Math.abs(y - p2.y) < hitRadius ))
                    {
                        hitID = i;
                    }
                }
                break;
        }

        if ( hitID == -1 )
        {
            // The inside test includes the edges and spans from the top-left corner (0) to the
            // bottom-right corner (2).
            if ( (x>= pointArr[0].x) &&(x<= pointArr[2].x) && (y>= pointArr[0].y) && (y<=pointArr[2].y) )
            {
                hitID = pointInside;
            }
        }

        return hitID;

    }

    /**
     * Shifts the whole selection by dx and dy, then keepInBounds pulls it back into imageRect.
     * startX/startY become the touch point, so the next delta covers only the movement since this
     * call.
     */
    public void moveSelection(int x, int y, int dx, int dy) {
        Log.d(logTag, String.format("MOVE : x=%d, y=%d, %s", x,y, "inside"));
        selection = new Rect(selection.left + dx, selection.top + dy, selection.right + dx, selection.bottom + dy);
        keepInBounds();
        drawRect = true;
        invalidate();

        startX = x;
        startY = y;
    }

    /**
     * The corner order here (0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right) is the index
     * used by hitTest, drawCorner, enforceMinSize and resizeSelection. New Points are built on
     * each call, so changing them leaves selection as it is.
     */
    public Point[] get_point_from_rect() {
        Point pt[] =
                {
                        new Point(selection.left, selection.top),       // TOP_LEFT   0
                        new Point(selection.left, selection.bottom),    // BOTTOM_LEFT   1
                        new Point(selection.right, selection.bottom),   // BOTTOM_RIGHT  2
                        new Point(selection.right, selection.top)       // TOP_RIGHT   3
                };

        return pt;
    }

    public Point[] get_points() {
        Point pt[] = get_point_from_rect();
        return pt;
    }

    /**
     * Used in free mode, where any corner can be dragged. An inside touch moves the selection,
     * then returns at the range check below, because pointInside lies outside 0–3.
     */
    public void resizeSelection(int x, int y, int dx, int dy, int offset) {


        if (pointSelected == noSelection) {
            return;
        }

        if (pointSelected == pointInside) {
            moveSelection(x, y, dx, dy);
        }

        // Each row holds the deltas added to left, top, right and bottom for one dragged corner,
        // so only that corner's two edges move. For corner 1 with dx -20 and dy 30, left moves by
        // -20 and bottom by 30.
        Rect rectOffsetArr[] = {
                new Rect(dx, dy, 0, 0),     // top left
                new Rect(dx, 0, 0, dy),     // bottom left
                new Rect(0, 0, dx, dy),     // bottom right
                new Rect(0, dy, dx, 0),     // top right
        };

        if (  ( pointSelected <0 ) || (pointSelected >3) )
        {
            return;
        }


        Rect validRect = imageData.imageRect;

        // Until a move passes this threshold, startX/startY stay where they are, so small moves
        // add up until one of them passes.
        if ( (Math.abs(x - startX) <5 ) && (Math.abs(y - startY) <5 ) )
        {
            return;
        }

        selection = new Rect(
                selection.left + rectOffsetArr[pointSelected].left,
                selection.top + rectOffsetArr[pointSelected].top,
                selection.right + rectOffsetArr[pointSelected].right,
                selection.bottom + rectOffsetArr[pointSelected].bottom);

        // Edges are clamped to imageRect first. enforceMinSize then pushes the dragged edges
        // outward from the fixed corner.
        selection.bottom = Math.min(selection.bottom, validRect.bottom);
        selection.right = Math.min(selection.right, validRect.right);
        selection.top = Math.max(selection.top, validRect.top);
        selection.left = Math.max(selection.left, validRect.left);

        selection = enforceMinSize(selection, pointSelected);
        drawRect = true;
        invalidate();

        startX = x;
        startY = y;
    }

    /**
     * Writes every field restoreState reads, under the same keys. imageData and selection go in as
     * Parcelables.
     */
    public void saveState(Bundle outState) {
        Log.d(logTag, "Drageview : onSaveInstanceState: ");
        outState.putInt("mStartX", startX);
        outState.putInt("mStartY", startY);
        outState.putBoolean("mDrawRect", drawRect);
        outState.putInt("pointSelected", pointSelected);
        outState.putFloat("mScaleFactor", scaleFactor);
        outState.putInt("mActivePointerId", mActivePointerId);
        outState.putFloat("mLastTouchY", mLastTouchY);
        outState.putFloat("mLastTouchX", mLastTouchX);
        outState.putParcelable("imageData", imageData);
        outState.putParcelable("rectSelection", selection);
        outState.putInt("mode", mode);
        outState.putFloat("f_screen_density", screenDensity);
    }

    /**
     * selection is not copied: it is the imageData.dragRect object itself.
     */
    public void setup(int mode, MyImageData imageData) {
        this.mode = mode;
        this.imageData = imageData;
        this.selection = imageData.dragRect;
    }

    /**
     * Slides the selection back inside imageRect without resizing it, by re-centering it half a
     * size in from the crossed edge. Those halves use integer division, so an odd side loses one
     * pixel when its edge is corrected; a width of 301 becomes 300. Right and bottom are checked
     * before left and top, so a selection larger than imageRect ends up aligned to the left and
     * top edges.
     */
    public void keepInBounds() {
        Rect validRect = imageData.imageRect;
        int halfW = selection.width() / 2;
        int halfH = selection.height() / 2;
        Point center = new Point(0,0);
        if ( selection.right > validRect.right )
        {
            center.x = validRect.right - halfW;
            selection.left = center.x - halfW;
            selection.right = center.x + halfW;
        }

        if ( selection.bottom > validRect.bottom )
        {
            center.y = validRect.bottom - halfH;
            selection.top = center.y - halfH;
            selection.bottom = center.y + halfH;
        }

        if ( selection.left < validRect.left )
        {
            center.x = validRect.left + halfW;
            selection.left = center.x - halfW;
            selection.right = center.x + halfW;
        }

        if ( selection.top < validRect.top )
        {
            center.y = validRect.top + halfH;
            selection.top = center.y - halfH;
            selection.bottom = center.y + halfH;
        }

    }

    /**
     * Nothing is drawn until drawRect is true and imageData has a nonzero image size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawRect) return;
        if ( imageData.imageSize.isEmpty())
        {
            return;
        }

        Point [] pointArr = get_point_from_rect();

        switch (mode)
        {
            case modeCircle:
                // The circle's radius is half the selection width, and its handle sits at the
                // bottom-right corner of the bounding square.
                int w = selection.width() / 2;
                canvas.drawCircle(selection.centerX(), selection.centerY(), w, strokePaint);
                // The inner circle is 3 × density inside the outer one, the same as the stroke
                // width, so the two bands touch.
                canvas.drawCircle(selection.centerX(), selection.centerY(), w - 3 * screenDensity, innerStrokePaint);
                drawCorner(canvas, 2, pointArr);

                Log.d(logTag, String.format("onDraw: %d,%d,%d,%d", selection.left, selection.top, selection.right, selection.bottom));
                break;

            case modeSquare:
                canvas.drawRect(selection, strokePaint);
                // The (int) cast truncates the inset. At density 1.5 the inset of 4.5 becomes 4.
                canvas.drawRect(new Rect(selection.left + (int) (3 * screenDensity), selection.top + (int) (3 * screenDensity), selection.right - (int) (3 * screenDensity), selection.bottom - (int) (3 * screenDensity)), innerStrokePaint);
                drawCorner(canvas, 2, pointArr);
                break;

            case modeFree:
                canvas.drawRect(selection, strokePaint);
                canvas.drawRect(new Rect(selection.left + (int) (3 * screenDensity), selection.top + (int) (3 * screenDensity), selection.right - (int) (3 * screenDensity), selection.bottom - (int) (3 * screenDensity)), innerStrokePaint);
                // Free mode puts a handle on every corner, because any of them can be dragged.
                for (int i=0;i<4;i++)
                {
                    drawCorner(canvas, i, pointArr);
                }
                break;
        }


    }

    /**
     * Returns true for every event, so the view keeps receiving the rest of the gesture. Only down
     * and move events change state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        int xDif, yDif;
        int x, y;
        final int action = ev.getActionMasked();
        int offset;
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                pointSelected = hitTest((int) ev.getX(), (int) ev.getY());
                if ( pointSelected != -1 )
                {
                    // startX/startY are set only on a hit. A miss leaves pointSelected at -1, so
                    // the following moves return early.
                    startX = (int) ev.getX();
                    startY = (int) ev.getY();

                    Log.d(logTag, String.format("DOWN : x=%d, y=%d, %s", startX,startY, (pointSelected == 2) ? "anchor" : "inside"));
                }
                else
                {
                    Log.d(logTag, String.format("DOWN : x=%d, y=%d, %s", startX,startY, "ignore"));
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                x = (int) ev.getX();
                y = (int) ev.getY();
                xDif = x - startX;
                yDif = y - startY;
                // offset is the smaller of the two deltas, which keeps circle and square
                // selections square. A drag of (+30,+10) gives 10, and (-40,+10) gives -40, which
                // shrinks the shape.
                offset = Math.min(xDif, yDif);

                switch (mode)
                {
                    case modeCircle:
                    case modeSquare:
                        dragSelection(x,y,xDif,yDif,offset);
                        break;
                    case modeFree:
                        resizeSelection(x,y,xDif,yDif,offset);
                        break;
                }
                break;
            }
        }

        return true;
    }



    /**
     * This initializer runs before the constructor body, so the value init reads from DeviceUtil
     * replaces it. restoreState may later overwrite it with the saved value.
     */
    float screenDensity = 1.f;
    public void setOnUpCallback(OnUpCallback callback) {
        upCallback = callback;
    }
}
