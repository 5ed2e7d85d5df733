// Stand-in for the Facebook Audience Network banner size, which is not served here.
package com.facebook.ads;

/**
 * Unlike the real BANNER_320_50, this one holds no width or height.
 */
public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
