/*
 * Drives the app screen by screen instead of asserting: each launched activity gets up to 40 ticks
 * to start another, and what it starts becomes the next screen. Each tick sleeps 100 ms of wall
 * time, for waits timed by the real clock, then runs 250 ms of the main looper, so one screen may
 * take up to 4 s of wall time and 10 s of looper time. The run ends at the first activity that
 * starts nothing within its ticks, after that screen too is drawn to a file.
 */
package com.midevex.colorbynumber;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: MyApplication, then the manifest's launcher activity, following
 * each activity it starts until Home shows. A storage permission request is answered as a user
 * tapping Allow. Each screen reached is written to target/screen-N-Name.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity, so the promo feeds can be read during start-up.
        PromoServer.start();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The manifest's launcher intent; the loop follows started intents from there.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        for (int screen = 1; intent != null; screen++) {
            // The class comes from the intent's component; asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest answered = null;
            // Cleared, so the loop below ends only on a new start or when the ticks run out.
            intent = null;
            for (int tick = 0; tick < 40 && intent == null; tick++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // answered holds the request already granted, so the same request object is never
                // granted twice across ticks.
                if (request != null && request != answered) {
                    // Grants in the app's permission state, then reports every permission as
                    // granted to the activity, as the system would after Allow.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    answered = request;
                    shadow.getNextStartedActivity(); // the system's permission dialog, answered above
                }
                // Any activity started in this tick becomes the next screen and ends the tick
                // loop.
                intent = shadow.getNextStartedActivity();
            }
            View decor = activity.getWindow().getDecorView();
            // The window is drawn at its laid-out size into a new ARGB bitmap.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // For example, screen 2 of HomeActivity gives target/screen-2-HomeActivity.png,
            // relative to the working folder.
            String file = "target/screen-" + screen + "-" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Reached " + type.getSimpleName() + ": " + file);
        }
    }
}
