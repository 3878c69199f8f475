// Stand-in for ShapeOfView's cut-corner container (com.github.florent37.shapeofview.shapes.CutCornerView).
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class CutCornerView extends ShapeOfView {
    public CutCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addShape(Path path, float width, float height, float inset) {
        float cut = dp(8);
        float right = width - inset;
        float bottom = height - inset;
        path.moveTo(inset + cut, inset);
        path.lineTo(right - cut, inset);
        path.lineTo(right, inset + cut);
        path.lineTo(right, bottom - cut);
        path.lineTo(right - cut, bottom);
        path.lineTo(inset + cut, bottom);
        path.lineTo(inset, bottom - cut);
        path.lineTo(inset, inset + cut);
        path.close();
    }
}
