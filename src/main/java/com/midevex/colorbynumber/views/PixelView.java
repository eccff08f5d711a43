/*
 * Interactive colour-by-number grid: each cell is a PaletteItem whose text names a colour number,
 * and touching a cell while a target colour is chosen fills it, marks it translucent when the
 * colour is wrong, or clears it in eraser mode. Per colour number, allIndices lists every cell and
 * selectedIndices the correctly filled ones; when the counts meet or diverge, the shared
 * colorMatched list is updated and passed to the listener. filledPixels, restored from a cache
 * file, records correctly filled cells for callers. One finger taps to fill or drags to pan,
 * unless a long press or single mode turns dragging into painting; two fingers drive
 * ScaleGestureHelper, which scales and moves the view itself through applyTransform. onSizeChanged
 * builds the cell regions that onDraw and the touch handling read, and onDraw also mirrors the
 * picture into a bitmap.
 */
package com.midevex.colorbynumber.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.utils.ScaleGestureHelper;

import java.io.File;
import java.util.ArrayList;

public class PixelView extends View {
    private Paint textPaint, strokePaint, highlightPaint;
    private ArrayList<Paint> fillPaints;
    private ArrayList<Paint> strokePaints;
    /**
     * For each colour number, in the order of colorNumberList, every cell index carrying that
     * number; fixed after initialize.
     */
    private ArrayList<ArrayList<Integer>> allIndices;
    /**
     * Cell indices filled with the correct colour; each add is guarded by a contains check, so an
     * index appears at most once.
     */
    private ArrayList<Integer> filledPixels;
    private ArrayList<PaletteItem> pixelList;
    private ArrayList<Region> pixelRegions;
    private ArrayList<Integer> colorsList;
    private ArrayList<String> colorNumberList;
    /**
     * Parallel to allIndices; a colour is complete when both lists for it have the same size.
     */
    private ArrayList<ArrayList<Integer>> selectedIndices;
    private MatchedColorsListener matchListener;
    /**
     * The same list object the page data holds; it is changed in place and handed to the listener.
     */
    private ArrayList<Boolean> colorMatched;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int rows, columns;
    /**
     * Set on ACTION_DOWN and moved to (-1, -1) once a drag passes 4 px or a second finger lands,
     * so the tap test on ACTION_UP finds no cell.
     */
    private Point touchDownPoint;
    public float currentScale;
    private ScaleGestureHelper scaleDetector;
    private int targetColor;
    private float downX, downY;
    private String highlightText;
    private Bitmap bitmap;
    /**
     * Alpha for the faded paint of unfilled cells; recomputed from the view's scale by
     * setScaledValue.
     */
    private int alpha = 254;
    private boolean longPressed, zoomed, eraserEnabled, singleModeEnabled, multiTouch, zoomEnabled = true;
    private Runnable longPressRunnable;

    /**
     * Also the starting scale applied at the end of initialize.
     */
    public float minScale = 0.7f;
    public float maxScale = 3.0f;
    public boolean translateEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * The cell last touched while painting; a redraw is requested only when a drag enters a
     * different cell.
     */
    private int previousIndex = -1, currentIndex;
    /**
     * Tracks which side of scale 1 the view is on, so setZoom is called only when the scale
     * crosses it.
     */
    private boolean zoomedIn;
    private Handler handler = new Handler();
    private int[] previewColors;

    public PixelView(Context context, ArrayList<PaletteItem> pixelPaints, ColoringPageData pageData, int imagePosition, MatchedColorsListener matchListener) {
        super(context);
        // Loaded before initialize, which indexes into it.
        this.previewColors =  getContext().getResources().getIntArray(R.array.preview);
        initialize(context, pixelPaints, pageData, imagePosition, matchListener);
    }

    private void initialize(Context context, ArrayList<PaletteItem> pixelPaints, ColoringPageData pageData, int imagePosition, MatchedColorsListener matchListener) {
        this.matchListener = matchListener;
        scaleDetector = new ScaleGestureHelper(new ZoomGestureListener());
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // On API 26 and later a one-shot effect of 60 ms at amplitude 10 (of 255) is used;
                // older versions take only a duration.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    vibrator.vibrate(VibrationEffect.createOneShot(60,10));
                }else{
                    vibrator.vibrate(60);
                }
                // Stays true until ACTION_UP, so every ACTION_MOVE in between paints cells instead
                // of panning.
                longPressed = true;
            }
        };
        this.pixelList = pixelPaints;
        this.colorsList = pageData.getColorsList();
        this.colorNumberList = pageData.getColorNumberList();
        this.colorMatched= pageData.getColorMatchedList();
        rows = pageData.getRows();
        columns = pageData.getColumns();
        selectedIndices = new ArrayList<>();
        allIndices = new ArrayList<>();
        fillPaints = new ArrayList<>();
        strokePaints = new ArrayList<>();
        // The cache file for this image position is expected to hold the saved ArrayList<Integer>
        // of filled cells; without it the view starts with none.
        File previewImage = AppUtils.getExternalCacheFile(context, imagePosition, "image_preview_");
        if(previewImage.exists()) {
            filledPixels = (ArrayList<Integer>) AppUtils.readObjectFromFile(previewImage.getAbsolutePath());
        }else{
            filledPixels = new ArrayList<>();
        }
        pixelRegions = new ArrayList<>();
        // One empty list per colour number, so list positions match colorNumberList positions.
        for (int i = 0; i < colorNumberList.size(); i++) {
            ArrayList<Integer> indexes = new ArrayList<>();
            ArrayList<Integer> filledIndices = new ArrayList<>();
            allIndices.add(indexes);
            selectedIndices.add(filledIndices);
        }
        for (int i = 0; i < rows * columns; i++) {
            PaletteItem paletteItem = pixelPaints.get(i);
            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.FILL);
            // A cell whose text is not a colour number keeps the default Paint colour and joins no
            // colour group.
            if (colorNumberList.contains(paletteItem.getText())) {
                int colorNumberIndex =colorNumberList.indexOf(paletteItem.getText());
                int color =previewColors[colorNumberIndex];
                fillPaint.setColor(color);
                strokePaint.setColor(color);
                allIndices.get(colorNumberIndex).add(i);
                // Only selected, fully opaque cells count as already filled; translucent
                // wrong-colour cells do not.
                if(paletteItem.isSelected() && paletteItem.getPaint().getAlpha() == 255) {
                    selectedIndices.get(colorNumberIndex).add(i);
                }
            }
            fillPaint.setAlpha(alpha);
            fillPaints.add(fillPaint);
            strokePaints.add(strokePaint);
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setColor(Color.BLACK);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(1);
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint.setStyle(Paint.Style.FILL);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // Each colour already complete but not yet flagged is flagged and reported, one listener
        // call per such colour. A colour with no cells also counts as complete, since both sizes
        // are zero.
        int size = colorMatched.size();
        for(int i = 0; i < size; i++) {
            if(selectedIndices.get(i).size() == allIndices.get(i).size() && !colorMatched.get(i)){
                colorMatched.set(i, true);
                matchListener.onMatchedColorsFilled(colorMatched);
            }
        }
        setScaleX(minScale);
        setScaleY(minScale);
    }

    /**
     * Changes the pivot without moving the view on screen: the local origin is mapped through the
     * matrix before and after the change, and the translation is shifted back by the difference.
     * If the origin lands 30 px further right after the change, translationX drops by 30.
     */
    private static void setPivot(View view, float px, float py) {
        if (view.getPivotX() == px && view.getPivotY() == py) {
            return;
        }

        float[] p = {0, 0};
        view.getMatrix().mapPoints(p);
        view.setPivotX(px);
        view.setPivotY(py);

        float[] pAfter = {0, 0};
        view.getMatrix().mapPoints(pAfter);

        float dx = pAfter[0] - p[0];
        float dy = pAfter[1] - p[1];

        view.setTranslationX(view.getTranslationX() - dx);
        view.setTranslationY(view.getTranslationY() - dy);
    }

    /**
     * Order matters: the pivot is set before scaling so the gesture's starting focus stays fixed,
     * the translation is applied next, and the new scale is the current one times the gesture
     * factor, clamped. For example, 0.7 × 2 gives 1.4, inside [0.7, 3.0], which crosses 1 and
     * switches on zoomed drawing.
     */
    private void applyTransform(View v, TransformParams p) {
        setPivot(v, p.pivotX, p.pivotY);
        adjustTranslation(v, p.translateX, p.translateY);
        float newScale = p.scaleFactor * v.getScaleX();
        currentScale = Math.max(p.minScale, Math.min(p.maxScale, newScale));
        v.setScaleX(currentScale);
        v.setScaleY(currentScale);
        if(currentScale > 1 && !zoomedIn){
            zoomedIn = true;
            setZoom(zoomedIn);
        }else if(currentScale <= 1 && zoomedIn){
            zoomedIn = false;
            setZoom(zoomedIn);
        }
        // Recomputes the faded alpha from the clamped scale actually applied.
        setScaledValue(v.getScaleX());
    }

    /**
     * Inputs for one applyTransform call, built fresh for each scale event.
     */
    private class TransformParams {
        float scaleFactor;
        float translateX;
        float translateY;
        float pivotX;
        float pivotY;
        float minScale;
        float maxScale;
    }

    private class ZoomGestureListener extends ScaleGestureHelper.ScaleGestureListener {
        private float focusStartX;
        private float focusStartY;
        private PointF spanVector = new PointF();

        @Override
        public boolean onScale(View v, ScaleGestureHelper detector) {
            TransformParams p = new TransformParams();
            // With scaling or panning turned off, a neutral factor of 1 or an offset of 0 is
            // passed, so the other part still applies.
            p.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1;
            p.translateX = translateEnabled ? detector.getFocusX() - focusStartX : 0;
            p.translateY = translateEnabled ? detector.getFocusY() - focusStartY : 0;
            // The pivot stays at the focus where the gesture began, while the translation follows
            // the focus's movement since then.
            p.pivotX = focusStartX;
            p.pivotY = focusStartY;
            p.minScale = minScale;
            p.maxScale = maxScale;

            applyTransform(v, p);
            return false;
        }

        @Override
        public boolean onScaleBegin(View v, ScaleGestureHelper detector) {
            // Records the starting focus that onScale measures its translation from.
            focusStartX = detector.getFocusX();
            focusStartY = detector.getFocusY();
            spanVector.set(detector.getCurrentSpanVector());
            return true;
        }

    }

    /**
     * Cells with empty text are ignored. Otherwise the cell is marked selected and opaque, and for
     * a known colour number its paint takes that number's correct colour from colorsList. If that
     * colour equals the target, the cell counts as filled; if not, it is shown in the target
     * colour at alpha 100 and dropped from the filled set. In eraser mode it is unselected and
     * dropped instead.
     */
    private void fillPixel(PaletteItem paletteItem, int currentIndex){
        if(!paletteItem.getText().equals("")) {
            paletteItem.setSelected(true);
            paletteItem.getPaint().setAlpha(255);
            if (colorNumberList.contains(paletteItem.getText())) {
                int colorNumberIndex = colorNumberList.indexOf(paletteItem.getText());
                if(!eraserEnabled) {
                    paletteItem.getPaint().setColor(colorsList.get(colorNumberIndex));
                    if (paletteItem.getPaint().getColor() == targetColor) {
                        paletteItem.getPaint().setColor(targetColor);
                        paletteItem.getPaint().setAlpha(255);
                        if (!selectedIndices.get(colorNumberIndex).contains(currentIndex)) {
                            selectedIndices.get(colorNumberIndex).add(currentIndex);
                        }
                        // The flag is forced before the check below so that a correct fill reports
                        // only when the colour becomes complete, while a wrong fill or an erase
                        // always reports false for that colour.
                        colorMatched.set(colorNumberIndex, false);
                    } else {
                        // wrong color: shown translucent and not counted as filled
                        paletteItem.getPaint().setColor(targetColor);
                        paletteItem.getPaint().setAlpha(100);
                        if (selectedIndices.get(colorNumberIndex).size() > 0 && selectedIndices.get(colorNumberIndex).contains(currentIndex)) {
                            int listPosition = selectedIndices.get(colorNumberIndex).indexOf(currentIndex);
                            selectedIndices.get(colorNumberIndex).remove(listPosition);
                        }
                        colorMatched.set(colorNumberIndex, true);
                    }
                }else{
                    paletteItem.setSelected(false);
                    if (selectedIndices.get(colorNumberIndex).size() > 0 && selectedIndices.get(colorNumberIndex).contains(currentIndex)) {
                        int listPosition = selectedIndices.get(colorNumberIndex).indexOf(currentIndex);
                        selectedIndices.get(colorNumberIndex).remove(listPosition);
                    }
                    colorMatched.set(colorNumberIndex, true);
                }
                // For example, with 3 cells of a colour and 2 already filled, filling the third
                // correctly gives 3 == 3, so the flag becomes true and the listener is called.
                if (selectedIndices.get(colorNumberIndex).size() == allIndices.get(colorNumberIndex).size() && !colorMatched.get(colorNumberIndex)) {
                    colorMatched.set(colorNumberIndex, true);
                    matchListener.onMatchedColorsFilled(colorMatched);
                } else if (colorMatched.get(colorNumberIndex)) {
                    colorMatched.set(colorNumberIndex, false);
                    matchListener.onMatchedColorsFilled(colorMatched);
                }
            }
            // A cell whose text is not a colour number still ends up selected and opaque here, so
            // it is recorded as filled as well, except in eraser mode.
            if (paletteItem.isSelected() && paletteItem.getPaint().getAlpha() == 255 && !eraserEnabled) {
                if(!filledPixels.contains(currentIndex)) {
                    filledPixels.add(currentIndex);
                }
            }
        }
    }

    /**
     * Translate the given view in the local coordinate space based on the matrix currently applied
     * to the view.
     *
     * @param view View to apply the translate.
     */
    public void adjustTranslation(View view, float tx, float ty) {
        float[] deltas = new float[]{tx, ty};
        // mapVectors applies the matrix's scale and rotation but not its translation, so a local
        // delta of 10 at scale 2 becomes a 20 px shift in the parent.
        view.getMatrix().mapVectors(deltas);
        view.setTranslationX(view.getTranslationX() + deltas[0]);
        view.setTranslationY(view.getTranslationY() + deltas[1]);
    }

    /**
     * The bitmap from the latest onDraw; null before the first draw.
     */
    public Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * Returns the live list, which later touches keep changing.
     */
    public ArrayList<Integer> getFilledPixelList() {
        return filledPixels;
    }

    public ArrayList<PaletteItem> getPixelList(){
        return pixelList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int index = 0;
        canvas.drawColor(Color.WHITE);
        // A new view-sized bitmap is allocated on every draw, and only this frame's cells are
        // drawn into it.
        bitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                PaletteItem paletteItem = pixelList.get(index);
                // Depends on onSizeChanged having built pixelRegions for the current size.
                Rect rect = pixelRegions.get(index).getBounds();
                String text = "";
                // Cells with empty text are skipped and stay white on screen and transparent in
                // the bitmap.
                if (!paletteItem.getText().equals("")) {
                    if (paletteItem.isSelected() == false) {
                        // Unfilled cells are switched to STROKE style, which the branches below
                        // use to tell filled from unfilled; their number is shown and highlighted
                        // when it matches the text passed to setColor.
                        paletteItem.getPaint().setStyle(Paint.Style.STROKE);
                        paletteItem.getPaint().setStrokeWidth(1);
                        text = paletteItem.getText();
                        if (paletteItem.getText().equals(highlightText)) {
                            highlightPaint.setColor(getResources().getColor(R.color.color_highlight));
                            canvas.drawRect(rect, highlightPaint);
                        }
                    } else{
                        paletteItem.getPaint().setStyle(Paint.Style.FILL);
                        // A filled cell keeps showing its number only while it is translucent,
                        // which marks a wrong colour.
                        text = paletteItem.getPaint().getAlpha() == 255 ? "" : paletteItem.getText();
                    }
                    // Grid outlines and numbers are drawn only while zoomed in; otherwise cells
                    // are plain colour blocks.
                    if (zoomed) {
                        if (paletteItem.getPaint().getStyle() == Paint.Style.FILL) {
                            canvas.drawRect(rect, paletteItem.getPaint());
                            bitmapCanvas.drawRect(rect, paletteItem.getPaint());
                            // Keeps the cell's faded paint in step with its filled colour; the
                            // touch handling resets it to the preview colour when the cell is
                            // cleared.
                            fillPaints.get(index).setColor(paletteItem.getPaint().getColor());
                            fillPaints.get(index).setAlpha(alpha);
                            if (paletteItem.getPaint().getAlpha() != 255) {
                                canvas.drawLine(rect.left, rect.top, rect.right, rect.top, strokePaint);
                                canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, strokePaint);
                                canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, strokePaint);
                                canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, strokePaint);
                            }
                        } else {
                            canvas.drawLine(rect.left, rect.top, rect.right, rect.top, strokePaint);
                            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, strokePaint);
                            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, strokePaint);
                            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, strokePaint);
                            fillPaints.get(index).setAlpha(alpha);
                            // Unfilled cells appear on screen in the faded preview colour at the
                            // scale-dependent alpha, and in the bitmap in the full preview colour.
                            canvas.drawRect(rect, fillPaints.get(index));
                            bitmapCanvas.drawRect(rect, strokePaints.get(index));
                        }
                        Paint.FontMetricsInt fontmetrics = textPaint.getFontMetricsInt();
                        // Centres the text vertically: with a rect from 0 to 40 and font metrics
                        // top -30 and bottom 8, the baseline is (40 + 0 - 8 + 30) / 2 = 31.
                        int baseline = (rect.bottom + rect.top - fontmetrics.bottom - fontmetrics.top) / 2;
                        canvas.drawText(text, rect.centerX(), baseline, textPaint);
                    } else {
                        if (paletteItem.getPaint().getStyle() == Paint.Style.FILL) {
                            paletteItem.getPaint().setColor(paletteItem.getPaint().getColor());
                            paletteItem.getPaint().setAlpha(paletteItem.getPaint().getAlpha());
                            canvas.drawRect(rect, paletteItem.getPaint());
                            bitmapCanvas.drawRect(rect, paletteItem.getPaint());
                            fillPaints.get(index).setColor(paletteItem.getPaint().getColor());
                        } else {
                            fillPaints.get(index).setAlpha(alpha);
                            canvas.drawRect(rect, fillPaints.get(index));
                            bitmapCanvas.drawRect(rect, strokePaints.get(index));
                        }
                    }
                }
                index++;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cell size comes from the height when there are more rows than columns and from the width
        // otherwise; 20 columns and 30 rows in a 900 px high view give 30 px cells. Numbers are
        // drawn at half the cell size.
        int cellSize = columns < rows ? h / rows : w / columns;
        textPaint.setTextSize(cellSize/2);
        // A new size replaces the regions of the old one.
        pixelRegions.clear();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                Rect rect = new Rect(j * cellSize, i * cellSize, (j + 1) * cellSize, (i + 1) * cellSize);
                Region region = new Region();
                region.set(rect);
                pixelRegions.add(region);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            setOnTouchListener(null);
            // Masking removes the pointer-index bits so the action can be matched directly.
            int currentAction = event.getAction() & MotionEvent.ACTION_MASK;
            int pointerIndex = 0;
            switch (currentAction) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint = new Point();
                    touchDownPoint.x = (int) event.getX();
                    touchDownPoint.y = (int) event.getY();
                    downX = event.getX();
                    downY = event.getY();
                    // If the finger neither lifts nor moves more than 2 px before the long-press
                    // timeout, the runnable vibrates and switches dragging to painting.
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Point movePoint = new Point();
                    movePoint.x = (int) event.getX();
                    movePoint.y = (int) event.getY();
                    // Movement in any direction is measured.
                    double movedDistance = Math.hypot(movePoint.x-touchDownPoint.x, movePoint.y-touchDownPoint.y);
                    // More than 2 px of movement cancels the pending long press, so a drag never
                    // turns into painting midway.
                    if(movedDistance > 2) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                    pointerIndex = event.findPointerIndex(activePointerId);
                    if (!multiTouch) {
                        // after a long press or in single mode, dragging paints pixels instead of panning
                        if (longPressed|| singleModeEnabled) {
                            // A linear scan finds the cell under the finger.
                            for (int i = 0; i < pixelRegions.size(); i++) {
                                if (pixelRegions.get(i).contains(movePoint.x, movePoint.y)) {
                                    currentIndex = i;
                                    PaletteItem pixel = pixelList.get(i);
                                    // A cell being erased, or not already showing the target
                                    // colour, is first reset to unfilled and removed from
                                    // filledPixels; fillPixel then fills it again.
                                    if (eraserEnabled || pixel.getPaint().getColor() != targetColor) {
                                        fillPaints.get(i).setColor(strokePaints.get(i).getColor());
                                        pixelList.get(i).setSelected(false);
                                        if (filledPixels.contains(i)) {
                                            for (int j = 0; j < filledPixels.size(); j++) {
                                                if (filledPixels.get(j) == i) {
                                                    // remove(j) removes by position, and the loop finds
                                                    // the position holding value i.
                                                    filledPixels.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    fillPixel(pixel, i);
                                    break;
                                } else if (multiTouch) {
                                    break;
                                }
                            }
                            // fillPixel runs on every move inside a cell, but a redraw is
                            // requested only when the finger enters a new cell.
                            if (previousIndex != currentIndex) {
                                previousIndex = currentIndex;
                                invalidate();
                            }
                        } else {
                            if (pointerIndex != -1) {
                                float tempX = event.getX(pointerIndex);
                                float tempY = event.getY(pointerIndex);
                                // Beyond 4 px the gesture is treated as a pan, so lifting the
                                // finger will not fill a cell.
                                if (movedDistance > 4){
                                    touchDownPoint.x = -1;
                                    touchDownPoint.y = -1;
                                }
                                // Pans by the finger's offset from the down point in view-local
                                // coordinates; the view moves under the finger, which keeps that
                                // offset near the distance moved since the last event.
                                adjustTranslation(this, tempX - downX, tempY - downY);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressRunnable);
                    // Ends painting mode, so the next drag pans unless single mode is on.
                    longPressed = false;
                    if (!multiTouch) {
                        Point point = new Point();
                        point.x = (int) event.getX();
                        point.y = (int) event.getY();
                        for (int i = 0; i < pixelRegions.size(); i++) {
                            // A tap fills only when the down and up points lie in the same cell;
                            // the (-1, -1) marker lies in no region because the regions start at
                            // 0.
                            if (pixelRegions.get(i).contains(point.x, point.y) &&
                                    pixelRegions.get(i).contains(touchDownPoint.x, touchDownPoint.y)) {
                                PaletteItem pixel = pixelList.get(i);
                                if (eraserEnabled || pixel.getPaint().getColor() != targetColor) {
                                    fillPaints.get(i).setColor(strokePaints.get(i).getColor());
                                    pixelList.get(i).setSelected(false);
                                    if (filledPixels.contains(i)) {
                                        for (int j = 0; j < filledPixels.size(); j++) {
                                            if (filledPixels.get(j) == i) {
                                                filledPixels.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                fillPixel(pixel, i);
                                break;
                            }
                        }
                        invalidate();
                    }
                    // Cleared only when the last finger lifts, so the end of a pinch does not also
                    // count as a tap.
                    multiTouch = false;
                    break;
            }
        } else if (pointerCount == 2 && zoomEnabled){
            handler.removeCallbacks(longPressRunnable);
            touchDownPoint.x = -1;
            touchDownPoint.y = -1;
            multiTouch = true;
            // Every two-finger event is passed to the scale detector before the pan handling
            // below.
            scaleDetector.onTouchEvent(this, event);
            int action = event.getAction();
            int pointerIndex;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!singleModeEnabled) {
                        pointerIndex = event.findPointerIndex(activePointerId);

                        if (pointerIndex != -1) {
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);

                            // Two-finger panning applies only while no scale gesture is in
                            // progress.
                            if (!scaleDetector.isInProgress()) {
                                adjustTranslation(this, x - downX, y - downY);
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // If the lifted finger was the one being tracked, tracking moves to the other
                    // finger and the down point is reset to it, so panning does not jump.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int newPointerId = event.getPointerId(pointerIndex);
                    if (newPointerId == activePointerId) {
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        downX = event.getX(newPointerIndex);
                        downY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
            }
        }

        return true;
    }

    public void setColor(int color, String text){
        // Sets both the colour that counts as correct and the number text highlighted in unfilled
        // cells.
        targetColor = color;
        highlightText = text;
        invalidate();
    }

    public void setEraserEnabled(boolean isEraserSelected) {
        eraserEnabled = isEraserSelected;
    }

    public void setZoom(boolean isZoomedIn){
        zoomed = isZoomedIn;
        invalidate();
    }

    // unfilled cells fade as the view is zoomed in
    public void setScaledValue(float scaleValue){
        // The scale 0.7 maps to 254; otherwise alpha = 254 / (scale × 1.5), so scale 1 gives 169
        // and scale 2 gives 84.
        alpha = scaleValue == 0.7f ? 254 : (int)(254/(scaleValue * 1.5));
        invalidate();
    }

    public void setSingleModeEnabled(boolean singleModeEnabled){
        this.singleModeEnabled = singleModeEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled){
        // When false, two-finger events are ignored, so neither pinching nor two-finger panning
        // happens.
        this.zoomEnabled = zoomEnabled;
    }

    public interface MatchedColorsListener{
        void onMatchedColorsFilled(ArrayList<Boolean> colorMatchedList);
    }
}
