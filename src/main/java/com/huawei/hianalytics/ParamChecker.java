/*
 * Validates caller settings and falls back to a default instead of throwing.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.log.LogTag;

public final class ParamChecker {
    private static final String TAG = LogTag.get(ParamChecker.class);

    private ParamChecker() {
    }

    /** value when it is non-null and wholly matches regex, else fallback (with a warning). */
    public static String checkString(String name, String value, String regex, String fallback) {
        // matches needs the whole string to fit, so "ab1" fails "[a-z]+" even though it starts
        // with a match.
        if (value != null && value.matches(regex)) {
            return value;
        }
        HiLog.w(TAG, name + " check failed, using the default");
        return fallback;
    }

    /** value when 0 < value <= max, else fallback. */
    public static int checkRange(int value, int max, int fallback) {
        // With max 100 and fallback 10, a value of 50 stays 50, while 0, -5 and 150 all give 10.
        return value > 0 && value <= max ? value : fallback;
    }
}
