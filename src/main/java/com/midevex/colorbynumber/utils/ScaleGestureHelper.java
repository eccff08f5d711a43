/*
 * Tracks the midpoint and distance of the first two fingers. A second finger going down records
 * the starting span and asks the listener whether to begin; moves then update the span and report
 * to the listener; any finger lifting, or a cancel, ends the pinch until another second finger
 * goes down.
 */
package com.midevex.colorbynumber.utils;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detects a two-finger pinch from the events a view hands on while two fingers are down. The pinch
 * begins when the second finger goes down, reports each move, and ends when a finger lifts.
 */
public class ScaleGestureHelper {

    private final ScaleGestureListener listener;
    private boolean inProgress;
    private float focusX, focusY;
    private final PointF currentSpanVector = new PointF();
    private float currentSpan, previousSpan;

    public ScaleGestureHelper(ScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                read(event);
                // The first scale factor is measured from the span at the moment the pinch begins.
                previousSpan = currentSpan;
                inProgress = listener.onScaleBegin(view, this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    read(event);
                    // The span of the last consumed event stays the base of the scale factor.
                    if (listener.onScale(view, this)) {
                        previousSpan = currentSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void read(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        // Example: fingers at (80, 60) and (120, 60) give focus (100, 60), span vector (40, 0) and
        // span 40.
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currentSpanVector.set(x1 - x0, y1 - y0);
        currentSpan = currentSpanVector.length();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public PointF getCurrentSpanVector() {
        return currentSpanVector;
    }

    public float getScaleFactor() {
        // Example: a base span of 40 and a current span of 120 give 3; a base of 0, two fingers on
        // one point, gives 1 instead of dividing by zero.
        return previousSpan > 0 ? currentSpan / previousSpan : 1;
    }

    /**
     * Receives the pinch; onScale returns whether it consumed the event.
     */
    public static class ScaleGestureListener {

        public boolean onScaleBegin(View view, ScaleGestureHelper detector) {
            return true;
        }

        /**
         * With this default nothing is consumed, so the factor keeps comparing against the span at
         * the start of the pinch.
         */
        public boolean onScale(View view, ScaleGestureHelper detector) {
            return false;
        }
    }
}
