/*
 * Stand-in for the Facebook SDK's access token (sign-in service, not served): the token a login
 * gives, with its user and its granted and declined permissions, and the app's current token.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, String userId, Collection<String> permissions,
            Collection<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<String>(declinedPermissions));
    }

    /** The token of the last login, or null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
