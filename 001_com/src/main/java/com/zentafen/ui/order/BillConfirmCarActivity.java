/*
 * Shows the bill confirmation page for one order and passes user actions to a
 * FeeContract.FeePresenter, which calls back through the FeeView methods to fill the page. The
 * launch method packs an Options object into the intent; readOptions unpacks it before
 * super.onCreate, and the isYopFixedOrder flag picks one of two layouts. When options is present,
 * onCreate builds the presenter, asks it to recalculate, registers the pay receiver and shows the
 * forced-end dialog if needed; otherwise the page closes. Fee fields, edit icons and dialogs all
 * send their input to the same presenter, and finishPage, onSubmitted and showNextStep show and
 * hide one loading container.
 */
package com.zentafen.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.customview.DistanceModifyDialog;
import com.zentafen.customview.wheel.DateChangeListener;
import com.zentafen.customview.wheel.DateTimeDialog;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.mvp.MvpView;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.bean.OrderFeeEntry;
import com.zentafen.ui.order.contract.FeeContract;
import com.zentafen.ui.order.payment.OrderFeePresenter;
import com.zentafen.ui.order.view.OrderFeeViewContainer;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * The activity is its own listener for fee text changes, clicks, focus changes, distance dialog
 * results and pay results, so every input goes through the methods below.
 */
public class BillConfirmCarActivity extends BillConfirmBaseActivity implements
        TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener,
        DistanceModifyDialog.OnDistanceModifyComplete,
        BillConfirmBaseActivity.PayResultListener,
        FeeContract.FeeView {

    private static final String TAG = "BillConfirmCarActivity";
    private View llLoadingContainer;
    private TextView tvDriveTime;
    private TextView tvDriveDistance;
    private TextView tvOrderStartTime;
    TextView tvOfflinePayInfo;
    private TextView tvBillAmount;
    private EditText etParkingFee;
    private EditText etHighwayFee;
    private TextView tvAutoHighwayCost;
    private View llHighwayBreakLine;
    private TextView tvOrderTips;
    private TextView tvRewardOrderInfo;
    private TextView tvBargainAmount;
    private View llBargainAmountContainer;
    private Button btnConfirm;
    private View llOfflineEditReminder;
    private ImageView ivDriveTimeEdit;
    private ImageView ivDriveDistanceEdit;
    /**
     * Null when the intent has no Options under "bko". onCreate then closes the page, and methods
     * that read options.orderId must not be reached.
     */
    private Options options;
    /**
     * Set in onCreate, and attachView can replace it.
     */
    private FeeContract.FeePresenter presenter;
    /**
     * Copied from options. The value 1 makes showFee show the offline-pay info and the offline
     * button text.
     */
    private int offlinePay;
    /**
     * Holds the forced-end countdown dialog so that onDestroy and the dialog's own click handler
     * can dismiss it.
     */
    private Dialog dialog;

    /**
     * Stores options under the key "bko", which readOptions reads back. NEW_TASK is added for a
     * non-Activity context, because Android needs it to start an activity from outside an
     * activity.
     */
    public static void launch(Context context, Options options) {
        Intent intent = new Intent();
        intent.setClass(context, BillConfirmCarActivity.class);
        intent.putExtra("bko", options);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化参数
        readOptions();
        // readOptions has already run, so options and offlinePay are set before anything the base
        // onCreate triggers.
        super.onCreate(savedInstanceState);
        // Registers this activity as the base class's listener. Its onPayResult passes pay results
        // to the presenter.
        listener = this;
        if (options != null) {
            presenter = new OrderFeePresenter(this, options.orderId);
            // The presenter is built with the order id and asked at once to recalculate, with the
            // after-service-end flag from options.
            presenter.onRecalculate(options.isAfterServiceEnd);
            initWaitHelper();
            registerPayReceiver();
            // Uses btnConfirm, so the layout must be bound by this point.
            handleForcedEnd();
        } else {
            // With no options there is no order to confirm, so the receiver is released and the
            // page finishes.
            releasePayReceiver();
            closeOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishWait();
        unregisterPayReceiver();
        // presenter is null when options was missing in onCreate.
        if (presenter != null) {
            presenter.onFeeReset();
        }
        // An open dialog is dismissed here so that it doesn't outlive its activity window.
        dismissForceEndDialog();
    }

    @Override
    public void initParams() {
        // The fixed-order layout binds only the common views plus tvOrderStartTime. Fee, bargain
        // and edit-icon fields stay null there, so showFee, showEditor and hideEditIcons only work
        // with the car layout, and showOrderInfo only with the fixed layout.
        if (options != null && options.isYopFixedOrder) {
            setContentView(R.layout.activity_bill_confirm_yop_fixed);
            initYopFixedViews();
        } else {
            setContentView(R.layout.activity_bill_confirm_car);
            initCarViews();
        }
        ButterKnife.bind(this);
    }

    /**
     * Both fee fields share this activity as focus listener and text watcher. afterTextChanged
     * tells them apart by the focused view's id.
     */
    private void initCarViews() {
        initCommonViews();
        tvOfflinePayInfo = (TextView) findViewById(R.id.tv_offline_pay_info);
        tvBillAmount = (TextView) findViewById(R.id.tv_bill_amount);
        etParkingFee = (EditText) findViewById(R.id.et_parking_fee);
        etHighwayFee = (EditText) findViewById(R.id.et_highway_fee);
        etHighwayFee.setOnFocusChangeListener(this);
        etHighwayFee.addTextChangedListener(this);
        etParkingFee.setOnFocusChangeListener(this);
        etParkingFee.addTextChangedListener(this);
        tvAutoHighwayCost = (TextView) findViewById(R.id.tv_auto_highway_cost);
        llHighwayBreakLine = findViewById(R.id.ll_highway_break_line);
        tvAutoHighwayCost.setOnClickListener(this);
        tvOrderTips = (TextView) findViewById(R.id.tv_order_tips);
        tvRewardOrderInfo = (TextView) findViewById(R.id.tv_reward_order_info);
        tvBargainAmount = (TextView) findViewById(R.id.tv_bargain_amount);
        llBargainAmountContainer = findViewById(R.id.ll_bargain_amount_container);
        // Kept local because only its click is needed.
        TextView tvOrderFeeDetail = (TextView) findViewById(R.id.tv_order_fee_detail);
        tvOrderFeeDetail.setOnClickListener(this);
        llOfflineEditReminder = findViewById(R.id.ll_offline_edit_reminder);
        ivDriveTimeEdit = (ImageView) findViewById(R.id.iv_drive_time_edit);
        ivDriveDistanceEdit = (ImageView) findViewById(R.id.iv_drive_distance_edit);
        ivDriveTimeEdit.setOnClickListener(this);
        ivDriveDistanceEdit.setOnClickListener(this);
    }

    private void initYopFixedViews() {
        initCommonViews();
        tvOrderStartTime = (TextView) findViewById(R.id.tv_order_start_time);
    }

    private void initCommonViews() {
        tvDriveTime = (TextView) findViewById(R.id.tv_drive_time);
        tvDriveDistance = (TextView) findViewById(R.id.tv_drive_distance);
        llLoadingContainer = findViewById(R.id.ll_loading_container);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * The back key is consumed, so the user can't leave the page this way. Every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(key,event);
    }

    @Override
    public void attachView(MvpView view) {
        // Throws ClassCastException if the view passed in is not a FeePresenter.
        presenter = (FeeContract.FeePresenter) view;
    }

    @Override
    public void showFee(@NonNull OrderEntry entry, String fee) {
        tvBillAmount.setText(PhoneUtils.formatMoney(entry.getTotal_amount()));
        bindDurationAndDistance(entry);
        showHighwayFeeHint(fee, tvAutoHighwayCost, llHighwayBreakLine);
        if (OrderRules.hasBargain(entry)) {
            showBargainAmount(entry, tvBargainAmount);
            llBargainAmountContainer.setVisibility(View.VISIBLE);
        } else {
            llBargainAmountContainer.setVisibility(View.GONE);
        }
        // The tip text is only set, never reset, so a non-discount order keeps whatever text the
        // view already holds.
        if (OrderRules.isDiscountOrder(entry)) {
            tvOrderTips.setText(R.string.order_tips_discount_order);
        }
        if (OrderRules.isRewardOrder(entry)) {
            tvRewardOrderInfo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the reward line's space in the layout, unlike GONE for the bargain
            // row.
            tvRewardOrderInfo.setVisibility(View.INVISIBLE);
        }
        btnConfirm.setText(R.string.next_step);
        hideEditIcons();
        // The generic button text set above is replaced only when offline pay is 1. The offline
        // info view is never hidden here.
        if (offlinePay == 1) {
            tvOfflinePayInfo.setVisibility(View.VISIBLE);
            btnConfirm.setText(R.string.next_step_offline);
        }
    }

    @Override
    public void showOrderInfo(@NonNull OrderEntry entry) {
        bindDurationAndDistance(entry);
        long startTime = entry.getStartDate();
        // A start date of 0 or less leaves the start-time text as it was. The pattern formats
        // month, day, hour and minute.
        if (startTime > 0) {
            tvOrderStartTime.setText(
                    DateUtil2.formatDateWithPattern(startTime, "MM\u6708dd\u65e5 HH:mm"));
        }
        btnConfirm.setText(R.string.bill_confirm);
    }

    @Override
    public void showEditor(@NonNull OrderEntry order) {
        double highwayFee = parseAmount(etHighwayFee.getText().toString());
        double parkingFee = parseAmount(etParkingFee.getText().toString());
        double newTotalAmount = parseAmount(tvBillAmount.getText().toString())
                + highwayFee + parkingFee
                - order.getParkingAmount() - order.getHighwayAmount();
        tvBillAmount.setText(PhoneUtils.formatGroupedMoney(newTotalAmount));
        // The presenter gets the raw typed fees, not the new total.
        presenter.onFeesInput(highwayFee, parkingFee);
    }

    @Override
    public void onClick(View view) {
        // The drive-time icon calls onDetailAction and the distance icon calls onEditAction. These
        // lead to showDetail and showEdit.
        switch (view.getId()) {
            case R.id.btn_confirm: // 确认
                presenter.onSettleClick();
                break;
            case R.id.tv_auto_highway_cost: // 自动合成费用
                // The computed toll is written ungrouped into the highway field. The watcher
                // forwards that change only if a fee field has focus at that moment.
                etHighwayFee.setText(PhoneUtils.formatMoneyNoGroup(NaviTollCalculator.settleToll()));
                break;
            case R.id.tv_order_fee_detail: // 查看详单
                // 查看账单
                presenter.onDetailClick();
                break;
            case R.id.iv_drive_time_edit: // 编辑行驶时间
                presenter.onDetailAction();
                break;
            case R.id.iv_drive_distance_edit: // 编辑行驶距离
                presenter.onEditAction();
                break;
            default:

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        View focusView = getCurrentFocus();
        if (focusView != null && focusView instanceof EditText) {
            switch (focusView.getId()) {
                case R.id.et_highway_fee:
                    presenter.onFeeTextChanged((EditText)focusView,focusView.getId(), editable, etHighwayFee.getText().toString());
                    break;
                case R.id.et_parking_fee:
                    presenter.onFeeTextChanged((EditText)focusView,focusView.getId(), editable, etParkingFee.getText().toString());
                    break;
                default:
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        formatAmountOnFocusChange(v, hasFocus);
        if (!(v instanceof EditText))
            return;
        EditText editText = (EditText) v;
        if (hasFocus) {
            editText.setSelection(0);
        }
        presenter.onFocusChanged(editText, hasFocus);
    }

    @Override
    public void showFeeDetail(@NonNull final OrderFeeEntry feeEntry, final OrderEntry order) {
        final View dialogView = View.inflate(this, R.layout.dialog_cost_detail, null);
        DialogHelper.showOrderFeeDialog(this, dialogView, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                OrderFeeViewContainer orderFeeViewContainer
                        = (OrderFeeViewContainer) dialogView.findViewById(R.id.cv_order_fee_container);
                orderFeeViewContainer.clear();
                String[] noteText = PhoneUtils.splitLines(feeEntry.getPrice());
                orderFeeViewContainer.buildFeeDetails(feeEntry, order, noteText);
                orderFeeViewContainer.render();
            }
        });
    }

    @Override
    public void finishPage() {
        llLoadingContainer.setVisibility(View.VISIBLE);
        startWait();
    }

    @Override
    public void showUnpaid() {
        new WebAlertDialog.Builder(this)
                .setTitleRes(R.string.bill_confirm_dialog_title)
                .setMessageRes(R.string.bill_confirm_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        presenter.onPayClick(BillConfirmCarActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void showPayLoading() {
        BillPaymentCarActivity.Options options = new BillPaymentCarActivity.Options()
                .setOrderId(this.options.orderId)
                .setIsVoiceAlert(true);
        BillPaymentCarActivity.start(context, options);
        finish();
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.showLoadingWithText(this, "");
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.dismissLoading();
    }

    @Override
    public void showError(String msg, int type) {
        showErrorMessage(msg, type);
    }

    @Override
    public void closeOrder() {
        finish();
    }

    @Override
    public void showDetail(OrderEntry order) {
        DateTimeDialog dialog = new DateTimeDialog(this, new DateChangeListener() {
            @Override
            public void onDateChanged(Date date) {
                // 更新时间
                presenter.onStartDateChanged(date);
            }
        }, order.getEndDate(), order.getStartDate());
        dialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = display.getWidth() * 9 / 10; // 设置宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void showEdit(OrderEntry order) {
        PhoneUtils.sendUmengEvent(this, "v37_page_billconfirm_distance");
        DistanceModifyDialog distanceDialog = new DistanceModifyDialog(context,
                R.style.YCAlertDialogStyle, order.getSupercritical(), 50.0, this);
        distanceDialog.show();
    }

    @Override
    public void onPayResult(Intent intent) {
        presenter.onPaymentResult(context, intent);
    }

    @Override
    public void onCountdownEnd() {
        presenter.onOrderRemoved(context, options.orderId);
    }

    @Override
    public void onSubmitted() {
        llLoadingContainer.setVisibility(View.GONE);
        cancelWait();
    }

    @Override
    public void showNextStep() {
        llLoadingContainer.setVisibility(View.GONE);
        ToastUtils.showShortOnce(context, getString(R.string.network_error_try_again));
    }

    private void readOptions() {
        // Only an Options instance is accepted. Any other extra leaves options null, and onCreate
        // then closes the page. The message dialog is shown here, before super.onCreate.
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("bko");
            if (serializable != null && (serializable instanceof Options)) {
                this.options = (Options) serializable;
                this.offlinePay = options.offlinePay;
                showMessage(options.message);
            }
        } else {
            closeOrder();
        }
    }

    public void showMessage(String message) {
        // A null or empty message shows no dialog.
        if (TextUtils.isEmpty(message)){
            return;
        }
        showConfirmDialog(message);
    }

    private void bindDurationAndDistance(OrderEntry order) {
        // Duration is in milliseconds, as formatDuration takes it. A negative value, with the end
        // before the start, shows the default text instead.
        long duration = order.getEndDate() - order.getStartDate();
        String formattedDuration = getString(R.string.bill_confirm_order_servicing_time_default);
        if (duration >= 0) {
            formattedDuration = DateUtil2.formatDuration(duration);
        }
        tvDriveTime.setText(formattedDuration);
        // The distance is shown with one decimal place through the money formatter.
        tvDriveDistance.setText(PhoneUtils.formatMoneyOneDecimal(order.getSupercritical()));
    }

    /**
     * Needs the car layout, where these three views are bound.
     */
    private void hideEditIcons() {
        ivDriveTimeEdit.setVisibility(View.GONE);
        ivDriveDistanceEdit.setVisibility(View.GONE);
        llOfflineEditReminder.setVisibility(View.GONE);
    }

    @Override
    public void getDistance(double distance) {
        presenter.onDistanceInput(distance);
    }

    private void handleForcedEnd() {
        // A forced end greys the confirm button and opens the countdown dialog when the page is
        // created.
        if (options.isOrderForcedEnd) {
            btnConfirm.setBackgroundResource(R.drawable.btn_grey_round_rectangle);
            showForceEndDialog(this);
        }
    }


    private void showForceEndDialog(final Context context) {
        // The dialog is kept in the field so it can be dismissed later. The 4000 argument goes to
        // the countdown dialog as given.
        dialog = DialogHelper.showCountDownDialog(BillConfirmCarActivity.this
                , getString(R.string.bill_confirm_force_end_msg), getString(R.string.content_i_know), 4000
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is always dismissed. Only the confirm button goes on to
                        // the presenter's onBackClick.
                        dismissForceEndDialog();
                        int id = v.getId();
                        if (id == R.id.btn_dialog_confirm) {
                            presenter.onBackClick(context);
                        }
                    }
                });
    }

    private void dismissForceEndDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Serialized into the launch intent. The fixed serialVersionUID keeps the "bko" extra readable
     * as this class.
     */
    public static class Options extends BaseActivity.BaseOptions {

        private static final long serialVersionUID = -8723089421504783515L;

        long orderId = 0;
        String message = null;
        /**
         * Passed to presenter.onRecalculate in onCreate.
         */
        boolean isAfterServiceEnd = false;
        /**
         * Picks the fixed-order layout in initParams instead of the car layout.
         */
        boolean isYopFixedOrder = false;
        // 订单被强制结束, 进入页面时弹出提示
        boolean isOrderForcedEnd = false;
        // 1 表示线下支付
        int offlinePay = 0;


        /**
         * Each setter returns this, so calls chain, as in new
         * Options().setOrderId(id).setOfflinePay(1).
         */
        public Options setOrderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Options setMessage(String message) {
            this.message = message;
            return this;
        }

        public Options setIsAfterServiceEnd(boolean isAfterServiceEnd) {
            this.isAfterServiceEnd = isAfterServiceEnd;
            return this;
        }

        public Options setIsYopFixedOrder(boolean isYopFixedOrder) {
            this.isYopFixedOrder = isYopFixedOrder;
            return this;
        }

        public Options setIsOrderForcedEnd(boolean isOrderForcedEnd) {
            this.isOrderForcedEnd = isOrderForcedEnd;
            return this;
        }

        public Options setOfflinePay(int offlinePay) {
            this.offlinePay = offlinePay;
            return this;
        }

    }
}
