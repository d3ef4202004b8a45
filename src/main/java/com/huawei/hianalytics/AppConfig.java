/*
 * One shared settings object whose commonConfig fields are set and read directly. appId is
 * volatile, so a value written on one thread is seen by uploads on other threads.
 */
package com.huawei.hianalytics;

/**
 * Process-wide HiAnalytics settings.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public final CommonConfig commonConfig = new CommonConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static final class CommonConfig {
        /** Sent with each upload; null means the context's package name is sent. */
        public volatile String appId;
    }
}
