/*
 * Holds the submenu item list for the floating menu and decides which page the view shows first.
 * requestDefaultItem is the entry point: a lone item that is neither a page nor H5 jumps straight
 * out, a Base64 JSON extend whose item is "personal" starts the message and coupon requests, and
 * otherwise the first page or H5 item is selected. The network callbacks store results in mMsgData
 * and mCouponData, which the view reads back through the getters, and the coupon callbacks also
 * choose the page to select. The lookups all scan menuData, so setData should run before them.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmenuViewModel {
    private List<FloatSubmenuData> menuData = new ArrayList<>();
    private final SubmenuView mView;
    private JSONObject mMsgData;
    private JSONObject mCouponData;
    private boolean isShowCouponDialog;

    public SubmenuViewModel(SubmenuView view) {
        this.mView = view;
    }

    public void setData(List<FloatSubmenuData> data) {
        this.menuData = data;
    }

    public List<FloatSubmenuData> getMenuData() {
        return menuData;
    }

    /**
     * Compares Gson JSON output, so two lists match when their serialized fields are equal and in
     * the same order, even if they are distinct objects; a null list serializes to "null".
     */
    public boolean menuEquals(List<FloatSubmenuData> menu) {
        String thisData = new Gson().toJson(menuData);
        String thatData = new Gson().toJson(menu);
        return thisData.equals(thatData);
    }

    /**
     * Returns the index of the first page or H5 item, or 0 when the list is null, has fewer than
     * two entries, or has no such item. Since 0 is also a real index, a match at index 0 looks the
     * same as no match: types [other, page] give 1, while [page, other] give 0.
     */
    public int getFirstPage() {
        if (menuData == null || menuData.size() < 2) {
            return 0;
        }
        for (int i = 0; i < menuData.size(); i++) {
            if (menuData.get(i).getJumpType() == SubmenuConfig.JUMP_TYPE_PAGE || menuData.get(i).getJumpType() == SubmenuConfig.JUMP_TYPE_H5) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True only for a one-item list whose item is neither a page nor H5, so there is no content
     * page to show.
     */
    public boolean isOnlyJumpOther() {
        if (menuData != null && menuData.size() == 1) {
            return menuData.get(0).getJumpType() != SubmenuConfig.JUMP_TYPE_PAGE && menuData.get(0).getJumpType() != SubmenuConfig.JUMP_TYPE_H5;
        }
        return false;
    }

    public void requestDefaultItem(String extend) {
        if (isOnlyJumpOther()) {
            mView.jumpToOtherAndShow(0, true);
            return;
        }
        // The extend string is decoded from Base64 and parsed as JSON; any decode or parse failure
        // leaves personObj null and falls through to the default path.
        if (!TextUtils.isEmpty(extend)) {
            JSONObject personObj = null;
            try {
                String base64Str = new String(Base64.decode(extend));
                personObj = new JSONObject(base64Str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This branch returns without selecting anything; the coupon callback makes the
            // selection later, so the view waits on that request.
            if (personObj != null && "personal".equals(personObj.optString("item"))) {
                getMsgList();
                getAutoReceivedCoupon();
                return;
            }
        }
        int page = getFirstPage();
        // A nonzero first page means earlier items are other jump types, so the page is selected
        // and item 0 is still opened through jumpToOtherAndShow with false.
        if (page != 0) {
            mView.select(page);
            mView.jumpToOtherAndShow(0, false);
        } else {
            mView.select(0);
        }

    }

    private void getMsgList() {
        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        HttpHelperUtils.getMessageList(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status code 1 stores the data; otherwise mMsgData keeps its previous value,
                // and nothing is selected either way.
                if (responseResult.getStatusCode() == 1) {
                    mMsgData = responseResult.getData();
                }
            }
        });
    }

    private void getAutoReceivedCoupon() {
        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        HttpHelperUtils.getAutoReceivedCouponList(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Status 0 logs and falls back to item 0. Any other status stores the data and
                // selects the coupon page only when its "list" array is non-empty, otherwise item
                // 0.
                if (result.getStatusCode() == 0) {
                    Log.e("自动获取优惠券接口请求错误");
                    mView.select(0);
                    return;
                }
                mCouponData = result.getData();
                if (mCouponData != null) {
                    JSONArray couponArray = mCouponData.optJSONArray("list");
                    if (couponArray != null && couponArray.length() > 0) {
                        mView.selectByItem(SubmenuConfig.PAGE_COUPONS);
                        return;
                    }
                }
                mView.select(0);
            }
        });
    }

    public void requestServiceByShow(int i) {
        // For the coupon item the list is fetched again, and the coupon page is selected on every
        // result whatever its status; any other index is selected directly. i must be a valid
        // index into menuData.
        if (menuData.get(i).getItem() == SubmenuConfig.PAGE_COUPONS) {
            User currentUser = UserDao.getInstance().getLatestLoginUser(0);
            HttpHelperUtils.getAutoReceivedCouponList(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> result) {
                    mCouponData = result.getData();
                    mView.selectByItem(SubmenuConfig.PAGE_COUPONS);
                }
            });
        } else {
            mView.select(i);
        }
    }

    public JSONObject getMsgData() {
        return mMsgData;
    }

    public JSONObject getCouponData() {
        return mCouponData;
    }

    /**
     * Returns the URL of the first VIP item, or an empty string when there is none.
     */
    public String getVipUrl() {
        if (menuData != null && menuData.size() > 0) {
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getItem() == SubmenuConfig.PAGE_VIP) {
                    return menuData.get(i).getUrl();
                }
            }
        }
        return "";
    }

    public boolean getHasRedPacket() {
        if (menuData != null && menuData.size() > 0) {
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getItem() == SubmenuConfig.PAGE_RED_ENVELOPE) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShowCouponDialog() {
        return isShowCouponDialog;
    }

    /**
     * The flag only goes from false to true; nothing here resets it.
     */
    public void setShowCouponDialogState() {
        isShowCouponDialog = true;
    }
}
