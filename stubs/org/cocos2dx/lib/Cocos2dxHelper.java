/*
 * Stand-in for the Cocos2d-x engine's helper: the running activity and the activity-result
 * listeners that Cocos2dxActivity calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {

    private static Activity sActivity;
    private static final Set<PreferenceManager.OnActivityResultListener> sListeners =
            new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

    /**
     * This only stores the activity, while the engine's init also sets up its paths, assets and
     * audio.
     */
    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return sListeners;
    }
}
