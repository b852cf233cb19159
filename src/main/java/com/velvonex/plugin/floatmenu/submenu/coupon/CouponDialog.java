/*
 * Dialog that inflates one row per coupon object into a vertical list and puts the row count in
 * its title. The view hooks find the views, build the rows and wire the confirm button. Both
 * initView and setData call fillRows, which does nothing until the views have been found, so data
 * set early is drawn during setup and data set later is redrawn at once. Confirm dismisses the
 * dialog before notifying the optional listener.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the coupons the player has just received; confirm closes it.
 */
public class CouponDialog extends BaseDialog {

    private TextView mTitle;
    private LinearLayout mCouponList;
    private Button mConfirm;
    /**
     * Starts as an empty list rather than null so fillRows can loop without a check; setData keeps
     * the same rule by turning a null argument into an empty list.
     */
    private List<JSONObject> mData = new ArrayList<>();
    private OnClickListener mOnClickListener;

    public CouponDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_coupon;
    }

    @Override
    public void initVariable() {
        mTitle = (TextView) findViewById(R.id.jh_title);
        mCouponList = (LinearLayout) findViewById(R.id.jh_coupon_list);
        mConfirm = (Button) findViewById(R.id.jh_confirm);
    }

    @Override
    public void initView() {
        fillRows();
    }

    @Override
    public void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the dialog already closing, and
                // it still closes when no listener is set.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * May be called before or after show(); once the views exist the rows are rebuilt at once.
     */
    public void setData(List<JSONObject> data) {
        mData = data != null ? data : new ArrayList<JSONObject>();
        fillRows();
    }

    private void fillRows() {
        // The views are not found yet when setData runs before show(); the stored list is drawn
        // later, when initView calls this method.
        if (mCouponList == null) {
            return;
        }
        // Old rows are cleared first, so calling setData twice replaces the rows instead of
        // appending duplicates.
        mCouponList.removeAllViews();
        int count = 0;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (JSONObject coupon : mData) {
            // Null entries are skipped and not counted, so a list of three with one null builds
            // two rows and a title with 2.
            if (coupon == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.jh_coupon_item, mCouponList, false);
            ((TextView) row.findViewById(R.id.jh_coupon_name)).setText(coupon.optString("name"));
            // The description falls back to the amount when the coupon has none.
            String desc = coupon.optString("desc");
            // optString gives an empty string for a missing key, so a coupon with neither desc nor
            // amount shows an empty description.
            if (desc.isEmpty()) {
                desc = coupon.optString("amount");
            }
            ((TextView) row.findViewById(R.id.jh_coupon_desc)).setText(desc);
            mCouponList.addView(row);
            count++;
        }
        mTitle.setText("恭喜获得" + count + "张优惠券");
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onConfirmClick();
    }
}
