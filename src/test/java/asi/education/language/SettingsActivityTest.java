/*
 * Robolectric tests drive the settings screen: each test builds a fresh SettingsActivity through
 * open(), clicks a row, and checks what AppPrefs stored, which dialog or intent resulted, or what
 * AdManager reports. The language test passes the relaunch intent on to MainActivity to check that
 * its grid shows translated titles. Ad and consent answers arrive through posts to the main
 * looper, so the consent test idles the looper before checking. Before each test, setUp saves the
 * default locale and clears AdManager's banner; after each test, restoreLocale puts the locale
 * back.
 */
package asi.education.language;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import app.ads.AdManager;
import app.ads.AppPrefs;
import asi.education.language.learnrussian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Locale locale;

    @Before
    public void setUp() {
        // Saved so restoreLocale can undo any change a test makes to the default Locale.
        locale = Locale.getDefault();
        // Clears the banner held by the AdManager singleton so that a banner from an earlier test
        // does not carry over.
        AdManager.getInstance().destroyBanner();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private SettingsActivity open() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theAutoplaySwitchIsStored() {
        Switch autoplay = open().findViewById(R.id.swAuto);
        // The switch starts checked; one click must turn it off and store that at once.
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        assertFalse(new AppPrefs(context).isAutoPlayAudio());
    }

    @Test
    public void choosingALanguageStoresItAndRelaunchesTheTranslatedGrid() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.tvLang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 19 of the dialog list is expected to store the code "de", and position 39 below
        // is expected to store "sr".
        dialog.getListView().performItemClick(null, 19, 19);
        AppPrefs prefs = new AppPrefs(context);
        assertEquals(19, prefs.getLangIndex());
        assertEquals("de", prefs.getLang());
        // The activity is expected to finish and start MainActivity rather than stay on screen.
        assertTrue(activity.isFinishing());

        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycleView);
        assertEquals("Begrüßung", ((TextView) grid.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        open().findViewById(R.id.tvLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 39, 39);
        assertEquals("sr", prefs.getLang());
    }

    @Test
    public void theConsentRowShowsOnlyAfterTheConsentStepAndRunsItAgain() {
        assertEquals(View.GONE, open().findViewById(R.id.tvGdpr).getVisibility());
        // Running MainActivity once performs the consent step, after which a new settings screen
        // shows the row.
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity activity = open();
        View consent = activity.findViewById(R.id.tvGdpr);
        assertEquals(View.VISIBLE, consent.getVisibility());
        assertFalse(AdManager.getInstance().isInterstitialReady());
        consent.performClick();
        // Ad answers are posted to the main looper, so it must be idled before the interstitial
        // can be ready.
        ShadowLooper.idleMainLooper();
        assertTrue(AdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void eachLinkRowStartsItsIntent() {
        SettingsActivity activity = open();
        String store = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        int[] rows = {R.id.tvRate, R.id.tvMore, R.id.tvLike, R.id.tvPrivate};
        String[] addresses = {"market://details?id=" + context.getPackageName(), "market://search?q=pub:examplepublisher",
                SettingsActivity.facebookUrl, "https://sites.google.com/site/exampleprivacy/"};
        // rows and addresses are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
        // Share opens a chooser that wraps an ACTION_SEND intent whose text holds the store page
        // address.
        activity.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
    }
}
