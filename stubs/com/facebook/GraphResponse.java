/*
 * Stand-in for the Facebook SDK's Graph response (sign-in service, not served): the raw JSON
 * answer, or an error.
 */
package com.facebook;

public class GraphResponse {

    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
