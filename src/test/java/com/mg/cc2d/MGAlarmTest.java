/*
 * Checks MGAlarm against Robolectric's shadow alarm and notification managers. The game's activity
 * is built first so the bridges have a context. Alarms are scheduled through MGAlarm and then
 * fired by sending their pending intent and idling the main looper. The notification that appears
 * is then checked for title, icons, sound, flags and the activity it opens. Cancel and clear calls
 * are checked by counting what is left.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MGAlarmTest {

    private PatriotActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the next alarm as the alarm service would. */
    private void fireNext() throws Exception {
        // getNext removes the alarm from the schedule as it returns it, unlike peek; idling lets
        // the broadcast reach its receiver and post the notification.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's clock runs on: an alarm set now + delay lies within the time the call took. */
    private static void assertInWindow(long earliest, long triggerAt) {
        // A 10-second window absorbs the time between reading now and the moment the call sets its
        // trigger.
        assertTrue(triggerAt >= earliest && triggerAt - earliest < 10000);
    }

    @Test
    public void schedulesFiresAndShowsAGameAlarm() throws Exception {
        long now = System.currentTimeMillis();
        // An action the game has no AlarmInfo for is refused.
        assertFalse(MGAlarm.scheduleAlarm("NO_SUCH_ACTION", "t", "m", 60, 0));
        assertTrue(MGAlarm.scheduleAlarm("STAMINA_FULL", "Stamina", "Full again", 30, 5000));
        assertEquals(5000, alarms.peekNextScheduledAlarm().interval);
        // Scheduling the same action again replaces the first alarm: one remains, and its interval
        // is 0 from this call, not 5000.
        assertTrue(MGAlarm.scheduleAlarm("STAMINA_FULL", "Stamina", "Full again", 60, 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The delay is in seconds, so 60 becomes a trigger 60000 ms after now.
        assertInWindow(now + 60000, alarm.triggerAtTime);
        assertEquals(0, alarm.interval);

        fireNext();
        // 101 is the notify id of STAMINA_FULL; the ticker repeats the title, and no sound is set
        // for this action.
        Notification shown = notifications.getNotification(101);
        assertEquals("Stamina", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Stamina", shown.tickerText);
        assertEquals(R.drawable.patriot_notify_icon, shown.getSmallIcon().getResId());
        assertTrue(shown.getLargeIcon() != null);
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNull(shown.sound);
        assertEquals(PatriotActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void soundAndSirenAlarmsCarryTheirSounds() throws Exception {
        MGAlarm.scheduleAlarm("RESERVED_SOUND_1", "Bell", "m", 1, 0);
        fireNext();
        MGAlarm.scheduleAlarm("RESERVED_SIREN_1", "Siren", "m", 1, 0);
        fireNext();
        String base = "android.resource://" + activity.getPackageName() + "/";
        assertEquals(Uri.parse(base + R.raw.bell), notifications.getNotification(135).sound);
        assertEquals(Uri.parse(base + R.raw.siren), notifications.getNotification(130).sound);
    }

    @Test
    public void aThirtyDayDelayIsSetInTheFuture() {
        long now = System.currentTimeMillis();
        // 30 days is 2592000 seconds. In milliseconds that is 2592000000, beyond the int range, so
        // the expected time is worked out in long through 30L.
        assertTrue(MGAlarm.scheduleAlarm("REMIND_PLAY_GAME", "t", "m", 30 * 24 * 3600, 0));
        assertInWindow(now + 30L * 24 * 3600 * 1000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void cancelRemovesOnlyThatActionsSchedule() {
        MGAlarm.scheduleAlarm("MINE_FULL", "t", "m", 60, 0);
        MGAlarm.scheduleAlarm("CHEST_AVAILABLE", "t", "m", 90, 0);
        // Cancelling MINE_FULL leaves CHEST_AVAILABLE, whose intent action is the app's
        // notification prefix followed by the action name.
        MGAlarm.cancelAlarm("MINE_FULL");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("com.privaria.twelvelords.notification.CHEST_AVAILABLE",
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void clearsOneNotificationOrAll() throws Exception {
        MGAlarm.scheduleAlarm("STAMINA_FULL", "t", "m", 1, 0);
        MGAlarm.scheduleAlarm("MINE_FULL", "t", "m", 2, 0);
        fireNext();
        fireNext();
        assertEquals(2, notifications.size());
        // Clearing by notify id removes just that one notification; clearAll then empties the
        // rest.
        MGAlarm.clearNotification(101);
        assertNull(notifications.getNotification(101));
        assertEquals(1, notifications.size());
        MGAlarm.clearAllNotifications();
        assertEquals(0, notifications.size());
    }
}
