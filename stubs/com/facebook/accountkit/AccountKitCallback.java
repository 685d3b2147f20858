/*
 * Stand-in for Account Kit's callback (sign-in service, not served): receives the answer to a
 * request, or the error that stopped it.
 */
package com.facebook.accountkit;

public interface AccountKitCallback<T> {

    void onSuccess(T result);

    void onError(AccountKitError error);
}
