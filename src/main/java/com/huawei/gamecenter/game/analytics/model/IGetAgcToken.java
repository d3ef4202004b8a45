package com.huawei.gamecenter.game.analytics.model;

/**
 * Callback interface to obtain the AGC token
 */
public interface IGetAgcToken {

    /**
     * Obtains the AGC token.
     *
     * @return AgcToken.
     */
    AgcToken get();
}
