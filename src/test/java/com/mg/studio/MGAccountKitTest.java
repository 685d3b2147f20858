/*
 * Robolectric tests of MGAccountKit's phone login as the script sees it. Each test starts logged
 * out, with a fresh activity and request code 77. The login helper asks for a token, skips
 * unrelated activity starts to find the login screen, then fills in and confirms the form or backs
 * out. It feeds the screen's result back to the game. Results are read from the JSON events that
 * reached the script bridge. Code 0 reports a token, 100 account info, 101 an error and 3 a
 * cancel.
 */
package com.mg.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.ScriptEvents;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MGAccountKitTest {

    private PatriotActivity game;

    @Before
    public void setUp() {
        // A token left from an earlier test would let the request skip the login screen, as the
        // reuse check shows.
        AccountKit.logOut();
        game = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        // 77 becomes the request code of the login screen, checked in login.
        MGAccountKit.init(77);
    }

    /** The next login screen started (others skipped), or null. */
    private IntentForResult nextLoginScreen() {
        IntentForResult next;
        // Starts whose class name does not end in AccountKitActivity are consumed and skipped;
        // null means no login screen was started.
        do {
            next = shadowOf(game).getNextStartedActivityForResult();
        } while (next != null && !next.intent.getComponent().getClassName().endsWith("AccountKitActivity"));
        return next;
    }

    /** Asks for a token, then enters +84 912345678 and confirms, or backs out; returns the result. */
    private Intent login(boolean confirm) {
        MGAccountKit.requestAccessTokenByPhone();
        IntentForResult started = nextLoginScreen();
        assertEquals(77, started.requestCode);
        AccountKitActivity screen = Robolectric.buildActivity(AccountKitActivity.class, started.intent).setup().get();
        if (confirm) {
            // The form's children are, in order, the country code field, the number field and the
            // confirm control.
            ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText("+84");
            ((EditText) form.getChildAt(1)).setText("912345678");
            form.getChildAt(2).performClick();
        } else {
            screen.onBackPressed();
        }
        // The screen's result code and data go back to the game under the intent it was started
        // with, as the system would deliver them.
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    private static List<String> events() {
        return ScriptEvents.of(MGAccountKit.MG_ACCOUNT_KIT_EVENT);
    }

    private static JsonObject last() {
        List<String> all = events();
        // The newest event; with no events, get(-1) throws IndexOutOfBoundsException.
        return JsonParser.parseString(all.get(all.size() - 1)).getAsJsonObject();
    }

    @Test
    public void loginReportsTheNewTokenAndReusesIt() {
        long before = System.currentTimeMillis();
        login(true);
        JsonObject token = last();
        assertEquals(0, token.get("code").getAsInt());
        assertEquals(AccountKit.getCurrentAccessToken().getAccountId(), token.get("accountId").getAsString());
        assertEquals(game.getPackageName(), token.get("appId").getAsString());
        // lastRefresh is in epoch milliseconds, taken no earlier than the login began.
        assertTrue(token.get("lastRefresh").getAsLong() >= before);
        assertTrue(token.get("token").getAsString().length() >= 16);
        assertTrue(token.get("tokenRefreshIntervalSeconds").getAsLong() > 0);

        // With a token already current, a second request opens no screen and emits an event
        // identical to the first.
        MGAccountKit.requestAccessTokenByPhone();
        assertNull(nextLoginScreen());
        assertEquals(Collections.nCopies(2, events().get(0)), events());
    }

    @Test
    public void accountInfoGivesThePhoneNumber() {
        login(true);
        String accountId = last().get("accountId").getAsString();
        MGAccountKit.requestCurrentAccount();
        JsonObject info = last();
        assertEquals(100, info.get("code").getAsInt());
        assertEquals(accountId, info.get("accountId").getAsString());
        // Entering +84 and 912345678 gives country code 84, ISO VN and the raw form +84912345678.
        assertEquals("84", info.get("countryCode").getAsString());
        assertEquals("VN", info.get("countryCodeISO").getAsString());
        assertEquals("912345678", info.get("phoneNumber").getAsString());
        assertEquals("+84912345678", info.get("rawPhoneNumber").getAsString());
    }

    @Test
    public void backingOutIsCancelledAndOtherRequestCodesAreIgnored() {
        Intent cancelled = login(false);
        assertEquals(3, last().get("code").getAsInt());
        Intent other = new Intent(Intent.ACTION_VIEW);
        // Request code 78 is not 77, so this result is ignored and only the cancel event remains.
        game.startActivityForResult(other, 78);
        shadowOf(game).receiveResult(other, Activity.RESULT_OK, cancelled);
        assertEquals(1, events().size());
    }

    @Test
    public void afterLogoutAccountInfoIsAnError() {
        login(true);
        MGAccountKit.logout();
        MGAccountKit.requestCurrentAccount();
        JsonObject error = last();
        assertEquals(101, error.get("code").getAsInt());
        // The error carries the AccountKitError NOT_LOGGED_IN value.
        assertEquals(AccountKitError.NOT_LOGGED_IN, error.get("errorCode").getAsInt());
        assertTrue(error.get("message").getAsString().length() > 0);
    }
}
