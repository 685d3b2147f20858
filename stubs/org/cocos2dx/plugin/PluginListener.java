/*
 * Stand-in for the Cocos2d-x plugin framework's listener interface.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onDestroy();
}
