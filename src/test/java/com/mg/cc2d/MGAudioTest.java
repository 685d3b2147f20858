/*
 * Checks MGAudio's recording, saving, playback and cleanup under Robolectric. A media info
 * provider stands for the decoder, and a helper writes the bytes the recorder would have captured.
 * The main looper is advanced by hand so that playback callbacks and their timing run. Results are
 * read from the recorder and player shadows and from the codes sent as mg_audio_event.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Base64;

import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.ScriptEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MGAudioTest {

    private static final String MISSING = "/no/such/clip.m4a";

    @Before
    public void start() {
        Robolectric.buildActivity(PatriotActivity.class).setup();
        // The temp folder must exist before capture writes the record file into it.
        new File(MGAudio.recordFilePath).getParentFile().mkdirs();
        // Stands for the decoder: it plays every source but the missing file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(MISSING))
                ? null : new ShadowMediaPlayer.MediaInfo(500, 0));
        MGAudio.init();
    }

    /** Stands for what the microphone captured: the recorder writes no file under the host. */
    private static byte[] capture(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(MGAudio.recordFilePath)) {
            out.write(text.getBytes());
        }
        return text.getBytes();
    }

    private static void runMainLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowMediaPlayer player() throws Exception {
        // mediaPlayer is private and static, so it is read by reflection to check its shadow
        // state.
        Field field = MGAudio.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(null));
    }

    @Test
    public void recordsAndReturnsTheClip() throws Exception {
        assertTrue(MGAudio.recordFilePath.endsWith("/mg_audio_tmp_dir/mgAudioRecord.m4a"));
        assertTrue(MGAudio.startRecording());
        ShadowMediaRecorder recorder = shadowOf(MGAudio.audioRecorder);
        // The recorder takes mono AAC from the microphone into an MPEG-4 file at 22050 Hz and
        // 32000 bits per second.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(1, recorder.getAudioChannels());
        assertEquals(22050, recorder.getAudioSamplingRate());
        assertEquals(32000, recorder.getAudioEncodingBitRate());
        assertEquals(MGAudio.recordFilePath, recorder.getOutputPath());

        byte[] voice = capture("voice");
        // stopRecording returns the recorded file as Base64, while stopRecordingAndGetUrl below
        // returns its path instead.
        assertEquals(Base64.encodeToString(voice, Base64.DEFAULT), MGAudio.stopRecording());
        assertTrue(MGAudio.startRecording());
        assertEquals(MGAudio.recordFilePath, MGAudio.stopRecordingAndGetUrl());
        // Two recordings give two events, each with code 1.
        assertEquals(Arrays.asList("1", "1"), ScriptEvents.of("mg_audio_event"));
    }

    @Test
    public void savesAClipThenPlaysItToTheEnd() throws Exception {
        // With true the saved clip is also played; the file lands under the temp folder with an
        // .m4a suffix.
        String path = MGAudio.saveBase64(Base64.encodeToString("clip".getBytes(), Base64.DEFAULT), true);
        assertTrue(path.endsWith(".m4a") && path.contains("/mg_audio_tmp_dir/"));
        runMainLooper(0);
        assertArrayEquals("clip".getBytes(), FileUtils.getDataFromFile(new File(path)));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // 1000 ms is past the 500 ms length the provider gives every clip, so the clip plays to
        // its end.
        runMainLooper(1000);
        MGAudio.saveBase64("not Base64!", false);
        runMainLooper(0);
        // The code-4 event with the saved path comes first, then 0 while the clip ran to its end,
        // then 5 for the text that is not Base64.
        assertEquals(Arrays.asList("{code: + 4,soundId:\"" + path + "\"}", "0", "5"),
                ScriptEvents.of("mg_audio_event"));
    }

    @Test
    public void playsAndStopsAFileAndReportsWhatCannotPlay() throws Exception {
        capture("clip");
        // The player is only checked for STARTED after the main looper has run.
        MGAudio.play(MGAudio.recordFilePath);
        runMainLooper(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        MGAudio.stopPlaying();
        runMainLooper(1000);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());

        // A null path and a source the decoder refuses each send code 2.
        MGAudio.play(null);
        MGAudio.play(MISSING);
        runMainLooper(0);
        assertEquals(Arrays.asList("2", "2"), ScriptEvents.of("mg_audio_event"));
    }

    @Test
    public void releaseDeletesTheRecordingAndSavedClips() throws Exception {
        MGAudio.startRecording();
        capture("voice");
        MGAudio.stopRecordingAndGetUrl();
        String saved = MGAudio.saveBase64(Base64.encodeToString("clip".getBytes(), Base64.DEFAULT), false);
        runMainLooper(0);
        assertTrue(new File(saved).exists());

        // release removes both the record file and the clips saved by saveBase64.
        MGAudio.release();
        assertFalse(new File(MGAudio.recordFilePath).exists());
        assertFalse(new File(saved).exists());
    }
}
