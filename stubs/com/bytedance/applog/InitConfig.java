// Stand-in for the AppLog SDK's init settings (com.bytedance.applog.InitConfig): holds what it is given.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    /**
     * None of the settings below changes anything in this stub except the text of toString, which
     * AppLog.init writes to the log; in the real SDK they control what it collects and reports.
     */
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " imei=" + imeiEnable
                + " autoTrack=" + autoTrackEnabled + " play=" + enablePlay + " ab=" + abEnable
                + " autoStart=" + autoStart + " log=" + logEnable;
    }
}
