/*
 * Stand-in for Google Play services' connection result (sign-in service, not served): a failed
 * connection that the player can resolve by signing in on the sign-in screen.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.games.SignInActivity;

public class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    /** Starts the sign-in screen; its result comes back to the activity under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
    }
}
