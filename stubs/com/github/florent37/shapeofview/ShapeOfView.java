// Stand-in for ShapeOfView's base container (com.github.florent37.shapeofview.ShapeOfView), which no registry serves:
// a FrameLayout that clips its children to a shape and draws the shape's border in borderColor.
package com.github.florent37.shapeofview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ShapeOfView extends FrameLayout {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ShapeOfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Adds the shape, inset by {@code inset} on each side, to {@code path}. */
    protected abstract void addShape(Path path, float width, float height, float inset);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        addShape(path, getWidth(), getHeight(), borderPaint.getStrokeWidth() / 2);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.drawPath(path, borderPaint);
    }
}
