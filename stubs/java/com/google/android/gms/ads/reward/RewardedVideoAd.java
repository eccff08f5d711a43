// Stand-in for Google Mobile Ads (not the real SDK): a rewarded video ad.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Lacks the real interface's isLoaded, pause and resume.
 */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void destroy(Context context);
}
