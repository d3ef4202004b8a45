/*
 * Static helpers around HiLog: one logs an error and wraps a code and message into a Response, and
 * the others append a final message to a StringBuilder and log its whole text.
 */
package app.logging;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.transport.net.Response;

public class LogHelper {
    public static Response errorResponse(String tagStr, String msgStr, String urlStr, int code, String msg) {
        HiLog.e(tagStr, msgStr, urlStr);
        return new Response(code, msg);
    }

    public static StringBuilder newStringBuilder(String msg) {
        return new StringBuilder().append(msg);
    }

    /**
     * Mutates the given builder, so reusing it appends again.
     */
    public static void logInfo(StringBuilder stringBuilder, String msg, String logTAG) {
        stringBuilder.append(msg);
        HiLog.i(logTAG, stringBuilder.toString());
    }

    public static void logWarn(StringBuilder stringBuilder, String msg, String logTAG) {
        stringBuilder.append(msg);
        HiLog.sw(logTAG, stringBuilder.toString());
    }
}
