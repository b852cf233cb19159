// Plain stand-in for an outside ad-attribution SDK: its start-up settings.
package com.bytedance.applog;

public class InitConfig {

    private final String mAid;
    private final String mChannel;
    private int mUriConfig;
    private boolean mImeiEnable;
    private boolean mAutoTrackEnabled;
    private boolean mLogEnable;
    private boolean mEnablePlay;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        mImeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        mAutoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    public String getAid() {
        return mAid;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getUriConfig() {
        return mUriConfig;
    }

    public boolean isImeiEnable() {
        return mImeiEnable;
    }

    public boolean isAutoTrackEnabled() {
        return mAutoTrackEnabled;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }

    public boolean isEnablePlay() {
        return mEnablePlay;
    }
}
