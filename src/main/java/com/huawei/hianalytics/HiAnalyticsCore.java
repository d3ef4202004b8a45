/*
 * A process-wide registry reached through getInstance. HiAnalyticsInstance.Builder.refresh writes
 * the context and the tag map, and findInstance reads the map back.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hianalytics.log.LogTag;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsInstanceEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state: the application context (null until an instance is built) and the
 * instances registered by tag.
 */
public final class HiAnalyticsCore {
    public static final String TAG = LogTag.get(HiAnalyticsCore.class);

    private static final HiAnalyticsCore INSTANCE = new HiAnalyticsCore();

    public volatile Context context;

    /**
     * Keyed by tag. Because refresh replaces an entry, each tag maps to the latest instance.
     */
    public final Map<String, TagInstance> tagInstances = new ConcurrentHashMap<>();

    /** Nothing in the SDK makes one, so it stays null. */
    public volatile HiAnalyticsInstanceEx instanceEx;

    private HiAnalyticsCore() {
    }

    public static HiAnalyticsCore getInstance() {
        return INSTANCE;
    }

    /** The instance registered under tag, or null. */
    public HiAnalyticsInstance findInstance(String tag) {
        // ConcurrentHashMap rejects a null key, so a null tag is answered with null before the
        // lookup.
        TagInstance tagInstance = tag == null ? null : tagInstances.get(tag);
        return tagInstance == null ? null : tagInstance.instance;
    }
}
