// Stand-in for the Crystal Range Seekbar library: a bar with two thumbs, starting at min and max; dragging moves the nearer thumb.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap leftThumb, rightThumb;
    private float left = 0f, right = 1f; // thumb positions, as fractions of the bar
    private boolean draggingLeft;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * The library's own XML attributes are not read in this stub, unlike the library, which takes
     * its range, colours and thumbs from them.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setLeftThumbBitmap(Bitmap bitmap) {
        leftThumb = bitmap;
        invalidate();
    }

    public void setRightThumbBitmap(Bitmap bitmap) {
        rightThumb = bitmap;
        invalidate();
    }

    private float x(float fraction) {
        float r = getHeight() / 2f;
        return r + fraction * (getWidth() - 2 * r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(x(0), cy, x(1), cy, paint);
        drawThumb(canvas, leftThumb, x(left), cy);
        drawThumb(canvas, rightThumb, x(right), cy);
    }

    private void drawThumb(Canvas canvas, Bitmap bitmap, float cx, float r) {
        if (bitmap == null) canvas.drawCircle(cx, r, r, paint);
        else canvas.drawBitmap(bitmap, null, new RectF(cx - r, 0, cx + r, 2 * r), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f = Math.max(0, Math.min(1, (event.getX() - x(0)) / (x(1) - x(0))));
        if (event.getAction() == MotionEvent.ACTION_DOWN) draggingLeft = f < (left + right) / 2;
        if (draggingLeft) left = Math.min(f, right);
        else right = Math.max(f, left);
        invalidate();
        return true;
    }
}
