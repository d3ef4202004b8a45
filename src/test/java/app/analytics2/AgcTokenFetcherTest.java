/*
 * Tests AgcTokenFetcher.fetchToken against the local HTTPS stub. A known client gets the stub's
 * token and expiry, and its body carries exactly three JSON credential fields. A rejected secret
 * fails with 3005, and an absent network fails with 3006 before anything is sent.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.net.connectivity.DefaultNetworkChecker;
import app.net.model.TokenRequest;
import app.net.model.TokenResponse;
import app.request.AppContextHolder;
import app.request.AuthEndpoints;
import app.request.RequestException;
import app.request.RequestSender;
import app.util.TaskUtils;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsException;
import com.huawei.gamecenter.game.analytics.model.AgcToken;
import com.huawei.hmf.tasks.Task;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import stubserver.HttpsStubs;
import stubserver.Received;

@RunWith(RobolectricTestRunner.class)
public class AgcTokenFetcherTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        HttpsStubs.start();
        // Reset after start so the request and token lists hold only this test's entries, which
        // lets index 0 be used.
        HttpsStubs.reset();
        HttpsStubs.addClient("client-1", "secret-1");
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
    }

    /**
     * The tag carries the target URL; the other fields are the client-credentials grant the stub
     * checks.
     */
    static TokenRequest request(String clientId, String secret) {
        TokenRequest request = new TokenRequest();
        request.setTag(AuthEndpoints.TOKEN_URL);
        request.setClientId(clientId);
        request.setClientSecret(secret);
        request.setGrantType("client_credentials");
        return request;
    }

    /**
     * Waits up to ten seconds and returns the AnalyticsException code; a task that succeeds fails
     * the test, and any other exception propagates.
     */
    private static int failureCode(Task<AgcToken> task) throws Exception {
        try {
            TaskUtils.await(task, 10, TimeUnit.SECONDS);
        } catch (AnalyticsException e) {
            return e.getCode();
        }
        throw new AssertionError("task succeeded");
    }

    @Test
    public void fetchTokenForKnownClient() throws Exception {
        // 7200 differs from the 3600 returned when nothing is set, so the echoed expiry proves it
        // came from this response.
        HttpsStubs.setExpiresIn(7200);
        Task<AgcToken> task = AgcTokenFetcher.fetchToken(request("client-1", "secret-1"));
        TaskUtils.await(task, 10, TimeUnit.SECONDS);
        assertEquals(HttpsStubs.TOKENS.get(0), task.getResult().getAccessToken());
        assertEquals("7200", task.getResult().getExpiresIn());
        Received received = HttpsStubs.AGC_REQUESTS.get(0);
        assertEquals("POST /agc/apigw/oauth2/v1/token", received.method + " " + received.path);
        assertTrue(received.headers.get("Content-Type").startsWith("application/json"));
        JSONObject body = new JSONObject(received.body);
        assertEquals("client-1", body.getString("client_id"));
        assertEquals("secret-1", body.getString("client_secret"));
        assertEquals("client_credentials", body.getString("grant_type"));
        // Exactly three keys, so nothing else on the request, such as the tag, is serialized.
        assertEquals(3, body.length());
    }

    @Test
    public void serviceFailureIs3005AndNoNetworkIs3006() throws Exception {
        assertEquals(3005, failureCode(AgcTokenFetcher.fetchToken(request("client-1", "wrong"))));
        // One request reached the server, so the rejected call was sent once, with no retry.
        assertEquals(1, HttpsStubs.AGC_REQUESTS.size());

        // The shadow must belong to the same ConnectivityManager the network checker uses, reached
        // through its context field.
        ConnectivityManager manager = (ConnectivityManager) DefaultNetworkChecker.getInstance(context).context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadow.setActiveNetworkInfo(null);
        try {
            assertEquals(3006, failureCode(AgcTokenFetcher.fetchToken(request("client-1", "secret-1"))));
            Task<TokenResponse> sync = RequestSender.sendRequest(request("client-1", "secret-1"),
                    TokenResponse.class, false);
            RequestException cause = (RequestException) sync.getException();
            assertEquals("There's no network", cause.getMessage());
            assertFalse(cause.isIoFailure());
        } finally {
            // Restored in finally so later tests still see a network even if an assertion fails.
            shadow.setActiveNetworkInfo(online);
        }
        // Still one, so neither offline call reached the server.
        assertEquals(1, HttpsStubs.AGC_REQUESTS.size());
    }
}
