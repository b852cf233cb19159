/*
 * Shows the flip tips dialog with a looping frame animation, a checkbox and two buttons. Toggling
 * the checkbox stores NO_SHOW_FLIP_TIPS, which FloatViewManager reads to skip this dialog on later
 * flips. The negative button only closes the dialog, while the positive button closes it and then
 * notifies the listener set with setOnClickListener.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class FlipTipsAnimationDialog extends BaseDialog {

    private ImageView mAnimView;
    private CheckBox mCbIsShow;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private OnClickListener onClickListener;

    public FlipTipsAnimationDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_float_animation_view;
    }

    @Override
    public void initVariable() {
        // initView reads mAnimView, so these lookups must run before it.
        mAnimView = (ImageView) findViewById(R.id.iv_anim);
        mCbIsShow = (CheckBox)findViewById(R.id.cb_is_show);
        mBtnNegative = (Button) findViewById(R.id.btn_negative);
        mBtnPositive = (Button) findViewById(R.id.btn_positive);
    }

    @Override
    public void initView() {
        // The image's background in the layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView.getBackground();
        animationDrawable.start();
    }

    @Override
    public void initListener() {
        mCbIsShow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saved on every toggle, so unchecking the box brings the tips back on the next
                // flip.
                SharedPreferencesHelper.save("NO_SHOW_FLIP_TIPS", isChecked);
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dismiss listener in FloatViewManager has
                // already cleared its reference when the callback hides the float.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * May be set after show(), because the click handler checks for null when it runs.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onPositiveClick();
    }
}
