/*
 * Turns each event into JSON stamped with the current time and the common props set for its type,
 * then either caches it or uploads it at once. onEvent adds the event to the EventCache and posts
 * any batch that add hands back, while onStreamEvent posts the single event. Every POST is queued
 * on one shared daemon thread. Builder.refresh registers instances in HiAnalyticsCore by tag and
 * moves a replaced instance's cached events to the new one.
 */
package com.huawei.hianalytics.process;

import android.content.Context;
import android.text.TextUtils;

import app.logging.LogHelper;

import com.huawei.hianalytics.AppConfig;
import com.huawei.hianalytics.HiAnalyticsCore;
import com.huawei.hianalytics.PreferenceConfig;
import com.huawei.hianalytics.TagInstance;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.transport.net.Response;
import com.huawei.hianalytics.log.LogTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Caches events and uploads them to the collect URL as one JSON POST:
 * {"appId":..,"pkgName":..,"events":[{"type":..,"eventId":..,"properties":{..},"commonProps":{..},"time":..}]}
 */
public class HiAnalyticsInstance {
    private static final String TAG = LogTag.get(HiAnalyticsInstance.class);

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient();

    // Uploads of all instances run one after another on this thread, never on the caller's.
    private static final ExecutorService UPLOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HiAnalytics-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;

    private final HiAnalyticsConfig config;

    /**
     * This cache is also registered as the TagInstance handler, which is how refresh reaches the
     * events of a replaced instance.
     */
    private final EventCache cache = new EventCache();

    // Common props by event type, each a copy of what setCommonProp was given.
    private final Map<Integer, Map<String, String>> commonProps = new ConcurrentHashMap<>();

    private HiAnalyticsInstance(Context context, HiAnalyticsConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Caches the event; once the cache holds the threshold count, uploads it all and empties it. */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        JSONObject event = toEvent(type, eventId, params);
        if (event != null) {
            // The threshold is read on every event. With a threshold of 3, the first two calls
            // cache and get null, and the third gets all three back and uploads them as one batch.
            List<JSONObject> events = cache.add(event, config.autoReportThresholdSize);
            if (events != null) {
                upload(events);
            }
        }
    }

    /** Uploads this one event at once. */
    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        JSONObject event = toEvent(type, eventId, params);
        if (event != null) {
            // Goes around the cache, so events already cached stay there until a later onEvent
            // flushes them.
            upload(Collections.singletonList(event));
        }
    }

    /** Keeps a copy of the props for later events of this type. */
    public void setCommonProp(int type, Map<String, String> props) {
        // The stored copy is never changed afterwards, so an event built at the same time sees
        // either the old or the new props whole. A null props throws NullPointerException from the
        // copy.
        commonProps.put(type, new LinkedHashMap<>(props));
    }

    /** The event as JSON with the common props and time of now; null when it is dropped. */
    private JSONObject toEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        Map<String, String> properties = params == null ? new LinkedHashMap<>() : params;
        if (PreferenceConfig.isUnusualDataIgnored()) {
            for (String value : properties.values()) {
                // TextUtils.isEmpty is true for both null and "". With the flag on,
                // {"a":"1","b":""} drops the whole event, not just b.
                if (TextUtils.isEmpty(value)) {
                    HiLog.w(TAG, "event " + eventId + " dropped: a parameter value is empty");
                    return null;
                }
            }
        }
        Map<String, String> props = commonProps.get(type);
        try {
            // new JSONObject(map) copies the maps into the event, so later changes to params do
            // not alter a cached event. The time recorded is when the event was made, not when it
            // is sent.
            return new JSONObject().put("type", type).put("eventId", eventId)
                    .put("properties", new JSONObject(properties))
                    .put("commonProps", new JSONObject(props == null ? new LinkedHashMap<>() : props))
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            HiLog.w(TAG, "event " + eventId + " dropped: " + e.getMessage());
            return null;
        }
    }

    private void upload(List<JSONObject> events) {
        UPLOADER.execute(() -> post(events));
    }

    private Response post(List<JSONObject> events) {
        String url = config.collectUrl;
        // These are read when the batch is sent, not when its events were made, so a change
        // applies to batches already queued.
        String appId = AppConfig.getInstance().commonConfig.appId;
        String pkgName = PreferenceConfig.getCustomPkgName();
        String body;
        try {
            body = new JSONObject()
                    .put("appId", appId == null ? context.getPackageName() : appId)
                    .put("pkgName", pkgName == null ? context.getPackageName() : pkgName)
                    .put("events", new JSONArray(events)).toString();
        } catch (JSONException e) {
            return LogHelper.errorResponse(TAG, "upload body failed: " + e.getMessage(), url, -1, e.getMessage());
        }
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        for (Map.Entry<String, String> header : config.httpHeader.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Closing the response in the try releases the connection. execute blocks the upload
        // thread, so batches are sent strictly one after another.
        try (okhttp3.Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return LogHelper.errorResponse(TAG, "upload failed, code " + response.code(), url,
                        response.code(), response.message());
            }
            HiLog.i(TAG, "uploaded " + events.size() + " event(s), code " + response.code());
            return new Response(response.code(), response.message());
        } catch (IOException e) {
            // No network, a timeout or a broken connection all land here with code -1;
            // String.valueOf turns a null message into "null".
            return LogHelper.errorResponse(TAG, "upload failed: " + e, url, -1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The events cached and not yet uploaded; bounded by PreferenceConfig's cache size when set.
     */
    public static final class EventCache {
        private final ArrayDeque<JSONObject> events = new ArrayDeque<>();

        /** Adds the event; returns all cached events (and empties the cache) once it holds threshold or is full. */
        synchronized List<JSONObject> add(JSONObject event, int threshold) {
            int max = PreferenceConfig.getCacheSize();
            // A bound of 0 or below means no limit. With a bound, the loop drops the oldest events
            // until there is room for one. With 5 cached and the bound lowered to 3, it drops
            // three and leaves two; the new event makes three, which reaches the bound and flushes
            // all three.
            while (max > 0 && events.size() >= max) {
                events.pollFirst();
            }
            events.addLast(event);
            if (events.size() < threshold && (max <= 0 || events.size() < max)) {
                return null;
            }
            List<JSONObject> all = new ArrayList<>(events);
            events.clear();
            return all;
        }

        synchronized void moveFrom(EventCache other) {
            // Holding both locks stops the other cache from gaining events between the copy and
            // the clear. The bound and threshold are not checked here, so the cache may hold more
            // than either until the next add flushes it, after first trimming to the bound if one
            // is set.
            synchronized (other) {
                events.addAll(other.events);
                other.events.clear();
            }
        }

        /** Drops the cached, not yet uploaded events. */
        public synchronized void clearCacheDataByTag() {
            events.clear();
        }
    }

    public static final class Builder {
        private final Context context;

        private HiAnalyticsConfig config;

        public Builder(Context context) {
            // Only the application context is kept, so neither the instance nor
            // HiAnalyticsCore.context holds the context that was passed in.
            this.context = context.getApplicationContext();
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            // Must be called before refresh, because onEvent and post read config and a null one
            // throws on the first event.
            this.config = config;
            return this;
        }

        /** Makes the instance, registers it under tag (replacing an older one) and sets the core's context. */
        public HiAnalyticsInstance refresh(String tag) {
            // Each refresh makes a new instance with an empty cache and no common props; the
            // common props of a replaced instance are not carried over.
            HiAnalyticsInstance instance = new HiAnalyticsInstance(context, config);
            HiAnalyticsCore core = HiAnalyticsCore.getInstance();
            core.context = context;
            TagInstance old = core.tagInstances.put(tag, new TagInstance(instance, instance.cache));
            // The replaced instance stays usable by whoever holds it, but its later events go to a
            // cache that is no longer registered under the tag.
            if (old != null) {
                // The events the replaced instance cached are kept, not lost.
                instance.cache.moveFrom(old.handler);
            }
            return instance;
        }
    }
}
