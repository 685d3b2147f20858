/*
 * Stand-in for the Cocos2d-x JavaScript bridge (no script engine here): it logs each script it is
 * given under its own tag, so a run shows what the game's script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 1;
    }
}
