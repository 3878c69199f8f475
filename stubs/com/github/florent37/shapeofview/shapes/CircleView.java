// Stand-in for ShapeOfView's circle container (com.github.florent37.shapeofview.shapes.CircleView).
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class CircleView extends ShapeOfView {
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addShape(Path path, float width, float height, float inset) {
        path.addCircle(width / 2, height / 2, Math.min(width, height) / 2 - inset, Path.Direction.CW);
    }
}
