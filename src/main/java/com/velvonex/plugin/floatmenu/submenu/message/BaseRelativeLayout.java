/*
 * An abstract RelativeLayout that inflates its content in the constructor through getContentView.
 * On every attach to a window, it runs initVariable, initView and initListener in that order. It
 * also gives subclasses the shared loading dialog through IDialog.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener, IDialog {

    protected Context mContext;
    public BaseRelativeLayout(Context context) {
        super(context);
        this.mContext = context;
        // Registering a click listener makes the layout clickable, so taps on its background are
        // consumed by the empty onClick.
        this.setOnClickListener(this);
        // This runs inside the superclass constructor, before any subclass field is assigned, so
        // overrides must not read their own fields.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.initVariable();
        this.initView();
        this.initListener();
    }

    public abstract void getContentView();

    public abstract void initVariable();

    @Override
    public void onClick(View v) {

    }

    public abstract void initView();

    public abstract void initListener();

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }
}
