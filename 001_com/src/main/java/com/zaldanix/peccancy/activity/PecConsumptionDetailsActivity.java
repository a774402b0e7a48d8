/*
 * Shows the details of a violation order fetched from the server. readArguments takes order_id,
 * order_type and the back flag from the intent extras and immediately calls loadOrderDetail. That
 * method sends a GET through NR and, depending on the response, shows either the content views
 * (item list, status, amount, partner order id, contact phone) or the error layout. The cellphone
 * from the response lets the call bar open the dialer. backFlag makes both the toolbar back and
 * the hardware back open NewMainActivity before finishing when it equals 1.
 */
package com.zaldanix.peccancy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.peccancy.adapter.OrderDetailAdapter;
import com.zaldanix.peccancy.bean.OrderDetailInfo;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 违章订单详情页面
 */
public class PecConsumptionDetailsActivity extends NewBaseActivity implements View.OnClickListener {

    private ListView lvInfo;
    private TextView tvOrderId;
    private TextView tvOrderStatus;
    private TextView tvBusinessOrderId;
    private TextView tvOrderMoney;
    private RelativeLayout rlBusinessOrderId;
    private View viewBusinessOrderId;
    private TextView tvCallPrompt;
    private RelativeLayout rlCallPassenger;
    private RelativeLayout rlError;
    private RelativeLayout rlWhite;
    private ScrollView scrollView;


    private Bundle args;
    private String orderId;
    /**
     * Sent to the server together with orderId. Bundle.getInt gives 0 when the extra is missing.
     */
    private int orderType;
    private String cellphone;
    private String partnerOrderId;
    private String orderStatusName;
    private double totalAmount;
    /**
     * US symbols keep '.' as the decimal separator, so Double.parseDouble can read the formatted
     * text back whatever the device locale is.
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    private int backFlag = 0;// 返回标志位:1返回主控界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void initParams() {
        setContentView(R.layout.activity_pec_consumption_details);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        backLayout.setOnClickListener(this);
        titleText.setText("订单详情");

    }

    @Override
    public void initData() {
        lvInfo = (ListView) findViewById(R.id.lv_pec_info);
        tvOrderStatus = (TextView) findViewById(R.id.tv_pec_order_status);
        tvOrderId = (TextView) findViewById(R.id.tv_pec_order_id);
        tvBusinessOrderId = (TextView) findViewById(R.id.tv_pec_business_order_id);
        tvOrderMoney = (TextView) findViewById(R.id.tv_pec_order_money);
        rlBusinessOrderId = (RelativeLayout) findViewById(R.id.rl_pec_business_order_id);
        viewBusinessOrderId = findViewById(R.id.view_pec_business_order_id);
        tvCallPrompt = (TextView) findViewById(R.id.tv_prompt_call);
        rlCallPassenger = (RelativeLayout) findViewById(R.id.rl_Gas_oil_call_passenger);
        rlCallPassenger.setOnClickListener(this);
        rlError = (RelativeLayout) findViewById(R.id.rl_pec_error);
        rlWhite = (RelativeLayout) findViewById(R.id.rl_pec_white);
        scrollView = (ScrollView) findViewById(R.id.scrollview_pec_isshow);
        readArguments();
    }

    private void readArguments() {
        // Without extras no request is made and the layouts stay as inflated.
        if (IntentUtils.hasExtras(this)) {
            args = this.getIntent().getExtras();
            orderId = args.getString("order_id");
            orderType = args.getInt("order_type");
            backFlag = args.getInt("back");  //返回标志位:1返回主控界面

                loadOrderDetail(orderId, orderType);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_Gas_oil_call_passenger:
                // The dialer opens only after a successful load has set cellphone. Before that, or
                // when it is empty, the tap does nothing.
                if (!PhoneUtils.isAnyEmpty(cellphone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cellphone)));
                }
                break;
            case R.id.ll_back:
                // With backFlag 1 the main screen is started before finishing. onKeyDown applies
                // the same rule to the hardware back key.
                if (backFlag == 1) {
                    startActivity(new Intent(this, NewMainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void loadOrderDetail(final String orderId, int orderType) {
        // Offline: the error layout is shown right away and no request is sent.
        if (!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, this.getString(R.string.network_tip));
            LoadingDialogHelper.dismissLoading();
            scrollView.setVisibility(View.GONE);
            rlCallPassenger.setVisibility(View.GONE);
            rlError.setVisibility(View.VISIBLE);
            rlWhite.setVisibility(View.GONE);
            return;
        }
        LoadingDialogHelper.showLoadingWithText(PecConsumptionDetailsActivity.this, "努力加载中");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        params.put("order_type", orderType);
        // The anonymous TypeReference subclass keeps the JSONObject type argument available at
        // runtime for NR.
        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {
            @Override
            public void onResultWithBody(JSONObject data, String errorMsg) {
                super.onResultWithBody(data, errorMsg);
                try {
                    // A missing key or wrong type throws inside this block. The catch shows the
                    // error layout, and the loading dialog is still dismissed below.
                    if (data.getInt("code") == 200) {
                        JSONObject msgInfo = data.getJSONObject("msg");
                        orderStatusName = msgInfo.getString("order_status_name");
                        totalAmount = msgInfo.getDouble("total_amount");
                        partnerOrderId = msgInfo.getString("partner_order_id");
                        cellphone = msgInfo.getString("cellphone");
                        // Each element of vio_datas becomes one row of the list through
                        // OrderDetailAdapter.
                        ArrayList<OrderDetailInfo> listdata = OrderDetailInfo.parserJSONArray(msgInfo.getJSONArray("vio_datas"));
                        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(listdata, PecConsumptionDetailsActivity.this);
                        lvInfo.setAdapter(orderDetailAdapter);
                        tvOrderId.setText(orderId);
                        tvOrderStatus.setText(orderStatusName);
                        // A positive amount is divided by 100 and rounded to two decimals. For
                        // example, 12345 becomes "123.45" and then 123.45. Zero or negative values
                        // skip the division and are shown as received.
                        if (totalAmount > 0) {
                            totalAmount = Double.parseDouble(df.format(totalAmount / 100));
                        } else {
                            totalAmount = totalAmount;
                        }
                        String total = totalAmount + "";
                        tvOrderMoney.setText("￥" + NumberUtils.stripTrailingZeros(total));
                        tvCallPrompt.setText(cellphone);
                        // getString throws if partner_order_id is absent, and the catch below then
                        // shows the error layout. An empty id hides both the row and its divider
                        // view.
                        if (!partnerOrderId.equals("")) {
                            tvBusinessOrderId.setText(partnerOrderId);
                        } else {
                            rlBusinessOrderId.setVisibility(View.GONE);
                            viewBusinessOrderId.setVisibility(View.GONE);
                        }
                        // On success the content and call bar are shown and the error and blank
                        // layouts are hidden. The catch and non-200 branches do the reverse.
                        scrollView.setVisibility(View.VISIBLE);
                        rlCallPassenger.setVisibility(View.VISIBLE);
                        rlError.setVisibility(View.GONE);
                        rlWhite.setVisibility(View.GONE);
                    } else {
                        scrollView.setVisibility(View.GONE);
                        rlCallPassenger.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                        rlWhite.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    scrollView.setVisibility(View.GONE);
                    rlCallPassenger.setVisibility(View.GONE);
                    rlError.setVisibility(View.VISIBLE);
                    rlWhite.setVisibility(View.GONE);
                }
                // The dismiss runs after the success, non-200 and exception paths alike.
                LoadingDialogHelper.dismissLoading();
            }


            @Override
            public void onErrorWithMessage(String errorMessage) {
                // A transport failure shows the error layout and a network toast, and dismisses
                // the loading dialog.
                super.onErrorWithMessage(errorMessage);
                scrollView.setVisibility(View.GONE);
                rlCallPassenger.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                rlWhite.setVisibility(View.GONE);
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(PecConsumptionDetailsActivity.this, getString(R.string.network_tip));

            }

        };
        // GET to the order detail endpoint with order_id and order_type as parameters.
        request.setUrl(DriverConstants.getCarMasterOrderDetailUrl).setMethod(NR.Method.GET).setParams(params).start();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same backFlag rule as the toolbar back and always
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backFlag == 1) {
                startActivity(new Intent(this, NewMainActivity.class));
                finish();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
