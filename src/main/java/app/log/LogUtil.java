/*
 * Static front for the shared SdkLogger. Each method forwards one message at one level (debug,
 * info, verbose, warn or error) to the SdkLogger singleton. Overloads without a tag log under this
 * class's own TAG, while the rest pass the caller's tag through. The two three-argument overloads
 * also pass a Throwable along.
 */
package app.log;

public class LogUtil {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    public static final String TAG = "LogUtil";

    public static void debug(String message) {
        SdkLogger.getInstance().d(TAG, message);
    }

    public static void error(String tag, String message, Throwable e) {
        SdkLogger.getInstance().e(tag, message, e);
    }

    public static void warn(String tag, String message, Throwable e) {
        SdkLogger.getInstance().w(tag, message, e);
    }

    public static void error(String message) {
        SdkLogger.getInstance().e(TAG, message);
    }

    public static void error(String tag, String message) {
        SdkLogger.getInstance().e(tag, message);
    }

    public static void info(String message) {
        SdkLogger.getInstance().i(TAG, message);
    }

    public static void info(String tag, String message) {
        SdkLogger.getInstance().i(tag, message);
    }

    public static void verbose(String message) {
        SdkLogger.getInstance().v(TAG, message);
    }

    public static void verbose(String tag, String message) {
        SdkLogger.getInstance().v(tag, message);
    }

    public static void warn(String message) {
        SdkLogger.getInstance().w(TAG, message);
    }

    public static void warn(String tag, String message) {
        SdkLogger.getInstance().w(tag, message);
    }

    public static void debug(String tag, String message) {
        SdkLogger.getInstance().d(tag, message);
    }

}
