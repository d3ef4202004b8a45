/*
 * Stand-in for the fixed https hosts the code calls (test use only): the AGC token server
 * (connect-drcn.dbankcloud.cn) and the game's pay server (pay.gamesdk.example, api.gamesdk.example). One local
 * TLS server that the JVM reaches as its https proxy (https.proxyHost/Port, CONNECT tunnel), its certificate for
 * those hosts made at run time under one root per JVM, trusted through javax.net.ssl.trustStore.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.json.JSONObject;

public final class HttpsStubs {
    public static final String AGC_HOST = "connect-drcn.dbankcloud.cn";
    public static final String PAY_HOST = "pay.gamesdk.example";
    /** System property naming this JVM's root file (PKCS12, also the trust store). */
    public static final String ROOT_PROPERTY = "stubserver.root";
    /** Every request to the AGC host, in order. */
    public static final List<Received> AGC_REQUESTS = new CopyOnWriteArrayList<>();
    /** Every access token issued, in order. */
    public static final List<String> TOKENS = new CopyOnWriteArrayList<>();
    /** Every request to the game's hosts, in order. */
    public static final List<Received> PAY_REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();
    private static final Set<String> PURCHASE_TOKENS = ConcurrentHashMap.newKeySet();
    private static volatile long expiresIn = 3600;
    private static MockWebServer server;

    /** Starts the server once per class loader; each call points https.proxyHost/Port at it. */
    public static synchronized MockWebServer start() throws Exception {
        if (server == null) {
            HeldCertificate leaf = new HeldCertificate.Builder().signedBy(root()).addSubjectAlternativeName(AGC_HOST)
                    .addSubjectAlternativeName(PAY_HOST).addSubjectAlternativeName("api.gamesdk.example").build();
            server = new MockWebServer();
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(leaf).build().sslSocketFactory(), true);
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest recorded) {
                    try {
                        return "CONNECT".equals(recorded.getMethod()) ? peek() : answer(new Received(recorded));
                    } catch (Exception e) {
                        return json(500, "{}");
                    }
                }

                @Override
                public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /** A client the token server knows. */
    public static void addClient(String clientId, String clientSecret) {
        CLIENTS.put(clientId, clientSecret);
    }

    /** expires_in (seconds) of the next tokens; 3600 until set. */
    public static void setExpiresIn(long seconds) {
        expiresIn = seconds;
    }

    /** A purchase token whose order the pay server accepts. */
    public static void addPurchaseToken(String purchaseToken) {
        PURCHASE_TOKENS.add(purchaseToken);
    }

    /** Forgets clients, purchase tokens and what was received; expires_in back to 3600. */
    public static void reset() {
        CLIENTS.clear();
        PURCHASE_TOKENS.clear();
        AGC_REQUESTS.clear();
        TOKENS.clear();
        PAY_REQUESTS.clear();
        expiresIn = 3600;
    }

    private static MockResponse answer(Received request) throws Exception {
        if (!AGC_HOST.equals(request.host)) {
            PAY_REQUESTS.add(request);
            if (!PAY_HOST.equals(request.host) || !"/api/handleOrder.php".equals(request.path)) {
                return new MockResponse().setResponseCode(404);
            }
            return json(200, "{\"code\":" + (PURCHASE_TOKENS.contains("" + request.field("purchaseToken")) ? 1 : 0) + "}");
        }
        AGC_REQUESTS.add(request);
        JSONObject answer = new JSONObject();
        String secret = CLIENTS.get("" + request.field("client_id"));
        if (!"POST".equals(request.method) || !"/agc/apigw/oauth2/v1/token".equals(request.path)) {
            answer.put("rtnCode", 0).put("msg", request.method).put("body", request.body);
        } else if (secret == null || !secret.equals(request.field("client_secret"))) {
            answer.put("ret", new JSONObject().put("code", 1).put("msg", "unknown client"));
        } else if (!"client_credentials".equals(request.field("grant_type"))) {
            answer.put("ret", new JSONObject().put("code", 2).put("msg", "unsupported grant_type"));
        } else {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            answer.put("access_token", token).put("expires_in", expiresIn);
        }
        return json(200, answer.toString());
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    /** The JVM's root: made and trusted by the first call, read back from its PKCS12 file by later class loaders. */
    private static HeldCertificate root() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "stubserver".toCharArray();
        String path = System.getProperty(ROOT_PROPERTY);
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, password);
            }
            X509Certificate cert = (X509Certificate) store.getCertificate("ca");
            return new HeldCertificate(new KeyPair(cert.getPublicKey(), (PrivateKey) store.getKey("root", password)), cert);
        }
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stubserver").build();
        store.load(null, null);
        store.setKeyEntry("root", root.keyPair().getPrivate(), password, new Certificate[]{root.certificate()});
        store.setCertificateEntry("ca", root.certificate());
        File file = File.createTempFile("stubserver", ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(ROOT_PROPERTY, file.getPath());
        return root;
    }
}
