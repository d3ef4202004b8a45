/*
 * Mutable holder for the SDK's initialization settings: the player, activity, client id and
 * secret, token callback, auto-report threshold and log path. Callers fill it through setters and
 * pass it to the initialization calls. The fields are also public, so they can be written
 * directly, and no setter validates its argument.
 */
package com.huawei.gamecenter.game.analytics.model;

import android.app.Activity;

import com.huawei.hms.jos.games.player.Player;

/**
 * Analytics parameter.
 */
public class AnalyticsParam {
    public Player player;

    public IGetAgcToken iGetAgcToken;

    public Activity activity;

    public String agcClientId;

    public String agcClientSecret;

    public int autoReportThreshold;

    public String logPath;

    /**
     * Leaves all reference fields null and the threshold at zero until they are set.
     */
    public AnalyticsParam() {

    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setIGetAgcToken(IGetAgcToken iGetAgcToken) {
        this.iGetAgcToken = iGetAgcToken;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAgcClientId(String agcClientId) {
        this.agcClientId = agcClientId;
    }

    public void setAgcClientSecret(String agcClientSecret) {
        this.agcClientSecret = agcClientSecret;
    }

    /**
     * Any int is accepted here, including zero or negative values.
     */
    public void setAutoReportThreshold(int autoReportThreshold) {
        this.autoReportThreshold = autoReportThreshold;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public Player getPlayer() {
        return this.player;
    }

    public IGetAgcToken getIGetAgcToken() {
        return this.iGetAgcToken;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public String getAgcClientId() {
        return this.agcClientId;
    }

    public String getAgcClientSecret() {
        return this.agcClientSecret;
    }

    public int getAutoReportThreshold() {
        return this.autoReportThreshold;
    }

    public String getLogPath() {
        return this.logPath;
    }
}
