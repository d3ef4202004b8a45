/*
 * Stand-in for the HMS game player (com.huawei.hms.jos.games.player.Player): the signed-in player's
 * ids, token and signature.
 */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String openId;
    private final String unionId;
    private final String accessToken;
    private final String displayName;
    private final int level;
    private final String playerSign;
    private final String openIdSign;
    private final String signTs;

    public Player(String playerId, String openId, String unionId, String accessToken, String displayName,
            int level, String playerSign, String openIdSign, String signTs) {
        this.playerId = playerId;
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.level = level;
        this.playerSign = playerSign;
        this.openIdSign = openIdSign;
        this.signTs = signTs;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getOpenIdSign() {
        return openIdSign;
    }

    public String getSignTs() {
        return signTs;
    }
}
