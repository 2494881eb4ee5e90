package com.ralrivan.bangong.ccdy.view.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview and draws the square where the user touched to focus.
 */
public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfSize;
    private RectF focusRect;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        halfSize = 36 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.parseColor("#FFC107"));
    }

    /** Draws the focus square centred on the touched point. */
    public void setTouchFocusRect(float x, float y) {
        focusRect = new RectF(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        invalidate();
    }

    /** Clears the focus square. */
    public void disDrawTouchFocusRect() {
        focusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
