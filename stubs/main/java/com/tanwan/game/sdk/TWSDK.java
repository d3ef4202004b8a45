/*
 * Stand-in for the host game SDK (com.tanwan.game.sdk.TWSDK): the host that loads the channel
 * plug-in. It keeps the game's activity and parameters, forwards activity events to the plug-in's
 * callback, and records the results the plug-in reports so a run can print or check them.
 */
package com.tanwan.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.callback.LoginForResultListern;
import com.tanwan.gamesdk.net.model.GetTokenResult;

import java.util.ArrayList;
import java.util.List;

public class TWSDK {
    private static final TWSDK INSTANCE = new TWSDK();

    private final List<String> events = new ArrayList<>();
    private volatile Activity activity;
    private volatile TWSDKParams params;
    private volatile TWActivityCallbackAdapter activityCallback;
    private volatile String loginToken;

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    /** The host's part: the game's activity and the parameters the plug-in reads. */
    public void setContext(Activity activity, TWSDKParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Activity getContext() {
        return activity;
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public TWSDKParams getSDKParams() {
        return params;
    }

    public void setActivityCallback(TWActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Keeps the login token and, as the host does once it has exchanged it, answers TwAPI's listener. */
    public void onLoginResult(String token, String ext) {
        loginToken = token;
        Log.i("TWSDK", "login token = " + token);
        LoginForResultListern listener = TwAPI.getInstance().getLoginForResultListern();
        if (listener != null) {
            listener.onSucceed(new GetTokenResult(token));
        }
    }

    public String getLoginToken() {
        return loginToken;
    }

    // The results the plug-in reports, one event name each.
    public void onInitResult() {
        record("init");
    }

    public void onLoginSuccess() {
        record("login");
    }

    public void onPaySuccess() {
        record("paySucc");
    }

    public void onPayCancel() {
        record("payCancel");
    }

    public void onLogout() {
        record("logout");
    }

    public void onExit() {
        record("exit");
    }

    private synchronized void record(String event) {
        Log.i("TWSDK", "event " + event);
        events.add(event);
        notifyAll();
    }

    /** The events reported so far, in order. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** Waits until the event has been reported; false when the timeout passes first. */
    public synchronized boolean waitFor(String event, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!events.contains(event)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** Forgets the reported events and the login token. */
    public synchronized void reset() {
        events.clear();
        loginToken = null;
    }
}
