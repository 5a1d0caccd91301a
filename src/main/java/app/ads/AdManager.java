/*
 * Loads and shows AdMob banner and interstitial ads behind a single lazily created shared
 * instance, after gathering consent through Google's User Messaging Platform. gatherConsent
 * requests a consent update and calls initializeAds when ads may be requested. initializeAds
 * configures and starts the Mobile Ads SDK, then loads an interstitial. The loaded interstitial
 * and the banner view are cached in fields that show, detach and destroy calls read and clear.
 * Both ad types build their requests through buildAdRequest, so the same extras bundle travels
 * with each request.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import asi.education.language.learnrussian.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;

public class AdManager {
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static AdManager instance;
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show, or
     * until destroyBanner clears it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built once by loadBanner and reused until destroyBanner drops it.
     */
    private AdView bannerView;
    // google consent
    private ConsentInformation consentInfo;

    /**
     * The extras bundle is attached for the AdMob adapter, so banner and interstitial requests
     * carry the same flag.
     */
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        extras.putString("npa", "1"); // non personalized ads
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder.build();
    }

    /**
     * Converts the screen width from pixels to density-independent units, for example 1080 px at
     * density 2.625 gives 411.43, truncated to 411, and asks for an anchored adaptive size for the
     * current orientation.
     */
    private AdSize getBannerAdSize(Context context) {
        DisplayMetrics dm = AdDeviceUtils.getDisplayMetrics(context);
        float widthPixels = dm.widthPixels;
        float density = dm.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The status is ignored; initializeAds starts loading the interstitial right after initialize
     * without waiting for this callback.
     */
    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Does nothing when an ad is already cached; otherwise it requests one with the unit id from
     * resources and caches it on success.
     */
    private void loadInterstitial(Activity activity, InterstitialCallback callback) {
        if (interstitialAd == null) {
            String id = activity.getString(R.string.admob_inter_id);
            AdRequest adRequest = buildAdRequest();
            InterstitialAd.load(activity, id, adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    // Stored before the callback fires, so a callback that checks
                    // isInterstitialReady already sees true.
                    interstitialAd = ad;
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                    // Clearing the field on dismissal or show failure makes each loaded ad usable
                    // once; the next showInterstitialOrFallback then starts a fresh load.
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    System.out.println("onAdFailedToLoad");
                    interstitialAd = null;
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            });
        }
    }

    /**
     * True only while a loaded ad has not yet been dismissed, failed to show or been dropped by
     * destroyBanner.
     */
    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    /**
     * The view is removed from its parent, if any, and destroyed; the banner and interstitial
     * references are dropped either way.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            detachBannerView().destroy();
        }
        bannerView = null;
        // Dropping the interstitial as well means the next showInterstitialOrFallback runs the
        // fallback and starts a new load.
        interstitialAd = null;
    }

    /**
     * Requires an existing banner. A view can have only one parent, so removing it lets the caller
     * add the returned view to another container.
     */
    public AdView detachBannerView() {
        ViewParent parent = bannerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(bannerView);
        }
        return bannerView;
    }

    /**
     * Only the first call after creation or destroyBanner builds and loads a view; later calls
     * return at once and their listener is never notified.
     */
    public void loadBanner(Context context, AdListener2 listener) {
        if (bannerView == null) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 17.0f);
            bannerView = new AdView(context);
            bannerView.setLayoutParams(layoutParams);
            AdSize adSize = getBannerAdSize(context);
            // Size and unit id must be set on the view before loadAd is called.
            bannerView.setAdSize(adSize);
            bannerView.setAdUnitId(context.getString(R.string.admob_banner_id));
            AdRequest request = buildAdRequest();
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            bannerView.loadAd(request);
        }
    }

    /**
     * When AdDeviceUtils.canLoadAds rejects the activity, the callback gets onAdFailed at once and
     * no interstitial is requested.
     */
    public void initializeAds(Activity activity, InterstitialCallback callback) {
        List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "4A7AB62E9780C072DE7FF166D846495E");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(activity, AdManager::onMobileAdsInitialized);
        // load interstitial
        if (AdDeviceUtils.canLoadAds(activity)) {
            loadInterstitial(activity, callback);
        } else {
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    /**
     * The consent update runs asynchronously, so the canRequestAds check at the end reads consent
     * stored from an earlier session and may start ads before the callbacks run. initializeAds can
     * then run again from a callback; loadInterstitial skips the request once an ad is cached.
     */
    public void gatherConsent(Activity activity, InterstitialCallback callback) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false).build();
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            // Runs once the consent form has closed or was not required. The prompt is recorded as
            // shown even when a form error occurred. Ads start only when the platform allows
            // requests and ConsentRegionCheck allows full or limited ads; otherwise stored consent
            // is reset and the callback gets onAdFailed.
            private void handleFormError(Activity activity, InterstitialCallback callback, @Nullable FormError formError) {
                if (formError != null) {
                    Log.w("MainActivity1", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                }
                // mark consent as shown
                new AppPrefs(activity).setShowConsent(false);
                // load ads
                if (consentInfo.canRequestAds()) {
                    ConsentRegionCheck region = ConsentRegionCheck.INSTANCE;
                    if (region.allowsAds(activity) || region.allowsLimitedAds(activity)) {
                        initializeAds(activity, callback);
                    } else {
                        resetConsent();
                        callback.onAdFailed();
                    }
                } else {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onConsentInfoUpdateSuccess() {
                // loadAndShowConsentFormIfRequired shows the form only when consent is still
                // needed, and its listener runs either way.
                if (consentInfo.isConsentFormAvailable()) {
                    // load the consent form
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, (FormError formError) -> handleFormError(activity, callback, formError));
                } else {
                    initializeAds(activity, callback); // consent form not available
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // consent update failed
                System.out.println("Main1 onConsentInfoUpdateFailure " + formError.getMessage());
                // Ads are still initialized after a failed update, so the callback receives
                // onAdFailed here and may later also receive onAdLoaded if the interstitial load
                // succeeds.
                initializeAds(activity, callback);
                callback.onAdFailed();
            }
        });
        if (consentInfo.canRequestAds()) {
            initializeAds(activity, callback);
        }
    }

    /**
     * Clears the stored platform consent; it does nothing before gatherConsent has run.
     */
    public void resetConsent() {
        if (consentInfo != null) {
            consentInfo.reset();
        }
    }

    /**
     * Requires isInterstitialReady to be true; showInterstitialOrFallback checks this first.
     */
    public void showInterstitial(Activity activity) {
        interstitialAd.show(activity);
    }

    /**
     * Without a ready ad, a load for the next attempt starts with no callback and the fallback
     * runs immediately, without waiting for that load.
     */
    public void showInterstitialOrFallback(Activity activity, AdShownFallback fallback) {
        if (isInterstitialReady()) {
            showInterstitial(activity);
        } else {
            // load ad for next attempt
            loadInterstitial(activity, null);
            fallback.onAdNotShown();
        }
    }
}
