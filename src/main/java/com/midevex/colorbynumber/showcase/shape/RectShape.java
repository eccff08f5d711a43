/*
 * Draws a rectangle centred on a given point and sized from a target's bounds. The unbounded flag
 * replaces the width with Integer.MAX_VALUE so the rectangle stretches across horizontally. Width
 * and height are kept as fields and turned into a centred Rect by updateRect, which has to run
 * again after either one changes.
 */
package com.midevex.colorbynumber.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midevex.colorbynumber.showcase.target.BoundsSource;

public class RectShape implements Shape {

    private Rect bounds;
    private boolean unbounded = false;
    private boolean updateRadiusOnTargetUpdate = true;
    private int width = 0;
    private int height = 0;

    public RectShape(Rect bounds, boolean unbounded) {
        super();
        this.unbounded = unbounded;
        this.height = bounds.height();
        this.width = unbounded ? Integer.MAX_VALUE : bounds.width();
        updateRect();
    }

    /**
     * Integer division splits each side around the origin, so an odd size loses a pixel: width 101
     * gives -50 to 50.
     */
    private void updateRect() {
        bounds = new Rect(
                -this.width / 2,
                -this.height / 2,
                this.width / 2,
                this.height / 2
        );
    }

    @Override
    public void draw(final Canvas canvas, final Paint paint, final int x, final int y, final int padding) {
        // A rect with zero width or height is skipped, and padding grows the drawn rectangle by
        // that amount on every side.
        if (!bounds.isEmpty())
            canvas.drawRect(
                    bounds.left + x - padding,
                    bounds.top + y - padding,
                    bounds.right + x + padding,
                    bounds.bottom + y + padding,
                    paint
            );
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void updateTarget(BoundsSource target) {
        if (updateRadiusOnTargetUpdate) {
            Rect bounds = target.getBounds();
            this.height = bounds.height();
            this.width = unbounded ? Integer.MAX_VALUE : bounds.width();
            updateRect();
        }
    }
}
