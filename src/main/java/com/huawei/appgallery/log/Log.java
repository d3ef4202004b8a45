/*
 * Exposes factories for the two node kinds and passes init straight to the LogImpl singleton,
 * which the LogParam then configures.
 */
package com.huawei.appgallery.log;

import android.content.Context;

import com.huawei.appgallery.log.impl.LogImpl;
import com.huawei.appgallery.log.nodes.FileNode;
import com.huawei.appgallery.log.nodes.LogcatNode;

/**
 * Entry point of the log library: the node kinds that LogParam.Builder.addLogNode takes, and init.
 */
public final class Log {
    /**
     * Makes a new node each time a LogParam adds it, so no two params share a node.
     */
    public interface NodeFactory {
        LogNode create();
    }

    /**
     * These are constructor references, so each create call makes a fresh LogcatNode, and
     * FILE_NODE likewise makes a fresh FileNode.
     */
    public static final NodeFactory LOGCAT_NODE = LogcatNode::new;

    public static final NodeFactory FILE_NODE = FileNode::new;

    private Log() {
    }

    /**
     * Only the first call takes effect (see LogImpl.init).
     */
    public static void init(Context context, LogParam logParam) {
        LogImpl.getInstance().init(context, logParam);
    }
}
