/*
 * Drives GameAnalytics end to end. HttpsStubs issues AGC tokens, CollectServer receives uploads,
 * and Games supplies app id and signature. Init fetches a token with id and secret, or takes one
 * from a provider. Stream events go at once, cached ones go when the threshold is reached, and
 * timers refresh token and signature. Each test gets a fresh singleton, and its timers are stopped
 * afterwards.
 */
package com.huawei.gamecenter.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.analytics.GameAnalyticsInstance;
import app.util.TaskUtils;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsException;
import com.huawei.gamecenter.game.analytics.model.AgcToken;
import com.huawei.gamecenter.game.analytics.model.AnalyticsParam;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.SignatureInfo;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.CollectServer;
import stubserver.HttpsStubs;
import stubserver.Received;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {
    public static final String ID = "t4-client";
    public static final String SECRET = "t4-secret";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = prepare();
    }

    /**
     * Public and static so other tests can share the setup: reset stubs, one known client, a
     * signature valid for 3600 seconds, a fresh instance and a fully created activity.
     */
    public static Activity prepare() throws Exception {
        HttpsStubs.start();
        HttpsStubs.reset();
        HttpsStubs.addClient(ID, SECRET);
        CollectServer.start();
        CollectServer.clear();
        Games.reset();
        Games.setAppId("10086");
        Games.setSignature(new SignatureInfo(3600, "sig1", System.currentTimeMillis()));
        GameAnalyticsInstance.INSTANCE = new GameAnalyticsInstance();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stopped so a scheduled refresh cannot hit the stubs during the next test.
        stop(GameAnalyticsInstance.INSTANCE.tokenTimer);
        stop(GameAnalyticsInstance.INSTANCE.signatureTimer);
        HttpsStubs.reset();
    }

    /**
     * The player gets the given ids and a fixed union id "union1"; threshold is the number of
     * cached events that triggers an upload.
     */
    public static AnalyticsParam param(Activity activity, String secret, String playerId, String openId,
            int threshold) {
        AnalyticsParam p = new AnalyticsParam();
        p.setActivity(activity);
        p.setAgcClientId(ID);
        p.setAgcClientSecret(secret);
        p.setPlayer(new Player(playerId, openId, "union1", "at", "name", 1, null, null, null));
        p.setAutoReportThreshold(threshold);
        return p;
    }

    /** 0 when the init task succeeds, else its AnalyticsException code. */
    public static int await(Task<Void> task) throws Exception {
        try {
            TaskUtils.await(task, 20, TimeUnit.SECONDS);
            return 0;
        } catch (AnalyticsException e) {
            return e.getCode();
        }
    }

    public static Received take() throws Exception {
        Received r = CollectServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no upload", r);
        return r;
    }

    public static JSONArray events(Received r) throws Exception {
        return new JSONObject(r.body).getJSONArray("events");
    }

    /** Cancels the timer once any refresh running on it has finished. */
    public static void stop(Timer timer) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    done.countDown();
                }
            }, 0);
        } catch (IllegalStateException cancelled) {
            return;
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Keys and values alternate, so map("level", "7") gives {level=7} in insertion order; an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    public static LinkedHashMap<String, String> map(String... kv) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void initWithKeyThenStreamEventReachesCollectServer() throws Exception {
        assertEquals(0, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 10))));
        assertEquals(0, GameAnalytics.onStreamEvent("#level_up", map("level", "7")));
        Received r = take();
        // The upload is authorised with the token fetched at init and the client id.
        assertEquals(HttpsStubs.TOKENS.get(0), r.headers.get("x-hasdk-token"));
        assertEquals(ID, r.headers.get("x-hasdk-clientid"));
        JSONObject event = events(r).getJSONObject(0);
        assertEquals("#level_up", event.getString("eventId"));
        assertEquals("7", event.getJSONObject("properties").getString("level"));
        JSONObject props = event.getJSONObject("commonProps");
        assertEquals("10086", props.getString("_app_id"));
        assertEquals("p1", props.getString("_player_id"));
        assertEquals("o1", props.getString("_open_id"));
        assertEquals("union1", props.getString("_union_id"));
        assertEquals("2", props.getString("_player_strategy"));
        assertEquals("sig1", props.getString("_signature"));
        assertTrue(props.has("_signature_time"));
    }

    @Test
    public void initWithTokenProvider() throws Exception {
        AnalyticsParam p = param(activity, null, "p1", "o1", 10);
        p.setIGetAgcToken(() -> {
            AgcToken token = new AgcToken();
            token.setAccessToken("provided-token");
            token.setExpiresIn("3600");
            return token;
        });
        // initWithToken uses the provider alone, as the empty token-request list confirms.
        assertEquals(0, await(GameAnalytics.initWithToken(p)));
        assertEquals(0, GameAnalytics.onStreamEvent("e", map()));
        assertEquals("provided-token", take().headers.get("x-hasdk-token"));
        assertTrue(HttpsStubs.AGC_REQUESTS.isEmpty());
    }

    @Test
    public void initErrors() throws Exception {
        // Codes: 3003 for a missing param or credentials unfit for the init mode, 3001 for a
        // player without ids, 3005 when the token endpoint refuses the secret, 3007 without a
        // signature, 3000 without the collect URL, and 3004 for events while uninitialized.
        assertEquals(3003, await(GameAnalytics.initWithKey(null)));
        assertEquals(3003, await(GameAnalytics.initWithKey(param(activity, "", "p1", "o1", 10))));
        assertEquals(3003, await(GameAnalytics.initWithToken(param(activity, SECRET, "p1", "o1", 10))));
        assertEquals(3001, await(GameAnalytics.initWithKey(param(activity, SECRET, null, "", 10))));
        assertEquals(3005, await(GameAnalytics.initWithKey(param(activity, "wrong", "p1", "o1", 10))));
        Games.setSignature(null);
        assertEquals(3007, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 10))));
        // The signature is still null here, so the missing collect URL is reported ahead of it.
        System.clearProperty(CollectServer.URL_PROPERTY);
        try {
            assertEquals(3000, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 10))));
        } finally {
            // Restored in finally because the property is process-wide and later tests need it.
            CollectServer.start();
        }
        assertEquals(3004, GameAnalytics.onStreamEvent("e", map()));
    }

    @Test
    public void eventCodesAndCachedUpload() throws Exception {
        // Before any successful init, onEvent and setCommonProp return 3004.
        assertEquals(3004, GameAnalytics.onEvent("e", map()));
        assertEquals(3004, GameAnalytics.setCommonProp(map()));
        assertEquals(0, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 3))));
        assertEquals(3003, GameAnalytics.onEvent("", map()));
        assertEquals(3003, GameAnalytics.onStreamEvent(null, map()));
        assertEquals(0, GameAnalytics.onEvent("c1", map()));
        assertEquals(0, GameAnalytics.onEvent("c2", map()));
        // The stream event goes alone and first: the two cached ones wait for the third.
        assertEquals(0, GameAnalytics.onStreamEvent("s", map()));
        JSONArray stream = events(take());
        assertEquals(1, stream.length());
        assertEquals("s", stream.getJSONObject(0).getString("eventId"));
        assertEquals(0, GameAnalytics.onEvent("c3", map()));
        JSONArray cached = events(take());
        // The third cached event reaches the threshold of 3, and all three go in one upload,
        // oldest first.
        assertEquals(3, cached.length());
        for (int i = 0; i < 3; i++) {
            assertEquals("c" + (i + 1), cached.getJSONObject(i).getString("eventId"));
        }
    }

    @Test
    public void setCommonPropFixedKeysWin() throws Exception {
        assertEquals(0, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 10))));
        // A mutable copy, because setCommonProp writes the fixed values back into the caller's
        // map, as the next assertion shows.
        Map<String, String> mine = new HashMap<>(map("_app_id", "mine", "_player_id", "x", "guild", "g1"));
        assertEquals(0, GameAnalytics.setCommonProp(mine));
        assertEquals("10086", mine.get("_app_id"));
        JSONObject event = events(take()).getJSONObject(0);
        // A props change is sent at once as its own event carrying the merged props: init's fixed
        // keys win, and extra keys such as guild are kept.
        assertEquals("#common_prop_change", event.getString("eventId"));
        JSONObject props = event.getJSONObject("commonProps");
        assertEquals("10086", props.getString("_app_id"));
        assertEquals("p1", props.getString("_player_id"));
        assertEquals("g1", props.getString("guild"));
        assertEquals(3003, GameAnalytics.setCommonProp(null));
    }

    @Test
    public void timersRefreshTokenAndSignature() throws Exception {
        // 601-second lifetimes are short enough that the loop below sees both a second token and
        // sig2 within ten seconds.
        HttpsStubs.setExpiresIn(601);
        Games.setSignature(new SignatureInfo(601, "sig1", System.currentTimeMillis()));
        assertEquals(0, await(GameAnalytics.initWithKey(param(activity, SECRET, "p1", "o1", 2))));
        GameAnalytics.setCommonProp(map("guild", "g1"));
        // Consumes the props-change upload so the next take returns the event batch.
        take();
        assertEquals(0, GameAnalytics.onEvent("before", map()));
        Games.setSignature(new SignatureInfo(601, "sig2", System.currentTimeMillis()));
        long end = System.currentTimeMillis() + 10000;
        GameAnalyticsInstance ga = GameAnalyticsInstance.INSTANCE;
        // Polls every 50 ms until a second token exists and the signature result shows sig2, or
        // ten seconds pass.
        while ((HttpsStubs.TOKENS.size() < 2 || !"sig2".equals(ga.signatureResult.getToken()))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("no refresh", HttpsStubs.TOKENS.size() >= 2);
        // Stopped before the next event so no later refresh changes the token between the upload
        // and the check.
        stop(GameAnalyticsInstance.INSTANCE.tokenTimer);
        stop(GameAnalyticsInstance.INSTANCE.signatureTimer);
        // The event cached before the refresh goes with the one after it.
        assertEquals(0, GameAnalytics.onEvent("after", map()));
        Received r = take();
        // With threshold 2, "before" and "after" go together under the newest token, and the later
        // event carries sig2 and the guild set earlier.
        assertEquals(HttpsStubs.TOKENS.get(HttpsStubs.TOKENS.size() - 1), r.headers.get("x-hasdk-token"));
        JSONArray events = events(r);
        assertEquals(2, events.length());
        JSONObject props = events.getJSONObject(1).getJSONObject("commonProps");
        assertEquals("sig2", props.getString("_signature"));
        assertEquals("g1", props.getString("guild"));
    }
}
