/*
 * Sends the user to a web page for Alipay payment, then, once they return, polls the server for
 * the insurance order's status and shows a success or failure panel. onCreate opens the web page
 * using the url and order_id extras that start sets. onRestart calls startPolling, which creates a
 * background HandlerThread whose handler runs queryPaymentStatus on each 1001 message. Each query
 * either reposts 1001 two seconds later while the order is pending, or clears queued polls and
 * calls showResult. A 30-second timer drops queued polls, and onDestroy tears down the thread,
 * messages and timer.
 */
package com.zaldanix.insure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.webview.CarOwnersWebActivity;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class InsurePaymentResultActivity extends NewBaseActivity {

    private ImageView waitImage;
    private LinearLayout waitLayout;
    /**
     * Created once by startPolling; while it is non-null, later calls do not start polling again.
     */
    private HandlerThread resultThread;
    /**
     * Bound to resultThread's looper, so each 1001 message runs queryPaymentStatus on that
     * background thread, not the main thread.
     */
    private Handler resultHandler;
    /**
     * Read from the order_id extra and used both as the poll parameter and for the order detail
     * screen; stays null if onCreate got no intent.
     */
    private String orderId;
    private TextView resultText, resultContent, waitContent;
    /**
     * Limits polling to 30 seconds; ticks are unused, and onFinish only removes 1001 messages
     * already queued.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(1000 * 30, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            resultHandler.removeMessages(1001);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The web page opens straight from onCreate; polling waits until the user comes back
        // through onRestart.
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            orderId = intent.getStringExtra("order_id");
            openWebPage(url);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_payment_result);
    }

    @Override
    public void initView() {
        titleText.setText("支付结果");
        nextText.setBackgroundDrawable(null);
        nextText.setTextColor(Color.parseColor("#FF5252"));
        nextText.setText("完成");
        backLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        waitImage = (ImageView) findViewById(R.id.img_wait);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        waitImage.setAnimation(rotate);
        waitImage.startAnimation(rotate);

        waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
        waitContent = (TextView) findViewById(R.id.tv_content_wait);

        MobclickAgent.onEvent(this, "v660_page_ins_payResult");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every restart, but startPolling returns at once after the first call, so the
        // thread and the 30-second window start only once.
        startPolling();
    }

    private void showResult(boolean isSuccess, String result) {
        // The result views are looked up only after stub_result is made visible and the waiting
        // layout is hidden.
        findViewById(R.id.stub_result).setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);

        resultText = (TextView) findViewById(R.id.tv_result);
        int imgResId = 0;
        int textColor = 0;
        String text = "";
        // Both branches set image, color and text, so the zero and empty defaults are never used.
        if (isSuccess) {
            imgResId = R.drawable.insure_payment_success;
            textColor = Color.parseColor("#40990B");
            text = "支付成功";
        } else {
            imgResId = R.drawable.insure_payment_fail;
            textColor = Color.parseColor("#FF5252");
            text = "支付失败";
        }
        Drawable drawable = getResources().getDrawable(imgResId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        resultText.setCompoundDrawables(null, drawable, null, null);
        resultText.setTextColor(textColor);
        resultText.setText(text);

        resultContent = (TextView) findViewById(R.id.tv_content_result);
        resultContent.setText(result);

        findViewById(R.id.btn_view_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InsurePaymentResultActivity.this, "v660_page_ins_payResult_orderDetail");
                Intent intent = new Intent(InsurePaymentResultActivity.this, InsureOrderDetailActivity.class);
                intent.putExtra("order_id", orderId);
                // Type 3 matches the order_type that queryPaymentStatus sends.
                intent.putExtra("order_type", 3);
                startActivity(intent);
            }
        });
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, CarOwnersWebActivity.class);
        intent.putExtra("title", "支付宝支付");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        MobclickAgent.onEvent(InsurePaymentResultActivity.this, "v660_page_ins_payResult_finish");
        // 完成 is the way out, since back is ignored: it opens the insurance main screen and closes
        // this one.
        Intent intent = new Intent(this, InsureMainActivity.class);
        startActivity(intent);
        finish();
    }

    // 轮询支付结果
    private void startPolling() {
        // Guard so a second onRestart neither starts another thread nor restarts the timer.
        if (resultThread != null) return;
        resultThread = new HandlerThread("alipay-result");
        resultThread.start();
        resultHandler = new Handler(resultThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    queryPaymentStatus();
                }
            }
        };
        // The first query runs at once; later ones are scheduled by queryPaymentStatus itself.
        resultHandler.sendEmptyMessage(1001);

        timeoutTimer.start();
    }

    private void queryPaymentStatus() {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject en, String body) {
                super.onResultWithBody(en, body);
                // Only code 200 replies are handled; any other code queues no further poll, so the
                // chain ends.
                if (en.optInt("code") == 200) {
                    // A boolean true msg carries no order object; returning here also queues no
                    // further poll.
                    if (en.optBoolean("msg")) return;
                    JSONObject msg = en.optJSONObject("msg");
                    if (msg == null) return;
                    String document = msg.optString("document");
                    Log2.debug("cx", "order_status: " + msg.optInt("order_status") + "--" + msg.optString("order_status_name") + "\n  document: " + document);
                    // Status 20 shows success and 11 shows failure, each clearing queued polls.
                    // Status 10 reposts 1001 after 2000 ms, so within the 30-second window there
                    // are at most about fifteen more polls. Any other status queues nothing,
                    // ending the chain.
                    if (msg.optInt("order_status") == 20) {
                        resultHandler.removeMessages(1001);
                        showResult(true, document);
                    } else if (msg.optInt("order_status") == 11) {
                        resultHandler.removeMessages(1001);
                        showResult(false, document);
                    } else if (msg.optInt("order_status") == 10) {
                        resultHandler.sendEmptyMessageDelayed(1001, 2000);
                        // The wait text is replaced only when the server's document differs from
                        // what is already shown.
                        if (!TextUtils.equals(document, waitContent.getText().toString())) {
                            waitContent.setText(document);
                        }
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                // A failed request shows a toast and queues no retry, so polling stops.
                showToast(message);
            }
        }.setUrl(DriverConstants.getCarMasterOrderDetailUrl)
                .setMethod(NR.Method.GET)
                .addParam("order_id", (Object) orderId)
                .addParam("order_type", 3)
                .start();
    }

    /**
     * Entry point for callers; it sets the url and order_id extras that onCreate reads.
     */
    public static void start(Context context, String url, String orderId) {
        Intent intent = new Intent(context, InsurePaymentResultActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops resultHandler from running further messages, and cancelling
        // the timer keeps onFinish from running after destroy.
        if (resultThread != null) resultThread.quit();
        if (resultHandler != null) resultHandler.removeMessages(1001);
        if (timeoutTimer != null) timeoutTimer.cancel();
    }

    @Override
    protected void onResume() {
        // Page analytics start here and end in onPause, so each start has a matching end.
        MobclickAgent.onPageStart("v660_page_ins_payResult");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_payResult");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
