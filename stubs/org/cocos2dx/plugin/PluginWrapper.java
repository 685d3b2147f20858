/*
 * Stand-in for the Cocos2d-x plugin framework's wrapper: runs work on the main thread and hands
 * activity results to the registered plugin listeners.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {

    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    /** True when a listener claimed the result. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
