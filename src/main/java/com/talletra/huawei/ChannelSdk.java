/*
 * Defines the contract for a channel plug-in: the host drives the abstract lifecycle calls, and
 * the subclass reports each outcome through a protected helper that forwards one callback to the
 * TWSDK singleton. The only state here is the init flag and the activity captured at construction,
 * so TWSDK must already hold its context when a plug-in is built.
 */
package com.talletra.huawei;

import android.app.Activity;

import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;

/**
 * Base of a channel plug-in: the calls the host makes, and the results the plug-in reports back
 * to the host (TWSDK).
 */
public abstract class ChannelSdk {
    /** The host's activity, taken when the plug-in is made. */
    public Activity activity;
    /**
     * Volatile so a result reported on a callback thread is seen by other threads calling
     * isInited; only initSucc writes it, and it is never cleared.
     */
    private volatile boolean inited;

    protected ChannelSdk() {
        activity = TWSDK.getInstance().getContext();
    }

    public abstract void getParams(TWSDKParams twparams);

    public abstract void init();

    public abstract void login();

    public abstract void pay(TWPayParams twparams);

    public abstract void logout();

    public abstract void exit();

    /** Reports the init result to the host; from then on isInited() is true. */
    protected void initSucc() {
        inited = true;
        TWSDK.getInstance().onInitResult();
    }

    public boolean isInited() {
        return inited;
    }

    protected void loginSucc() {
        TWSDK.getInstance().onLoginSuccess();
    }

    protected void logoutSucc() {
        TWSDK.getInstance().onLogout();
    }

    protected void exitSucc() {
        TWSDK.getInstance().onExit();
    }

    protected void paySucc() {
        TWSDK.getInstance().onPaySuccess();
    }

    protected void payCancel() {
        TWSDK.getInstance().onPayCancel();
    }
}
