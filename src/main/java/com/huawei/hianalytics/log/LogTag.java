/*
 * Prefixes a class's simple name, so HiLog.class gives "HiAnalytics_HiLog".
 */
package com.huawei.hianalytics.log;

/**
 * Builds the log tags of the HiAnalytics classes.
 */
public final class LogTag {
    private LogTag() {
    }

    /** The tag of a class: "HiAnalytics_" and its simple name. */
    public static String get(Class<?> cls) {
        return "HiAnalytics_" + cls.getSimpleName();
    }
}
