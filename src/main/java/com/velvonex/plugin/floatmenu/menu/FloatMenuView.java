/*
 * Draws the floating menu as a horizontal row: a logo image on one side and a scrolling strip of
 * icon-and-label items on the other. Builder.create copies a FloatMenuConfig into a new view, sets
 * the listener and calls updateView, which loads the logo and builds one item layout per menu
 * entry into mMenuItemViews. showLogoLeft or showLogoRight then places the items and the logo in
 * order. One of them must run before the view is added, because until then the row holds only the
 * inflated layout. Taps go out through FloatMenuItemListener: items report their name, and the
 * logo asks to hide the menu.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends LinearLayout {

    private int mBackgroundRadius;
    private int mBackgroundColor;
    private int mLogoWidth;
    private int mMarginLogoLeft;
    private int mMarginLogoRight;
    private int mItemIconSize;
    private int mItemTextSize;
    private int mItemMarginLeft;
    private int mItemMarginRight;
    private int mItemMarginTop;
    private int mItemMarginBottom;
    private int mTextMarginTop;
    private String mLogoUrl;
    private List<FloatMenuData> mFloatMenuData = new ArrayList<>();
    /**
     * Item layouts built once by initMenuItems and moved into mLlMenuLayout again on each side
     * change.
     */
    private final List<LinearLayout> mMenuItemViews = new ArrayList<>();

    /**
     * With more than this many items, the strip gets a fixed width of MAX_SCROLL_WIDTH dp so the
     * rest scroll. Four or fewer items wrap their content.
     */
    public static final int MAX_ITEM_SIZE = 4;
    public static final int MAX_SCROLL_WIDTH = 200;

    private LinearLayout mLlMenuLayout;
    private FloatMenuItemListener mOnItemClickListener;
    private FrameLayout.LayoutParams mMenuLayoutParams;
    private LinearLayout.LayoutParams mMenuScrollParams;
    private ImageView mIvLogo;
    private HorizontalScrollView mScrollView;

    public FloatMenuView(Context context) {
        this(context, null);
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view with attach set to true. jh_content is the items row inside the
        // jh_scroll scroll view.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_window_view, this, true);
        mLlMenuLayout = findViewById(R.id.jh_content);
        mScrollView = findViewById(R.id.jh_scroll);
        mMenuLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuScrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.HORIZONTAL);
        // The logo is created in code rather than inflated, so updateItemView can add it before or
        // after the scroll view.
        mIvLogo = new ImageView(getContext());
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onHideMenu();
                }
            }
        });

        setBackground(getResources().getDrawable(R.drawable.jh_float_menu_bg));
        // Corners are clipped at a fixed radius of 25 dp.
        UiUtils.setRoundRect(this, DensityUtil.dip2px(25));

        // Uses FrameLayout params because the row's parent is a HorizontalScrollView, which
        // extends FrameLayout.
        mLlMenuLayout.setLayoutParams(mMenuLayoutParams);
    }

    public void updateView() {
        // mLogoWidth is in dp and sets both width and height. For example, 50 from
        // FloatMenuManager gives a square of dip2px(50) pixels.
        LinearLayout.LayoutParams logoLayParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mLogoWidth),
                DensityUtil.dip2px(mLogoWidth));
        mIvLogo.setLayoutParams(logoLayParams);

        int defaultRid;
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails.
        if (FloatViewModel.getInstance().isHasRedPacket()) {
            defaultRid = R.drawable.jh_float_logo_red_packet;
        } else {
            defaultRid = R.drawable.jh_float_logo;
        }
        Glide.with(getContext()).load(mLogoUrl).placeholder(defaultRid).error(defaultRid).into(mIvLogo);
        initMenuItems();
    }

    /**
     * Appends to mMenuItemViews without clearing it, so call clearViews before building again or
     * items repeat. With an empty list it calls onHideMenu during Builder.create, before the view
     * is in any window. Null entries are skipped, so the item count can be lower than the data
     * size.
     */
    private void initMenuItems() {
        if (mFloatMenuData.size() == 0) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onHideMenu();
            }
            return;
        }
        for (int i = 0; i < mFloatMenuData.size(); i++) {
            FloatMenuData floatMenuData = mFloatMenuData.get(i);
            if (floatMenuData != null) {
                LinearLayout menuItemLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Margins are dp from the config. With the defaults 15, 7, 6 and 1, each item gets
                // dip2px of those as its left, top, right and bottom margins.
                itemLayoutParams.setMargins(DensityUtil.dip2px(mItemMarginLeft),
                        DensityUtil.dip2px(mItemMarginTop),
                        DensityUtil.dip2px(mItemMarginRight),
                        DensityUtil.dip2px(mItemMarginBottom)
                        );
                menuItemLayout.setGravity(Gravity.CENTER);
                menuItemLayout.setOrientation(LinearLayout.VERTICAL);
                menuItemLayout.setLayoutParams(itemLayoutParams);
                ImageView itemImg = new ImageView(getContext());
                LinearLayout.LayoutParams itemImgParams = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(mItemIconSize),
                        DensityUtil.dip2px(mItemIconSize)
                );
                // GIF icons load animated and have no error drawable. Other icons fall back to
                // jh_float_item_error if loading fails.
                if (isGif(floatMenuData.getIcon())) {
                    Glide.with(getContext()).asGif().load(floatMenuData.getIcon()).into(itemImg);
                } else {
                    Glide.with(getContext()).load(floatMenuData.getIcon()).error(R.drawable.jh_float_item_error).into(itemImg);
                }
                itemImgParams.gravity = Gravity.CENTER_HORIZONTAL;
                itemImg.setLayoutParams(itemImgParams);
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams itemTextParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                itemTextParams.setMargins(0,DensityUtil.dip2px(mTextMarginTop),0,0);
                itemTextParams.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setText(floatMenuData.getName());
                // setTextSize with one argument reads sp, so the default of 10 becomes 10sp.
                textView.setTextSize(mItemTextSize);
                textView.setTextColor(Color.WHITE);
                textView.setLayoutParams(itemTextParams);
                menuItemLayout.addView(itemImg);
                menuItemLayout.addView(textView);
                menuItemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The listener receives only the name, so the handler has to find the
                            // entry again by name.
                            mOnItemClickListener.onItemClick(floatMenuData.getName());
                        }

                    }
                });
                mMenuItemViews.add(menuItemLayout);
            }
        }
    }

    public void showLogoLeft() {
        Log.d("showLogoLeft");
        updateItemView(true);
    }

    public void showLogoRight() {
        Log.d("showLogoRight");
        updateItemView(false);
    }

    /**
     * @param isLeft logo靠左 菜单在右侧
     */
    private void updateItemView(boolean isLeft) {
        // For example, five items give a width of dip2px(200) with scrolling, and three items wrap
        // their content.
        mMenuScrollParams.width = mMenuItemViews.size() > MAX_ITEM_SIZE ?
                DensityUtil.dip2px(MAX_SCROLL_WIDTH) : ViewGroup.LayoutParams.WRAP_CONTENT;
        mScrollView.setLayoutParams(mMenuScrollParams);
        //菜单项大于MAX_ITEM_SIZE加了HorizontalScrollView另一端不用需要padding
        mLlMenuLayout.setPadding(0, 0, (!isLeft || mMenuItemViews.size() > MAX_ITEM_SIZE) ? 0 : 30, 0);
        // Items are removed from the row first, because adding a view that still has a parent
        // throws IllegalStateException. Without this step, switching sides a second time would
        // fail.
        mLlMenuLayout.removeAllViews();
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            mLlMenuLayout.addView(mMenuItemViews.get(i));
        }
        // Also clears the previous logo and scroll view from this row so they can be added again
        // in the new order.
        removeAllViews();
        if (isLeft) {
            addView(mIvLogo);
            addView(mScrollView);
        } else {
            addView(mScrollView);
            addView(mIvLogo);
        }
    }

    public void setFloatMenuItemListener(FloatMenuItemListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Empties both the row and mMenuItemViews. After this, updateView must run again, or
     * showLogoLeft and showLogoRight lay out an empty strip.
     */
    public void clearViews() {
        mLlMenuLayout.removeAllViews();
        mMenuItemViews.clear();
        removeAllViews();
    }

    public static final class Builder {
        private FloatMenuConfig mFloatMenuConfig;
        private FloatMenuItemListener mOnItemClickListener;

        public Builder setFloatMenuConfig(FloatMenuConfig config) {
            mFloatMenuConfig = config;
            return this;
        }

        public Builder setFloatMenuItemListener(FloatMenuItemListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        /**
         * Without a config, the view keeps zero sizes, a null logo URL and an empty list, so
         * updateView calls onHideMenu at once.
         */
        public FloatMenuView create(Activity activity) {
            FloatMenuView view = new FloatMenuView(activity);
            if (mFloatMenuConfig != null) {
                view.setBackgroundRadius(mFloatMenuConfig.getBackgroundRadius());
                view.setBackgroundColor(mFloatMenuConfig.getBackgroundColor());
                view.setFloatMenuData(mFloatMenuConfig.getMenuData());
                view.setMarginLogoLeft(mFloatMenuConfig.getMarginLogoLeft());
                view.setMarginLogoRight(mFloatMenuConfig.getMarginLogoRight());
                view.setItemIconSize(mFloatMenuConfig.getItemIconSize());
                view.setItemTextSize(mFloatMenuConfig.getItemTextSize());
                view.setItemMarginLeft(mFloatMenuConfig.getItemMarginLeft());
                view.setItemMarginRight(mFloatMenuConfig.getItemMarginRight());
                view.setItemMarginTop(mFloatMenuConfig.getItemMarginTop());
                view.setItemMarginBottom(mFloatMenuConfig.getItemMarginBottom());
                view.setTextMarginTop(mFloatMenuConfig.getTextMarginTop());
                view.setLogoWidth(mFloatMenuConfig.getIconSize());
                view.setLogoUrl(mFloatMenuConfig.getIconUrl());
            }
            // The listener is set before updateView so that the empty-list onHideMenu call inside
            // it reaches the caller.
            view.setFloatMenuItemListener(mOnItemClickListener);
            view.updateView();
            return view;
        }
    }

    private boolean isGif(String path) {
        // The check is case-sensitive: a path ending in .GIF loads through the still-image branch.
        return !TextUtils.isEmpty(path) && path.endsWith(".gif");
    }

    public void setFloatMenuData(List<FloatMenuData> data) {
        // Stores the caller's list itself. FloatMenuManager's click handler reads the same list.
        mFloatMenuData = data;
    }

    public void setBackgroundRadius(int radius) {
        mBackgroundRadius = radius;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setLogoWidth(int width) {
        mLogoWidth = width;
    }

    public void setLogoUrl(String url) {
        mLogoUrl = url;
    }

    public void setMarginLogoLeft(int left) {
        mMarginLogoLeft = left;
    }

    public void setMarginLogoRight(int right) {
        mMarginLogoRight = right;
    }

    public void setItemIconSize(int size) {
        mItemIconSize = size;
    }

    public void setItemTextSize(int size) {
        mItemTextSize = size;
    }

    public void setItemMarginLeft(int left) {
        mItemMarginLeft = left;
    }

    public void setItemMarginRight(int right) {
        mItemMarginRight = right;
    }

    public void setItemMarginTop(int top) {
        this.mItemMarginTop = top;
    }

    public void setItemMarginBottom(int bottom) {
        this.mItemMarginBottom = bottom;
    }

    public void setTextMarginTop(int textMarginTop) {
        this.mTextMarginTop = textMarginTop;
    }
}
