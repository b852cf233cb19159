/*
 * A message submenu that swaps a list view and a detail view inside one container. show ignores
 * its URL and shows the list. Tapping a row replaces the list with a new detail view, and the
 * detail's back action puts the list back.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class SubmenuMessageView extends SubmenuContentView {
    private RelativeLayout contentView;
    private MsgListView msgListView;
    private JSONObject mMsgData;

    public SubmenuMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = (RelativeLayout) View.inflate(mContext, R.layout.jh_float_msg_container, null);
    }

    private void showMessageList() {
        // The list is created once with the data held at that moment. Calling setMsgData later
        // does not change an existing list.
        if (msgListView == null) {
            msgListView = new MsgListView(mContext, mMsgData);
            msgListView.setOnItemClickListener(new MsgListView.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject jsonObject) {
                    showMessageDetail(jsonObject);
                }
            });
        }
        // Views are removed first because a View can have only one parent. Re-adding triggers the
        // list's attach step, which rebuilds it.
        contentView.removeAllViews();
        contentView.addView(msgListView);
    }

    private void showMessageDetail(JSONObject msgContent) {

        // A new detail view is made for every tap and dropped when the list replaces it.
        MsgDetailView msgDetailView = new MsgDetailView(mContext, msgContent);
        msgDetailView.setOnActionListener(new MsgDetailView.OnActionListener() {
            @Override
            public void onBack() {
                showMessageList();
            }
        });
        contentView.removeAllViews();
        contentView.addView(msgDetailView);
    }

    @Override
    public void show(String url) {
        showMessageList();
    }

    public void setMsgData(JSONObject msgData) {
        this.mMsgData = msgData;
    }

    @Override
    public View getView() {
        return contentView;
    }
}
