package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner size.
 */
public class AdSize {
    /**
     * Width and height are dropped, unlike the real AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
