/*
 * Base for the app's Robolectric tests. It launches the real launcher activity, follows each
 * intent an activity starts into the next activity, and lets real and looper time pass so
 * background work finishes. It also sets up the device (network, storage permission), draws views
 * into bitmaps, finds views by text, and sends raw touch events straight to a view.
 */
package com.midevex.colorbynumber;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.midevex.colorbynumber.activities.HomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would: from the launcher, one activity after another, with the main
 * looper and the app's own threads (timer, tasks, image loader) given time.
 */
public abstract class AppRunner {

    protected Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseImageLoader() {
        // The image loader is a process-wide singleton that outlives each test's application, so
        // it is torn down for the next test to set up again.
        ImageLoader.getInstance().destroy();
    }

    /** Lets real time pass for the app's threads and runs what they post to the main thread. */
    protected static void idle(long millis) {
        // Time runs in 100 ms steps and rounds up: idle(250) sleeps and advances the looper three
        // times, 300 ms in all.
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    protected static <T> T await(Callable<T> condition) throws Exception {
        for (int t = 0; t < 100; t++) {
            T value = condition.call();
            // Any non-null value other than Boolean.FALSE counts as met; the condition is tried
            // before the first wait and up to 100 times, about ten seconds in all.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            idle(100);
        }
        // On timeout the caller gets null and makes its own assertion.
        return null;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what ConnectionDetector reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the activity that `from` started last, as Android would. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        // The activity may start the next one from posted or delayed work, so the intent is
        // awaited rather than read once.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        return open(from, type).get();
    }

    /** Draws the view as the screen would, into a bitmap. */
    protected static Bitmap draw(View view) {
        // The view must already be laid out with a non-zero size, or the bitmap cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case; the
        // first match is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The manifest's launcher, then Home. */
    protected HomeActivity launchHome() throws Exception {
        // The launcher is read from the manifest, so the test follows whichever activity the app
        // really starts with.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        HomeActivity home = startNext(splash, HomeActivity.class);
        // Gives Home's first loading time to settle before the test acts.
        idle(300);
        return home;
    }

    protected static View item(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // The item must already be laid out; a position off screen has no view holder.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is dispatched to the view itself, so x and y are in its own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
