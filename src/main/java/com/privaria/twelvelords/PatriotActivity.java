/*
 * Hosts the game and keeps the screen on while it runs. Its lifecycle callbacks forward to
 * GoogleGameWrapper, and activity results also go to MGAccountKit. getAlarmInfo looks local alarms
 * up in a static table built on its first call. The static getPushInfo builds settings afresh for
 * each push action, as GcmMessageHandler uses it. Both methods pick a bell or siren sound by the
 * same text rules on the action name.
 */
package com.privaria.twelvelords;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.mg.cc2d.AlarmInfo;
import com.mg.cc2d.MGUtil;
import com.mg.cc2d.MgActivity;
import com.mg.cc2d.google.gms.GoogleGameWrapper;
import com.mg.studio.MGAccountKit;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * PatriotActivity 
 */
public class PatriotActivity extends MgActivity {
	
	/**
	 * Shared by all instances, it stays null until the first getAlarmInfo call fills it.
	 */
	private static Map<String, AlarmInfo> alarmMap; 	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		GoogleGameWrapper.onCreate(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
	}
	
	@Override
	protected final void onStop() {
		
		super.onStop();
		GoogleGameWrapper.onStop();
		
	}
	
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	
        return super.onCreateView();
    }
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to both helpers whatever its request code.
		GoogleGameWrapper.onActivityResult(requestCode, resultCode, data);
		MGAccountKit.onActivityResult(requestCode, resultCode, data);
		
	}	
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		
	}	
	
	@Override
	public AlarmInfo getAlarmInfo(String action) {
		
		if(alarmMap == null) {
			
			//game alarms
			alarmMap = new HashMap<String, AlarmInfo>();
			alarmMap.put("REMIND_PLAY_GAME",      createAlarm("REMIND_PLAY_GAME", 			100));
			alarmMap.put("STAMINA_FULL",          createAlarm("STAMINA_FULL", 				101));
			alarmMap.put("LOOT_HERO_RECOVERED",   createAlarm("LOOT_HERO_RECOVERED", 		102));
			alarmMap.put("MINE_FULL",             createAlarm("MINE_FULL", 					103));
			alarmMap.put("CHEST_AVAILABLE",       createAlarm("CHEST_AVAILABLE", 			104));
			alarmMap.put("DONE_UPGRADE_ITEM",     createAlarm("DONE_UPGRADE_ITEM", 			105));
			alarmMap.put("DONE_CRAFT_ITEM",       createAlarm("DONE_CRAFT_ITEM", 			106));
			alarmMap.put("DONE_PROMOTE_HERO",     createAlarm("DONE_PROMOTE_HERO", 			107));
			alarmMap.put("TOURNAMENT_REGISTER",   createAlarm("TOURNAMENT_REGISTER", 		108));
			alarmMap.put("TOURNAMENT_START",      createAlarm("TOURNAMENT_START", 			109));			
			
			//reserved alarms
			int notifyId = 110;
			// Reserved ids continue from 110 with no gaps. RESERVED_1..20 take 110..129, leaving
			// notifyId at 130, so RESERVED_SIREN_1..5 take 130..134 and RESERVED_SOUND_1..5 take
			// 135..139.
			for(int i = 1; i < 21; i++, notifyId++)
				alarmMap.put("RESERVED_" + i,     createAlarm("RESERVED_" + i, 				notifyId));
			
			for(int i = 1; i < 6; i++, notifyId++)
				alarmMap.put("RESERVED_SIREN_" + i,    createAlarm("RESERVED_SIREN_" + i, 	notifyId));
			
			for(int i = 1; i < 6; i++, notifyId++)
				alarmMap.put("RESERVED_SOUND_" + i,    createAlarm("RESERVED_SOUND_" + i, 	notifyId));
			
		}
		
		// An action missing from the table yields null.
		return alarmMap.get(action);
		
	}
	
	/**
	 * Names each alarm by the app package plus ".notification." plus the action and passes the
	 * patriot icon for both icon arguments. It picks the sound from the action text, with _SOUND_
	 * tested before _SIREN_: RESERVED_SOUND_2 gets the bell, RESERVED_SIREN_2 gets the siren, and
	 * the rest get no sound set.
	 */
	private static AlarmInfo createAlarm(String action, int notifyId) {
		
		AlarmInfo alarmInfo = new AlarmInfo(
				MGUtil.getAppPackageName() + ".notification." + action, 
				R.drawable.patriot_notify_icon, 
				R.drawable.patriot_notify_icon, 
				notifyId);
		
		if(action != null) {
			
			if(action.contains("_SOUND_"))
				alarmInfo.setSoundId(R.raw.bell);
			else if(action.contains("_SIREN_"))
				alarmInfo.setSoundId(R.raw.siren);
			
		}
		
		return alarmInfo;
		
	}

	/**
	 * getProjectId
	 */
	@Override
	public String getProjectId() {
		
		// Reads the project id from the patriot_app_id string resource rather than a fixed value.
		return this.getResources().getString(R.string.patriot_app_id);
		
	}
	
	/**
	 * Builds the notification info for a push message action.
	 */
	public static AlarmInfo getPushInfo(String action) {
		
		// Uses the action's hashCode as the notify id instead of the fixed table ids. Push
		// notifications with the same action therefore share one id and replace each other, while
		// different actions usually get distinct ids. The label is the fixed "PATRIOT" rather than
		// a package-based name.
		AlarmInfo alarmInfo = new AlarmInfo(
				"PATRIOT", 
				R.drawable.patriot_notify_icon, 
				R.drawable.patriot_notify_icon, 
				action.hashCode());
		
		if(action != null) {
			
			if(action.contains("_SOUND_"))
				alarmInfo.setSoundId(R.raw.bell);
			else if(action.contains("_SIREN_"))
				alarmInfo.setSoundId(R.raw.siren);
			
		}
		
		return alarmInfo;
		
	}
	
}
