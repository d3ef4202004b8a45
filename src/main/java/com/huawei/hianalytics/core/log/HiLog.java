/*
 * Static logcat wrappers that check one volatile flag on every call, so switching it on or off
 * takes effect at once on all threads.
 */
package com.huawei.hianalytics.core.log;

import android.util.Log;

/**
 * HiAnalytics logging to logcat; silent until HiAnalyticTools.enableLog switches it on.
 */
public final class HiLog {
    /** Set by HiAnalyticTools.enableLog. */
    public static volatile boolean enabled;

    private HiLog() {
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /** A warning that may name sensitive data; logged like w. */
    public static void sw(String tag, String msg) {
        // Routed through w, so it obeys the same flag and logs at the same level.
        w(tag, msg);
    }

    /** An error about a request to url. */
    public static void e(String tag, String msg, String url) {
        if (enabled) {
            Log.e(tag, msg + ", url: " + url);
        }
    }
}
