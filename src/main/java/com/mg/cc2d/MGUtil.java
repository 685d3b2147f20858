package com.mg.cc2d;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The app's context for the static bridges, and the way their results reach the game's script.
 */
public class MGUtil {

	/**
	 * Set by MgActivity before anything else runs.
	 */
	public static Context sContext;

	public static String getAppPackageName() {
		return sContext.getPackageName();
	}

	/**
	 * data is a script value as it is: JSON, a script object literal or a number.
	 */
	public static void dispatchJSEvent(String event, String data) {
		Cocos2dxJavascriptJavaBridge.evalString("cc.eventManager.dispatchCustomEvent(\"" + event + "\", " + data + ");");
	}

	public static void dispatchJSEvent(String event, int data) {
		dispatchJSEvent(event, String.valueOf(data));
	}
}
