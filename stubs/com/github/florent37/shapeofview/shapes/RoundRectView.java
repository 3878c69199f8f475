// Stand-in for ShapeOfView's rounded-rectangle container (com.github.florent37.shapeofview.shapes.RoundRectView).
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class RoundRectView extends ShapeOfView {
    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addShape(Path path, float width, float height, float inset) {
        path.addRoundRect(new RectF(inset, inset, width - inset, height - inset), dp(8), dp(8), Path.Direction.CW);
    }
}
