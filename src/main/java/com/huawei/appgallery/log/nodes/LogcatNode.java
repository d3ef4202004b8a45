/*
 * Sends each call to the android.util.Log method for its level, using tag and msg and ignoring the
 * formatted logLine; it needs no setup.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

public final class LogcatNode implements LogNode {
    @Override
    public void init(Context context, LogParam logParam) {
        // empty
    }

    @Override
    public void println(String logLine, int level, String tag, String msg, Throwable tr) {
        // A null tag or msg becomes an empty string before it reaches Log.
        if (tag == null) {
            tag = "";
        }

        if (msg == null) {
            msg = "";
        }

        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, msg, tr);
                break;
            case Log.INFO:
                Log.i(tag, msg, tr);
                break;
            case Log.WARN:
                Log.w(tag, msg, tr);
                break;
            case Log.ERROR:
                Log.e(tag, msg, tr);
                break;
            // Levels outside VERBOSE to ERROR, such as ASSERT, are dropped.
            default:
                break;
        }
    }
}
