/*
 * Shows a one-off explanation over a running activity. show waits the configured delay, attaches
 * this view to the window's decor view, places the text box clear of the target and fades in,
 * telling each ShowcaseListener when the fade starts. onDraw paints a dimming layer with the
 * target's shape cut out of it. A tap on the dismiss text runs dismiss, which tells the listeners,
 * fades out, removes the view and only then reports to the detach listener.
 */
package com.midevex.colorbynumber.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevex.colorbynumber.showcase.shape.CircleShape;
import com.midevex.colorbynumber.showcase.shape.Shape;
import com.midevex.colorbynumber.showcase.target.BoundsSource;
import com.midevex.colorbynumber.utils.AppUtils;

import java.util.ArrayList;

/**
 * A view over the whole activity that dims the screen, leaves its target clear inside a shape and
 * explains it with a title, a content text and a dismiss button.
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnClickListener {

    private static final long FADE_DURATION = 300L;
    /**
     * ARGB colour of the dimming layer; its alpha is below full, so the activity shows faintly
     * through it outside the cut-out.
     */
    private static final int MASK_COLOUR = 0xDD000000;

    private BoundsSource target;
    private Shape shape;
    /**
     * Gap in pixels kept around the shape, used both when cutting the hole and when placing the
     * text, so the text starts at the hole's padded edge.
     */
    private int shapePadding = AppUtils.convertDpToPixel(10);
    /**
     * Centre of the target, read when the view is placed; onDraw cuts the hole around it.
     */
    private Point targetPoint = new Point();
    private Paint eraser;
    private LinearLayout contentBox;
    private TextView titleView, contentView, dismissButton;
    /**
     * Milliseconds show waits before attaching; stays 0 unless setConfig is called.
     */
    private long delay;
    /**
     * Set only by dismiss and handed to the detach listener, which uses it to decide whether to
     * move on.
     */
    private boolean wasDismissed;
    private Handler handler = new Handler();
    private ArrayList<ShowcaseListener> listeners = new ArrayList<>();
    private ShowcaseDetachListener detachListener;

    public MaterialShowcaseView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the dimming layer would never be
        // painted.
        setWillNotDraw(false);
        // The dimmed screen takes every touch, so only the dismiss button acts.
        setClickable(true);
        // CLEAR makes every pixel it touches fully transparent, which is how the shape punches the
        // hole in the mask.
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int padding = AppUtils.convertDpToPixel(16);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(24);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(16);
        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(18);
        dismissButton.setPadding(0, padding, 0, 0);
        dismissButton.setOnClickListener(this);
        contentBox.addView(titleView);
        contentBox.addView(contentView);
        contentBox.addView(dismissButton);
        // The box spans the full width; placeAroundTarget later sets its vertical gravity and
        // margin.
        addView(contentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTarget(BoundsSource target) {
        this.target = target;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    public void setDismissText(CharSequence dismissText) {
        dismissButton.setText(dismissText);
    }

    public void setConfig(ShowcaseConfig config) {
        delay = config.getDelay();
    }

    public void addShowcaseListener(ShowcaseListener listener) {
        listeners.add(listener);
    }

    public void setDetachListener(ShowcaseDetachListener detachListener) {
        this.detachListener = detachListener;
    }

    /**
     * Adds the showcase over the activity's window after the configured delay.
     */
    public void show(final Activity activity) {
        // The target's position is read only when this runs, after the delay, so it reflects the
        // layout at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.addView(MaterialShowcaseView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The decor view's height decides which half of the screen the target is in.
                placeAroundTarget(decorView.getHeight());
                fadeIn(new AnimationListeners.AnimationStartListener() {
                    @Override
                    public void onAnimationStart() {
                        for (ShowcaseListener listener : listeners) {
                            listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * The text goes below a target in the upper half of the screen and above one in the lower half.
     */
    private void placeAroundTarget(int height) {
        // Example: height 1920, target centre y 400, shape height 200 and padding 30 give reach
        // 130; 400 is above 960, so the box is top-aligned with a top margin of 530. A target at y
        // 1500 instead gives a bottom margin of 1920 - 1500 + 130 = 550.
        targetPoint = target.getPoint();
        // Creating the shape here is what lets onDraw start painting; before show runs, onDraw
        // returns early on the null shape.
        shape = new CircleShape(target);
        int reach = shape.getHeight() / 2 + shapePadding;
        LayoutParams params = (LayoutParams) contentBox.getLayoutParams();
        if (targetPoint.y < height / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = targetPoint.y + reach;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = height - targetPoint.y + reach;
        }
        contentBox.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width or height would make Bitmap.createBitmap throw, so nothing is drawn before
        // the first layout.
        if (shape == null || getWidth() == 0 || getHeight() == 0) return;
        // A fresh full-size mask is built on every draw and recycled once copied; clearing in this
        // separate bitmap leaves transparent pixels through which the activity shows.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawColor(MASK_COLOUR);
        shape.draw(maskCanvas, eraser, targetPoint.x, targetPoint.y, shapePadding);
        canvas.drawBitmap(mask, 0, 0, null);
        mask.recycle();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void dismiss() {
        // Set first, so the detach report at the end of the fade knows this was a dismissal.
        wasDismissed = true;
        // Listeners hear of the dismissal at once, before the fade-out; ShowcaseSequence saves
        // progress here.
        for (ShowcaseListener listener : listeners) {
            listener.onShowcaseDismissed(this);
        }
        fadeOut(new AnimationListeners.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                removeFromWindow();
            }
        });
    }

    private void removeFromWindow() {
        // The parent check keeps a second removal from failing if the view was already taken off.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (detachListener != null) {
            detachListener.onShowcaseDetached(this, wasDismissed);
        }
    }

    private void fadeIn(final AnimationListeners.AnimationStartListener listener) {
        // Starting from fully transparent makes the 300 ms fade visible even if the view's alpha
        // was changed before.
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION).withStartAction(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationStart();
            }
        });
    }

    private void fadeOut(final AnimationListeners.AnimationEndListener listener) {
        // The view stays attached during the fade and is removed only in the end action.
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd();
            }
        });
    }
}
