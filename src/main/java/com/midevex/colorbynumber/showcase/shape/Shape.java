/*
 * Contract for an outline that is drawn at a point with padding, reports its height and can resize
 * itself from a target's bounds.
 */
package com.midevex.colorbynumber.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.midevex.colorbynumber.showcase.target.BoundsSource;

public interface Shape {

    void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    int getHeight();

    void updateTarget(BoundsSource target);

}
