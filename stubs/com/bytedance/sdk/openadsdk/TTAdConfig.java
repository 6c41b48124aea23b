// Stand-in for the Pangle/GroMore ad SDK's start-up settings (com.bytedance.sdk.openadsdk.TTAdConfig),
// built by its Builder and handed to TTAdSdk.init. The ad network is not rebuilt here.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean useMediation;
    final boolean supportMultiProcess;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        useMediation = builder.useMediation;
        supportMultiProcess = builder.supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useMediation;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        /**
         * In this stub TTAdSdk.start succeeds for any built config, even one with no app id,
         * whereas the real SDK needs a registered app id.
         */
        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
