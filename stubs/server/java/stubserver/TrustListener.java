/*
 * Part of the stand-in servers (test use only): starts HttpsStubs once before any test, outside the Robolectric
 * sandboxes, so the trust store of the stand-in's own certificate is set before the JVM's first TLS use.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class TrustListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        HttpsStubs.start();
    }
}
