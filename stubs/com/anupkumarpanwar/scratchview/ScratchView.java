// Stand-in for ScratchView (com.anupkumarpanwar.scratchview.ScratchView, served only by JitPack): a view whose grey cover
// is scratched away by touch. The revealed share is counted on a grid of cells that the finger has passed over.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {
    private static final int GRID = 10;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[] scratched = new boolean[GRID * GRID];
    private Bitmap cover;
    private Canvas coverCanvas;
    private IRevealListener revealListener;
    private float revealPercent;
    private float lastX;
    private float lastY;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public int[] getViewBounds() {
        return new int[]{0, 0, getWidth(), getHeight()};
    }

    /** Reveals the whole card. */
    public void clear() {
        if (cover != null) cover.eraseColor(Color.TRANSPARENT);
        Arrays.fill(scratched, true);
        checkRevealed();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cover.eraseColor(revealPercent == 1 ? Color.TRANSPARENT : Color.LTGRAY);
        coverCanvas = new Canvas(cover);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) canvas.drawBitmap(cover, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke stays here: a scroll view around the card would take it as soon as the finger moves down.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                markCells(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, clearPaint);
                markCells(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                coverCanvas.drawPath(path, clearPaint);
                path.reset();
                checkRevealed();
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Marks every grid cell that the stroke from (x0, y0) to (x1, y1) passes over. */
    private void markCells(float x0, float y0, float x1, float y1) {
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        int steps = 1 + (int) (Math.hypot(x1 - x0, y1 - y0) / (Math.min(cellWidth, cellHeight) / 2));
        for (int i = 0; i <= steps; i++) {
            int column = (int) ((x0 + (x1 - x0) * i / steps) / cellWidth);
            int row = (int) ((y0 + (y1 - y0) * i / steps) / cellHeight);
            if (column >= 0 && column < GRID && row >= 0 && row < GRID) scratched[row * GRID + column] = true;
        }
    }

    /** Reports a changed revealed share (0..1) and, once all is revealed, the reveal itself. */
    private void checkRevealed() {
        if (revealPercent == 1 || revealListener == null) return;
        int count = 0;
        for (boolean cell : scratched) if (cell) count++;
        float percent = (float) count / scratched.length;
        if (percent == revealPercent) return;
        revealPercent = percent;
        revealListener.onRevealPercentChangedListener(this, percent);
        if (percent == 1) revealListener.onRevealed(this);
    }

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }
}
