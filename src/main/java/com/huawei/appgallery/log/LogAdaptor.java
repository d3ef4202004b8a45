/*
 * Gives one module a set of logging calls named by level, all feeding a single LogImplWrapper made
 * with the module name and call-depth offset.
 */
package com.huawei.appgallery.log;

import android.util.Log;

import com.huawei.appgallery.log.impl.LogImplWrapper;

/**
 * Logger of one module: lines are tagged "module/tag" and their header names the module. Each public
 * method goes through exactly one private println, so with callDepthOffset 0 the header's file:line is
 * the direct caller of v/d/i/w/e; a subclass wrapped by one more static layer (as LogUtil over
 * SdkLogger) passes 1.
 */
public class LogAdaptor {
    private final LogImplWrapper wrapper;

    public LogAdaptor(String module, int callDepthOffset) {
        wrapper = new LogImplWrapper(module, callDepthOffset);
    }

    public void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Both println overloads keep the frame count fixed: v/d/i/w/e call one of them and it calls
     * the wrapper. Inlining them or adding a layer would move the reported file:line to the wrong
     * frame.
     */
    private void println(int level, String tag, String msg) {
        wrapper.println(level, tag, msg);
    }

    private void println(int level, String tag, String msg, Throwable tr) {
        wrapper.println(level, tag, msg, tr);
    }
}
