/*
 * Final upload settings, built once by the Builder and read through package-private fields by
 * HiAnalyticsInstance at each event and each upload.
 */
package com.huawei.hianalytics.process;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how an instance uploads: the collect URL, the HTTP headers sent with each upload and
 * the number of cached events that triggers an upload.
 */
public final class HiAnalyticsConfig {
    final String collectUrl;

    final Map<String, String> httpHeader;

    final int autoReportThresholdSize;

    private HiAnalyticsConfig(Builder builder) {
        collectUrl = builder.collectUrl;
        // The map is passed on rather than copied, so two configs built from one builder share it.
        httpHeader = builder.httpHeader;
        autoReportThresholdSize = builder.autoReportThresholdSize;
    }

    public static final class Builder {
        private String collectUrl;

        /**
         * Starts empty, so an upload with no headers set still iterates an empty map.
         */
        private Map<String, String> httpHeader = new HashMap<>();

        /**
         * Defaults to 0. Since no cache size is below 0, every onEvent then uploads at once.
         */
        private int autoReportThresholdSize;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        /** Keeps a copy of the headers. */
        public Builder setHttpHeader(Map<String, String> httpHeader) {
            this.httpHeader = new HashMap<>(httpHeader);
            return this;
        }

        public Builder setAutoReportThresholdSize(int size) {
            this.autoReportThresholdSize = size;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
