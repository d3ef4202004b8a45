/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.utils.CommonFunctionUtils): the network
 * check and the agent/site ids the host reads from its parameters ("TW_AGENT_ID", "TW_SITE_ID").
 */
package com.tanwan.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;

public class CommonFunctionUtils {
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAgentId(Context context) {
        return hostParam("TW_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return hostParam("TW_SITE_ID");
    }

    /** The host's parameter, or "" when it is absent. */
    private static String hostParam(String key) {
        TWSDKParams params = TWSDK.getInstance().getSDKParams();
        String value = params == null ? null : params.getString(key);
        return value == null ? "" : value;
    }
}
