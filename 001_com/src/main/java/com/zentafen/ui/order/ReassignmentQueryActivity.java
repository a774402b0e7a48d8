/*
 * Shows one order's type, time and route before the driver sends a reassignment query about it,
 * then sends that query when the confirm button is tapped. initParams must run before initData,
 * because it sets the layout and binds the views that initData writes to. initData reads the order
 * id, start time and both positions from the launching Intent, then fills the views.
 * queryReassignment sends a GET with the order id, stores the returned ret_code in preferences and
 * hands the order to ReassignmentManager. On a network failure it shows a toast and closes the
 * screen.
 */
package com.zentafen.ui.order;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import org.json.JSONObject;

public class ReassignmentQueryActivity extends NewBaseActivity {

    @BindView(R.id.btn_reassignment_query_ensure)
    Button btnReassignmentQueryEnsure;
    @BindView(R.id.tv_reassignment_query_type)
    TextView tvReassignmentQueryType;
    @BindView(R.id.tv_reassignment_query_time)
    TextView tvReassignmentQueryTime;
    @BindView(R.id.tv_reassignment_query_end)
    TextView tvReassignmentQueryEnd;
    @BindView(R.id.tv_reassignment_query_des)
    TextView tvReassignmentQueryDes;
    @BindView(R.id.tv_reassignment_query_start)
    TextView tvReassignmentQueryStart;

    private long orderId;           // 订单的id
    /**
     * Start time passed to DateUtil2 for display; it is -1 when the Intent lacks the extra.
     */
    private long timeFrom;
    private String positionStart;
    private String positionEnd;
    @Override
    public void initParams() {
        setContentView(R.layout.activity_reassignment_query);
        // Binding must follow setContentView so the R.id lookups find the inflated views; it
        // throws if a required view is absent from the layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.reassignment_query_title));
    }

    @Override
    public void initData() {
        readIntentExtras();
        bindOrderInfo();
    }

    /**
     * 解析从上个页面传过来的数据
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if( intent != null){
            // A missing id or time defaults to -1, and a missing position stays null, so its
            // TextView shows empty text.
            orderId = intent.getLongExtra("reassignment_query_order_id", -1);
            timeFrom = intent.getLongExtra("reassignment_query_time_from", -1);
            positionEnd = intent.getStringExtra("reassignment_query_position_end");
            positionStart = intent.getStringExtra("reassignment_query_position_start");
        }
    }

    /**
     * 查找对应的订单信息，然后将订单上的数据填充到相应的控件上。
     */
    private void bindOrderInfo(){
        // The cached order is looked up by its id as a string. When none is found only the type
        // label keeps its layout text; the other views are still filled from the extras.
        OrderEntry orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
        if( orderEntry != null){
            String orderType = OrderType.getOrderType(orderEntry, positionStart, positionEnd);
            tvReassignmentQueryType.setText(orderType);
        }
        SpannableString spanstr = new SpannableString(getString(R.string.reassignment_query_des));
        // Colors characters 23 to 25 of the description, because the end index is exclusive; the
        // string resource must be at least 26 characters long or setSpan throws.
        spanstr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.reassignment_query_end)), 23, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReassignmentQueryDes.setText(spanstr);
        String time = DateUtil2.formatDateWeekdayInline(timeFrom);
        String hourMinute = DateUtil2.formatDateWithPattern(timeFrom, "HH:mm");
        // Produces the hour and minute followed by the weekday-style date in parentheses, such as
        // "08:30 (…)".
        tvReassignmentQueryTime.setText(hourMinute + " ("+ time +")");
        tvReassignmentQueryEnd.setText(positionEnd);
        tvReassignmentQueryStart.setText(positionStart);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @OnClick({ R.id.btn_reassignment_query_ensure })
    public void onViewClicked() {
        queryReassignment();        // 点击确认查询我们是否为责任方
    }

    /**
     * 网络请求，用来查询我们是否是责任方。
     */
    private void queryReassignment() {
        // Both callbacks below dismiss this dialog, so it never outlives the request.
        LoadingDialogHelper.showLoadingWithText(this, getString(R.string.reassignment_query_searching));
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                LoadingDialogHelper.dismissLoading();
                // Stores the inner msg object's ret_code in the reassignment_remind preference
                // file, or -1 when it is absent; ReassignmentingActivity clears that file when a
                // reassignment ends.
                PreferenceUtils.putIntInPrefs("reassignment_remind", "reassignment_query_is_noresponsibility", result.optJSONObject("msg").optInt("ret_code", -1));
                // Hands off with the order id and zeros for the remaining numeric arguments; this
                // screen stays open afterwards.
                ReassignmentManager.getInstance().queryReassignmentResult(ReassignmentQueryActivity.this,orderId,0L,0.0);
            }

            @Override
            public void onErrorWithMessage(String err) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ReassignmentQueryActivity.this,getString(R.string.reassignment_query_network_request_fail_tips));
                // The screen closes on failure, so a retry means opening it again.
                finish();
            }

        }.setUrl(DriverConstants.judgeDisclaimerOrderUrl)
                .setMethod(NR.Method.GET)
                .addParam("order_id",String.valueOf(orderId))
                .start();
    }
}
