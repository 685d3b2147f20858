package com.privaria.twelvelords;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

/**
 * What the game's script was handed: the data of each event of one name that reached the script
 * bridge, oldest first.
 */
public final class ScriptEvents {

    public static List<String> of(String event) {
        String head = "cc.eventManager.dispatchCustomEvent(\"" + event + "\", ";
        List<String> data = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(head) && item.msg.endsWith(");")) {
                data.add(item.msg.substring(head.length(), item.msg.length() - 2));
            }
        }
        return data;
    }
}
