package com.mg.cc2d.google.gms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Google Play Games sign-in for the game's activity: connects on create, asks the player to sign
 * in when that is needed, and disconnects on stop.
 */
public class GoogleGameWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "GoogleGameWrapper";

	/**
	 * Request code of the sign-in screen; results under other codes are not this wrapper's.
	 */
	public static final int RC_SIGN_IN = 9001;

	private static Activity sActivity;
	private static GoogleApiClient sClient;

	public static void onCreate(Activity activity) {
		GoogleGameWrapper wrapper = new GoogleGameWrapper();
		sActivity = activity;
		sClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(wrapper)
				.addOnConnectionFailedListener(wrapper)
				.addApi(Games.API)
				.build();
		sClient.connect();
	}

	public static void onStop() {
		if (sClient != null)
			sClient.disconnect();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK && sClient != null)
			sClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "Signed in to Play Games");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "Play Games connection suspended: " + cause);
	}

	/**
	 * A failure the player can resolve starts that resolution; a cancelled one leaves the player
	 * signed out.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
			Log.e(TAG, "Play Games sign-in failed: " + result.getErrorCode());
			return;
		}
		try {
			result.startResolutionForResult(sActivity, RC_SIGN_IN);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Play Games sign-in could not start", e);
		}
	}
}
