/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.net.http.CommomCallBack): the answer of a
 * host HTTP request.
 */
package com.tanwan.gamesdk.net.http;

public abstract class CommomCallBack {
    /** An HTTP 2xx answer with its body. */
    public abstract void onSucceed(String body, String url, TwHttpRequest request);

    /** Any other answer (its HTTP code) or a failed call (code -1). */
    public abstract void onFailure(int code, String msg);
}
