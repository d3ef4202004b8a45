/*
 * Reports whether the device has a connected active network through Android's ConnectivityManager,
 * and writes log lines to the platform debug log. getInstance creates one shared instance lazily
 * under a lock. Only the Context from the first call is kept, and later calls get that same
 * instance whatever Context they pass.
 */
package app.net.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class DefaultNetworkChecker implements NetworkChecker {

    public final Context context;

    public DefaultNetworkChecker(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Prefers the application context so the long-lived singleton does not keep a
        // shorter-lived Context. It falls back to the given one when that is null.
        this.context = applicationContext != null ? applicationContext : context;
    }

    public static DefaultNetworkChecker instance;
    public static final Object lock = new Object();

    public static DefaultNetworkChecker getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DefaultNetworkChecker(context);
            }

            return instance;
        }
    }

    @Override
    public void log(String LOG_TAG, String message) {
        Log.d(LOG_TAG, message);
    }

    @Override
    public boolean isConnected() {
        // A missing context, service or active network each yields false rather than an exception.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
}
