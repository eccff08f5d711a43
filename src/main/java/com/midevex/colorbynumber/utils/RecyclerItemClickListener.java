/*
 * Turns taps on a RecyclerView into clicks carrying the item's view and adapter position. The
 * gesture detector recognises only a completed single tap, and the intercept hook then finds the
 * child under the finger and reports it.
 */
package com.midevex.colorbynumber.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on an item of a RecyclerView with the item's view and its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so onTouchEvent answers true just for the lifting event
        // of a tap, not for downs, scrolls or long presses.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child being animated away has no adapter position; such a tap is passed on
            // untouched.
            if (position != RecyclerView.NO_POSITION) {
                listener.onClick(child, position);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
