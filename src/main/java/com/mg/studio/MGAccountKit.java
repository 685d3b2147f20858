/*
 * Bridges Account Kit phone login to the Cocos2d-x JavaScript layer. Each reported outcome is put
 * in a map, turned into JSON with the shared Gson instance and dispatched under one event name,
 * with a numeric "code" field telling the cases apart. init must run first, because gson is set
 * only there. requestAccessTokenByPhone either reports an existing token at once or starts the
 * login activity, whose result the host activity must pass to onActivityResult.
 * requestCurrentAccount reports the account's phone details, or an error, through an asynchronous
 * callback.
 */
package com.mg.studio;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.Gson;
import com.mg.cc2d.MGUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MGAccountKit {

	/**
	 * Null until init runs; every dispatch path calls toJson on it, so using those paths earlier
	 * throws NullPointerException.
	 */
	private static Gson gson;

	/**
	 * Passed to startActivityForResult and matched in onActivityResult; it is 99 unless init(int)
	 * sets it, and changing it while a login is open makes that result go unmatched.
	 */
	private static int appRequestCode = 99;
	/**
	 * Values of the "code" field: 0 to 3 come from login results, 100 and 101 from
	 * requestCurrentAccount.
	 */
	public static final int RESPONSE_CODE_SUCCESS_BY_TOKEN = 0;
	public static final int RESPONSE_CODE_SUCCESS_BY_CODE = 1;
	public static final int RESPONSE_CODE_ERROR = 2;
	public static final int RESPONSE_CODE_CANCELED = 3;
	public static final int RESPONSE_CODE_ACCOUNT_INFO_SUCCESS = 100;
	public static final int RESPONSE_CODE_ACCOUNT_INFO_ERROR = 101;

	public static final String MG_ACCOUNT_KIT_EVENT = "mg_account_kit_event";

	/**
	 * Sets the request code used for the login activity, then initializes.
	 * 
	 */
	public static boolean init(int requestCode) {
		appRequestCode = requestCode;
		return init();
	}

	public static boolean init() {
        gson = new Gson();
		return true;
	}

	/**
	 * Request sign in via phone number
	 */
	public static void requestAccessTokenByPhone() {

		// A stored token skips the login screen and sends the same code 0 event that a token login
		// sends.
		AccessToken accessToken = AccountKit.getCurrentAccessToken();
		if (accessToken != null) {
			dispatchAccessTokenInfo(accessToken);
		} else {
			// The cast assumes the Cocos2d-x context is an Activity, and it throws
			// ClassCastException if it is not.
			Activity currentActivity = (Activity) Cocos2dxActivity.getContext();
			final Intent intent = new Intent(currentActivity, AccountKitActivity.class);
			// TOKEN asks Account Kit to return an access token rather than an authorization code.
			AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
			intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
			currentActivity.startActivityForResult(intent, appRequestCode);
		}
	}

	public static void logout() {
		AccountKit.logOut();
	}

	public static void requestCurrentAccount() {
		AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
			@Override
			public void onSuccess(final Account account) {
		        PhoneNumber phoneNumber = account.getPhoneNumber();
				// An account without a phone number is reported as code 101 with errorCode -1.
				if (phoneNumber != null) {
					Map info = new HashMap();
					info.put("code", RESPONSE_CODE_ACCOUNT_INFO_SUCCESS);
					info.put("accountId", account.getId());
					info.put("countryCode", phoneNumber.getCountryCode());
					info.put("countryCodeISO", phoneNumber.getCountryCodeIso());
					info.put("phoneNumber", phoneNumber.getPhoneNumber());
					info.put("rawPhoneNumber", phoneNumber.getRawPhoneNumber());
					info.put("email", account.getEmail());
					String eventData = gson.toJson(info);
					MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, eventData);
				}
				else
				{
					Map info = new HashMap();
					info.put("code", RESPONSE_CODE_ACCOUNT_INFO_ERROR);
					info.put("errorCode", -1);
					info.put("message", "No phone number found");
					String eventData = gson.toJson(info);
					MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, eventData);
				}
			}

			@Override
			public void onError(final AccountKitError error) {
				Map info = new HashMap();
				info.put("code", RESPONSE_CODE_ACCOUNT_INFO_ERROR);
				info.put("errorCode", error.getDetailErrorCode());
				info.put("message", error.getUserFacingMessage());
				String eventData = gson.toJson(info);
				MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, eventData);
			}
		});
	}

    private static void dispatchAccessTokenInfo(AccessToken accessToken)
    {
        Map info = new HashMap();
        info.put("code", RESPONSE_CODE_SUCCESS_BY_TOKEN);
        info.put("accountId", accessToken.getAccountId());
        info.put("appId", accessToken.getApplicationId());
        Date lastRefresh = accessToken.getLastRefresh();
        // If the token has no last refresh time, the current time in milliseconds is sent instead.
        info.put("lastRefresh", lastRefresh != null ? lastRefresh.getTime() : System.currentTimeMillis());
        info.put("token", accessToken.getToken());
        info.put("tokenRefreshIntervalSeconds", accessToken.getTokenRefreshIntervalSeconds());
        MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, gson.toJson(info));
    }

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results carrying any other request code are ignored and dispatch nothing.
		if (requestCode == appRequestCode) // confirm that this response matches your request
		{
			// The result is read from the intent extra under this key.
			AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            Map info = new HashMap();
			// The error is checked before cancellation, so a result that has both is reported as
			// code 2, with the error object itself serialized by Gson.
			if (loginResult.getError() != null) {
				info.put("code", RESPONSE_CODE_ERROR);
				info.put("errorMessage", loginResult.getError().getUserFacingMessage());
				info.put("error", loginResult.getError());
				MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, gson.toJson(info));
			} else if (loginResult.wasCancelled()) {
				info.put("code", RESPONSE_CODE_CANCELED);
				MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, gson.toJson(info));
			} else {
				// A token result reuses the code 0 event; otherwise the authorization code is sent
				// with code 1.
				if (loginResult.getAccessToken() != null) {
                    dispatchAccessTokenInfo(loginResult.getAccessToken());
				}
				else
				{
					info.put("code", RESPONSE_CODE_SUCCESS_BY_CODE);
					info.put("authorizationCode", loginResult.getAuthorizationCode());
					MGUtil.dispatchJSEvent(MG_ACCOUNT_KIT_EVENT, gson.toJson(info));
				}
			}
		}
	}
}
