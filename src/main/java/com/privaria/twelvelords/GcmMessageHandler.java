/*
 * Turns incoming cloud push messages into system notifications. onMessageReceived takes the
 * action, title and message strings from the payload and drops the message if any of them is
 * missing. createNotification then asks PatriotActivity.getPushInfo for the icons, sound and
 * notification id tied to that action. It builds the notification and posts it under that id, and
 * tapping it relaunches the app's launch activity.
 */
package com.privaria.twelvelords;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.mg.cc2d.AlarmInfo;

public class GcmMessageHandler extends GcmListenerService {
	
	@Override
	public void onMessageReceived(String from, Bundle data) {
		
		if(data == null)
			return;
		
		String         action  = data.getString("action");
		String         title   = data.getString("title");
		String         body    = data.getString("message");
		
		// All three keys must be present; a single missing key discards the whole message without
		// any notification.
		if(action == null || title == null || body == null)
			return;
		
		createNotification(action, title, body);
		
	}
	
	private void createNotification(String action, String title, String body) {
		
		AlarmInfo  info = PatriotActivity.getPushInfo(action);
		
		if(info == null) {
			Log.d("GcmMessageHandler", "No Push Notify Info (AlarmInfo) found for action: " + action);
			return;
		}
		
		
	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);    
	    mBuilder.setContentTitle(title);
	    mBuilder.setContentText(body);
	    //set small icon
	    int resid = info.getSmallIconId();
	    // A non-positive resource id means no icon is set, so the setter is skipped.
	    if(resid > 0)
	    	mBuilder.setSmallIcon(resid);
	    
	    //set sound
		Integer id = info.getSoundId();
		if(id != null) {
			// Builds a resource URI from the package name and the raw resource id, so the
			// notification plays the bundled bell or siren sound chosen by getPushInfo.
			Uri uri= Uri.parse("android.resource://" + getPackageName() + "/" + id);
			mBuilder.setSound(uri);
		}
	    
	    //set intent
		PackageManager pm = getPackageManager();
	    Intent intent = pm.getLaunchIntentForPackage(getPackageName());
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The notify id doubles as the request code and FLAG_UPDATE_CURRENT is set, so each action
	    // gets its own pending intent and a repeat of that action updates the existing one.
	    PendingIntent pIntent = PendingIntent.getActivity(this, info.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(pIntent);
	    
	    //set big icon
	    resid = info.getLargeIconId();
	    if(resid > 0) {
	    	Resources res = getResources();
	    	Bitmap icon   = BitmapFactory.decodeResource(res, resid);
	    	mBuilder.setLargeIcon(icon);
	    }
	    
	    //get notification manager and build the notification
	    NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    // The notify id comes from the action's hash in getPushInfo, so a later message with the
	    // same action replaces the shown one instead of stacking.
	    Notification notification   = mBuilder.build();
	    
	    //show this notification
	    manager.notify(info.getNotifyId(), notification);
		
	}
	
}
