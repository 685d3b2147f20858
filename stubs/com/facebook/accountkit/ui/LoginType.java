/*
 * Stand-in for Account Kit's login type (sign-in service, not served): what the user signs in with.
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
