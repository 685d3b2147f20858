/*
 * Stand-in for the Jumble Mumble client library's connection error (not served): why a session
 * ended other than by the user's own disconnect.
 */
package com.morlunk.jumble.util;

public class JumbleException extends Exception {

    public enum Reason {
        /** The server could not be reached or the connection broke. */
        CONNECTION_ERROR,
        /** The server refused the login. */
        REJECTED
    }

    private final Reason mReason;

    public JumbleException(String message, Reason reason) {
        super(message);
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }
}
