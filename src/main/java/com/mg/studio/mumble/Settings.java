/*
 * Holds the audio and connection options used to build each connect request, as one shared
 * instance created in the static initializer. Defaults come from the DEFAULT_* constants. JSON
 * parsed into a separate Settings object is merged in with applySetting, which copies only
 * non-null fields. MGMumble reads the fields when it builds the service Intent. The service reads
 * mute, deafen and handset mode once the connection is synchronized.
 */
package com.mg.studio.mumble;

import java.util.HashSet;
import java.util.Set;

public class Settings {
    private static final Settings instance;
    public static final String ARRAY_INPUT_METHOD_VOICE = "voiceActivity";
    public static final String ARRAY_INPUT_METHOD_PTT = "ptt";
    public static final String ARRAY_INPUT_METHOD_CONTINUOUS = "continuous";
    public static final int DEFAULT_FRAMES_PER_PACKET = 2;
    public static final int DEFAULT_RATE = 48000;
    public static final int DEFAULT_THRESHOLD = 50;
    public static final boolean DEFAULT_HANDSET_MODE = false;
    public static final boolean DEFAULT_HALF_DUPLEX = false;
    public static final boolean DEFAULT_PTT_SOUND = false;
    public static final boolean DEFAULT_PREPROCESSOR_ENABLED = true;
    public static final int DEFAULT_INPUT_QUALITY = 40000;
    public static final Integer DEFAULT_AMPLITUDE_BOOST = 100;
    public static final Boolean DEFAULT_AUTO_RECONNECT = true;
    public static final Boolean DEFAULT_FORCE_TCP = false;
    public static final Boolean DEFAULT_USE_TOR = false;
    public static final Boolean DEFAULT_DISABLE_OPUS = false;
    public static final Boolean DEFAULT_MUTED = false;
    public static final Boolean DEFAULT_DEAFENED = false;
    /**
     * The three input method strings that getJumbleInputMethod accepts.
     */
    public static final Set<String> ARRAY_INPUT_METHODS = new HashSet<String>();
    static {
        ARRAY_INPUT_METHODS.add(ARRAY_INPUT_METHOD_VOICE);
        ARRAY_INPUT_METHODS.add(ARRAY_INPUT_METHOD_PTT);
        ARRAY_INPUT_METHODS.add(ARRAY_INPUT_METHOD_CONTINUOUS);
        // The instance must be created after the static fields above it, because the instance
        // initializers unbox DEFAULT_AMPLITUDE_BOOST and the other boxed defaults. Created
        // earlier, it would find them still null.
        instance = new Settings();
    }
    /**
     * Boxed types let a parsed Settings mark an option as absent with null, which applySetting
     * then skips.
     */
    String inputMethod = ARRAY_INPUT_METHOD_VOICE;
    Integer inputSampleRate = DEFAULT_RATE;
    Integer inputQuality = DEFAULT_INPUT_QUALITY;
    /**
     * 100 / 100.0f gives a multiplier of 1.0.
     */
    Float amplitudeBoostMultiplier = DEFAULT_AMPLITUDE_BOOST / 100.0f;
    /**
     * (1/100) * 50 gives a threshold of 0.5.
     */
    Float detectionThreshold = (1f / 100) * (DEFAULT_THRESHOLD);
    Boolean autoReconnectEnabled = DEFAULT_AUTO_RECONNECT;
    Boolean tcpForced = DEFAULT_FORCE_TCP;
    Boolean opusDisabled = DEFAULT_DISABLE_OPUS;
    Boolean torEnabled = DEFAULT_USE_TOR;
    Boolean muted = DEFAULT_MUTED;
    Boolean deafened = DEFAULT_DEAFENED;
    Integer framesPerPacket = DEFAULT_FRAMES_PER_PACKET;
    Boolean halfDuplex = DEFAULT_HALF_DUPLEX;
    Boolean handsetMode = DEFAULT_HANDSET_MODE;
    Boolean pttSoundEnabled = DEFAULT_PTT_SOUND;
    Boolean preprocessorEnabled = DEFAULT_PREPROCESSOR_ENABLED;
    private Settings() {

    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Each non-null field of setting overwrites the matching field here, and nulls keep the
     * current value. Repeated calls therefore build on each other rather than resetting to
     * defaults.
     */
    void applySetting(Settings setting) {
        if(setting.inputMethod != null) this.inputMethod = setting.inputMethod;
        if(setting.inputSampleRate != null) this.inputSampleRate = setting.inputSampleRate;
        if(setting.inputQuality != null) this.inputQuality = setting.inputQuality;
        if(setting.amplitudeBoostMultiplier != null) this.amplitudeBoostMultiplier = setting.amplitudeBoostMultiplier;
        if(setting.detectionThreshold != null) this.detectionThreshold = setting.detectionThreshold;
        if(setting.autoReconnectEnabled != null) this.autoReconnectEnabled = setting.autoReconnectEnabled;
        if(setting.tcpForced != null) this.tcpForced = setting.tcpForced;
        if(setting.opusDisabled != null) this.opusDisabled = setting.opusDisabled;
        if(setting.torEnabled != null) this.torEnabled = setting.torEnabled;
        if(setting.muted != null) this.muted = setting.muted;
        if(setting.deafened != null) this.deafened = setting.deafened;
        if(setting.framesPerPacket != null) this.framesPerPacket = setting.framesPerPacket;
        if(setting.halfDuplex != null) this.halfDuplex = setting.halfDuplex;
        if(setting.handsetMode != null) this.handsetMode = setting.handsetMode;
        if(setting.pttSoundEnabled != null) this.pttSoundEnabled = setting.pttSoundEnabled;
        if(setting.preprocessorEnabled != null) this.preprocessorEnabled = setting.preprocessorEnabled;
    }
    // Preference helper functions
    /**
     * Helper method - converts the input method setting into a Jumble-compatible
     * input method code.
     * @return 0 for voice activity, 1 for push-to-talk, 2 for continuous
     */
    public int getJumbleInputMethod() {
        // Matching uses case-sensitive equals, so a differently cased string or a null inputMethod
        // falls through to the exception.
        if(ARRAY_INPUT_METHOD_VOICE.equals(inputMethod))
            return 0;
        else if(ARRAY_INPUT_METHOD_PTT.equals(inputMethod))
            return 1;
        else if(ARRAY_INPUT_METHOD_CONTINUOUS.equals(inputMethod))
            return 2;
        else
            throw new RuntimeException("Could not convert input method '" + inputMethod + "' to a Jumble input method id!");
    }
}
