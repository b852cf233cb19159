/*
 * Shows and hides one loading dialog kept in a static field. Both public methods switch to the UI
 * thread first, and showing always dismisses the previous dialog, so at most one dialog is
 * tracked.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.velvonex.sdk.mkt.R;

/**
 * A single non-cancelable loading dialog shared by the SDK screens.
 */
public class LoadingDialog {

    private static Dialog mDialog;

    public static void showLoadingDialog(final Context context) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity can no longer host a window, so showing is skipped.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dismiss();
                try {
                    Dialog dialog = new Dialog(context, R.style.jh_base_dialog_style);
                    dialog.setContentView(R.layout.jh_dialog_loading);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The field is set only after show() succeeds, so a failed show leaves nothing
                    // to dismiss.
                    mDialog = dialog;
                } catch (Exception e) {
                    Log.e("showLoadingDialog error: " + e);
                }
            }
        });
    }

    public static void dismissLoadingDialog() {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                Log.e("dismissLoadingDialog error: " + e);
            }
            // The field is cleared even when dismiss throws, so a broken dialog is not retried.
            mDialog = null;
        }
    }
}
