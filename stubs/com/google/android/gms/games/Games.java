/*
 * Stand-in for Google Play Games' entry point (sign-in service, not served): the API a client is
 * built with.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games {

    public static final Api API = new Api();
}
