/*
 * Root view of the submenu window, holding a close button, a navigation bar of item buttons and a
 * frame that holds one content page. Menu data goes into the shared SubmenuViewModel, and
 * updateNavigationBar builds one SubmenuItemViewModel per entry. Taps come back through
 * selectByName to select, which either leaves for an external app or browser via isSelectPage, or
 * marks the item and swaps in a page from SubmenuContentFactory. showItemIndex and showData track
 * the page on screen, and both setMenuData and onDestroy reset the index. SubmenuManager calls
 * setMenuData and then selectByDefault on show, and onDestroy on hide.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class SubmenuView extends RelativeLayout {

    private FrameLayout mContentView;
    private LinearLayout navigationBar;
    private Context mContext;
    private final SubmenuViewModel mSubmenuViewModel;
    private FloatSubmenuData showData = null;
    private SubmenuContentView mSubmenuContentView;
    private final List<SubmenuItemViewModel> mItems = new ArrayList<>();
    /**
     * Also sets the bar divisions used by getItemWidth and getItemHeight.
     */
    public static final int MAX_ITEM_SIZE = 4;
    /**
     * Means no selection, and is also the not-found result of the lookups.
     */
    public static final int DEFAULT_ITEM_INDEX = -1;
    private int showItemIndex;

    public SubmenuView(Context context) {
        super(context);
        this.mContext = context;
        // The view model gets a reference back to this view.
        mSubmenuViewModel = new SubmenuViewModel(this);
        showItemIndex = DEFAULT_ITEM_INDEX;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.jh_float_content, this, true);
        ImageView ivClose = findViewById(R.id.jh_close);
        navigationBar = findViewById(R.id.jh_navigation_bar);
        mContentView = findViewById(R.id.jh_fl_content);

        initNavigationBar();

        // Closing hides the whole submenu window and brings the floating button back.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmenuManager.getInstance().hide();
                FloatViewManager.getInstance(mContext).showFloat();
            }
        });

    }

    private void initNavigationBar(){
        // Only a landscape screen with a notch shows the spacer, which is as wide as the notch
        // height.
        if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams layoutParams = new LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    public void setMenuData(List<FloatSubmenuData> menuData){
        // Identical data skips the rebuild while the bar holds its items, so the bar and current
        // selection are kept. onDestroy empties the bar, so the next call rebuilds it.
        if (mSubmenuViewModel.menuEquals(menuData) && navigationBar.getChildCount() > 0) {
            return;
        }
        mSubmenuViewModel.setData(menuData);
        updateNavigationBar();
        // The rebuilt bar has nothing selected, so any index may be selected again.
        showItemIndex = DEFAULT_ITEM_INDEX;
    }

    /**
     * @param showIndex
     * @param isCloseLayout
     */
    public void jumpToOtherAndShow(int showIndex, boolean isCloseLayout) {
        // Runs the external-jump handling for the item at showIndex but never changes the selected
        // page. With isCloseLayout set, it also closes the submenu and restores the floating
        // button.
        Log.d("jump to other and show " + isCloseLayout);
        isSelectPage(showIndex);
        if (isCloseLayout) {
            SubmenuManager.getInstance().hide();
            FloatViewManager.getInstance(mContext).showFloat();
        }
    }

    public void select(int index) {
        Log.d("submenu select " + index);
        // Items that jump to another app or browser open it and return here, leaving the current
        // selection and page untouched.
        if (!isSelectPage(index)) {
            return;
        }
        // Reselecting the page already shown does not rebuild it.
        if (showItemIndex == index) {
            return;
        }
        showItemIndex = index;
        showData = mSubmenuViewModel.getMenuData().get(index);
        // mItems was built from the same list in updateNavigationBar, so index i refers to the
        // same entry in both.
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            mItems.get(i).select(index == i);
        }
        addContentView(showData);
    }

    public void selectByItem(int item) {
        Log.d("submenu select by item " + item);
        // Selects the first entry whose page code equals item; if nothing matches, nothing
        // happens.
        int index = DEFAULT_ITEM_INDEX;
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            if (mSubmenuViewModel.getMenuData().get(i).getItem() == item) {
                index = i;
                break;
            }
        }
        if (index != DEFAULT_ITEM_INDEX) {
            select(index);
        }
    }

    public void selectByName(String name) {
        Log.d("submenu select by name " + name);
        // There is no break, so the last entry with a matching name wins. With items named A at
        // positions 1 and 3, position 3 is selected.
        int index = DEFAULT_ITEM_INDEX;
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            if (mSubmenuViewModel.getMenuData().get(i).getName().equals(name)) {
                index = i;
            }
        }
        if (index != DEFAULT_ITEM_INDEX) {
            select(index);
        }
    }

    /**
     * 处理跳转到外部应用或浏览器，已跳转时返回 false
     */
    private boolean isSelectPage(int index) {
        // Returns false for APP, BROWSER and BROWSER_LOGIN jumps after starting them. Every other
        // jump type, and any exception while reading the entry, returns true so the page opens in
        // the submenu.
        try {
            FloatSubmenuData floatSubmenuData = mSubmenuViewModel.getMenuData().get(index);
            int jType = floatSubmenuData.getJumpType();
            if (jType == SubmenuConfig.JUMP_TYPE_APP) {
                boolean jumpResult = CommonUtils.openApp(mContext, floatSubmenuData.getUrl());
                // A failed app launch shows a short toast and still counts as handled.
                if (!jumpResult){
                    ToastUtil.getInstance(mContext).showShortToast("暂未开放敬请期待~");
                }
                return false;
            } else if (jType == SubmenuConfig.JUMP_TYPE_BROWSER) {
                CommonUtils.openBrowser(mContext, floatSubmenuData.getUrl());
                return false;
            }else if (jType == SubmenuConfig.JUMP_TYPE_BROWSER_LOGIN) {
                CommonUtils.openBrowser(mContext, floatSubmenuData.getUrl(),true);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 默认选择菜单，显示时调用
     *
     * @param result
     */
    public void selectByDefault(String result, int target) {
        Log.d("submenu select by default " + target);
        if (mSubmenuViewModel != null) {
            // A nonzero target goes to requestServiceByShow; zero passes result to
            // requestDefaultItem instead.
            if (target != 0) {
                mSubmenuViewModel.requestServiceByShow(target);
            } else {
                mSubmenuViewModel.requestDefaultItem(result);
            }
        }
    }

    private void updateNavigationBar() {
        // Missing or empty data returns early, leaving any earlier bar and items in place.
        if (navigationBar == null || mSubmenuViewModel.getMenuData() == null ||
                mSubmenuViewModel.getMenuData().size() <= 0) {
            return;
        }
        navigationBar.removeAllViews();
        mItems.clear();
        for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
            SubmenuItemViewModel submenuItemViewModel = new SubmenuItemViewModel(mContext);
            submenuItemViewModel.setData(mSubmenuViewModel.getMenuData().get(i));
            // Each button reports its name, so clicks go through selectByName.
            submenuItemViewModel.setOnClickListener(new SubmenuItemViewModel.OnClickListener() {
                @Override
                public void onClick(String name) {
                    selectByName(name);
                }
            });
            mItems.add(submenuItemViewModel);
        }
        //不超过四项时四等分，否则每项占 2/9
        for (int i = 0; i < mItems.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Landscape sizes buttons by height and portrait sizes them by width.
            if (CommonUtils.isScreenOrientationLandscape(mContext)){
                lp.height = getItemHeight();
            }else{
                lp.width = getItemWidth();
            }
            lp.gravity = Gravity.CENTER;
            View view = mItems.get(i).getView();
            view.setLayoutParams(lp);
            navigationBar.addView(view);
        }
    }

    private int getItemWidth() {
        // Integer division happens first. A width of 1080 with 3 items gives 270 each; with 6
        // items it gives 1080 / 9 * 2 = 240. With fewer than four items, the rest of the bar stays
        // empty.
        return mItems.size() <= MAX_ITEM_SIZE ? DensityUtil.getScreenWidth() / MAX_ITEM_SIZE : DensityUtil.getScreenWidth() / (MAX_ITEM_SIZE * 2 + 1) * 2;
    }

    private int getItemHeight() {
        return mItems.size() <= MAX_ITEM_SIZE ? DensityUtil.getScreenHeight() / MAX_ITEM_SIZE : DensityUtil.getScreenHeight() / (MAX_ITEM_SIZE * 2 + 1) * 2;
    }

    private void addContentView(FloatSubmenuData floatSubmenuData) {
        if (mContentView != null) {
            // The previous page's web view is destroyed before its view is removed and replaced.
            if (mSubmenuContentView != null) {
                mSubmenuContentView.onDestroy();
            }
            mContentView.removeAllViews();

            mSubmenuContentView = SubmenuContentFactory.create(floatSubmenuData, mContext, mSubmenuViewModel);
            mContentView.addView(mSubmenuContentView.getView());
            // Loads the item's URL into the new page's web view.
            mSubmenuContentView.show(floatSubmenuData.getUrl());
        }
    }

    /**
     * Destroys the current page, removes the bar buttons and resets the selection. The view model
     * and mItems are left as they are.
     */
    public void onDestroy() {
        if (mSubmenuContentView != null) {
            mSubmenuContentView.onDestroy();
            mSubmenuContentView = null;
        }
        if (navigationBar != null) {
            navigationBar.removeAllViews();
        }
        showData = null;
        showItemIndex = DEFAULT_ITEM_INDEX;
    }

    /**
     * The entry of the page on screen, or null before any selection and after onDestroy.
     */
    public FloatSubmenuData getShowData() {
        return showData;
    }
}
