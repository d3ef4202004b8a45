/*
 * Contract for logging a tagged message and reporting whether a network connection is up.
 */
package app.net.connectivity;

public interface NetworkChecker {
    void log(String tag, String message);
    boolean isConnected();
}
