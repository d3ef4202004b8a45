/*
 * Central log dispatcher: one shared instance holds the list of output nodes and forwards every
 * line to each of them under mLogNodesLock. Until init() runs, only a LogcatNode receives output
 * and filtering falls back to INFO. init() swaps in the nodes from the LogParam, initializes them,
 * and then writes a banner with package, version, process and time. The wrapper reads the level,
 * line-building and stack-trace settings from the stored LogParam before it calls println().
 */
package com.huawei.appgallery.log.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.appgallery.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogImpl {
    public static final LogImpl INSTANCE = new LogImpl();

    public static final String TAG = "LogImpl";

    public final List<LogNode> mLogNodes;

    public final Object mLogNodesLock;

    /**
     * Makes init() take effect once; later calls return without touching the nodes or the stored
     * param.
     */
    public boolean mIsInitialized;

    public LogParam mLogParam;

    public LogImpl() {
        mLogNodes = new ArrayList<>();
        mLogNodesLock = new Object();
        mIsInitialized = false;

        // Default node, used until init() replaces the node list.
        mLogNodes.add(new LogcatNode());
    }

    public static LogImpl getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("ConstantConditions")
    public static String getPackageVersion(Context context) {
        PackageManager pm = context.getPackageManager();

        if (pm == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return "";
        }

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            if (pi != null) {
                // Formats as "versionCode : versionName", e.g. 12 and "1.2.0" give "12 : 1.2.0". A
                // null versionName leaves "12 : ", and a failed lookup yields an empty string.
                return pi.versionCode + " : " + (pi.versionName == null ? "" : pi.versionName);
            } else {
                Log.e(TAG, "Failed to read Package-Info(versionName and versionCode).");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", e);
        }

        return "";
    }

    @SuppressWarnings("ConstantConditions")
    public static String getProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();

        if (appProcessList != null) {
            // Scans the running process list for this pid and returns "pid : processName" for the
            // first entry with a non-empty name. With no match it logs an error and returns an
            // empty string.
            int myPid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
                String procName = info.processName;

                if (info.pid == myPid && !TextUtils.isEmpty(procName)) {
                    return myPid + " : " + procName;
                }
            }
        }

        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }

    private void logHead(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        StringBuilder builder = new StringBuilder();

        builder.append("\n==================================================\n")
                .append("== Package: ").append(context.getPackageName()).append("\n")
                .append("== Version: ").append(getPackageVersion(context)).append("\n")
                .append("== Process: ").append(getProcess(context)).append("\n")
                .append("== Time: ").append(sdf.format(System.currentTimeMillis())).append("\n")
                .append("==================================================\n");

        String msg = builder.toString();
        // Passes the banner as both logLine and msg with an empty tag at INFO, straight to the
        // nodes without the isLoggable check, so it is written whatever the level and file nodes,
        // which need a non-empty logLine, record it too.
        println(msg, Log.INFO, "", msg, null);
    }

    public void init(Context context, LogParam logParam) {
        // Null arguments are checked before the initialized flag, so even a repeat call with nulls
        // throws.
        if (context == null || logParam == null) {
            throw new NullPointerException("context or param must not be null.");
        }

        if (mIsInitialized) {
            return;
        }

        mLogParam = logParam;
        synchronized (mLogNodesLock) {
            // Clearing drops the default LogcatNode; if the param's list holds no such node,
            // nothing reaches logcat afterwards.
            mLogNodes.clear();
            mLogNodes.addAll(logParam.getLogNodeList());

            for (LogNode node : mLogNodes) {
                node.init(context, logParam);
            }
        }

        mIsInitialized = true;
        logHead(context);
    }

    public boolean isBuildLogLine() {
        if (null != mLogParam) {
            return mLogParam.isBuildLogLine();
        }
        return false;
    }

    /**
     * Levels are the android.util.Log constants; with no param set, DEBUG (3) is rejected against
     * INFO (4) while WARN (5) passes.
     */
    public boolean isLoggable(int level) {
        if (mLogParam != null) {
            return level >= mLogParam.getLevel();
        }

        return level >= Log.INFO;
    }

    public boolean isTraceStack() {
        if (null != mLogParam) {
            return mLogParam.isTraceStack();
        }

        return false;
    }

    public void println(String logLine, int level, String tag, String msg, Throwable tr) {
        synchronized (mLogNodesLock) {
            for (LogNode node : mLogNodes) {
                node.println(logLine, level, tag, msg, tr);
            }
        }
    }
}
