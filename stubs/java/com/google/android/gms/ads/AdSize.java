// Stand-in for Google Mobile Ads (not the real SDK): the banner size, under the name the app uses.
package com.google.android.gms.ads;

/**
 * Carries no width or height, unlike the real AdSize.
 */
public class AdSize {

    public static final AdSize a = new AdSize();
}
