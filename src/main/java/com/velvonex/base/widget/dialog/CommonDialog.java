/*
 * Two-button confirm dialog whose texts are fixed at construction. Views are found in
 * initVariable, filled in initView and wired in initListener, in the order BaseDialog.onCreate
 * calls them. Both buttons call dismiss first and then notify the listener. By the time
 * onPositiveClick or onNegativeClick runs, the dialog is already closing. With a null listener
 * each button only dismisses.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.Log;
import com.velvonex.sdk.mkt.R;

/**
 * Two-button dialog with a title and a content text. Each button dismisses, then tells the
 * listener.
 */
public class CommonDialog extends BaseDialog {

    private final String mTitle;
    /**
     * Kept as a CharSequence so any spans in the content survive into setText.
     */
    private final CharSequence mContent;
    private final String mNegativeText;
    private final String mPositiveText;
    private final OnClickListener mOnClickListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public CommonDialog(Context context, String title, CharSequence content, String negativeText,
                        String positiveText, OnClickListener onClickListener) {
        super(context, R.style.jh_base_dialog_style);
        mTitle = title;
        mContent = content;
        mNegativeText = negativeText;
        mPositiveText = positiveText;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_common;
    }

    @Override
    public void initVariable() {
        // These lookups depend on the layout set in onCreate; if an id is missing from
        // jh_dialog_common, findViewById returns null and initView fails with a
        // NullPointerException.
        mTvTitle = findViewById(R.id.jh_title);
        mTvContent = findViewById(R.id.jh_content);
        mBtnNegative = findViewById(R.id.jh_negative);
        mBtnPositive = findViewById(R.id.jh_positive);
    }

    @Override
    public void initView() {
        // TextUtils.isEmpty covers both null and "", so either case hides the title view instead
        // of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(mTitle);
        }
        mTvContent.setText(mContent);
        mBtnNegative.setText(mNegativeText);
        mBtnPositive.setText(mPositiveText);
    }

    @Override
    public void initListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CommonDialog negative click");
                // Dismiss comes before the listener, so a listener that ends the process, as the
                // exit dialog's does, runs after dismiss() has been called.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CommonDialog positive click");
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
