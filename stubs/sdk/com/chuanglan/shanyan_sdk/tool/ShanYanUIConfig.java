// Plain stand-in for an outside one-key phone sign-in SDK: the look of its auth page.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * What the auth page shows and where. Sizes and offsets are in dp (text sizes in dp or sp, see
 * isTextSizeIsDp). Made by Builder, which keeps every value it is given.
 */
public class ShanYanUIConfig implements Cloneable {

    private Drawable mAuthBg;
    private boolean mAuthNavHidden;
    private boolean mNavReturnImgHidden;
    private boolean mDialogTheme;
    private int mDialogWidth;
    private int mDialogHeight;
    private int mDialogOffsetX;
    private int mDialogOffsetY;
    private boolean mDialogBottom;
    private Drawable mLogo;
    private boolean mLogoHidden;
    private int mLogoWidth = 70;
    private int mLogoHeight = 70;
    private int mLogoOffsetY = 30;
    private int mNumberSize = 18;
    private int mNumFieldOffsetY = 110;
    private int mSloganOffsetY = 150;
    private int mSloganTextSize = 12;
    private int mSloganTextColor = Color.GRAY;
    private Drawable mLogBtnImg;
    private int mLogBtnWidth = 280;
    private int mLogBtnHeight = 45;
    private int mLogBtnOffsetY = 190;
    private int mLogBtnTextSize = 16;
    private int mLogBtnTextColor = Color.WHITE;
    private boolean mPrivacyState;
    private int mCheckBoxWidth = 16;
    private int mCheckBoxHeight = 16;
    private int mCheckBoxOffsetX;
    private int mCheckBoxOffsetY;
    private String[] mPrivacyText = {"", "", "", "", ""};
    private String mPrivacyOneName;
    private String mPrivacyOneUrl;
    private String mPrivacyTwoName;
    private String mPrivacyTwoUrl;
    private boolean mPrivacySmhHidden;
    private String mPrivacyToastText;
    private int mPrivacyTextSize = 12;
    private int mPrivacyNavTextColor = Color.BLACK;
    private int mPrivacyOffsetX;
    private int mPrivacyOffsetBottomY = 20;
    private boolean mPrivacyOffsetGravityLeft;
    private boolean mPrivacyGravityHorizontalCenter = true;
    private boolean mTextSizeIsDp;
    private boolean mBackPressedAvailable = true;
    private View mCustomView;
    private boolean mCustomViewFinish;
    private int[] mCustomViewMargins = new int[4];
    private ShanYanCustomInterface mCustomInterface;

    private ShanYanUIConfig() {
    }

    public Drawable getAuthBgImg() { return mAuthBg; }
    public boolean isAuthNavHidden() { return mAuthNavHidden; }
    public boolean isNavReturnImgHidden() { return mNavReturnImgHidden; }
    public boolean isDialogTheme() { return mDialogTheme; }
    public int getDialogWidth() { return mDialogWidth; }
    public int getDialogHeight() { return mDialogHeight; }
    public int getDialogOffsetX() { return mDialogOffsetX; }
    public int getDialogOffsetY() { return mDialogOffsetY; }
    public boolean isDialogBottom() { return mDialogBottom; }
    public Drawable getLogoImg() { return mLogo; }
    public boolean isLogoHidden() { return mLogoHidden; }
    public int getLogoWidth() { return mLogoWidth; }
    public int getLogoHeight() { return mLogoHeight; }
    public int getLogoOffsetY() { return mLogoOffsetY; }
    public int getNumberSize() { return mNumberSize; }
    public int getNumFieldOffsetY() { return mNumFieldOffsetY; }
    public int getSloganOffsetY() { return mSloganOffsetY; }
    public int getSloganTextSize() { return mSloganTextSize; }
    public int getSloganTextColor() { return mSloganTextColor; }
    public Drawable getLogBtnImg() { return mLogBtnImg; }
    public int getLogBtnWidth() { return mLogBtnWidth; }
    public int getLogBtnHeight() { return mLogBtnHeight; }
    public int getLogBtnOffsetY() { return mLogBtnOffsetY; }
    public int getLogBtnTextSize() { return mLogBtnTextSize; }
    public int getLogBtnTextColor() { return mLogBtnTextColor; }
    public boolean isPrivacyState() { return mPrivacyState; }
    public int getCheckBoxWidth() { return mCheckBoxWidth; }
    public int getCheckBoxHeight() { return mCheckBoxHeight; }
    public int getCheckBoxOffsetX() { return mCheckBoxOffsetX; }
    public int getCheckBoxOffsetY() { return mCheckBoxOffsetY; }
    /** The five joining texts given to setPrivacyText (never null). */
    public String[] getPrivacyText() { return mPrivacyText.clone(); }
    public String getPrivacyOneName() { return mPrivacyOneName; }
    public String getPrivacyOneUrl() { return mPrivacyOneUrl; }
    public String getPrivacyTwoName() { return mPrivacyTwoName; }
    public String getPrivacyTwoUrl() { return mPrivacyTwoUrl; }
    public boolean isPrivacySmhHidden() { return mPrivacySmhHidden; }
    public String getPrivacyToastText() { return mPrivacyToastText; }
    public int getPrivacyTextSize() { return mPrivacyTextSize; }
    public int getPrivacyNavTextColor() { return mPrivacyNavTextColor; }
    public int getPrivacyOffsetX() { return mPrivacyOffsetX; }
    public int getPrivacyOffsetBottomY() { return mPrivacyOffsetBottomY; }
    public boolean isPrivacyOffsetGravityLeft() { return mPrivacyOffsetGravityLeft; }
    public boolean isPrivacyGravityHorizontalCenter() { return mPrivacyGravityHorizontalCenter; }
    public boolean isTextSizeIsDp() { return mTextSizeIsDp; }
    public boolean isBackPressedAvailable() { return mBackPressedAvailable; }
    public View getCustomView() { return mCustomView; }
    public boolean isCustomViewFinish() { return mCustomViewFinish; }
    /** Left, top, right, bottom margins of the custom view. */
    public int[] getCustomViewMargins() { return mCustomViewMargins.clone(); }
    public ShanYanCustomInterface getCustomInterface() { return mCustomInterface; }

    public static class Builder {

        private ShanYanUIConfig mConfig = new ShanYanUIConfig();

        public Builder setAuthBGImgPath(Drawable drawable) { mConfig.mAuthBg = drawable; return this; }
        public Builder setAuthNavHidden(boolean hidden) { mConfig.mAuthNavHidden = hidden; return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { mConfig.mNavReturnImgHidden = hidden; return this; }
        public Builder setLogoImgPath(Drawable drawable) { mConfig.mLogo = drawable; return this; }
        public Builder setLogoHidden(boolean hidden) { mConfig.mLogoHidden = hidden; return this; }
        public Builder setLogoWidth(int width) { mConfig.mLogoWidth = width; return this; }
        public Builder setLogoHeight(int height) { mConfig.mLogoHeight = height; return this; }
        public Builder setLogoOffsetY(int offsetY) { mConfig.mLogoOffsetY = offsetY; return this; }
        public Builder setNumberSize(int size) { mConfig.mNumberSize = size; return this; }
        public Builder setNumFieldOffsetY(int offsetY) { mConfig.mNumFieldOffsetY = offsetY; return this; }
        public Builder setSloganOffsetY(int offsetY) { mConfig.mSloganOffsetY = offsetY; return this; }
        public Builder setSloganTextSize(int size) { mConfig.mSloganTextSize = size; return this; }
        public Builder setSloganTextColor(int color) { mConfig.mSloganTextColor = color; return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { mConfig.mLogBtnImg = drawable; return this; }
        public Builder setLogBtnWidth(int width) { mConfig.mLogBtnWidth = width; return this; }
        public Builder setLogBtnHeight(int height) { mConfig.mLogBtnHeight = height; return this; }
        public Builder setLogBtnOffsetY(int offsetY) { mConfig.mLogBtnOffsetY = offsetY; return this; }
        public Builder setLogBtnTextSize(int size) { mConfig.mLogBtnTextSize = size; return this; }
        public Builder setLogBtnTextColor(int color) { mConfig.mLogBtnTextColor = color; return this; }
        public Builder setPrivacyState(boolean checked) { mConfig.mPrivacyState = checked; return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { mConfig.mPrivacySmhHidden = hidden; return this; }
        public Builder setPrivacyCustomToastText(String text) { mConfig.mPrivacyToastText = text; return this; }
        public Builder setPrivacyTextSize(int size) { mConfig.mPrivacyTextSize = size; return this; }
        public Builder setPrivacyNavTextColor(int color) { mConfig.mPrivacyNavTextColor = color; return this; }
        public Builder setPrivacyOffsetX(int offsetX) { mConfig.mPrivacyOffsetX = offsetX; return this; }
        public Builder setPrivacyOffsetBottomY(int offsetY) { mConfig.mPrivacyOffsetBottomY = offsetY; return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { mConfig.mPrivacyOffsetGravityLeft = left; return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { mConfig.mPrivacyGravityHorizontalCenter = center; return this; }
        public Builder setTextSizeIsdp(boolean isDp) { mConfig.mTextSizeIsDp = isDp; return this; }
        public Builder setBackPressedAvailable(boolean available) { mConfig.mBackPressedAvailable = available; return this; }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            mConfig.mDialogTheme = isDialog;
            mConfig.mDialogWidth = width;
            mConfig.mDialogHeight = height;
            mConfig.mDialogOffsetX = offsetX;
            mConfig.mDialogOffsetY = offsetY;
            mConfig.mDialogBottom = isBottom;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            mConfig.mCheckBoxWidth = width;
            mConfig.mCheckBoxHeight = height;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            mConfig.mCheckBoxOffsetX = offsetX;
            mConfig.mCheckBoxOffsetY = offsetY;
            return this;
        }

        /**
         * Texts joining the privacy names: before the first, between non-last ones, before the
         * last one, and two closing texts.
         */
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            mConfig.mPrivacyText = new String[]{t1, t2, t3, t4, t5};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mConfig.mPrivacyOneName = name;
            mConfig.mPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            mConfig.mPrivacyTwoName = name;
            mConfig.mPrivacyTwoUrl = url;
            return this;
        }

        /**
         * A view of the caller's, placed below the login button; a click on it calls listener
         * with (auth page, view) and, when finish is true, closes the page.
         */
        public Builder setRelativeCustomView(View view, boolean finish, int left, int top, int right, int bottom,
                                             ShanYanCustomInterface listener) {
            mConfig.mCustomView = view;
            mConfig.mCustomViewFinish = finish;
            mConfig.mCustomViewMargins = new int[]{left, top, right, bottom};
            mConfig.mCustomInterface = listener;
            return this;
        }

        /**
         * Hands out what was set so far; later setter calls do not change the returned config.
         */
        public ShanYanUIConfig build() {
            ShanYanUIConfig built = mConfig;
            try {
                mConfig = (ShanYanUIConfig) built.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            return built;
        }
    }
}
