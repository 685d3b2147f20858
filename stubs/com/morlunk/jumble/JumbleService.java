/*
 * Stand-in for the Jumble Mumble client library's service (not served; a real voice client would
 * outgrow its callers). A started com.morlunk.jumble.CONNECT intent opens a session with the Mumble
 * server its "server" extra names, without network: the server's channel tree is a root channel
 * (id 0) with the channels declareChannel gave that host below it, as the server's configuration
 * would. The session user, named by the server's username, starts in the root channel and can join
 * channels, mute and deafen itself and talk. No audio is recorded or played.
 */
package com.morlunk.jumble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.morlunk.jumble.model.IChannel;
import com.morlunk.jumble.model.IUser;
import com.morlunk.jumble.model.Server;
import com.morlunk.jumble.util.JumbleException;
import com.morlunk.jumble.util.JumbleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JumbleService extends Service {

    public static final String EXTRA_SERVER = "server";
    private static final int ROOT_ID = 0;

    /** Per host, the channels its server is configured with, in declaration order. */
    private static final Map<String, Map<Integer, Channel>> sServerChannels = new HashMap<String, Map<Integer, Channel>>();

    private final List<JumbleObserver> mObservers = new ArrayList<JumbleObserver>();
    private int mNextUserId = 1;
    /** The session's channels by id; null while not connected. */
    private Map<Integer, Channel> mChannels;
    private User mUser;
    private boolean mSelfMuted;
    private boolean mSelfDeafened;
    private boolean mTalking;

    /**
     * Configures a channel of the Mumble server at host: below parentId, which is 0 (the root) or a
     * channel declared before. Declaring an id again replaces it. Sessions opened later see it.
     */
    public static void declareChannel(String host, int id, String name, int parentId) {
        Map<Integer, Channel> channels = sServerChannels.get(host);
        if (channels == null) {
            channels = new LinkedHashMap<Integer, Channel>();
            sServerChannels.put(host, channels);
        }
        if (id == ROOT_ID || id == parentId || (parentId != ROOT_ID && !channels.containsKey(parentId))) {
            throw new IllegalArgumentException("channel " + id + " cannot go below " + parentId);
        }
        channels.put(id, new Channel(id, name, parentId));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Server server = intent.getParcelableExtra(EXTRA_SERVER);
        disconnect();
        connect(server);
        return START_NOT_STICKY;
    }

    private void connect(Server server) {
        mChannels = new HashMap<Integer, Channel>();
        mChannels.put(ROOT_ID, new Channel(ROOT_ID, "Root", ROOT_ID));
        Map<Integer, Channel> declared = sServerChannels.get(server.getHost());
        if (declared != null) {
            for (Channel c : declared.values()) {
                mChannels.put(c.mId, new Channel(c.mId, c.mName, c.mParentId));
            }
            for (Channel c : declared.values()) {
                mChannels.get(c.mParentId).mSubchannels.add(mChannels.get(c.mId));
            }
        }
        mUser = new User(mNextUserId++, server.getUsername(), mChannels.get(ROOT_ID));
        mSelfMuted = false;
        mSelfDeafened = false;
        mTalking = false;
        for (JumbleObserver observer : observers()) {
            observer.onConnected();
        }
        for (JumbleObserver observer : observers()) {
            observer.onUserConnected(mUser);
        }
        onConnectionSynchronized();
    }

    /** Called once the session is set up: the user is on the server, in the root channel. */
    public void onConnectionSynchronized() {
    }

    /** Called after the session ended; e is null when it ended by disconnect(). */
    public void onConnectionDisconnected(JumbleException e) {
    }

    public boolean isConnected() {
        return mUser != null;
    }

    /** Ends the session, if any: observers hear onDisconnected(null). */
    public void disconnect() {
        if (!isConnected()) {
            return;
        }
        mUser = null;
        mChannels = null;
        for (JumbleObserver observer : observers()) {
            observer.onDisconnected(null);
        }
        onConnectionDisconnected(null);
    }

    public void registerObserver(JumbleObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterObserver(JumbleObserver observer) {
        mObservers.remove(observer);
    }

    private List<JumbleObserver> observers() {
        return new ArrayList<JumbleObserver>(mObservers);
    }

    /** Null while not connected. */
    public IChannel getRootChannel() {
        return getChannel(ROOT_ID);
    }

    /** Null while not connected or when the server has no such channel. */
    public IChannel getChannel(int id) {
        return isConnected() ? mChannels.get(id) : null;
    }

    /** Moves the user into the channel; an id the server doesn't have is ignored. */
    public void joinChannel(int id) {
        Channel channel = isConnected() ? mChannels.get(id) : null;
        if (channel == null) {
            return;
        }
        Channel old = mUser.mChannel;
        mUser.mChannel = channel;
        for (JumbleObserver observer : observers()) {
            observer.onUserJoinedChannel(mUser, channel, old);
        }
    }

    public void setSelfMuteDeafState(boolean muted, boolean deafened) {
        mSelfMuted = muted;
        mSelfDeafened = deafened;
    }

    /** The push-to-talk state; it is kept while muted and sends voice once unmuted. */
    public void setTalkingState(boolean talking) {
        mTalking = talking;
    }

    /** True while the connected user sends voice: talking and neither self-muted nor deafened. */
    public boolean isTalking() {
        return isConnected() && mTalking && !mSelfMuted && !mSelfDeafened;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /** The stand-in offers no binder of its own; subclasses return theirs. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class Channel implements IChannel {
        final int mId;
        final String mName;
        final int mParentId;
        final List<IChannel> mSubchannels = new ArrayList<IChannel>();

        Channel(int id, String name, int parentId) {
            mId = id;
            mName = name;
            mParentId = parentId;
        }

        @Override
        public int getId() {
            return mId;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public List<IChannel> getSubchannels() {
            return mSubchannels;
        }
    }

    private static class User implements IUser {
        final int mUserId;
        final String mName;
        Channel mChannel;

        User(int userId, String name, Channel channel) {
            mUserId = userId;
            mName = name;
            mChannel = channel;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public int getUserId() {
            return mUserId;
        }
    }
}
