/*
 * MaterialShowcaseView reads the centre to place its text and cut-out; CircleShape receives the
 * whole source.
 */
package com.midevex.colorbynumber.showcase.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What a showcase points at: its bounds and its centre, in window coordinates.
 */
public interface BoundsSource {

    Rect getBounds();

    Point getPoint();
}
