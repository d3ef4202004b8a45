/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.TwAPI): keeps the listener told about the
 * host's login token exchange.
 */
package com.tanwan.gamesdk;

import com.tanwan.gamesdk.callback.LoginForResultListern;

public class TwAPI {
    private static final TwAPI INSTANCE = new TwAPI();
    private volatile LoginForResultListern loginListener;

    public static TwAPI getInstance() {
        return INSTANCE;
    }

    public void setLoginForResultListern(LoginForResultListern listener) {
        loginListener = listener;
    }

    public LoginForResultListern getLoginForResultListern() {
        return loginListener;
    }
}
