/*
 * Hosts a three-tab support screen under a shared title bar and tab strip: a customer service
 * page, a work-order page and a native FAQ view. onCreate builds the tab beans and turns each into
 * a tab view. It then creates both web views sharing one JavaScript handler and one chrome client,
 * selects the first tab and shows its content. A tab click re-highlights the strip and swaps the
 * content container's single child through addView. Back steps through web page history before
 * closing, and closing through the close or back controls also shows the floating icon again.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.CustomerFaqView;
import com.velvonex.plugin.redenvelopefloat.CustomerTabBean;
import com.velvonex.plugin.redenvelopefloat.CustomerTabView;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerDialog extends BaseFloatDialog implements View.OnClickListener{
    private TextView mTitle;
    private RelativeLayout mRoot;
    /**
     * Content container whose only child is the current tab's view. It is separate from the base
     * class root, which receives mRoot for cutout padding.
     */
    private CustomRelativeLayout mWebRoot;
    private ImageView mClose;
    private ImageView mBack;
    //客服网页
    private BaseWebView mCustomerWebView;
    //工单网页
    private BaseWebView mWorkOrderWebView;
    private LinearLayout navigationBar;
    /**
     * Each bean's index serves as its tab view's id and selects the content in addView: 0 is
     * service, 1 is work order, 2 is FAQ.
     */
    private List<CustomerTabBean> customerTabBeanList = new ArrayList<>();
    /**
     * Filled in the same order as the beans, so position 0 is the first tab.
     */
    private List<CustomerTabView> customerTabViews = new ArrayList<>();
    private String customerUrl;
    private String workOrderUrl;
    /**
     * Shared by both web views; its title callback writes into mTitle.
     */
    private CustomerWebChromeClient customerWebChromeClient;
    private CustomerJsImpl customerJs;

    public CustomerDialog(Context context, String customerUrl,String workOrderUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.customerUrl = customerUrl;
        this.workOrderUrl = workOrderUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below read mTitle, navigationBar and mWebRoot, so initVariable must have bound
        // them before this point.
        super.onCreate(savedInstanceState);
        // Order matters here. The beans feed the tab strip, the strip fills customerTabViews for
        // setDefaultSelect, and addView needs both web views to exist.
        setData();
        setNavigationBar();
        initWebView();
        setDefaultSelect();
        // The list has three beans at this point because setData always adds three, so index 0
        // exists.
        addView(customerTabBeanList.get(0));
    }

    private void setData(){
        //客服
        CustomerTabBean customerTabBean = new CustomerTabBean();
        customerTabBean.setIndex(0);
        customerTabBean.setTitle("客服");
        customerTabBean.setName("客服");
        customerTabBean.setIcon(R.drawable.jh_red_envelope_cs);
        customerTabBeanList.add(customerTabBean);

        //工单
        CustomerTabBean workOrderTabBean = new CustomerTabBean();
        workOrderTabBean.setIndex(1);
        workOrderTabBean.setTitle("工单进度");
        workOrderTabBean.setName("工单");
        workOrderTabBean.setIcon(R.drawable.jh_red_envelope_work);
        customerTabBeanList.add(workOrderTabBean);

        //FAQ
        CustomerTabBean faqTabBean = new CustomerTabBean();
        faqTabBean.setIndex(2);
        faqTabBean.setTitle("常见问题");
        faqTabBean.setName("FAQ");
        faqTabBean.setIcon(R.drawable.jh_red_envelope_faq);
        customerTabBeanList.add(faqTabBean);

    }

    private void initWebView(){
        // One handler and one chrome client serve both web views, so a title from either page
        // lands in mTitle.
        customerJs = new CustomerJsImpl(mContext,true);
        customerWebChromeClient= new CustomerWebChromeClient(mContext);
        customerWebChromeClient.setOnLoadCallBack(new CustomerWebChromeClient.OnLoadCallBack() {
            @Override
            public void onTitle(String title) {
                mTitle.setText(title);
            }
        });
        // The same params object is reused for both web views, and each fills the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //工单
        mWorkOrderWebView = new StructureWebView.Builder(mContext).
                setBaseJs(customerJs).setSpecialWebViewClient().build();
        mWorkOrderWebView.addJsInterface();
        mWorkOrderWebView.setTitleTv(mTitle);
        mWorkOrderWebView.setWebChromeClient(customerWebChromeClient);
        mWorkOrderWebView.setLayoutParams(layoutParams);
        //客服
        mCustomerWebView = new StructureWebView.Builder(mContext).
                setBaseJs(customerJs).setSpecialWebViewClient().build();
        mCustomerWebView.addJsInterface();
        mCustomerWebView.setTitleTv(mTitle);
        mCustomerWebView.setWebChromeClient(customerWebChromeClient);
        mCustomerWebView.setLayoutParams(layoutParams);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_customer_dialog;
    }

    @Override
    public void initVariable() {
        mTitle = (TextView) findViewById(R.id.jh_title);
        mRoot = (RelativeLayout) findViewById(R.id.jh_root);
        mWebRoot = (CustomRelativeLayout) findViewById(R.id.jh_web_root);
        mClose = (ImageView) findViewById(R.id.jh_close);
        mBack = (ImageView) findViewById(R.id.jh_back);
        navigationBar = (LinearLayout) findViewById(R.id.jh_navigation_bar);
        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The outer root, not mWebRoot, gets the cutout padding and the base class width limit.
        // setSize must come after this call because it reads the root set here.
        setWebRootPadding(mRoot);
        setSize();
    }

    private void setNavigationBar(){
        if (customerTabBeanList != null && customerTabBeanList.size() > 0){
            navigationBar.removeAllViews();
            for (int i = 0; i < customerTabBeanList.size(); i++) {
                CustomerTabBean customerTabBean = customerTabBeanList.get(i);
                CustomerTabView customerTabView = new CustomerTabView(mContext);
                customerTabView.setData(customerTabBean);
                // selectByItem matches against this id, which is the bean's index.
                customerTabView.setId(customerTabBean.getIndex());
                customerTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectByItem(customerTabBean);
                    }
                });
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                    // Landscape splits the screen height among the tabs, so 1080 / 3 gives 360
                    // each; portrait splits the screen width the same way. The other dimension
                    // stays wrap_content.
                    linearLayoutParams.height = DensityUtil.getScreenHeight() / customerTabBeanList.size();
                }else {
                    linearLayoutParams.width = DensityUtil.getScreenWidth() / customerTabBeanList.size();
                }
                linearLayoutParams.gravity = Gravity.CENTER;
                customerTabView.setLayoutParams(linearLayoutParams);
                navigationBar.addView(customerTabView);
                customerTabViews.add(customerTabView);
            }
        }
    }

    /**
     * 设置默认选中第一个
     */
    private void setDefaultSelect(){
        // This only highlights the first tab; its content is loaded by the addView call that
        // follows in onCreate.
        CustomerTabView customerTabView = customerTabViews.get(0);
        customerTabView.select(true);
    }

    /**
     * 根据item选中
     */
    private void selectByItem(CustomerTabBean customerTabBean){
        for (CustomerTabView customerTabView:customerTabViews) {
            // Only the tab whose id equals the clicked bean's index ends up selected.
            if (customerTabBean.getIndex() == customerTabView.getId()){
                customerTabView.select(true);
            }else {
                customerTabView.select(false);
            }
        }
        // The old title is cleared here. A web tab gets a new one from its page, and the FAQ tab
        // sets its own in addView.
        mTitle.setText("");
        addView(customerTabBean);
    }

    private void addView(CustomerTabBean customerTabBean){
        // The container holds one child at a time, so the previous tab's view is removed first.
        mWebRoot.removeAllViews();
        // Both histories are cleared on every switch, so back navigation does not step into pages
        // from an earlier visit.
        mWorkOrderWebView.clearHistory();
        mCustomerWebView.clearHistory();
        //客服
        if (customerTabBean.getIndex() == 0){
            // The page reloads from its URL on every selection, even when returning to the same
            // tab.
            mCustomerWebView.loadUrl(customerUrl);
            mWebRoot.addView(mCustomerWebView);
        } else if (customerTabBean.getIndex() == 1){
            mWorkOrderWebView.loadUrl(workOrderUrl);
            mWebRoot.addView(mWorkOrderWebView);
        }else if (customerTabBean.getIndex() == 2){//FAQ
            // The FAQ view is built on the first visit and reused after that. It has no page
            // title, so the tab's own title is shown.
            if (faqView == null){
                faqView = new CustomerFaqView(mContext);
            }
            mWebRoot.addView(faqView);
            mTitle.setText(customerTabBean.getTitle());
        }
    }

    /**
     * Created lazily in addView the first time the FAQ tab is shown.
     */
    private CustomerFaqView faqView;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back){
            // The service page is checked first, then the work-order page. Only when neither can
            // go back does the dialog close and the floating icon return.
            if (mCustomerWebView != null && mCustomerWebView.canGoBack()){
                mCustomerWebView.goBack();
            }else {
                if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()){
                    mWorkOrderWebView.goBack();
                }else {
                    dismiss();
                    RedEnvelopeFloatIconManager.getInstance().showFloat();
                }
            }
        }else if (view.getId() == R.id.jh_close){
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    @Override
    public void dismiss() {
        // The web views are released after the dialog itself is dismissed; the null checks cover a
        // dismiss before onCreate has built them.
        super.dismiss();
        if (mCustomerWebView != null) {
            mCustomerWebView.onDestroy();
        }
        if (mWorkOrderWebView != null) {
            mWorkOrderWebView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Same order as the back control in onClick: service history, then work-order history,
        // then close and show the floating icon.
        if (mCustomerWebView != null && mCustomerWebView.canGoBack()){
            mCustomerWebView.goBack();
        }else {
            if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()){
                mWorkOrderWebView.goBack();
            }else {
                dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        }
    }
}
