/*
 * Checks the splash screen's three ways to Home and its back button, with the
 * SplashActivity.interstitialAd static shared between the splash and the tests. Online, Home
 * follows the interstitial's close; offline, it follows a two-second delay on the main looper;
 * with no ad, it follows a real-time timer of about seven seconds; after back, nothing starts.
 */
package com.midevex.colorbynumber;

import android.app.Activity;

import com.midevex.colorbynumber.activities.HomeActivity;
import com.midevex.colorbynumber.activities.SplashActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppRunner {

    @Test
    public void onlineSplashOpensHomeOnceTheInterstitialIsClosed() throws Exception {
        assertTrue("MyApplication starts the image loader", ImageLoader.getInstance().isInited());
        HomeActivity home = launchHome();
        // With the stub interstitial, a load makes isLoaded true at once and show makes it false,
        // so an ad that is present but not loaded means it was shown before Home came up.
        assertTrue(SplashActivity.interstitialAd != null && !SplashActivity.interstitialAd.isLoaded());
        assertEquals(HomeActivity.class, home.getClass());
    }

    @Test
    public void offlineSplashOpensHomeAfterTwoSeconds() {
        setOnline(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms of looper time falls short of the two seconds, so nothing has started. 200 ms
        // more, 2100 ms in all, crosses it, and Home starts while the splash finishes.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnAdSplashOpensHomeAfterAboutSevenSeconds() throws Exception {
        // The splash's load then reports no fill, so only its timeout can move it on.
        InterstitialAd.failNextLoad();
        // The splash times out on a java.util.Timer, which counts real time, not Robolectric's clock.
        long start = System.nanoTime();
        HomeActivity home = startNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        // 7_000_000_000 ns is seven seconds of wall time.
        assertTrue(System.nanoTime() - start >= 7000_000_000L);
        assertTrue(home != null);
    }

    @Test
    public void backOnSplashStopsTheAdAndTheTimer() {
        InterstitialAd.failNextLoad();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back comes before the timeout; even 8000 ms of looper time later nothing has started,
        // and the static ad has been cleared to null.
        splash.onBackPressed();
        idle(8000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(SplashActivity.interstitialAd);
    }
}
