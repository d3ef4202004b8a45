/*
 * Builds a single formatted log line. The constructor records the time, thread id, process id, and
 * the source file and line of a chosen stack frame. Message text is added afterwards through the
 * chainable append methods. toString joins the header "[yyyy-MM-dd HH:mm:ss.SSS L/domain/tag
 * pid:threadId file:line]" to a body made of a space and the message, and formatHeader and
 * formatBody return each half on its own.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {
    private final StringBuilder message = new StringBuilder();

    private String tag = null;

    private String domain = "HMS";

    private int level = 0;

    private long time = 0L;

    private long threadId = 0;

    private int pid;

    private String fileName;

    private int lineNumber;

    private int stackIndex = 0;

    /**
     * The caller info is captured here, so the time and source position belong to the moment the
     * record is built, not to when it is formatted.
     */
    public LogRecord(int stackIndex, String tag, int level, String domain) {
        this.stackIndex = stackIndex;
        this.tag = tag;
        this.level = level;
        if (domain != null) {
            this.domain = domain;
        }
        captureCallerInfo();
    }

    public String formatHeader() {
        StringBuilder builder = new StringBuilder();
        this.appendHeader(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        this.appendHeader(builder);
        this.appendBody(builder);
        return builder.toString();
    }

    private LogRecord captureCallerInfo() {
        this.time = System.currentTimeMillis();
        Thread curThread = Thread.currentThread();
        this.threadId = curThread.getId();
        this.pid = android.os.Process.myPid();
        StackTraceElement[] stackTrace = curThread.getStackTrace();
        // stackIndex counts from the top of the array that getStackTrace returns inside
        // captureCallerInfo. If it is past the end, fileName stays null and lineNumber stays 0,
        // and the header then shows "null:0".
        if (stackTrace.length > this.stackIndex) {
            StackTraceElement element = stackTrace[this.stackIndex];
            this.fileName = element.getFileName();
            this.lineNumber = element.getLineNumber();
        }
        return this;
    }

    public String formatBody() {
        StringBuilder builder = new StringBuilder();
        this.appendBody(builder);
        return builder.toString();
    }

    private StringBuilder appendHeader(StringBuilder builder) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is shown in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        builder.append('[');
        builder.append(format.format(this.time));
        String levelName = levelToString(this.level);
        builder.append(' ');
        builder.append(levelName);
        builder.append('/');
        builder.append(domain);
        builder.append('/');
        builder.append(tag);
        builder.append(' ');
        builder.append(this.pid);
        builder.append(':');
        builder.append(this.threadId);
        builder.append(' ');
        builder.append(this.fileName);
        builder.append(':');
        builder.append(this.lineNumber);
        builder.append(']');
        return builder;
    }

    /**
     * The android.util.Log DEBUG, INFO, WARN and ERROR levels show as D, I, W and E. Any other level
     * is shown as its number, e.g. 2 gives "2".
     */
    public static String levelToString(int level) {
        switch (level) {
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return String.valueOf(level);
        }
    }

    private StringBuilder appendBody(StringBuilder builder) {
        // The leading space separates the body from the header's closing bracket, so formatBody on
        // its own also starts with a space.
        builder.append(' ');
        builder.append(this.message.toString());
        return builder;
    }

    /**
     * Each value is appended through StringBuilder.append(Object), so a null value adds the text
     * "null".
     */
    public <T> LogRecord append(T value) {
        this.message.append(value);
        return this;
    }

    public LogRecord appendThrowable(Throwable throwable) {
        // The stack trace goes on a new line after any message text that is already there.
        this.append('\n').append(Log.getStackTraceString(throwable));
        return this;
    }
}
