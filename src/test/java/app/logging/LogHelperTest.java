/*
 * Checks that LogHelper.errorResponse returns a Response with the given code and message whether
 * or not logging is on. It also checks that the call writes a single error line, "message, url:
 * url", under the given tag, but only once HiAnalyticTools.enableLog has run.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.transport.net.Response;
import com.huawei.hianalytics.util.HiAnalyticTools;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {
    @Test
    public void errorResponseGivesCodeAndMessageAndLogsOnceEnabled() {
        // Forced off first because HiLog.enabled is a process-wide static that another test may
        // already have set.
        HiLog.enabled = false;
        Response r = LogHelper.errorResponse("Up", "upload failed", "https://c/u", 500, "server error");
        assertEquals(500, r.getCode());
        assertEquals("server error", r.getMsg());
        assertTrue(ShadowLog.getLogsForTag("Up").isEmpty());
        HiAnalyticTools.enableLog(RuntimeEnvironment.getApplication());
        assertEquals(-1, LogHelper.errorResponse("Up", "upload failed", "https://c/u", -1, "timeout").getCode());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Up");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("upload failed, url: https://c/u", logs.get(0).msg);
    }
}
