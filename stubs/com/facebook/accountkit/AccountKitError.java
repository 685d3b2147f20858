/*
 * Stand-in for Account Kit's error (sign-in service, not served): a detail code and a message
 * fit to show the user.
 */
package com.facebook.accountkit;

public final class AccountKitError {

    /** Nobody is signed in (no current access token). */
    public static final int NOT_LOGGED_IN = 1;
    /** The login screen could not sign in with what it was given. */
    public static final int INVALID_LOGIN = 2;

    private final int detailErrorCode;
    private final String userFacingMessage;

    public AccountKitError(int detailErrorCode, String userFacingMessage) {
        this.detailErrorCode = detailErrorCode;
        this.userFacingMessage = userFacingMessage;
    }

    public int getDetailErrorCode() {
        return detailErrorCode;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }
}
