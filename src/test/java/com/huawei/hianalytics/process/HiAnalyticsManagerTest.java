/*
 * Drives HiAnalyticsManager's static settings through GameAnalytics and reads the uploads that
 * reach HttpsStubs, to check tag registration, the app ID and package name sent, cache clearing
 * and bounds, dropping of events with empty values, and UUID creation. Each test prepares an
 * activity through GameAnalyticsTest, wipes HiAnalyticsCore's context and tags, then initializes
 * with a chosen upload threshold; the shared take() and events() helpers pull the next recorded
 * request. The settings are static and outlive a test, so tearDown puts them back and stops the
 * analytics token and signature timers.
 */
package com.huawei.hianalytics.process;

import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.SECRET;
import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.await;
import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.events;
import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.map;
import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.param;
import static com.huawei.gamecenter.game.analytics.GameAnalyticsTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.analytics.GameAnalyticsInstance;
import com.huawei.gamecenter.game.analytics.GameAnalytics;
import com.huawei.gamecenter.game.analytics.GameAnalyticsTest;
import com.huawei.hianalytics.AppConfig;
import com.huawei.hianalytics.HiAnalyticsCore;
import com.huawei.hianalytics.PreferenceConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.HttpsStubs;

@RunWith(RobolectricTestRunner.class)
public class HiAnalyticsManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameAnalyticsTest.prepare();
        // HiAnalyticsCore is a singleton; clearing its context and tags makes the next init
        // register GameAnalytics anew, so getAllTags sees exactly one tag.
        HiAnalyticsCore.getInstance().context = null;
        HiAnalyticsCore.getInstance().tagInstances.clear();
    }

    @After
    public void tearDown() throws Exception {
        GameAnalyticsTest.stop(GameAnalyticsInstance.INSTANCE.tokenTimer);
        GameAnalyticsTest.stop(GameAnalyticsInstance.INSTANCE.signatureTimer);
        AppConfig.getInstance().commonConfig.appId = null;
        // Cache size, custom package name and the empty-value filter are static, so they are reset
        // here or the next test would start with this one's bounds.
        PreferenceConfig.setCacheSize(0);
        PreferenceConfig.setCustomPkgName(null);
        PreferenceConfig.setUnusualDataIgnored(false);
        HttpsStubs.reset();
    }

    private void init(int threshold) throws Exception {
        // The last argument is the event count that triggers an upload; await blocks for the init
        // result, and the test requires it to be 0.
        assertEquals(0, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", threshold))));
    }

    private static JSONObject upload() throws Exception {
        // take() returns the next request the servers received; its body is the JSON of one
        // upload.
        return new JSONObject(take().body);
    }

    /**
     * Joins each event's eventId in order with commas, so events a, b and c give "a,b,c" and one
     * assert checks both order and count.
     */
    private static String ids(JSONArray events) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(events.getJSONObject(i).getString("eventId"));
        }
        return sb.toString();
    }

    @Test
    public void tagsAppIdAndPackageName() throws Exception {
        // Both are set before init; the asserts below show the package name set here is kept,
        // while the first upload still carries the activity's package name as appId.
        HiAnalyticsManager.setAppid("early");
        HiAnalyticsManager.setCustomPkgName("com.game.custom");
        // No tag is initialized yet, and a null tag reports false even after init.
        assertFalse(HiAnalyticsManager.getInitFlag("GameAnalytics"));
        init(10);
        assertTrue(HiAnalyticsManager.getInitFlag("GameAnalytics"));
        assertFalse(HiAnalyticsManager.getInitFlag(null));
        assertEquals(1, HiAnalyticsManager.getAllTags().size());
        assertTrue(HiAnalyticsManager.getAllTags().contains("GameAnalytics"));
        assertSame(GameAnalyticsInstance.INSTANCE.analyticsInstance,
                HiAnalyticsManager.getInstanceByTag("GameAnalytics"));
        assertNull(HiAnalyticsManager.getInstanceByTag("other"));
        // Set after init and expected to change nothing: the next upload still names
        // com.game.custom.
        HiAnalyticsManager.setCustomPkgName("com.game.late");
        GameAnalytics.onStreamEvent("e1", map());
        JSONObject body = upload();
        assertEquals(activity.getPackageName(), body.getString("appId"));
        assertEquals("com.game.custom", body.getString("pkgName"));
        // An ID of letters, digits, an underscore and a dot set after init is used for later
        // uploads.
        HiAnalyticsManager.setAppid("app_1.x");
        GameAnalytics.onStreamEvent("e2", map());
        assertEquals("app_1.x", upload().getString("appId"));
        // An ID starting with a hyphen is not taken; uploads fall back to the package name rather
        // than keeping app_1.x.
        HiAnalyticsManager.setAppid("-bad");
        GameAnalytics.onStreamEvent("e3", map());
        assertEquals(activity.getPackageName(), upload().getString("appId"));
    }

    @Test
    public void cachedEventsClearedAndBounded() throws Exception {
        init(4);
        GameAnalytics.onEvent("dropped", map());
        // The event sent before clearing never appears: the first upload holds exactly the four
        // events that reach the threshold of 4.
        HiAnalyticsManager.clearCachedData();
        for (String id : new String[] {"a", "b", "c", "d"}) {
            GameAnalytics.onEvent(id, map());
        }
        assertEquals("a,b,c,d", ids(events(take())));
        // e, f and g stay cached, one short of the threshold.
        GameAnalytics.onEvent("e", map());
        GameAnalytics.onEvent("f", map());
        GameAnalytics.onEvent("g", map());
        // A bound of 2 keeps the newest two, and a full cache is uploaded.
        HiAnalyticsManager.setCacheSize(2);
        // With e, f, g and h against a bound of 2, the oldest two are dropped and the upload holds
        // g,h.
        GameAnalytics.onEvent("h", map());
        assertEquals("g,h", ids(events(take())));
        HiAnalyticsManager.setCacheSize(11);
        // A request for 11 is expected to be capped at 5.
        assertEquals(5, PreferenceConfig.getCacheSize());
        HiAnalyticsManager.setUnusualDataIgnored(true);
        // Stream events go out one per upload, as in the first test, so an upload holding only
        // full shows the empty-valued event was dropped.
        GameAnalytics.onStreamEvent("empty", map("k", ""));
        GameAnalytics.onStreamEvent("full", map("k", "v"));
        assertEquals("full", ids(events(take())));
    }

    @Test
    public void createUuid() {
        // Expected as 32 lowercase hex digits, different on each call, and the empty string for a
        // null context.
        String uuid = HiAnalyticsManager.createUUID(activity);
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertNotEquals(uuid, HiAnalyticsManager.createUUID(activity));
        assertEquals("", HiAnalyticsManager.createUUID(null));
    }
}
