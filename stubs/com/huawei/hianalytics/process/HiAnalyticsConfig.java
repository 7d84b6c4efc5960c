/*
 * Holds one report channel's settings, copied from the Builder by build(); the udid and UUID flag
 * stay in the builder and are dropped, and only channel, collect URL and threshold reach the
 * config.
 */
package com.huawei.hianalytics.process;

/**
 * Stand-in for the HiAnalytics SDK's com.huawei.hianalytics.process.HiAnalyticsConfig (not served
 * by any registry): the settings of one report channel (channel, collect URL, threshold, ids).
 */
public class HiAnalyticsConfig {
    final String channel;

    final String collectUrl;

    final int autoReportThreshold;

    private HiAnalyticsConfig(Builder builder) {
        this.channel = builder.channel;
        this.collectUrl = builder.collectUrl;
        this.autoReportThreshold = builder.autoReportThreshold;
    }

    /**
     * Builder of a channel configuration.
     */
    public static class Builder {
        private String channel;

        private String collectUrl;

        private int autoReportThreshold;

        private String udid;

        private boolean enableUuid;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setAutoReportThresholdSize(int size) {
            this.autoReportThreshold = size;
            return this;
        }

        public Builder setAutoReportThreshold(int size) {
            return setAutoReportThresholdSize(size);
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder setEnableUUID(boolean enableUuid) {
            this.enableUuid = enableUuid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
