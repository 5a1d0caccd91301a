package app.ads;

/**
 * Tells the caller whether the interstitial loaded; a failure is reported here too.
 */
public interface InterstitialCallback {
    void onAdLoaded();

    /**
     * Also called when consent leaves ads off, so the caller always gets an answer.
     */
    void onAdFailed();
}
