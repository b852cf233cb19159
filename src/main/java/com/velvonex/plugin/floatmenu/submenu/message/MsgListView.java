/*
 * Lists the entries of the "content" array in the given JSON, or shows an empty state when there
 * are none. Each time the view is attached, initView rebuilds the adapter from that array. Tapping
 * a row passes the row's JSONObject to the registered OnItemClickListener.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {

    private JSONObject mMsgData;
    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private OnItemClickListener onItemClickListener;

    public MsgListView(Context context, JSONObject data) {
        super(context);
        mMsgData = data;
    }

    @Override
    public void initVariable() {
        mLvMsg = findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = findViewById(R.id.iv_empty);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        // Null data, a missing or non-array "content", or an empty array all lead to the empty
        // view.
        JSONArray content = mMsgData != null ? mMsgData.optJSONArray("content") : null;
        if (content != null && content.length() > 0) {
            setContentView(content);
        } else {
            setEmptyView();
        }
    }

    private void setContentView(JSONArray array) {
        // Shows the list and divider and hides the empty icon and text, the reverse of
        // setEmptyView.
        mLvMsg.setVisibility(VISIBLE);
        mDivide.setVisibility(VISIBLE);
        mIvEmpty.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);
        List<JSONObject> data = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that null is still
            // added, so positions match the array.
            JSONObject jsonObject = array.optJSONObject(i);
            data.add(jsonObject);
        }
        // A new adapter is made on every attach, so coming back from the detail view rebuilds the
        // list.
        MsgAdapter msgAdapter = new MsgAdapter(mContext, data);
        mLvMsg.setAdapter(msgAdapter);
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(GONE);
        mDivide.setVisibility(GONE);
        mIvEmpty.setVisibility(VISIBLE);
        mTvEmpty.setVisibility(VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_view, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item at the tapped position is cast to JSONObject, matching what setContentView put
        // into the adapter.
        JSONObject jsonObject = (JSONObject) adapterView.getAdapter().getItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(jsonObject);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }
}
