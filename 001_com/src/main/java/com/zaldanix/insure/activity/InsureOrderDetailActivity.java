/*
 * Shows one insurance order. It reads the order id and type from the launching intent, fetches the
 * order with a GET request, copies the response into member fields and renders them into the
 * layout. The request callback fills the fields and calls showOrderDetail, which changes the
 * amount fields in place. It then leaves exactly one of the loading, error and detail layouts
 * visible. For status "10" a Handler ticks once a second to show the remaining payment time.
 * Status "10" or "12" reveals the pay bar, whose button opens the payment result screen.
 */
package com.zaldanix.insure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.insure.adapter.InsureInfoAdapter;
import com.zaldanix.insure.bean.InsureOrderStatusEntry;
import com.zaldanix.insure.bean.InsurePremium;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.oauth.NR;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险订单详情
 */

public class InsureOrderDetailActivity extends NewBaseActivity implements View.OnClickListener {

    private TextView orderIdText, orderMoneyText, orderStatusText, bankText;
    private TextView personInfoText, personCardText, carEngineText, carVinText, carIdText,
            commercialText, compulsoryIdText, personAddress, personCall, personName;
    private TextView affirmMoney, allType, allMoney, benefitMoneyText;
    private TextView paidedMoney, additionalMoney;
    private TextView compulsoryPolicyText, commercialPolicyText;
    private TextView payTimeText;
    private ImageView statusImage;
    private Button submitButton;
    private LinearLayout orderStatusLayout, policyLayout, personInfoLayout, goPayLayout, carDateLayout;
    private RelativeLayout compulsoryDateLayout, commercialDateLayout;
    private View carDateDivider;
    private ListView infoListView;

    /**
     * Progress entries parsed from payments_strack_trace. They stay null until a load succeeds,
     * and the status history screen opens only when the list has entries.
     */
    private List<InsureOrderStatusEntry> statusEntries;
    private RelativeLayout loadingLayout;//正在加载布局
    private RelativeLayout errorLayout;//加载失败
    private RelativeLayout detailLayout;//订单详情
    /**
     * Formats two decimals with US symbols, so the output always uses '.' and Double.parseDouble
     * can read it back whatever the device locale; for example, 123456/100 formats as "1234.56".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    private String orderId;
    private int orderType;
    /**
     * These amounts arrive in hundredths. showOrderDetail divides paid, payable and discount by
     * 100 in place, so they hold display values only after it has run once.
     */
    private double payableAmount;//应付金额
    private double paidAmount;//已付金额
    private double discountAmount;//优惠金额
    private double needPayAmount;//应补金额
    private String insuranceStartTime, insuranceEndTime;//商业险时间
    private String insureUserIdentity, insuranceCompany, insureUserName;//投保人证件号
    private String carVin, carEngineNo;//车架号，发动机号
    private String vehicleNumber;//车牌号码
    private String orderStatusName, orderStatus;//订单状态，状态对应的value
    private String compulsoryStartTime, compulsoryEndTime;//交强险时间
    private String deliveryAddress;// 收件人地址
    private String insurancePolicyNo, compulsoryPolicyNo;//商业险保单号，交强险保单号
    private String payUrl;//支付链接
    private String deliveryUserName, deliveryUserMobile;//收件人和手机号
    private ArrayList<InsurePremium> orderFields;//保费构成
    private Bundle extras;
    /**
     * Remaining payment time in seconds, copied into countdownMillis when the status is "10".
     */
    private long orderExpireTime;//剩余时间（秒）

    /**
     * Holds whole seconds, not milliseconds: formatCountdown splits it by 3600 and 60, and each
     * handler tick subtracts one.
     */
    private long countdownMillis = 0; // 倒计时时间
    /**
     * Created while the activity is constructed, so its messages run on the main thread and may
     * touch views. onDestroy sets it to null, after which sendCountdownMessage posts nothing.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 16 is handled. Each message carries the text of the value before this
            // decrement; for example, 3725 gives "1|2|5|", which split("[|]") turns into 1, 2 and
            // 5 because the trailing empty piece is dropped.
            if (msg.what == 16) {
                countdownMillis--;
                String overTime = msg.obj.toString();
                String[] timeArray = overTime.split("[|]");
                String hour, minute, second;
                hour = timeArray[0];
                minute = timeArray[1];
                second = timeArray[2];
                payTimeText.setText(Html.fromHtml("支付倒计时：" + "<font color='#ff9900'>" + hour +
                        "</font>时" + "<font color='#ff9900'>" + minute +
                        "</font>分" + "<font color='#ff9900'>" + second + "</font>秒"));
                // startCountdown formats the new value and schedules the next tick one second
                // later. Once the counter reaches zero nothing is reposted, so the chain stops.
                if (countdownMillis > 0) {
                    startCountdown();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        // Sets the layout that initData's view lookups read from.
        setContentView(R.layout.activity_insure_order_detail);
    }

    @Override
    public void initView() {
        // backText, backLayout and titleText come from NewBaseActivity. The back row is routed to
        // onClick, which finishes on the ll_back id.
        backText.setText("    ");
        backLayout.setOnClickListener(this);
        titleText.setText("订单详情");
    }

    @Override
    public void initData() {
        // Every view is resolved here before readArguments starts the request, because the
        // response callback writes straight into these fields.
        payTimeText = (TextView) findViewById(R.id.tv_insure_pay_time);
        orderIdText = (TextView) findViewById(R.id.tv_insure_order_id_text);
        orderMoneyText = (TextView) findViewById(R.id.tv_insure_order_money_text);
        orderStatusText = (TextView) findViewById(R.id.tv_insure_order_status_text);
        orderStatusLayout = (LinearLayout) findViewById(R.id.ll_insure_order_status);
        orderStatusLayout.setOnClickListener(this);
        bankText = (TextView) findViewById(R.id.tv_insure_bank_text);
        personInfoText = (TextView) findViewById(R.id.tv_insure_person_info_text);
        personCardText = (TextView) findViewById(R.id.tv_insure_person_info_card_text);
        carEngineText = (TextView) findViewById(R.id.tv_insure_car_info_engine_text);
        carVinText = (TextView) findViewById(R.id.tv_insure_car_info_vin_text);
        carIdText = (TextView) findViewById(R.id.tv_insure_car_info_id_text);
        commercialText = (TextView) findViewById(R.id.tv_insure_car_commercial_text);
        compulsoryIdText = (TextView) findViewById(R.id.tv_insure_car_compulsory_id_text);
        personAddress = (TextView) findViewById(R.id.tv_insure_person_address_text);
        personCall = (TextView) findViewById(R.id.tv_insure_person_call);
        personName = (TextView) findViewById(R.id.tv_insure_person_name);
        affirmMoney = (TextView) findViewById(R.id.tv_insure_affirm_money);
        allType = (TextView) findViewById(R.id.tv_insure_all_type);
        allMoney = (TextView) findViewById(R.id.tv_insure_all_money);
        benefitMoneyText = (TextView) findViewById(R.id.tv_insure_benefit_money);
        paidedMoney = (TextView) findViewById(R.id.tv_insure_paided_money);
        additionalMoney = (TextView) findViewById(R.id.tv_insure_additional_money);
        goPayLayout = (LinearLayout) findViewById(R.id.ll_insure_go_pay);
        submitButton = (Button) findViewById(R.id.bt_insure_go_submit);
        submitButton.setOnClickListener(this);
        personInfoLayout = (LinearLayout) findViewById(R.id.ll_insure_person_info);
        goPayLayout = (LinearLayout) findViewById(R.id.ll_insure_go_pay);
        commercialPolicyText = (TextView) findViewById(R.id.tv_insure_policy_number_commercial_text);
        compulsoryPolicyText = (TextView) findViewById(R.id.tv_insure_policy_number_compulsory_id_text);
        carDateDivider = findViewById(R.id.view_insure_car_date);
        carDateLayout = (LinearLayout) findViewById(R.id.ll_insure_car_date);
        compulsoryDateLayout = (RelativeLayout) findViewById(R.id.rl_insure_car_date_01);
        commercialDateLayout = (RelativeLayout) findViewById(R.id.rl_insure_car_date);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_insure_loading);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_insure_error);
        detailLayout = (RelativeLayout) findViewById(R.id.rl_insure_order_detail);
        policyLayout = (LinearLayout) findViewById(R.id.ll_insure_policy);
        infoListView = (ListView) findViewById(R.id.lv_insure_info);
        statusImage = (ImageView) findViewById(R.id.img_insure_order_status);

        // Reports an analytics event for opening this page. Page start and end are tracked
        // separately in onResume and onPause.
        MobclickAgent.onEvent(this, "v660_page_ins_orderInfo");
        readArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_insure_go_submit:
                goPay();
                break;
            case R.id.ll_insure_order_status:
                // The history screen gets the entry list, the order id and paidAmount as text.
                // After showOrderDetail that amount is already divided by 100, so 1250 is passed
                // as "12.5".
                Intent intent = new Intent(InsureOrderDetailActivity.this, InsureOrderStatusDetailsActivity.class);
                Bundle bundle = new Bundle();
                if (statusEntries.size() > 0) {
                    bundle.putSerializable("list_data", (Serializable) statusEntries);
                    bundle.putString("insure_order_id", orderId);
                    bundle.putString("paid_amount", paidAmount + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 去支付
     */
    private void goPay() {
        try {
            // An empty pay_url means there is no payment link, so only a toast appears. Otherwise
            // this screen finishes after starting the payment result screen. Any exception here is
            // printed and ignored.
            if (!payUrl.equals("")) {
                InsurePaymentResultActivity.start(this, payUrl, orderId);
                finish();
            } else {
                showToast("网络不给力，请稍后再试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void readArguments() {
        // Without extras, orderId stays null and orderType stays 0, and the request is still sent
        // with them.
        if (IntentUtils.hasExtras(this)) {
            extras = getIntent().getExtras();
            orderId = extras.getString("order_id");
            orderType = extras.getInt("order_type");
        }
        orderIdText.setText(orderId);
        loadOrderDetail(orderId);
    }

    /**
     * 订单详情
     * @param orderId 订单编号
     */
    private void loadOrderDetail(String orderId) {
        // Both callbacks dismiss this dialog, whether the body was handled or the request failed.
        LoadingDialogHelper.showLoadingWithText(this, "努力加载中");
        Map<String, Object> params = new HashMap<>();
        // Sent as GET parameters to InsureUrls.carMasterOrderDetailUrl.
        params.put("order_id", orderId);
        params.put("order_type", orderType);

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject jsonObject, String s) {
                super.onResultWithBody(jsonObject, s);
                try {
                    // Only code 200 fills the screen. Any other code shows the error layout, and
                    // so does a JSONException from a missing code, msg or array key, via the catch
                    // below.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("msg");
                        // When a key is missing, optDouble returns NaN and optString returns an
                        // empty string. The empty-string checks in showOrderDetail and goPay
                        // depend on this.
                        payableAmount = object.optDouble("payable_amount");
                        paidAmount = object.optDouble("paid_amount");
                        discountAmount = object.optDouble("discount_amount");
                        insuranceStartTime = object.optString("insurance_effective_time");
                        insuranceEndTime = object.optString("insurance_expire_time");
                        insureUserIdentity = object.optString("insure_user_identity");
                        insuranceCompany = object.optString("insurance_company_name");
                        payUrl = object.optString("pay_url");
                        insureUserName = object.optString("insure_user_name");
                        carVin = object.optString("insure_car_vin");
                        carEngineNo = object.optString("insure_car_engine_no");
                        vehicleNumber = object.optString("vehicle_number");
                        orderStatusName = object.optString("order_status_name");
                        orderStatus = object.optString("order_status");
                        orderExpireTime = object.optLong("order_expire_time");
                        compulsoryStartTime = object.optString("compulsory_effective_time");
                        compulsoryEndTime = object.optString("compulsory_expire_time");
                        deliveryAddress = object.optString("delivery_address");
                        insurancePolicyNo = object.optString("insurance_policy_no");
                        compulsoryPolicyNo = object.optString("compulsory_policy_no");
                        deliveryUserName = object.optString("delivery_user_name");
                        deliveryUserMobile = object.optString("delivery_user_mobile");

                        //订单状态
                        JSONArray array = object.getJSONArray("payments_strack_trace");
                        // With no history the status image is hidden, and the click handler
                        // likewise ignores an empty list.
                        statusEntries = InsureOrderStatusEntry.parserJSONArray(array);
                        if (statusEntries.size() <= 0) {
                            statusImage.setVisibility(View.GONE);
                        }

                        JSONArray orderFieldsArray = object.getJSONArray("insure_order_fields");
                        // These premium items feed the list adapter in showOrderDetail.
                        // getJSONArray throws if the key is absent, which ends in the error
                        // layout.
                        orderFields = InsurePremium.parseJsonArray(orderFieldsArray);

                        double additionalAmount, hadPaidAmount;
                        additionalAmount = object.optDouble("additional_amount");
                        hadPaidAmount = object.optDouble("hadpaid_amount");

                        // Shown only for a positive amount. A missing value gives NaN, and NaN > 0
                        // is false, so the line is hidden. For example, 5000 becomes 5000/100 =
                        // 50.0, is formatted "50.00", parsed back to 50.0 and turned into "50.0"
                        // before NumberUtils.stripTrailingZeros.
                        if (additionalAmount > 0) {
                            String moneyValue2 = additionalAmount > 0 ? Double.parseDouble(decimalFormat.format(additionalAmount / 100)) + "" :
                                    additionalAmount + "";
                            moneyValue2 = NumberUtils.stripTrailingZeros(moneyValue2);
                            additionalMoney.setText(Html.fromHtml("增补：<font color='#ff9900'>￥" + moneyValue2 + "</font>"));
                        } else {
                            additionalMoney.setVisibility(View.GONE);
                        }

                        // Uses the same conversion and hiding rule as the addition line, here for
                        // the amount already paid.
                        if (hadPaidAmount > 0) {
                            String moneyValue3 = hadPaidAmount > 0 ? Double.parseDouble(decimalFormat.format(hadPaidAmount / 100)) + "" :
                                    hadPaidAmount + "";
                            moneyValue3 = NumberUtils.stripTrailingZeros(moneyValue3);
                            paidedMoney.setText(Html.fromHtml("已付：<font color='#ff9900'>￥" + moneyValue3 + "</font>"));
                        } else {
                            paidedMoney.setVisibility(View.GONE);
                        }

                        // Status "10" is the only case with a countdown. It seeds the counter from
                        // order_expire_time, posts the first tick one second later, then shows the
                        // amount still due and the pay bar.
                        if (orderStatus.equals("10")) {
                            payTimeText.setVisibility(View.VISIBLE);
                            countdownMillis = orderExpireTime;
                            String time = formatCountdown(countdownMillis);
                            sendCountdownMessage(16, time);
                            // needpay_amount is converted from hundredths right here, unlike the
                            // other amounts, which showOrderDetail converts.
                            needPayAmount = object.optDouble("needpay_amount");

                            if (needPayAmount > 0) {
                                needPayAmount = Double.parseDouble(decimalFormat.format(needPayAmount / 100));
                            } else {
                                needPayAmount = needPayAmount;
                            }
                            String mondStr = needPayAmount + "";

                            affirmMoney.setText(Html.fromHtml("实付：<font color='#ff9900'>￥" + NumberUtils.stripTrailingZeros(mondStr)
                                    + "</font>"));
                            goPayLayout.setVisibility(View.VISIBLE);
                            // Replaces personInfoLayout's params with wrap-content ones that carry
                            // a bottom margin of 166. setMargins takes raw pixels, so the gap's
                            // physical size varies with screen density.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 166);
                            personInfoLayout.setLayoutParams(layoutParams);
                        }

                        // Status "12" shows the same amount and pay bar as "10" but starts no
                        // countdown.
                        if (orderStatus.equals("12")) {
                            needPayAmount = object.optDouble("needpay_amount");
                            if (needPayAmount > 0) {
                                needPayAmount = Double.parseDouble(decimalFormat.format(needPayAmount / 100));
                            } else {
                                needPayAmount = needPayAmount;
                            }
                            String mondStr = needPayAmount + "";
                            affirmMoney.setText(Html.fromHtml("实付：<font color='#ff9900'>￥" + NumberUtils.stripTrailingZeros(mondStr)
                                    + "</font>"));
                            goPayLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 166);
                            personInfoLayout.setLayoutParams(layoutParams);
                        }

                        // Must run exactly once per response, after the fields above are set,
                        // because it divides the stored amounts by 100 in place.
                        showOrderDetail();
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.VISIBLE);

                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Reached after both the success path and the caught-exception path.
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String s) {
                super.onErrorWithMessage(s);
                LoadingDialogHelper.dismissLoading();
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }

        }.setUrl(InsureUrls.carMasterOrderDetailUrl)
                .setMethod(NR.Method.GET)
                .setParams(params)
                .start();

    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail() {
        // Converts the stored amounts from hundredths; for example, a paid value of 1250 becomes
        // 12.5. Zero, negative or NaN values are left as they are.
        if (paidAmount > 0) {
            paidAmount = Double.parseDouble(decimalFormat.format(paidAmount / 100));
        } else {
            paidAmount = paidAmount;
        }

        if (payableAmount > 0) {
            payableAmount = Double.parseDouble(decimalFormat.format(payableAmount / 100));
        } else {
            payableAmount = payableAmount;
        }

        // The discount line appears only for a positive amount and is hidden otherwise.
        if (discountAmount > 0) {
            if (discountAmount > 0) {
                discountAmount = Double.parseDouble(decimalFormat.format(discountAmount / 100));
            } else {
                discountAmount = discountAmount;
            }
            String moneyStr = discountAmount + "";
            moneyStr = NumberUtils.stripTrailingZeros(moneyStr);
            benefitMoneyText.setText(Html.fromHtml("优惠：<font color='#ff9900'>￥" + moneyStr
                    + "</font>"));
        } else {
            benefitMoneyText.setVisibility(View.GONE);
        }

        // The headline amount is what has been paid, while the total line below shows the payable
        // sum.
        String moneyStr1 = paidAmount + "";
        orderMoneyText.setText("￥" + NumberUtils.stripTrailingZeros(moneyStr1));

        String moneyStr2 = payableAmount + "";
        allMoney.setText(Html.fromHtml("合计：<font color='#ff9900'>￥" + NumberUtils.stripTrailingZeros
                (moneyStr2) + "</font>"));

        // When all four date strings are empty, the whole date block is hidden. Otherwise each of
        // the commercial and compulsory rows is hidden when either of its ends is empty, and the
        // divider goes with it.
        if (insuranceEndTime.equals("") && insuranceStartTime.equals("") &&
                compulsoryEndTime.equals("") && compulsoryStartTime.equals("")) {

            carDateLayout.setVisibility(View.GONE);

        } else {
            if (insuranceStartTime.equals("") || insuranceEndTime.equals("")) {
                commercialDateLayout.setVisibility(View.GONE);
                carDateDivider.setVisibility(View.GONE);
            } else {
                commercialText.setText(insuranceStartTime + " 至 " + insuranceEndTime);
            }

            if (compulsoryStartTime.equals("") || compulsoryEndTime.equals("")) {
                compulsoryDateLayout.setVisibility(View.GONE);
                carDateDivider.setVisibility(View.GONE);
            } else {
                compulsoryIdText.setText(compulsoryStartTime + " 至 " + compulsoryEndTime);
            }
        }

        bankText.setText(insuranceCompany);
        personInfoText.setText(insureUserName);
        personCardText.setText(insureUserIdentity);
        carEngineText.setText(carEngineNo);
        carIdText.setText(vehicleNumber);
        orderStatusText.setText(orderStatusName);
        carVinText.setText(carVin);
        personAddress.setText(deliveryAddress);
        personCall.setText(deliveryUserMobile);
        personName.setText(deliveryUserName);

        //保费构成
        InsureInfoAdapter adapter = new InsureInfoAdapter(orderFields, this);
        infoListView.setAdapter(adapter);
        if (orderFields.size() > 0) {
            allType.setText(Html.fromHtml("共选择<font color='#ff9900'>" + orderFields.size() + "</font>险种"));
        }
        // Policy numbers are shown only for status "21"; every other status hides the whole policy
        // block.
        if (orderStatus.equals("21")) {
            compulsoryPolicyText.setText(compulsoryPolicyNo);
            commercialPolicyText.setText(insurancePolicyNo);
        } else {
            policyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Stops the chain once the counter has reached zero.
        if (countdownMillis == 0) {
            return;
        }
        String countTime = formatCountdown(countdownMillis);
        sendCountdownMessage(16, countTime);
    }

    /**
     * Posts one message delayed by one second. The null check covers a response or tick that
     * arrives after onDestroy has cleared the handler.
     */
    private void sendCountdownMessage(int what, String time) {
        if (countdownHandler == null) return;
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = time;
        countdownHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the handler is dropped, so none runs against a
        // destroyed activity.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each followed by '|'. For
     * example, 3725 gives 1 hour, (3725-3600)/60 = 2 minutes and 3725-3600-120 = 5 seconds, so
     * "1|2|5|". Hours are not capped and nothing is zero-padded.
     */
    private static String formatCountdown(long countdownMillis) {
        long hour = countdownMillis / 3600;
        long miniute = (countdownMillis - hour * 3600) / 60;
        long second = (countdownMillis - 3600 * hour - 60 * miniute);
        StringBuilder builder = new StringBuilder();
        builder.append(hour).append("|")
                .append(miniute).append("|")
                .append(second).append("|");
        return builder.toString();
    }

    @Override
    protected void onResume() {
        // Page timing starts here and pairs with the end call in onPause.
        MobclickAgent.onPageStart("v660_page_ins_orderInfo");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_orderInfo");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
