/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast comes
 * back. scheduleAlarm looks up an AlarmInfo by action key on the running MgActivity, packs title,
 * message, icons, sound and notification id into a broadcast Intent whose action is the alarm id,
 * and registers it. onReceive unpacks those extras into a notification that reopens the app.
 * cancelAlarm and clearNotification undo the pending alarm and the shown notification
 * respectively.
 */
package com.mg.cc2d;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MGAlarm extends BroadcastReceiver {

	private static final String INTENT_EXTRA_NOTIFY_ID = "intent.notifyId";
	private static final String INTENT_EXTRA_ALARM_ACTION_ID = "intent.actionId";
	private static final String INTENT_EXTRA_ALARM_TITLE = "intent.title";
	private static final String INTENT_EXTRA_ALARM_MESSAGE = "intent.message";
	private static final String INTENT_EXTRA_SOUND_ID = "intent.soundId";
	private static final String INTENT_EXTRA_SMALL_ICON = "intent.smallIcon";
	private static final String INTENT_EXTRA_LARGE_ICON = "intent.largeIcon";

	/**
	 * All alarms share this request code, so pending broadcasts differ only by their Intent
	 * action, the alarm id.
	 */
	public static final int MG_GAME_ALARM_REQUEST_CODE = 0;
	@Override
	public final void onReceive(Context context, Intent _intent) {
		try {
			String actionId = _intent.getStringExtra(INTENT_EXTRA_ALARM_ACTION_ID);
			String title = _intent.getStringExtra(INTENT_EXTRA_ALARM_TITLE);
			String message = _intent.getStringExtra(INTENT_EXTRA_ALARM_MESSAGE);
			int smallIconId = _intent.getIntExtra(INTENT_EXTRA_SMALL_ICON, -1);
			int largeIconId = _intent.getIntExtra(INTENT_EXTRA_LARGE_ICON, -1);
			// Without a notify id extra the action key's hash is used, so a key replaces its own
			// earlier notification.
			int notifyId = _intent.getIntExtra(INTENT_EXTRA_NOTIFY_ID, actionId.hashCode());
			int soundId = _intent.getIntExtra(INTENT_EXTRA_SOUND_ID, -1);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

			mBuilder.setAutoCancel(true);
			mBuilder.setContentTitle(title);

			// Zero or the -1 default means that item was not sent, so the builder call is skipped;
			// the same holds for both icons below.
			if  (soundId > 0) {
				Uri res = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
				mBuilder.setSound(res);
			}

			if (smallIconId > 0) {
				mBuilder.setSmallIcon(smallIconId);
			}

			mBuilder.setTicker(title);
			mBuilder.setContentText(message);


			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping opens the launcher activity. NEW_TASK is needed when starting from a
			// non-activity context, and FLAG_UPDATE_CURRENT keeps a single request-code-0
			// PendingIntent holding the latest launch intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(contentIntent);

			if (largeIconId > 0) {
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
			}

			NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(notifyId, mBuilder.build());

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the key has no AlarmInfo or anything throws, including a context that is
	 * not an MgActivity. The first trigger is given in seconds from now, the repeat interval in
	 * milliseconds.
	 */
	public static boolean scheduleAlarm(String inActionKey, String inTitle, String inMessage, int inSchedulingTimeFromNowInSecond, int inRepeatIntervalInMillis) {
		try {
			MgActivity activity = (MgActivity) Cocos2dxActivity.getContext();
			final AlarmInfo alarmInfo = activity.getAlarmInfo(inActionKey);
			if(alarmInfo == null)
				return false;

			Log.d("MGAlarm", "Schedule alarm for action:" + inActionKey + ", " + inSchedulingTimeFromNowInSecond + ", " + alarmInfo.getAlarmId());

			Context context = Cocos2dxActivity.getContext();

			Intent intent = new Intent(alarmInfo.getAlarmId());
			intent.putExtra(INTENT_EXTRA_ALARM_ACTION_ID, inActionKey);
			intent.putExtra(INTENT_EXTRA_ALARM_TITLE, inTitle);
			intent.putExtra(INTENT_EXTRA_ALARM_MESSAGE, inMessage);
			Integer soundId = alarmInfo.getSoundId();
			if(soundId != null)
				intent.putExtra(INTENT_EXTRA_SOUND_ID, soundId);

			int largeIconId = alarmInfo.getLargeIconId();
			if(largeIconId > 0)
				intent.putExtra(INTENT_EXTRA_LARGE_ICON, largeIconId);

			int smallIconId = alarmInfo.getSmallIconId();
			if(smallIconId > 0)
				intent.putExtra(INTENT_EXTRA_SMALL_ICON, smallIconId);

			intent.putExtra(INTENT_EXTRA_NOTIFY_ID, alarmInfo.getNotifyId());
			// FLAG_UPDATE_CURRENT puts these extras into any existing matching PendingIntent, so a
			// reschedule shows the new title and message.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, MG_GAME_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Always cancel previous alarm
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first leaves at most one pending schedule per alarm id.
			alarmMgr.cancel(pendingIntent);

			// Now set new schedule alarm
			long time = System.currentTimeMillis() + inSchedulingTimeFromNowInSecond * 1000L;
			// The 1000L factor keeps the product in long: 30 days is 2,592,000 s, and multiplying
			// that by 1000 as an int would pass 2,147,483,647. An interval of zero or less gives a
			// one-shot alarm.
			if(inRepeatIntervalInMillis <= 0) {
				alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			}
			else
			{
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, time, inRepeatIntervalInMillis, pendingIntent);
			}
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	public static void cancelAlarm(String inActionKey) {
		try {
			MgActivity activity = (MgActivity) Cocos2dxActivity.getContext();
			AlarmInfo alarmInfo = activity.getAlarmInfo(inActionKey);
			if(alarmInfo == null)
				return;

			Context context = Cocos2dxActivity.getContext();
			// PendingIntent matching ignores extras, so an Intent carrying only the action finds
			// the one made in scheduleAlarm.
			Intent intent = new Intent(alarmInfo.getAlarmId());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, MG_GAME_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	public static void clearAllNotifications() {
		clearNotification(0);
	}

	public static void clearNotification(int inNotifyId) {
		try {
			Context context = Cocos2dxActivity.getContext();
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// An id of 0 cancels all of the app's notifications rather than one with id 0, which
			// is how clearAllNotifications works.
			if (inNotifyId == 0)
				mNotifyMgr.cancelAll();
			else
				mNotifyMgr.cancel(inNotifyId);
		} catch (Throwable e) {
		}
	}
}
