/*
 * Draws a circle centred on a given point. Its radius is set directly or taken as half the larger
 * side of a target's bounds, and updateTarget refreshes it from the target. getHeight reports the
 * diameter without padding.
 */
package com.midevex.colorbynumber.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midevex.colorbynumber.showcase.target.BoundsSource;

public class CircleShape implements Shape {

    private int radius = 200;
    private boolean updateRadiusOnTargetUpdate = true;

    public CircleShape() {
        // Empty constructor
    }

    public CircleShape(final int radius) {
        super();
        this.radius = radius;
    }

    public CircleShape(final Rect bounds) {
        this(getPreferredRadius(bounds));
    }

    public CircleShape(final BoundsSource target) {
        this(target.getBounds());
    }

    /**
     * Halving the larger side makes the circle span the longer edge: a 100x40 rect gives 50, and
     * odd sizes round down through integer division.
     */
    public static int getPreferredRadius(Rect bounds) {
        return Math.max(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public void draw(final Canvas canvas, final Paint paint, final int x, final int y, final int padding) {
        // A zero or negative radius draws nothing, and padding enlarges only what is drawn, not
        // the reported height.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius + padding, paint);
        }
    }

    @Override
    public int getHeight() {
        return radius * 2;
    }

    @Override
    public void updateTarget(BoundsSource target) {
        if (updateRadiusOnTargetUpdate) {
            radius = getPreferredRadius(target.getBounds());
        }
    }
}
