/*
 * Keeps one process-wide NetworkChecker. Only the first setChecker call with a non-null checker
 * takes effect, and later calls are ignored. getChecker returns null until that first call
 * happens.
 */
package app.net.connectivity;

public class NetworkCheckerHolder {

    public static final NetworkCheckerHolder INSTANCE = new NetworkCheckerHolder();

    public static NetworkCheckerHolder getInstance() {
        return INSTANCE;
    }

    public NetworkChecker checker;

    public NetworkChecker getChecker() {
        return this.checker;
    }

    public void setChecker(NetworkChecker checker) {
        if (this.checker == null) {
            this.checker = checker;
        }
    }
}
