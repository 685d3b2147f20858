/*
 * Stand-in for the Facebook SDK's Graph request (sign-in service, not served; nothing leaves the
 * machine): the answer is computed here from the request and its access token. With a token the
 * raw JSON names the token's user ("id"), the path, the method and the parameters; without one the
 * response carries an error (code 190).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    /** Error code of a request made without an access token. */
    static final int ERROR_NO_TOKEN = 190;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private HttpMethod httpMethod = HttpMethod.GET;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers the request as it stands now; the callback gets it later on the main looper. */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            FacebookRequestError error = new FacebookRequestError(ERROR_NO_TOKEN,
                    "An active access token is needed for " + httpMethod + " /" + graphPath);
            return new GraphResponse(null, error);
        }
        try {
            JSONObject params = new JSONObject();
            for (String key : parameters.keySet()) {
                params.put(key, String.valueOf(parameters.get(key)));
            }
            JSONObject raw = new JSONObject();
            raw.put("id", accessToken.getUserId());
            raw.put("path", graphPath);
            raw.put("method", httpMethod.name());
            raw.put("params", params);
            return new GraphResponse(raw.toString(), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
    }
}
