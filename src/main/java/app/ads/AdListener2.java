package app.ads;

/**
 * Tells the screen that shows the banner whether it loaded.
 */
public interface AdListener2 {
    /**
     * onAdFailed is called in place of this when the banner did not load.
     */
    void onAdLoaded();

    void onAdFailed();
}
