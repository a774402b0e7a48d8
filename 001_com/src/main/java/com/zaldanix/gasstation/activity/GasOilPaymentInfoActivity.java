/*
 * Shows the detail of one order, fetched by the order_id and order_type extras of the launching
 * intent. initParams sets the layout and starts the request, initData looks up the views, and
 * initView fills the title bar. The response callbacks use those views, so the lookups must finish
 * before a reply arrives. A code-200 reply fills the string fields and showOrderDetail copies them
 * into the views; any other code or a network error shows the error layout instead. onClick
 * handles the back button and dialing the service number.
 */
package com.zaldanix.gasstation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.NR;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GasOilPaymentInfoActivity extends NewBaseActivity implements View.OnClickListener {
    private String name;
    private String displayOrderId;
    private String deviceNum;
    private String phone;
    private String orderStatus;
    private String oilName;
    private String fee;
    private String address;

    private TextView nameView;
    private TextView addressView;
    private TextView orderIdView;
    private TextView feeView;
    private TextView deviceNumView;
    private TextView phoneView;
    private TextView oilNameView;
    private TextView deviceNumLabel;

    private TextView statusView;
    private RelativeLayout errorLayout;
    private LinearLayout contentLayout;
    private RelativeLayout callPassengerLayout;
    private RelativeLayout whiteLayout;

    private Bundle extras;
    private String orderId;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_gas_oil_payment_info);
        readIntentAndLoad();
    }

    /**
     * Without extras, orderId stays null and orderType stays 0, and the request is still sent with
     * those values.
     */
    private void readIntentAndLoad() {
        if (IntentUtils.hasExtras(this)) {
            extras = getIntent().getExtras();
            orderId = extras.getString("order_id");
            orderType = extras.getInt("order_type");
        }
        requestOrderDetail(orderId);
    }

    private void requestOrderDetail(String orderId) {
        // The loading dialog opened here is closed in both callbacks: after the try/catch on a
        // reply, and at once on an error.
        LoadingDialogHelper.showLoadingWithText(this, "努力加载中");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        params.put("order_type", orderType);

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject body, String result) {
                super.onResultWithBody(body, result);
                try {
                    // optString returns an empty string for a missing key, so every field is
                    // non-null by the time showOrderDetail calls equals on it.
                    if (body.getInt("code") == 200) {
                        JSONObject jsonData = body.getJSONObject("msg");
                        name = jsonData.optString("name");
                        displayOrderId = jsonData.optString("order_id");
                        deviceNum = jsonData.optString("device_num");
                        phone = jsonData.optString("phone");
                        orderStatus = jsonData.optString("order_status");
                        oilName = jsonData.optString("oil_name");
                        fee = jsonData.optString("fee");
                        address = jsonData.optString("address");
                        showOrderDetail();
                    } else {
                        whiteLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling the views is only printed; the dialog
                    // is still dismissed, but the screen keeps whichever layout was visible.
                    e.printStackTrace();
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                LoadingDialogHelper.dismissLoading();
                // A network failure hides the content and the white cover layout and shows the
                // error layout.
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                whiteLayout.setVisibility(View.GONE);
            }
        }.setUrl(DriverConstants.getCarMasterOrderDetailUrl)
                .setMethod(NR.Method.GET)
                .setParams(params)
                .start();

    }

    private void showOrderDetail() {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        whiteLayout.setVisibility(View.GONE);
        nameView.setText(name);
        addressView.setText(address);
        phoneView.setText(phone);
        // An empty device number hides both the label and the value.
        if (!deviceNum.equals("")) {
            deviceNumView.setText(deviceNum);
            deviceNumLabel.setVisibility(View.VISIBLE);
            deviceNumView.setVisibility(View.VISIBLE);
        } else {
            deviceNumLabel.setVisibility(View.GONE);
            deviceNumView.setVisibility(View.GONE);
        }
        if (!fee.equals("")) {
            // fee is read as an amount in hundredths: "1250" divides to 12.5, and setScale(2)
            // turns it into "12.50", shown as "￥12.50". An empty fee leaves the view's layout
            // text.
            feeView.setText("￥" + new BigDecimal(fee).divide(new BigDecimal(100)).setScale(2).toString());
        }

        orderIdView.setText(displayOrderId);
        oilNameView.setText(oilName);
        // Maps the status codes "10" through "50" to fixed labels; any other code leaves
        // statusView with its layout text.
        if (orderStatus.equals("10")) {
            statusView.setText("下单成功");
        } else if (orderStatus.equals("20")) {
            statusView.setText("支付成功");
        } else if (orderStatus.equals("30")) {
            statusView.setText("支付取消");
        } else if (orderStatus.equals("40")) {
            statusView.setText("退款中");
        } else if (orderStatus.equals("50")) {
            statusView.setText("退款成功");
        }
    }

    @Override
    public void initView() {
        titleText.setText("订单详情");
        backText.setText("   ");
        // Back clicks go to onClick, which finishes the activity when the id is ll_back.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        nameView = (TextView) findViewById(R.id.tv_oil_name);
        addressView = (TextView) findViewById(R.id.tv_oil_address);
        orderIdView = (TextView) findViewById(R.id.tv_oil_order_id);
        feeView = (TextView) findViewById(R.id.tv_oil_fee);
        deviceNumView = (TextView) findViewById(R.id.tv_oil_device_num);
        deviceNumLabel = (TextView) findViewById(R.id.tv_gas_oil_device_num);
        phoneView = (TextView) findViewById(R.id.tv_oil_phone);
        oilNameView = (TextView) findViewById(R.id.tv_oil_name_num);
        statusView = (TextView) findViewById(R.id.tv_oil_order_status);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        contentLayout = (LinearLayout) findViewById(R.id.ll_gas_order_details);
        callPassengerLayout = (RelativeLayout) findViewById(R.id.rl_Gas_oil_call_passenger);
        // The call row shares this activity's click listener, which dials the fixed service
        // number.
        callPassengerLayout.setOnClickListener(this);
        whiteLayout = (RelativeLayout) findViewById(R.id.rl_white);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.rl_Gas_oil_call_passenger) {
            String customerTel = "400-555-0199";
            // Returns early when PhoneUtils.isAnyEmpty reports the number as empty.
            if (PhoneUtils.isAnyEmpty(customerTel)) {
                return;
            }
            //系统默认的action，用来打开默认的电话界面
            Intent intentPhone = new Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:" + customerTel));
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            startActivity(intentPhone);
        }
    }
}
