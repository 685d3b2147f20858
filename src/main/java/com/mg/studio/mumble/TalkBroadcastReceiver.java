package com.mg.studio.mumble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the talk broadcast (push-to-talk pressed or released) and hands its "talking" extra
 * to the service as its talking state. MGMumbleService registers it while synchronized.
 */
public class TalkBroadcastReceiver extends BroadcastReceiver {
    private static final String BROADCAST_TALK = "com.mg.studio.mumble.BROADCAST_TALK";
    public static final String EXTRA_TALKING = "talking";

    private final MGMumbleService mService;

    public TalkBroadcastReceiver(MGMumbleService service) {
        mService = service;
    }

    public static String getBroadcastTalk() {
        return BROADCAST_TALK;
    }

    /** A broadcast without the extra stops talking. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BROADCAST_TALK.equals(intent.getAction())) {
            mService.setTalkingState(intent.getBooleanExtra(EXTRA_TALKING, false));
        }
    }
}
