/*
 * An immutable pair of status code and message that upload code returns to report the outcome of
 * one POST.
 */
package com.huawei.hianalytics.core.transport.net;

/**
 * Outcome of an upload: the HTTP status (-1 when the call failed) and its message.
 */
public class Response {
    private final int code;

    private final String msg;

    public Response(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
