/*
 * Robolectric test that sets up PatriotActivity and checks it registers itself as the engine's
 * context. It also checks that it shows the GL surface view, keeps the screen on and reports its
 * project id. It then checks that dispatched script events reach the bridge unchanged.
 */
package com.privaria.twelvelords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.mg.cc2d.MGUtil;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: the host creates PatriotActivity. Run alone, it prints what the app shows and
 * logs.
 */
@RunWith(RobolectricTestRunner.class)
public class PatriotActivityTest {

    @Test
    public void startsAsTheEnginesActivityAndHandsEventsToTheScript() {
        // Logging goes to standard output while this runs, so a lone run prints the app's log.
        ShadowLog.stream = System.out;
        PatriotActivity activity = Robolectric.buildActivity(PatriotActivity.class).setup().get();

        // The same activity must be the context of Cocos2dxActivity, Cocos2dxHelper and MGUtil.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, MGUtil.sContext);
        Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getString(R.string.patriot_app_id), activity.getProjectId());
        System.out.println("PatriotActivity shows " + view + ", keeps the screen on, project id " + activity.getProjectId());

        // Event data reaches the script verbatim. The second payload is not valid JSON yet passes
        // unchanged, and the int 3 arrives as "3".
        MGUtil.dispatchJSEvent("mg_test_event", "{\"a\":[1,\"b\"]}");
        MGUtil.dispatchJSEvent("mg_test_event", "{code: + 4,soundId:\"/x/s.m4a\"}");
        MGUtil.dispatchJSEvent("mg_test_event", 3);
        assertEquals(Arrays.asList("{\"a\":[1,\"b\"]}", "{code: + 4,soundId:\"/x/s.m4a\"}", "3"),
                ScriptEvents.of("mg_test_event"));
        // The stream is reset so later tests do not print their logs.
        ShadowLog.stream = null;
    }
}
