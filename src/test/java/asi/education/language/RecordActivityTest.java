/*
 * Checks the recording screen under Robolectric: a row's record button opens it with the phrase
 * fields and a microphone request, recording goes to the app's files and stops on a second tap,
 * play uses the recording or else the bundled sound, and a refused permission or the close button
 * ends the screen.
 */
package asi.education.language;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.ads.AdManager;
import asi.education.language.learnrussian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private static final String HELLO = "Здравствуйте~Zdravstvuyte~Hello~hello";
    /**
     * Answered in this order, so a result array puts the microphone answer first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Drops any banner from the shared AdManager and gives each media source a 300 ms duration
     * with no preparation delay, so the shadow player accepts the sources set.
     */
    @Before
    public void setUp() {
        AdManager.getInstance().destroyBanner();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Robolectric shows no permission dialog, so the answer for request code 200 is delivered by
     * hand with both permissions granted.
     */
    private RecordActivity openHello() {
        Intent intent = new Intent(context, RecordActivity.class).putExtra("korean", HELLO);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{GRANTED, GRANTED});
        return activity;
    }

    private static String text(RecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowsRecordButtonOpensThePhraseAndAsksForTheMicrophone() {
        Intent open = new Intent(context, DetailActivity.class).putExtra("cate", "Greetings").putExtra("cateNavite", "Greetings");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) detail.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.imgRecord).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        assertEquals("Здравствуйте", text(activity, R.id.tvKorean));
        assertEquals("Zdravstvuyte", text(activity, R.id.tvKorean1));
        assertEquals("Hello", text(activity, R.id.tvEng));
        // The screen must ask for its permissions with request code 200, the code openHello
        // answers with.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void recordStartsIntoTheAppsFilesAndASecondTapStops() {
        RecordActivity activity = openHello();
        activity.findViewById(R.id.tvRecord).performClick();
        // The file is named from the phrase's last field, "hello", inside getFilesDir().
        assertEquals(new File(activity.getFilesDir(), "hello.mp3").getPath(), shadowOf(activity.recorder).getOutputPath());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.imgMicro).getBackground()).isRunning());
        activity.findViewById(R.id.tvRecord).performClick();
        // The second tap stops recording and clears the recorder.
        assertNull(activity.recorder);
    }

    @Test
    public void playWithoutARecordingTellsSoAndPlaysTheBundledSound() {
        RecordActivity activity = openHello();
        activity.findViewById(R.id.tvPlay).performClick();
        // Without a recorded file the screen shows the title_record_settings text as a toast, then
        // falls back to the raw sound resolved for "hello".
        assertEquals(activity.getString(R.string.title_record_settings), ShadowToast.getTextOfLatestToast());
        int id = activity.getRawResourceId(activity.resolveSoundName("hello"));
        assertEquals(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + id)),
                shadowOf(activity.player).getDataSource());
    }

    @Test
    public void playWithARecordingPlaysIt() throws Exception {
        RecordActivity activity = openHello();
        File recording = new File(activity.getFilesDir(), "hello.mp3");
        // createNewFile returns false if the file already exists, so this also proves the files
        // directory starts without a recording; an empty file is enough for the screen to choose
        // it.
        assertTrue(recording.createNewFile());
        activity.findViewById(R.id.tvPlay).performClick();
        assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(activity.player).getDataSource());
    }

    @Test
    public void aRefusedMicrophoneOrCloseEndsTheScreen() {
        RecordActivity refused = openHello();
        // Denial of the microphone, the first entry, ends the screen even though the other
        // permission is granted.
        refused.onRequestPermissionsResult(200, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, GRANTED});
        assertTrue(refused.isFinishing());

        RecordActivity closed = openHello();
        // A granted screen stays open until the close button is tapped.
        assertFalse(closed.isFinishing());
        closed.findViewById(R.id.imgClose).performClick();
        assertTrue(closed.isFinishing());
    }
}
