package com.huawei.gamecenter.game.analytics;

import app.analytics.GameAnalyticsInstance;

import com.huawei.gamecenter.game.analytics.model.AnalyticsParam;
import com.huawei.hmf.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides methods used to report game events.
 */
public class GameAnalytics {

    /**
     * Initializes the SDK.
     *
     * @param analyticsParam Initialization parameters of the SDK.
     * @return The task that initializes the SDK. You can add a success listener or failure listener to the task to
     *     check whether the SDK is successfully initialized.
     */
    public static synchronized Task<Void> initWithKey(AnalyticsParam analyticsParam) {
        return GameAnalyticsInstance.getInstance().initAsync(analyticsParam);
    }

    /**
     * Initializes the SDK with a token.
     *
     * @param analyticsParam Initialization parameters of the SDK.
     * @return The task that initializes the SDK. You can add a success listener or failure listener to the task to
     *     check whether the SDK is successfully initialized.
     */
    public static synchronized Task<Void> initWithToken(AnalyticsParam analyticsParam) {
        // This uses the provider-based path. It shares the class lock with initWithKey.
        return GameAnalyticsInstance.getInstance().initWithProviderAsync(analyticsParam);
    }

    /**
     * Reports event data.
     *
     * @param eventId Event ID.
     * @param eventValue Event parameters.
     * @return Status code of event reporting.
     */
    public static int onEvent(String eventId, LinkedHashMap<String, String> eventValue) {
        return GameAnalyticsInstance.getInstance().onEvent(eventId, eventValue);
    }

    /**
     * Reports stream event data.
     *
     * @param eventId Event ID.
     * @param eventValue Event parameters.
     * @return Status code of event reporting.
     */
    public static int onStreamEvent(String eventId, LinkedHashMap<String, String> eventValue) {
        return GameAnalyticsInstance.getInstance().onStreamEvent(eventId, eventValue);
    }

    /**
     * Sets common parameters. The parameters in the map can only be of the String type.
     *
     * @param map Common parameters.
     * @return Status code of the call to this method.
     */
    public static int setCommonProp(Map<String, String> map) {
        return GameAnalyticsInstance.getInstance().setCommonProp(map);
    }
}
