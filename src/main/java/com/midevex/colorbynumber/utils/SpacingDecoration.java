/*
 * Gives each RecyclerView item the same spacing on all four sides, so neighbouring items end up
 * twice the spacing apart.
 */
package com.midevex.colorbynumber.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever offsets the superclass call set.
        outRect.set(spacing, spacing, spacing, spacing);
    }

}
