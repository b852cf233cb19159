// Plain stand-in for an outside ad-attribution SDK: its start-up settings.
package com.bytedance.applog;

/**
 * Keeps the app id, the channel and whether to log; the other settings do nothing here.
 */
public class InitConfig {

    private final String mAid;
    private final String mChannel;
    private boolean mLogEnable;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public String getAid() {
        return mAid;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }
}
