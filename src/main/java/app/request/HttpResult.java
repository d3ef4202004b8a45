/*
 * Carries an HTTP outcome as a success flag, the status code and the live okhttp Response; the
 * holder itself never reads or closes the response.
 */
package app.request;

import okhttp3.Response;

/**
 * An HTTP answer of any status; the caller owns (and closes) the response.
 */
public class HttpResult {
    private final boolean success;
    private final int code;
    private final Response response;

    public HttpResult(boolean success, int code, Response response) {
        this.success = success;
        this.code = code;
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public Response getResponse() {
        return response;
    }
}
