// Stand-in for Google Mobile Ads (not the real SDK): an interstitial that loads at once and, when
// shown, reports itself closed; only a test's own call to failNextLoad() makes a load find no ad. Like the real SDK's, its events come later on the main thread, to
// the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static boolean failNextLoad;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests only: the next load, by any instance, finds no ad. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * Ignored here; the real loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Set at once, where the real isLoaded stays false until the network load ends.
        loaded = !failNextLoad;
        failNextLoad = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Closes without any full screen or onAdOpened call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
