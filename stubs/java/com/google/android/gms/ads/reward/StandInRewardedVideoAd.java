// Stand-in for Google Mobile Ads (not the real SDK): the rewarded video has no fill, so every load
// reports failed to load and nothing is unlocked. Only a test's own call to fillNextLoad() makes the
// next load succeed and its show deliver a reward. Events come later on the main thread, to the
// listener set at that time.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Unlike the real SDK, all five events come in one run, in this fixed order, with no one watching.
 */
public class StandInRewardedVideoAd implements RewardedVideoAd {

    private static boolean fillNextLoad;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** For tests only: the next load, by any instance, is filled and its show rewards. */
    public static void fillNextLoad() {
        fillNextLoad = true;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        // The static flag is read and cleared here, so only one load after fillNextLoad() is
        // filled, and later loads on any instance report no fill.
        final boolean filled = fillNextLoad;
        fillNextLoad = false;
        loaded = filled;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (filled) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
