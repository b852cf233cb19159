/*
 * Shows one tab as an icon and a label taken from a CustomerTabBean. setData stores the bean and
 * redraws the tab. select switches between the plain look, with white text and no icon tint, and
 * the selected look, with light orange on both icon and text.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

public class CustomerTabView extends RelativeLayout {

    private CustomerTabBean mTabBean;
    private ImageView icon;
    private TextView name;

    public CustomerTabView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.jh_customer_tab_item, this);
        initView();
    }

    private void initView() {
        icon = findViewById(R.id.jh_iv_icon);
        name = findViewById(R.id.jh_tv_name);
    }

    public void setData(CustomerTabBean data) {
        this.mTabBean = data;
        updateView();
    }

    public CustomerTabBean getData() {
        return mTabBean;
    }

    /**
     * Does nothing until setData has supplied a bean. Every redraw resets the tab to the
     * unselected look, so a caller must call select(true) again after setData to keep a tab
     * highlighted.
     */
    public void updateView() {
        if (mTabBean != null) {
            icon.setImageResource(mTabBean.getIcon());
            name.setText(mTabBean.getName());
            normal();
        }
    }

    public void select(boolean selectState) {
        if (selectState) {
            check();
        } else {
            normal();
        }
    }

    private void normal() {
        icon.clearColorFilter();
        name.setTextColor(getContext().getResources().getColor(R.color.jh_white));
    }

    private void check() {
        icon.setColorFilter(getContext().getResources().getColor(R.color.jh_light_orange));
        name.setTextColor(getContext().getResources().getColor(R.color.jh_light_orange));
    }
}
