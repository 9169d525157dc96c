/*
 * Stand-in for the Valretix ad aggregator core: the event reports (03 preload, 04 loaded, 05 shown,
 * 06 click, 07 close, 08 video completed, 14 show called) the adapters send to the aggregator's
 * server. Replaces the outside SDK's reporter; that server is not reachable, so each report is
 * written to the log as one line instead of being sent.
 */
package com.valretix.adutil.network;

import com.valretix.common.utils.LogUtil;

public final class ReportHelper {
    private static final String TAG = "ValretixAds_Report";
    private static final ReportHelper INSTANCE = new ReportHelper();

    private ReportHelper() {
    }

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public void reportFeedAd(Builder builder) {
        report("feed", builder);
    }

    public void reportInterstitial(Builder builder) {
        report("interstitial", builder);
    }

    public void reportSplash(Builder builder) {
        report("splash", builder);
    }

    public void reportVideo(Builder builder) {
        report("video", builder);
    }

    private void report(String adKind, Builder builder) {
        LogUtil.i(TAG, adKind + " event=" + builder.eventType + " dsp=" + builder.dspId
                + " dspVersion=" + builder.dspVersion + " blockId=" + builder.blockId);
    }

    public static class Builder {
        private String eventType;
        private String dspId;
        private String dspVersion;
        private String blockId;

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }
    }
}
