// Plain stand-in for an outside one-key phone sign-in SDK: the settings of its auth page.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Made by Builder. The plain auth page keeps only what it uses: the custom view with its click
 * listener, the refusal text of an unticked privacy box and whether back is available. The look
 * settings are taken and dropped.
 */
public class ShanYanUIConfig {

    private String mPrivacyToastText;
    private boolean mBackPressedAvailable = true;
    private View mCustomView;
    private boolean mCustomViewFinish;
    private ShanYanCustomInterface mCustomInterface;

    private ShanYanUIConfig() {
    }

    public String getPrivacyToastText() { return mPrivacyToastText; }
    public boolean isBackPressedAvailable() { return mBackPressedAvailable; }
    public View getCustomView() { return mCustomView; }
    public boolean isCustomViewFinish() { return mCustomViewFinish; }
    public ShanYanCustomInterface getCustomInterface() { return mCustomInterface; }

    public static class Builder {

        private final ShanYanUIConfig mConfig = new ShanYanUIConfig();

        public Builder setPrivacyCustomToastText(String text) { mConfig.mPrivacyToastText = text; return this; }
        public Builder setBackPressedAvailable(boolean available) { mConfig.mBackPressedAvailable = available; return this; }

        /**
         * A view of the caller's, shown below the login button; a click on it calls listener with
         * (auth page, view) and, when finish is true, closes the page.
         */
        public Builder setRelativeCustomView(View view, boolean finish, int left, int top, int right, int bottom,
                                             ShanYanCustomInterface listener) {
            // The four margins are dropped here, whereas the SDK's builder uses them to place the
            // custom view on its auth page.
            mConfig.mCustomView = view;
            mConfig.mCustomViewFinish = finish;
            mConfig.mCustomInterface = listener;
            return this;
        }

        /**
         * This setter and the look setters below ignore their arguments and return the builder
         * unchanged, whereas the SDK's builder applies each of them to its auth page.
         */
        public Builder setAuthBGImgPath(Drawable drawable) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { return this; }
        public Builder setLogoImgPath(Drawable drawable) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoOffsetY(int offsetY) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }
        public Builder setSloganOffsetY(int offsetY) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyNavTextColor(int color) { return this; }
        public Builder setPrivacyOffsetX(int offsetX) { return this; }
        public Builder setPrivacyOffsetBottomY(int offsetY) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { return this; }
        public Builder setTextSizeIsdp(boolean isDp) { return this; }
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) { return this; }
        public Builder setCheckBoxWH(int width, int height) { return this; }
        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) { return this; }
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }

        public ShanYanUIConfig build() {
            return mConfig;
        }
    }
}
