/*
 * Checks MGFacebook's login, logout, Graph requests, link sharing and app event logging against
 * the game's activity under Robolectric. Each test starts with no MGFacebook instance, no logger,
 * no helper listeners and no current token. It then drives the login or share screen the call
 * starts and hands that screen's result back to the game. Answers are read from the JSON sent as
 * mg_facebook_event, from the current access token and from the logs.
 */
package com.mg.cc2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginActivity;
import com.facebook.share.widget.ShareActivity;
import com.google.gson.Gson;
import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.ScriptEvents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MGFacebookTest {

    /**
     * A Graph call for the user's id and name with correlationId 7; the null param x must not
     * reach the request.
     */
    private static final String ME = "{\"correlationId\":7,\"path\":\"me\",\"params\":{\"fields\":\"id,name\",\"x\":null},\"method\":\"get\"}";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The instance, the logger and the Cocos2dxHelper listeners are static and outlive a test,
        // so they are reset before the activity is built.
        MGFacebook.INST = null;
        Field f = MGFacebook.class.getDeclaredField("logger");
        f.setAccessible(true);
        f.set(null, null);
        f = Cocos2dxHelper.class.getDeclaredField("sListeners"); // only MGFacebook adds to it
        f.setAccessible(true);
        ((Set<?>) f.get(null)).clear();
        AccessToken.setCurrentAccessToken(null);
        game = Robolectric.buildActivity(PatriotActivity.class).setup().get();
    }

    private static View view(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches, or null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last() {
        List<String> e = ScriptEvents.of("mg_facebook_event");
        return e.get(e.size() - 1);
    }

    /** Asks a login, unchecks a permission and clicks a button on its screen. */
    private Intent login(String permissions, String uncheck, String button) {
        // The main looper is idled so the login screen has been started before it is looked for.
        MGFacebook.login("{\"permissions\":[" + permissions + "]}");
        idle();
        ShadowActivity.IntentForResult r;
        // Other screens started for a result are skipped until the login screen is found.
        do r = shadowOf(game).getNextStartedActivityForResult();
        while (!r.intent.getComponent().getClassName().equals(LoginActivity.class.getName()));
        Activity screen = Robolectric.buildActivity(LoginActivity.class, r.intent).setup().get();
        if (uncheck != null) view(screen, uncheck).performClick();
        view(screen, button).performClick();
        shadowOf(game).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return r.intent;
    }

    @Test
    public void loginSucceedsOnceAndPublishListTakesPublishPath() {
        Intent asked = login("\"email\",\"public_profile\"", "email", "Log in");
        // Only read permissions are asked for, so the screen is not in publish mode.
        assertFalse(asked.getBooleanExtra(LoginActivity.EXTRA_PUBLISH, true));
        AccessToken t = AccessToken.getCurrentAccessToken();
        String token = "{\"userId\":\"" + t.getUserId() + "\",\"accessToken\":\"" + t.getToken()
                + "\",\"permissions\":[\"public_profile\"],\"deniedPermissions\":[\"email\"]}";
        // Unchecking email moves it to deniedPermissions, and getAccessToken returns the same
        // token JSON.
        assertEquals("{\"request\":\"login\",\"response\":0,\"data\":" + token + "}", last());
        assertEquals(token, MGFacebook.getAccessToken());

        asked = login("\"publish_actions\"", null, "Log in");
        // publish_actions switches the screen to publish mode; this second login sends no further
        // event, so the count stays at one.
        assertTrue(asked.getBooleanExtra(LoginActivity.EXTRA_PUBLISH, false));
        assertEquals(1, ScriptEvents.of("mg_facebook_event").size());
    }

    @Test
    public void cancelSendsResponse1() {
        login("\"email\"", null, "Cancel");
        // Cancel answers with response 1 and no data.
        assertEquals("{\"request\":\"login\",\"response\":1}", last());
    }

    @Test
    public void logoutDropsToken() {
        login("\"email\"", null, "Log in");
        MGFacebook.logout();
        idle();
        assertNull(MGFacebook.getAccessToken());
    }

    @Test
    public void graphRequestAnswersWithRawResponse() {
        login("\"public_profile\"", null, "Log in");
        MGFacebook.graphRequest(ME);
        idle();
        // The raw response echoes the request, with GET upper-cased and the null x dropped. The
        // data field holds it as a JSON string, so Gson quotes and escapes it, and correlationId 7
        // comes back.
        String raw = "{\"id\":\"" + AccessToken.getCurrentAccessToken().getUserId()
                + "\",\"path\":\"me\",\"method\":\"GET\",\"params\":{\"fields\":\"id,name\"}}";
        assertEquals("{\"request\":\"graphRequest\",\"response\":0,\"data\":" + new Gson().toJson(raw)
                + ",\"correlationId\":7}", last());
    }

    @Test
    public void graphRequestWithoutTokenSendsError() {
        MGFacebook.graphRequest(ME);
        idle();
        // Without a token the answer is response 2 with error 190 and a message that mentions the
        // token.
        assertTrue(last(), last().matches(
                "\\{\"request\":\"graphRequest\",\"response\":2,\"error\":190,\"errorMsg\":\".*token.*\",\"correlationId\":7}"));
    }

    @Test
    public void shareLinkOpensShareScreen() {
        MGFacebook.shareLink("{\"url\":\"https://example.com/lords\",\"quote\":\"Join me\"}");
        idle();
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shown.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ShareActivity.class, shown).setup().get();
        // The share screen shows both the url and the quote.
        assertNotNull(view(screen, "https://example.com/lords"));
        assertNotNull(view(screen, "Join me"));
    }

    @Test
    public void appEventsLogTypedParamsAndValue() {
        MGFacebook.logAppEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        MGFacebook.logAppEvent("purchase", 2.5f);
        String log = ShadowLog.getLogsForTag("AppEventsLogger").toString();
        // JSON numbers reach the logger as Double, so level 3 shows as 3.0, and a float value is
        // logged as valueToSum.
        assertTrue(log.contains("level_up, params {level:Double=3.0, mode:String=hard}"));
        assertTrue(log.contains("purchase, valueToSum=2.5"));
    }
}
