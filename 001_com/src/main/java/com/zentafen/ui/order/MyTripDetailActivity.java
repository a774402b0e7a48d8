/*
 * Shows one finished driver order. On every resume it fetches the order details for the id passed
 * in the launching intent. It then fills dates, addresses, payment and withdrawal views, and binds
 * rating, comment tags and fee rows. The loaded OrderEntry is kept in a field that the click
 * handlers, the 24-hour and 48-hour window checks and the withdraw-info request all read, so those
 * paths depend on a successful load. For orders in b_status 0 or 3 a second request fills
 * withdrawEntry, which the evaluation click forwards to the passenger comment screen.
 */
package com.zentafen.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.FlowLayout;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.CommentTagEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.order.bean.OrderFeeItems;
import com.zentafen.ui.order.view.OrderFeeViewContainer;
import com.zentafen.ui.view.SimpleRatingBar;
import com.zentafen.ui.view.TopRightMenu;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTripDetailActivity extends NewBaseActivity implements View.OnClickListener, ActivityInitializer {
    private String TAG = MyTripDetailActivity.class.getSimpleName();
    
    /**
     * Read from the "order_id" extra in onCreate; stays 0 when the intent lacks it, and is then
     * sent as-is to the detail request.
     */
    private long orderId = 0L;// 订单ID

	// 订单ID展示布局
    private TextView orderIdView;
    // 评价布局
    private LinearLayout evaluateLayout;
    // 评价容器
    private LinearLayout evaluateContainer;
    /**
     * 显示评价结果
     */
    private FlowLayout flowEvaluated;
    /**
     * 还未评价时显示的提示
     */
    private TextView notEvaluateTip;
    // 空白隔离
    private View viewHolder;
    // 服务时长
    private TextView serviceTimeView;
    // 出发地
    private TextView startAddressView;
    // 目的地
    private TextView endAddressView;
    // 付款状态
    private TextView paymentStatusView;
    // 线下支付
    private TextView offlineView;
    // 有问题
    private TextView billProblemsView;
    // 费用显示布局
    private OrderFeeViewContainer feeContainer;
    // 补提现
    private View makeUpWithdrawLayout;
    private TextView withdrawAmountView;
    // 正在入账
    private TextView accountingView;
    // 已到账中
    private TextView withdrawAccountedView;

    // 进度条
    private ProgressBar progressBar;
    private SimpleRatingBar ratingBar;
    /**
     * 提现的Icon
     */
    private ImageView withdrawArriveIcon;
    
    //乘客订单开始时间
    private TextView orderStartTimeView;
    //乘客订单结束时间
    private TextView orderEndTimeView;
    
    /**
     * Set by each successful detail load and cleared in onDestroy; isWithinHours treats null as
     * inside every window, and openPassengerComment returns early on null.
     */
    private OrderEntry orderEntry;

    /**
     * True until the first load ends; selects between the full-screen loading dialog and the
     * inline progress bar in showLoading and hideLoading.
     */
    private boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if(intent!=null){
            // onCreate only reads the id; the request itself runs in onResume, so the details
            // refresh each time the screen comes back to the front.
            orderId = intent.getLongExtra("order_id",0L);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_my_trip_detail);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.order_detail_title);
    }
    
    @Override
    public void initData() {
        rightImageButton.setImageResource(R.drawable.img_more);
        evaluateLayout = (LinearLayout) findViewById(R.id.ll_evaluate);
        flowEvaluated = (FlowLayout) findViewById(R.id.fl_container_evaluated);
        evaluateContainer = (LinearLayout) findViewById(R.id.ll_evaluate_container);
        progressBar = (ProgressBar) findViewById(R.id.pb_evaluate);
        ratingBar = (SimpleRatingBar) findViewById(R.id.srb_evaluate);

        orderIdView = (TextView) findViewById(R.id.tv_order_id);

        notEvaluateTip = (TextView) findViewById(R.id.tv_not_evaluate_tip);

        serviceTimeView = (TextView) findViewById(R.id.tv_service_time_total);
        startAddressView = (TextView) findViewById(R.id.tv_start_address);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        paymentStatusView = (TextView) findViewById(R.id.tv_payment_statue);
        orderStartTimeView = (TextView) findViewById(R.id.tv_order_start_time);
        orderEndTimeView = (TextView) findViewById(R.id.tv_order_end_time);
        billProblemsView = (TextView) findViewById(R.id.tv_bill_problems);
        feeContainer = (OrderFeeViewContainer) findViewById(R.id.cv_order_fee_container);
        offlineView = (TextView) findViewById(R.id.tv_offline);
        withdrawArriveIcon = (ImageView) findViewById(R.id.iv_withdraw_arrive);

        viewHolder = findViewById(R.id.view_holder);
        makeUpWithdrawLayout = findViewById(R.id.rl_make_up_withdraw);
        withdrawAmountView = (TextView) findViewById(R.id.tv_withdraw_amount);
        withdrawAccountedView = (TextView) findViewById(R.id.tv_withdraw_accounted);
        accountingView = (TextView) findViewById(R.id.tv_accounting);
        
        evaluateLayout.setOnClickListener(this);
        rightImageButton.setOnClickListener(this);
        billProblemsView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only once, so every view filled below must tolerate being
        // refilled.
        loadOrderDetail(orderId);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderEntry = null;
    }

    private void fillOrderDetail(@NonNull OrderEntry orderEntry) {

        // Uses the id from the intent, not from the loaded entry; e.g. the label, two spaces, then
        // 123456.
        orderIdView.setText(formatOrderNo(R.string.order_detail_no, orderId));
        String strServiceTime = DateUtil2.formatChineseMonthDay(orderEntry.getStartDate());
        serviceTimeView.setText(strServiceTime);

        // A cancelled order shows only its end time under the cancel-time label and hides the
        // second row; other orders show start and end, with the end label switched when OrderRules
        // reports a forced cancel.
        if(orderEntry.getStatus() == OrderStatus.CANCELLED.getValue()){
            String endTime = DateUtil2.formatHourMinute(orderEntry.getEndDate());
            orderStartTimeView.setText(appendText(R.string.order_detail_user_cancel_time,endTime));
            orderEndTimeView.setVisibility(View.GONE);
        }else{
            String startTime = DateUtil2.formatHourMinute(orderEntry.getStartDate());
            String endTime = DateUtil2.formatHourMinute(orderEntry.getEndDate());

            orderStartTimeView.setText(appendText(R.string.order_detail_start_time,startTime));
            if (OrderRules.isForcedCancel(orderEntry)) {
                orderEndTimeView.setText(appendText(R.string.order_detail_forced_cancel_time,endTime));
            } else {
                orderEndTimeView.setText(appendText(R.string.order_detail_end_time,endTime));
            }
        }

        // A positive face-pay amount shows the payment status and hides the offline label;
        // bindEvaluation runs afterwards and may flip both again for offline payments.
        if (orderEntry.getFace_pay_amount() > 0) {
            paymentStatusView.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
        } else {
            paymentStatusView.setVisibility(View.GONE);
        }


        startAddressView.setText(orderEntry.getPosition_start());

        String endAddress = orderEntry.getPosition_end();
        // A missing destination is shown as a fixed placeholder text instead of an empty row.
        if(PhoneUtils.isAnyEmpty(endAddress)){
            endAddress = "无";
        }
        endAddressView.setText(endAddress);
        // Pay method 1 picks the withdraw-arrive icon and 10 the mixed-pay icon; for any other
        // value the icon keeps the visibility the layout gives it.
        if (orderEntry.getUser_pay_method() == 1 || orderEntry.getUser_pay_method() == 10) {
            int icon = orderEntry.getUser_pay_method() == 1 ? R.drawable.icon_withdraw_arrive
                    : R.drawable.icon_mix_pay;
            withdrawArriveIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(icon));
            withdrawArriveIcon.setVisibility(View.VISIBLE);
        }
        // With the compensation flag at 1, a positive face-pay amount shows the in-progress label;
        // otherwise the arrived label and amount show, e.g. "12.5" formats to 12.5 with the
        // currency suffix.
        if(orderEntry.getHas_withdraw_compensation() == 1){
            String compensateWithdrawAmount = orderEntry.getCompensate_withdraw_amount();
            makeUpWithdrawLayout.setVisibility(View.VISIBLE);

            if(orderEntry.getFace_pay_amount()>0){
                withdrawAccountedView.setVisibility(View.GONE);
                accountingView.setVisibility(View.VISIBLE);
            }else {
                withdrawAccountedView.setVisibility(View.VISIBLE);
                withdrawAmountView.setText(String.format("%s元", compensateWithdrawAmount));
                accountingView.setVisibility(View.GONE);
            }
        }
    }

    private String formatOrderNo(int resId, long orderNo) {
        return appendText(resId, String.valueOf(orderNo));
    }

    /**
     * Joins the resource string and the content with two spaces, e.g. a label "Start" and "08:30"
     * give "Start  08:30".
     */
    private String appendText(int resId, String content) {
        return new StringBuilder(getString(resId)).append("  ").append(content).toString();
    }

    private void loadOrderDetail(long orderId) {

        // The first call shows a dialog; later calls from onResume show the inline progress bar
        // and hide the evaluation row until showEvaluation makes it visible again.
        showLoading();
        OrderManager.getInstance().fetchOrderDetailsWithContext(context, orderId, new Callback2<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderEntryList, String errorCode) {
            	
                OrderDetailsBean orderDetails = orderEntryList;
                // The field is replaced before the two calls below, which also read it through the
                // field.
                orderEntry = orderDetails.orderEntry;

                fillOrderDetail(orderEntry);
            
                // Must follow fillOrderDetail, because its offline-payment check overrides the
                // payment views set there.
                bindEvaluation(orderDetails.score, orderDetails.commentTags, orderDetails.orderFeeItemsList);
               
                hideLoading();
            }

            @Override
            public void onError(String errorMsg) {
                // Any failure closes the screen after a one-time network error toast, so a
                // half-filled detail page is never left showing.
                hideLoading();
                hideEvaluate();
                ToastUtils.showShortResOnce(context, R.string.net_error);
                finish();
            }
        });
    }

    /**
     * Requests the order status for the loaded order and keeps a WithdrawEntry only for pay
     * methods 1 and 10; otherwise withdrawEntry stays as it was. orderEntry must already be set,
     * since its id is the request parameter.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchWithdrawInfo() {
        new NR<JSONObject>(new TypeReference<JSONObject>(){}) {

            @Override
            public void onResultWithBody(JSONObject data, String originText) {
                try {
                    // The response can arrive after the user has left; returning here avoids
                    // updating a closing activity.
                    if (isFinishing()) {
                        return;
                    }

                    // Only a body with "code" 200 is read; fields come from the nested "msg" then
                    // "result" objects, and missing numbers default to 0.
                    if (data.optInt("code") == 200) {
                        JSONObject result = data.optJSONObject("msg").optJSONObject("result");
                        String orderId = result.optString("order_id");
                        String qAccountDesc = result.optString("quick_account_desc");
                        String qAccountIcon = result.optString("quick_account_icon");
                        int userPayMethod = result.optInt("user_pay_method", 0);
                        String userPayMethodDesc = result.optString("user_pay_method_desc");
                        String userPayMethodIcon = result.optString("user_pay_method_icon");
                        int hasWithdrawCompensation = result.optInt("has_withdraw_compensation",0);
                        int isQuickAccount = result.optInt("is_quick_account");
                        if (userPayMethod == 1 || userPayMethod == 10) {
                            withdrawEntry = new WithdrawEntry(orderId, userPayMethod,
                                    userPayMethodDesc, userPayMethodIcon, userPayMethodDesc, hasWithdrawCompensation);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {

            }

        }.setUrl(DriverConstants.getOrderStatusUrl).addParam("order_id", orderEntry.getId()).setMethod(NR.Method.GET).start();

    }

    /**
     * Stays null until the withdraw-info response arrives; an evaluation click before then sends a
     * withdraw value of 0 to the comment screen.
     */
    private WithdrawEntry withdrawEntry = null;

    /**
     * A positive score shows the tag flow, makes the row unclickable and draws rating and tags; a
     * score of 0 or less shows the not-yet-rated tip and keeps the row clickable to open the
     * comment screen.
     */
    private void showEvaluation(int score, ArrayList<CommentTagEntry> commnetTags){// 评分
        evaluateContainer.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.VISIBLE);
        if(score > 0){
            flowEvaluated.setVisibility(View.VISIBLE);
            notEvaluateTip.setVisibility(View.GONE);
            evaluateLayout.setClickable(false);
            addCommentTags(score, (List<CommentTagEntry>)commnetTags);
        }else{
            flowEvaluated.setVisibility(View.GONE);
            notEvaluateTip.setVisibility(View.VISIBLE);
            evaluateLayout.setClickable(true);// 可点击
        }
    }
    
    private void bindEvaluation(int score, ArrayList<CommentTagEntry> commnetTags, List<OrderFeeItems> orderFeeItems){

        // When evaluation is disabled, updateButtons is skipped too, so the overflow button keeps
        // whatever visibility it had.
        if (OrderRules.isEvaluationDisabled(orderEntry)) {
            billProblemsView.setVisibility(View.GONE);
            evaluateContainer.setVisibility(View.GONE);
        } else {

            // Only b_status 0 or 3 fetches withdraw info and shows the evaluation; any other
            // status shows the spacer view instead.
            if (orderEntry.getB_status() == 0 || orderEntry.getB_status() == 3) {
                fetchWithdrawInfo();
                showEvaluation(score,commnetTags);
            } else {
                viewHolder.setVisibility(View.VISIBLE);
            }
            updateButtons();
        }

        if(OrderRules.isOfflinePayMode() && orderEntry.getIsOfflinePayment() == 1){// 线下付款
            offlineView.setVisibility(View.VISIBLE);// 线下
            paymentStatusView.setVisibility(View.GONE);// 线上
        } else {
            offlineView.setVisibility(View.GONE);
        }
 
        // Clearing first makes a reload on resume replace the fee rows rather than append a second
        // copy; a null or empty list leaves earlier rows in place.
        if (orderFeeItems != null && orderFeeItems.size() > 0) {
            feeContainer.clear();
            feeContainer.buildFeeItems(orderFeeItems);
            feeContainer.render();
        }
    }

    /**
     * 显示评分和评价标签
     */
    private void addCommentTags(int rating, List<CommentTagEntry> commentTags) {// 显示评分
        ratingBar.setRating(rating);

        // With no tags the existing tag views are kept; otherwise the flow is emptied first so
        // repeated loads do not duplicate tags.
        if (commentTags == null || commentTags.isEmpty()) {// 没有标签内容
        } else {
            flowEvaluated.removeAllViews();
            TagViewFactory tagViewFactory = new TagViewFactory(this);
            for (CommentTagEntry commentTag : commentTags) {
                LinearLayout tagLayout = tagViewFactory.createTagView(commentTag.getTagText());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flowEvaluated.addView(tagLayout, layoutParams);
            }
        }
    }
    private void hideEvaluate() {
        evaluateLayout.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_evaluate:// 查看乘客评价
            openPassengerComment(withdrawEntry);
            break;
        case R.id.right_image_btn:// 菜单项
            // 86400000 ms is 24 hours; past that window the button is hidden and a toast replaces
            // the menu.
            if (!isWithinHours(86400000L)) {
                rightImageButton.setVisibility(View.GONE);
                ToastUtils.showLong(MyTripDetailActivity.this, "请在行程结束24小时内使用！");
                return;
            }

            //获取TypedValue
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // Resolves the theme's action bar height in pixels; it stays 0 if the theme lacks the
            // attribute.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
                //获取status_bar_height资源的ID
                int statusBarHeight = 0;
            // A resource id of 0 means the platform dimension was not found, and the status bar
            // height stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
                // Anchored top right and shifted down by action bar plus status bar minus a
                // seventh of the button height, e.g. 112 + 48 - 98/7 = 146 pixels.
                TopRightMenu.newBuilder(this)
                        .withNeedHelp(true, new TopRightMenu.OnMenuItemClick() {
                            @Override
                            public void onSelected() {
                                onHelpClick();
                            }
                        })
                        .withCallCenter(true, new TopRightMenu.OnMenuItemClick() {
                            @Override
                            public void onSelected() {//客服
                                MyMenuNavigator.getInstance().openCustomerService(MyTripDetailActivity.this, null);
                            }
                        })
                        .show(getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP,
                                0, actionBarHeight + statusBarHeight  - rightImageButton.getHeight() / 7);
            break;
        case R.id.tv_bill_problems:// 有问题
            onBillClick();
            break;
        default:
            break;
        }
    }

    private void updateButtons() {
        // Nothing changes while the entry or its end time is unknown (0).
        if (orderEntry == null || orderEntry.getEndDate() == 0L) {
            return;
        }
        if (isWithinHours(86400000L)) {
            rightImageButton.setVisibility(View.VISIBLE);
        } else {
            rightImageButton.setVisibility(View.GONE);
        }
        // 172800000 ms is 48 hours; the bill link is never shown in offline pay mode.
        if (isWithinHours(172800000L) && !OrderRules.isOfflinePayMode()) {
            // 行程结束在48小时内时显示
            billProblemsView.setVisibility(View.VISIBLE);
        } else {
            billProblemsView.setVisibility(View.GONE);
        }
    }

    /**
     * True when no entry is loaded or when DateUtil2 finds the end date inside the given past
     * window, e.g. 86400000 checks the last 24 hours.
     */
    private boolean isWithinHours(long milliseconds) {
        if (orderEntry == null || DateUtil2.isWithinPastWindow(orderEntry.getEndDate(), milliseconds)) {
            return true;
        }

        return false;
    }

    private void onHelpClick() {
        // Rechecked at click time because the screen can stay open past the limit after the button
        // was shown.
        if (!isWithinHours(86400000L)) {
            rightImageButton.setVisibility(View.GONE);
            ToastUtils.showLong(this, "请在行程结束24小时内申请我要求助！");
            return;
        }
        PhoneUtils.sendUmengEvent(this, "woyaoqiuzhu_andjcs");
        openCustomService("我要求助", DriverConstants.emergencyHelpOnlineUrl,
                DriverConstants.emergencyHelpTestUrl);
    }

    private void onBillClick() {// 有问题，进入客户服务
        // Same click-time check, with the 48-hour window.
        if (!isWithinHours(172800000L)) {
            billProblemsView.setVisibility(View.GONE);
            ToastUtils.showLong(this, "请在行程结束48小时内使用！");
            return;
        }
        PhoneUtils.sendUmengEvent(this, "zhangdanyiyi_andjcs");
        openCustomService("对费用有疑义", DriverConstants.orderDoubtOnlineUrl,
                DriverConstants.orderDoubtTestUrl);
    }

    /**
     * Without a network only a toast appears; otherwise the screen gets the title, the online URL
     * and the loaded order's id as a string, so orderEntry must be set.
     */
    private void openCustomService(String title, String onLineUrl, String testUrl) {

        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, CustomServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);

            bundle.putString("url", onLineUrl);
            bundle.putString("order_id", String.valueOf(orderEntry.getId()));

            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showLongRes(this, R.string.net_error);
        }
    }

    /**
     * 去评价页面
     */
    private void openPassengerComment(WithdrawEntry withdrawEntry) {// 打开评价页面
        // Guards clicks that arrive before a load succeeds or after onDestroy cleared the entry.
        if (orderEntry == null) {
            return;
        }
        Intent intent = new Intent(this, PassengerCommentActivity.class);
        intent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.incomeOrderDetailKey);
        intent.putExtra("user", orderEntry.getUser());
        intent.putExtra("order_id", orderEntry.getId());
        intent.putExtra("in_blacklist", orderEntry.getIn_blacklist());
        if(withdrawEntry!=null){// 是否显示提现
            intent.putExtra("withdraw", withdrawEntry.getPayMethod());
            intent.putExtra("withdraw_icon_url", withdrawEntry.getUrl());
            intent.putExtra("withdraw_content", withdrawEntry.getContentNextPage());
            intent.putExtra("has_withdraw_compensation", withdrawEntry.getmHasWithdrawCompensation());
        }else{
            intent.putExtra("withdraw", 0);
        }
        startActivity(intent);
    }
    private void showLoading() {
        if (firstLoad) {
            LoadingDialogHelper.showLoadingWithText(this,"");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.GONE);
    }

    /**
     * Dismisses the first-load dialog and clears firstLoad, so every later load uses the inline
     * progress bar.
     */
    private void hideLoading() {
        if (firstLoad) {
            LoadingDialogHelper.dismissLoading();
            firstLoad = false;
            return;
        }
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Builds one tag view per comment text; size, color and paddings are resolved once in the
     * constructor and reused for every tag.
     */
    public class TagViewFactory {
        private Context context;
        private int tagViewTextSize;
        private int tagViewTextColor;
        private int tagViewTextPaddingLeft ;
        private int tagViewTextPaddingTop ;
        private int tagViewTextPaddingRight ;
        private int tagViewTextPaddingBottom;

        TagViewFactory(Context context) {
            this.context = context;
            // The dimension is read in pixels and converted to a dip count because createTagView
            // sets the text size in dip units.
            tagViewTextSize = DensityUtils.px2dip(this.context, this.context.getResources().getDimension(R.dimen.fs_small));
            tagViewTextColor = this.context.getResources().getColor(R.color.cor888888);
            tagViewTextPaddingLeft = DensityUtils.dip2px(this.context, 10);
            tagViewTextPaddingTop = DensityUtils.dip2px(this.context, 5);
            tagViewTextPaddingRight = DensityUtils.dip2px(this.context, 10);
            tagViewTextPaddingBottom = DensityUtils.dip2px(this.context, 5);
        }

        LinearLayout createTagView(String commentText) {
            TextView tagText = new TextView(context);
            LinearLayout tagLayout = new LinearLayout(context);
            // One LayoutParams object with centered gravity is shared by the wrapper and its text.
            LinearLayout.LayoutParams lllayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagLayout.setPadding(tagViewTextPaddingLeft, tagViewTextPaddingTop, tagViewTextPaddingRight, tagViewTextPaddingBottom);

            lllayout.gravity = Gravity.CENTER;
            tagLayout.setLayoutParams(lllayout);
            tagLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_comment_tag));

            tagText.setLayoutParams(lllayout);
            tagText.setText(commentText);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagViewTextSize);
            tagText.setTextColor(tagViewTextColor);
            tagText.setGravity(Gravity.CENTER);
            tagText.setSingleLine();

            tagLayout.addView(tagText, lllayout);
            return tagLayout;
        }
    }
    @Override
    public String getScreenUrl() {
        return MyTripsActivity.class.getName();
    }
}
