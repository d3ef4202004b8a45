/*
 * A non-instantiable static helper whose one call switches HiLog output on for the whole process;
 * nothing here switches it off again.
 */
package com.huawei.hianalytics.util;

import android.content.Context;

import com.huawei.hianalytics.core.log.HiLog;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    /** Switches HiLog output to logcat on for the whole process. */
    public static void enableLog(Context context) {
        HiLog.enabled = true;
    }
}
