/*
 * Stand-in for the Cocos2d-x view the game draws in (no renderer here): a plain view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
