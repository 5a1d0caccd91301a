/*
 * Lets the learner record their own pronunciation of one phrase and play it back. The "korean"
 * extra holds a tilde-separated entry that fills the text views and names the recording file in
 * app-private storage. The record button toggles a MediaRecorder that writes AMR-NB audio in a 3GP
 * container, and a frame animation runs on the microphone image meanwhile. The play button stops
 * any active recording, then plays the user's file or, if none exists, the bundled sound. Audio
 * and storage permissions are requested on start, and a refusal closes the screen.
 */
package asi.education.language;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import asi.education.language.learnrussian.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RecordActivity extends BaseSoundActivity implements View.OnClickListener {

    /**
     * Base name of the recording, taken from the fourth token of the entry. The file lives at
     * getFilesDir()/fileName.mp3.
     */
    private String fileName;
    private String koreanText;
    private ImageView microImage;
    private Uri outputUri;
    private boolean recordPermissionGranted = false;
    private boolean storagePermissionGranted = false;
    /**
     * Flipped on each successful start and on each stop attempt. It is separate from the inherited
     * isRecording flag that drives the UI.
     */
    private boolean recordActive = false;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as audio and grantResults[1]
     * as storage.
     */
    private final String [] permissions = {Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Records to a content descriptor when one is given, otherwise to the path; the descriptor
     * wins when both are present. MediaRecorder needs source, format, output and encoder set in
     * this order before prepare and start.
     */
    private void startRecording(String outputFile, ParcelFileDescriptor pfd) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            if(pfd!=null) recorder.setOutputFile(pfd.getFileDescriptor());
            else recorder.setOutputFile(outputFile);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    private void initViews() {
        TextView textview = findViewById(R.id.tvKorean);
        TextView textviewSub = findViewById(R.id.tvKorean1);
        TextView textviewEnglish = findViewById(R.id.tvEng);
        ImageView imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        microImage = findViewById(R.id.imgMicro);
        microImage.setOnClickListener(this);
        TextView tvRecord = findViewById(R.id.tvRecord);
        tvRecord.setOnClickListener(this);
        TextView tvPlay = findViewById(R.id.tvPlay);
        tvPlay.setOnClickListener(this);
        // Entry format: text~subtext~english~file name
        String arrTokens[] = koreanText.split("~");
        fileName = arrTokens[3];
        textview.setText(arrTokens[0]);
        // An empty subtext hides its view. When the English text equals the main text, that view
        // is hidden too, so the same words don't show twice.
        if (TextUtils.isEmpty(arrTokens[1])) textviewSub.setVisibility(View.GONE);
        textviewSub.setText(arrTokens[1]);
        textviewEnglish.setText(arrTokens[2]);
        if (arrTokens[0].equals(arrTokens[2])) textviewEnglish.setVisibility(View.GONE);
        // Runtime permission requests exist only from API 23; below that, permissions are granted
        // at install. Request code 200 is matched in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        requestPermissions(permissions,  200);
    }

    /**
     * true starts a new recording to fileName; false stops and releases the current one.
     */
    private void toggleRecording(boolean active, String fileName) {
        if (active) startRecordingToFile(fileName);
        else stopRecording();
    }

    private void startRecordingToFile(String fileName) {
        try {
            // Writes into the app's private files directory; for example, fileName "hello_1" gives
            // files/hello_1.mp3, the same path the play button checks.
            String path = getFilesDir().getPath() + "/";
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(path + fileName + ".mp3");
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            recordActive = !recordActive;
        } catch (Exception ex) {
            ex.printStackTrace();
            recorder = null;
        }
    }

    private void stopRecording() {
        // stop throws when no audio was captured, for example when stop follows start almost at
        // once. The catch still clears the recorder and flips recordActive.
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                recordActive = !recordActive;
            }
        } catch (Exception ex) {
            recorder = null;
            recordActive = !recordActive;
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // On RESULT_OK for request 666, outputUri is opened for writing and its descriptor is
        // handed to startRecording.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK ) {
                try {
                    ParcelFileDescriptor pfd = this.getApplicationContext().getContentResolver().openFileDescriptor(outputUri, "w");
                    startRecording(null, pfd);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                finish();
                break;
            case R.id.tvRecord:
                // The microphone's background is cast to an AnimationDrawable, so the layout must
                // give it one.
                AnimationDrawable frameAnimation = (AnimationDrawable) microImage.getBackground();
                // isRecording picks start or stop here, and it is flipped together with the
                // animation before the recorder call.
                if (!isRecording) {
                    frameAnimation.start();
                    isRecording = true;
                    toggleRecording(true, fileName);
                } else {
                    frameAnimation.stop();
                    microImage.setBackgroundResource(R.drawable.record);
                    isRecording = false;
                    toggleRecording(false, fileName);
                }
                break;
            case R.id.tvPlay:

                // An active recording is stopped first, so the file is finished before the
                // existence check and playback.
                if (isRecording) {
                    ((AnimationDrawable) microImage.getBackground()).stop();
                    isRecording = false;
                    toggleRecording(false, fileName);
                    microImage.setBackgroundResource(R.drawable.record);
                }
                String filePath = getFilesDir().getPath() + "/" + fileName + ".mp3";
                File file = new File(filePath);
                // If the learner has recorded this phrase, their file plays through playOrStop.
                // Otherwise a toast appears and the phrase's own sound, resolved from the same
                // name, plays instead.
                if (file.exists()) {
                    playOrStop(adsEnabled, fileName);
                } else {
                    Toast.makeText(this, getString(R.string.title_record_settings), Toast.LENGTH_SHORT).show();
                    playSound(resolveSoundName(fileName));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            // Without extras the activity stays open with no layout set.
            if (bundle == null) return;
            setContentView(R.layout.activity_record);
            this.koreanText = bundle.getString("korean");
            System.out.println("korean " + this.koreanText);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The indexes follow the permissions array. A short or empty grantResults throws, the
        // exception is caught, and both flags stay false.
        if (requestCode == 200) {
            try {
                recordPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                storagePermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // These checks run for any request code. Audio is always required; storage is required
        // only below API 29 (Android 10).
        if (!recordPermissionGranted) finish();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !storagePermissionGranted) finish();
    }
}
