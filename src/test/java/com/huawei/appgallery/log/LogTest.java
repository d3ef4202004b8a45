/*
 * Tests the log facade. After Log.init with a LogParam, LogUtil and LogWrapper calls reach every
 * node as one line with timestamp, level, prefixed tag, pid:thread id and caller file:line. The
 * file node writes a package header, filters by the configured level, and rotates numbered files
 * by size, keeping the newest few.
 */
package com.huawei.appgallery.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import app.log.LogUtil;
import com.huawei.appgallery.log.impl.LogImpl;
import com.huawei.appgallery.serviceverifykit.log.LogWrapper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Same pid:thread-id pair that every formatted line carries, since the test thread makes the
     * log calls.
     */
    private final String ids = Process.myPid() + ":" + Thread.currentThread().getId();

    @Before
    public void setUp() {
        // Cleared so each Log.init below sets the nodes up afresh instead of finding LogImpl
        // already initialized.
        LogImpl.INSTANCE.mIsInitialized = false;
    }

    /**
     * Frame 0 is here() itself and frame 1 is its caller; the call sits on the same source line as
     * the log call, so this gives that call's line number.
     */
    private static int here() {
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    /**
     * Names follow prefix-index-pid.log; for example, prefix log, index 11 and pid 1234 give
     * log-11-1234.log.
     */
    private static String read(File dir, String prefix, int index) throws Exception {
        File f = new File(dir, prefix + "-" + index + "-" + Process.myPid() + ".log");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Regex for a line head: [yyyy-MM-dd HH:mm:ss.SSS level/tag pid:tid LogTest.java:line]
     * followed by a space.
     */
    private String head(String level, String tag, int line) {
        return "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + level + "/" + tag + " " + ids
                + " LogTest.java:" + line + "\\] ";
    }

    @Test
    public void initWritesHeaderAndLinesAtOrAboveLevel() throws Exception {
        String plain = new File(ctx.getCacheDir(), "plain").getPath();
        // as GameAnalyticsInstance.initLog builds it, then a plain path with its own prefix and level
        for (LogParam.Builder b : Arrays.asList(LogParam.Builder.newBuilder().setLogDir("/FilesDir/Log"),
                LogParam.Builder.newBuilder().setLogDir(plain).setFilePrefix("game").setLevel(android.util.Log.WARN))) {
            LogImpl.INSTANCE.mIsInitialized = false;
            ShadowLog.clear();
            LogParam p = b.addLogNode(Log.LOGCAT_NODE).addLogNode(Log.FILE_NODE).build();
            Log.init(ctx, p);
            // Only the second builder sets WARN; the first relies on the default level letting
            // INFO through.
            boolean warnOnly = p.getLevel() == android.util.Log.WARN;
            LogUtil.debug("Tag", "dropped");
            LogUtil.info("Tag", "hello"); int infoLine = here();
            LogUtil.warn("Tag", "careful"); int warnLine = here();
            File dir = warnOnly ? new File(plain) : new File(ctx.getFilesDir(), "Log");
            String text = read(dir, p.getFilePrefix(), 1);
            assertTrue(text, text.startsWith("\n=====") && text.contains("== Package: " + ctx.getPackageName() + "\n"));
            // Skips the six-character "=====\n" marker plus one more character, leaving only the
            // log lines.
            String lines = text.substring(text.lastIndexOf("=====\n") + 7);
            String want = (warnOnly ? "" : head("I", "SdkLog/Tag", infoLine) + "hello\n")
                    + head("W", "SdkLog/Tag", warnLine) + "careful\n";
            // matches needs the whole remainder to fit, so an extra line, such as the dropped
            // debug call, fails the test.
            assertTrue(lines, lines.matches(want));
            List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("SdkLog/Tag");
            assertEquals(warnOnly ? 1 : 2, logcat.size());
            assertEquals("careful", logcat.get(logcat.size() - 1).msg);
        }
    }

    @Test
    public void rotatesBeforeTheSizeIsPassedAndKeepsNewestFiles() throws Exception {
        File dir = new File(ctx.getCacheDir(), "rot");
        assertTrue(dir.mkdirs());
        // Two leftover log files with lower indexes and one unrelated file: rotation removes the
        // former and leaves notes.txt.
        for (String n : new String[] {"log-2-1.log", "log-9-1.log", "notes.txt"}) {
            assertTrue(new File(dir, n).createNewFile());
        }
        Log.init(ctx, LogParam.Builder.newBuilder().setLogDir(dir.getPath()).addLogNode(Log.FILE_NODE)
                .setFileSize(1000).setFileCount(3).build());
        // Each é is two UTF-8 bytes, so every line passes 300 bytes, only a couple fit in 1000,
        // and eight lines spread over several files.
        char[] msg = new char[150];
        Arrays.fill(msg, '\u00e9');
        for (int i = 0; i < 8; i++) {
            LogUtil.info("T", new String(msg));
        }
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        names.sort(null);
        int pid = Process.myPid();
        assertEquals(Arrays.asList("log-11-" + pid + ".log", "log-12-" + pid + ".log", "log-13-" + pid + ".log",
                "notes.txt"), names);
        for (int i = 11; i <= 13; i++) {
            long len = read(dir, "log", i).getBytes(StandardCharsets.UTF_8).length;
            // No file passes 1000 bytes, so rotation happens before a write would cross the limit,
            // and every file but the newest is over half full.
            assertTrue(i + ": " + len, len <= 1000 && (i == 13 || len > 500));
        }
    }

    @Test
    public void logWrapperReachesTheNodesThroughAdaptorLogger() {
        List<Object[]> rec = new ArrayList<>();
        LogNode node = new LogNode() {
            @Override
            public void init(Context context, LogParam logParam) {
            }

            @Override
            public void println(String logLine, int level, String tag, String msg, Throwable tr) {
                rec.add(new Object[] {logLine, level, tag, msg, tr});
            }
        };
        Log.init(ctx, LogParam.Builder.newBuilder().addLogNode(Log.LOGCAT_NODE).addLogNode(() -> node).build());
        // Cleared after init so only the two calls below are counted.
        rec.clear();
        RuntimeException boom = new RuntimeException("boom");
        LogWrapper.instance.info("V", "ok"); int infoLine = here();
        LogWrapper.instance.error("V", "bad", boom); int errorLine = here();
        assertEquals(2, rec.size());
        String info = (String) rec.get(0)[0];
        assertTrue(info, info.matches(head("I", "ServiceVerifyKit/V", infoLine) + "ok"));
        // Besides the formatted line, the node gets Android's level constant, the prefixed tag,
        // the bare message and a null throwable.
        assertEquals(Arrays.asList(android.util.Log.INFO, "ServiceVerifyKit/V", "ok", null),
                Arrays.asList(rec.get(0)).subList(1, 5));
        String err = (String) rec.get(1)[0];
        String errHead = "(?s)" + head("E", "ServiceVerifyKit/V", errorLine);
        // (?s) lets .* run across the stack-trace lines that follow the exception's toString.
        assertTrue(err, err.matches(errHead + "bad\njava.lang.RuntimeException: boom\n.*"));
        assertSame(boom, rec.get(1)[4]);
        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("ServiceVerifyKit/V");
        assertEquals(2, logcat.size());
        assertSame(boom, logcat.get(1).throwable);
    }
}
