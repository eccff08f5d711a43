// Stand-in for Google Mobile Ads (not the real SDK): no ad is served here. See README.md.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.StandInRewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object on each call, where the real SDK returns one singleton.
        return new StandInRewardedVideoAd();
    }
}
