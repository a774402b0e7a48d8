/*
 * Shows the result of a payment for one order and polls the server until the payment is confirmed.
 * initData reads the order id and payment URL from the launching intent and closes the screen if
 * either is empty. It then calls refreshUi, which opens the payment web page once, because
 * orderStatus starts at 2. When the user comes back, onRestart starts a countdown on the handler
 * that requests the order status on every even one-second tick, and each response updates
 * orderStatus and document and redraws through refreshUi. A manual refresh in the title bar is
 * locked for two seconds through the same handler, and both the back key and the back layout go to
 * NewMainActivity.
 */
package com.zaldanix.peccancy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * pec 支付返回
 */
public class PecPaymentResultActivity extends NewBaseActivity implements View.OnClickListener {

    public static final String TAG = "PecPaymentResultActivity";

    private String orderId;
    /**
     * Sent as order_type in the status request and passed to the detail screen; nothing here
     * changes it.
     */
    private int orderType = 2;
    private String paymentUrl;

    private ImageView statusImage;
    private TextView statusText;
    private TextView contentText;
    private Button orderDetailButton;

    /**
     * Server text shown under the status; it is empty until the first successful response, so the
     * first refreshUi call shows empty content.
     */
    private String document = "";
    // 2: 等待支付结果, 3: 支付成功
    private int orderStatus = 2;

    /**
     * Set by openPaymentWebPage so that refreshUi, which runs after every response, opens the
     * payment page just once.
     */
    private boolean webOpened = false;

    /**
     * True for the two seconds after a manual refresh, until MSG_ENABLE_REFRESH clears it; taps in
     * that time are ignored.
     */
    private boolean refreshing = false;
    /**
     * Remaining one-second ticks of automatic polling; starting from 30 with a request on each
     * even value, 15 requests are made, two seconds apart.
     */
    private int countdown = 30;
    private final int MSG_ENABLE_REFRESH = 16;
    private final int MSG_COUNTDOWN = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_pec_payment_result);
    }

    @Override
    public void initView() {
        backText.setText("　　");
        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            orderId = intent.getStringExtra("order_id");
            paymentUrl = intent.getStringExtra("payment_url");
        }

        // orderId is needed for the status request and paymentUrl for the web page, so the screen
        // closes at once if either is missing.
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(paymentUrl)){
            showToast(R.string.toast_gas_order_affirm_error);
            finish();
            return;
        }

        statusImage = (ImageView) this.findViewById(R.id.iv_pec_pr_img);
        statusText = (TextView) this.findViewById(R.id.iv_pec_pr_status);
        contentText = (TextView) this.findViewById(R.id.iv_pec_pr_content);

        orderDetailButton = (Button) this.findViewById(R.id.bt_pec_pr_order_detail);
        orderDetailButton.setOnClickListener(this);

        // orderStatus is still 2 here, so this draws the waiting state and opens the payment page.
        refreshUi();

        // The request callbacks dismiss this dialog when a status response or failure arrives.
        LoadingDialogHelper.showLoadingWithText(this, "正在加载...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the payment page restarts polling; the check keeps a countdown already
        // in progress from gaining a second message chain and ticking twice as fast.
        if (!handler.hasMessages(MSG_COUNTDOWN)) {
            startCountdown();
        }
    }

    /**
     * Asks the server for the order detail by GET; with code 200 the msg object supplies
     * order_status and document, and otherwise the server message or a generic network tip is
     * shown. Both error paths redraw with the status unchanged.
     */
    private void requestOrderStatus(){
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("order_id", orderId);
        requestParams.put("order_type", orderType);

        HttpRequestTask httpRequestTask = new HttpRequestTask(
                context,
                new HttpRequestTask.GetCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LoadingDialogHelper.dismissLoading();
                        int code = jsonObject.optInt("code");
                        if (200 == code) {
                            JSONObject jsonOrder = jsonObject.optJSONObject("msg");
                            if (jsonOrder != null) {
                                orderStatus = jsonOrder.optInt("order_status");

                                document = jsonOrder.optString("document");
                                refreshUi();

                            }
                        } else {
                            String msg = jsonObject.optString("msg");

                            ToastUtils.showShort(ZentafenApplication.getInstance(), ""
                                    + (PhoneUtils.isAnyEmpty(msg) ? getString(R.string.network_tip) : msg));
                            refreshUi();

                        }
                    }

                    @Override
                    public void onFailure2(int code, String msg) {
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShortOnce(ZentafenApplication
                                .getInstance(), getString(R.string.network_failure_tip_new));
                        refreshUi();

                    }
                },
                "GET"
        );
        httpRequestTask.setUrlAndParams(DriverConstants.getCarMasterOrderDetailUrl, requestParams);
        httpRequestTask.startRequest();
    }

    /**
     * 刷新UI
     */
    private void refreshUi(){
        // Status 2 shows the waiting state with a refresh action and the document as HTML with
        // phone numbers highlighted. Status 3 hides the refresh action and shows the document as
        // plain text. Any other value, such as 0 from a msg object without order_status, ends the
        // screen.
        if(orderStatus == 2){
            nextText.setText(R.string.refresh);
            nextText.setVisibility(View.VISIBLE);
            nextText.setOnClickListener(this);

            titleText.setText(R.string.txt_pec_payment_result_wait);
            statusImage.setImageBitmap(ImageLoaderUtils.decodeBitmap(R.drawable.ic_pec_payment_result_wait));
            statusText.setText(R.string.txt_pec_payment_result);
            statusText.setTextColor(getResources().getColor(R.color.font_color_pec_pra_wait));
            contentText.setText(Html.fromHtml(highlightPhoneNumbers(document)));

            if(!webOpened){
                openPaymentWebPage();
            }
        }
        else if(orderStatus == 3){
            nextText.setVisibility(View.GONE);
            titleText.setText(R.string.txt_pec_payment_result_succ);
            statusImage.setImageBitmap(ImageLoaderUtils.decodeBitmap(R.drawable.ic_pec_payment_result_succ));
            statusText.setText(R.string.txt_pec_payment_result_succ);
            statusText.setTextColor(getResources().getColor(R.color.font_color_pec_pra_succ));
            contentText.setText(document);
        }
        else{
            ToastUtils.showShort(this, getString(R.string.txt_driver_home_error));
            finish();
        }
    }

    /**
     * The lock is taken and its release scheduled before the network check, so even a tap without
     * a connection blocks further taps for 2000 ms.
     */
    private void onRefreshClick(){
        if(!refreshing){
            sendDelayedMessage(MSG_ENABLE_REFRESH, "", 2000);
            refreshing = true;
            LoadingDialogHelper.showLoadingWithText(this, "正在刷新...");

            if(!PhoneUtils.isNetworkConnected(this)){
                ToastUtils.showShortOnce(this, getString(R.string.network_tip));
                LoadingDialogHelper.dismissLoading();
                return ;
            }
            requestOrderStatus();

            // #80494b5a is #494b5a at about half opacity (alpha 0x80); it dims the refresh text
            // until MSG_ENABLE_REFRESH restores it.
            nextText.setTextColor(Color.parseColor("#80494b5a"));
        }
    }

    private void startCountdown(){
        // Schedules the next tick and polls only on even values, so from 30 it requests at 30, 28,
        // … 2. Once the order leaves status 2 or the count runs out, countdown is forced to 0, so
        // a later onRestart does not poll again.
        if(orderStatus == 2 && countdown > 0) {
            sendDelayedMessage(MSG_COUNTDOWN, "", 1000);

            if(countdown%2 ==0) {
                requestOrderStatus();
            }
        }
        else{
            countdown = 0;
        }
    }

    private void openPaymentWebPage(){
        // Marked before starting, so a page that fails to open is not retried on each refresh.
        webOpened = true;
        try {
            CarOwnersWebActivity.start(this, paymentUrl, "支付宝支付");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendDelayedMessage(int what, String strMessage, long delayTime) {
        // handler is null after onDestroy; this guard drops messages sent by late callbacks.
        if(handler == null){
            return;
        }

        Message message = Message.obtain();
        message.what = what;
        message.obj = strMessage;
        handler.sendMessageDelayed(message, delayTime);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_COUNTDOWN:{
                    // A tick that brings countdown to 0 still calls startCountdown, which then
                    // ends the chain.
                    countdown --;
                    if(countdown > -1) {
                        startCountdown();
                    }

                    break;
                }
                case MSG_ENABLE_REFRESH:{
                    refreshing = false;
                    nextText.setTextColor(Color.parseColor("#494b5a"));

                    break;
                }
            }
        }

    };

    private String highlightPhoneNumbers(String str) {
        // Null or empty text is returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            // Matches an 11-digit mobile number that starts with 1 followed by 3, 4, 5, 7 or 8. It
            // also matches 0, a nonzero digit, one or two more digits, an optional hyphen and 7 or
            // 8 digits. The lookarounds reject runs inside longer digit strings, so '010-12345678'
            // is wrapped but the 12-digit '138001380001' is not.
            String regex = "(?<!\\d)(?:(?:1[34578]\\d{9})|(?:0[1-9]\\d{1,2}-?\\d{7,8}))(?!\\d)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            StringBuffer sb = new StringBuffer();

            while (matcher.find()) {
                if (!"".equals(matcher.group())) {
                    // The matched text is used in the replacement here. Digits and a hyphen have
                    // no special meaning there, so it is inserted literally.
                    matcher.appendReplacement(sb,
                            "<font color=\"#2784e3\">" + matcher.group() + "</font>");
                }
            }
            // Copies the text after the last match; without it the rest of the document would be
            // lost.
            matcher.appendTail(sb);
            str = sb.toString();
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            {
                // Leaving goes to the main screen rather than the previous activity, the same as
                // the back key in onKeyDown.
                startActivity(new Intent(this, NewMainActivity.class));
                finish();
                break;
            }
            case R.id.next:{
                onRefreshClick();

                break;
            }
            case R.id.bt_pec_pr_order_detail:{
                // Opens the order details with the same order id and type and closes this screen.
                Intent intent = new Intent(this, PecConsumptionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putInt("order_type", orderType);
                bundle.putInt("back", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, NewMainActivity.class));
            finish();

            // super.onKeyDown is not reached for the back key, so the main screen replaces the
            // usual back navigation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending countdown and unlock messages so no tick runs after destruction. Nulling
        // the field turns sendDelayedMessage into a no-op for later callers.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
