// Stand-in for Google Mobile Ads (not the real SDK): the reward a watched video gives.
package com.google.android.gms.ads.reward;

/**
 * The real RewardItem has getType and getAmount; this one has neither.
 */
public interface RewardItem {
}
