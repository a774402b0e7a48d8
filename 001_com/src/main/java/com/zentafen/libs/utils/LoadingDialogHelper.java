/*
 * Shows at most one loading dialog at a time through a static reference. Each show dismisses
 * whatever dialog is held before building a new one, and dismissLoading clears the reference. Both
 * entry points are synchronized on the class, so a show and a dismiss from different threads don't
 * interleave on loadingDialog.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zentafen.ui.view.dialog.AlertDialogBuilder;

public class LoadingDialogHelper {

    public static  Dialog loadingDialog;

    public static void showLoading(Context context) {
        showLoadingWithText(context, "");
    }

    public static void showLoadingWithText(Context context, String text) {
        showDialog(context, text);
    }

    public static void showLoadingWithRes(Context context, int resId) {
        showLoadingWithText(context, context.getResources().getString(resId));
    }

    private static synchronized void showDialog(Context context, String text) {

        if (context == null) {
            return;
        }
        // The dialog needs an Activity window; any other context is ignored and nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        if (null != loadingDialog) try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            // ignore: the dialog can't be dismissed once its activity has been
            // finished or destroyed
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // A null or empty text falls back to the default loading title.
        builder.setTitle((text == null || "".equals(text)) ? "加载中..." : text);
        builder.setButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        // A finishing activity can't host a new window, so the dialog is built and kept but not
        // shown; dismissLoading still clears it.
        if (!((Activity) context).isFinishing())
            loadingDialog.show();

    }

    public static synchronized void dismissLoading() {
        try {
            if(loadingDialog!=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            //sometimes loadingDialog.dismiss() may cause the exception that the dialog activity has been finished
        } finally {
            // Cleared in finally so that a failed dismiss can't leave a stale dialog held.
            loadingDialog = null;
        }
    }

}
