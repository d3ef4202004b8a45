/*
 * Per-module front end to the LogImpl singleton: each println checks the level, builds a formatted
 * LogRecord line only if line-building is on, and forwards the call with a module-prefixed tag.
 */
package com.huawei.appgallery.log.impl;

import android.text.TextUtils;

import com.huawei.hms.base.log.LogRecord;

public class LogImplWrapper {
    /**
     * Passed to LogRecord as the stack index. callDepthOffset is added to it, e.g. an offset
     * of 1 gives 8.
     */
    public static final int BASE_CALL_DEPTH = 7;

    public final int mCallDepth;

    public final String mModule;

    public final LogImpl mLogImpl;

    public LogImplWrapper(String module, int callDepthOffset) {
        mCallDepth = BASE_CALL_DEPTH + callDepthOffset;
        mModule = module;
        mLogImpl = LogImpl.getInstance();
    }

    private LogRecord buildRecord(int level, String tag, String msg) {
        LogRecord record = new LogRecord(mCallDepth, tag, level, mModule);
        record.append(msg);
        return record;
    }

    public boolean isLoggable(int level) {
        return mLogImpl.isLoggable(level);
    }

    /**
     * When line-building is off, logLine stays null, so nodes that write only formatted lines skip
     * the call. The tag becomes "module/tag", e.g. "Net" and "Http" give "Net/Http", or just tag
     * when the module is empty.
     */
    public void println(int level, String tag, String msg) {
        if (!mLogImpl.isLoggable(level)) {
            return;
        }
        String logLine = null;
        if (mLogImpl.isBuildLogLine()) {
            LogRecord record = buildRecord(level, tag, msg);
            logLine = record.formatHeader() + record.formatBody();
        }

        mLogImpl.println(logLine, level, TextUtils.isEmpty(mModule) ? tag : mModule + "/" + tag, msg, null);
    }

    public void println(int level, String tag, String msg, Throwable tr) {
        if (!mLogImpl.isLoggable(level)) {
            return;
        }
        String logLine = null;
        if (mLogImpl.isBuildLogLine()) {
            LogRecord record = buildRecord(level, tag, msg);
            // The throwable joins the formatted line only when trace-stack is on, but it is passed
            // to the nodes either way.
            if (mLogImpl.isTraceStack()) {
                record.appendThrowable(tr);
            }
            logLine = record.formatHeader() + record.formatBody();
        }

        mLogImpl.println(logLine, level, TextUtils.isEmpty(mModule) ? tag : mModule + "/" + tag, msg, tr);
    }
}
