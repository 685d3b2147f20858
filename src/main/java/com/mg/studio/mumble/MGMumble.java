/*
 * Bridges a Cocos2d-x script layer to a Jumble-based voice service. Script calls arrive as JSON
 * strings and are parsed with a shared Gson. Each call either starts MGMumbleService through an
 * Intent or acts on the running service held in mService. Results come back later as JSON events
 * dispatched under MUMBLE_EVENT, each carrying a numeric code and a message. initMumble should run
 * first to bind the context and merge settings, though _connect calls it itself when the context
 * is missing. mService is set only by the service once its connection is synchronized, so control
 * calls made before that do nothing and return false.
 */
package com.mg.studio.mumble;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.google.gson.Gson;
import com.mg.cc2d.MGUtil;
import com.morlunk.jumble.model.IChannel;
import com.morlunk.jumble.model.Server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.PluginWrapper;

public class MGMumble {
    public static final String MUMBLE_EVENT = "mg_mumble_event";
    private static final String STORE_FILE = "plumble-store.bks";
    private static final String STORE_PASS = "";
    private static final String STORE_FORMAT = "BKS";
    public static final int RECONNECT_DELAY = 10000;

    /**
     * The ordinal of each constant is the numeric code sent to script, so meConnected is 0 and
     * meClosedWithError is 3. Reordering or inserting constants changes the codes that listeners
     * see.
     */
    public static enum MGMumbleEventCode {
        meConnected,
        meDidJoinServer,
        meDidJoinChannel,
        meClosedWithError
    };

    static final Gson gson = new Gson();
    static Context ctx = null;
    /**
     * Holds the last parameters passed to _connect. The service reads it to auto-join channelId
     * and to pick out the local user's own events by name.
     */
    static MumbleParam connectingParams = null;
    static MGMumbleService mService = null;
    static Settings mSettings;

    /**
     * Merges JSON settings into the shared Settings singleton. A null or empty argument keeps the
     * current values, and the method always returns true.
     */
    public static boolean initMumble(String paramAsJson) {
        ctx = Cocos2dxActivity.getContext();
        mSettings = Settings.getInstance();
        if (paramAsJson != null && paramAsJson.length() > 0) {
            Settings s = gson.fromJson(paramAsJson, Settings.class);
            mSettings.applySetting(s);

        }
        return true;
    }

    /**
     * Clears only the local references. The singleton keeps its values, so the next getInstance
     * returns them unchanged.
     */
    public static void releaseMumble() {
        mSettings = null;
        ctx = null;
    }

    /**
     * Posts the real work to the main thread and returns true at once, so true only means the
     * request was queued. Any throwable inside _connect is reported as a meClosedWithError event
     * whose message starts with exceptionWhileConnecting.
     */
    public static boolean connect(final String paramAsJson) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _connect(paramAsJson);
                } catch (Throwable e) {
                    fireDisconnectedEvent("exceptionWhileConnecting:" + (e != null ? e.getMessage() : ""));
                }
            }
        });
        return true;
    }

    /**
     * Sends a meClosedWithError event (code 3) with the given reason as msg. It is used for each
     * local failure that happens before the service is started.
     */
    private static void fireDisconnectedEvent(String msg) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("code", MGMumbleEventCode.meClosedWithError.ordinal());
        info.put("msg", msg);
        String eventData = gson.toJson(info);
        MGUtil.dispatchJSEvent(MUMBLE_EVENT, eventData);
    }

    /**
     * Validates the JSON parameters, builds a Server and an Intent from the current Settings, and
     * starts MGMumbleService with the CONNECT action. Connection progress is then reported by the
     * service's observer, not here.
     */
    public static void _connect(String paramAsJson) {
        if (mService != null && mService.isConnected()) {
            fireDisconnectedEvent("serviceIsConnected");
            return;
        }

        if (ctx == null) {
            initMumble(null);
        }
        if (paramAsJson == null || paramAsJson.length() == 0) {
            fireDisconnectedEvent("invalidArguments");
            return;
        }
        MumbleParam params = gson.fromJson(paramAsJson, MumbleParam.class);
        // Stored before validation so the service can match the user name later. As a result, an
        // invalid call still replaces the previous value.
        connectingParams = params;
        if (params.host == null || params.host.length() == 0 || params.userName == null || params.userName.length() == 0) {
            fireDisconnectedEvent("invalidArguments");
            return;
        }

        // The server id is the host's hash code, and the host string serves as both name and
        // address. A port of zero or less falls back to 64738.
        Server server = new Server(
                params.host.hashCode(),
                params.host,
                params.host,
                params.port > 0 ? params.port : 64738,
                params.userName,
                params.password != null ? params.password : "");

        // In handset mode playback goes to the voice-call stream; otherwise it goes to the music
        // stream.
        boolean voiceMode = !mSettings.handsetMode;
        int audioStream = voiceMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        String applicationVersion = "";
        // A failed version lookup is ignored, which leaves the version part of client_name blank.
        try {
            applicationVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Throwable e) {

        }
        // Replaced with an empty list so the access_tokens extra is never null.
        if (params.accessTokens == null) params.accessTokens = new ArrayList<String>();
        Intent connectIntent = new Intent(ctx, MGMumbleService.class);
        connectIntent.putExtra("server", server);
        connectIntent.putExtra("client_name", ctx.getPackageName()+ "-" + applicationVersion);
        // Throws for any input method outside the three known strings. When reached through
        // connect, that throw becomes an exceptionWhileConnecting event.
        connectIntent.putExtra("transmit_mode", mSettings.getJumbleInputMethod());
        connectIntent.putExtra("detection_threshold", mSettings.detectionThreshold);
        connectIntent.putExtra("amplitude_boost", mSettings.amplitudeBoostMultiplier);
        connectIntent.putExtra("auto_reconnect", mSettings.autoReconnectEnabled);
        connectIntent.putExtra("auto_reconnect_delay", RECONNECT_DELAY);
        connectIntent.putExtra("use_opus", !mSettings.opusDisabled);
        connectIntent.putExtra("input_frequency", mSettings.inputSampleRate);
        connectIntent.putExtra("input_quality", mSettings.inputQuality);
        connectIntent.putExtra("force_tcp", mSettings.tcpForced);
        connectIntent.putExtra("use_tor", mSettings.torEnabled);
        connectIntent.putStringArrayListExtra("access_tokens", params.accessTokens);
        connectIntent.putExtra("audio_source", MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        connectIntent.putExtra("audio_stream", audioStream);
        connectIntent.putExtra("frames_per_packet", mSettings.framesPerPacket);
        connectIntent.putExtra("trust_everyone", false);
        // Null when no trust store file exists in the app's files directory.
        connectIntent.putExtra("trust_store", getTrustStorePath(ctx));
        connectIntent.putExtra("trust_store_password", STORE_PASS);
        connectIntent.putExtra("trust_store_format", STORE_FORMAT);
        connectIntent.putExtra("half_duplex", mSettings.halfDuplex);
        connectIntent.putExtra("enable_preprocessor", mSettings.preprocessorEnabled);
        connectIntent.setAction("com.morlunk.jumble.CONNECT");
        ctx.startService(connectIntent);
    }

    /**
     * Does nothing until the service has synchronized a connection, because mService is still null
     * before then.
     */
    public static void disconnect() {
        if (mService != null)
            mService.disconnect();
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static boolean setSelfMuteAndDeafened(boolean muted, boolean deafened) {
        boolean ret = false;
        if (mService != null) {
            mService.setSelfMuteDeafState(muted, deafened);
            ret = true;
        }
        return ret;
    }

    /**
     * Lists the direct subchannels of the root channel, or of channelId when it is positive, as
     * {"channels":[...]} JSON. Without a service or an argument the result is {"channels":[]}.
     */
    public static String listChannels(String paramAsJson) {
        List<ChannelInfo> result = new ArrayList<ChannelInfo>();
        if (paramAsJson != null && paramAsJson.length() > 0 && mService != null) {
            MumbleParam params = gson.fromJson(paramAsJson, MumbleParam.class);
            IChannel channel = mService.getRootChannel();
            if (params.channelId > 0) channel = mService.getChannel(params.channelId);
            List<IChannel> subChannels = channel.getSubchannels();
            for (IChannel c : subChannels) {
                ChannelInfo info = new ChannelInfo();
                info.channelId = c.getId();
                info.channelName = c.getName();
                result.add(info);
            }
        }
        return "{\"channels\":" + gson.toJson(result) + "}";
    }

    public static class ChannelInfo {
        int channelId;
        String channelName;
    }

    /**
     * Gson target for script parameters. Fields missing from the JSON keep Java defaults, so port
     * and channelId are 0 and the rest are null.
     */
    class MumbleParam {
        String host;
        int port;
        String userName;
        String password;
        int channelId;
        ArrayList<String> accessTokens;
    }

    /**
     * Returns true once the request is handed to the service, not when the join completes. The
     * meDidJoinChannel event reports the completed join.
     */
    public static boolean joinChannel(String paramAsJson) {
        boolean ret = false;
        if (paramAsJson != null && paramAsJson.length() > 0 && mService != null) {
            MumbleParam params = gson.fromJson(paramAsJson, MumbleParam.class);
            mService.joinChannel(params.channelId);
            ret = true;
        }
        return ret;
    }

    /**
     * The trust store is looked up in the app's private files directory under STORE_FILE.
     */
    public static String getTrustStorePath(Context context) {
        File trustStore = new File(context.getFilesDir(), STORE_FILE);
        return trustStore.exists() ? trustStore.getAbsolutePath() : null;
    }

    public static boolean isTalking() {
        return mService != null && mService.isTalking();
    }

    /**
     * Returns false when no synchronized service exists; otherwise forwards the flag and returns
     * true.
     */
    public static boolean setTalkingState(boolean talking) {
        boolean ret = false;
        if (mService != null) {
            mService.setTalkingState(talking);
            ret = true;
        }
        return ret;
    }
}
