/*
 * Builds and shows app-styled dialogs: a service-completion confirmation with an optional
 * countdown, one-button alerts, a custom-content dialog, a short-phrase input dialog and a
 * two-button prompt. Each show method inflates a layout, binds text and click listeners, stores
 * the new Dialog in the shared static field, shows it, and only then resizes its window through
 * setDialogWidth. Each new dialog overwrites the field, so dismissDialog reaches only the dialog
 * shown most recently. Click handling is left to the caller's listener, which tells the buttons
 * apart by view id.
 */
package com.zentafen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

public class DialogUtils {

    public static final String TAG = DialogUtils.class.getSimpleName();
    /**
     * Holds the most recently created dialog from any show method; earlier dialogs are no longer
     * referenced here.
     */
    public static Dialog dialog;

    /**
     * Callback for the phrase input dialog; it receives the trimmed, non-empty text the user
     * confirmed.
     */
    public interface OnButtonClick {
        public void onConfirmClick(String newCommonStr);
    }

    /**
     * The confirm and cancel buttons share the caller's listener. The preference flag is written
     * for this order every time the method runs, whatever isShowCountDownTime is.
     */
    public static void showServiceCompletionDialog(final Context context, boolean isShowCountDownTime, long orderId, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_service_completion, null);
        final Button btn_dialog_confirm = (Button) view.findViewById(R.id.btn_dialog_confirm);
        final Button btn_dialog_cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);

        btn_dialog_confirm.setOnClickListener(listener);
        btn_dialog_cancel.setOnClickListener(listener);
        YCPreferenceManager.getInstance().setBooleanOrderPreference("isShowCountDownTime", true, orderId);

        if (isShowCountDownTime) {
            // Counts down five seconds in one-second ticks, keeping confirm unclickable and grey
            // until onFinish. The label uses integer division, so 4300 ms remaining shows "4". The
            // timer is not tied to the dialog and keeps running if the dialog is dismissed first.
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_dialog_confirm.setClickable(false);
                    btn_dialog_confirm.setText("确定(" + millisUntilFinished / 1000 + ")");
                    btn_dialog_confirm.setTextColor(context.getResources().getColor(R.color.common_text_color_gray_b4));
                }

                @Override
                public void onFinish() {
                    btn_dialog_confirm.setText("确定");
                    btn_dialog_confirm.setClickable(true);
                    btn_dialog_confirm.setTextColor(context.getResources().getColor(R.color.common_color_red_a1));
                }
            }.start();
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        // Sizing comes after show() so the window attributes it changes are the ones in use; a
        // margin of 70 on a 1080-pixel-wide display gives 1080 - 140 = 940 pixels.
        setDialogWidth(dialog, context, 70);
    }

    public static void showOneButtonDialog(Context context, String title, String content,
                                           String btnConfirmStr, boolean isCanCancled, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_one_button, null);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        // Lets long content scroll inside the TextView instead of stretching the dialog.
        tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        tv_dialog_confirm.setText(btnConfirmStr);

        tv_dialog_confirm.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(isCanCancled);
        dialog.setContentView(view);
        dialog.show();
        setDialogWidth(dialog, context, 70);
    }

    /**
     * Same as the overload above, except is_System can raise the window to a system alert type.
     */
    public static void showOneButtonDialog(Context context, String title, String content,
                                           String btnConfirmStr, boolean isCanCancled, boolean is_System, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_one_button, null);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        tv_dialog_confirm.setText(btnConfirmStr);

        tv_dialog_confirm.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(isCanCancled);
        dialog.setContentView(view);
        // The window type must be set before show(). On the platform, TYPE_SYSTEM_ALERT needs the
        // overlay permission, and show() fails without it.
        if (is_System) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        setDialogWidth(dialog, context, 70);
    }

    public static void showOneButtonCustomDialog(Context context, View customView, String btnConfirmStr,
                                                 boolean isCanCancled, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_one_button, null);

        // Clears the layout's default content children and puts the caller's view in their place.
        // The platform's addView throws if customView already has a parent.
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.removeAllViews();
        ll_content.addView(customView);
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setText(btnConfirmStr);

        tv_dialog_confirm.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(isCanCancled);
        dialog.setContentView(view);
        dialog.show();
        setDialogWidth(dialog, context, 70);
    }

    public static void showAddCommonLanguageDialog(final Context context, String message, final OnButtonClick onButtonClick) {
        // Keeps a local reference next to the shared field. Confirm dismisses this local dialog,
        // while cancel dismisses whatever the field holds when clicked.
        final Dialog addCommonDialog = dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_add_common_language, null);

        final EditText et_common_language = (EditText) view.findViewById(R.id.et_common_language);
        final TextView tv_content_length = (TextView) view.findViewById(R.id.tv_content_length);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        et_common_language.setText(message);
        // The initial counter counts the trimmed preset text, while later updates count the raw,
        // untrimmed text in a different colour. With the preset " hi " the counter first shows
        // 2/30 and shows 4/30 after the first edit.
        String content = et_common_language.getText().toString().trim();
        tv_content_length.setText(Html.fromHtml("<font color='#ff5252'>" + content.length() + "</font>" + "<font color='#888888'>" + "/30" + "</font>"), TextView.BufferType.SPANNABLE);

        et_common_language.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String message = et_common_language.getText().toString();
                tv_content_length.setText(Html.fromHtml("<font color='#cf4141'>" + message.length() + "</font>" + "<font color='#888888'>" + "/30" + "</font>"), TextView.BufferType.SPANNABLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = et_common_language.getText().toString().trim();
                // Trimmed-empty input shows a toast and leaves the dialog open. Otherwise the
                // callback, if any, gets the trimmed text before the dialog closes.
                if (CommonUtil.isEmpty(message)) {
                    Toast.makeText(context, "请输入常用语", Toast.LENGTH_SHORT).show();
                } else {
                    if (onButtonClick != null) {
                        onButtonClick.onConfirmClick(message);
                    }
                    addCommonDialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        setDialogWidth(dialog, context, 70);
    }

    public static void showTwoBtnDialog(Context context, String title, String content,
                                        String leftBtnStr, String rightBtnStr,
                                        boolean isCanCancled, boolean is_System, View.OnClickListener listener) {
        // In system mode the dialog is built on the current activity's window context when one
        // exists; otherwise the caller's context is used.
        if (is_System) {
            Activity activity = ZentafenApplication.getApplication().currentActivity();
            if (activity != null) {
                context = activity.getWindow().getContext();
                Logger.d(TAG, "activityList: " + activity.getClass().getSimpleName());
            }
        }
        dialog = new Dialog(context, R.style.activityDialog);
        View view = View.inflate(context, R.layout.dialog_two_btn, null);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);

        // Both buttons share one listener, so the caller must switch on btn_left / btn_right ids.
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(listener);
        rightBtn.setText(rightBtnStr);

        Button leftBtn = (Button) view.findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(listener);
        leftBtn.setText(leftBtnStr);

        dialog.setCanceledOnTouchOutside(isCanCancled);
        // This call comes after the outside-touch flag. The platform Dialog cancels on an outside
        // touch only while it is cancelable, so here neither the back key nor an outside touch
        // cancels the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        setDialogWidth(dialog, context, 70);
    }

    /**
     * Clears the field only when the dialog was showing. A dialog already dismissed by its own
     * buttons stays referenced until the next show replaces it.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * marginWidth is taken off each side in raw pixels, not dp. A null context leaves the window
     * at the size set by its style.
     */
    private static void setDialogWidth(Dialog dialog, Context context, int marginWidth) {
        Window dialogWindow = dialog.getWindow();
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth(); // 手机屏幕的宽度

            wm.getDefaultDisplay().getHeight();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = width - 2 * marginWidth; // 宽度

            // Height follows the content, so only the width is fixed here.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }
    }

}
