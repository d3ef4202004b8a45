package com.huawei.gamecenter.game.analytics.exception;

/**
 * Analytics status codes.
 */
public interface AnalyticsStatusCodes {
    /**
     * Indicates that reporting is successful.
     */
    public int SUCCESS = 0;

    /**
     * Common error code.
     */
    public int COMMON_ERROR = 3000;

    /**
     * Indicates that the player is not logged in.
     */
    public int GAME_NOT_LOGIN = 3001;

    /**
     * Indicates that an invalid parameter is specified.
     */
    public int PARAM_ERROR = 3002;

    /**
     * Indicates that the input parameter is empty.
     */
    public int PARAM_NULL = 3003;

    /**
     * Indicates that the SDK is not initialized.
     */
    public int SDK_NOT_INIT = 3004;

    /**
     * App authorization failed. Please set AGC authorization.
     */
    public int AGC_AUTH_FAILED = 3005;

    /**
     * AGC token is invalid. Please check the AGC token settings.
     */
    public int AGC_TOKEN_INVALID = 3006;

    /**
     * Indicates that the game signature is invalid.
     */
    public int GAME_SIGNATURE_INVALID = 3007;
}
