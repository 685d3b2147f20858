/*
 * Runs the Jumble voice connection as an Android service and turns its callbacks into JSON events
 * for the script layer under MGMumble.MUMBLE_EVENT. The observer is registered in onCreate and
 * reports the connection, the local user's arrival and channel moves, and disconnects. Once the
 * connection is synchronized, the service publishes itself as MGMumble.mService and joins the
 * requested channel. It also applies the mute settings, starts listening for talk broadcasts and,
 * in handset mode, takes a proximity wake lock. onConnectionDisconnected clears the published
 * reference, unregisters the receiver and releases the wake lock.
 */
package com.mg.studio.mumble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.mg.cc2d.MGUtil;
import com.morlunk.jumble.JumbleService;
import com.morlunk.jumble.model.IChannel;
import com.morlunk.jumble.model.IUser;
import com.morlunk.jumble.util.JumbleException;
import com.morlunk.jumble.util.JumbleObserver;

import java.util.HashMap;
import java.util.Map;

public class MGMumbleService extends JumbleService {

    /**
     * Each callback only builds a code/message map and dispatches it. The codes are
     * MGMumbleEventCode ordinals, shared with MGMumble's own failure events.
     */
    private JumbleObserver mObserver = new JumbleObserver() {
        @Override
        public void onConnected() {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("code", MGMumble.MGMumbleEventCode.meConnected.ordinal());
            info.put("msg", "meConnected");
            String eventData = MGMumble.gson.toJson(info);
            MGUtil.dispatchJSEvent(MGMumble.MUMBLE_EVENT, eventData);
        }

        @Override
        public void onUserConnected(IUser user) {
            // Only the user whose name matches the name passed to connect produces
            // meDidJoinServer; other users are ignored. That userName was checked non-empty before
            // the service was started.
            if(MGMumble.connectingParams != null) {
                if (MGMumble.connectingParams.userName.equals(user.getName())) {
                    Map<String, Object> info = new HashMap<String, Object>();
                    info.put("code", MGMumble.MGMumbleEventCode.meDidJoinServer.ordinal());
                    info.put("msg", "meDidJoinServer");
                    info.put("userId", user.getUserId());
                    info.put("userName", user.getName());
                    String eventData = MGMumble.gson.toJson(info);
                    MGUtil.dispatchJSEvent(MGMumble.MUMBLE_EVENT, eventData);
                }
            }
        }

        @Override
        public void onDisconnected(JumbleException e) {
            // msg is "normal" when no exception or reason is given; otherwise it is the reason's
            // enum name.
            String s = "normal";
            if(e != null && e.getReason() != null) s = e.getReason().name();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("code", MGMumble.MGMumbleEventCode.meClosedWithError.ordinal());
            info.put("msg", s);
            String eventData = MGMumble.gson.toJson(info);
            MGUtil.dispatchJSEvent(MGMumble.MUMBLE_EVENT, eventData);
        }

        @Override
        public void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) {
            // Only the connecting user's own moves are meDidJoinChannel, matched by name as in
            // onUserConnected.
            if (MGMumble.connectingParams == null || !MGMumble.connectingParams.userName.equals(user.getName())) return;
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("code", MGMumble.MGMumbleEventCode.meDidJoinChannel.ordinal());
            info.put("msg", "meDidJoinChannel");
            info.put("userId", user.getUserId());
            info.put("userName", user.getName());
            info.put("channelId", newChannel.getId());
            info.put("channelName", newChannel.getName());
            String eventData = MGMumble.gson.toJson(info);
            MGUtil.dispatchJSEvent(MGMumble.MUMBLE_EVENT, eventData);
        }
    };
    private BroadcastReceiver mTalkReceiver;
    private PowerManager.WakeLock mProximityLock;
    Settings mSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        registerObserver(mObserver);

        // Created here but registered only after synchronization, so talk broadcasts are not
        // received before a connection exists.
        mTalkReceiver = new TalkBroadcastReceiver(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MumbleBinder(this);
    }

    @Override
    public void onDestroy() {
        // The receiver may never have been registered, or may already have been unregistered on
        // disconnect. Either case makes unregisterReceiver throw IllegalArgumentException.
        try {
            unregisterReceiver(mTalkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        unregisterObserver(mObserver);
        super.onDestroy();
    }
    @Override
    public void onConnectionSynchronized() {
        super.onConnectionSynchronized();
        // Published here rather than in onCreate so that MGMumble's control calls only reach a
        // synchronized connection.
        MGMumble.mService = this;
        // Auto-join uses the channelId from the connect parameters; with 0 or less, no join is
        // requested.
        if (MGMumble.connectingParams != null && MGMumble.connectingParams.channelId > 0) {
            joinChannel(MGMumble.connectingParams.channelId);
        }
        mSettings = Settings.getInstance();
        // Set initial self-mute/deafen state.
        if (mSettings.muted || mSettings.deafened)
            setSelfMuteDeafState(mSettings.muted, mSettings.deafened);

        registerReceiver(mTalkReceiver, new IntentFilter(TalkBroadcastReceiver.getBroadcastTalk()));
        // Handset mode takes the proximity lock, matching the voice-call stream chosen in
        // MGMumble._connect.
        if(mSettings.handsetMode) setProximitySensorOn(true);
    }

    @Override
    public void onConnectionDisconnected(JumbleException e) {
        super.onConnectionDisconnected(e);
        // Cleared right after the base handling, so MGMumble calls made during the rest of
        // teardown become no-ops.
        MGMumble.mService = null;
        try {
            unregisterReceiver(mTalkReceiver);
        } catch (Exception e1) {
            //not registered now
        }
        // Releases the lock only if handset mode took one; when no lock is held, this just leaves
        // the reference null.
        setProximitySensorOn(false);
    }

    /**
     * Returned from onBind so that a bound client can reach this service instance directly.
     */
    public static class MumbleBinder extends Binder {
        private final MGMumbleService mService;

        private MumbleBinder(MGMumbleService service) {
            mService = service;
        }

        public MGMumbleService getService() {
            return mService;
        }

    }

    public static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * Enabling creates and acquires a new proximity wake lock. Disabling releases the current lock
     * and drops the reference.
     */
    private void setProximitySensorOn(boolean enabled) {
        if (enabled) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mProximityLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "mgmumble_proximity");
            mProximityLock.acquire();
        } else {
            if(mProximityLock != null)
                mProximityLock.release();
            mProximityLock = null;
        }
    }
}
