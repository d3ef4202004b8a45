/*
 * A single-value enum whose isOpen result is fixed at true.
 */
package com.huawei.hianalytics;

/**
 * Gates clearing of cached data; it starts open and nothing in the SDK closes it.
 */
public enum DataManagerSwitch {
    INSTANCE;

    private final boolean open = true;

    public boolean isOpen() {
        return open;
    }
}
