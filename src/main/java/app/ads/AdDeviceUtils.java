package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Static helpers for the screen, the network, the ads switch and the store links.
 */
public class AdDeviceUtils {
    /**
     * The publisher whose apps openMoreApps searches the store for.
     */
    public static final String PUBLISHER_NAME = "examplepublisher";
    /**
     * rateApp's fallback and shareApp both append a package name straight after "id=", so this
     * must keep ending in "id=".
     */
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Favorites are whole entries, so the entry must match one of them exactly.
     */
    public static boolean isFavorite(String entry, List<String> favorites) {
        return favorites.contains(entry);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False only when the premium flag is stored true.
     */
    public static boolean isAdsAllowed(Activity activity) {
        // A missing premium flag reads as false, so ads are allowed until the flag is stored true.
        return !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(new AppPrefs(activity).premiumKey, false);
    }

    public static boolean canLoadAds(Activity activity) {
        // isAdsAllowed runs first, so for a premium user the connectivity service is never asked.
        return isAdsAllowed(activity) && isNetworkAvailable(activity);
    }

    /**
     * Returns the builder of a single-choice list; the caller creates and shows it.
     */
    public static AlertDialog.Builder showChoiceDialog(Activity activity, String title, CharSequence[] items,
                                                       int checked, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems(items, checked, listener);
    }

    /**
     * Opens the store app on the package's page, or its web page when no app takes that.
     */
    public static void rateApp(Activity activity, String packageName) {
        try {
            // The market scheme needs an installed store app, or startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }

    public static void shareApp(Activity activity, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_WEB_URL + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static void openMoreApps(Activity activity) {
        // The store's "pub:" query lists every app from PUBLISHER_NAME.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER_NAME)));
    }
}
