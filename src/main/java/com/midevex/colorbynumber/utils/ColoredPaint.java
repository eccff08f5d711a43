/*
 * A Serializable Paint that also keeps its colour and alpha in its own fields. The getters answer
 * from those fields rather than from Paint, so they return only values set through these setters.
 */
package com.midevex.colorbynumber.utils;

import android.graphics.Paint;

import java.io.Serializable;

public class ColoredPaint extends Paint implements Serializable {

    private int alpha;
    private int color;

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        super.setAlpha(this.alpha);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        super.setColor(this.color);
    }

}
