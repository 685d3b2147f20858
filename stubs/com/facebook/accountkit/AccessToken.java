/*
 * Stand-in for Account Kit's access token (sign-in service, not served): the token the login
 * screen issues for a signed-in account, with its application, refresh time and refresh interval.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class AccessToken implements Parcelable {

    private final String accountId;
    private final String applicationId;
    private final Date lastRefresh;
    private final String token;
    private final long tokenRefreshIntervalSeconds;

    public AccessToken(String token, String accountId, String applicationId,
            long tokenRefreshIntervalSeconds, Date lastRefresh) {
        this.token = token;
        this.accountId = accountId;
        this.applicationId = applicationId;
        this.tokenRefreshIntervalSeconds = tokenRefreshIntervalSeconds;
        this.lastRefresh = lastRefresh;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public String getToken() {
        return token;
    }

    public long getTokenRefreshIntervalSeconds() {
        return tokenRefreshIntervalSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(accountId);
        dest.writeString(applicationId);
        dest.writeLong(tokenRefreshIntervalSeconds);
        dest.writeLong(lastRefresh.getTime());
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in.readString(), in.readString(), in.readString(),
                    in.readLong(), new Date(in.readLong()));
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
