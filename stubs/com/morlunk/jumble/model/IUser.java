/*
 * Stand-in for the Jumble Mumble client library's user (not served): a user on the server.
 */
package com.morlunk.jumble.model;

public interface IUser {

    String getName();

    int getUserId();
}
