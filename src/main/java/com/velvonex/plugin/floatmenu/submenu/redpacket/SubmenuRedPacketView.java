/*
 * Float-menu red packet page: a full-size web view wired to RedPacketJsImpl, so the page's script
 * can ask for role data and send requests, opened with the latest login user's access token added
 * to the URL.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuRedPacketView extends SubmenuContentView {

    public SubmenuRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A new bridge object is made for each web view, so every red packet view has its own
        // handler.
        BaseJsImpl redPacketJsImpl = new RedPacketJsImpl(mContext);
        StructureWebView structureWebView = new StructureWebView.Builder(mContext).setBaseJs(redPacketJsImpl).build();
        structureWebView.addJsInterface();
        structureWebView.setLayoutParams(layoutParams);
        return structureWebView;
    }

    @Override
    public void show(String mainUrl) {
        // The user is dereferenced two lines down, so a stored login user must exist before show
        // is called.
        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        mainUrl = UrlUtil.stitchingUrl(mainUrl);
        // "token=" is appended straight after whatever stitchingUrl returns; this line adds no
        // separator of its own.
        mainUrl = mainUrl + "token=" + currentUser.getAccessToken();
        mBaseWebView.loadUrl(mainUrl);
    }

}
