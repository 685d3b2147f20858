/*
 * Stand-in for Account Kit's entry point (sign-in service, not served): keeps the current access
 * token and account in memory; the login screen (ui.AccountKitActivity) sets them, logOut() clears
 * them. Nothing leaves the machine.
 */
package com.facebook.accountkit;

public final class AccountKit {

    private static AccessToken currentAccessToken;
    private static Account currentAccount;

    private AccountKit() {
    }

    /** The token of the signed-in account, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Answers the signed-in account, or a NOT_LOGGED_IN error when nobody is signed in. */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount == null) {
            callback.onError(new AccountKitError(AccountKitError.NOT_LOGGED_IN,
                    "You are not logged in. Please log in and try again."));
        } else {
            callback.onSuccess(currentAccount);
        }
    }

    public static void logOut() {
        currentAccessToken = null;
        currentAccount = null;
    }

    /** Makes a token and its account current; called by the login screen on a sign-in. */
    public static void setCurrent(AccessToken accessToken, Account account) {
        currentAccessToken = accessToken;
        currentAccount = account;
    }
}
