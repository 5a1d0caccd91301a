/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a plain local
 * replacement with only the members this app calls. No network; answers are posted to the main
 * looper, as the real SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The height is 15% of the width in dp, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, width * 15 / 100)));
    }

    public int getHeight() {
        return height;
    }
}
