/*
 * Bridges the script side to the Facebook Android SDK for login, logout, access-token lookup,
 * Graph API requests, link sharing and app-event logging. Requests arrive as JSON strings through
 * the static entry points, are parsed with Gson into small holder classes and mostly run on the
 * main thread through a lazily created singleton. That singleton's constructor routes activity
 * results into a CallbackManager and registers the login callback, so it has to exist before any
 * login result comes back. Login and Graph outcomes return as JSON on "mg_facebook_event" with the
 * request name, a response code and, for Graph calls, the caller's correlationId.
 */
package com.mg.cc2d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

public class MGFacebook {
    
    // ##########################################
    // ########### STATIC PROPERTIES ############
    // ##########################################
    
    static MGFacebook INST;
    
    /**
     * Event name shared by every login and Graph result sent to the script side.
     */
    static final String MG_FACEBOOK_EVENT = "mg_facebook_event";
    
    /**
     * Values of the "request" field, telling the script which operation a result belongs to.
     */
    static final String REQUEST_LOGIN = "login";
    static final String REQUEST_GRAPH = "graphRequest";
    /**
     * Values of the "response" field in each dispatched event.
     */
    static final int RESPONSE_CODE_SUCCEED = 0;
    static final int RESPONSE_CODE_CANCELED = 1;
    static final int RESPONSE_CODE_ERROR = 2;
    
    /**
     * Any requested permission found in this list makes doLogin ask for publish permissions
     * instead of read permissions.
     */
    final static List<String> ALL_PUBLISH_PERMISSIONS = Arrays.asList( "publish_actions", "ads_management",
            "create_event", "rsvp_event", "manage_friendlists", "manage_notifications", "manage_pages") ;
    
    /**
     * One shared Gson instance for parsing requests and building responses.
     */
    final static Gson GSON = new Gson();
    
    // ##########################################
    // ############### INSTANCE #################
    // ##########################################
    boolean isLoggedIn;
    
    /**
     * Gson target for login input such as {"permissions":["email","public_profile"]}.
     */
    private static class LoginJson {
        String[] permissions;
    }
    
    /**
     * Gson target for graphRequest input; method and params may be absent, and correlationId is
     * echoed back in the result when present.
     */
    private static class RequestJson {
        Integer correlationId;
        String path;
        Map<String, String> params;
        String method;
    }
    
    /**
     * Gson target for shareLink input: the link URL and a quote.
     */
    private static class ShareLinkJson {
        String url;
        String quote;
    }
    
    /**
     * Creates the singleton on first use from any entry point; the class lock keeps two threads
     * from each building one and registering the login callback twice.
     */
    static MGFacebook inst() {
        if (INST == null) {
            synchronized (MGFacebook.class) {
                if (INST == null) {
                    INST = new MGFacebook();
                }
            }
        }
        return INST;
    }
    
    private MGFacebook() {
        // Activity results from the login screen reach the SDK only through this manager, so the
        // listener forwards each one to it.
        final CallbackManager callbackMng = CallbackManager.Factory.create();
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return callbackMng.onActivityResult(requestCode, resultCode, data);
            }
        });
        LoginManager.getInstance().registerCallback(callbackMng, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The flag stops a repeated success from sending a second login event until
                // doLogout clears it; a cancel arriving after a successful login is ignored as
                // well.
                if (MGFacebook.this.isLoggedIn) return;
                MGFacebook.this.isLoggedIn = true;
                MGFacebook.this.dispatchEvent(REQUEST_LOGIN, RESPONSE_CODE_SUCCEED, extractLoginInfo(loginResult));
            }

            @Override
            public void onCancel() {
                if (MGFacebook.this.isLoggedIn) return;
                MGFacebook.this.dispatchEvent(REQUEST_LOGIN, RESPONSE_CODE_CANCELED); 
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors carry only the exception message, with no error code.
                MGFacebook.this.dispatchFailEvent(REQUEST_LOGIN, RESPONSE_CODE_ERROR, null, exception.getMessage());
            }
        });
    }
    
    public static String getAccessToken() {
        // Runs synchronously on the calling thread, unlike the other entry points, which post to
        // the main thread.
        return inst().doGetAccessToken();
    }
    
    public static void login(String str) {
        inst().doLogin(str);
    }
    
    public static void logout() {
        inst().doLogout();
    }
    
    public static void graphRequest(String str) {
        inst().doGraphRequest(str);
    }
    
    public static void shareLink(String str) {
        inst().doShareLink(str);
    }
    
    private void doLogin(final String loginStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The first entry found in ALL_PUBLISH_PERMISSIONS decides the login type, e.g.
                // ["email","publish_actions"] requests publish permissions and passes both names
                // along.
                String[] permissionArray = GSON.fromJson(loginStr, LoginJson.class).permissions;
                boolean publishPermission = false;
                for (int i=0; i<permissionArray.length; i++) {
                    if (ALL_PUBLISH_PERMISSIONS.contains(permissionArray[i])) {
                        publishPermission = true;
                        break;
                    }
                }
                if (publishPermission) {
                    LoginManager.getInstance().logInWithPublishPermissions(Cocos2dxHelper.getActivity(), Arrays.asList(permissionArray));
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), Arrays.asList(permissionArray));
                }
            }
        });
    }
    private void doLogout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag lets the next successful login send its event again.
                MGFacebook.this.isLoggedIn = false;
                LoginManager.getInstance().logOut();
            }
        });
    }
    
    private String doGetAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Null when no user is logged in; otherwise a JSON string with userId, accessToken,
        // permissions and deniedPermissions.
        if (accessToken == null) return null;
        
        return GSON.toJson(jsonAccessToken(accessToken.getUserId(), accessToken.getToken(), 
                accessToken.getPermissions(), accessToken.getDeclinedPermissions()));
    }
    
    private void doGraphRequest(final String reqStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RequestJson reqInfo = GSON.fromJson(reqStr, RequestJson.class);
                // Kept final so the async callback can echo it back, letting the script match each
                // response to its request; it is omitted from the event when absent.
                final Integer correlationId = reqInfo.correlationId;
                GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(), reqInfo.path,
                        new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                dispatchFailEvent(REQUEST_GRAPH, RESPONSE_CODE_ERROR, error.getErrorCode(), error.getErrorMessage(), correlationId);
                            } else {
                                // The raw response body is sent as a JSON string value in "data",
                                // not as a nested object, so the script has to parse it again.
                                dispatchEvent(REQUEST_GRAPH, RESPONSE_CODE_SUCCEED, response.getRawResponse(), correlationId);
                            }
                        }
                });
                
                if (reqInfo.method != null) {
                    // The name is upper-cased before matching an HttpMethod constant, so "post"
                    // selects POST; a name with no matching constant makes valueOf throw.
                    graphRequest.setHttpMethod(HttpMethod.valueOf(reqInfo.method.toUpperCase()));
                }

                if (reqInfo.params != null) {
                    Bundle parameters = new Bundle();
                    for (Map.Entry<String, String> entry : reqInfo.params.entrySet()) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        // Entries with a null key or value are skipped rather than stored in the
                        // Bundle.
                        if (key != null && val != null) {
                            parameters.putString(key, val);
                        }
                    }
                    graphRequest.setParameters(parameters);
                }
                
                // Runs the request off the main thread; the callback above delivers the result.
                graphRequest.executeAsync();
            }
        });
    }

    private void doShareLink(final String shareStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkJson shareInfo = GSON.fromJson(shareStr, ShareLinkJson.class);
                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareInfo.url)).setQuote(shareInfo.quote).build();
                // Opens the share dialog over the current activity; no result event is sent for
                // sharing.
                ShareDialog.show(Cocos2dxHelper.getActivity(), shareContent);
            }
        });
    }
    
    private void dispatchEvent(String request, int responseCode) {
        dispatchEvent(request, responseCode, null, null);
    }
    
    private void dispatchEvent(String request, int responseCode, Object data) {
        dispatchEvent(request, responseCode, data, null);
    }
    /**
     * Builds {"request","response"} and adds "data" by type: a String stays a string value, a
     * JsonElement is embedded as is, and any other object is converted with Gson; data and
     * correlationId are left out when null.
     */
    private void dispatchEvent(String request, int responseCode, Object data, Integer correlationId) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("request", request);
        jsonObj.addProperty("response", responseCode);
        
        String keyData = "data";
        if (data != null) {
            if (data instanceof String) {
                jsonObj.addProperty(keyData, (String) data);
            } else if (data instanceof JsonElement) {
                jsonObj.add(keyData, (JsonElement) data);
            } else {
                jsonObj.add(keyData, GSON.toJsonTree(data));
            }
        }
        if (correlationId != null) {
            jsonObj.addProperty("correlationId", correlationId);
        }
        MGUtil.dispatchJSEvent(MG_FACEBOOK_EVENT, GSON.toJson(jsonObj));
    }
    
    private void dispatchFailEvent(String request, int responseCode, Integer errorCode, String errorMsg) {
        dispatchFailEvent(request, responseCode, errorCode, errorMsg, null);
    }
    
    /**
     * Same shape as dispatchEvent, but with an optional "error" code and "errorMsg" instead of
     * data.
     */
    private void dispatchFailEvent(String request, int responseCode, 
            Integer errorCode, String errorMsg, Integer correlationId) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("request", request);
        jsonObj.addProperty("response", responseCode);
        if (errorCode != null) {
            jsonObj.addProperty("error", errorCode);
        }
        if (errorMsg != null) {
            jsonObj.addProperty("errorMsg", errorMsg);
        }
        if (correlationId != null) {
            jsonObj.addProperty("correlationId", correlationId);
        }
        MGUtil.dispatchJSEvent(MG_FACEBOOK_EVENT, GSON.toJson(jsonObj));
    }
    
    /**
     * Reports only the permissions granted or denied in this login, not the token's full
     * permission sets that doGetAccessToken reports.
     */
    private Object extractLoginInfo(LoginResult loginResult) {
        AccessToken at = loginResult.getAccessToken();
        return jsonAccessToken(at.getUserId(), at.getToken(), 
                loginResult.getRecentlyGrantedPermissions(), 
                loginResult.getRecentlyDeniedPermissions());
    }
    
    private JsonElement jsonAccessToken(String uId, String accessToken, 
            Set<String> permissions, Set<String> deniedPermissions) {
        // Null sets become empty arrays so the script always receives both permission fields.
        if (permissions == null) permissions = new HashSet<String>(0);
        if (deniedPermissions == null) deniedPermissions = new HashSet<String>(0);
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", uId);
        jsonObj.addProperty("accessToken", accessToken);
        jsonObj.add("permissions", GSON.toJsonTree(permissions));
        jsonObj.add("deniedPermissions", GSON.toJsonTree(deniedPermissions));
        return jsonObj;
    }
    
    /**
     * Flattens a JSON object into a Bundle for app events, skipping null keys and values. Parsed
     * into a raw Map, Gson turns JSON numbers into Double by default, so {"level":3} is stored
     * with putDouble as 3.0; strings, booleans and nested values are stored as their toString
     * text.
     */
    private static Bundle jsonToBundle(String jsonParams) {
        Map<String, Object> params = GSON.fromJson(jsonParams, Map.class);
        Bundle bundle = new Bundle();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            
            if (value instanceof Number) {
                if (value instanceof Double || value instanceof Float) {
                    bundle.putDouble(key, ((Number)value).doubleValue());
                } else {
                    bundle.putLong(key, ((Number)value).longValue());
                }
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
    
    // ##########################################
    // ######### App Events ##########
    // ##########################################
    private static AppEventsLogger logger;
    
    /**
     * Created lazily from the current activity under the class lock; the flush right after
     * creation asks the SDK to send any events it has already queued.
     */
    private static AppEventsLogger logger() {
        if (logger == null) {
            synchronized (MGFacebook.class) {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity());
                    logger.flush();
                }
            }
        }
        return logger;
    }
    
    /**
     * A null or empty jsonParams logs the event with no parameters; otherwise jsonToBundle
     * supplies them.
     */
    public static void logAppEvent(String event, String jsonParams) {
        AppEventsLogger l = logger();
        if (l != null) {
            Log.d("MGFacebook", "Start logging event: " + event + ", with params: " + jsonParams);
            if (jsonParams == null || jsonParams.length() <= 0) {
                l.logEvent(event);
            } else {
                l.logEvent(event, jsonToBundle(jsonParams));
            }
        }
    }
    /**
     * Same as above, with valueToSum passed as the event's value.
     */
    public static void logAppEvent(String event, float valueToSum, String jsonParams) {
        AppEventsLogger l = logger();
        if (l != null) {
            Log.d("MGFacebook", "Start logging event: " + event + 
                    ", valueToSum: " + valueToSum + ", with params: " + jsonParams);
            if (jsonParams == null || jsonParams.length() <= 0) {
                l.logEvent(event, valueToSum);
            } else {
                l.logEvent(event, valueToSum, jsonToBundle(jsonParams));
            }
        }
    }
    /**
     * Logs only the event name and value, with no parameters.
     */
    public static void logAppEvent(String event, float valueToSum) {
        AppEventsLogger l = logger();
        if (l != null) {
            Log.d("MGFacebook", "Start logging event: " + event + ", valueToSum: " + valueToSum);
            l.logEvent(event, valueToSum);
        }
    }
}
