/*
 * Stand-in for Account Kit's login result (sign-in service, not served): what the login screen
 * returns under the extra "account_kit_log_in_result": a token or an authorization code, an
 * error, or a cancellation.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Here AccountKitLoginResult is a concrete class with a public constructor; in Account Kit it is
 * an interface that extends Parcelable and that the SDK implements.
 */
public final class AccountKitLoginResult implements Parcelable {

    private final AccessToken accessToken;
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, String authorizationCode,
            AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accessToken, flags);
        dest.writeString(authorizationCode);
        dest.writeInt(error != null ? 1 : 0);
        if (error != null) {
            dest.writeInt(error.getDetailErrorCode());
            dest.writeString(error.getUserFacingMessage());
        }
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            AccessToken token = in.readParcelable(AccessToken.class.getClassLoader());
            String code = in.readString();
            AccountKitError error = in.readInt() != 0
                    ? new AccountKitError(in.readInt(), in.readString()) : null;
            return new AccountKitLoginResult(token, code, error, in.readInt() != 0);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
