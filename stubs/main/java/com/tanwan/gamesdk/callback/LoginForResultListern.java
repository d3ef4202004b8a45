/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.callback.LoginForResultListern): the result
 * of the host's login token exchange.
 */
package com.tanwan.gamesdk.callback;

import com.tanwan.gamesdk.net.model.GetTokenResult;

public interface LoginForResultListern {
    void onError(int code, String msg);

    void onSucceed(GetTokenResult result);
}
