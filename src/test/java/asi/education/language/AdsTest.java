/*
 * Checks under Robolectric how ads reach the screens: a banner in a category screen's ad slot, an
 * interstitial that is ready and then gone, no ads for a premium user, a failure answer when
 * consent leaves ads off, and the IAB TCF rules in ConsentRegionCheck. The tests write the same
 * default preferences the ad code reads.
 */
package asi.education.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdManager;
import app.ads.AppPrefs;
import app.ads.ConsentRegionCheck;
import app.ads.InterstitialCallback;
import asi.education.language.learnrussian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Drops any banner held by the shared AdManager before each test, so a banner from an earlier
     * test does not carry over.
     */
    @Before
    public void freshAds() {
        AdManager.getInstance().destroyBanner();
    }

    /**
     * "cate" picks the category and "cateNavite" is the name shown for it; setup() takes the
     * activity through create, start, resume and visible.
     */
    private DetailActivity openCategory() {
        Intent intent = new Intent(context, DetailActivity.class).putExtra("cate", "Shopping").putExtra("cateNavite", "Shopping");
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void theBannerSitsInTheAdSlot() {
        ViewGroup slot = openCategory().findViewById(R.id.llAds);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aReadyInterstitialIsShownOtherwiseTheNextIsLoaded() {
        // The test expects the first opening to leave an interstitial ready and the second opening
        // to leave none.
        openCategory();
        assertTrue(AdManager.getInstance().isInterstitialReady());
        openCategory();
        assertFalse(AdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void premiumShowsNoAds() {
        // With the premium flag stored true, AdDeviceUtils.isAdsAllowed is false, so canLoadAds is
        // false whatever the network; commit() writes at once, before the screens open.
        prefs.edit().putBoolean(new AppPrefs(context).premiumKey, true).commit();
        assertEquals(0, ((ViewGroup) openCategory().findViewById(R.id.llAds)).getChildCount());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(AdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void consentThatLeavesAdsOffStillAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] failed = {false};
        AdManager.getInstance().gatherConsent(activity, new InterstitialCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                failed[0] = true;
            }
        });
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.runOneTask(); // the consent update answers and the form is shown
        AdManager.getInstance().resetConsent(); // the form is left with no consent
        // Runs the remaining main-looper tasks so the answer that follows the reset reaches the
        // callback.
        main.idle();
        assertTrue(failed[0]);
    }

    /**
     * Builds length '0' characters with '1' at each position counted from 1, the form hasAttribute
     * reads; only(10, 2, 7, 9, 10) gives "0100001011".
     */
    private static String only(int length, int... positions) {
        char[] values = "0".repeat(length).toCharArray();
        for (int position : positions) {
            values[position - 1] = '1';
        }
        return new String(values);
    }

    @Test
    public void consentRulesDecideWhetherAdsMayLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ConsentRegionCheck check = ConsentRegionCheck.INSTANCE;
        // Nothing is stored yet, so IABTCF_gdprApplies reads as the default 0 and allowsAds
        // returns true at once.
        assertTrue("GDPR does not apply", check.allowsAds(activity));

        prefs.edit().putInt("IABTCF_gdprApplies", 1).commit();
        // With GDPR applying and every string empty, hasAttribute fails on length for each index,
        // so both checks are false.
        assertFalse("nothing consented", check.allowsAds(activity) || check.allowsLimitedAds(activity));

        // Purposes 2, 7, 9 and 10 now hold by legitimate interest with the vendor bit at 755,
        // which satisfies allowsLimitedAds but not allowsAds, as purpose 1 has no consent.
        prefs.edit().putString("IABTCF_PurposeLegitimateInterests", only(10, 2, 7, 9, 10))
                .putString("IABTCF_VendorLegitimateInterests", only(755, 755)).commit();
        assertFalse(check.allowsAds(activity));
        assertTrue("limited ads", check.allowsLimitedAds(activity));

        prefs.edit().putString("IABTCF_PurposeConsents", only(10, 1))
                .putString("IABTCF_VendorConsents", only(755, 755)).commit();
        assertTrue("full consent", check.allowsAds(activity));

        // The single '1' moves to 754, so position 755 reads '0' and Google's vendor consent
        // fails.
        prefs.edit().putString("IABTCF_VendorConsents", only(755, 754)).commit();
        assertFalse("no consent for Google", check.allowsAds(activity));
    }
}
