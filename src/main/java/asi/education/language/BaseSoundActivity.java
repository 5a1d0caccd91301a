/*
 * Base activity for phrase list screens that play a sound for a tapped phrase and show ads. A
 * phrase key from the adapter arrives through onSelect or onPlay. resolveSoundName turns it into a
 * raw resource name, getRawResourceId looks that name up, and playRawResource plays it. Every play
 * path uses one shared MediaPlayer field, and it is released before being replaced, when playback
 * completes, and in onStop. An interstitial is requested in onCreate and a banner in each
 * onResume, but the banner needs the container that setupToolbar finds, so a subclass has to call
 * setupToolbar after setting its layout.
 */
package asi.education.language;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdDeviceUtils;
import app.ads.AdListener2;
import app.ads.AdManager;
import app.ads.AppPrefs;
import app.ads.Encoder;
import app.ads.KeyBuilder;
import asi.education.language.learnrussian.R;
import app.phrases.PhraseAdapter;

public class BaseSoundActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, PhraseAdapter.ItemListener {
    protected ListView listView;
    protected PhraseAdapter adapter;
    protected TextView emptyView;
    protected MediaPlayer player;
    protected MediaRecorder recorder = null;
    protected String soundDirectory = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASI/");
    protected boolean autoPlay = true;
    private Encoder encoder;
    protected LinearLayout adContainer;
    protected List<String> items;
    protected Toolbar toolbar;
    protected String pageTitle;
    protected AppPrefs appPrefs;
    protected boolean adsEnabled = true;
    protected boolean isRecording = false;

    private static void onInterstitialNotShown() {
        // Nothing to do when no interstitial was ready to show
    }

    /**
     * Once a load fails, the container is set to GONE, so later calls in this activity skip
     * loading. If setupToolbar was never called, adContainer stays null and no banner is shown.
     */
    private void showBannerAd() {
        // Show banner only if ads are allowed, and not in a slot the screen has hidden
        if (AdDeviceUtils.isAdsAllowed(this) && adContainer != null && adContainer.getVisibility() == android.view.View.VISIBLE) {
            // Load banner using AdManager
            AdManager.getInstance().loadBanner(this, new AdListener2() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(android.view.View.VISIBLE);
                }
                
                @Override
                public void onAdFailed() {
                    adContainer.setVisibility(android.view.View.GONE);
                }
            });
            
            // Add banner view to container
            adContainer.addView(AdManager.getInstance().detachBannerView());
        }
    }

    private void showInterstitialAd() {
        // Show interstitial only if ads are allowed
        if (AdDeviceUtils.isAdsAllowed(this)) {
            // Show interstitial using AdManager
            AdManager.getInstance().showInterstitialOrFallback(this, BaseSoundActivity::onInterstitialNotShown);
        }
    }

    private void configureAudioAttributes() {
        if (player != null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            player.setAudioAttributes(builder.build());
        }
    }

    /**
     * Plays the file named key plus ".mp3" from the app's private files directory. Synchronous
     * prepare() blocks until the file is ready. On an IOException the half-built player is
     * released and a short toast is shown.
     */
    private void playFromFile(String key) {
        try {
            String path = getFilesDir().getPath() + "/";
            releasePlayer();
            player = new MediaPlayer();
            player.setDataSource(path + key + ".mp3");
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
        } catch (IOException e) {
            releasePlayer();
            Toast.makeText(this, getString(R.string.title_record_settings), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayerFallback() {
        releasePlayer();
    }

    /**
     * The onCompletionListener argument is not passed to the player. Any exception from creating
     * or starting the player is caught and printed, so playback fails silently.
     */
    protected final void playRawResource(int resourceId, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            // A held player, playing or finished, is released before the field is replaced, so two
            // sounds don't overlap and none is left unreleased.
            releasePlayer();

            player = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/raw/" + resourceId));
            configureAudioAttributes();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the text after the last "~" is encoded, so "x~y~z" encodes just "z". A key with no "~"
     * is used whole. Removing "/", "+" and "=" and lowercasing the result keeps only characters
     * that Android allows in resource names, and the "au" prefix is added in front.
     */
    protected String resolveSoundName(String key) {
        String resource = key.split("~")[key.split("~").length - 1];
        return "au" + encoder.encode(resource).replace("/", "").replace("+", "").replace("=", "").toLowerCase().trim();
    }

    /**
     * Looks the name up at run time in the raw folder. getIdentifier returns 0 when there is no
     * match, and playSound relies on that.
     */
    public int getRawResourceId(String name) {
        return getResources().getIdentifier(name, "raw", getPackageName());
    }

    /**
     * Must be called after setContentView, because it finds the toolbar and the ad container in
     * the current layout. getSupportActionBar() is only non-null once setSupportActionBar has run.
     */
    public void setupToolbar(String title) {
        pageTitle = title;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        setTitle(title);
        initAdContainer();
    }

    protected void bindViews() {
        listView = findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.tvEmpty);

        // Creates the list only when a subclass has not already filled items, so data set before
        // bindViews is kept.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    protected void playOrStop(boolean shouldPlay, String fileKey) {
        if (shouldPlay) {
            playFromFile(fileKey);
        } else {
            stopPlayerFallback();
        }
    }

    protected final void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player.setOnCompletionListener(null);
            player = null;
        }
    }

    /**
     * Plays on selection only when the auto-play preference is on. onPlay, by contrast, always
     * plays.
     */
    @Override
    public void onSelect(String data) {
        if (appPrefs.isAutoPlayAudio()) {
            playSound(resolveSoundName(data));
        }
    }

    protected void playSound(String soundName) {
        // Empty or null names are ignored. When no raw resource matches, the toast appears only if
        // auto-play is on, so silent mode shows no message.
        if (!TextUtils.isEmpty(soundName)) {
            int soundResId = getRawResourceId(soundName);
            if (soundResId != 0) {
                playRawResource(soundResId, null);
            } else if (appPrefs.isAutoPlayAudio()) {
                Toast.makeText(this, "Sounds will be updated in next version!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void initAdContainer() {
        if (adContainer == null) {
            adContainer = findViewById(R.id.llAds);
        }
    }

    /**
     * Tapping play skips the auto-play check that onSelect applies.
     */
    @Override
    public void onPlay(String data) {
        playSound(resolveSoundName(data));
    }

    /**
     * Frees the finished player at once, so a completed sound holds no native resources until the
     * next play.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The encoder has to exist before resolveSoundName runs. If anything in this block
            // throws, the encoder and appPrefs stay null.
            encoder = new Encoder(new KeyBuilder(new long[]{
                    5367822877881399274L,
                    6149283276083407630L,
                    6265158717009230767L,
                    -514955953653689293L
            }).toString());
            appPrefs = new AppPrefs(this);
            showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen, and the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again each time the screen returns, as
        // long as its container is still visible.
        showBannerAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here stops any sound once the screen is no longer visible.
        releasePlayer();
    }
}
