/*
 * A process-wide holder for one ConfigParameters. The field is volatile, so a set on one thread is
 * seen by readers on other threads, and a later set replaces the earlier value.
 */
package com.huawei.hianalytics.framework.data;

/**
 * Holds the parameters the library's caller hands in (null until setParameters is called).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile ConfigParameters parameters;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigParameters getParameters() {
        return parameters;
    }

    public void setParameters(ConfigParameters parameters) {
        this.parameters = parameters;
    }
}
