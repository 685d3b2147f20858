/*
 * Robolectric tests of GcmMessageHandler, the service that turns a push into a notification. The
 * push helper builds a RECEIVE intent aimed at the handler and adds its arguments as key and value
 * extras. It then runs the service through create and one start command. The tests inspect the
 * shadow notification manager for what is shown.
 */
package com.privaria.twelvelords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a push to the handler as the Google service would. */
    private void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmMessageHandler.class);
        // Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(GcmMessageHandler.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushIsShownAndASecondOfTheSameActionReplacesIt() {
        push("from", "123", "action", "RESERVED_SOUND_1", "title", "Hi", "message", "First");
        push("from", "123", "action", "RESERVED_SOUND_1", "title", "Hi", "message", "Second");

        assertEquals(1, notifications.size());
        // The notification id is the action's hashCode, so a second push with the same action
        // replaces the first.
        Notification shown = notifications.getNotification("RESERVED_SOUND_1".hashCode());
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.patriot_notify_icon, shown.getSmallIcon().getResId());
        assertTrue(shown.getLargeIcon() != null);
        // The sound points at the raw bell resource of this package.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.bell), shown.sound);
        // Tapping the notification opens PatriotActivity.
        assertEquals(PatriotActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPushMissingPartsIsDropped() {
        // A title without a message, a message without a title, and an empty push each show
        // nothing.
        push("action", "RESERVED_1", "title", "Hi");
        push("action", "RESERVED_1", "message", "m");
        push();
        assertEquals(0, notifications.size());
    }
}
