/*
 * Singleton front for CommonDialog: showExitDialog and showTipsDialog both end in
 * showHtmlTipsDialog. That method builds and shows the dialog inside a runnable handed to
 * ThreadPoolUtil.runOnUiThread. The given context must be able to host a dialog window.
 */
package com.velvonex.base.widget.dialog;

import android.app.Activity;
import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;

/**
 * Shows the SDK's common dialogs.
 */
public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** Asks to quit: cancel keeps the game, confirm finishes the activity and ends the process. */
    public void showExitDialog(final Context context) {
        showTipsDialog(context, "退出游戏", "确定退出游戏吗？", "取消", "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        Log.d("exit game confirmed");
                        // A non-Activity context skips finish(), but the process is still killed
                        // below.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        // Ends the whole process, not just the activity, so nothing after this
                        // point in the callback would run.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onNegativeClick() {
                        Log.d("exit game cancelled");
                    }
                });
    }

    public void showTipsDialog(Context context, String title, String content, String negativeText,
                               String positiveText, CommonDialog.OnClickListener listener) {
        // A String is a CharSequence, so the plain variant simply reuses the styled one.
        showHtmlTipsDialog(context, title, content, negativeText, positiveText, listener);
    }

    /** Like showTipsDialog, with styled content (e.g. from Html.fromHtml). */
    public void showHtmlTipsDialog(final Context context, final String title, final CharSequence content,
                                   final String negativeText, final String positiveText,
                                   final CommonDialog.OnClickListener listener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new CommonDialog is made on every call; nothing here tracks open dialogs, so
                // repeated calls stack dialogs.
                new CommonDialog(context, title, content, negativeText, positiveText, listener).show();
            }
        });
    }
}
