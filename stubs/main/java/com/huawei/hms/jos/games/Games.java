/*
 * Stand-in for the HMS games entry (com.huawei.hms.jos.games.Games). The games service is not rebuilt:
 * its clients answer at once, on the calling thread, from what a run sets here; a missing answer fails
 * the task with an ApiException (status -1 unless the run set a player failure code).
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.SignatureInfo;
import com.huawei.hms.support.api.client.Status;

public final class Games {
    private static final int NO_ANSWER = -1;

    private static volatile String appId;
    private static volatile Player player;
    private static volatile int playerFailureCode = NO_ANSWER;
    private static volatile SignatureInfo signature;
    private static volatile PlayerExtraInfo playerExtraInfo;
    private static volatile boolean buoyShown;

    private Games() {
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient() {
            @Override
            public void showFloatWindow() {
                buoyShown = true;
            }

            @Override
            public void hideFloatWindow() {
                buoyShown = false;
            }
        };
    }

    public static GamesClient getGamesClient(Activity activity) {
        return () -> answer(appId, NO_ANSWER);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient() {
            @Override
            public Task<Player> getGamePlayer() {
                return answer(player, playerFailureCode);
            }

            @Override
            public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
                return answer(player, playerFailureCode);
            }

            @Override
            public Task<SignatureInfo> generateSignature(int type) {
                return answer(signature, NO_ANSWER);
            }

            @Override
            public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
                return answer(playerExtraInfo, NO_ANSWER);
            }
        };
    }

    /** A task completed with the value, or failed with the status code when there is none. */
    private static <T> Task<T> answer(T value, int failureCode) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (value != null) {
            source.setResult(value);
        } else {
            source.setException(new ApiException(new Status(failureCode)));
        }
        return source.getTask();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    /** The signed-in player getGamePlayer answers with. */
    public static void setPlayer(Player signedIn) {
        player = signedIn;
    }

    /** Makes getGamePlayer fail with this status code (e.g. 7018) while no player is set. */
    public static void setPlayerFailure(int statusCode) {
        player = null;
        playerFailureCode = statusCode;
    }

    public static void setSignature(SignatureInfo info) {
        signature = info;
    }

    public static void setPlayerExtraInfo(PlayerExtraInfo info) {
        playerExtraInfo = info;
    }

    /** Whether the floating window is shown now. */
    public static boolean isBuoyShown() {
        return buoyShown;
    }

    public static void reset() {
        appId = null;
        player = null;
        playerFailureCode = NO_ANSWER;
        signature = null;
        playerExtraInfo = null;
        buoyShown = false;
    }
}
