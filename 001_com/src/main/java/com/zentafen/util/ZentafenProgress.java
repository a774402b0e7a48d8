/*
 * Keeps at most one ProgressDialog in a static field. Both show methods go through show, which
 * closes the current dialog and then builds a new one, unless the context is a finishing Activity.
 * closeProgress dismisses the dialog and clears the field.
 */
package com.zentafen.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载提示框
 */
public class ZentafenProgress {
    private static ProgressDialog progressDialog;

    /**
     * 显示可取消的加载框，已有加载框时先关闭
     */
    public static void showProgress(Context context, String msg) {
        show(context, msg, true);
    }

    /**
     * 显示不可取消的加载框
     */
    public static void showProgressBanCancel(Context context, String msg) {
        show(context, msg, false);
    }

    private static void show(Context context, String msg, boolean cancelable) {
        // Runs before the finishing check, so even a call that shows nothing removes the old
        // dialog.
        closeProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // Showing can throw, for example when the window is gone; the field is then cleared so
            // nothing stale is kept.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            // A touch outside never cancels; the back key cancels only when cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            Logger.e("ZentafenProgress", "show: " + e.getMessage());
            progressDialog = null;
        }
    }

    public static void closeProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Logger.e("ZentafenProgress", "close: " + e.getMessage());
            }
            // Cleared even when dismiss threw.
            progressDialog = null;
        }
    }
}
