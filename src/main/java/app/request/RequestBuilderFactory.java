/*
 * Builds a plain GET okhttp Request. The argument must be a BaseRequest, since any other type
 * fails the cast with ClassCastException.
 */
package app.request;

import app.net.model.BaseRequest;
import okhttp3.Request;

/**
 * Makes the GET request for a BaseRequest's URL, which its tag holds.
 */
public final class RequestBuilderFactory {
    private RequestBuilderFactory() {
    }

    public static Request create(Object request) {
        return new Request.Builder().url(((BaseRequest) request).getTag()).build();
    }
}
