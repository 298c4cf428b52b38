// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

/**
 * This stub keeps the app id and name but never sends them anywhere, unlike the SDK, which
 * registers the app id with its ad service.
 */
public final class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean personalRecommend;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        personalRecommend = b.personalRecommend;
    }

    public boolean isPersonalRecommend() {
        return personalRecommend;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean personalRecommend = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPersonalRecommend(boolean personalRecommend) {
            this.personalRecommend = personalRecommend;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
