/*
 * A Shape that draws nothing and reports zero height, so it can fill any place that needs a shape
 * when no outline should appear.
 */
package com.midevex.colorbynumber.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.midevex.colorbynumber.showcase.target.BoundsSource;

public class EmptyShape implements Shape {

    @Override
    public void draw(final Canvas canvas, final Paint paint, final int x, final int y, final int padding) {
        // Left purposely blank
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void updateTarget(BoundsSource boundsSource) {
        // Left purposely blank
    }
}
