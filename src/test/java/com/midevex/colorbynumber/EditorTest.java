/*
 * Exercises the colouring editor end to end on the first picture of Home: filling and erasing
 * cells, the palette's ticks, panning, painting by drag, pinch zoom and its bounds, the three-step
 * tour, saving and restoring progress, and Quick Play's replay. Each test opens Home with storage
 * granted and reaches the editor through openPicture. It then addresses cells by index, row times
 * 26 plus column, converted to the centre of the cell in the PixelView's own coordinates.
 */
package com.midevex.colorbynumber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.colorbynumber.activities.EditActivity;
import com.midevex.colorbynumber.activities.HomeActivity;
import com.midevex.colorbynumber.activities.QuickPlayActivity;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.showcase.MaterialShowcaseView;
import com.midevex.colorbynumber.views.PixelPreviewView;
import com.midevex.colorbynumber.views.PixelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor on the first picture: 26 x 15 cells, colour 1 the shape, colour 2 the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppRunner {

    /**
     * CENTRE is row 7, column 13, inside the shape; CORNER is the top-left cell, part of the
     * background; SHAPE_COLOUR is the paint expected for colour 1.
     */
    private static final int COLUMNS = 26, CENTRE = 7 * COLUMNS + 13, CORNER = 0, SHAPE_COLOUR = 0xFF2E7D32;

    private HomeActivity home;
    private ActivityController<EditActivity> editor;
    private PixelView pixels;
    /**
     * Width of one cell in pixels, taken from the view's width; recomputed whenever a test lays
     * the view out at another size.
     */
    private int cell;

    @Before
    public void openHome() throws Exception {
        grantStorage();
        home = launchHome();
    }

    private EditActivity openPicture() throws Exception {
        item(home, R.id.images_recycler_view, 0).findViewById(R.id.pixel_image).performClick();
        editor = open(home, EditActivity.class);
        pixels = (PixelView) ((ViewGroup) editor.get().findViewById(R.id.pixel_image_relative)).getChildAt(0);
        cell = pixels.getWidth() / COLUMNS;
        draw(editor.get().getWindow().getDecorView());
        return editor.get();
    }

    private float x(int index) {
        // Example: with a 30-pixel cell, CENTRE (index 195) sits at x = (195 % 26 + 0.5) * 30 =
        // 405 and y = (195 / 26 + 0.5) * 30 = 225.
        return (index % COLUMNS + 0.5f) * cell;
    }

    private float y(int index) {
        return (index / COLUMNS + 0.5f) * cell;
    }

    private void tapCell(int index) {
        tap(pixels, x(index), y(index));
    }

    private PaletteItem cellAt(int index) {
        return pixels.getPixelList().get(index);
    }

    private boolean ticked(int colour) {
        // Waits briefly so any rebinding posted after the fill has run before the tick is read.
        idle(100);
        return item(editor.get(), R.id.color_recycler_view, colour).findViewById(R.id.item_iv_filled).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTapFillsTheRightColourOpaqueAndCountedTheWrongOneTranslucentAndTheEraserClears() throws Exception {
        EditActivity edit = openPicture();
        // Colour 1 is selected on opening, so this fill is correct: opaque, in the shape's colour,
        // and counted.
        tapCell(CENTRE);
        assertTrue(cellAt(CENTRE).isSelected());
        assertEquals(255, cellAt(CENTRE).getPaint().getAlpha());
        assertEquals(SHAPE_COLOUR, cellAt(CENTRE).getPaint().getColor());
        tapCell(CORNER);
        // The corner belongs to colour 2, so a colour-1 fill there shows translucent (alpha 100)
        // and is left out of the filled list.
        assertEquals(100, cellAt(CORNER).getPaint().getAlpha());
        assertEquals(SHAPE_COLOUR, cellAt(CORNER).getPaint().getColor());
        assertEquals(Collections.singletonList(CENTRE), pixels.getFilledPixelList());
        edit.findViewById(R.id.erase_button_relative).performClick();
        tapCell(CENTRE);
        assertFalse(cellAt(CENTRE).isSelected());
        assertTrue(pixels.getFilledPixelList().isEmpty());
    }

    @Test
    public void afterANewSizeATapFillsTheCellUnderItAtThatSize() throws Exception {
        openPicture();
        // After halving the layout size, touches must map to cells at the new size; the tap point
        // is recomputed from the new cell width.
        pixels.layout(0, 0, pixels.getWidth() / 2, pixels.getHeight() / 2);
        cell = pixels.getWidth() / COLUMNS;
        tapCell(CENTRE);
        assertEquals(Collections.singletonList(CENTRE), pixels.getFilledPixelList());
    }

    @Test
    public void aColourAllRightGetsItsTickAndLosesItOnAWrongFill() throws Exception {
        EditActivity edit = openPicture();
        for (int i = 0; i < pixels.getPixelList().size(); i++) {
            // Fills every colour-1 cell with the default colour, which should tick palette
            // position 0 alone.
            if (cellAt(i).getText().equals("1")) tapCell(i);
        }
        assertTrue(ticked(0));
        assertFalse(ticked(1));
        // Picking colour 2 and filling a colour-1 cell with it makes colour 1 no longer complete,
        // so its tick goes.
        item(edit, R.id.color_recycler_view, 1).findViewById(R.id.item_button).performClick();
        tapCell(CENTRE);
        assertFalse(ticked(0));
    }

    @Test
    public void afterALongPressOrInSingleTouchModeADragPaintsOtherwiseItPans() throws Exception {
        EditActivity edit = openPicture();
        int row7 = 7 * COLUMNS;
        // Without a long press, a horizontal drag moves the view instead of filling.
        touch(pixels, MotionEvent.ACTION_DOWN, x(row7 + 8), y(row7));
        touch(pixels, MotionEvent.ACTION_MOVE, x(row7 + 11), y(row7));
        touch(pixels, MotionEvent.ACTION_UP, x(row7 + 11), y(row7));
        assertFalse(cellAt(row7 + 11).isSelected());
        assertTrue(pixels.getTranslationX() != 0);
        // A vertical pan carries the cell along under the finger; it is no tap.
        touch(pixels, MotionEvent.ACTION_DOWN, x(row7 + 2), y(row7));
        touch(pixels, MotionEvent.ACTION_MOVE, x(row7 + 2), y(row7 + 3 * COLUMNS));
        touch(pixels, MotionEvent.ACTION_UP, x(row7 + 2), y(row7));
        assertFalse(cellAt(row7 + 2).isSelected());
        assertTrue(pixels.getTranslationY() != 0);

        // Events go straight to the view in its own coordinates, so the pans above don't change
        // which cell each point hits.
        touch(pixels, MotionEvent.ACTION_DOWN, x(row7 + 8), y(row7));
        // Holding 700 ms turns the press into a long press, after which moves paint; the pressed
        // cell itself stays unfilled, only 9 and 10 are filled.
        idle(700);
        touch(pixels, MotionEvent.ACTION_MOVE, x(row7 + 9), y(row7));
        touch(pixels, MotionEvent.ACTION_MOVE, x(row7 + 10), y(row7));
        touch(pixels, MotionEvent.ACTION_UP, x(row7 + 10), y(row7));
        assertEquals(Arrays.asList(row7 + 9, row7 + 10), pixels.getFilledPixelList());

        int row8 = 8 * COLUMNS;
        // Single touch mode paints on a plain drag, with no long press needed.
        edit.findViewById(R.id.s_mode_button_relative).performClick();
        touch(pixels, MotionEvent.ACTION_DOWN, x(row8 + 8), y(row8));
        touch(pixels, MotionEvent.ACTION_MOVE, x(row8 + 9), y(row8));
        touch(pixels, MotionEvent.ACTION_UP, x(row8 + 9), y(row8));
        assertTrue(cellAt(row8 + 9).isSelected());
    }

    /**
     * Sends one two-finger pinch: first finger down, second down, two moves, then both lifts. The
     * fingers sit symmetrically about (100, 60), so their distance equals the span given; for 40
     * to 120 the spans are 40, 40, 80, 120, 120, 120.
     */
    private void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        float[] spans = {fromSpan, fromSpan, (fromSpan + toSpan) / 2, toSpan, toSpan, toSpan};
        // Pointer index 1 is packed into the second-finger actions, so each event names which
        // finger went down or up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int e = 0; e < actions.length; e++) {
            // The first and last events carry one finger; the rest carry both.
            int count = e == 0 || e == 5 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = 100 + (i == 0 ? -spans[e] / 2 : spans[e] / 2);
                at[i].y = 60;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[e], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** How dark the line between the first two rows is, at the middle of the first cell. */
    private int outline() {
        // A darker line has a lower red value, so the result grows as the outline strengthens.
        return 255 - Color.red(draw(pixels).getPixel(cell / 2, cell));
    }

    @Test
    public void aPinchZoomsBetweenItsBoundsAndPastScaleOneShowsNumbersAndOutlines() throws Exception {
        openPicture();
        // The editor opens at 0.7; the assertions below take 0.7 and 3 as the scale's lower and
        // upper bounds.
        assertEquals(0.7f, pixels.getScaleX(), 0.001f);
        int flat = outline();
        pinch(pixels, 40, 120);
        assertEquals(3f, pixels.getScaleX(), 0.001f);
        // Past scale one the outlines appear, darkening the sampled line by more than 40.
        assertTrue(outline() > flat + 40);
        pinch(pixels, 120, 20);
        assertEquals(0.7f, pixels.getScaleX(), 0.001f);
        // Back at the lower bound the line is exactly as faint as before zooming.
        assertEquals(flat, outline());
    }

    @Test
    public void theZoomButtonTurnsPinchingOffAndOnAndSingleTouchModeExcludesIt() throws Exception {
        EditActivity edit = openPicture();
        // The first press turns pinching off, so the scale stays put; the second press turns it
        // back on.
        edit.findViewById(R.id.zoom_button_relative).performClick();
        pinch(pixels, 40, 120);
        assertEquals(0.7f, pixels.getScaleX(), 0.001f);
        edit.findViewById(R.id.zoom_button_relative).performClick();
        pinch(pixels, 40, 120);
        assertEquals(3f, pixels.getScaleX(), 0.001f);
        // In single touch mode a pinch is ignored even with zoom on.
        edit.findViewById(R.id.s_mode_button_relative).performClick();
        pinch(pixels, 120, 20);
        assertEquals(3f, pixels.getScaleX(), 0.001f);
        edit.findViewById(R.id.s_mode_button_relative).performClick();
        pinch(pixels, 120, 20);
        assertEquals(0.7f, pixels.getScaleX(), 0.001f);
        // After single touch, zoom turns on at the first tap, and then single touch at its first.
        edit.findViewById(R.id.s_mode_button_relative).performClick();
        edit.findViewById(R.id.zoom_button_relative).performClick();
        pinch(pixels, 40, 120);
        assertEquals(3f, pixels.getScaleX(), 0.001f);
        edit.findViewById(R.id.s_mode_button_relative).performClick();
        pinch(pixels, 120, 20);
        assertEquals(3f, pixels.getScaleX(), 0.001f);
    }

    /**
     * Looks among the decor view's direct children, where MaterialShowcaseView attaches itself;
     * null when none is showing.
     */
    private MaterialShowcaseView showcase(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) return (MaterialShowcaseView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theTourShowsItsThreeStepsInOrderOnceForItsKey() throws Exception {
        EditActivity edit = openPicture();
        // Each step pairs text in the showcase with the label of its dismiss button; withText
        // ignores case.
        for (String[] step : new String[][]{{"Erase", "next"}, {"Single Touch Mode", "next"}, {"Zoom", "CONTINUE"}}) {
            // Gives the step time to appear and finish its 300 ms fade-in before looking.
            idle(300);
            MaterialShowcaseView showcase = showcase(edit);
            assertNotNull(withText(showcase, step[0]));
            withText(showcase, step[1]).performClick();
            // Covers the 300 ms fade-out, after which the next step is attached.
            idle(400);
        }
        assertNull(showcase(edit));
        edit.onBackPressed();
        editor.pause().stop().destroy();
        idle(500);
        // The tour's key now holds 3, so reopening the editor shows nothing, neither at once nor
        // after a further wait.
        assertNull(showcase(openPicture()));
        idle(500);
        assertNull(showcase(editor.get()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingTheEditorSavesProgressThatHomeShowsAndReopeningRestores() throws Exception {
        EditActivity edit = openPicture();
        tapCell(CENTRE);
        tapCell(CENTRE + 1);
        draw(edit.getWindow().getDecorView());
        edit.onBackPressed();
        editor.pause().stop().destroy();
        // Leaving the editor has written the picture, its info and its preview into the app's
        // external files directory.
        for (String file : new String[]{"image_1", "image_info_1", "image_preview_1"}) {
            assertTrue(file, new File(app.getExternalFilesDir(null), file).exists());
        }
        // Hands Home the editor's result, as Android would when the editor finishes, so Home
        // reloads its thumbnails.
        shadowOf(home).receiveResult(edit.getIntent(), Activity.RESULT_OK, new Intent());
        idle(100);
        // The saved preview is wider than 26 pixels, which tells it apart from the grey image the
        // list showed before.
        ImageView thumbnail = await(() -> {
            ImageView view = item(home, R.id.images_recycler_view, 0).findViewById(R.id.pixel_image);
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 26 ? view : null;
        });
        assertNotNull("the saved image, larger than the 26 x 15 grey one", thumbnail);

        item(home, R.id.images_recycler_view, 0).findViewById(R.id.pixel_image).performClick();
        // Home passes the saved cells in the editor's intent, so the filled state can be checked
        // before the editor opens.
        ArrayList<PaletteItem> cells = (ArrayList<PaletteItem>) shadowOf(home).peekNextStartedActivity().getSerializableExtra("pixel_list");
        assertTrue(cells.get(CENTRE).isSelected());
        editor = open(home, EditActivity.class);
        pixels = (PixelView) ((ViewGroup) editor.get().findViewById(R.id.pixel_image_relative)).getChildAt(0);
        // The reopened editor restores the filled cells in the order they were filled.
        assertEquals(Arrays.asList(CENTRE, CENTRE + 1), pixels.getFilledPixelList());
    }

    @Test
    public void quickPlayReplaysTheFilledCellsInTheirOrderThenOffersDone() throws Exception {
        EditActivity edit = openPicture();
        // Two cells on either side of the centre, filled in this order.
        int first = CENTRE + 2, second = CENTRE - 2;
        tapCell(first);
        tapCell(second);
        draw(edit.getWindow().getDecorView());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        editor.pause();
        QuickPlayActivity play = startNext(edit, QuickPlayActivity.class);
        MenuItem done = shadowOf(play).getOptionsMenu().findItem(R.id.action_done);
        ViewGroup frame = play.findViewById(R.id.image_preview_Relative);
        PixelPreviewView preview = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PixelPreviewView) preview = (PixelPreviewView) frame.getChildAt(i);
        }
        int size = preview.getWidth() / COLUMNS;
        ArrayList<Integer> shown = new ArrayList<>();
        // Up to four frames, 100 ms apart, until the done action appears. Frame n should show the
        // first n filled cells in fill order, at most two, and never the corner: frame 0 none,
        // frame 1 only first, frame 2 both.
        for (int frameNo = 0; frameNo < 4 && !done.isVisible(); frameNo++) {
            Bitmap bitmap = draw(preview);
            shown.clear();
            for (int index : new int[]{first, second, CORNER}) {
                // Samples each cell at its centre, in the preview's own cell size.
                if (bitmap.getPixel((index % COLUMNS) * size + size / 2, (index / COLUMNS) * size + size / 2) == SHAPE_COLOUR) shown.add(index);
            }
            assertEquals(Arrays.asList(first, second).subList(0, Math.min(frameNo, 2)), shown);
            idle(100);
        }
        assertTrue(done.isVisible());
        // After a relayout at half size, the finished picture still draws at the new cell size.
        preview.layout(0, 0, preview.getWidth() / 2, preview.getHeight() / 2);
        size = preview.getWidth() / COLUMNS;
        assertEquals(SHAPE_COLOUR, draw(preview).getPixel((first % COLUMNS) * size + size / 2, (first / COLUMNS) * size + size / 2));
        // Switching the background hides done again and paints the unfilled corner white.
        play.findViewById(R.id.background_switch).performClick();
        assertFalse(done.isVisible());
        assertEquals(Color.WHITE, draw(preview).getPixel(size / 2, size / 2));
    }
}
