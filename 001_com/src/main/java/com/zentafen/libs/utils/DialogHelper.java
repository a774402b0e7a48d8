/*
 * Builds and shows the app's modal dialogs: captcha entry, one- and two-button notices, countdown
 * confirmations, a bottom-sheet navigation picker, an order-fee sheet, a recharge prompt and a
 * driver-score card. Most methods create a Dialog with the activityDialog style, inflate a layout,
 * wire caller listeners to its views, and show it only when the context is an Activity that is not
 * finishing. After showing, most of them narrow the window with setDialogWidth. Several methods
 * store their dialog in the static currentDialog, which dismissCurrentDialog and some click
 * handlers later close, so those calls share one slot. The navigation picker keeps its pending
 * choices in the static headUpMode and nightMode fields between opening and confirming.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.NaviSettingEntry;
import com.zentafen.ui.chat.PassengerChatActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.AccountRechargeActivity;
import com.zentafen.ui.order.view.OrderFeeViewContainer;
import com.zentafen.ui.view.MaxHeightScrollView;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.ui.view.YCSingleSelectionLayout;
import com.zentafen.utils.ToastUtils;

import java.util.Map;

/**
 * Every member is static, so currentDialog and the two mode fields are shared by all callers in
 * the process.
 */
public class DialogHelper {
    /**
     * Used as the log tag for the debug line in showTwoButtonDialog.
     */
    public static final String TAG = "m";

    /**
     * Holds the dialog most recently built by the methods that assign it: captcha, the one-button
     * variants, special link, common language, two-button and driver score. Each of these calls
     * overwrites it without touching the previous value, and only dismissCurrentDialog sets it
     * back to null.
     */
    public static Dialog currentDialog;

    /**
     * Pending follow mode for the navigation picker. It is read from PreferenceStore when the
     * picker opens, set to 0 or 1 by the item filters, and written back only on confirm.
     */
    public static int headUpMode;
    /**
     * Pending day/night mode for the navigation picker. It takes 0, 1 or 2 from the three item
     * filters, in the order the items are added.
     */
    public static int nightMode;

    /**
     * Gets the trimmed input together with the edit box, error hint and image views, so the
     * implementer can show an error or reload the image itself after checking the code.
     */
    public interface VerifyCodeCallback {
         void onVerifyCodeConfirm(String text, EditText editText,TextView errorHint,ImageView ivRefresh);
    }

    //显示图形验证码
    public static void showVerifyCodeDialog(final Context context, String title, final String url, final DialogHelper.VerifyCodeCallback callback) {
        // Builds the captcha dialog into currentDialog. The image comes from url through
        // ImageLoader, and tapping either the image or the change-one text reloads it from the
        // same url. Confirm does not dismiss, so the callback must close the dialog or show the
        // error hint. Any exception during setup is printed and swallowed.
        try {
            currentDialog = new Dialog(context, R.style.activityDialog);
            final View inflate = View.inflate(context, R.layout.dialog_image_verify_code, null);
            final ImageView ivCode = (ImageView)inflate.findViewById(R.id.iv_image_verify_code);
            final EditText etCode = (EditText)inflate.findViewById(R.id.et_image_verify_code);
            final TextView tvChangeOne = (TextView)inflate.findViewById(R.id.tv_change_one);
            final TextView tvErrorHint = (TextView)inflate.findViewById(R.id.tv_error_hint);
            TextView tvCancel = (TextView)inflate.findViewById(R.id.tv_cancel);
            TextView tvConfirm = (TextView)inflate.findViewById(R.id.tv_confirm);
            // First load happens before the dialog is shown, so the image can arrive while the
            // window opens.
            loadVerifyImage(url,ivCode);
            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //输入时，错误提示语隐藏，输入框字号变大
                    tvErrorHint.setVisibility(View.GONE);
                    String content = s.toString();
                    // Empty text keeps the smaller size (15) for the hint, and any typed character
                    // switches to 24. Deleting back to empty shrinks it again.
                    if (TextUtils.isEmpty(content)) {
                        etCode.setTextSize(15);
                    }else {
                        etCode.setTextSize(24);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Tapping the image itself is a second way to get a new code, next to the change-one
            // text below.
            ivCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads from the same url into the same view.
                    loadVerifyImage(url,ivCode);
                }
            });
            tvChangeOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVerifyImage(url,ivCode);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; the callback is not invoked.
                    currentDialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed and may be empty, and it is passed to the callback
                    // anyway, so empty input is for the callback to handle.
                    String content = etCode.getText().toString().trim();
                    callback.onVerifyCodeConfirm(content,etCode,tvErrorHint,ivCode);
                }
            });
            // The back key closes the dialog, but taps outside it do not.
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(true);
            currentDialog.setContentView(inflate);
            // A non-Activity context never shows the dialog, although it has already been built
            // and stored in currentDialog.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
                // Called after show(); a margin of 70 makes the window the display width minus 140
                // pixels.
                setDialogWidth(currentDialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the url to the ImageLoader singleton, which loads the image into ivCode
     * asynchronously.
     */
    private static void loadVerifyImage(String url, ImageView ivCode) {
        ImageLoader instance =  ImageLoader.getInstance();
        instance.displayImage(url,ivCode);
    }

    //显示一个红色按钮的弹窗
    public static void showOneRedButtonDialog(Context context, @StringRes int messageId, @StringRes int buttonTextId, boolean canceledOnTouchOutside, boolean cancelable) {
        try {
            // Kept in a local and not in currentDialog, so dismissCurrentDialog cannot reach this
            // dialog.
            final Dialog dialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_one_red_button, null);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);
            tvContent.setText(messageId);
            tvConfirm.setText(buttonTextId);
            // cancelable only decides whether the button gets a dismiss listener. When it is false
            // the button has no listener at all.
            if (cancelable) {
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // Outside taps follow the parameter, while the back key stays enabled below whatever
            // cancelable says.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(true);
            dialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
                setDialogWidth(dialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface NaviSettingCallback {
        void onConfirm(NaviSettingEntry entry);
    }

    /**
     * Opens a bottom-sheet picker with one group for follow mode and one for day/night mode. Item
     * filters record each choice in the static fields, and confirm persists them and passes them
     * to the callback. Closing without confirm leaves the static fields changed but the
     * preferences untouched, and the next opening reloads both fields from PreferenceStore.
     */
    public static void showNavigationSettingDialog(Activity activity, final NaviSettingCallback callback) {
        try {
            // The fields are reset from the stored values each time, so choices from an earlier
            // picker that was closed without confirming are dropped.
            headUpMode = PreferenceStore.getInstance().getNavFollowMode();
            nightMode = PreferenceStore.getInstance().getNavDayNightMode();
            final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
            View inflate = View.inflate(activity, R.layout.dialog_navigation_setting, null);
            YCSingleSelectionLayout sslFollowMode = (YCSingleSelectionLayout) inflate.findViewById(R.id.ssl_follow_mode);
            YCSingleSelectionLayout sslDayNightMode = (YCSingleSelectionLayout) inflate.findViewById(R.id.ssl_day_night_mode);
            TextView tvFollowMode = (TextView) inflate.findViewById(R.id.tv_follow_mode);
            TextView tvDayNightMode = (TextView) inflate.findViewById(R.id.tv_day_night_mode);
            Button btnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

            // These margins are passed straight to setMargins as raw pixel values, with no density
            // conversion.
            LinearLayout.LayoutParams followText = (LinearLayout.LayoutParams) tvFollowMode.getLayoutParams();
            followText.setMargins(0, 5, 0, 0);
            tvFollowMode.setLayoutParams(followText);

            LinearLayout.LayoutParams followLayout = (LinearLayout.LayoutParams) sslFollowMode.getLayoutParams();
            followLayout.setMargins(0, 14, 0, 0);
            sslFollowMode.setLayoutParams(followLayout);

            LinearLayout.LayoutParams dayNightText = (LinearLayout.LayoutParams) tvDayNightMode.getLayoutParams();
            dayNightText.setMargins(0, 40, 0, 0);
            tvDayNightMode.setLayoutParams(dayNightText);

            LinearLayout.LayoutParams dayNightLayout = (LinearLayout.LayoutParams) sslDayNightMode.getLayoutParams();
            dayNightLayout.setMargins(0, 14, 0, 0);
            sslDayNightMode.setLayoutParams(dayNightLayout);

            // Each filter always returns true, so every tap is accepted and records its mode as a
            // side effect. Values 0 and 1 follow the order the items are added, and setCurItem
            // below receives the stored value, so the item order and the mode numbers must stay in
            // step.
            sslFollowMode.addItem(activity.getString(R.string.dialog_navigation_setting_north_up), new YCSingleSelectionLayout.SelectionFilter() {
                @Override
                public boolean canSelect(View view) {
                    headUpMode = 0;
                    return true;
                }
            }).addItem(activity.getString(R.string.dialog_navigation_setting_car_head_up), new YCSingleSelectionLayout.SelectionFilter() {
                @Override
                public boolean canSelect(View view) {
                    headUpMode = 1;
                    return true;
                }
            });

            // Day, night and auto map to 0, 1 and 2 in the order they are added. Reordering these
            // items would change what setCurItem below selects.
            sslDayNightMode.addItem(activity.getString(R.string.dialog_navigation_setting_day), new YCSingleSelectionLayout.SelectionFilter() {
                @Override
                public boolean canSelect(View view) {
                    nightMode = 0;
                    return true;
                }
            }).addItem(activity.getString(R.string.dialog_navigation_setting_night), new YCSingleSelectionLayout.SelectionFilter() {
                @Override
                public boolean canSelect(View view) {
                    nightMode = 1;
                    return true;
                }
            }).addItem(activity.getString(R.string.dialog_navigation_setting_auto), new YCSingleSelectionLayout.SelectionFilter() {
                @Override
                public boolean canSelect(View view) {
                    nightMode = 2;
                    return true;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the picker first, then persists the choices, then notifies the
                    // callback.
                    dismissDialog(dialog);

                    // Stored before the callback runs, so a callback that reads PreferenceStore
                    // already sees the new modes.
                    PreferenceStore.getInstance().setNavFollowMode(headUpMode);
                    PreferenceStore.getInstance().setNavDayNightMode(nightMode);

                    // A new entry is built on each confirm from the static fields, not from the
                    // views.
                    NaviSettingEntry naviSettingEntry = new NaviSettingEntry();
                    naviSettingEntry.setHead(headUpMode);
                    naviSettingEntry.setNightMode(nightMode);
                    callback.onConfirm(naviSettingEntry);
                }
            });

            // Runs after all items have been added, with the stored preference values rather than
            // the static fields.
            sslFollowMode.setCurItem(PreferenceStore.getInstance().getNavFollowMode());
            sslDayNightMode.setCurItem(PreferenceStore.getInstance().getNavDayNightMode());

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(inflate);
            Window window = dialog.getWindow();

            // Anchors the window to the bottom at full width, in place of the setDialogWidth
            // sizing the other dialogs use.
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // Width fills the screen and height wraps the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Only isFinishing is checked here, because the parameter is already an Activity.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a view the caller has already inflated, which must contain iv_close,
     * cv_order_fee_container, sv, view_tran and view_gradient. The close icon and view_tran
     * dismiss the dialog, and a gradient view is toggled by the container height and by scroll
     * position. The dialog is returned even when it was not shown or when setup threw.
     */
    public static Dialog showOrderFeeDialog(final Context context, final View v, DialogInterface.OnShowListener showListener) {
        // Created outside the try so the method can return it even after a setup failure.
        final Dialog dialog = new Dialog(context, R.style.activityDialog);
        try {
            ImageView ivClose = (ImageView) v.findViewById(R.id.iv_close);
            OrderFeeViewContainer cv = (OrderFeeViewContainer) v.findViewById(R.id.cv_order_fee_container);
            MaxHeightScrollView sv = (MaxHeightScrollView) v.findViewById(R.id.sv);
            final View viewTran = v.findViewById(R.id.view_tran);

            // Passes 100 for each side to ViewUtils.expandTouchArea to enlarge the close icon's
            // tap area.
            ViewUtils.expandTouchArea(ivClose,100,100,100,100);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Taps on view_tran also close the dialog.
            viewTran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The caller's show listener is attached before show(), so it fires when the dialog
            // appears.
            dialog.setOnShowListener(showListener);

            // Runs on every layout pass of the fee container; it can show the gradient but never
            // hides it.
            cv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The threshold is 250 × density + 20 pixels. At density 3 that is 750 + 20 =
                    // 770, so a container of 800 px height turns the gradient on.
                    if ((bottom - top) >= (250 * context.getResources().getDisplayMetrics().density + 20)) {
                        v.findViewById(R.id.view_gradient).setVisibility(View.VISIBLE);
                    }
                }
            });

            // The gradient shows while scrolled in the middle and hides at the bottom. At the top
            // it is left as it was.
            sv.setScanScrollChangedListener(new MaxHeightScrollView.ScrollStateListener() {
                @Override
                public void onScrollTop() {
                }

                @Override
                public void onScrollMiddle() {
                    v.findViewById(R.id.view_gradient).setVisibility(View.VISIBLE);
                }

                @Override
                public void onScrollBottom() {
                    v.findViewById(R.id.view_gradient).setVisibility(View.GONE);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The caller's view becomes the content only after every listener has been attached to
            // it.
            dialog.setContentView(v);

            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
                setDialogWidth(dialog, context, 70);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller can keep this reference to dismiss the dialog later.
        return dialog;
    }

    /**
     * Shows a two-button alert through WebAlertDialog. The positive button opens
     * AccountRechargeActivity and the negative button only closes the dialog.
     */
    public static void showRechargeDialog(final Context context, String content) {
        try {
            WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
            builder.setTitle("无法抢单");
            builder.setMessage((CharSequence) content);
            builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This click can only happen once the dialog is shown, which requires an
                    // Activity context, so startActivity is called from an Activity.
                    context.startActivity(new Intent(context, AccountRechargeActivity.class));
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The builder is only turned into a dialog when it will be shown, so nothing is
            // created for a finishing or non-Activity context.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有倒计时结束选项按钮的弹窗，并设置不可点击
     */
    public static Dialog showCountDownConfirmDialog(Context context, boolean force, long millisInFuture, View.OnClickListener onClickListener) {
        // Both buttons share onClickListener, which must tell them apart by view id. The dialog
        // blocks the back key and outside taps, so closing it is up to that listener.
        final Dialog dialog = new Dialog(context, R.style.activityDialog);
        try {
            final View inflate = View.inflate(context, R.layout.dialog_with_count_time, null);
            final Button okButton = (Button) inflate.findViewById(R.id.btn_dialog_confirm);
            Button cancelButton = (Button) inflate.findViewById(R.id.btn_dialog_cancel);
            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            // Written as soon as the dialog is built, before the show check, together with
            // millisInFuture. The countdown timer below does not use millisInFuture.
            PreferenceStore.getInstance().setFlagForOrder("isShowCountDownTime", true, millisInFuture);
            // When force is set, a fixed 5-second timer with one-second ticks blocks the confirm
            // button. This timer is not tied to the dialog's dismissal.
            if (force) {
                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 3999 ms left shows (3).
                        okButton.setText("确认" + "(" + (millisUntilFinished / 1000) + ")");
                        // Reapplied on every tick, so the button stays unclickable for the whole
                        // countdown.
                        okButton.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        okButton.setText("确认");
                        okButton.setClickable(true);
                    }
                };
                countDownTimer.start();
            }
            // Neither the back key nor outside taps can close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
                setDialogWidth(dialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Shorthand with no title and no callback, and the confirm button stays locked until the
     * countdown ends. confirmBtnText fills the content text and countDownBtnFormatText labels the
     * counting confirm button. The cancel text is null, so the cancel button is hidden.
     */
    public static Dialog showCountDownDialog(Context context, String confirmBtnText, String countDownBtnFormatText, long millisInFuture, View.OnClickListener onClickListener) {

        return showCountDownDialogWithCallback(context,confirmBtnText,countDownBtnFormatText,millisInFuture,false,true,onClickListener,null);
    }

    /**
     * Same mapping as showCountDownDialog, but the caller chooses clickability during and after
     * the countdown and may pass a tick/finish callback.
     */
    public static Dialog showCountDownDialogWithCallback(Context context, String confirmBtnText, String countDownBtnFormatText,
                                                         long millisInFuture, final boolean isClickableWhenCountDown, final boolean isClickableWhenFinished,
                                                         View.OnClickListener onClickListener,final CountDownCallback callback) {
        return showCountDownButtonDialog(context,null,confirmBtnText,countDownBtnFormatText,null,millisInFuture,isClickableWhenCountDown,isClickableWhenFinished,onClickListener,callback);
    }

    /**
     * 显示有标题的倒计时弹框
     */
    public static Dialog showCountDownButtonDialog(Context context, String title,String content, String confirmBtnCountDownText, String cancelBtnCountDownText, long millisInFuture,
                                                   final boolean isClickableWhenCountDown, final boolean isClickableWhenFinished,
                                                   View.OnClickListener onClickListener,final CountDownCallback callback) {
        // Title and content are hidden when empty. Only the confirm button counts down, and the
        // cancel button just shows its text. Both buttons share onClickListener, and the dialog
        // blocks the back key and outside taps.
        final Dialog dialog = new Dialog(context, R.style.activityDialog);
        try {
            final View inflate = View.inflate(context, R.layout.dialog_with_count_time, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);

            final Button okButton = (Button) inflate.findViewById(R.id.btn_dialog_confirm);
            Button cancelButton = (Button) inflate.findViewById(R.id.btn_dialog_cancel);

            final View divider = inflate.findViewById(R.id.ll_split_line);

            // Empty or null strings collapse their views, so a dialog without a title takes no
            // space for it.
            setTextOrHide(title,tvTitle);
            setTextOrHide(content,tvContent);

            okButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);

            // With only a confirm label, the cancel button and the divider are hidden and confirm
            // takes the full-width background. The block below mirrors this for a lone cancel
            // label. If both labels are empty, both buttons are hidden and the divider stays.
            if(TextUtils.isEmpty(cancelBtnCountDownText)){
                cancelButton.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(confirmBtnCountDownText)){
                    divider.setVisibility(View.GONE);
                    okButton.setBackgroundResource(R.drawable.textview_onclick);
                }
            }else {
                cancelButton.setText(cancelBtnCountDownText);
            }
            // A countdown exists only when there is a confirm label; without one, no timer is
            // created and the callback never fires.
            if(TextUtils.isEmpty(confirmBtnCountDownText)){
                okButton.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(cancelBtnCountDownText)){
                    divider.setVisibility(View.GONE);
                    cancelButton.setBackgroundResource(R.drawable.textview_onclick);
                }
            }else{
                // The timer is tied to the dialog and is cancelled when the dialog is dismissed.
                final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With label OK and 9500 ms left this shows OK(9'). The apostrophe sits
                        // inside the parentheses, and seconds are truncated.
                        String okBtnTextTemp = confirmBtnCountDownText + "(" + (millisUntilFinished / 1000) + "')";
                        okButton.setText(okBtnTextTemp);
                        // Applied on every tick, so a click handler can stay blocked until
                        // onFinish.
                        okButton.setClickable(isClickableWhenCountDown);
                        if (callback != null){
                            callback.onTick2();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Restores the bare label and switches to the finished clickability.
                        okButton.setText(confirmBtnCountDownText);
                        okButton.setClickable(isClickableWhenFinished);
                        if (callback != null){
                            callback.onFinish2();
                        }
                    }
                };
                // Started before the show check, so it also runs and fires the callback for a
                // dialog that never appears.
                countDownTimer.start();
                // A later setOnDismissListener call on the returned dialog replaces this listener,
                // and the timer would then keep running after dismissal.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        countDownTimer.cancel();
                    }
                });
            }
            // Not closable by the back key or outside taps, so the shared listener or the caller
            // must dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
                setDialogWidth(dialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * onTick2 is called once per timer tick and onFinish2 once at the end. Neither receives the
     * remaining time.
     */
    public interface CountDownCallback{
        void onFinish2();

        void onTick2();
    }

    /**
     * Shows a static layout with no listeners while a timer drives only the callback. Because the
     * dialog cannot be cancelled, the callback or the caller holding the returned dialog must
     * close it.
     */
    public static Dialog showConfirmSuccessDialog(Context context, long millisInFuture, final CountDownCallback callback){
        final Dialog dialog = new Dialog(context, R.style.activityDialog);
        try {
            final View inflate = View.inflate(context, R.layout.dialog_confirm_success, null);

            // Started before the show check and never cancelled here, so the callback fires even
            // if the dialog was not shown or was dismissed early.
            CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (callback != null){
                        callback.onTick2();
                    }
                }
                @Override
                public void onFinish() {
                    if (callback != null){
                        callback.onFinish2();
                    }
                }
            };
            countDownTimer.start();

            // Blocks both the back key and outside taps.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
                setDialogWidth(dialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Null or empty text hides the view. Otherwise the text is set and the visibility is left as
     * the layout defines it.
     */
    private static void setTextOrHide(String str,TextView tv){
        if(TextUtils.isEmpty(str)){
            tv.setVisibility(View.GONE);
        }else{
            tv.setText(str);
        }
    }

    /**
     * Resolves the title and button resource ids, then delegates. The content is passed through
     * unchanged, so it is still treated as HTML downstream.
     */
    public static void showOneButtonDialogByRes(Context context, int titleId, String content, int buttonTxtId, boolean cancelable, View.OnClickListener onClickListener) {
        Resources resource = context.getResources();
        showOneButtonDialog(context, resource.getString(titleId), content, resource.getString(buttonTxtId), cancelable, onClickListener);
    }

    /**
     * Delegates with showTitle set to true.
     */
    public static void showOneButtonDialog(Context context, String title, String content, String buttonTxt, boolean cancelable, View.OnClickListener onClickListener) {
        showOneButtonDialogWithTitle(context,title,content,buttonTxt,cancelable,true,onClickListener);
    }

    /**
     * 显示一个按钮的弹窗，带标题
     */
        public static void showOneButtonDialogWithTitle(Context context, String title, String content, String buttonTxt, boolean cancelable, boolean showTitle,View.OnClickListener onClickListener) {
        // Stores the dialog in currentDialog and renders the content as HTML. The button only runs
        // the caller's listener, which must close the dialog, for example through
        // dismissCurrentDialog. cancelable controls outside taps only; setCancelable is not
        // called, so the back key keeps the Dialog default.
        try {
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_one_button, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
            // The scrolling movement method lets long content scroll inside its own TextView.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);

            // With showTitle false the title is hidden and the title argument is ignored.
            if (showTitle) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // Html.fromHtml interprets tags, so plain text containing angle brackets or entities
            // is rendered as markup.
            tvContent.setText(Html.fromHtml(content));
            tvConfirm.setText(buttonTxt);
            tvConfirm.setOnClickListener(onClickListener);
            currentDialog.setCanceledOnTouchOutside(cancelable);
            currentDialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
                setDialogWidth(currentDialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content is start, middle and end joined together, with only middle clickable in a color and
     * without underline. Tapping it closes currentDialog and then runs the listener. The button
     * runs the same listener but does not dismiss. When a top activity exists, its window context
     * replaces the given context.
     */
    public static void showSpecialLinkDialog(Context context, String title, String start, String middle, String end, String buttonTxt,
                                             boolean cancelable, boolean showTitle, View.OnClickListener onClickListener) {
        try {
            // The window context of the top activity lets the dialog attach to whatever activity
            // is in front, rather than the one the caller passed.
            Activity topActivity = ZentafenApplication.getTopActivity();
            if (topActivity != null) {
                context = topActivity.getWindow().getContext();
            }
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_one_button_special, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);

            if (showTitle) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            // With start "Read ", middle "terms" and end " now", startIndex is 5 and endIndex is
            // 10, which covers exactly "terms".
            String targetStr = start + middle + end;
            int startIndex = start.length();
            int endIndex = start.length() + middle.length();
            final SpannableString spannableString = new SpannableString(targetStr);
            // The link color is resolved once and captured for updateDrawState.
            final int b01460 = ContextCompat.getColor(context, R.color.bg_card_order_asap);
            // Exclusive-exclusive bounds keep the span from growing over text inserted at its
            // edges.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(b01460);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // Closes whatever currentDialog refers to at tap time, then hands the tapped
                    // widget to the caller's listener.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick(widget);
                    }
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContent.setText(spannableString);
            // LinkMovementMethod is what routes taps to the ClickableSpan; without it the middle
            // text would not respond.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvConfirm.setText(buttonTxt);
            // The button shares the span's listener but, unlike the span, does not dismiss first.
            tvConfirm.setOnClickListener(onClickListener);
            currentDialog.setCanceledOnTouchOutside(cancelable);
            currentDialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
                setDialogWidth(currentDialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一个按钮的弹窗高级功能
     *
     * @param context                上下文
     * @param title                  标题
     * @param content                文本内容
     * @param buttonTxt              按钮文字
     * @param cancelable             是否可取消, 点击弹窗外面是否自动消失
     * @param showTitle              是否显示标题
     * @param useTopActivityContext  是否使用顶层Activity的Context
     * @param onClickListener        按钮点击监听器
     */
    public static void showOneButtonDialogAdvanced(Context context, String title, String content, String buttonTxt, boolean cancelable, boolean showTitle, boolean useTopActivityContext, View.OnClickListener onClickListener) {
        // Same layout and HTML handling as showOneButtonDialogWithTitle, with an option to show
        // the dialog on the top activity's window. The back key is disabled.
        try {
            // Falls back to the given context when no top activity is available.
            if (useTopActivityContext) {
                // 使用顶层Activity的Context
                Activity topActivity = ZentafenApplication.getTopActivity();
                if (topActivity != null) {
                    context = topActivity.getWindow().getContext();
                }
            }
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_one_button, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);

            if (showTitle) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(Html.fromHtml(content));
            tvConfirm.setText(buttonTxt);
            tvConfirm.setOnClickListener(onClickListener);
            currentDialog.setCanceledOnTouchOutside(cancelable);
            currentDialog.setContentView(inflate);
            // Runs after setCanceledOnTouchOutside, so the back key cannot close the dialog.
            currentDialog.setCancelable(false);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
                setDialogWidth(currentDialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDismissableOneButtonDialog(Context context, String title, String content, String buttonTxt, boolean showTitle, View.OnClickListener onClickListener) {
        // There is no try/catch here, so inflation or show errors reach the caller. The dialog
        // still replaces currentDialog.
        currentDialog = new Dialog(context, R.style.activityDialog);
        View inflate = View.inflate(context, R.layout.dialog_one_button, null);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);

        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvContent.setText(Html.fromHtml(content));
        tvConfirm.setText(buttonTxt);
        tvConfirm.setOnClickListener(onClickListener);
        // Outside taps always close this variant.
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setContentView(inflate);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            currentDialog.show();
            setDialogWidth(currentDialog, context, 70);
        }

    }

    //编辑常用语dialog
    public interface StringCallback{
        /**
         * Called with the trimmed text, which is non-empty according to PhoneUtils.isAnyEmpty.
         */
        void onSubmit(String msg);
    }
    /**
     * Edits a common phrase, prefilled with msg, with a count/30 label under the field. Confirm
     * rejects empty input with a toast and keeps the dialog open. On success it passes the text to
     * the callback, hides the keyboard and dismisses currentDialog.
     */
    public static void showAddCommonLanguageDialog(final Context context, String msg, final StringCallback callback){
        try {
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_add_common_language, null);
            final EditText etCommonLanguage = (EditText)inflate.findViewById(R.id.et_common_language);
            final TextView tvContentLength = (TextView)inflate.findViewById(R.id.tv_content_length);
            TextView tvCancel = (TextView)inflate.findViewById(R.id.tv_cancel);
            TextView tvConfirm = (TextView)inflate.findViewById(R.id.tv_confirm);

            etCommonLanguage.setText(msg);
            String fontEnd = "<font color='#888888'>/30</font>";
            // The initial count uses the trimmed text, while updates below count untrimmed
            // characters. For msg "  hi " it first shows 2 and then 5 after the first edit.
            int length = etCommonLanguage.getText().toString().trim().length();
            String colorLength = "<font color='#ff5252'>" + length + "</font>";
            String format = colorLength + fontEnd;
            tvContentLength.setText(Html.fromHtml(format), TextView.BufferType.SPANNABLE);

            etCommonLanguage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rebuilds the whole HTML label on every change instead of editing the
                    // existing spans.
                    String inputStr = etCommonLanguage.getText().toString();
                    String fontEnd = "<font color='#888888'>/30</font>";
                    String colorCommonStr = "<font color='#cf4141'>" + inputStr.length() + "</font>";
                    String fontStr = colorCommonStr + fontEnd;
                    tvContentLength.setText(Html.fromHtml(fontStr), TextView.BufferType.SPANNABLE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null){
                        ((PassengerChatActivity)context).hideKeyboard(etCommonLanguage);
                    }
                    dismissCurrentDialog();
                }
            });

            // Confirm runs the callback before dismissing, so the callback still sees
            // currentDialog pointing at this dialog.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leading and trailing spaces are dropped before the empty check and before
                    // submission.
                    String content = etCommonLanguage.getText().toString().trim();
                    // Returns early so an empty phrase is neither submitted nor closes the dialog.
                    if (PhoneUtils.isAnyEmpty(content)){
                        ToastUtils.showShort(context,"请输入常用语");
                        return;
                    }else {
                        if (callback != null){
                            callback.onSubmit(content);
                        }
                        if (context != null){
                            ((PassengerChatActivity)context).hideKeyboard(etCommonLanguage);
                        }
                        dismissCurrentDialog();
                    }

                }
            });
            // Outside taps cannot close it; setCancelable is not called, so the back key keeps the
            // Dialog default.
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setContentView(inflate);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
                setDialogWidth(currentDialog, context, 70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rightContent fills the content text, leftContent labels the left button and right labels the
     * right button. Both buttons share onClickListener. Unlike most methods here, show() is called
     * without checking the context, and any exception from it is caught and printed.
     */
    public static void showTwoButtonDialog(Context context, String title, String rightContent,String leftContent, String right, boolean isCanceledOnTouchOutside, boolean useTopActivityContext, View.OnClickListener onClickListener) {
        try {
            // When set, the dialog is attached to the top activity's window instead of the
            // caller's context.
            if (useTopActivityContext) {
                // 使用顶层Activity的Context
                Activity topActivity = ZentafenApplication.getTopActivity();
                if (topActivity != null) {
                    context = topActivity.getWindow().getContext();
                    // Records which activity the dialog is being attached to.
                    Log2.debug(TAG, "activityList: " + topActivity.getClass().getSimpleName());
                }
            }
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_two_btn, null);
            TextView tvTitle = (TextView)inflate.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(title);
            TextView tvContent = (TextView)inflate.findViewById(R.id.tv_dialog_content);
            // The text named rightContent is shown in the dialog body, not on a button.
            tvContent.setText(rightContent);

            Button btnRight = (Button)inflate.findViewById(R.id.btn_right);
            btnRight.setOnClickListener(onClickListener);
            btnRight.setText(right);
            // Both buttons share the caller's listener, which must tell them apart by id and close
            // the dialog itself.
            Button btnLeft = (Button)inflate.findViewById(R.id.btn_left);
            btnLeft.setOnClickListener(onClickListener);
            btnLeft.setText(leftContent);

            currentDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            currentDialog.setCancelable(false);
            currentDialog.setContentView(inflate);
            // Shown unconditionally, unlike the Activity/isFinishing guard in the other builders.
            currentDialog.show();
            setDialogWidth(currentDialog, context, 70);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only while the stored dialog is showing. A dialog that was built but never shown stays
     * referenced and is not cleared.
     */
    public static void dismissCurrentDialog() {
        // Guards both a null slot and a dialog that is already hidden.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Null-safe close for a local dialog. Unlike dismissCurrentDialog, it touches no shared state.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the width to the display width minus margin on each side, in pixels, and wraps the
     * height. A 1080-pixel display with margin 70 gives 1080 − 140 = 940.
     */
    private static void setDialogWidth(Dialog dialog, Context context, int margin) {
        Window window = dialog.getWindow();
        if (context == null || window == null) {
            return;
        }

        // The display size comes from the context's window service, so it reflects the display
        // that context is on.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // margin is subtracted once per side.
        attributes.width = width - margin * 2; // 窗口的宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Fills a score card from map: image gives the level text on the button, and title, detail and
     * confirm fill the other views. The last two characters of the title are colored. The button
     * only runs the caller's listener, and setDialogWidth is not applied, so the layout decides
     * the width.
     */
    public static void showDriverScoreDialog(Context context,Map<String ,String> map, boolean cancelable, View.OnClickListener onClickListener) {
        try {
            currentDialog = new Dialog(context, R.style.activityDialog);
            View inflate = View.inflate(context, R.layout.dialog_driver_score, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_title);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_dialog_content);
            Button btnlevel = (Button)inflate.findViewById(R.id.btn_level);
            TextView tvConfirm = (TextView) inflate.findViewById(R.id.tv_dialog_confirm);
            tvConfirm.setOnClickListener(onClickListener);
            // The level string is used both as the button text and to pick the style below.
            String level = map.get("image");
            // String.valueOf turns a missing title into the text "null" rather than a null
            // reference.
            String title = String.valueOf(map.get("title"));
            SpannableString spannableText = new SpannableString(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_color_red_a1));
            int length = title.length();
            // Colors the final two characters. For a title of length 8 the span covers indices 6
            // to 8.
            spannableText.setSpan(foregroundColorSpan,length -2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableText);
            tvContent.setText(map.get("detail"));
            btnlevel.setText(level);

            tvConfirm.setText(map.get("confirm"));
            // The level matching this literal gets its own background and text color. Any other
            // level only changes the text color and keeps the layout's background.
            if (level.equals("一级")){
                btnlevel.setBackgroundResource(R.drawable.icon_driver_score_level_one);
                btnlevel.setTextColor(context.getResources().getColor(R.color.corA05C00));
            }else {
                btnlevel.setTextColor(context.getResources().getColor(R.color.corC6482B));
            }

            // Outside taps follow cancelable; the back key keeps the Dialog default because
            // setCancelable is not called.
            currentDialog.setCanceledOnTouchOutside(cancelable);
            currentDialog.setContentView(inflate);

            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                currentDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
