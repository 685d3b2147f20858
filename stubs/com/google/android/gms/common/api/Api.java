/*
 * Stand-in for Google Play services' API key type (sign-in service, not served): names an API a
 * client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
