/*
 * Builds and styles one navigation bar button. The constructor inflates the item layout, setData
 * loads the icon with Glide and sets the name, and select switches between the white normal look
 * and the light-orange selected look. A tap reports the item's name to the registered listener,
 * and SubmenuView uses that name to select the item.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvonex.sdk.mkt.R;

public class SubmenuItemViewModel {
    private final Context mContext;
    private View mView;
    private ImageView icon;
    private TextView name;
    private OnClickListener mOnClickListener;
    private FloatSubmenuData mData;
    /**
     * Set from the icon URL in setData. GIF icons are never tinted, in either state.
     */
    private boolean isGifIcon;


    public SubmenuItemViewModel(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.jh_float_submenu_item, null);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setData or setOnClickListener are ignored.
                if (mOnClickListener != null && mData != null) {
                    mOnClickListener.onClick(mData.getName());
                }
            }
        });
        icon = (ImageView) mView.findViewById(R.id.jh_iv_icon);
        name = (TextView) mView.findViewById(R.id.jh_tv_name);
    }

    public void setData(FloatSubmenuData data) {
        mData = data;
        if (data != null) {
            // With null data, isGifIcon keeps its previous value and updateView changes nothing.
            isGifIcon = isGif(data.getIcon());
        }
        updateView();
    }

    public void updateView() {
        if (mData != null) {
            if (isGifIcon) {
                Glide.with(mContext)
                        .asGif()
                        .load(mData.getIcon())
                        .into(icon);
            } else {
                // Non-GIF icons fall back to an error drawable when loading fails; the GIF path
                // sets no fallback.
                Glide.with(mContext).load(mData.getIcon()).error(R.drawable.jh_float_item_error).into(icon);
            }
            name.setText(mData.getName());
            // Each update resets the item to the unselected look, so select must be called after
            // setData.
            normal();
        }
    }

    /**
     * A case-sensitive check on the last three characters. "icon.gif" is true, while "icon.GIF",
     * "icon.gif?v=2" and the bare string "gif" (length not above 3) are all false.
     */
    private boolean isGif(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            if (icon.length() > 3) {
                String suffix = icon.substring(icon.length() - 3);
                if ("gif".equals(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void select(boolean selectState) {
        if (selectState) {
            check();
        } else {
            normal();
        }
    }

    private void normal() {
        if (!isGifIcon) {
            icon.clearColorFilter();
        }
        name.setTextColor(mContext.getResources().getColor(R.color.jh_white));
    }

    private void check() {
        if (!isGifIcon) {
            icon.setColorFilter(mContext.getResources().getColor(R.color.jh_light_orange));
        }
        name.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
    }

    public View getView() {
        return mView;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String name);
    }
}
