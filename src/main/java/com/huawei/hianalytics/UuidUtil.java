/*
 * Each call gives a fresh identifier from java.util.UUID's random generator.
 */
package com.huawei.hianalytics;

import android.content.Context;

import java.util.UUID;

public final class UuidUtil {
    private UuidUtil() {
    }

    /** A new random UUID without hyphens (32 hex characters). */
    public static String createUuid(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
