/*
 * Stand-in for the Facebook SDK's result callback (sign-in service, not served).
 */
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
