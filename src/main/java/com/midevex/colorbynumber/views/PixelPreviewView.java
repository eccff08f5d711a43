/*
 * Draws a grid of preview-coloured cells, then reveals the cells listed in revealOrder one per
 * timer tick, each drawn with its own PaletteItem paint, and calls the listener once all are
 * shown. The constructor maps each cell's text to a preview colour by its position in the page's
 * colour-number list. onSizeChanged fixes the square cell size from the width. Each onDraw posts
 * revealRunnable 10 ms later, and each tick adds one index and invalidates, which draws again and
 * posts the next tick. setBackGroundEnable restarts the reveal from the first cell.
 */
package com.midevex.colorbynumber.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;

import java.io.File;
import java.util.ArrayList;

public class PixelPreviewView extends View {
    private ArrayList<Paint> fillPaints;
    private int rows, columns;
    /**
     * Set in onSizeChanged as width / columns with integer division, so spare pixels on the right
     * stay white; for example, 1000 px over 30 columns gives 33 px cells and 10 px left over.
     */
    private int cellSize;
    private ArrayList<Region> regions;
    private AnimationCompleteListener listener;
    private ArrayList<PaletteItem> pixels;
    /**
     * Indexed by a cell text's position in the page's colour-number list, not by the number
     * itself.
     */
    private int[] previewColors;
    private boolean backgroundEnabled = true;

    /**
     * Cell indices in reveal order; revealedIndices is its growing prefix, one entry longer after
     * each tick.
     */
    private ArrayList<Integer> revealOrder;
    private ArrayList<Integer> revealedIndices;
    private String imagesPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Images";
    Handler handler = new Handler();
    /**
     * Position of the next entry of revealOrder to reveal; it equals the list size once all are
     * shown and goes one past it after the listener is called.
     */
    private int revealCount = 0;

    /**
     * Reveals one more pixel per tick and notifies the listener once every pixel is shown.
     */
    Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            if (revealCount < revealOrder.size()) {
                revealedIndices.add(revealOrder.get(revealCount));
                revealCount++;
                invalidate();
            } else if (revealCount == revealOrder.size()) {
                // This branch does not invalidate, so no new frame is drawn to schedule another
                // tick. The count moves past the end, so later redraws don't report completion again.
                revealCount++;
                listener.onAnimationCompleted();
                handler.removeCallbacks(revealRunnable);
            }
        }
    };

    public PixelPreviewView(Context context, ColoringPageData pageData, ArrayList<PaletteItem> pixelPaints, ArrayList<Integer> revealOrder, AnimationCompleteListener listener) {
        super(context);
        // Loaded before initPaints, because initPaints indexes into it.
        this.previewColors =  getContext().getResources().getIntArray(R.array.preview);
        initPaints(pageData, pixelPaints, revealOrder);
        this.listener = listener;
        File imagesFolder = new File(imagesPath);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }
    }

    private void initPaints(ColoringPageData pageData, ArrayList<PaletteItem> pixelList, ArrayList<Integer> revealOrder) {
        this.pixels = pixelList;
        rows = pageData.getRows();
        columns = pageData.getColumns();
        fillPaints = new ArrayList<>();
        regions = new ArrayList<>();
        this.revealOrder = revealOrder;
        this.revealedIndices = new ArrayList<>();
        ArrayList<String> colorNumberList = pageData.getColorNumberList();
        // pixelList must hold at least rows * columns items in row-major order, since index i is
        // read for every cell.
        for (int i = 0; i < rows * columns; i++) {
            PaletteItem paletteItem = pixelList.get(i);
            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            // A cell whose text has no colour number is drawn white.
            int color = Color.WHITE;
            if ( colorNumberList.contains(paletteItem.getText())) {
                int colorNumberIndex =colorNumberList.indexOf(paletteItem.getText());
                color = previewColors[colorNumberIndex];

            }
            fillPaint.setColor(color);
            fillPaint.setAlpha(254);
            fillPaints.add(fillPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if(backgroundEnabled) {
            // Regions are rebuilt only while the background is enabled, in row-major order (index
            // = i * columns + j), so their bounds follow the current cellSize; the reveal loop
            // below reads its rectangles from them.
            regions.clear();
            int index = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    Rect rect = new Rect(j * cellSize, i * cellSize, (j + 1) * cellSize, (i + 1) * cellSize);
                    canvas.drawRect(rect, fillPaints.get(index));
                    Region region = new Region();
                    region.set(rect);
                    regions.add(region);
                    index++;
                }
            }
        }
        // Revealed cells are painted over the grid with the cell's own paint rather than its
        // preview colour.
        for (int i = 0; i < revealedIndices.size(); i++) {
            Integer index = revealedIndices.get(i);
            Rect rect = regions.get(index).getBounds();
            pixels.get(index).getPaint().setAlpha(pixels.get(index).getPaint().getAlpha());
            pixels.get(index).getPaint().setColor(pixels.get(index).getPaint().getColor());
            canvas.drawRect(rect, pixels.get(index).getPaint());
        }
        // One tick is posted per draw; because each tick that reveals a cell also invalidates, the
        // reveal keeps itself going until the list is exhausted.
        handler.postDelayed(revealRunnable,10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are square, so the height used is rows * cellSize regardless of the view's own
        // height.
        cellSize = w / columns;
    }

    /**
     * Clearing revealedIndices and resetting the count replays the whole reveal on the next draw.
     */
    public void setBackGroundEnable(boolean enabled){
        this.backgroundEnabled = enabled;
        revealCount = 0;
        revealedIndices.clear();
        invalidate();
    }

    public interface AnimationCompleteListener{
        void onAnimationCompleted();
    }
}
