/*
 * Static, volatile settings with no instance. Each one is read afresh where it is used: the drop
 * rule per event, the cache bound per cache add and the package name per upload. A change
 * therefore applies from the next such read without rebuilding instances.
 */
package com.huawei.hianalytics;

/**
 * Settings made through HiAnalyticsManager and read by every HiAnalyticsInstance.
 */
public final class PreferenceConfig {
    private static volatile boolean unusualDataIgnored;

    // 0 means unset: the cached events are not bounded.
    private static volatile int cacheSize;

    // null means unset: the context's package name is sent.
    private static volatile String customPkgName;

    private PreferenceConfig() {
    }

    /** When true, events with a null or empty parameter value are dropped. */
    public static void setUnusualDataIgnored(boolean ignored) {
        // Off by default, since the field starts false.
        unusualDataIgnored = ignored;
    }

    public static boolean isUnusualDataIgnored() {
        return unusualDataIgnored;
    }

    /** The most events an instance caches; a full cache is uploaded, the oldest dropped if the bound is lowered. */
    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    public static int getCacheSize() {
        return cacheSize;
    }

    public static void setCustomPkgName(String pkgName) {
        customPkgName = pkgName;
    }

    public static String getCustomPkgName() {
        return customPkgName;
    }
}
