/*
 * Stand-in for the Cocos2d-x plugin framework's Base64 helper; hands on to android.util.Base64.
 */
package org.cocos2dx.plugin.util;

public class Base64 {

    /** The decoded bytes, or null when the text is not Base64. */
    public static byte[] decode(String text) {
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
