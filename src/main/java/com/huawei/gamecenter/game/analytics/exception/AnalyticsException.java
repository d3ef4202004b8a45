package com.huawei.gamecenter.game.analytics.exception;

/**
 * Analytics exception.
 */
public class AnalyticsException extends Exception {
    public int code;

    public String errMsg;

    /**
     * Constructor with code value
     *
     * @param code
     */
    public AnalyticsException(int code) {
        this.code = code;
    }

    /**
     * Constructor with message and code value
     *
     * @param errMsg
     * @param code
     */
    public AnalyticsException(String errMsg, int code) {
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return this.code;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    /**
     * The exception's own detail message is never set, so this text comes only from code and
     * errMsg. With the one-argument constructor and code 3002, it reads " code: 3002 message:
     * null".
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(" code: ");
        sb.append(this.code);
        sb.append(" message: ");
        sb.append(this.errMsg);
        return sb.toString();
    }
}
