/*
 * Every output gets the same built line plus the level and raw values, so a node can write the
 * line as it is or format the parts itself.
 */
package com.huawei.appgallery.log;

import android.content.Context;

/**
 * One output of the logger (logcat, a file, ...). LogImpl initializes every node of the LogParam and
 * hands each of them every line.
 */
public interface LogNode {
    void init(Context context, LogParam logParam);

    /**
     * logLine is the built line (header and body), or null when line building is off; tag and msg are
     * the raw values.
     */
    void println(String logLine, int level, String tag, String msg, Throwable tr);
}
