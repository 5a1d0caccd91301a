/*
 * Checks the main screen under Robolectric: the splash hides once the ads answer, or at once
 * without network or when consent refuses ads, then the category grid shows each title and image,
 * a cell opens its category, and the menu opens search, favorites and settings.
 */
package asi.education.language;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdManager;
import asi.education.language.learnrussian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Drops any banner held by the shared AdManager so each test starts without one.
     */
    @Before
    public void freshAds() {
        AdManager.getInstance().destroyBanner();
    }

    /**
     * Reads the title text of the grid cell at position, counted from 0 among the laid-out
     * children.
     */
    private static String titleAt(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void splashEndsOnceTheAdsAnswerThenTheGridShowsEachCategoryWithItsImage() {
        // Only create() runs here, so the state before start can be checked: splash visible,
        // toolbar gone.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSplash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        controller.start().resume().visible();
        assertEquals(View.GONE, activity.findViewById(R.id.rlSplash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.recycleView);
        String[] titles = activity.getResources().getStringArray(R.array.cates);
        // Every category from R.array.cates is expected as a laid-out cell, and cell 1 shows the
        // second title with its image.
        assertEquals(titles.length, grid.getChildCount());
        assertEquals(titles[1], titleAt(grid, 1));
        ImageView image = grid.getChildAt(1).findViewById(R.id.imgView);
        assertEquals(R.drawable.cate_eating_out, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutNetworkTheGridShowsAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, AdDeviceUtils.isNetworkAvailable returns false, so canLoadAds is
        // false and the splash is expected gone right after create.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rlSplash).getVisibility());
    }

    @Test
    public void splashEndsEvenWhenConsentRefusesAds() {
        // GDPR applies but no consent strings exist, so ConsentRegionCheck.allowsAds is false; the
        // splash must still end and no interstitial be ready.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rlSplash).getVisibility());
        assertFalse(AdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void aGridCellOpensItsCategory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleView);
        grid.getChildAt(1).performClick();
        // The intent carries the English key "Eating Out" in "cate" and the shown title in
        // "cateNavite".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Eating Out", intent.getStringExtra("cate"));
        assertEquals(titleAt(grid, 1), intent.getStringExtra("cateNavite"));
    }

    @Test
    public void theMenuOpensSearchFavoritesAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.action_search, R.id.action_fav, R.id.action_settings};
        Class<?>[] screens = {SearchActivity.class, FavActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass reads the
            // activity started by that menu item.
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
