/*
 * Adapts a View into a BoundsSource by reading the view's window position and size on every call,
 * so the results follow later layout changes.
 */
package com.midevex.colorbynumber.showcase.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewBounds implements BoundsSource {

    private final View view;

    public ViewBounds(final View view) {
        this.view = view;
    }

    @Override
    public Rect getBounds() {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        // Uses the measured size, while getPoint uses the laid-out size, and the two can differ.
        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    @Override
    public Point getPoint() {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        // A view at (10,20) sized 100x50 gives a centre of (60,45).
        int cX = location[0] + (view.getWidth() / 2);
        int cY = location[1] + (view.getHeight() / 2);
        return new Point(cX, cY);
    }

}
