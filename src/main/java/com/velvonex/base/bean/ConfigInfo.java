/*
 * Parses the bundled JSON config with Gson and splits it into five independent settings objects,
 * each saved on its own through SharedPreferencesHelper. The outer class is only a parse target:
 * Gson fills its private fields through the SerializedName keys, and they are read only inside
 * load. Each nested class is a plain holder filled by Gson alone and exposed through getters. A
 * key absent from the JSON leaves its field at the Java default: false, 0 or null.
 */
package com.velvonex.base.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK config shipped in res/raw/jh_sdk_config.json. Each part is stored on its own through
 * SharedPreferencesHelper.saveObject and read back with getObject(ConfigInfo.XxxInfo.class).
 */
public class ConfigInfo {

    /**
     * Each key names a top-level object in the JSON; an absent or null object leaves its field
     * null.
     */
    @SerializedName("url_info")
    private UrlInfo urlInfo;
    @SerializedName("switch_info")
    private SwitchInfo switchInfo;
    @SerializedName("tips_info")
    private TipsInfo tipsInfo;
    @SerializedName("contact_info")
    private ContactInfo contactInfo;
    @SerializedName("delete_tips_info")
    private DeleteTipsInfo deleteTipsInfo;

    /**
     * Reads the shipped config and saves its five parts. A part missing in the file is saved empty.
     */
    public static void load(Context context) {
        // try-with-resources closes the raw stream whether parsing succeeds or not.
        try (InputStream in = context.getResources().openRawResource(R.raw.jh_sdk_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The whole file is gathered before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads is still decoded correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // For an empty resource Gson returns null, the next line throws NullPointerException,
            // and the catch logs it with nothing saved.
            ConfigInfo info = new Gson().fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), ConfigInfo.class);
            // A missing part is replaced by a new empty instance, so every successful parse saves
            // all five parts; a file without switch_info saves a SwitchInfo with every flag false,
            // both ints 0 and the app id null.
            SharedPreferencesHelper.saveObject(info.urlInfo != null ? info.urlInfo : new UrlInfo());
            SharedPreferencesHelper.saveObject(info.switchInfo != null ? info.switchInfo : new SwitchInfo());
            SharedPreferencesHelper.saveObject(info.tipsInfo != null ? info.tipsInfo : new TipsInfo());
            SharedPreferencesHelper.saveObject(info.contactInfo != null ? info.contactInfo : new ContactInfo());
            SharedPreferencesHelper.saveObject(info.deleteTipsInfo != null ? info.deleteTipsInfo : new DeleteTipsInfo());
            Log.d("ConfigInfo loaded");
        } catch (Exception e) {
            Log.e("ConfigInfo load error: " + e);
        }
    }

    /**
     * URLs from url_info, kept as plain strings with no format check.
     */
    public static class UrlInfo {

        @SerializedName("register_url")
        private String registerUrl;
        @SerializedName("privacy_url")
        private String privacyUrl;
        @SerializedName("permission_agreement_url")
        private String permissionAgreementUrl;
        @SerializedName("pay_url")
        private String payUrl;
        @SerializedName("coupon_desc_url")
        private String couponDescUrl;
        @SerializedName("red_envelope_url")
        private String redEnvelopeUrl;
        @SerializedName("red_envelope_icon_solid_url")
        private String redEnvelopeIconSolidUrl;
        @SerializedName("red_envelope_icon_half_url")
        private String redEnvelopeIconHalfUrl;

        public String getRegisterUrl() {
            return registerUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getCouponDescUrl() {
            return couponDescUrl;
        }

        public String getRedEnvelopeUrl() {
            return redEnvelopeUrl;
        }

        public String getRedEnvelopeIconSolidUrl() {
            return redEnvelopeIconSolidUrl;
        }

        public String getRedEnvelopeIconHalfUrl() {
            return redEnvelopeIconHalfUrl;
        }
    }

    /**
     * Flags and modes from switch_info; the int modes are kept as read, with no range check, and a
     * missing key reads as false or 0.
     */
    public static class SwitchInfo {

        @SerializedName("show_one_key_login")
        private boolean showOneKeyLogin;
        @SerializedName("one_key_app_id")
        private String oneKeyAppId;
        @SerializedName("quick_reg_need_select")
        private boolean quickRegNeedSelect;
        @SerializedName("register_way")
        private int registerWay;
        @SerializedName("emulator_register_way")
        private int emulatorRegisterWay;
        @SerializedName("show_user_protocol")
        private boolean showUserProtocol;
        @SerializedName("show_privacy")
        private boolean showPrivacy;
        @SerializedName("re_show_privacy")
        private boolean reShowPrivacy;
        @SerializedName("show_permission_agreement")
        private boolean showPermissionAgreement;
        @SerializedName("xingchen_channel")
        private boolean xingchenChannel;

        public boolean isShowOneKeyLogin() {
            return showOneKeyLogin;
        }

        public String getOneKeyAppId() {
            return oneKeyAppId;
        }

        public boolean isQuickRegNeedSelect() {
            return quickRegNeedSelect;
        }

        public int getRegisterWay() {
            return registerWay;
        }

        public int getEmulatorRegisterWay() {
            return emulatorRegisterWay;
        }

        public boolean isShowUserProtocol() {
            return showUserProtocol;
        }

        public boolean isShowPrivacy() {
            return showPrivacy;
        }

        public boolean isReShowPrivacy() {
            return reShowPrivacy;
        }

        public boolean isShowPermissionAgreement() {
            return showPermissionAgreement;
        }

        public boolean isXingchenChannel() {
            return xingchenChannel;
        }
    }

    /**
     * Login tip settings from tips_info; loginTimes is the int from the JSON, 0 when absent.
     */
    public static class TipsInfo {

        @SerializedName("show_login_tips")
        private boolean showLoginTips;
        @SerializedName("login_times")
        private int loginTimes;
        @SerializedName("login_tips_content")
        private String loginTipsContent;

        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public int getLoginTimes() {
            return loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }
    }

    /**
     * Single value from contact_info; null when the key is absent.
     */
    public static class ContactInfo {

        @SerializedName("gong_zhong_hao")
        private String gongZhongHao;

        public String getGongZhongHao() {
            return gongZhongHao;
        }
    }

    /**
     * Text from delete_tips_info; null when absent.
     */
    public static class DeleteTipsInfo {

        @SerializedName("delete_tips_content")
        private String deleteTipsContent;

        public String getDeleteTipsContent() {
            return deleteTipsContent;
        }
    }
}
