/*
 * Stand-in for the Facebook SDK's app event logger (sign-in service, not served; nothing leaves
 * the machine): each event is written to the log (android.util.Log, tag "AppEventsLogger") with its
 * value to sum and its parameters, each as name:type=value; flush() logs that it was called.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void flush() {
        Log.i(TAG, packageName + ": flushed");
    }

    public void logEvent(String eventName) {
        write(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        write(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        write(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        write(eventName, valueToSum, parameters);
    }

    private void write(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(packageName).append(": event ").append(eventName);
        if (valueToSum != null) {
            line.append(", valueToSum=").append(valueToSum.doubleValue());
        }
        if (parameters != null) {
            line.append(", params {");
            String sep = "";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                Object value = parameters.get(key);
                String type = value == null ? "null" : value.getClass().getSimpleName();
                line.append(sep).append(key).append(':').append(type).append('=').append(value);
                sep = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
