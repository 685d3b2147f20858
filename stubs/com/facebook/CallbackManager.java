/*
 * Stand-in for the Facebook SDK's callback manager (sign-in service, not served): routes an
 * activity result to the handler registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Takes the result of one request code (LoginManager registers one). */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Hands the result to the handler of requestCode; false when none is registered for it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
