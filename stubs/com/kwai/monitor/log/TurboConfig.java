// Stand-in for the Kuaishou attribution SDK's settings (com.kwai.monitor.log.TurboConfig): holds what
// it is given.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Chained builder setters store four fields that build copies into a final config; toString joins
 * them on one line for TurboAgent.init's log, and create ignores its Context.
 */
public class TurboConfig {
    private final String appId;
    private final String appName;
    private final String appChannel;
    private final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
        enableDebug = builder.enableDebug;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " channel=" + appChannel + " debug=" + enableDebug;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private boolean enableDebug;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
