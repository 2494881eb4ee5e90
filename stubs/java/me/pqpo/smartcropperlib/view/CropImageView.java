/*
 * Stand-in for SmartCropper's CropImageView (not served by any registry): an ImageView showing the
 * image with a crop frame over it, whose four corner points are dragged by touch (at first the
 * whole image), optional guide lines, and the crop of the framed part.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    /** The crop frame in image pixels; its corners are the crop points. */
    private final RectF frame = new RectF();
    private boolean showGuideLine;
    /** The corner being dragged: 0 top left, 1 top right, 2 bottom right, 3 bottom left; -1 none. */
    private int dragged = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
    }

    /** Shows the bitmap to crop, framed whole. */
    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (bitmap != null) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setShowGuideLine(boolean showGuideLine) {
        this.showGuideLine = showGuideLine;
        invalidate();
    }

    /** The framed part of the image. */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        int width = Math.max(1, Math.min(Math.round(frame.right), bitmap.getWidth()) - left);
        int height = Math.max(1, Math.min(Math.round(frame.bottom), bitmap.getHeight()) - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The frame's corners (x, y pairs, clockwise from top left) on the view. */
    private float[] cornersOnView() {
        float[] points = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
        getImageMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            points[i] += getPaddingLeft();
            points[i + 1] += getPaddingTop();
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] p = cornersOnView();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
        }
        if (showGuideLine) {
            for (int i = 1; i < 3; i++) {
                float x = p[0] + (p[2] - p[0]) * i / 3;
                float y = p[1] + (p[5] - p[1]) * i / 3;
                canvas.drawLine(x, p[1], x, p[5], linePaint);
                canvas.drawLine(p[0], y, p[2], y, linePaint);
            }
        }
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(p[i], p[i + 1], touchRadius / 2, pointPaint);
            canvas.drawCircle(p[i], p[i + 1], touchRadius / 3, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = cornersOnView();
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(event.getX() - p[2 * i], event.getY() - p[2 * i + 1]) <= touchRadius) {
                        dragged = i;
                    }
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    moveCorner(event.getX(), event.getY());
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }

    /** Moves the dragged corner to the view point, kept inside the image and off the other side. */
    private void moveCorner(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        float px = Math.max(0, Math.min(point[0], bitmap.getWidth()));
        float py = Math.max(0, Math.min(point[1], bitmap.getHeight()));
        float min = 1;
        if (dragged == 0 || dragged == 3) {
            frame.left = Math.min(px, frame.right - min);
        } else {
            frame.right = Math.max(px, frame.left + min);
        }
        if (dragged == 0 || dragged == 1) {
            frame.top = Math.min(py, frame.bottom - min);
        } else {
            frame.bottom = Math.max(py, frame.top + min);
        }
        invalidate();
    }
}
