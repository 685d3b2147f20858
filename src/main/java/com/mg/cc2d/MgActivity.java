package com.mg.cc2d;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.PluginWrapper;

/**
 * Base of the game's activity: the context of the static bridges, the alarms of the game's
 * actions, and activity results handed on to the plugin listeners.
 */
public abstract class MgActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MGUtil.sContext = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * The notification info of a game action, or null for an action the game doesn't know.
	 */
	public abstract AlarmInfo getAlarmInfo(String action);

	public abstract String getProjectId();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
}
