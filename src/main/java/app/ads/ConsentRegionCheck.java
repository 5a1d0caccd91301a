package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the IAB TCF v2 values that the consent form stores in the default preferences and tells
 * whether ads, or limited ads, may be requested.
 */
public class ConsentRegionCheck {
    /**
     * Holds no state and rereads the preferences on each call, so one shared instance serves every
     * caller.
     */
    public static final ConsentRegionCheck INSTANCE = new ConsentRegionCheck();
    /**
     * Google's vendor id in the IAB global vendor list.
     */
    private static final int GOOGLE_VENDOR_ID = 755;
    /**
     * TCF purpose numbers, read 1-based from the purpose strings.
     */
    private static final int[] LIMITED_ADS_PURPOSES = {2, 7, 9, 10};

    /**
     * True when GDPR does not apply, or purpose 1 and Google have consent and the limited ads
     * purposes hold.
     */
    public boolean allowsAds(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing value reads as 0, so with no consent data stored, GDPR counts as not applying.
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) {
            return true;
        }
        boolean vendorConsent = hasAttribute(prefs.getString("IABTCF_VendorConsents", ""), GOOGLE_VENDOR_ID);
        // Purpose 1 and vendor consent alone are not enough; the limited ads rules must hold as
        // well.
        return hasAttribute(prefs.getString("IABTCF_PurposeConsents", ""), 1) && vendorConsent
                && allowsLimitedAds(activity);
    }

    /**
     * True when purposes 2, 7, 9 and 10 each have consent or legitimate interest, with Google's
     * vendor consent or legitimate interest to match; purpose 1 is not needed.
     */
    public boolean allowsLimitedAds(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        String purposeInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        boolean vendorConsent = hasAttribute(prefs.getString("IABTCF_VendorConsents", ""), GOOGLE_VENDOR_ID);
        boolean vendorInterest = hasAttribute(prefs.getString("IABTCF_VendorLegitimateInterests", ""), GOOGLE_VENDOR_ID);
        for (int purpose : LIMITED_ADS_PURPOSES) {
            // Purpose consent counts only with Google's vendor consent, and legitimate interest
            // only with Google's vendor interest; the two are never mixed.
            boolean byConsent = hasAttribute(purposeConsents, purpose) && vendorConsent;
            boolean byInterest = hasAttribute(purposeInterests, purpose) && vendorInterest;
            if (!byConsent && !byInterest) {
                return false;
            }
        }
        return true;
    }

    /**
     * The character at position index, counted from 1, is '1'.
     */
    private boolean hasAttribute(String values, int index) {
        // A shorter string, including an empty one, gives false, e.g. vendor 755 needs at least
        // 755 characters. index must be 1 or more.
        return values.length() >= index && values.charAt(index - 1) == '1';
    }
}
