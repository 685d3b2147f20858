/*
 * Stand-in for the Jumble Mumble client library's channel (not served): a channel of the
 * server's channel tree.
 */
package com.morlunk.jumble.model;

import java.util.List;

public interface IChannel {

    int getId();

    String getName();

    /** The channels directly below this one, in the server's order. */
    List<IChannel> getSubchannels();
}
