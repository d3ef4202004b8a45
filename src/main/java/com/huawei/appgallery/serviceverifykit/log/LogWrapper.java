/*
 * Chooses a logging backend once and sends info, warn and error calls to it. The constructor
 * checks by reflection whether the adaptor class can be loaded, and each method then passes the
 * tag and message to the adaptor logger or to android.util.Log.
 */
package com.huawei.appgallery.serviceverifykit.log;

import android.util.Log;

public class LogWrapper {
    /**
     * Built when the class initializes, so the classpath probe runs only once.
     */
    public static final LogWrapper instance = new LogWrapper();
    /**
     * Set only in the constructor; every later call reads it to pick the backend.
     */
    private boolean adaptorAvailable;

    private LogWrapper() {
        // Route logs through the AppGallery log adaptor when it is on the classpath
        try {
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            this.adaptorAvailable = true;
        } catch (ClassNotFoundException e) {
            this.adaptorAvailable = false;
        }
    }

    public void info(String tag, String msg) {
        if (this.adaptorAvailable) {
            AdaptorLogger.instance.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public void error(String tag, String msg) {
        if (this.adaptorAvailable) {
            AdaptorLogger.instance.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public void error(String tag, String msg, Throwable throwable) {
        // The throwable goes to both backends alike, so stack traces survive the fallback.
        if (this.adaptorAvailable) {
            AdaptorLogger.instance.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public void warn(String tag, String msg) {
        if (this.adaptorAvailable) {
            AdaptorLogger.instance.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }
}
