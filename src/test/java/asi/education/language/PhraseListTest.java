/*
 * Checks the phrase screens under Robolectric: a category lists its phrases, a tap selects a row
 * and plays its bundled sound, autoplay can be turned off, copy takes the Russian text, the star
 * stores a favorite, the favorites screen handles an empty list, search filters and highlights,
 * and every shipped phrase resolves to a raw sound. Phrases are '~'-separated fields, Russian
 * first.
 */
package asi.education.language;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.ads.AppPrefs;
import app.phrases.PhraseAdapter;
import asi.education.language.learnrussian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {
    /**
     * Russian, transliteration, English and the lowercase name from which the sound is named.
     */
    private static final String HELLO = "Здравствуйте~Zdravstvuyte~Hello~hello";
    /** The raw sound that the project's encoder names for "hello". */
    private static final String HELLO_SOUND = "aubwrhtl3ifbzhympii1hxn3sahmgezasjvytkg94njc";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdManager.getInstance().destroyBanner();
        // Gives every media source a 300 ms duration and no preparation delay, so the shadow
        // player has media info for whatever the screens set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * "cate" selects R.array.greetings while "cateNavite" is the title the toolbar shows.
     */
    private DetailActivity openGreetings() {
        Intent intent = new Intent(context, DetailActivity.class)
                .putExtra("cate", "Greetings").putExtra("cateNavite", "Begrüßung");
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper first so pending list layout and updates are done before row 0 is
     * read.
     */
    private static View firstRow(BaseSoundActivity activity) {
        ShadowLooper.idleMainLooper();
        return ((ListView) activity.findViewById(R.id.recycleView)).getChildAt(0);
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name, so the first check proves the
     * sound ships; the player must then hold the android.resource URI built from its numeric id.
     */
    private void assertPlaysHello(BaseSoundActivity activity) {
        int id = context.getResources().getIdentifier(HELLO_SOUND, "raw", context.getPackageName());
        assertNotEquals(0, id);
        assertEquals(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + id)),
                shadowOf(activity.player).getDataSource());
    }

    /**
     * Returns the drawable resource id the star image was created from.
     */
    private static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCategoryListsItsPhrasesUnderItsShownName() {
        DetailActivity activity = openGreetings();
        ListView list = activity.findViewById(R.id.recycleView);
        assertEquals(activity.getResources().getStringArray(R.array.greetings).length, list.getAdapter().getCount());
        assertEquals("Begrüßung", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Hello", ((TextView) firstRow(activity).findViewById(R.id.tvTitle)).getText().toString());

        // An entry with only two fields must still bind, with its first field in tvKo.
        View twoFields = new PhraseAdapter(activity, new ArrayList<>(Arrays.asList("Да~Da"))).getView(0, null, list);
        assertEquals("Да", ((TextView) twoFields.findViewById(R.id.tvKo)).getText().toString());
    }

    @Test
    public void tappingARowSelectsItAndPlaysItsSound() {
        DetailActivity activity = openGreetings();
        firstRow(activity).performClick();
        // The row is fetched again after the click, as the list may have rebound its views.
        View row = firstRow(activity);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llInfo).getVisibility());
        assertEquals(R.drawable.bg_cardview_selected, shadowOf(row.findViewById(R.id.rlCourse).getBackground()).getCreatedFromResId());
        assertPlaysHello(activity);
    }

    @Test
    public void withAutoplayOffATapPlaysNothingButThePlayButtonDoes() {
        // Stored before the screen opens, so a tap should select without creating a player.
        new AppPrefs(context).setAutoPlayAudio(false);
        DetailActivity activity = openGreetings();
        firstRow(activity).performClick();
        assertNull(activity.player);
        firstRow(activity).findViewById(R.id.imgPlay).performClick();
        assertPlaysHello(activity);
    }

    @Test
    public void thePlayButtonPlaysAndCopyTakesTheRussianText() {
        DetailActivity activity = openGreetings();
        View row = firstRow(activity);
        row.findViewById(R.id.imgPlay).performClick();
        assertPlaysHello(activity);
        MediaPlayer played = activity.player;
        // One second passes the 300 ms duration, so the first playback has ended; the next tap
        // must leave that earlier player in END, the released state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.findViewById(R.id.imgPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        row.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Здравствуйте", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theStarIsStoredSurvivesARebindAndListsInFavorites() {
        DetailActivity activity = openGreetings();
        ListView list = activity.findViewById(R.id.recycleView);
        View row = firstRow(activity);
        row.findViewById(R.id.imgView).performClick();
        assertEquals(R.drawable.star_on, starOf(row));
        // Rebinding the same view as convertView shows the star comes from the stored favorites,
        // not from the view.
        list.getAdapter().getView(0, row, list);
        assertEquals(R.drawable.star_on, starOf(row));

        shadowOf(activity).clickMenuItem(R.id.action_fav);
        Intent openFavorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavActivity.class.getName(), openFavorites.getComponent().getClassName());
        FavActivity favorites = Robolectric.buildActivity(FavActivity.class, openFavorites).setup().get();
        ListView favoriteList = favorites.findViewById(R.id.recycleView);
        assertEquals(1, favoriteList.getAdapter().getCount());
        // Favorites hold the whole phrase entry, not just one field.
        assertEquals(HELLO, favoriteList.getAdapter().getItem(0));

        // A second tap removes the entry from storage and turns the star off.
        row.findViewById(R.id.imgView).performClick();
        assertEquals(R.drawable.star_off, starOf(row));
        assertFalse(new AppPrefs(context).getFavorite().contains(HELLO));
    }

    @Test
    public void withoutFavoritesTheEmptyTextShowsAndTheBannerHides() {
        // Preferences start empty in each test, so there are no favorites.
        FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llAds).getVisibility());
    }

    @Test
    public void searchFiltersByTitleIgnoringCaseHighlightsAndClears() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recycleView);
        int all = list.getAdapter().getCount();
        // The search screen starts with all 19 shipped phrases.
        assertEquals(19, all);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // setQuery with false only changes the text; filtering follows the text, not a submit.
        search.setQuery("GOOD", false);
        assertEquals(2, list.getAdapter().getCount());
        Spanned title = (Spanned) ((TextView) firstRow(activity).findViewById(R.id.tvTitle)).getText();
        // The highlight covers the four matched characters, 0 to 4, at the start of the title
        // although the query is upper case.
        TextAppearanceSpan span = title.getSpans(0, title.length(), TextAppearanceSpan.class)[0];
        assertEquals(0, title.getSpanStart(span));
        assertEquals(4, title.getSpanEnd(span));

        // Clearing the query restores the full list.
        search.setQuery("", false);
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void everyShippedPhraseHasItsSound() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(activity.items.size() > 0);
        for (String phrase : activity.items) {
            // The phrase is the failure message, so a missing sound names its phrase.
            assertNotEquals(phrase, 0, activity.getRawResourceId(activity.resolveSoundName(phrase)));
        }
    }
}
