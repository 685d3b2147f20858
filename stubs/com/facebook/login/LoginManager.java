/*
 * Stand-in for the Facebook SDK's login manager (sign-in service, not served; nothing leaves the
 * machine): a login starts LoginActivity for result with the permissions asked, and the result that
 * comes back through a CallbackManager becomes the current AccessToken and the callback's
 * onSuccess, or onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    /** Request code of the login screen. */
    public static final int REQUEST_CODE = 0xFB10;

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void startLogin(Activity activity, Collection<String> permissions, boolean publish) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putStringArrayListExtra(LoginActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        intent.putExtra(LoginActivity.EXTRA_PUBLISH, publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** A granted login becomes the current token. */
    void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data.getStringExtra(LoginActivity.EXTRA_USER_ID);
        Set<String> granted = toSet(data.getStringArrayListExtra(LoginActivity.EXTRA_GRANTED));
        Set<String> declined = toSet(data.getStringArrayListExtra(LoginActivity.EXTRA_DECLINED));
        AccessToken token = new AccessToken(data.getStringExtra(LoginActivity.EXTRA_TOKEN), userId,
                granted, declined);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token, granted, declined));
    }

    private static Set<String> toSet(List<String> list) {
        return new HashSet<String>(list);
    }
}
