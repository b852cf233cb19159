/*
 * Base for the login screens: full-screen layout drawn into the display cutout, a back key that
 * does nothing, and exits without animation. Font size is pinned to the default. Screens are
 * started through the game's context with parameters bundled under ACTION_PARAMS. onCreate fixes
 * the order of the subclass hooks: content view, then variables, then views, then listeners.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseActivity extends Activity implements IDialog, View.OnClickListener {
    public static final String ACTION_PARAMS = "action_params";
    protected AccountAction action;
    /**
     * While false, finish removes the exit animation; setHasAnimation(true) keeps the system
     * default.
     */
    private boolean hasAnimation;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cutout and full-screen flags are set only on Android P and later, because the cutout
        // mode field does not exist before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        hasAnimation = false;
        // Assigned before setContentView and the init hooks, so subclasses can use action from
        // initVariable onward.
        action = AccountAction.getInstance();
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    public abstract int getContentView();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();

    @Override
    public void finish() {
        super.finish();
        if (!hasAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Left empty, so the system back key never closes these screens; they close only through their
     * own calls to finish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 封装的startActivity
     *
     * @param closeCurrentActivity 是否关闭当前界面
     * @param bundle               传输的参数
     * @param activityClass        要切换的class
     */
    public void startActivity(boolean closeCurrentActivity, Bundle bundle, Class activityClass) {
        try {
            // Started from the game's context rather than this activity, so the new screen does
            // not depend on this one staying alive.
            Context context = AccountAction.getInstance().getGameContext();
            Intent intent = new Intent();
            intent.setClass(context, activityClass);
            // All parameters travel as one nested Bundle under ACTION_PARAMS.
            intent.putExtra(ACTION_PARAMS, bundle);
            context.startActivity(intent);
            if (closeCurrentActivity) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否加入动画
     *
     * @param hasAnimation true or false
     */
    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this + ":onRequestPermissionsResult");
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(this);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    protected void showToast(String message) {
        // Posted through runOnUiThread, so network callbacks can call it whatever thread they run
        // on.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(BaseActivity.this).showShortToast(message);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources so the font scale is reset before the super call handles the new
        // configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // A non-default font scale resets the whole configuration to defaults, not just fontScale,
        // so the system font-size setting never resizes these layouts. For example, a scale of 1.3
        // is set back to 1 on every call.
        if (config.fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
