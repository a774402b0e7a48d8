/*
 * Shows one order's penalty or reward details and lets the driver open an appeal page. Callers
 * start it through launch with an Options object carried as a serializable extra. initData finds
 * the views and then calls loadOrderPenalty, which reads those options, sets the section titles
 * and fetches the order details, filling the order fields on success. The stored options and order
 * id are used later by the copy button, the appeal link and the check that shows the appeal link
 * only within seven days of the recorded date.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.OrderUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.view.BorderTextView;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;

public class OrderPenaltyActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderPenaltyActivity";
    private TextView tvOrderId;
    private BorderTextView btvOrderIdCopy;
    private TextView tvOrderTime;
    private TextView tvOrderPositionStart;
    private TextView tvOrderPositionEnd;
    private TextView tvOrderState;
    private TextView tvOrderPenaltyReason;
    private TextView tvOrderPenaltyAmount;
    private TextView tvOrderPenaltyDoubt;
    private TextView tvOrderPenaltyReasonTitle;
    private TextView tvOrderPenaltyAmountTitle;

    /**
     * Stays 0 until loadOrderPenalty reads the options, so the copy button and appeal link use 0
     * if the extra was missing.
     */
    private long orderId;
    private Options  options;

    /**
     * A null context is ignored. The "bko" key must match the one read back in loadOrderPenalty.
     */
    public static void launch(Context context, Options options) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, OrderPenaltyActivity.class);
            intent.putExtra("bko", options);
            context.startActivity(intent);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_order_penalty);
    }

    @Override
    public void initView() {
        backText.setText("返回");
        titleText.setText("账单详情");
    }

    @Override
    public void initData() {
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        btvOrderIdCopy = (BorderTextView) findViewById(R.id.btv_order_id_copy);
        btvOrderIdCopy.setOnClickListener(this);

        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderPositionStart = (TextView) findViewById(R.id.tv_order_position_start);
        tvOrderPositionEnd = (TextView) findViewById(R.id.tv_order_position_end);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvOrderPenaltyReason = (TextView) findViewById(R.id.tv_order_penalty_reason);
        tvOrderPenaltyAmount = (TextView) findViewById(R.id.tv_order_penalty_amount);
        tvOrderPenaltyDoubt = (TextView) findViewById(R.id.tv_order_penalty_doubt);

        tvOrderPenaltyReasonTitle = (TextView)findViewById(R.id.tv_order_penalty_reason_title);
        tvOrderPenaltyAmountTitle = (TextView)findViewById(R.id.tv_order_penalty_amount_title);
        tvOrderPenaltyDoubt.setOnClickListener(this);

        // All views must be found first, because the title setters and the fetch callback write to
        // them.
        loadOrderPenalty();
    }

    private void loadOrderPenalty() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable src = intent.getSerializableExtra("bko");
            // A missing extra or one of another type leaves the screen unfilled, with no loading
            // dialog and no request.
            if (src != null && (src instanceof Options)) {
                Options options = (Options) src;
                long orderId = options.mOrderId;
                String description = options.mDescription;

                double amount = options.mAmount;
                this.options = options;

                // Both fetch callbacks below dismiss this loading dialog.
                LoadingDialogHelper.showLoadingWithText(this,"");

                // The caller must set mExtraId, because it is dereferenced here. One particular id
                // switches the titles to the reward texts, which are set as given. Any other id
                // keeps the layout's default titles unless the custom titles are non-empty.
                if(!this.options.mExtraId.equalsIgnoreCase("164")){
                    if(!TextUtils.isEmpty(options.mDescriptionTitle)){
                        tvOrderPenaltyReasonTitle.setText(options.mDescriptionTitle);
                    }
                    if(!TextUtils.isEmpty(options.mAmountTitle)){
                        tvOrderPenaltyAmountTitle.setText(options.mAmountTitle);
                    }
                }else{
                    tvOrderPenaltyReasonTitle.setText(options.mRewardDescriptionReason);
                    tvOrderPenaltyAmountTitle.setText(options.mRewardDescriptionAmount);
                }

                this.orderId = orderId;
                // Order fields come from the server response; the amount and description come from
                // the options.
                OrderManager.getInstance().fetchOrderDetails(orderId, new Callback2<OrderDetailsBean>() {
                    @Override
                    public void onSuccess(OrderDetailsBean data, String orderBody) {
                        LoadingDialogHelper.dismissLoading();
                        // Any exception while filling the views is only printed, and fields not
                        // yet reached keep their previous text.
                        try {
                            OrderEntry orderEntry = data.orderEntry;
                            // Checked only on success, so the appeal link visibility is decided
                            // once the order data has arrived.
                            updateDoubtVisibility();

                            tvOrderId.setText(String.valueOf(orderEntry.getId()));
                            btvOrderIdCopy.setVisibility(View.VISIBLE);
                            //订单经历时间
                            if (orderEntry.getStatus() == OrderStatus.CANCELLED.getValue()) {
                                // A cancelled order shows "--" instead of a time range.
                                tvOrderTime.setText("--");
                            } else {
                                // For a same-day order the end shows only its hour and minute
                                // after the full start date-time; otherwise both ends are shown in
                                // full.
                                if (DateUtil2.isSameDay(orderEntry.getStartDate(), orderEntry.getEndDate())) {
                                    tvOrderTime.setText(DateUtil2.formatDateTimeLogged(orderEntry.getStartDate()) + " - " + DateUtil2.formatHourMinute(orderEntry.getEndDate()));
                                } else {
                                    tvOrderTime.setText(DateUtil2.formatDateTimeLogged(orderEntry.getStartDate()) + " - " + DateUtil2.formatDateTimeLogged(orderEntry.getEndDate()));
                                }
                            }
                            //上车位置和下车位置
                            String startPositionName = "".equals(orderEntry.getPosition_start()) ? "无" : orderEntry.getPosition_start();
                            tvOrderPositionStart.setText(startPositionName);
                            // As with the start position, an empty end position is replaced by a
                            // placeholder instead of blank text.
                            String endPositionname = orderEntry.getPosition_end().equals("") ? "无" : orderEntry.getPosition_end();
                            tvOrderPositionEnd.setText(endPositionname);
                            //订单状态
                            String orderStatusText = OrderUtils.getStatusName(orderEntry.getStatus());
                            tvOrderState.setText(orderStatusText);

                            // An empty description keeps the layout's default reason text.
                            if(!TextUtils.isEmpty(description)){
                                tvOrderPenaltyReason.setText(description);
                            }

                            // The amount is formatted without grouping separators, and "%s%s"
                            // joins it to the unit string with no space between.
                            tvOrderPenaltyAmount.setText(String.format("%s%s", PhoneUtils.formatMoneyNoGroup(amount), getString(R.string.pric_unit)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // On error only the server message is shown; the order fields stay
                        // unfilled.
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShort(context, message);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btv_order_id_copy:
                // Copies the order id taken from the options, not the id returned by the server.
                PhoneUtils.copyText(context, orderId + "");
                break;

            case R.id.tv_order_penalty_doubt:
                //需要在网页缓存cookie
                Intent intent = new Intent(this, PenaltyAppealActivity.class);
                // The appeal screen appends the order id to this URL and sets the cookies the page
                // needs before loading.
                intent.putExtra("url", DriverConstants.newOrderOnlineUrl);
                intent.putExtra("title", "惩罚疑义");
                intent.putExtra("order_id",orderId+"");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * mDate is in seconds and is converted to milliseconds. The link shows only while server time
     * is between that moment and 604,800,000 ms (seven days) later; for example, mDate 1000 gives
     * 1,000,000 ms, so the link shows up to server time 605,800,000. When the entry is disabled,
     * visibility is left unchanged.
     */
    private void updateDoubtVisibility() {
        if (options != null && options.mShowPenaltyEntry) {
            long actualTime = options.mDate * 1000;
            long serverTime = DateUtil2.getServerTime();
            if (serverTime >= actualTime && (serverTime - actualTime) <= (7 * 24 * 60 * 60 * 1000L)) {
                tvOrderPenaltyDoubt.setVisibility(View.VISIBLE);
            } else {
                tvOrderPenaltyDoubt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serializable carrier for the launch arguments. The first seven setters return this and can
     * be chained; the last four return void and must be called separately.
     */
    public static class Options extends BaseActivity.BaseOptions {

        private static final long serialVersionUID = -8545014606026725767L;

        long mOrderId;
        double mAmount;
        long mDate;
        String mDescription;
        boolean mShowPenaltyEntry = true;//异常申诉
        String mDescriptionTitle;
        String mAmountTitle;
        /**
         * Compared in loadOrderPenalty to choose between the reward titles and the custom titles.
         */
        String mExtraId;
        String mRewardDescriptionReason;
        String mRewardDescriptionAmount;
        int mType;

        public Options setOrderId(long orderId) {
            mOrderId = orderId;
            return this;
        }

        public Options setAmount(double amount) {
            mAmount = amount;
            return this;
        }

        public Options setDate(long date) {
            mDate = date;
            return this;
        }

        public Options setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Options showPenaltyEntry(boolean show) {
            mShowPenaltyEntry = show;
            return this;
        }

        public Options setDescriptionTitle(String rewardDescriptionTitle) {
            mDescriptionTitle = rewardDescriptionTitle;
            return this;
        }

        public Options setAmountTitle(String rewardAmountTitle) {
            mAmountTitle = rewardAmountTitle;
            return this;
        }

        public void setType(int type){
            mType = type;
        }

        public void setExtraId(String extraId) {
            mExtraId = extraId;
        }

        public void setRewardDescriptionReason(String rewardDescriptionReason) {
            mRewardDescriptionReason = rewardDescriptionReason;
        }

        public void setRewardDescriptionAmount(String rewardDescriptionAmount) {
            mRewardDescriptionAmount = rewardDescriptionAmount;
        }
    }
}
