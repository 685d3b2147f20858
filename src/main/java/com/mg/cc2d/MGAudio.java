/*
 * Records microphone audio to a single cached .m4a file and plays sound files or decoded Base64
 * clips through one shared MediaPlayer, reporting outcomes to the script side as "mg_audio_event"
 * events carrying EVENT_ codes. init() builds the recorder and player and must run before play or
 * saveBase64 can succeed; startRecording rebuilds the recorder on its own if needed. Playback and
 * Base64 saving are posted to the main thread, so the methods return at once and their results
 * arrive later as events. release() frees both native objects and deletes the recording and every
 * file saved through saveBase64.
 */
package com.mg.cc2d;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.util.Base64;

public class MGAudio {
    
    /**
     * Codes sent as the payload of "mg_audio_event"; the play and record paths send them as bare
     * integers.
     */
    public static final int EVENT_PLAY_COMPLETE = 0;
    public static final int EVENT_RECORD_COMPLETE = 1;
    public static final int EVENT_PLAY_ERROR = 2;
    public static final int EVENT_RECORD_ERROR = 3;
    
    /**
     * Outcome codes for saveBase64, sent from its task on the main thread.
     */
    public static final int EVENT_SAVE_COMPLETE = 4;
    public static final int EVENT_SAVE_ERROR = 5;

    private static final String SOUND_EXT = ".m4a";
    
    static MediaRecorder audioRecorder;
    /**
     * One fixed path reused by every recording, so each startRecording overwrites the previous
     * file. It is computed during class initialisation through getCacheDir, which reads
     * MGUtil.sContext, so that context has to be set before this class is first used.
     */
    static String recordFilePath = getCacheDir() + "/mgAudioRecord.m4a";
    /**
     * Absolute paths of files written by saveBase64, deleted and cleared by release; additions
     * take the class lock, the same lock the synchronized release holds while iterating.
     */
    static Set<String> savedFiles = new HashSet<String>();
    private static MediaPlayer mediaPlayer;
    
    /**
     * Seeded with the current time and incremented once per saveBase64 call to give each temp file
     * a distinct prefix, e.g. a seed of 1000 yields "sound-1001" and then "sound-1002".
     */
    private static AtomicLong id = new AtomicLong(System.currentTimeMillis());
    
    public static void init() {
        initAudioRecorder();
        
        // Created once here; play and saveBase64 reuse it by calling reset() before each new data
        // source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                // Returning false makes MediaPlayer also call the completion listener, so a failed
                // playback sends EVENT_PLAY_ERROR followed by EVENT_PLAY_COMPLETE.
                return false;
            }
        });
    }
    
    private static void initAudioRecorder() {
        // Any existing recorder is released first so its native resources are freed before the
        // replacement is created; a failure in release is only logged.
        if (audioRecorder != null) {
            try {
                audioRecorder.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        audioRecorder = new MediaRecorder();
        audioRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_ERROR);
            }
        });
    }
    
    public synchronized static boolean startRecording() {
        try {
            // reset() returns the recorder to its idle state so it can be configured again; if
            // audioRecorder is null (before init or after release) or unusable, the thrown error
            // leads to a freshly built recorder.
            audioRecorder.reset();
        } catch (Throwable t) {
            initAudioRecorder();
        }
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // parameters, then output file, prepare and start. The result is mono AAC at 22050 Hz
            // and 32 kbit/s in an MPEG-4 container, matching the .m4a name. Any failure returns
            // false.
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setAudioChannels(1);
            audioRecorder.setAudioSamplingRate(22050);
            audioRecorder.setAudioEncodingBitRate(32000);
            audioRecorder.setOutputFile(recordFilePath);
            audioRecorder.prepare();
            audioRecorder.start();
        } catch (Throwable t) {
            return false;
        }
        return true;
    }
    
    public synchronized static String stopRecording() {
        try {
            if (audioRecorder != null) {
                // stop() finalises the file before it is read; MediaRecorder throws here if no
                // valid audio was captured, which lands in the catch and yields an empty string.
                audioRecorder.stop();
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_COMPLETE);
                // The whole recording is returned Base64 encoded; a null result from FileUtils
                // also gives an empty string.
                String base64 = FileUtils.getBase64FromFile(recordFilePath);
                if (base64 != null) {
                    return base64;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
    
    public synchronized static String stopRecordingAndGetUrl() {
        try {
            if (audioRecorder != null) {
                audioRecorder.stop();
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_COMPLETE);
                // Returns the shared path, so the file there stays valid only until the next
                // startRecording or release.
                return recordFilePath;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
    
    public synchronized static void play(final String soundPath) {
        // Only the posting is synchronized; reset, the synchronous prepare and start run later on
        // the main thread, and the outcome reaches the script side only through events.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (soundPath == null) {
                    MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                    return;
                }
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(soundPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (final Throwable t) {
                    MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                }
            }
        });
    }
    
    public synchronized static void stopPlaying() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Stops only an active playback; a null player after release is skipped.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.stop();
                    } catch (final Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    public synchronized static String saveBase64(final String base64SoundData, final boolean play) {
        try {
            // Create a temp file.
            final File tempFile = File.createTempFile("sound-" + id.incrementAndGet(), SOUND_EXT, MGAudio.getCacheDir());
            tempFile.deleteOnExit();
            final String soundPath = tempFile.getAbsolutePath();

            // Write data into the temp file.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        byte[] soundData = Base64.decode(base64SoundData);
                        if (soundData == null) {
                            MGUtil.dispatchJSEvent("mg_audio_event", EVENT_SAVE_ERROR);
                            return;
                        }
                        synchronized (MGAudio.class) {
                            // Recorded before writing so release deletes the file even if the
                            // write or playback below fails.
                            savedFiles.add(soundPath);
                        }
                        fos = new FileOutputStream(tempFile);
                        fos.write(soundData);
        
                        if (play) {
                            mediaPlayer.reset();
                            fis = new FileInputStream(tempFile);
                            // Plays from the file descriptor of the file just written rather than
                            // from its path.
                            mediaPlayer.setDataSource(fis.getFD());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
            
                        MGUtil.dispatchJSEvent("mg_audio_event", "{code: + " + EVENT_SAVE_COMPLETE + ",soundId:\"" + soundPath + "\"}");
                    } catch (final Throwable t) {
                        MGUtil.dispatchJSEvent("mg_audio_event", EVENT_SAVE_ERROR);
                    } finally {
                        try {
                            if (fis != null) fis.close();
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            };
            PluginWrapper.runOnMainThread(r);
            // Returned before the main-thread task runs, so a decoding failure surfaces only as
            // EVENT_SAVE_ERROR; an empty string means the temp file could not be created.
            return soundPath;
        } catch (Exception e) {
            return "";
        }
    }
    
    private static File getCacheDir() {
        // Directory shared by the recording file and every saved clip.
        return FileUtils.getCacheDir(MGUtil.sContext, "mg_audio_tmp_dir", true);
    }
    
    public synchronized static void release() {
        try {
            // After this both fields are null: startRecording rebuilds the recorder itself, but
            // play reports EVENT_PLAY_ERROR until init() runs again.
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
                File f = new File(recordFilePath);
                if (f.exists()) {
                    Log.d("MGAudio", "Delete file: " + recordFilePath);
                    f.delete();
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            for (String filePath : savedFiles) {
                File f = new File(filePath);
                if (f.exists()) {
                    Log.d("MGAudio", "Delete file: " + filePath);
                    f.delete();
                }
            }
            savedFiles.clear();
        } catch (Throwable t) {
        }
    }
    
    public static boolean isEchoCancelerAvailable() {
        // The effect classes exist from API level 16, and the short-circuit keeps older devices
        // from touching them.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && AcousticEchoCanceler.isAvailable();
    }

    public static boolean isNoiseSuppressorAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && NoiseSuppressor.isAvailable();
    }

    public static boolean shouldEnableMic() {
        // True only when both the echo canceler and the noise suppressor are available on this
        // device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && AcousticEchoCanceler.isAvailable() && NoiseSuppressor.isAvailable();
    }

}
