/*
 * Robolectric tests that drive the game activity through Google sign-in and check the wrapper's
 * static client. Setting the activity up starts the sign-in screen for a result. The helper checks
 * that request, builds the screen from its intent and, when asked, signs in by clicking it. The
 * tests then hand results back to the activity and read the client's connection state by
 * reflection. A result for any other intent must leave the client unconnected, and stopping the
 * activity must disconnect it.
 */
package com.mg.cc2d.google.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.SignInActivity;
import com.privaria.twelvelords.PatriotActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameWrapperTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own set-up activity and the
     * sign-in start it made.
     */
    private ActivityController<PatriotActivity> controller = Robolectric.buildActivity(PatriotActivity.class).setup();
    private ShadowActivity game = shadowOf(controller.get());

    private static boolean connected() throws Exception {
        // sClient is private and static, so it is read by reflection with a null target.
        Field client = GoogleGameWrapper.class.getDeclaredField("sClient");
        client.setAccessible(true);
        return ((GoogleApiClient) client.get(null)).isConnected();
    }

    /** The sign-in screen the wrapper started on create, signed in there and handed back. */
    private Intent signInResult(boolean signIn) {
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(GoogleGameWrapper.RC_SIGN_IN, started.requestCode);
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class, started.intent).setup();
        if (signIn) {
            ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        // The started intent is returned because receiveResult pairs a result with the intent that
        // was started for it.
        return started.intent;
    }

    @Test
    public void signsInOnStartThroughToConnectedAndDisconnectsOnStop() throws Exception {
        Intent signIn = signInResult(true);
        // A result for an unrelated request code 1 must not count as sign-in.
        controller.get().startActivityForResult(new Intent("other"), 1);
        game.receiveResult(new Intent("other"), Activity.RESULT_OK, null);
        assertFalse(connected());

        game.receiveResult(signIn, Activity.RESULT_OK, null);
        assertTrue(connected());
        controller.pause().stop();
        assertFalse(connected());
    }

    @Test
    public void cancelledSignInLeavesThePlayerSignedOut() throws Exception {
        Intent signIn = signInResult(false);
        game.receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(connected());
        // After a cancel, no new sign-in screen is started.
        assertNull(game.getNextStartedActivityForResult());
    }
}
