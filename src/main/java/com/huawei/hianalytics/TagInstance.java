/*
 * Keeps an instance together with its EventCache, so a later refresh under the same tag can move
 * the cached events into the new instance.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.process.HiAnalyticsInstance;

/**
 * A registered instance and the handler of its cached events.
 */
public final class TagInstance {
    public final HiAnalyticsInstance instance;

    public final HiAnalyticsInstance.EventCache handler;

    public TagInstance(HiAnalyticsInstance instance, HiAnalyticsInstance.EventCache handler) {
        this.instance = instance;
        this.handler = handler;
    }
}
