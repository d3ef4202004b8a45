/*
 * Runs a whole game session through Tsdk as a host app would and prints what the host receives and
 * what CollectServer collects, asserting nothing. It registers a client with HttpsStubs and gives
 * Games an app ID, signature and player, hands TWSDK an activity and params holding an RSA public
 * key and the client credentials, then calls init, login, level-ups, pay, logout and exit in that
 * order. Sign-in and purchase screens are finished by feeding the started activity's result back
 * through the host, and the closing loop prints every upload that arrives until five seconds pass
 * with none.
 */
package com.talletra.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.analytics.GameAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.SignatureInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import stubserver.CollectServer;
import stubserver.HttpsStubs;
import stubserver.Received;

/**
 * The example: a game that loads Tsdk through the host stand-in. Not part of the test command; run it with
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws Exception {
        // The stand-in servers, and what the AGC and HMS stand-ins answer with.
        HttpsStubs.start();
        CollectServer.start();
        // The same pair as the AgcClientId and AgcClientSecret params below.
        HttpsStubs.addClient("example-client", "example-secret");
        Games.setAppId("10086");
        // The signature is stamped with the current time.
        Games.setSignature(new SignatureInfo(3600, "example-signature", System.currentTimeMillis()));
        Games.setPlayer(new Player("player-1", "open-1", "union-1", "access-1", "Hero", 1, "ps", "os", "0"));

        // The host's part: the game's activity and params, then the calls a game makes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the public half is passed on, as Base64 of its encoded bytes; the private half is
        // dropped, so nothing in this run signs purchase data with it.
        KeyPairGenerator iapKeys = KeyPairGenerator.getInstance("RSA");
        iapKeys.initialize(2048);
        Map<String, String> params = new HashMap<>();
        params.put("IPA_PublicKey", Base64.getEncoder().encodeToString(iapKeys.generateKeyPair().getPublic().getEncoded()));
        params.put("AgcClientId", "example-client");
        params.put("AgcClientSecret", "example-secret");
        TWSDK host = TWSDK.getInstance();
        host.setContext(activity, new TWSDKParams(params));
        Tsdk sdk = Tsdk.getInstance();
        // getParams reads what the host was given, so it has to follow setContext.
        sdk.getParams(host.getSDKParams());
        sdk.init();
        System.out.println("host got after init: " + host.getEvents());

        sdk.login();
        // Login starts a sign-in activity for result; the shadow returns it, and the host relays a
        // successful result carrying an auth code.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        host.onActivityResult(signIn.requestCode, Activity.RESULT_OK, AccountAuthManager.signInSuccess("auth-code"));
        System.out.println("host got after login: " + host.getEvents() + ", login token " + host.getLoginToken());
        // The player plays a while: analytics comes up in the background after login.
        for (int i = 0; i < 100 && !HiAnalyticsManager.getInitFlag(GameAnalyticsInstance.SDK_NAME); i++) {
            Thread.sleep(100);
        }

        TWUserExtraData levelUp = new TWUserExtraData();
        // Type 4 is the one whose events TsdkTest finds as role_level_up; the same object is
        // reused and only the level changes.
        levelUp.setDataType(4);
        levelUp.setRoleID("role-1");
        // Tsdk uploads analytics events in batches of 10: the role goes up nine levels.
        for (int level = 2; level <= 10; level++) {
            levelUp.setRoleLevel(String.valueOf(level));
            sdk.submitExtraData(levelUp);
        }

        TWPayParams pay = new TWPayParams();
        pay.setProductId("gems-60");
        pay.setOrderID("order-1");
        sdk.pay(pay);
        IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase screen's own intent is replayed as its result.
        host.onActivityResult(purchase.requestCode, Activity.RESULT_OK, purchase.intent);
        System.out.println("host got after pay: " + host.getEvents());

        sdk.logout();
        sdk.exit();
        System.out.println("host got after logout and exit: " + host.getEvents());

        // Each takeRequest waits up to 5 seconds, and the loop stops at the first wait that
        // returns null.
        for (Received upload; (upload = CollectServer.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            JSONArray events = new JSONObject(upload.body).getJSONArray("events");
            System.out.println("collect server got " + upload.method + " " + upload.path + " with "
                    + events.length() + " events:");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                System.out.println("  " + event.getString("eventId") + " " + event.getJSONObject("properties"));
            }
        }
        // The analytics timers are cancelled so they do not keep running after the session.
        GameAnalyticsInstance.INSTANCE.tokenTimer.cancel();
        GameAnalyticsInstance.INSTANCE.signatureTimer.cancel();
    }
}
