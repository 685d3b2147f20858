/*
 * Stand-in for Google Play Games' sign-in screen (sign-in service, not served): "Sign in" records
 * the player as signed in on this device and returns RESULT_OK; back returns RESULT_CANCELED.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SignInActivity extends Activity {

    private static final String PREFS = "play_games_stand_in";
    private static final String KEY_SIGNED_IN = "signed_in";

    /** Whether the player signed in on this device. */
    public static boolean isSignedIn(Context context) {
        return prefs(context).getBoolean(KEY_SIGNED_IN, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs(SignInActivity.this).edit().putBoolean(KEY_SIGNED_IN, true).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(signIn);
    }
}
