/*
 * A snapshot made by Builder.build. The builder collects nodes and file settings, starting from
 * defaults, and the constructor copies them into final fields that LogImpl and the nodes read.
 * Line building and stack tracing are fixed on and have no setter.
 */
package com.huawei.appgallery.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the logger: its nodes, the lowest level that passes, whether lines are built (with the
 * throwable's stack trace) and where and how the file node writes.
 */
public class LogParam {
    private final List<LogNode> logNodeList;

    private final int level;

    private final String logDir;

    private final String filePrefix;

    private final int fileSize;

    private final int fileCount;

    private LogParam(Builder builder) {
        // Copies the list, so nodes added to the builder after build do not reach this param. The
        // node objects themselves are shared, so two builds from one builder hold the same nodes.
        logNodeList = new ArrayList<>(builder.logNodeList);
        level = builder.level;
        logDir = builder.logDir;
        filePrefix = builder.filePrefix;
        fileSize = builder.fileSize;
        fileCount = builder.fileCount;
    }

    public List<LogNode> getLogNodeList() {
        return logNodeList;
    }

    /**
     * Always on: without a built line the file node writes nothing.
     */
    public boolean isBuildLogLine() {
        return true;
    }

    public int getLevel() {
        return level;
    }

    public boolean isTraceStack() {
        return true;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public static class Builder {
        private final List<LogNode> logNodeList = new ArrayList<>();

        /**
         * Lines below INFO, that is VERBOSE and DEBUG, are dropped unless setLevel lowers the
         * level.
         */
        private int level = android.util.Log.INFO;

        // "/FilesDir/" maps under the app's files dir (see FileNode.mapLogDir).
        private String logDir = "/FilesDir/Log";

        // FileNode splits file names at "-", so the prefix must not contain one.
        private String filePrefix = "log";

        /**
         * 1024 * 1024 = 1048576, the file node's size setting when none is given.
         */
        private int fileSize = 1024 * 1024;

        private int fileCount = 5;

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Like the other setters, stores the value without any check and returns the builder for
         * chaining.
         */
        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        /**
         * Adds a new node made by the factory, e.g. Log.FILE_NODE.
         */
        public Builder addLogNode(Log.NodeFactory factory) {
            // create is called right here, so each addLogNode call adds one distinct node; adding
            // the same factory twice gives two nodes of that kind.
            logNodeList.add(factory.create());
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Builder setFileSize(int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setFileCount(int fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        public LogParam build() {
            return new LogParam(this);
        }
    }
}
