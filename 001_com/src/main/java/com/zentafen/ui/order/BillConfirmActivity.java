/*
 * Shows a finished trip's bill, lets the driver adjust the parking fee, highway fee and (when
 * allowed) the distance, and submits the bill for confirmation. onCreate loads the order from
 * OrderManager by its id and clears per-order preference files. It then either shows the stored
 * order directly or goes through refreshBill, which POSTs the trip data, writes the server's fee
 * fields into the stored order, caches an OrderFeeEntry and rebinds the views through reloadOrder
 * and bindOrderViews. Confirming saves a Bill_Confirm cache entry, covers the screen and schedules
 * a 10-second timeout on the MessageDispatcher. Then either the billSendSuccessAction broadcast
 * for this order moves on to the payment page, or onMainMessage treats the wait as failed. The
 * in-memory orderEntry is shared by every step, and fee edits are folded into the shown total
 * incrementally by refreshTotal.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.biz.order.OrderFeeCache;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.customview.DistanceModifyDialog;
import com.zentafen.customview.wheel.DateChangeListener;
import com.zentafen.customview.wheel.DateTimeDialog;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.SharedPrefs;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.libs.utils.log.LogUploader;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.order.bargain.BargainOrderHelper;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.order.bean.OrderFeeEntry;
import com.zentafen.ui.order.view.OrderFeeViewContainer;
import com.zentafen.utils.ToastUtils;
import com.zentafen.utils.number.DoubleUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is its own text watcher for both fee fields, its own click and focus listener, the
 * listener of its confirm dialog and distance dialogs, and the listener registered with the
 * MessageDispatcher for the confirmation timeout.
 */
public class BillConfirmActivity extends com.zentafen.NewBaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, ConfirmDialog.ConfirmListener, DistanceModifyDialog.OnDistanceModifyComplete, MessageDispatcher.MessageListener {

    /**
     * Intent extra key; when the extra is false, applyEditableMode hides the confirm button and
     * bill tip and shows the back text. A missing extra counts as true.
     */
    public static String extraEditable = "extra.editable";
    /**
     * Static flag shared by every instance: refreshBill sets it to 1 and onDestroy resets it to 0.
     */
    public static int pageActive;
    /**
     * 1 once the trip screen has worked the fee out locally by formula, after the server's bill
     * calculation failed.
     */
    public static int caculateFlag;
    /**
     * The message "what" for the confirmation timeout: startBillWaiting sends it, onMainMessage
     * handles it, and the receiver and onDestroy remove it with the literal 1, so those calls must
     * keep matching this value.
     */
    private final int startFlag = 1;
    /**
     * Delay before a pending confirmation is treated as failed: 10000 ms, that is 10 seconds.
     */
    private final int timeoutMillis = 10000;
    boolean isEditable = true;
    FrameLayout defaultFrame;
    LinearLayout fixedPriceLayout;
    RelativeLayout yidaoPriceLayout;
    RelativeLayout bargainAmountLayout;
    TextView bargainAmountView;
    private String tag = BillConfirmActivity.class.getSimpleName();
    /**
     * Counts outstanding loading requests so that only one loading dialog is shown: it appears on
     * the 0 to 1 step and is dismissed on the 1 to 0 step.
     */
    private volatile int loadingCount = 0;//Loading加载的数
    private EditText distanceEdit;
    private TextView timeLengthView;
    private LinearLayout timeDistanceLayout;
    private RelativeLayout costDetailLayout, distanceInfoLayout;
    /**
     * Both distance dialogs are built on first use and then reused, so the starting distance and
     * limit they were given on the first tap stay fixed for later taps.
     */
    private DistanceModifyDialog modifyDistanceDialog = null;
    private DistanceModifyDialog modifyTravelDialog = null;
    private LinearLayout rootLayout;
    private EditText parkingFeeEdit;
    private EditText highwayFeeEdit;
    private TextView timeDistanceView;
    private TextView totalPayView;
    private ScrollView scrollView;
    /**
     * Set by the start-time picker; it clears distanceChanged, and reloadOrder puts
     * customStartDate back onto the reloaded order.
     */
    private boolean startDateChanged;
    /**
     * Set by getDistance, which clears startDateChanged, so at most one of the two driver
     * overrides is reapplied after a recalculation.
     */
    private boolean distanceChanged;
    private double inputDistance;
    private Date customStartDate;
    private Button confirmButton, fixedPriceConfirmButton, yidaoConfirmButton;
    private ImageButton modifyDistanceButton, modifyTravelDistanceButton;
    private ConfirmDialog confirmDialog = null;
    /**
     * Highway fee ceiling: the order's jibenfeiyong rounded to a whole number, refreshed after
     * every recalculation.
     */
    private int highwayFeeLimit = 0;
    /**
     * Parking fee ceiling: the configured limit, truncated to an int.
     */
    private int parkingFeeLimit = 0;
    private OrderEntry orderEntry;
    private Context activityContext;
    private LinearLayout coverLayout;
    private TextView getOnTimeView;
    private TextView yopTipsView;
    private ImageView waitImage;
    private TextView reminderView;
    /**
     * The dispatcher this page registers with; it carries the startFlag timeout to onMainMessage.
     */
    private MessageDispatcher billManager = null;
    /**
     * Fee breakdown for the cost-detail dialog, taken from OrderFeeCache or converted from the
     * stored order.
     */
    private OrderFeeEntry feeEntry;
    private TextView highwayCostView;
    private ImageView parkingMinusIcon, parkingPlusIcon, highwayMinusIcon, highwayPlusIcon;
    /**
     * Navigation toll capped at highwayFeeLimit and formatted, or null when there is no positive
     * toll; null also hides the toll hint.
     */
    private String highwayLimitText;
    private LinearLayout billTipLayout;
    private LinearLayout totalPaymentLayout;
    private LinearLayout expressParkingLayout;
    private LinearLayout expressOtherLayout;
    private LinearLayout yidaoLayout;
    private LinearLayout xingshiLayout;
    private LinearLayout parkingTipLayout;
    private TextView fixedDriverDistanceView;
    private TextView fixedPriceTimeView;
    private com.zentafen.customview.ConfirmDialog noticeDialog;
    private LinearLayout driverInfoLayout;
    /**
     * Read from the "order_id" extra, which defaults to 0 when the extra is missing.
     */
    private long orderId = 0;
    /**
     * Registered at the end of onCreate for the bill-sent and progress-cancel actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            long order_id = intent.getLongExtra("order_id", 0);
            String method = null;
            if (intent.getStringExtra("method") != null) {
                method = intent.getStringExtra("method");
            }
            // A success broadcast for some other order id is ignored, so a pending timeout for
            // this page keeps running.
            if (intent.getAction().equals(DriverConstants.billSendSuccessAction)) {
                // Only a broadcast for this page's order cancels the pending timeout, stops the
                // distance service, marks the bill confirmed and moves on to the payment page.
                if (order_id == orderEntry.getId()) {
                    billManager.removeMainMessages(1);
                    OrderDistanceService.stopOrder(activityContext);
                    // The stored copy is reread so that the confirmed status is written onto it;
                    // if the store has no such order, the in-memory entry is used instead.
                    OrderEntry storedOrder = OrderManager.getInstance().findOrderByNo(String.valueOf(order_id));
                    if (storedOrder != null) {
                        orderEntry = storedOrder;
                    }
                    orderEntry.setB_status(OrderBalanceStatus.CONFIRMBILL.getValue());
                    NaviTollCalculator.clearTollCache();
                    OrderManager.getInstance().saveOrder(orderEntry);
                    // The payment page opens with voice alert on, and this page finishes so it
                    // cannot be returned to.
                    BillPaymentCarActivity.start(activityContext, new BillPaymentCarActivity.Options().setOrderId(orderEntry.getId()).setIsVoiceAlert(true));
                    finish();
                }
            } else if (intent.getAction().equals(DriverConstants.progressBarKeyDownAction)) {
                finish();
            }
        }
    };
    private String sourcePage;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Sanitises whichever fee field is typed into. The integer part may have at most 4 digits and
     * the decimal part at most 2. Each edit of the Editable here re-enters this watcher, so the
     * trimming repeats until the text fits, and refreshTotal runs on every pass.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Without a focused view the method returns before refreshTotal; that is why callers
        // request focus on a fee field before setting its text.
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }
        int focusId = focusView.getId();

        int len = s.length();
        if (len > 0) {
            // text is captured before the edits below, so the numeric check and the limit check on
            // this pass see the original string.
            String text = s.toString();
            if (text.contains(".")) {
                int index = text.indexOf(".");
                // A dot after the fourth character (more than four integer digits, as in
                // "12345.6") empties the field.
                if (index > 4) {
                    s.clear();
                }
                // For a third decimal digit the character at index+3 is removed: "12.345" has its
                // dot at 2 and 3 decimals, so delete(5, 6) leaves "12.34".
                if (index <= 4 && text.length() - index - 1 > 2) {
                    s.delete(index + 2 + 1, index + 2 + 2);
                }
            } else {
                // Without a dot the fifth character is removed: "12345" becomes "1234".
                if (text.length() > 4) {
                    s.delete(4, 5);
                }
            }
            if (!NumberUtils.isNumeric(text)) {
                s.clear();
            }
            // Only the field that holds focus, matched by its view id, is checked against its own
            // ceiling.
            if (highwayFeeEdit.isFocused() && focusId == R.id.et_highway_fee) {
                enforceFeeLimit(s, text, highwayFeeLimit, focusId);
            }
            if (parkingFeeEdit.isFocused() && focusId == R.id.et_parking_fee) {
                enforceFeeLimit(s, text, parkingFeeLimit, focusId);
            }
        }
        refreshTotal();
    }

    /**
     * Applies checkAmountRange to one field. A result of 0 (empty, non-numeric or negative)
     * empties the field. A result of -1 (above the ceiling) shows that field's toast and replaces
     * the text with the ceiling: with a limit of 50, typing "80" leaves "50". Both the clear and
     * the append re-enter afterTextChanged.
     */
    private void enforceFeeLimit(Editable s, String enteredValue, int limit, int viewId) {
        int checkResult = checkAmountRange(enteredValue, limit);
        if (checkResult == 0) {
            s.clear();
        } else if (checkResult < 0) {
            String toastMsg = onItemUnchecked(viewId);
            if (toastMsg != null) showToast(toastMsg);
            s.clear();
            s.append(String.valueOf(limit));
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * When a fee field loses focus, empty text gets the default hint back and numeric text is
     * rewritten with formatMoneyNoGroup.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b && view instanceof EditText) {
            EditText editView = (EditText) view;
            String rawText = editView.getText().toString();
            if (PhoneUtils.isAnyEmpty(rawText)) {
                editView.setHint(getString(R.string.bill_confirm_default_value));
            } else if (NumberUtils.isNumeric(rawText)) {
                double val = Double.parseDouble(rawText);
                editView.setText(PhoneUtils.formatMoneyNoGroup(val));
            }
        }
    }

    /**
     * Updates the shown total incrementally: the shown total, plus the new highway and parking
     * values, minus the amounts last stored on the order. The new amounts are then stored, so the
     * next change is measured against them. Example: a shown total of 100.00 with a stored highway
     * fee of 10 and the driver typing 15 gives 100 + 15 + 0 - 0 - 10 = 105. A second call with
     * unchanged fields therefore leaves the total unchanged.
     */
    private void refreshTotal() {
        Double highWay = parseAmount(highwayFeeEdit.getText().toString());
        Double parking = parseAmount(parkingFeeEdit.getText().toString());
        // The shown text is parsed back through parseAmount, which strips grouping commas, so this
        // sum depends on totalPayView and the stored amounts staying in step.
        double total = parseAmount(totalPayView.getText().toString()) + highWay + parking - this.orderEntry.getParkingAmount() - this.orderEntry.getHighwayAmount();
        totalPayView.setText(PhoneUtils.formatMoney(total));
        if (this.orderEntry != null) {
            this.orderEntry.setHighwayAmount(highWay);
            this.orderEntry.setParkingAmount(parking);
            // Each fee change is written to the store at once, so a recalculation or a later
            // reload sees the new amounts.
            OrderManager.getInstance().updateOrder(this.orderEntry);
        }

    }

    /**
     * Range check used for the fee fields. It returns 1 for 0 through rangeMax inclusive, -1 above
     * rangeMax, and 0 for empty, non-numeric or negative text or a parse failure. With rangeMax
     * 50: "50" gives 1, "50.01" gives -1, "" gives 0.
     */
    private int checkAmountRange(final String text, int rangeMax) {
        try {
            if (TextUtils.isEmpty(text) || !NumberUtils.isNumeric(text)) {
                return 0;
            }
            double num = Double.valueOf(text);
            if (num >= 0 && num <= rangeMax) {
                return 1;
            } else if (num > rangeMax) {
                return -1;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Turns field or total text into a number. Empty text and text starting with "." count as 0,
     * so ".5" yields 0 rather than 0.5. Commas are removed, so "1,234.50" yields 1234.5. Any other
     * text goes straight to Double.valueOf.
     */
    private Double parseAmount(String text) {
        if (text.equals("") || text.trim().startsWith(".")) return 0D;
        if (text.contains(",")) {
            text = text.replace(",", "");
        }
        return Double.valueOf(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getLongExtra("order_id", 0);
            String toastMsg = intent.getStringExtra("show_toast");
            // A non-empty "show_toast" extra opens a notice dialog that cannot be cancelled by
            // touch or back; either button clears the reassignment running prefs before dismissing
            // it.
            if (!PhoneUtils.isAnyEmpty(toastMsg)) {
                //                显示弹出框
                noticeDialog = new ConfirmDialog(activityContext, "确定", null, "账单提示", toastMsg, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ReassignmentManager.getInstance().clearRunningPrefs();
                        if (noticeDialog != null) {
                            noticeDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ReassignmentManager.getInstance().clearRunningPrefs();
                        if (noticeDialog != null) {
                            noticeDialog.dismiss();
                        }
                    }
                }, false);
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.setCancelable(false);
                noticeDialog.show();
            }

            isEditable = intent.getBooleanExtra(extraEditable, true);
            // Orders are looked up by their id written as a string.
            this.orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
        }
        // Without an order the page closes before the receiver is registered and before any view
        // is bound.
        if (this.orderEntry == null) {
            this.finish();
            return;
        }
        // The listener is set here so that a timeout scheduled later by startBillWaiting reaches
        // onMainMessage.
        billManager = MessageDispatcher.getInstance().setListener(this);//   注册账单界面pull

        clearOrderCache(orderId);

        // Math.round on the float value, so a jibenfeiyong of 37.6 gives a highway ceiling of 38.
        this.highwayFeeLimit = Math.round((float) this.orderEntry.getJibenfeiyong());
        this.parkingFeeLimit = (int) ConfigManager.getLimitParkingAmount();
        // Must follow the line above, because computeHighwayLimit caps the toll at
        // highwayFeeLimit.
        this.highwayLimitText = computeHighwayLimit();
        loadFeeEntry(this.orderId);
        if (IntentUtils.hasIntent(this)) {
            this.sourcePage = intent.getStringExtra(DriverConstants.comeToOrderDetailsKey);
        }
        // When opened from the trip screen, the stored order is shown as it is with no request;
        // from anywhere else the bill is first recalculated on the server.
        if (this.sourcePage != null && this.sourcePage.equals(DriverConstants.travelComeKey)) {
            bindOrderViews();
        } else {
            refreshBill();
        }
        registerOrderReceiver();

    }


    @Override
    public void initParams() {
        this.setContentView(R.layout.bill_confirm);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.trip_bill));
        backLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        bargainAmountLayout = (RelativeLayout) findViewById(R.id.rl_bargain_amount);
        bargainAmountView = (TextView) findViewById(R.id.tv_bargain_amount);

        defaultFrame = (FrameLayout) findViewById(R.id.bill_confirm_frameLayout_default);
        fixedPriceLayout = (LinearLayout) findViewById(R.id.bill_confirm_frameLayout_fixedprice);
        yidaoPriceLayout = (RelativeLayout) findViewById(R.id.bill_confirm_frameLayout_yidao);

        distanceEdit = (EditText) findViewById(R.id.tv_distance);
        modifyTravelDistanceButton = (ImageButton) findViewById(R.id.btn_modify_travel_distance);
        modifyTravelDistanceButton.setOnClickListener(this);
        modifyDistanceButton = (ImageButton) findViewById(R.id.btn_modify_distance);
        modifyDistanceButton.setOnClickListener(this);
        timeLengthView = (TextView) findViewById(R.id.tv_time_length);

        costDetailLayout = (RelativeLayout) findViewById(R.id.rl_cost_detail);
        costDetailLayout.setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        timeDistanceView = (TextView) findViewById(R.id.tv_time_distance);

        parkingFeeEdit = (EditText) findViewById(R.id.et_parking_fee);
        highwayFeeEdit = (EditText) findViewById(R.id.et_highway_fee);
        highwayCostView = (TextView) findViewById(R.id.tv_auto_highway_cost);
        highwayCostView.setOnClickListener(this);

        // Both fee fields share this one watcher and focus listener; afterTextChanged tells them
        // apart by the focused view's id.
        highwayFeeEdit.addTextChangedListener(this);
        parkingFeeEdit.addTextChangedListener(this);
        highwayFeeEdit.setOnFocusChangeListener(this);
        parkingFeeEdit.setOnFocusChangeListener(this);

        totalPayView = (TextView) findViewById(R.id.tv_total_pay);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        reminderView = (TextView) findViewById(R.id.tv_kindly_reminder);

        // 对 高速费 停费 控制
        parkingTipLayout = (LinearLayout) findViewById(R.id.linearlayout_gaosu_parking_tip);

        parkingMinusIcon = (ImageView) findViewById(R.id.iv_parking_fee_minus);
        parkingPlusIcon = (ImageView) findViewById(R.id.iv_parking_fee_plus);
        highwayMinusIcon = (ImageView) findViewById(R.id.iv_highway_fee_minus);
        highwayPlusIcon = (ImageView) findViewById(R.id.iv_highway_fee_plus);
        parkingMinusIcon.setOnClickListener(this);
        parkingPlusIcon.setOnClickListener(this);
        highwayMinusIcon.setOnClickListener(this);
        highwayPlusIcon.setOnClickListener(this);
        coverLayout = (LinearLayout) findViewById((R.id.linearlayout_cover));
        coverLayout.setOnClickListener(this);
        billTipLayout = (LinearLayout) findViewById((R.id.linearlayout_bill_tip));
        totalPaymentLayout = (LinearLayout) findViewById((R.id.linearlayout_total_payment));
        expressParkingLayout = (LinearLayout) findViewById((R.id.linearLayout_gaosu_parking));
        driverInfoLayout = (LinearLayout) this.findViewById(R.id.linearlayout_driver_info);
        distanceInfoLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout_distance_info);
        timeDistanceLayout = (LinearLayout) this.findViewById(R.id.linearLayout_time_distance);
        expressOtherLayout = (LinearLayout) findViewById((R.id.linearLayout_gaosu_other));
        yidaoLayout = (LinearLayout) findViewById(R.id.ll_yidao_yikoujia);
        xingshiLayout = (LinearLayout) findViewById(R.id.ll_xingshi);
        getOnTimeView = (TextView) findViewById(R.id.tv_bill_geton_time);
        yopTipsView = (TextView) findViewById(R.id.tv_bill_yop_tips);
        waitImage = (ImageView) findViewById(R.id.img_waitImage);
        fixedDriverDistanceView = (TextView) findViewById(R.id.fixedprice_empty_driver_distance);
        fixedPriceTimeView = (TextView) findViewById(R.id.fixedprice_time_length);
        fixedPriceConfirmButton = (Button) findViewById(R.id.btn_confirm_fixedprice);
        fixedPriceConfirmButton.setOnClickListener(this);
        yidaoConfirmButton = (Button) findViewById(R.id.btn_confirm_yidao);
        yidaoConfirmButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Any RESULT_OK result replaces the order with the one serialized in the result and
     * recalculates; the request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            this.orderEntry = (OrderEntry) data.getSerializableExtra(DriverConstants.orderEntryKey);
            OrderManager.getInstance().updateOrder(this.orderEntry);
            refreshBill();
        }
    }

    /**
     * Marks the page as active. Without a network it only shows a toast, and the views keep their
     * current values.
     */
    private void refreshBill() {
        pageActive = 1;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorToast(R.string.network_error_try_again);
        } else {
            requestCalculateOrder();
        }
    }

    /**
     * showLoading here is matched by a hideLoading on every path: after the try block on success
     * (including parse errors) and in onFailure.
     */
    private void requestCalculateOrder() {
        if (this.orderEntry == null) return;
        showLoading();
        HttpRequestTask paramTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    int code = json.optInt("code");
                    JSONObject msgJson = json.optJSONObject("msg");
                    // Only code 200 with a "msg" object counts as a reply; a ret_code of 499
                    // inside it is treated like a network error.
                    if (code == 200 && msgJson != null) {
                        if (msgJson.optInt("ret_code") == 499) {
                            showErrorToast(R.string.network_error_try_again);
                        } else {
                            ContentValues values = buildOrderValues(msgJson);
                            int updateCount = OrderManager.getInstance().updateOrderValuesFlagged(values, orderId, false);
                            // The fee entry is cached and the views rebuilt only when the store
                            // reports at least one updated row; otherwise the driver gets the
                            // retry toast.
                            if (updateCount > 0) {
                                feeEntry = OrderFeeEntry.parseJson(msgJson);
                                OrderFeeCache.getInstance().putFee(orderId, feeEntry);
                                reloadOrder();
                            } else {
                                showErrorToast(R.string.network_error_try_again);
                            }
                        }

                    } else {
                        showErrorToast(R.string.network_error_try_again);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(R.string.network_error_try_again);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int i, String s) {
                showErrorToast(R.string.network_error_try_again);
                hideLoading();
            }
        }, "POST");
        // Parameters come from the in-memory order, so a start time or distance just set by the
        // dialogs is what gets sent.
        paramTask.setUrlAndParams(DriverConstants.calculateOrderUrl, buildFeeParams());
        paramTask.execute("");
    }

    /**
     * Rereads the order that was just updated with the server's fee fields, and recomputes the
     * highway ceiling and toll hint from its new jibenfeiyong. It then puts the driver's chosen
     * start time or distance back onto the reloaded copy before binding, so the shown and later
     * submitted order keeps that choice.
     */
    private void reloadOrder() {
        this.orderEntry = OrderManager.getInstance().findOrderByNo("" + this.orderId);
        this.highwayFeeLimit = Math.round((float) this.orderEntry.getJibenfeiyong());
        this.highwayLimitText = computeHighwayLimit();
        if (this.startDateChanged) {
            if (this.customStartDate != null) {
                this.orderEntry.setStartDate(this.customStartDate.getTime());
            }
        }
        if (this.distanceChanged) {
            this.orderEntry.setInput_distance(this.inputDistance);
        }
        bindOrderViews();
    }

    /**
     * Fills every bill view from orderEntry and picks the layout for the order type. Some fee
     * fields are set through setText, which triggers afterTextChanged and refreshTotal; the total
     * is set from getTotal_amount only after both fee fields, so that value replaces whatever
     * refreshTotal computed on the way.
     */
    private void bindOrderViews() {
        if (this.orderEntry == null) {
            this.finish();
            return;
        }
        // The trip time is the end time minus the start time in milliseconds, divided by 1000 to
        // give seconds for formatMinutesChinese.
        timeLengthView.setText("(行驶" + DateUtil2.formatMinutesChinese((this.orderEntry.getEndDate() - this.orderEntry.getStartDate()) / 1000));
        // The driver-entered distance is shown when it is positive; otherwise the system distance
        // (supercritical) fills both the edit box and the time-distance label.
        double distanceValue = this.orderEntry.getInput_distance();
        if (distanceValue > 0) {
            String distanceText = PhoneUtils.formatMoneyOneDecimal(distanceValue);
            distanceEdit.setText(distanceText);
            timeDistanceView.setText("," + PhoneUtils.formatMoneyOneDecimal(distanceValue) + "公里)");
        } else {
            distanceValue = this.orderEntry.getSupercritical();
            timeDistanceView.setText("," + PhoneUtils.formatMoneyOneDecimal(distanceValue) + "公里)");
            String distanceText = PhoneUtils.formatMoneyOneDecimal(distanceValue);
            distanceEdit.setText(distanceText);
        }
        timeLengthView.setText("(行驶" + DateUtil2.formatMinutesChinese((this.orderEntry.getEndDate() - this.orderEntry.getStartDate()) / 1000));
        // A zero amount shows an empty field with the hint. A non-zero amount first takes focus so
        // that afterTextChanged, which needs a focused view, runs its checks on the new text.
        if (DoubleUtils.isZero(this.orderEntry.getParkingAmount())) {
            parkingFeeEdit.setText("");
            parkingFeeEdit.setHint(getString(R.string.bill_confirm_default_value));
        } else {
            if (!parkingFeeEdit.isFocused()) {
                parkingFeeEdit.requestFocus();
            }
            String valueText = PhoneUtils.formatMoneyNoGroup(this.orderEntry.getParkingAmount());
            parkingFeeEdit.setText(valueText);
        }
        if (DoubleUtils.isZero(this.orderEntry.getHighwayAmount())) {
            highwayFeeEdit.setText("");
            highwayFeeEdit.setHint(getString(R.string.bill_confirm_default_value));
        } else {
            if (!highwayFeeEdit.isFocused()) {
                highwayFeeEdit.requestFocus();
            }
            String valueText = PhoneUtils.formatMoneyNoGroup(this.orderEntry.getHighwayAmount());
            highwayFeeEdit.setText(valueText);
        }
        updateHighwayLimitText();
        totalPayView.setText(PhoneUtils.formatMoney(this.orderEntry.getTotal_amount()));

        // Bargain orders show their amount with a sign: 5 becomes "+5 元", while -3 and 0 are shown
        // as "-3 元" and "0 元". The text before the last character gets 25sp, the last character
        // (元) gets 17sp, and the whole string is coloured red.
        if (BargainOrderHelper.isBargainOrder(orderEntry)) {//包含降成本
            bargainAmountLayout.setVisibility(View.VISIBLE);
            int bargain = orderEntry.getBargainAmount();
            String bargainTxt = bargain + " 元";
            if (bargain > 0) {
                bargainTxt = "+" + bargainTxt;
            }
            int len = bargainTxt.length();
            SpannableString spannableString = new SpannableString(bargainTxt);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 25));
            spannableString.setSpan(sizeSpan, 0, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 17));
            spannableString.setSpan(sizeSpan, len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_color_red_a1));
            spannableString.setSpan(foregroundColorSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bargainAmountView.setText(spannableString);

        }

        StringBuilder reminder = new StringBuilder();
        reminder.append(getString(R.string.bill_confirm_reminder_basic_fee));
        // The extra-fee reminder is added when either the highway ratio or the parking limit from
        // config is above 1.
        if (ConfigManager.getLimitHighwayAmountRatio() > 1 || ConfigManager.getLimitParkingAmount() > 1) {
            reminder.append(getString(R.string.bill_confirm_reminder_additional_fee));
        }
        reminderView.setText(reminder.toString());
        applyEditableMode();
        boolean show_additional_fee = ConfigManager.getShowAdditionalFee() == 0 ? false : true;
        // The branches are checked in order: local fixed price, then is_yop, then corporate, then
        // personal orders, and each branch shows exactly one of the three frames. Local
        // fixed-price orders get the fixed-price frame with trip time and system distance.
        if (this.orderEntry.getIs_yop_localfixed() == 1) {
            defaultFrame.setVisibility(View.GONE);
            yidaoPriceLayout.setVisibility(View.GONE);
            fixedPriceLayout.setVisibility(View.VISIBLE);
            fixedPriceTimeView.setText(DateUtil2.formatMinutesChinese((this.orderEntry.getEndDate() - this.orderEntry.getStartDate()) / 1000));
            fixedDriverDistanceView.setText(PhoneUtils.formatMoneyOneDecimal(this.orderEntry.getSupercritical()) + "公里");
        } else if (this.orderEntry.getIs_yop() == 1) {
            defaultFrame.setVisibility(View.VISIBLE);
            yidaoPriceLayout.setVisibility(View.GONE);
            fixedPriceLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeDistanceLayout.getLayoutParams();
            params.setMargins(0, DensityUtils.dpToPx(this, 20), 0, 0);
            timeDistanceLayout.setLayoutParams(params);
            confirmButton.setText("结算");

            totalPaymentLayout.setVisibility(View.GONE);
            timeDistanceLayout.setVisibility(View.VISIBLE);
            costDetailLayout.setVisibility(View.GONE);
            expressOtherLayout.setVisibility(View.VISIBLE);
            expressParkingLayout.setVisibility(View.VISIBLE);
            reminderView.setVisibility(View.VISIBLE);
            parkingTipLayout.setVisibility(View.GONE);
        } else if (this.orderEntry.getCorporate_id() > 0) {
            if (this.orderEntry.getIs_driver_fixed() == 1) {
                if (this.orderEntry.getIs_white() == 1 || show_additional_fee) {
                    defaultFrame.setVisibility(View.VISIBLE);
                    yidaoPriceLayout.setVisibility(View.GONE);
                    fixedPriceLayout.setVisibility(View.GONE);

                    totalPaymentLayout.setVisibility(View.GONE);
                    timeDistanceLayout.setVisibility(View.GONE);
                    costDetailLayout.setVisibility(View.GONE);
                    yidaoLayout.setVisibility(View.VISIBLE);
                    scrollView.setBackgroundColor(Color.WHITE);
                    xingshiLayout.setBackgroundColor(Color.TRANSPARENT);
                    driverInfoLayout.setVisibility(View.GONE);
                    distanceInfoLayout.setVisibility(View.GONE);
                    expressOtherLayout.setVisibility(View.VISIBLE);
                    expressParkingLayout.setVisibility(View.VISIBLE);
                    reminderView.setVisibility(View.GONE);
                    parkingTipLayout.setVisibility(View.GONE);
                } else {
                    defaultFrame.setVisibility(View.GONE);
                    yidaoPriceLayout.setVisibility(View.VISIBLE);
                    fixedPriceLayout.setVisibility(View.GONE);
                }
            } else {
                defaultFrame.setVisibility(View.VISIBLE);
                yidaoPriceLayout.setVisibility(View.GONE);
                fixedPriceLayout.setVisibility(View.GONE);

                totalPaymentLayout.setVisibility(View.VISIBLE);
                timeDistanceLayout.setVisibility(View.VISIBLE);
                costDetailLayout.setVisibility(View.VISIBLE);

                expressOtherLayout.setVisibility(View.VISIBLE);
                expressParkingLayout.setVisibility(View.VISIBLE);
                reminderView.setVisibility(View.VISIBLE);
                parkingTipLayout.setVisibility(View.GONE);
            }
            confirmButton.setText("结算");
        } else {
            if (this.orderEntry.getIs_driver_fixed() == 1) {
                if (this.orderEntry.getIs_white() == 1 || show_additional_fee) {
                    defaultFrame.setVisibility(View.VISIBLE);
                    yidaoPriceLayout.setVisibility(View.GONE);
                    fixedPriceLayout.setVisibility(View.GONE);

                    totalPaymentLayout.setVisibility(View.GONE);
                    timeDistanceLayout.setVisibility(View.GONE);
                    costDetailLayout.setVisibility(View.GONE);
                    yidaoLayout.setVisibility(View.VISIBLE);
                    scrollView.setBackgroundColor(Color.WHITE);
                    xingshiLayout.setBackgroundColor(Color.TRANSPARENT);
                    driverInfoLayout.setVisibility(View.GONE);
                    distanceInfoLayout.setVisibility(View.GONE);
                    expressOtherLayout.setVisibility(View.VISIBLE);
                    expressParkingLayout.setVisibility(View.VISIBLE);
                    reminderView.setVisibility(View.GONE);
                    parkingTipLayout.setVisibility(View.GONE);
                } else {
                    defaultFrame.setVisibility(View.GONE);
                    yidaoPriceLayout.setVisibility(View.VISIBLE);
                    fixedPriceLayout.setVisibility(View.GONE);
                }
            } else {
                defaultFrame.setVisibility(View.VISIBLE);
                yidaoPriceLayout.setVisibility(View.GONE);
                fixedPriceLayout.setVisibility(View.GONE);

                totalPaymentLayout.setVisibility(View.VISIBLE);
                timeDistanceLayout.setVisibility(View.VISIBLE);
                costDetailLayout.setVisibility(View.VISIBLE);
                if (this.orderEntry.getIs_white() == 1 || show_additional_fee) {// 是白名单
                    expressOtherLayout.setVisibility(View.VISIBLE);
                    expressParkingLayout.setVisibility(View.VISIBLE);
                    reminderView.setVisibility(View.VISIBLE);
                    parkingTipLayout.setVisibility(View.GONE);
                } else {// 非白名单
                    expressOtherLayout.setVisibility(View.GONE);
                    expressParkingLayout.setVisibility(View.GONE);
                    reminderView.setVisibility(View.GONE);
                    parkingTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The time button gets a listener but is hidden, so the btn_modify_time case in onClick
        // only runs if something makes the button visible.
        ImageButton the_btn = (ImageButton) findViewById(R.id.btn_modify_time);
        the_btn.setOnClickListener(this);
        the_btn.setVisibility(View.GONE);
        // The travel-distance button appears only when the config max-distance flag is 1, the
        // order's show_adjust is 1 and its limit_distance is positive.
        boolean isMaxDistance = 1 == ConfigManager.getLimitMaxDistance() && orderEntry.getShow_adjust() == 1 && orderEntry.getLimit_distance() > 0;
        if (isMaxDistance) {
            modifyTravelDistanceButton.setVisibility(View.VISIBLE);
        } else {
            modifyTravelDistanceButton.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so the hidden button still takes up its layout space.
        modifyDistanceButton.setVisibility(View.INVISIBLE);// 隐藏里程修改入口
        // The boarding time is shown only when time_from is non-zero, using the pattern "MM月dd日
        // HH:mm".
        if (orderEntry.getTime_from() != 0) {
            getOnTimeView.setText(DateUtil2.formatDateWithPattern(orderEntry.getTime_from(), "MM月dd日 HH:mm"));
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (v.getId()) {
            // When the system distance is 0, this order's log file is pushed first; the log upload
            // runs on every tap of the main confirm button.
            case R.id.btn_confirm:
                if (orderEntry.getSupercritical() == 0) {
                    LogManager.getInstance().pushLogFile(String.valueOf(orderEntry.getId()));
                }
                LogUploader.with(this).upload();
                confirmBill();
                break;
            case R.id.btn_modify_time:
                // A picked start time replaces the start date in memory, drops any distance
                // override and recalculates; the dialog receives the order's end and start times.
                DateTimeDialog dlg = new DateTimeDialog(this, new DateChangeListener() {
                    @Override
                    public void onDateChanged(Date date) {
                        startDateChanged = true;
                        distanceChanged = false;
                        customStartDate = date;
                        orderEntry.setStartDate(date.getTime());
                        refreshBill();
                    }
                }, orderEntry.getEndDate(), orderEntry.getStartDate());
                dlg.show();
                Display dis = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                // The dialog is 90% of the screen width, for example 972 px on a 1080 px wide
                // display.
                lp.width = dis.getWidth() * 9 / 10;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                dlg.getWindow().setAttributes(lp);
                break;
            case R.id.btn_modify_travel_distance:
                PhoneUtils.sendUmengEvent(this, "v37_page_billconfirm_distance");
                // The dialog starts from the driver-entered distance, or from the system distance
                // when none was entered, and is given the order's limit_distance.
                double ds = orderEntry.getInput_distance();
                if (ds == 0) ds = orderEntry.getSupercritical();
                if (modifyTravelDialog == null) {
                    //                    显示里程修改选择框.
                    modifyTravelDialog = new DistanceModifyDialog(this, R.style.YCAlertDialogStyle, ds, orderEntry.getLimit_distance(), this);
                }
                modifyTravelDialog.show();
                break;
            case R.id.btn_modify_distance:
                PhoneUtils.sendUmengEvent(this, "v37_page_billconfirm_distance");
                ds = orderEntry.getInput_distance();
                if (ds == 0) ds = orderEntry.getSupercritical();
                if (modifyDistanceDialog == null) {
                    //                    显示里程修改选择框.
                    modifyDistanceDialog = new DistanceModifyDialog(this, R.style.YCAlertDialogStyle, ds, 5, this);
                }
                modifyDistanceDialog.show();
                break;
            // These two buttons go straight to confirmBill, without the log push and upload done
            // for btn_confirm.
            case R.id.btn_confirm_fixedprice:
            case R.id.btn_confirm_yidao:
                confirmBill();
                break;
            case R.id.iv_parking_fee_minus:
            case R.id.iv_parking_fee_plus:
                adjustParkingFee(vid,
                        parkingFeeEdit.getText().toString());
                break;
            case R.id.iv_highway_fee_minus:
            case R.id.iv_highway_fee_plus:
                adjustHighwayFee(vid,
                        highwayFeeEdit.getText().toString());
                break;
            case R.id.rl_cost_detail:
                // The fee entry is refreshed from the cache first; the container is cleared,
                // filled and rendered once the dialog is showing, so that its views exist.
                loadFeeEntry(this.orderId);
                if (feeEntry != null) {
                    View view = View.inflate(this, R.layout.dialog_cost_detail, null);
                    DialogHelper.showOrderFeeDialog(this, view, new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            OrderFeeViewContainer container = (OrderFeeViewContainer) view.findViewById(R.id.cv_order_fee_container);
                            container.clear();
                            bindFeeContainer(container);
                            container.render();
                        }
                    });
                }
                break;
            case R.id.tv_auto_highway_cost:
                // Tapping the toll hint copies the capped toll into the highway field, which then
                // passes through afterTextChanged like typed input.
                highwayFeeEdit.setText(highwayLimitText);
                break;
            default:
                break;
        }
    }

    /**
     * Focus is taken first so that the setText calls below go through afterTextChanged. Empty or
     * non-numeric text counts as 0. Minus subtracts 1 only from values of 1 or more. Plus adds 1,
     * and if the result is above the ceiling it shows the toast and sets the field to the ceiling:
     * with a parking limit of 50, "49.5" gives 50.5 and is clamped to 50.
     */
    public void adjustParkingFee(@NonNull int tappedId, @Nullable String text) {
        if (!parkingFeeEdit.isFocused()) {
            parkingFeeEdit.requestFocus();
        }
        double delta = 0;
        if (PhoneUtils.isAnyEmpty(text) || !NumberUtils.isNumeric(text)) {

        } else {
            delta = Double.valueOf(text);
        }
        if (tappedId == R.id.iv_parking_fee_minus) {
            decrementFee(tappedId, delta);
        } else if (tappedId == R.id.iv_parking_fee_plus) {
            double updated = delta + 1;
            applyFeeChange(R.id.et_parking_fee, updated, isAmountWithin(String.valueOf(updated), parkingFeeLimit), parkingFeeLimit);
        }
    }

    /**
     * Same steps as adjustParkingFee, applied to the highway field and its ceiling.
     */
    public void adjustHighwayFee(@NonNull int tappedId, @Nullable String text) {
        if (!highwayFeeEdit.isFocused()) {
            highwayFeeEdit.requestFocus();
        }
        double delta = 0;
        if (!PhoneUtils.isAnyEmpty(text) && NumberUtils.isNumeric(text)) {
            delta = Double.valueOf(text);
        }
        if (tappedId == R.id.iv_highway_fee_minus) {
            decrementFee(tappedId, delta);
        } else if (tappedId == R.id.iv_highway_fee_plus) {
            double updated = delta + 1;
            applyFeeChange(R.id.et_highway_fee, updated, isAmountWithin(String.valueOf(updated), highwayFeeLimit), highwayFeeLimit);
        }
    }

    /**
     * Values below 1 are left alone: 0.5 stays 0.5, while 3 becomes 2.
     */
    private void decrementFee(int tappedId, double current) {
        if (current >= 1) {
            setFeeTextById(tappedId, PhoneUtils.formatMoneyNoGroup(current - 1));
        }
    }

    /**
     * The edit-field id is passed as viewId so that onItemUnchecked finds the toast for that
     * field.
     */
    private void applyFeeChange(int viewId, double updated, boolean accepted, int limitValue) {
        if (accepted) {
            setFeeTextById(viewId, PhoneUtils.formatMoneyNoGroup(updated));
        } else {
            String toastMsg = onItemUnchecked(viewId);
            if (toastMsg != null) {
                showToast(toastMsg);
            }
            setFeeTextById(viewId, PhoneUtils.formatMoneyNoGroup(limitValue));
        }
    }

    /**
     * Maps both the edit-field ids and their plus and minus button ids to the right field. Its own
     * refreshTotal follows the one run by afterTextChanged, and by the incremental rule of
     * refreshTotal that second call changes nothing.
     */
    private void setFeeTextById(int tappedId, String newText) {
        if (R.id.et_highway_fee == tappedId || R.id.iv_highway_fee_minus == tappedId || R.id.iv_highway_fee_plus == tappedId) {
            highwayFeeEdit.setText(newText);
        } else if (R.id.et_parking_fee == tappedId || R.id.iv_parking_fee_minus == tappedId || R.id.iv_parking_fee_plus == tappedId) {
            parkingFeeEdit.setText(newText);
        }
        refreshTotal();
    }

    /**
     * Only in-range values count; empty, non-numeric, negative and too-large values all return
     * false.
     */
    private boolean isAmountWithin(String text, int rangeMax) {
        return checkAmountRange(text, rangeMax) > 0;
    }

    /**
     * Local fixed-price, is_yop and corporate orders upload logs and ask for confirmation first;
     * any earlier dialog is dismissed so only one is open, and its OK button leads to
     * startBillWaiting through onConfirm. Other orders start the wait at once.
     */
    private void confirmBill() {
        if (this.orderEntry.getIs_yop_localfixed() == 1 || this.orderEntry.getIs_yop() == 1 || this.orderEntry.getCorporate_id() > 0) {
            LogUploader.with(this).upload();
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            confirmDialog = new ConfirmDialog(this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.bill_confirm), getString(R.string.bill_confirm_message), this, false);
            confirmDialog.show();
        } else {
            startBillWaiting();
        }
    }

    /**
     * The order's price text is split into lines and passed to the container together with the fee
     * entry and the order.
     */
    private void bindFeeContainer(OrderFeeViewContainer container) {
        String[] priceLines = PhoneUtils.splitLines(orderEntry.getPrice());
        container.buildFeeDetails(this.feeEntry, this.orderEntry, priceLines);
    }

    /**
     * Request body for the server recalculation: times are sent in whole seconds, and the system
     * distance is sent under "system_distance".
     */
    private HashMap<String, Object> buildFeeParams() {
        HashMap<String, Object> setPrams = new HashMap<>();
        setPrams.put("order_id", orderEntry.getId());
        setPrams.put("start_time", orderEntry.getStartDate() / 1000);
        setPrams.put("end_time", orderEntry.getEndDate() / 1000);
        setPrams.put("input_distance", orderEntry.getInput_distance());
        setPrams.put("system_distance", orderEntry.getSupercritical());
        setPrams.put("highway_amount", orderEntry.getHighwayAmount());
        setPrams.put("parking_amount", orderEntry.getParkingAmount());
        setPrams.put("airport_service_count", orderEntry.getAirport());
        return setPrams;
    }

    /**
     * String form of the trip data for the cached Bill_Confirm operation. Unlike buildFeeParams,
     * it uses the key "supercritical" and adds the deadhead distance taken from
     * empty_driver_distance.
     */
    private HashMap<String, String> buildStringParams() {
        HashMap<String, String> setPrams = new HashMap<>();
        setPrams.put("order_id", String.valueOf(orderEntry.getId()));
        setPrams.put("start_time", String.valueOf(orderEntry.getStartDate() / 1000));
        setPrams.put("end_time", String.valueOf(orderEntry.getEndDate() / 1000));
        setPrams.put("input_distance", String.valueOf(orderEntry.getInput_distance()));
        setPrams.put("supercritical", String.valueOf(orderEntry.getSupercritical()));
        setPrams.put("highway_amount", String.valueOf(orderEntry.getHighwayAmount()));
        setPrams.put("parking_amount", String.valueOf(orderEntry.getParkingAmount()));
        setPrams.put("airport_service_count", String.valueOf(orderEntry.getAirport()));
        setPrams.put("deadhead_distance", String.valueOf(orderEntry.getEmpty_driver_distance()));
        return setPrams;
    }

    private void registerOrderReceiver() {
        IntentFilter carstate_filter = new IntentFilter();
        carstate_filter.addAction(DriverConstants.billSendSuccessAction);//订单账单确认 - 广播
        carstate_filter.addAction(DriverConstants.progressBarKeyDownAction);//取消进度条广播
        registerReceiver(orderReceiver, carstate_filter);
    }

    /**
     * Only hides views for a read-only bill; when the page is editable it changes nothing.
     */
    private void applyEditableMode() {
        if (!isEditable) {
            backText.setVisibility(View.VISIBLE);
            billTipLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeout messages on both threads are removed together with the listener, so no
        // timeout reaches this page after it is destroyed.
        pageActive = 0;
        if (this.orderReceiver != null) {
            try {
                unregisterReceiver(orderReceiver);
            } catch (IllegalArgumentException e) {
                // onCreate returned before the receiver was registered
            }
        }
        if (billManager != null) {
            billManager.removeWorkerMessages(1);
            billManager.removeMainMessages(1);
            billManager.removeListener(this);
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // A cached fee entry is dropped only when it is a segment fee; other entries stay in
        // OrderFeeCache.
        if (this.feeEntry != null && this.feeEntry.isFeeSegment()) {
            OrderFeeCache.getInstance().removeFee(this.orderId);
            this.feeEntry = null;
        }
        // Only zeroes the counter; a loading dialog that is still showing is not dismissed here.
        resetLoading();
    }

    /**
     * Called by either distance dialog with the chosen distance. It replaces any start-time
     * override, stores the distance on the order and recalculates.
     */
    @Override
    public void getDistance(double distance) {
        this.distanceChanged = true;
        this.startDateChanged = false;
        this.inputDistance = distance;
        this.orderEntry.setInput_distance(distance);
        refreshBill();
    }

    /**
     * Copies the server's fee fields into ContentValues for the stored order. Some fields default
     * to "0". The other string fields use org.json's optString default of "" when missing,
     * bargain_amount uses optInt's 0, and taxi_meter_amount uses optDouble's NaN.
     */
    private ContentValues buildOrderValues(JSONObject remoteOrder) {
        ContentValues values = new ContentValues();
        try {
            values.put("shichangfeiyong", remoteOrder.optString("shichangfeiyong"));
            values.put("lichengfeiyong", remoteOrder.optString("lichengfeiyong"));
            values.put("total_amount", remoteOrder.optString("total_amount", "0"));

            values.put("passenger_amount", remoteOrder.optString("passenger_amount", "0"));//乘客支付
            values.put("discount_amount", remoteOrder.optString("discount_amount"));//优惠券

            values.put("chaoshifei", remoteOrder.optString("chaoshifei", "0"));
            values.put("chaogonglifei", remoteOrder.optString("chaogonglifei", "0"));
            values.put("taocanfeiyong", remoteOrder.optString("taocanfeiyong"));
            values.put("yejianfuwufei", remoteOrder.optString("yejianfuwufei"));
            values.put("jichangfuwufei", remoteOrder.optString("jichangfuwufei"));
            values.put("changtukongshifei", remoteOrder.optString("changtukongshifei"));
            values.put("deadhead_distance", remoteOrder.optString("deadhead_distance"));
            values.put("driver_add_price_amount", remoteOrder.optString("driver_add_price_amount"));
            values.put("sys_add_amount", remoteOrder.optString("sys_add_amount"));
            values.put("jibenfeiyong", remoteOrder.optString("jibenfeiyong"));
            values.put("bargain_amount", remoteOrder.optInt("bargain_amount"));
            values.put("taxi_meter_amount", remoteOrder.optDouble("taxi_meter_amount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Saves a Bill_Confirm cache entry built from the string parameters and covers the screen with
     * the waiting image. The timeout runs after 10 s unless the success broadcast for this order
     * removes it first.
     */
    private void startBillWaiting() {
        if (orderEntry != null) {
            HashMap<String, String> setPrams = buildStringParams();
            CacheEntry mobCache = OrderManager.getInstance().buildCacheEntry(orderEntry, OrderTaskService.OpStatus.Bill_Confirm, setPrams);
            OrderManager.getInstance().saveCacheEntry(mobCache);
            waitImage.setImageBitmap(ImageLoaderUtils.loadBitmap(R.drawable.before_bill_confirm_normal));
            coverLayout.setVisibility(View.VISIBLE);
            billManager.sendMainDelayedWhat(startFlag, timeoutMillis);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the bill can only be left by confirming or through the
        // progress-cancel broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMainMessage(Message msg) {
        // On timeout the cover is removed, a single retry toast is shown, and any stored records
        // under this order's number are deleted through OrderManager.
        if (msg.what == startFlag) {
            coverLayout.setVisibility(View.GONE);
            ToastUtils.showShortOnce(this, this.getString(R.string.network_error_try_again));
            if (OrderManager.getInstance().countOrdersByNo(String.valueOf(orderEntry.getId())) > 0) {
                OrderManager.getInstance().deleteByNo(String.valueOf(orderEntry.getId()));
            }
        }
    }

    /**
     * OK in the confirmation dialog starts the wait; Cancel does nothing.
     */
    @Override
    public void onConfirm() {
        this.startBillWaiting();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onWorkerMessage(Message msg) {

    }

    /**
     * A fee entry in the cache always wins and replaces the one held. Without a cached entry, one
     * is converted from the order only if none is held yet. An id of 0 or below loads nothing.
     */
    private void loadFeeEntry(long orderId) {
        if (orderId > 0) {
            if (OrderFeeCache.getInstance().hasFee(orderId)) {
                //                从缓存里面读取费用明细
                feeEntry = OrderFeeCache.getInstance().getFee(orderId);
            } else if (this.feeEntry == null) {
                //                从本地订单数据转换费用明细
                this.feeEntry = OrderFeeEntry.covertOrderEntryToFeeEntry(this.orderEntry, this.feeEntry);
            }
        }
    }

    private void showLoading() {
        loadingCount++;
        if (loadingCount == 1) {
            LoadingDialogHelper.showLoadingWithText(context, "");
        }
    }

    private void hideLoading() {
        loadingCount--;
        if (loadingCount == 0) {
            LoadingDialogHelper.dismissLoading();
        }
    }

    private void resetLoading() {
        loadingCount = 0;
    }

    /**
     * The file names are built from the id: order 42 uses "order_route_distance_42.xml" and
     * "42.xml", and its method key is "method_42" in "order_status".
     */
    private void clearOrderCache(long orderId) {
        String REMAINING_DISTANCE_FILENAME = "order_route_distance_" + orderId + ".xml";
        // Both per-order files are copied out and then cleared and deleted by copySharedPrefs
        // before this order's method key and time record are removed.
        PhoneUtils.copySharedPrefs(REMAINING_DISTANCE_FILENAME);
        String ROUTE_FILENAME = orderId + ".xml";
        PhoneUtils.copySharedPrefs(ROUTE_FILENAME);
        // 清除SharedPreferences缓存
        SharedPrefs.remove2("order_status", "method_" + orderId);
        ReassignmentManager.getInstance().removeOrderTime(orderId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focus is read before the event is dispatched to decide whether a text field was
        // being edited, and read again afterwards for the bounds test.
        View view = getCurrentFocus();
        boolean bRet = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View v = getCurrentFocus();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Screen coordinates are converted into the parent's coordinates. For a field at
            // screen x 100 with left 40, a tap at raw x 90 gives 90 + 40 - 100 = 30, which is less
            // than 40 and so outside the field.
            float x = ev.getRawX() + v.getLeft() - location[0];
            float y = ev.getRawY() + v.getTop() - location[1];
            // Only the release of a touch outside the focused field's bounds hides the soft
            // keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return bRet;
    }

    public void showToast(String text) {
        ToastUtils.showShort(this, text);
    }


    /**
     * Only the two edit-field ids have a message; any other id, such as a button id, yields null
     * and no toast. Strings come from the application context.
     */
    private String onItemUnchecked(int viewId) {
        Context context = ZentafenApplication.getInstance().getApplicationContext();
        String toastMsg;
        if (viewId == R.id.et_highway_fee) {
            toastMsg = context.getString(R.string.bill_confirm_highway_amount_invalid);
        } else if (viewId == R.id.et_parking_fee) {
            toastMsg = context.getString(R.string.bill_confirm_parking_amount_invalid);
        } else {
            toastMsg = null;
        }
        return toastMsg;
    }

    /**
     * The capped toll is wrapped in a red font tag, placed into the limit string resource with
     * String.format and rendered through Html.fromHtml; a null toll hides the hint.
     */
    private void updateHighwayLimitText() {
        if (highwayLimitText != null) {
            highwayCostView.setVisibility(View.VISIBLE);
            String colored = "<font color='#ff5252'>" + highwayLimitText + "</font>";
            String rawTxt = getString(R.string.bill_confirm_highway_fee_limits);
            rawTxt = String.format(rawTxt, colored);
            highwayCostView.setText(Html.fromHtml(rawTxt));
        } else {
            highwayCostView.setVisibility(View.GONE);
        }
    }

    @Nullable
    private String computeHighwayLimit() {
        // A positive toll is capped at the highway ceiling: a toll of 45.5 with a ceiling of 38
        // yields 38, formatted without grouping. A toll of zero or less yields null. The ceiling
        // must be set before this runs, which onCreate and reloadOrder both do.
        float toll = NaviTollCalculator.settleToll();
        if (DoubleUtils.isPositive(toll)) {
            if (toll > highwayFeeLimit) {
                toll = highwayFeeLimit;
            }
            return PhoneUtils.formatMoneyNoGroup(toll);
        } else {
            return null;
        }
    }
}
