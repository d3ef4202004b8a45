/*
 * Exercises the request layer against the HTTPS stub. A synchronous sendRequest parses the token
 * response. A service from the default ClientConfig sends GET, PUT and DELETE to the tag URL, with
 * a JSON body except for GET. A body adapter that throws makes executeSync raise
 * IllegalArgumentException wrapping the IOException, and nothing is sent.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import app.net.model.BaseRequest;
import app.net.model.TokenRequest;
import app.net.model.TokenResponse;
import app.request.body.RequestBodyAdapter;
import app.request.body.RequestBodyAdapter.RequestBodyAdapterFactory;
import com.huawei.hmf.tasks.Task;
import java.io.IOException;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.HttpsStubs;
import stubserver.Received;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        HttpsStubs.start();
        HttpsStubs.reset();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
    }

    @Test
    public void syncSendRequestReadsToken() {
        HttpsStubs.addClient("client-2", "secret-2");
        TokenRequest request = new TokenRequest();
        request.setTag(AuthEndpoints.TOKEN_URL);
        request.setClientId("client-2");
        request.setClientSecret("secret-2");
        request.setGrantType("client_credentials");
        // false selects the synchronous path, so the task is already complete when the call
        // returns, which the next assertion relies on.
        Task<TokenResponse> task = RequestSender.sendRequest(request, TokenResponse.class, false);
        assertTrue(task.isComplete());
        assertTrue(task.isSuccessful());
        assertEquals(HttpsStubs.TOKENS.get(0), task.getResult().getAccessToken());
        // 3600 is what the stub reports when no expiry was set after reset.
        assertEquals("3600", task.getResult().getExpiresIn());
        assertTrue(task.getResult().isSuccess());
    }

    @Test
    public void getPutDeleteReachServer() throws Exception {
        RequestService service = new ClientConfig.ClientConfigBuilder().build().createService(context);
        BaseRequest request = new BaseRequest().withAppId("app-9");
        // The tag is the full target URL, and the server sees its path and query string unchanged.
        request.setTag("https://" + HttpsStubs.AGC_HOST + "/agc/echo?x=1");
        RequestBodyAdapterFactory json = new RequestBodyAdapterFactory();
        execute(service, new RequestMethod.GetMethod<>(request), "GET");
        execute(service, new RequestMethod.PutMethod<>(request, json), "PUT");
        execute(service, new RequestMethod.DeleteMethod<>(request, json), "DELETE");
        assertEquals(3, HttpsStubs.AGC_REQUESTS.size());
        for (Received received : HttpsStubs.AGC_REQUESTS) {
            assertEquals("/agc/echo?x=1", received.path);
        }
        // GET sends an empty body, while the factory's adapter writes the request as JSON for PUT
        // and DELETE, where only the appId set above appears.
        assertEquals("", HttpsStubs.AGC_REQUESTS.get(0).body);
        assertEquals("{\"appId\":\"app-9\"}", HttpsStubs.AGC_REQUESTS.get(1).body);
        assertEquals("{\"appId\":\"app-9\"}", HttpsStubs.AGC_REQUESTS.get(2).body);

        // A body that can't be built fails the call, and nothing goes out as a GET instead.
        RequestBodyAdapterFactory broken = new RequestBodyAdapterFactory() {
            @Override
            public RequestBodyAdapter getAdapter() {
                return body -> {
                    throw new IOException("unreadable");
                };
            }
        };
        // POST is added here; every method must throw before any bytes leave.
        for (RequestMethod method : new RequestMethod[] {new RequestMethod.PostMethod<>(request, broken),
                new RequestMethod.PutMethod<>(request, broken), new RequestMethod.DeleteMethod<>(request, broken)}) {
            try {
                service.executeSync(method);
                fail();
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getCause() instanceof IOException);
            }
        }
        // Still three, so none of the failed calls reached the server.
        assertEquals(3, HttpsStubs.AGC_REQUESTS.size());
    }

    /**
     * Runs one call synchronously and checks the stub's echo, whose msg names the HTTP method it
     * received; try-with-resources closes the OkHttp response so its connection is released.
     */
    private static void execute(RequestService service, RequestMethod method, String expected) throws Exception {
        HttpResult result = service.executeSync(method);
        assertEquals(200, result.getCode());
        try (Response response = result.getResponse()) {
            assertEquals(expected, new JSONObject(response.body().string()).getString("msg"));
        }
    }
}
