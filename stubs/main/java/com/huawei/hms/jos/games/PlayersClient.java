/*
 * Stand-in for the HMS players client (com.huawei.hms.jos.games.PlayersClient).
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.SignatureInfo;

public interface PlayersClient {
    Task<Player> getGamePlayer();

    Task<Player> getGamePlayer(boolean isRequirePlayerId);

    Task<SignatureInfo> generateSignature(int type);

    Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId);
}
