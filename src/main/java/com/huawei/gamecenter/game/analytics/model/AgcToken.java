/*
 * A plain holder of an access token and its lifetime, kept as text, such as "3600" for one hour;
 * the setters store values without checks.
 */
package com.huawei.gamecenter.game.analytics.model;

/**
 * AGC access token; expiresIn is in seconds.
 */
public class AgcToken {
    private String accessToken;

    private String expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
