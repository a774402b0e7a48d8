/*
 * Shows a confirmation dialog for one order. On confirm, it posts the order id to the
 * URL_POST_CHANGEDISPATH endpoint and reports the outcome with toasts and a callback. The dialog
 * appears only when the method runs on the main thread; called from any other thread, it does
 * nothing. The dialog closes as soon as the request is sent, and the reply handlers run afterwards
 * without it.
 */
package com.zentafen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.service.CommonService;

import java.util.Map;

import org.json.JSONObject;

public class ReassignmentApplyManeger {

    /**
     * des replaces the layout's default text only when it is non-empty. reassignResultCallback may
     * be null, and only its onReassignSuccess is ever called, on a code 200 reply.
     */
    public static void createReassignmentApplyDialog(final Activity activity, String des, final String orderId, final OnReassignResultCallback reassignResultCallback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final AlertDialog dlg = new AlertDialog.Builder(activity).create();
            dlg.setCancelable(false);
            dlg.show();

            Window window = dlg.getWindow();
            Window dialogWindow = dlg.getWindow();
            WindowManager m = dialogWindow.getWindowManager();
            // Width is the screen width minus the pixel value DipPx.dip2px gives for 56, which is
            // 28 per side. If that value is 168 on a 1080-pixel screen, the dialog is 912 pixels
            // wide. Height keeps its current value.
            int roadWindth = DipPx.dip2px(activity, 28 * 2);
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth() - roadWindth; // 宽度设置为屏幕宽度减去两侧边距
            dialogWindow.setAttributes(p);

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View vipSNView = layoutInflater.inflate(R.layout.reassignment_aplly_dialog, null);
            // The layout is set on the window after show(), replacing the content AlertDialog
            // installs while it is being shown.
            window.setContentView(vipSNView);
            TextView tvContent = (TextView) vipSNView.findViewById(R.id.content);
            if (!TextUtils.isEmpty(des)) {
                tvContent.setText(des);
            }

            Button btnConfirm = (Button) vipSNView.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network, the dialog just closes with a toast; no request is sent
                    // and the callback is not called.
                    if (!CommonUtil.isNetAvaliable(activity)) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
                        dlg.dismiss();
                    } else {
                        ZentafenProgress.showProgress(activity, "");
                        CommonService commonService = new CommonService(activity, new CommonService.ICommonPostCallback() {

                            @Override
                            public void onCommonPostSuccess(JSONObject object) {
                                // Toasts use the application context, which does not depend on the
                                // dismissed dialog or its activity.
                                ZentafenApplication application = ZentafenApplication.getApplication();
                                ZentafenProgress.closeProgress();
                                try {
                                    // A missing code reads as 0 and counts as failure. A non-200
                                    // reply shows the server's msg, or the network tip when msg is
                                    // empty.
                                    int code = object.optInt("code", 0);
                                    String msg = object.optString("msg");
                                    if (code == 200) {
                                        ZentafenProgress.closeProgress();
                                        Toast.makeText(application, application.getResources().getString(R.string.reassigment_apply_ok), Toast.LENGTH_LONG).show();
                                        if (reassignResultCallback != null) {
                                            reassignResultCallback.onReassignSuccess();
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(msg)) {
                                            msg = application.getResources().getString(R.string.network_tip);
                                        }
                                        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(application, application.getResources().getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCommonPostFail(int statusCode, String reason) {
                                ZentafenApplication application = ZentafenApplication.getApplication();
                                ZentafenProgress.closeProgress();
                                // Every failure shows the same network tip, whatever statusCode or
                                // reason holds.
                                Toast.makeText(application, application.getResources().getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
                            }
                        }, "POST");
                        // Starts from CommonService's own parameter map and adds order_id before
                        // execute sends the request.
                        Map<String, Object> params = commonService.getParams();
                        params.put("order_id", orderId);
                        commonService.setRequestParams(ZentafenConfig.URL_POST_CHANGEDISPATH, params);
                        commonService.execute();
                        // Dismissed right after execute and before any reply, so only the progress
                        // indicator covers the wait.
                        dlg.dismiss();
                    }
                }
            });

            Button btnCancel = (Button) vipSNView.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

        }
    }

    public interface OnReassignResultCallback {
        void onReassignSuccess();

        void onReassignFail();
    }

}
