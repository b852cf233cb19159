/*
 * Shows one message from JSON: its title, the date part of created_at, and its HTML content. Views
 * are bound and filled when the layout is attached. The close button reports through
 * OnActionListener.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {

    private final JSONObject mMsgContent;
    private ImageView mIvClose;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;
    private OnActionListener onActionListener;

    public MsgDetailView(Context context, JSONObject jsonObject) {
        super(context);
        // Assigned after the base constructor has inflated the layout. It is read only in
        // initView, which runs later, on attach.
        mMsgContent = jsonObject;
    }
    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.jh_back);
        mTvMsgTitle = findViewById(R.id.tv_msg_title);
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }
    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This listener is also set on the whole layout by the base class, so the id check limits
        // onBack to the close button.
        if (v.getId() == R.id.jh_back && onActionListener != null) {
            onActionListener.onBack();
        }
    }

    @Override
    public void initView() {
        Drawable drawableTime = mContext.getResources().getDrawable(R.drawable.jh_float_msg_time_icon);
        // setCompoundDrawables uses the drawable's bounds as given, so a fixed 30 by 30 pixel size
        // is set first.
        drawableTime.setBounds(0, 0, 30, 30);
        mTvMsgTime.setCompoundDrawables(drawableTime, null, null, null);
        mTvMsgTitle.setText(mMsgContent.optString("title"));
        // optString returns an empty string for a missing key, so an absent date leaves the time
        // text unchanged. A value "X Y" is shown as "X".
        String createAt = mMsgContent.optString("created_at");
        if (!createAt.isEmpty()) {
            mTvMsgTime.setText(createAt.split(" ")[0]);
        }
        // The content is rendered as HTML markup, not plain text.
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_detail_view, this);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onBack();
    }
}
