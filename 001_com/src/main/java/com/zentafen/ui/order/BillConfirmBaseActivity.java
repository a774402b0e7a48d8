/*
 * Base activity for the trip bill confirmation screens, holding helpers that subclasses call.
 * These helpers show toll, bargain and fee totals, parse and format typed amounts, and hide the
 * keyboard when a touch ends outside the focused text field. Payment feedback reaches the
 * subclass-set PayResultListener in two ways. A broadcast with the bill-sent action triggers
 * onPayResult, and a 10-second main-thread message (what 1) from MessageDispatcher triggers
 * onCountdownEnd. initWaitHelper must run before startWait has any effect, and registerPayReceiver
 * must precede unregisterPayReceiver.
 */
package com.zentafen.ui.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.manager.GeofenceManager;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;
import com.zentafen.utils.number.DoubleUtils;

@SuppressLint("Registered")
public class BillConfirmBaseActivity extends NewBaseActivity implements MessageDispatcher.MessageListener {

    /**
     * Set by subclasses; while it is null, both the broadcast and the countdown are ignored.
     */
    protected PayResultListener listener;

    protected MessageDispatcher waitHelper = null;

    private final int defaultType = 1;

    @Override
    public void initParams() {
        // Geofence state is reset each time a bill screen sets up its parameters.
        GeofenceManager.resetGeofenceState();
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.trip_bill));
        backLayout.setVisibility(View.GONE);
    }

    protected void showHighwayFeeHint(String tolls, TextView tv_toll_limit, View divider_toll_limit) {
        // tolls serves only as a flag. When non-null, the limit text shows the value from
        // NaviTollCalculator.settleToll() and the divider is hidden; when null, the reverse.
        if (tolls != null) {
            tv_toll_limit.setVisibility(View.VISIBLE);
            divider_toll_limit.setVisibility(View.GONE);
            String str = String.format(
                    getString(R.string.bill_confirm_highway_fee_limits),
                    String.valueOf(NaviTollCalculator.settleToll()));
            tv_toll_limit.setText(str);
        } else {
            tv_toll_limit.setVisibility(View.GONE);
            divider_toll_limit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示议价金额，带 + - 号
     */
    protected void showBargainAmount(OrderEntry entry, TextView tv_bargain_amount) {
        String amount = "0";
        // Example: 5 is shown as "+ 5", -3 as "- 3", and 0 stays "0".
        int bargain_amount = entry.getBargainAmount();
        if (bargain_amount > 0) {
            amount = "+ " + bargain_amount;//加钱
        } else if (bargain_amount < 0) {
            amount = "- " + Math.abs(bargain_amount);//减钱
        }
        tv_bargain_amount.setText(amount);
    }

    //显示乘客议价信息
    protected void showBargainInfo(OrderEntry mOrder, TextView tv_bargain_reason, TextView tv_bargain_amount, View ll_bargain_info) {
        if (OrderRules.isBargainVisible(mOrder)) {
            String bargain_content = "";
            // The passenger's own bargain text is used only when OrderRules allows it and the text
            // is non-empty. Otherwise the default fee label is shown.
            if (OrderRules.useBargainContent(mOrder)) {
                bargain_content = mOrder.getBargainContent();
                if (TextUtils.isEmpty(bargain_content)) {
                    bargain_content = getString(R.string.order_fee_bargain);
                }
            } else {
                bargain_content = getString(R.string.order_fee_bargain);
            }
            tv_bargain_reason.setText(bargain_content);
            showBargainAmount(mOrder, tv_bargain_amount);
            ll_bargain_info.setVisibility(View.VISIBLE);
        } else {
            ll_bargain_info.setVisibility(View.GONE);
        }
    }

    /**
     * 四个参数依次为ordinaryFee,overflowFee,parkFee,highwayFee
     * <p>
     * ordinaryFee与overflowFee之和小于0时取0
     *
     * @return 格式化后的总金额
     */
    protected String sumFees(double ordinaryFee, double overflowFee, double parkFee, double highwayFee) {
        // Example: ordinary 20 and overflow -25 sum to -5, which is clamped to 0. Adding parking 5
        // and highway 10 then gives 15, formatted with grouping.
        double overflowPf = ordinaryFee + overflowFee;
        if (DoubleUtils.isNegative(overflowPf))
            overflowPf = 0.00;
        double result = overflowPf + parkFee + highwayFee;
        return PhoneUtils.formatGroupedMoney(result);
    }

    protected void formatAmountOnFocusChange(View v, boolean hasFocus) {
        // Runs when a field loses focus. Empty input restores the hint, numeric input is rewritten
        // without grouping separators, and anything else is left as typed.
        if (!hasFocus && (v instanceof EditText)) {
            EditText et = (EditText) v;
            String money = et.getText().toString();
            if (PhoneUtils.isAnyEmpty(money)) {
                et.setHint(getString(R.string.bill_confirm_edit_text_hint));
                return;
            }
            if (NumberUtils.isNumeric(money)) {
                money = PhoneUtils.formatMoneyNoGroup(Double.parseDouble(money));
                et.setText(money);
            }
        }
    }

    protected void showConfirmDialog(String message) {
        new WebAlertDialog.Builder(this).setTitleRes(R.string.bill_confirm_dialog_title).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                // Confirming clears the running preferences held by ReassignmentManager.
                ReassignmentManager.getInstance().clearRunningPrefs();
            }
        }).create().show();
    }

    /**
     * This method should be cooperated with
     * {@link #showErrorMessage(String, int)}.
     */

    protected String onItemUnchecked(int key) {
        // Maps a field id to its invalid-amount message. Ids other than the highway and parking
        // fee fields give null, which showErrorMessage then skips.
        Context context = ZentafenApplication.getInstance().getApplicationContext();
        if (key == R.id.et_highway_fee)
            return context.getString(R.string.bill_confirm_highway_amount_invalid);
        else if (key == R.id.et_parking_fee)
            return context.getString(R.string.bill_confirm_parking_amount_invalid);
        return null;
    }

    /**
     * This method should be cooperated with
     * {@link #onItemUnchecked(int)}.
     *
     * @param message shown if not null
     * @param eventValue if > 0, the message from {@link #onItemUnchecked(int)} is shown as well.
     */

    public void showErrorMessage(String message, int eventValue) {
        // Nothing is shown when context is null or the activity is already finishing.
        if (context == null || isFinishing()) {
            return;
        }

        if (message != null) {
            ToastUtils.showShort(this, message);
        }

        // eventValue is treated as a view id and resolved through onItemUnchecked.
        if (eventValue > 0) {
            String umsg = onItemUnchecked(eventValue);
            if (umsg != null) {
                ToastUtils.showShort(this, umsg);
            }
        }
    }

    protected Double parseAmount(String amount) {
        // Null, empty or leading-dot input yields 0.0. Spaces and then commas are stripped, so "1,
        // 234" becomes "1234" before the numeric check, and a non-numeric remainder also yields
        // 0.0.
        if (amount != null && !amount.equals("") && !amount.trim().startsWith(".")) {
            if (amount.contains(" ")) {
                amount = amount.replace(" ", "");
            }
            if (amount.contains(",")) {
                amount = amount.replace(",", "");
            }
            if (NumberUtils.isNumeric(amount)) {
                return Double.valueOf(amount);
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so only touches that began while a text field had focus
        // are checked.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates by offsetting with
            // the field's on-screen position, so it can be compared with getLeft, getRight, getTop
            // and getBottom.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // On finger-up outside those bounds the soft keyboard is hidden; the touch itself has
            // already been dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Forwards only the bill-sent action, and only while a listener is set.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(DriverConstants.billSendSuccessAction) && listener != null) {
                listener.onPayResult(intent);
            }
        }
    };

    protected void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverConstants.billSendSuccessAction);
        this.registerReceiver(payReceiver, filter);
    }

    protected void unregisterPayReceiver() {
        if (payReceiver != null) {
            // After releasePayReceiver has nulled the field, this call does nothing.
            unregisterReceiver(payReceiver);
        }
    }

    protected void releasePayReceiver() {
        payReceiver = null;
    }

    protected void initWaitHelper() {
        // Registers this activity for main and worker messages and keeps the dispatcher for the
        // wait methods below.
        waitHelper = MessageDispatcher.getInstance().setListener(this);
    }

    protected void startWait() {
        if (waitHelper != null)
            waitHelper.sendMainDelayedWhat(1, 10 * 1000);
    }

    protected void cancelWait() {
        if (waitHelper != null)
            waitHelper.removeMainMessages(1);
    }

    protected void finishWait() {
        if (waitHelper != null) {
            // Clears pending what-1 messages on both threads and detaches this activity, so later
            // dispatcher messages no longer reach it.
            waitHelper.removeWorkerMessages(1);
            waitHelper.removeMainMessages(1);
            waitHelper.removeListener(this);
        }
    }

    /**
     * Callbacks from this base class to the concrete bill screen: one for the payment broadcast
     * and one for the countdown expiring.
     */
    interface PayResultListener {
        void onPayResult(Intent intent);

        void onCountdownEnd();
    }

    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (listener != null)
                    listener.onCountdownEnd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
    }

    /**
     * 跳转到评价页面
     */
    protected void startCommentActivity(OrderEntry mOrder) {
        Intent intent = new Intent(BillConfirmBaseActivity.this, PassengerCommentActivity.class);
        // Passes the order's user, id, blacklist flag, free-ride destination, end position,
        // compensation flag and payment method as extras. The bill screen then finishes, so going
        // back does not return to it.
        intent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.distanceTimeDetailKey);
        intent.putExtra("user", mOrder.getUser());
        intent.putExtra("order_id", mOrder.getId());
        intent.putExtra("in_blacklist", mOrder.getIn_blacklist());
        intent.putExtra("isFromPaySuccessPage", true);//从支付成功跳转评价页
        intent.putExtra("merchant_free_ride_order", mOrder.getMerchant_free_ride_order());
        intent.putExtra("free_ride_dest_lat", mOrder.getFree_ride_dest_lat());
        intent.putExtra("free_ride_dest_lng", mOrder.getFree_ride_dest_lng());
        intent.putExtra("position_end_lat", mOrder.getPosition_end_lat());
        intent.putExtra("position_end_lng", mOrder.getPosition_end_lng());
        intent.putExtra("has_withdraw_compensation", mOrder.getHas_withdraw_compensation());
        intent.putExtra("withdraw", mOrder.getUser_pay_method());//当前订单用户的支付方式

        startActivity(intent);
        this.finish();
    }
}
