package app.ads;

/**
 * Runs in place of the interstitial when none was ready to show.
 */
public interface AdShownFallback {
    /**
     * The caller's next step, run directly when no interstitial showed.
     */
    void onAdNotShown();
}
