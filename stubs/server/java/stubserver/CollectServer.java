/*
 * Stand-in for the HiAnalytics collect server (test use only): a plain-HTTP server on 127.0.0.1 that keeps each
 * upload for the run to read back and answers {"code":0}. Its URL reaches the code through the GRS stand-in's
 * system property "com.huawei.gamecenter.game.gameanalyticssdk.haserver.HAServer".
 */
package stubserver;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CollectServer {
    public static final String URL_PROPERTY = "com.huawei.gamecenter.game.gameanalyticssdk.haserver.HAServer";
    private static final BlockingQueue<Received> UPLOADS = new LinkedBlockingQueue<>();
    private static MockWebServer server;

    /** Starts the server once per class loader and (each call) sets URL_PROPERTY to its URL; returns the URL. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            MockWebServer s = new MockWebServer();
            s.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    UPLOADS.add(new Received(request));
                    return HttpsStubs.json(200, "{\"code\":0}");
                }
            });
            s.start(InetAddress.getByName("127.0.0.1"), 0);
            server = s;
        }
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    /** The next upload, waiting up to the timeout; null when none came. */
    public static Received takeRequest(long timeout, TimeUnit unit) throws InterruptedException {
        return UPLOADS.poll(timeout, unit);
    }

    /** Drops the uploads not yet taken. */
    public static void clear() {
        UPLOADS.clear();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }
}
