/*
 * Stand-in for the HMS player extra info (com.huawei.hms.jos.games.player.PlayerExtraInfo): the
 * anti-addiction state of the player.
 */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean isRealName;
    private final boolean isAdult;
    private final String openId;
    private final String playerId;
    private final int playerDuration;

    /** playerDuration: the player's accumulated play time in minutes. */
    public PlayerExtraInfo(boolean isRealName, boolean isAdult, String openId, String playerId, int playerDuration) {
        this.isRealName = isRealName;
        this.isAdult = isAdult;
        this.openId = openId;
        this.playerId = playerId;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
