/*
 * Shows one running order to the driver and offers the per-order actions: calling or chatting with
 * the passenger, applying for reassignment, cancellation, help, customer service and reading the
 * remark. onCreate looks the order up by the "order_id" intent extra, fills the views and sets
 * which actions are visible from the order's status, taximeter rules and remark, then registers a
 * broadcast receiver that onDestroy unregisters. Every bound click goes through onViewClicked,
 * which first logs the tap through onViewAdded and then dispatches. Reassignment is a chain of
 * server requests: applyChange checks eligibility, then either shows a cost dialog leading to
 * submitReassignment or hands off to handleReassignmentRemind and queryReassignment. The unread
 * chat count is kept in PreferenceStore per order and is shown again in onStart and when the
 * receiver forwards it through messageHandler.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.cancel.OrderCancelManager;
import com.zentafen.customview.CustomAlertDialog;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.oauth.NR;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.chat.PassengerChatActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.ui.view.ZentaFenDialog;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRunningDetailActivity extends NewBaseActivity {
    private String TAG = OrderRunningDetailActivity.class.getSimpleName();
    /**
     * The order on screen, looked up once in loadOrder; stays null only when the lookup failed and
     * the activity is finishing. The receiver may change its virtual-number fields in place, and
     * connectWithPassenger stores a new chat id on it.
     */
    private OrderEntry order;
    /**
     * Label from OrderType.getOrderType, worked out in bindOrderData before setOrderTypeText uses
     * it as the prefix of the type and time line.
     */
    private String orderTypeText;

    private ZentaFenDialog reassignmentDialog;
    @BindView(R.id.iv_header_image) ImageView ivHeaderImage;
    @BindView(R.id.tv_passenger_name) TextView tvPassengerName;
    @BindView(R.id.tv_passenger_favor) TextView tvPassengerFavor;
    @BindView(R.id.tv_new_msg_number) TextView tvNewMsgNumber;//聊天tip布局
    @BindView(R.id.tv_order_type) TextView tvOrderType;
    @BindView(R.id.tv_start_address) TextView tvStartAddress;
    @BindView(R.id.tv_end_address) TextView tvEndAddress;
    @BindView(R.id.tv_flight_number) TextView tvFlightNumber;
    @BindView(R.id.iv_phone_icon) ImageView ivPhoneIcon;
    @BindView(R.id.iv_icon1) ImageView mIvIcon1;
    @BindView(R.id.iv_icon2) ImageView mIvIcon2;

    @BindView(R.id.rl_call_center) RelativeLayout rlCallCenter;//呼叫中心
    @BindView(R.id.rl_plane) RelativeLayout rlFlightInfo;
    @BindView(R.id.rl_apply_change) RelativeLayout rlApplyChange;//申请改派
    @BindView(R.id.iv_connect_passenger) ImageView ivContactPassenger;//联系乘客
    @BindView(R.id.rl_need_help) RelativeLayout rlHelp;//我需要帮助
    @BindView(R.id.rl_appointment_call) RelativeLayout rlAppointmentCall;
    @BindView(R.id.rl_disconnect_passenger) RelativeLayout rlDisconnectPassenger;//取消订单
    @BindView(R.id.rl_order_cancel) RelativeLayout rlOrderCancel;//订单再分配
    @BindView(R.id.rl_order_remark) RelativeLayout rlOrderRemark;
    @BindView(R.id.ll_flag_passenger_favor) LinearLayout llPassengerFavor;
    /**
     * Id from the launching intent, 0 when none was given; it keys the per-order unread count and
     * remark-read flag in PreferenceStore and is the order_id sent in requests.
     */
    private long orderId = 0;
    /**
     * The "msg" of the first remark, filled by hasRemark and shown by showRemarkDialog; stays null
     * when the comment is empty or not a JSON array.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadOrder may call finish() and leave order null; bindOrderData then returns at once,
        // but registerReceivers still runs, so the unregister in onDestroy always has a matching
        // registration.
        loadOrder();
        bindOrderData();
        registerReceivers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start so that a count changed while another screen was in front, such
        // as the chat, shows here; a stored count of 0 hides the badge.
        int newChatNum = PreferenceStore.getInstance().getCountForOrder(DriverConstants.newChatNumKey, orderId);
        if (newChatNum > 0) {
            tvNewMsgNumber.setText(String.valueOf(newChatNum));
            tvNewMsgNumber.setVisibility(View.VISIBLE);
        } else {
            tvNewMsgNumber.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; unregistering a receiver that was never
        // registered would throw, so these two calls stay paired.
        unregisterReceivers();
        dismissDialog();
    }


    @Override
    public void initParams() {
        setContentView(R.layout.activity_order_running_detail);
        // Binds the @BindView fields to the layout just set; bindOrderData and
        // updateButtonVisibility write to these views, so they need this binding first.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.order_detail_title);
    }

    @Override
    public void initData() {
        // updateButtonVisibility also sets this view from the order's rules, so whichever of the
        // two runs later decides whether it shows.
        rlOrderCancel.setVisibility(View.GONE);
    }

    /**
     * Both an intent with no or a 0 id and an id that OrderManager doesn't know end with the same
     * failure toast and finish(). The lookup key is the id as a decimal string, so id 1024 is
     * searched as "1024".
     */
    private void loadOrder() {
        final Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getLongExtra("order_id", 0);
        } else {
            orderId = 0;
        }

        if (orderId == 0) {
            showToast(R.string.order_detail_toast_msg_fail_order);
            finish();
            return;
        }
        order = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
        if (order == null) {
            showToast(R.string.order_detail_toast_msg_fail_order);
            finish();
            return;
        }
    }

    /**
     * Fills header, name, passenger preferences, type and time, addresses and flight row from the
     * loaded order, then decides which action rows show. Returns early when loadOrder failed.
     */
    private void bindOrderData() {
        if (order == null) {
            return;
        }

        // The label depends on the order and on its start and end positions; setOrderTypeText
        // reads it afterwards, so this line must stay before that call.
        orderTypeText = OrderType.getOrderType(order, order.getPosition_start(), order.getPosition_end());

        setPassengerHeader();

        if (!TextUtils.isEmpty(order.getPassenger_name())) {
            tvPassengerName.setText(order.getPassenger_name());
        }

        setPassengerFavor();
        setOrderTypeText();

        // An empty start or end position is shown as the default placeholder text instead of a
        // blank line.
        String empty_location = resources.getString(R.string.order_empty_location_default);
        tvStartAddress.setText(PhoneUtils.isAnyEmpty(order.getPosition_start()) ? empty_location : order.getPosition_start());
        tvEndAddress.setText(PhoneUtils.isAnyEmpty(order.getPosition_end()) ? empty_location : order.getPosition_end());

        setFlightInfo();

        updateButtonVisibility();
    }

    /**
     * Sets each action row and tracks in hasOtherVisibleItem whether any row of the "other"
     * section shows. Reassignment for a taximeter order only shows before the meter is enabled or
     * started; with the meter enabled any order hides it; otherwise it needs status NOTSTARTED or
     * READY, and unless the order is a prev-airport one, a start date still after server time.
     * Example: a READY, non-airport order whose start date has passed hides the row.
     */
    private void updateButtonVisibility() {
        boolean hasOtherVisibleItem = false;
        if ((OrderRules.isTaximeterOrder(order))) {
            if (OrderRules.isMeterEnabled() || order.getStartTaximeterTime() != 0) {
                rlApplyChange.setVisibility(View.GONE);
            } else {
                rlApplyChange.setVisibility(View.VISIBLE);
                hasOtherVisibleItem = true;
            }
        } else if (OrderRules.isMeterEnabled()) {
            rlApplyChange.setVisibility(View.GONE);
        } else {
            boolean applyChangeVisible = order.getStatus() == OrderStatus.NOTSTARTED.getValue()
                    || order.getStatus() == OrderStatus.READY.getValue();
            if (!OrderRules.isPrevAirportOrder(order)
                    && order.getStartDate() < DateUtil2.getServerTime()) {
                applyChangeVisible = false;
            }
            if (applyChangeVisible) {
                rlApplyChange.setVisibility(View.VISIBLE);
                hasOtherVisibleItem = true;

            } else {
                rlApplyChange.setVisibility(View.GONE);
            }
        }
        // The help row shows only while the order is STARTED or COMPLETED.
        boolean isHelpVisible = order.getStatus() == OrderStatus.STARTED.getValue() || order.getStatus() == OrderStatus.COMPLETED.getValue();
        if (isHelpVisible) {
            rlHelp.setVisibility(View.VISIBLE);
            hasOtherVisibleItem = true;

        } else {
            rlHelp.setVisibility(View.GONE);
        }
        // 添加订单备注布局显示判断
        if (hasRemark()) {
            // hasRemark sets the remark row's visibility itself; here it only counts towards the
            // section header.
            hasOtherVisibleItem = true;
        }


        // A taximeter order whose meter has started, or which is READY or STARTED, hides both
        // cancel and reassign rows; a taximeter order whose meter time is 0 in any other status
        // shows both. Other orders show the disconnect row only when READY and the reassign row by
        // the rule below.
        if (OrderRules.isTaximeterOrder(order) && (order.getStartTaximeterTime() > 0
                || order.getStatus() == OrderStatus.READY.getValue() || order.getStatus() == OrderStatus.STARTED.getValue()
        )) {
            rlDisconnectPassenger.setVisibility(View.GONE);
            rlOrderCancel.setVisibility(View.GONE);
        } else if (OrderRules.isTaximeterOrder(order) && (order.getStartTaximeterTime() == 0)) {
            rlDisconnectPassenger.setVisibility(View.VISIBLE);
            rlOrderCancel.setVisibility(View.VISIBLE);
            hasOtherVisibleItem = true;

        } else {
            boolean invalidDriverVisible = order.getStatus() == OrderStatus.READY.getValue();
            if (invalidDriverVisible) {
                rlDisconnectPassenger.setVisibility(View.VISIBLE);
                hasOtherVisibleItem = true;

            } else {
                rlDisconnectPassenger.setVisibility(View.GONE);
            }
            // READY 状态且非接机、非 yop 订单才可再分配
            if (order.getStatus() == OrderStatus.READY.getValue() && order.getType() != OrderType.FROM_AIRPORT && order.getIs_yop() == 0) {
                rlOrderCancel.setVisibility(View.VISIBLE);
                hasOtherVisibleItem = true;
            } else {
                rlOrderCancel.setVisibility(View.GONE);
            }
        }
        // The call-center row shows only while the order is STARTED.
        boolean callCenterVisible = order.getStatus() == OrderStatus.STARTED.getValue();
        if (callCenterVisible) {
            rlCallCenter.setVisibility(View.VISIBLE);
            hasOtherVisibleItem = true;
        } else {
            rlCallCenter.setVisibility(View.GONE);
        }

        // When no row of the section is visible, its header and divider are hidden; nothing here
        // shows them again.
        if (!hasOtherVisibleItem) {
            findViewById(R.id.tv_other).setVisibility(View.GONE);
            findViewById(R.id.line_other).setVisibility(View.GONE);
        }

        if (order != null) {
            // An icon is requested only for a non-empty URL; a view whose URL is empty keeps the
            // visibility from its layout, and loadIcon shows or hides it by the load result.
            String icon1 = order.getUser_icon1();
            String icon2 = order.getUser_icon2();
            if (!PhoneUtils.isAnyEmpty(icon1)) {
                loadIcon(mIvIcon1, icon1);
            }
            if (!PhoneUtils.isAnyEmpty(icon2)) {
                loadIcon(mIvIcon2, icon2);
            }
        }

    }

    /**
     * Loads the URL as a bitmap with Glide into the given view, showing the view on success and
     * hiding it on failure. Glide.with throws IllegalArgumentException for an activity that is
     * already destroyed, so that exception is caught and only printed.
     */
    private void loadIcon(final ImageView imageView, String url) {
        try {
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(imageView) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            // The result can arrive after the screen is gone; the activity's
                            // context and destroyed flags stop it from touching the view then.
                            if (context == null || destroyed) {
                                return;
                            }
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Optional
    @OnClick({R.id.rl_need_help, R.id.rl_appointment_call, R.id.rl_plane, R.id.iv_phone,
            R.id.iv_connect_passenger, R.id.tv_new_chat_number, R.id.rl_apply_change,
            R.id.rl_disconnect_passenger, R.id.rl_order_cancel, R.id.rl_call_center, R.id.rl_order_remark})
    public void onViewClicked(View view) {
        onViewAdded(1, view.getId());
        switch (view.getId()) {
            case R.id.rl_need_help:
                openHelp();
                break;
            case R.id.rl_appointment_call:
                openAppointmentCall();
                break;
            case R.id.rl_plane:
                openFlightStatus();
                break;
            case R.id.iv_phone:
                // Calling the passenger goes through the call-phone permission request;
                // callPassengerAction runs as its callback.
                PermissionHelper.requestCallPhonePermission(this, () -> callPassengerAction());
                break;
            case R.id.iv_connect_passenger:
            case R.id.tv_new_chat_number:
                contactPassenger();
                break;
            case R.id.rl_apply_change:
                applyChange();
                break;
            case R.id.rl_disconnect_passenger:
                cancelOrder();
                break;
            case R.id.rl_order_cancel:
                // The cancel manager checks and cancels the loaded order; without an order the tap
                // does nothing.
                if (order != null) {
                    OrderCancelManager.getInstance().checkAndCancel(this, order);
                }
                break;
            case R.id.rl_call_center:
                // Opens customer service with a null second argument.
                MyMenuNavigator.getInstance().openCustomerService(this, null);
                break;
            case R.id.rl_order_remark:
                showRemarkDialog();
                break;
        }
    }

    private void callPassengerAction() {
        callPassengerWithConfirm();
    }

    // 设置乘客头像
    private void setPassengerHeader() {
        // The user field holds JSON; gender "M" or "F" picks the male or female picture and any
        // other value, including a missing one, the default. An empty user field or invalid JSON
        // leaves the header image as the layout set it.
        if (!TextUtils.isEmpty(order.getUser())) {
            JSONObject userObject;
            try {
                userObject = new JSONObject(order.getUser());
                String userSex = userObject.optString("gender");
                if (userSex.equals("M")) {
                    ivHeaderImage.setImageResource(R.drawable.ic_head_passenger_male);
                } else if (userSex.equals("F")) {
                    ivHeaderImage.setImageResource(R.drawable.ic_head_passenger_femal);
                } else {
                    ivHeaderImage.setImageResource(R.drawable.ic_head_passenger_default);
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Passengers with favor_no_call == 1 get a confirm dialog first, offering a call anyway or
     * another way of contact (contactPassenger); others go straight to callPassengerByPhone. If
     * building or showing the dialog throws, only the reminder text is toasted and no call is
     * made.
     */
    private void callPassengerWithConfirm() {
        if (order != null) {
            if (order.getFavor_no_call() == 1) {
                try {
                    CustomAlertDialog.AlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(this);
                    alertDialogBuilder.setMessage(R.string.order_detail_call_passenger_reject);
                    alertDialogBuilder.setPositiveButton(getString(R.string.call),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callPassengerByPhone();
                                }
                            });
                    alertDialogBuilder.setNegativeButton(getString(R.string.other_contact_way),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    contactPassenger();
                                }
                            }).create().show();
                } catch (Exception e) {
                    ToastUtils.showShort(this, getString(R.string.order_detail_call_passenger_reject));
                }
            } else {
                callPassengerByPhone();
            }
        }
    }

    // 设置订单预约时间，分即时单和预约单
    private void setOrderTypeText() {
        // Immediate orders (asap == 1) show the label, with the taximeter text after a full-width
        // colon for taximeter orders. Booked orders add the planned time: when getRelativeDayLabel
        // gives an empty string a short date-time is used, otherwise HH:mm plus the weekday text
        // in parentheses, e.g. label "： 09:30 (weekday)".
        StringBuilder orderType = new StringBuilder();
        long planDate = order.getTime_from();
        if (order.getAsap() == 1) {
            if (OrderRules.isTaximeterOrder(order)) {
                orderType.append(orderTypeText);
                orderType.append("：");
                orderType.append(getString(R.string.order_detail_taximeter));
            } else {
                orderType.append(orderTypeText);
            }
        } else {
            String dateDescription = DateUtil2.getRelativeDayLabel(planDate);
            if (PhoneUtils.isAnyEmpty(dateDescription)) {
                orderType.append(orderTypeText);
                orderType.append("： ");
                orderType.append(DateUtil2.formatRelativeShortDateTime(planDate));
            } else {
                orderType.append(orderTypeText);
                orderType.append("： ");
                orderType.append(DateUtil2.formatDateWithPattern(planDate, "HH:mm"));
                orderType.append(" (");
                orderType.append(DateUtil2.formatDateWeekdayInline(planDate));
                orderType.append(")");
            }
        }
        tvOrderType.setText(orderType.toString());
    }

    /**
     * A flight value of "0" counts as no flight, the same as an empty one, and hides the flight
     * row; otherwise the row shows the prefix text, two spaces and the flight number.
     */
    private void setFlightInfo() {
        String flightNumber = order.getFlight();
        if (!PhoneUtils.isAnyEmpty(flightNumber) && !order.getFlight().equals("0")) {
            String flight = resources.getString(R.string.order_detail_flight_number) + "  " + order.getFlight();
            tvFlightNumber.setText(flight);
        } else {
            rlFlightInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a browser page with an ACTION_VIEW intent: with a flight number, a status query built
     * from the flight and the day of time_from; without one, a general page.
     */
    private void openFlightStatus() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String ruleUrl;
        if (!PhoneUtils.isAnyEmpty(order.getFlight())) {
            ruleUrl = String.format("http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s",
                    order.getFlight(), DateUtil2.formatDayString(order.getTime_from()));

        } else {
            ruleUrl = "http://wap.feeyo.com/";
        }
        Uri content_url = Uri.parse(ruleUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Asks the server with a GET whether the order may be reassigned. With code 200, msg.ret_code
     * 200 moves on to handleReassignmentRemind, 201 shows the cost dialog and any other value
     * toasts ret_msg. Any other code, any exception such as a missing msg, and a request error all
     * show the same network tip. The loading dialog is dismissed in both callbacks.
     */
    private void applyChange() {
        if (orderId == 0)
            return;
        LoadingDialogHelper.showLoadingWithText(context, "");
        NR<JSONObject> sendCarStatusRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject content, String retCode) {
                LoadingDialogHelper.dismissLoading();

                try {
                    // A missing "code" reads as 0 and so falls to the network tip.
                    int code = content.optInt("code", 0);
                    if (code == 200) {
                        JSONObject msg = content.optJSONObject("msg");
                        int ret_code = msg.optInt("ret_code");
                        String ret_msg = msg.optString("ret_msg");
                        if (ret_code == 200) {
                            //满足
                            handleReassignmentRemind();
                        } else if (ret_code == 201) {
                            //满足主动改派单，弹出费用范围
                            JSONObject reassignmentJson = msg.optJSONObject("result");
                            // A missing "result" makes reassignmentJson null and the next line
                            // throw, which the catch below turns into the network tip.
                            final double priceSpread = reassignmentJson.optDouble("price_spread");
                            final int assessScore = reassignmentJson.optInt("assess_score");
                            String dispatchRemind = reassignmentJson.optString("dispatch_remind");

                            // The dialog text is HTML: the server's reminder, two line breaks,
                            // then the cost and service score in red. With priceSpread 12.5 and
                            // assessScore 90 the two lines read "12.5元" and "90分".
                            showReassignmentDialog(Html.fromHtml(dispatchRemind + "<br/><br/>" + "当前改派费用：<font color='#FC5959'>" + priceSpread + "</font>元"
                                    + "<br/>" + "当前服务分：<font color='#FC5959'>" + assessScore + "</font>分"), priceSpread, assessScore);
                        } else {
                            showToast(ret_msg);
                        }

                    } else {
                        showToast(getString(R.string.reassignment_new_network_status_tips));
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.reassignment_new_network_status_tips));
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                LoadingDialogHelper.dismissLoading();
                showToast(getString(R.string.reassignment_new_network_status_tips));
            }
        };
        sendCarStatusRequest.setUrl(DriverConstants.sendCarStatusUrl)
                .setMethod(NR.Method.GET)
                .addParam("order_id", orderId)
                .start();
    }


    /**
     * Posts the reassignment for this order id only; priceSpread and assessScore are not sent but
     * passed to ReassignmentSuccessActivity for display. On ret_code 200 this screen finishes
     * after starting the success screen; any other ret_code toasts ret_msg, and failures show the
     * network tip.
     */
    private void submitReassignment(final double priceSpread, final int assessScore) {
        LoadingDialogHelper.showLoadingWithText(this, "");
        NR<JSONObject> sendCarStatusRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {
            @Override
            public void onResultWithBody(JSONObject content, String retCode) {
                LoadingDialogHelper.dismissLoading();
                try {
                    int code = content.optInt("code", 0);
                    if (code == 200) {
                        JSONObject msg = content.optJSONObject("msg");
                        int ret_code = msg.optInt("ret_code");
                        String ret_msg = msg.optString("ret_msg");
                        if (ret_code == 200) {
                            //申请主动改派成功
                            Intent intent = new Intent(OrderRunningDetailActivity.this, ReassignmentSuccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("order_id", orderId);
                            bundle.putDouble("price_spread", priceSpread);
                            bundle.putInt("assess_score", assessScore);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(ret_msg);
                        }

                    } else {
                        showToast(getString(R.string.reassignment_new_network_status_tips));
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.reassignment_new_network_status_tips));
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                LoadingDialogHelper.dismissLoading();
                showToast(getString(R.string.reassignment_new_network_status_tips));
            }
        };
        sendCarStatusRequest.setUrl(DriverConstants.changeOrderUrl)
                .setMethod(NR.Method.POST)
                .addParam("order_id", orderId)
                .start();
    }

    /**
     * Reads the stored reminder state from the "reassignment_remind" preferences. With no stored
     * order id or bidding id (0), or no order, a fresh query is made; a stored id equal to this
     * order asks for that result with the stored bidding id and commission; a stored id for
     * another order starts ReassignmentManager's own query.
     */
    private void handleReassignmentRemind() {
        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences("reassignment_remind");
        long remindOrderId = sharedPreferences.getLong("order_id", 0);
        long biddingId = sharedPreferences.getLong("bidding_id", 0);
        double commision = PreferenceUtils.getDoubleFromEditorPrefs(sharedPreferences,
                "commission", 0.0);

        if (remindOrderId == 0 || biddingId == 0 || order == null) {
            queryReassignment();
        } else if (remindOrderId == order.getId()) {
            ReassignmentManager.getInstance().queryReassignmentResult(context, remindOrderId, biddingId, commision);
        } else {
            ReassignmentManager.getInstance().queryReassignment(context);
        }
    }

    /**
     * Asks the server whether the order may use the reassignment query; ret_code 200 opens
     * ReassignmentQueryActivity with the order's id, planned time and both positions, any other
     * value shows the reminder dialog. A request error only shows a one-time toast.
     */
    private void queryReassignment() {
        if (order != null) {
            LoadingDialogHelper.showLoadingWithRes(this, R.string.common_loading_text);
            NR<JSONObject> judgePrevAirportOrderRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {

                @Override
                public void onResultWithBody(final JSONObject result, String retCode) {
                    LoadingDialogHelper.dismissLoading();
                    JSONObject msg = result.optJSONObject("msg");
                    // A missing msg or ret_code defaults to -1, so it counts as not eligible and
                    // shows the reminder dialog instead of opening the query screen.
                    int ret_code = msg == null ? -1 : msg.optInt("ret_code", -1);
                    if (ret_code == 200) {
                        Intent intent = new Intent(OrderRunningDetailActivity.this, ReassignmentQueryActivity.class);
                        intent.putExtra("reassignment_query_order_id", order.getId());
                        intent.putExtra("reassignment_query_time_from", order.getTime_from());
                        intent.putExtra("reassignment_query_position_end", order.getPosition_end());
                        intent.putExtra("reassignment_query_position_start", order.getPosition_start());
                        startActivity(intent);
                    } else {
                        showReassignmentReminder(R.string.order_reassign_application_reminder_title,
                                R.string.order_reassign_application_reminder_msg);
                    }
                }

                @Override
                public void onErrorWithMessage(String error) {
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShortOnce(OrderRunningDetailActivity.this, getString(R.string.reassignment_query_network_request_fail_tips));
                }
            };
            judgePrevAirportOrderRequest.setUrl(DriverConstants.judgePrevAirportOrderUrl)
                    .setMethod(NR.Method.GET)
                    .addParam("order_id", String.valueOf(order.getId())).start();
        }
    }

    /**
     * Shows the cost and score with a 20 second countdown on the dialog. Accepting submits the
     * reassignment, ignoring a quick second tap; the other button finishes this screen.
     */
    private void showReassignmentDialog(CharSequence content, final double priceSpread, final int assessScore) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitleRes(R.string.order_reassign_application_expense_reminder_title);
        builder.setMessage(content);
        builder.setMessageGravity(Gravity.LEFT);
        // 20 * 1000 ms is the 20 second countdown; the format string takes the remaining time as
        // its %s.
        builder.setCountdown(20 * 1000, "继续服务(%s)");
        builder.setPositiveButton(R.string.order_reassign_application_accept_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PhoneUtils.isDoubleClick()) {
                            return;
                        }
                        submitReassignment(priceSpread, assessScore);
                    }
                });
        builder.setNegativeButton(R.string.order_reassign_application_continue_service, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Confirming asks ReassignmentManager for the result of this order with bidding id 0 and
     * commission 0.0, and both buttons send an analytics event; a quick second tap on confirm is
     * ignored.
     */
    private void showReassignmentReminder(int title, int msg) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitleRes(title);
        builder.setMessageRes(msg);
        builder.setPositiveButton(R.string.order_reassign_application_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PhoneUtils.isDoubleClick()) {
                            return;
                        }
                        PhoneUtils.sendUmengEvent(context, "Service_Service_confirm_click");
                        ReassignmentManager.getInstance().queryReassignmentResult(context, order.getId(), 0, 0.0);
                    }
                });
        builder.setNegativeButton(R.string.order_reassign_application_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhoneUtils.sendUmengEvent(context, "Service_Service_cancel_click");
                    }
                }).create().show();
    }

    /**
     * The preferences come as a string list extra, joined after the title with " / ", so ["A",
     * "B", "C"] gives title + "A / B / C" with no trailing separator. A missing, empty or
     * absent-intent list hides the row and its divider.
     */
    private void setPassengerFavor() {
        if (getIntent() != null) {
            ArrayList<String> passengerFavorList = getIntent().getStringArrayListExtra("passengerFavorList");
            String title = resources.getString(R.string.order_service_notification_passenger_preference);
            if (passengerFavorList == null || passengerFavorList.size() <= 0) {
                llPassengerFavor.setVisibility(View.GONE);
                findViewById(R.id.line_passenger_favor).setVisibility(View.GONE);
            } else {
                int size = passengerFavorList.size();
                StringBuilder passengerFavor = new StringBuilder();
                passengerFavor.append(title);
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        passengerFavor.append(passengerFavorList.get(i)).append(" / ");
                    } else {
                        passengerFavor.append(passengerFavorList.get(i));
                    }
                }
                tvPassengerFavor.setText(passengerFavor.toString());
                llPassengerFavor.setVisibility(View.VISIBLE);
            }
        } else {
            llPassengerFavor.setVisibility(View.GONE);
            findViewById(R.id.line_passenger_favor).setVisibility(View.GONE);
        }
    }

    /**
     * The order's comment is read as a JSON array and only the first element's "msg" is used; a
     * comment of [{"msg":"Bring water"}] gives remark "Bring water". Invalid JSON is printed and
     * leaves remark unchanged; the remark row then shows only if remark is non-empty.
     */
    private boolean hasRemark() {
        JSONArray remarks;
        try {
            if (order != null) {
                String comment = order.getComment();
                if (!PhoneUtils.isAnyEmpty(comment)) {
                    remarks = new JSONArray(comment);
                    if (remarks.length() > 0) {
                        JSONObject remarkJson = remarks.getJSONObject(0);
                        if (remarkJson != null) {
                            remark = remarkJson.optString("msg");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean hasRemark = !PhoneUtils.isAnyEmpty(remark);
        if (hasRemark) {
            rlOrderRemark.setVisibility(View.VISIBLE);
        } else {
            rlOrderRemark.setVisibility(View.GONE);
        }
        PreferenceStore.getInstance().getFlagForOrder(DriverConstants.isReadOrderRemarkKey, orderId);
        return hasRemark;
    }

    private void showRemarkDialog() {
        // The remark counts as read for this order as soon as the dialog is opened, before the
        // driver taps OK.
        PreferenceStore.getInstance().setFlagForOrder(DriverConstants.isReadOrderRemarkKey, true, orderId);
        DialogHelper.showOneButtonDialogByRes(context, R.string.order_detail_remark, remark,
                R.string.order_detail_dialog_ok, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissCurrentDialog();
                    }
                });
    }

    /**
     * Sends an analytics event, then opens the help page in CustomServiceActivity through
     * openCustomService.
     */
    private void openHelp() {
        PhoneUtils.sendUmengEvent(context, "woyaoqiuzhu_andjcs");
        String url = DriverConstants.emergencyHelpTestUrl;
        url = DriverConstants.emergencyHelpOnlineUrl;
        openCustomService(resources.getString(R.string.order_detail_help), url);
    }

    /**
     * Same path as openHelp, with its own event, title and page.
     */
    private void openAppointmentCall() {
        PhoneUtils.sendUmengEvent(context, "service_start_x_click");
        String url = DriverConstants.callBackTestUrl;
        url = DriverConstants.callBackOnlineUrl;
        openCustomService(resources.getString(R.string.order_detail_appointment_call), url);
    }

    /**
     * Opens CustomServiceActivity with title, URL and the order id as a string only when a network
     * is connected; otherwise only a long toast shows.
     */
    private void openCustomService(String title, String url) {
        if (NetworkUtils.isNetworkConnected(this)) {
            Intent intent = new Intent(context, CustomServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putString("order_id", String.valueOf(orderId));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.showLongRes(this, R.string.net_error);
        }
    }

    /**
     * Sends an analytics event, then reports the order id, the app version name and the distance
     * to the order's start to ReassignmentManager; without an order nothing happens.
     */
    private void cancelOrder() {
        if (order != null) {
            PhoneUtils.sendUmengEvent(context, "shenqingquxiao_andjcs");
            ReassignmentManager.getInstance().reportDistanceDiff(context, String.valueOf(order.getId()),
                    AppUtils.getVersionName(context),
                    String.valueOf(BaiduMapUtil.distanceToStart(order)));
        }
    }

    /**
     * A passenger reached by virtual number (is_virtual_number == 1) is dialed at once; otherwise
     * a warning dialog offers calling anyway or another way of contact. If the dialog throws, only
     * its text is toasted.
     */
    private void callPassengerByPhone() {
        if (order != null) {
            if (order.getIs_virtual_number() == 1) {
                dialPassenger();
            } else {
                try {
                    CustomAlertDialog.AlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(this);
                    alertDialogBuilder.setMessage(R.string.order_detail_virtual_number_check_reminder_msg);
                    alertDialogBuilder.setPositiveButton(getString(R.string.call),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialPassenger();
                                }
                            });
                    alertDialogBuilder.setNegativeButton(getString(R.string.other_contact_way),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    contactPassenger();
                                }
                            }).create().show();
                } catch (Exception e) {
                    ToastUtils.showShort(this, getString(R.string.order_detail_virtual_number_check_reminder_msg));
                }
            }
        }
    }

    /**
     * Online and without a chat id, a chat session is first created through connectWithPassenger;
     * online with a chat id, or offline, the chat screen opens straight away through
     * onItemUnchecked.
     */
    private void contactPassenger() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (order != null) {
                if (TextUtils.isEmpty(order.getChat_id_passengers())) {
                    connectWithPassenger(0, order.getId());
                } else {
                    onItemUnchecked(0);
                }
            }
        } else {
            onItemUnchecked(0);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user; when
     * no app handles that action, a toast shows instead.
     */
    private void dialPassenger() {
        if (PhoneUtils.canResolveIntent(context, Intent.ACTION_DIAL)) {
            Intent callPassengerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order
                    .getPassenger_contact()));
            startActivity(callPassengerIntent);
        } else {
            ToastUtils.showLong(context, getString(R.string.action_dial_unregist));
        }
    }

    /**
     * Requests a chat session for the order with a GET. On code 200 the returned chat id is saved
     * both through OrderManager and on the in-memory order, so the next contactPassenger skips
     * this request, and then the chat opens. Other codes and errors only dismiss the loading
     * dialog. The orderId parameter here hides the field of the same name.
     */
    private void connectWithPassenger(final int crm_num, final long orderId) {
        LoadingDialogHelper.showLoadingWithRes(this, R.string.order_detail_connect_with_passenger);
        NR<JSONObject> getSessionRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {

            @Override
            public void onResultWithBody(JSONObject content, String retCode) {
                LoadingDialogHelper.dismissLoading();
                int code = content.optInt("code");
                // Read once into a local so the null check and the updates below use the same
                // object.
                OrderEntry currentOrder = order;
                if (code == 200 && currentOrder != null) {
                    String chat_id = content.optString("msg");
                    OrderManager.getInstance().updateOrderField("chat_id_passengers", chat_id, orderId);
                    currentOrder.setChat_id_passengers(chat_id);
                    onItemUnchecked(crm_num);
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                LoadingDialogHelper.dismissLoading();
            }
        };
        getSessionRequest.setUrl(DriverConstants.getSessionUrl)
                .addParam("service_order_id", orderId)
                .addParam("is_crm", crm_num)
                .setMethod(NR.Method.GET).start();
    }

    /**
     * Built with no looper argument while the activity is constructed, so it runs its messages on
     * the main thread; the receiver posts the unread count here so the badge is updated from that
     * thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // 更新未读聊天消息数
                case 272:
                    // The count arrives boxed in message.obj; a message without it changes
                    // nothing.
                    if (message.obj != null) {
                        int number = (Integer) message.obj;
                        // 写客户端本地存储
                        PreferenceStore.getInstance().setCountForOrder(DriverConstants.newChatNumKey, number, orderId);
                        tvNewMsgNumber.setText(String.valueOf(number));
                        tvNewMsgNumber.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the chat icon, then opens PassengerChatActivity with the serialized order, the crm
     * flag and the passenger's preferences. It reads from order without a check, so it needs a
     * loaded order.
     */
    private void onItemUnchecked(final int crm_num) {
        messageHandler.post(new Runnable() {
            public void run() {
                ivContactPassenger.setImageResource(R.drawable.ic_order_chat);
            }
        });

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        bundle.putInt("is_crm", crm_num);
        bundle.putString("passenger_favor", order.getPassenger_favor());
        Intent intent = new Intent(OrderRunningDetailActivity.this, PassengerChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void dismissDialog() {
        // Dismisses the dialog if one was kept, allowing state loss since this runs in onDestroy.
        if (reassignmentDialog != null) {
            reassignmentDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Listens for the virtual-number, new-chat and finish-by-id actions. From API 33 (TIRAMISU)
     * the receiver is registered as not exported, so broadcasts from other apps don't reach it;
     * older versions use the two-argument call.
     */
    private void registerReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(DriverConstants.gotVirtualNumberAction);
        orderFilter.addAction(DriverConstants.receiveNewChatAction);
        orderFilter.addAction(DriverConstants.finishActivityByIdAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(orderReceiver, orderFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderReceiver, orderFilter);
        }
    }

    private void unregisterReceivers() {
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
    }

    /**
     * Each action is checked in its own if, so one intent is tested against all three actions in
     * turn; an intent with no action is ignored.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (DriverConstants.gotVirtualNumberAction.equals(action)) {
                // Only a nonzero is_virtual_number with a non-empty number changes the order, and
                // only in memory; callPassengerByPhone then dials the new number without the
                // warning.
                OrderEntry currentOrder = order;
                int is_virtual_number = intent.getIntExtra("is_virtual_number", 0);
                String passenger_number = intent.getStringExtra("passenger_number");
                if (is_virtual_number != 0 && !TextUtils.isEmpty(passenger_number) && currentOrder != null) {
                    order.setIs_virtual_number(is_virtual_number);
                    order.setPassenger_contact(passenger_number);
                }
            }

            if (DriverConstants.receiveNewChatAction.equals(action)) {
                // Only counts for this order are handled; the count itself is read from
                // PreferenceStore and forwarded through messageHandler, and a count of 0 leaves
                // the badge as it is.
                long currentOrderId = intent.getLongExtra("order_id", 0);
                if (currentOrderId == orderId) {
                    int newChatNum = PreferenceStore.getInstance().getCountForOrder(DriverConstants.newChatNumKey, orderId);
                    if (newChatNum > 0) {
                        Message message = messageHandler.obtainMessage();
                        message.what = 272;
                        message.obj = newChatNum;
                        messageHandler.sendMessage(message);
                    }
                }
            }

            if (DriverConstants.finishActivityByIdAction.equals(action)) {
                long currentOrderId = intent.getLongExtra("order_id", 0);
                // A broadcast with this order's id (above 0) schedules the cancel manager's
                // timeout and then closes the screen.
                if (currentOrderId > 0 && order != null) {
                    if (currentOrderId == order.getId()) {
                        OrderCancelManager.getInstance().scheduleTimeout();
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Logs clicked actions against the loaded order through the application's event logger, one
     * code per view id. Only status 1, as sent by onViewClicked, is logged; other view ids and a
     * missing order log nothing.
     */
    @Override
    public void onViewAdded(int status, int viewId) {
        OrderEntry currentOrder = order;
        if (currentOrder == null) {
            return;
        }
        switch (viewId) {
            case R.id.tv_new_chat_number:
            case R.id.iv_connect_passenger:
                if (status == 1) {
                    ZentafenApplication.getEventLogger().onAction(currentOrder, 3);
                }
                break;

            case R.id.rl_disconnect_passenger:
                if (status == 1) {
                    ZentafenApplication.getEventLogger().onAction(currentOrder, 7);
                }
                break;

            case R.id.iv_phone:
                if (status == 1) {
                    ZentafenApplication.getEventLogger().onAction(currentOrder, 2);
                }
                break;

            case R.id.rl_need_help:
                if (status == 1) {
                    ZentafenApplication.getEventLogger().onAction(currentOrder, 5);
                }
                break;

            case R.id.rl_apply_change:
                if (status == 1) {
                    ZentafenApplication.getEventLogger().onAction(currentOrder, 4);
                }
                break;
        }
    }
}
