/*
 * Builds the content page for one submenu item. The item's page code picks a SubmenuContentView
 * subclass, and the account and gift pages get extra URLs read from the item's Base64-encoded JSON
 * extend field. Every page then receives the shared view model and creates its web view before it
 * is returned. SubmenuView calls this each time a new item is selected and puts the returned
 * page's getView() into its content frame.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.utils.Base64;
import com.velvonex.plugin.floatmenu.submenu.account.SubmenuAccountView;
import com.velvonex.plugin.floatmenu.submenu.coupon.SubmenuCouponView;
import com.velvonex.plugin.floatmenu.submenu.customer.SubmenuCustomerView;
import com.velvonex.plugin.floatmenu.submenu.faq.SubmenuFAQView;
import com.velvonex.plugin.floatmenu.submenu.gift.SubmenuGiftView;
import com.velvonex.plugin.floatmenu.submenu.message.SubmenuMessageView;
import com.velvonex.plugin.floatmenu.submenu.redpacket.SubmenuRedPacketView;
import com.velvonex.plugin.floatmenu.submenu.vip.SubmenuVipView;
import com.velvonex.plugin.floatmenu.submenu.workorder.SubmenuWorkOrderView;

import org.json.JSONObject;

public class SubmenuContentFactory {

    public static SubmenuContentView create(FloatSubmenuData floatSubmenuData, Context context, SubmenuViewModel submenuViewModel){
        SubmenuContentView submenuContentView;
        switch (floatSubmenuData.getItem()) {
            case SubmenuConfig.PAGE_ACCOUNT:
                submenuContentView = new SubmenuAccountView(context);
                ((SubmenuAccountView) submenuContentView).setVipUrl(submenuViewModel.getVipUrl());
                // Stays empty when extend is missing, cannot be decoded or parsed, or has no
                // delete_account object, so the account view always receives a string.
                String deleteAccountUrl = "";
                if (!TextUtils.isEmpty(floatSubmenuData.getExtend())) {
                    try {
                        // Example: an extend that decodes to {"delete_account":{"url":"u"}} sets
                        // deleteAccountUrl to "u". optString yields an empty string when the
                        // object has no url key.
                        String urlEx = new String(Base64.decode(floatSubmenuData.getExtend()));
                        JSONObject jsonObject = new JSONObject(urlEx);
                        JSONObject deleteAccountObject = jsonObject.optJSONObject("delete_account");
                        if (deleteAccountObject != null) {
                            deleteAccountUrl = deleteAccountObject.optString("url");
                        }
                    } catch (Exception e) {
                        // Decode and parse failures are only printed, and the page is still built
                        // with the empty URL.
                        e.printStackTrace();
                    }
                }
                ((SubmenuAccountView) submenuContentView).setDeleteAccountUrl(deleteAccountUrl);
                break;
            case SubmenuConfig.PAGE_MESSAGE:
                submenuContentView = new SubmenuMessageView(context);
                ((SubmenuMessageView) submenuContentView).setMsgData(submenuViewModel.getMsgData());
                break;
            case SubmenuConfig.PAGE_VIP:
                submenuContentView = new SubmenuVipView(context);
                break;
            case SubmenuConfig.PAGE_COUPONS:
                submenuContentView = new SubmenuCouponView(context);
                break;
            case SubmenuConfig.PAGE_GIFT:
                submenuContentView = new SubmenuGiftView(context);
                ((SubmenuGiftView)submenuContentView).setTitle(floatSubmenuData.getName());//同步礼包名称
                // The gift page reads the same kind of extend payload but looks under my_gift
                // instead.
                if (!TextUtils.isEmpty(floatSubmenuData.getExtend())) {
                    try {
                        String urlEx = new String(Base64.decode(floatSubmenuData.getExtend()));
                        JSONObject jsonObject = new JSONObject(urlEx);
                        JSONObject myGiftObject = jsonObject.optJSONObject("my_gift");
                        // If "my_gift" is absent, myGiftObject is null and this call throws into the
                        // catch. setMyGiftUrl is then never called, unlike the account page, which
                        // always receives a value.
                        String myGiftUrl = myGiftObject.optString("url");
                        ((SubmenuGiftView)submenuContentView).setMyGiftUrl(myGiftUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SubmenuConfig.PAGE_RED_ENVELOPE:
                submenuContentView = new SubmenuRedPacketView(context);
                break;
            case SubmenuConfig.PAGE_FAQ:
                submenuContentView = new SubmenuFAQView(context);
                break;
            case SubmenuConfig.PAGE_CUSTOMER_SERVICE:
                submenuContentView = new SubmenuCustomerView(context);
                break;
            case SubmenuConfig.PAGE_WORK_ORDER:
                submenuContentView = new SubmenuWorkOrderView(context);
                break;
            // Any code without its own case, PAGE_WELFARE included, gets the plain
            // SubmenuSimpleView.
            default:
                submenuContentView = new SubmenuSimpleView(context);
                break;
        }
        // The view model is set before initView, and initView creates the web view, so the
        // returned page is ready for getView and show.
        submenuContentView.setViewModel(submenuViewModel);
        submenuContentView.initView();

        return submenuContentView;
    }

}
