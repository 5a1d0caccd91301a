/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a plain local
 * replacement with only the members this app calls. No network; answers are posted to the main
 * looper, as the real SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A plain solid box of the banner's height with the word "Ad", so its slot shows on screen. */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 214, 102));
    }

    public void setAdSize(AdSize adSize) {
        setHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    /**
     * The id is ignored here, while the SDK throws from loadAd when none is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
