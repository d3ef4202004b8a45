/*
 * Tests Tsdk, driven by a TWSDK host, against the Games, JosApps, Iap and AccountAuthManager
 * classes and the HttpsStubs and CollectServer servers: init and its failure, login and sign-in
 * failure, the heartbeat, payment checks, redelivery of owned purchases, logout, exit and
 * analytics uploads. setUp resets every static fixture and, by reflection, Tsdk's private
 * singleton, so each test starts uninitialized, then gives the host an activity and params holding
 * a fresh RSA public key whose private half sign() uses for purchase data. Activities Tsdk starts
 * for result are taken with next() and answered through host.onActivityResult, which is how
 * sign-in and pay screens complete.
 */
package com.talletra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.analytics.GameAnalyticsInstance;
import com.huawei.hianalytics.PreferenceConfig;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.SignatureInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import stubserver.CollectServer;
import stubserver.HttpsStubs;
import stubserver.ReferrerProvider;

@RunWith(RobolectricTestRunner.class)
public class TsdkTest {
    /**
     * TWSDK is a singleton, so it is reset in setUp rather than recreated.
     */
    private final TWSDK host = TWSDK.getInstance();
    private Activity activity;
    private Tsdk tsdk;
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        HttpsStubs.start();
        HttpsStubs.reset();
        CollectServer.start();
        CollectServer.clear();
        host.reset();
        Games.reset();
        JosApps.reset();
        Iap.reset();
        ReferrerProvider.setTrackId(null);
        PreferenceConfig.setCacheSize(0);
        PreferenceConfig.setUnusualDataIgnored(false);
        // A new analytics instance gives each test fresh timers, which tearDown cancels.
        GameAnalyticsInstance.INSTANCE = new GameAnalyticsInstance();
        // Nulls Tsdk's private static mInstance, so getInstance below builds a new Tsdk instead of
        // returning one an earlier test initialized or logged in.
        Field instance = Tsdk.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        Map<String, String> params = new HashMap<>();
        // Tsdk gets only the public key; data signed by sign() with the private half is expected
        // to pass its check, and anything else to fail.
        params.put("IPA_PublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        params.put("AgcClientId", "cid");
        params.put("AgcClientSecret", "csecret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContext(activity, new TWSDKParams(params));
        tsdk = Tsdk.getInstance();
        tsdk.getParams(host.getSDKParams());
    }

    @After
    public void tearDown() {
        GameAnalyticsInstance.INSTANCE.tokenTimer.cancel();
        GameAnalyticsInstance.INSTANCE.signatureTimer.cancel();
        // heartbeat() stays null in tests where no login started the timer.
        if (heartbeat() != null) {
            heartbeat().cancel(true);
        }
    }

    @Test
    public void initReportsOnceShowsBuoyAndUpdateAndAntiAddictionExitLogsOut() {
        ApkUpgradeInfo info = new ApkUpgradeInfo();
        info.setIsCompulsoryUpdate_(1);
        JosApps.setUpdate(7, info);
        // Init is called twice, yet the host records a single init event.
        tsdk.init();
        tsdk.init();
        assertEquals(Arrays.asList("init"), host.getEvents());
        assertNotNull(JosApps.getShownUpdateInfo());
        assertTrue(JosApps.isShownCompulsory());
        assertTrue(Games.isBuoyShown());
        // The buoy is hidden on pause and shown again on resume.
        host.onPause();
        assertFalse(Games.isBuoyShown());
        host.onResume();
        assertTrue(Games.isBuoyShown());
        // The anti-addiction exit callback passed in the init params makes Tsdk log out, which the
        // host records.
        JosApps.getLastAppParams().getAntiAddictionCallback().onExit();
        assertEquals(Arrays.asList("init", "logout"), host.getEvents());
    }

    @Test
    public void initFailureReportsOnceAndLoginBeforeInitStartsInit() {
        // Every init now fails with this code until it is set back to 0.
        JosApps.setInitFailure(907135003);
        // Login before init starts an init instead of a sign-in; the second login builds new
        // AppParams, so each failed init is tried again.
        tsdk.login();
        AppParams first = JosApps.getLastAppParams();
        assertNotNull(first);
        tsdk.login();
        assertNotSame(first, JosApps.getLastAppParams());
        assertNull(next());
        JosApps.setInitFailure(0);
        // Init now succeeds, but this login still opens no sign-in screen; only the one after it
        // does.
        tsdk.login();
        assertNull(next());
        tsdk.login();
        IntentForResult signIn = next();
        assertEquals(8888, signIn.requestCode);
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, signIn.intent.getAction());
        // Only the successful init reaches the host's events; the failed attempts add nothing.
        assertEquals(Arrays.asList("init"), host.getEvents());
    }

    @Test
    public void signInFailureReenablesLoginAndPlayerFailure7018Reinits() {
        tsdk.init();
        tsdk.login();
        assertEquals(8888, next().requestCode);
        // A second login while sign-in is pending starts nothing.
        tsdk.login();
        assertNull(next());
        // A failed sign-in result makes login usable again.
        host.onActivityResult(8888, Activity.RESULT_CANCELED, AccountAuthManager.signInFailure(2012));
        tsdk.login();
        assertNotNull(next());
        Games.setPlayerFailure(7018);
        AppParams before = JosApps.getLastAppParams();
        // Sign-in succeeds but the player lookup fails with 7018: init runs again with new
        // AppParams and no login token is set.
        host.onActivityResult(8888, Activity.RESULT_OK, AccountAuthManager.signInSuccess("code"));
        assertNotSame(before, JosApps.getLastAppParams());
        assertNull(host.getLoginToken());
        tsdk.login();
        assertNotNull(next());
        // No login event reaches the host in this flow.
        assertEquals(Arrays.asList("init"), host.getEvents());
    }

    @Test
    public void loginPayLogoutExitReachHostAndCollectServer() throws Exception {
        HttpsStubs.addClient("cid", "csecret");
        Games.setAppId("app1");
        Games.setSignature(new SignatureInfo(3600, "sig", System.currentTimeMillis()));
        Games.setPlayer(new Player("pid1", "oid1", "uid1", "at1", "Hero", 5, "psign", "osign", "123"));
        // The referrer's JSON supplies the channel that shows up as channelInfo in the login
        // token.
        ReferrerProvider.setTrackId("{\"channel\":\"ch1\",\"callback\":\"cb\",\"taskid\":\"t1\"}");
        Robolectric.setupContentProvider(ReferrerProvider.class, "com.huawei.appmarket.commondata");
        tsdk.init();
        tsdk.login();
        assertEquals(8888, next().requestCode);
        host.onActivityResult(8888, Activity.RESULT_OK, AccountAuthManager.signInSuccess("code"));
        // The token maps the player's first ID to openid and the second to newopenid.
        JSONObject token = new JSONObject(host.getLoginToken());
        assertEquals("pid1", token.getString("openid"));
        assertEquals("oid1", token.getString("newopenid"));
        assertEquals("ch1", token.getString("channelInfo"));
        // The heartbeat starts after login without blocking it, so the test polls for it.
        assertTrue(until(() -> heartbeat() != null));

        // Purchase state 0 with a valid signature, and a token the server knows.
        String data = purchase("pt1", "p1", 0);
        Iap.setPaidPurchase("p1", data, sign(data));
        HttpsStubs.addPurchaseToken("pt1");
        pay("p1");
        assertTrue(host.waitFor("paySucc", 10000));
        // Consumption follows paySucc off the test thread, so it is polled.
        assertTrue(until(() -> Iap.getConsumedTokens().contains("pt1")));
        assertEquals("p1", HttpsStubs.PAY_REQUESTS.get(0).field("productId"));

        ScheduledFuture<?> beat = heartbeat();
        tsdk.logout();
        // Logout cancels the heartbeat that login started.
        assertTrue(beat.isCancelled());
        tsdk.exit();
        assertEquals(Arrays.asList("init", "login", "paySucc", "logout", "exit"), host.getEvents());
        // Tsdk caches events up to 10 before an upload: role level-ups fill the cache.
        for (int i = 0; i < 7; i++) {
            submit(4);
        }
        stubserver.Received upload = CollectServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        // The upload carries the first token HttpsStubs issued.
        assertEquals(HttpsStubs.TOKENS.get(0), upload.headers.get("x-hasdk-token"));
        JSONArray events = new JSONObject(upload.body).getJSONArray("events");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            ids.add(events.getJSONObject(i).getString("eventId"));
        }
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("#user_login", "#payment", "#user_logout")));
        JSONObject payment = events.getJSONObject(ids.indexOf("#payment"));
        // The purchase price of 600 comes out as a payment value of 6, the price divided by 100.
        assertEquals("6", payment.getJSONObject("properties").getString("_payment_value"));
        assertEquals("pid1", payment.getJSONObject("commonProps").getString("_player_id"));
        JSONObject levelUp = events.getJSONObject(ids.indexOf("role_level_up")).getJSONObject("properties");
        // Role ID and level come from the data submit() sends.
        assertEquals("r1", levelUp.getString("_role_id"));
        assertEquals("7", levelUp.getString("role_level"));
    }

    @Test
    public void payCancelBadSignatureAndOwnedPurchasesRedelivered() throws Exception {
        tsdk.init();
        // No purchase is set up for p0, so the host records payCancel.
        pay("p0");
        assertEquals(Arrays.asList("init", "payCancel"), host.getEvents());
        String bad = purchase("pt2", "p2", 0);
        // The p2 data is signed over different data, with token pt9, so its signature fails; the
        // asserts at the end show pt2 never reaches the server though the server knows it.
        Iap.setPaidPurchase("p2", bad, sign(purchase("pt9", "p2", 0)));
        HttpsStubs.addPurchaseToken("pt2");
        pay("p2");
        // pt4 is paid and signed but unknown to the server; pt6 is known but has purchase state 1;
        // pt3 is paid, signed and known.
        String rejected = purchase("pt4", "p4", 0);
        String unpaid = purchase("pt6", "p6", 1);
        String good = purchase("pt3", "p3", 0);
        for (String owned : Arrays.asList(rejected, unpaid, good)) {
            Iap.addOwnedPurchase(owned, sign(owned));
        }
        HttpsStubs.addPurchaseToken("pt3");
        HttpsStubs.addPurchaseToken("pt6");
        // A submit of type 3 makes Tsdk query the owned purchases.
        submit(3);
        assertTrue(host.waitFor("paySucc", 10000));
        // Two posts, pt3 and pt4, and one consumption, pt3; pt6 is never posted, because of its
        // state.
        assertTrue(until(() -> HttpsStubs.PAY_REQUESTS.size() == 2 && Iap.getConsumedTokens().size() == 1));
        assertEquals(new HashSet<>(Arrays.asList("pt3", "pt4")), postedTokens());
        assertEquals(Arrays.asList("pt3"), Iap.getConsumedTokens());
        // Only the consumed purchase leaves the owned list; the others stay in their order.
        assertEquals(Arrays.asList(bad, rejected, unpaid), Iap.getOwnedPurchases());
        // 60051 re-queries the owned purchases as well.
        String later = purchase("pt5", "p5", 0);
        Iap.addOwnedPurchase(later, sign(later));
        HttpsStubs.addPurchaseToken("pt5");
        Iap.setPurchaseAnswer("p5", 60051);
        pay("p5");
        assertTrue(until(() -> Iap.getConsumedTokens().contains("pt5")));
        // The badly signed purchase is never posted, even after the later re-query.
        assertFalse(postedTokens().contains("pt2"));
    }

    /**
     * Removes and returns the next activity started for result, or null when none was started.
     */
    private IntentForResult next() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Uses "o-" plus the product as the order ID, expects the pay screen under request 6666 with
     * that ID as payload, then replays the screen's own intent as a successful result.
     */
    private void pay(String productId) {
        TWPayParams params = new TWPayParams();
        params.setProductId(productId);
        params.setOrderID("o-" + productId);
        tsdk.pay(params);
        IntentForResult screen = next();
        assertEquals(6666, screen.requestCode);
        assertEquals("o-" + productId, screen.intent.getStringExtra(Iap.EXTRA_DEVELOPER_PAYLOAD));
        host.onActivityResult(6666, Activity.RESULT_OK, screen.intent);
    }

    /**
     * Sends the given data type for role r1 at level 7.
     */
    private void submit(int type) {
        TWUserExtraData data = new TWUserExtraData();
        data.setDataType(type);
        data.setRoleID("r1");
        data.setRoleLevel("7");
        tsdk.submitExtraData(data);
    }

    /**
     * Builds purchase JSON by hand: purchase("pt1", "p1", 0) gives
     * {"purchaseToken":"pt1","productId":"p1","purchaseState":0,"price":600,"productName":"Gems"};
     * the tests use state 0 for paid and 1 for unpaid.
     */
    private static String purchase(String token, String product, int state) {
        return "{\"purchaseToken\":\"" + token + "\",\"productId\":\"" + product + "\",\"purchaseState\":" + state
                + ",\"price\":600,\"productName\":\"Gems\"}";
    }

    /**
     * SHA256withRSA over the UTF-8 bytes, standard Base64; only the exact same string verifies, so
     * one changed character, as with pt9 in place of pt2, fails.
     */
    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * A set, so the order and count of posts with the same token do not matter.
     */
    private static HashSet<String> postedTokens() {
        HashSet<String> tokens = new HashSet<>();
        HttpsStubs.PAY_REQUESTS.forEach(r -> tokens.add(r.field("purchaseToken")));
        return tokens;
    }

    /**
     * Reads Tsdk's private mScheduledFutureTiming; if the field is renamed the test fails with an
     * AssertionError rather than reading null.
     */
    private ScheduledFuture<?> heartbeat() {
        try {
            Field field = Tsdk.class.getDeclaredField("mScheduledFutureTiming");
            field.setAccessible(true);
            return (ScheduledFuture<?>) field.get(tsdk);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks the condition first and then every 20 ms until it holds, giving up with false once 10
     * seconds have passed; a condition already true returns at once without sleeping.
     */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }
}
