/*
 * Stand-in for the Jumble Mumble client library's observer (not served): the session events a
 * registered observer hears. Every callback does nothing unless overridden.
 */
package com.morlunk.jumble.util;

import com.morlunk.jumble.model.IChannel;
import com.morlunk.jumble.model.IUser;

public class JumbleObserver {

    public void onConnected() {
    }

    public void onUserConnected(IUser user) {
    }

    /** e is null when the session ended by disconnect(). */
    public void onDisconnected(JumbleException e) {
    }

    public void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) {
    }
}
