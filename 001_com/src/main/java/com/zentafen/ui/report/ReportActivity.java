/*
 * Lets the user file a written report against an order, then takes the order off their hands.
 * initData reads the order id, order, push message and history marker from the intent extras and
 * wires the views. A text watcher keeps the typed reason in reportContent and caps it at maxLength
 * characters; the report button checks that text and posts it through submitReport. On a server
 * reply of 200 or 201, after one second the order is flagged (unless opened from history),
 * declined in the local order cache, and the main screen is opened before this screen finishes.
 */
package com.zentafen.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.NewMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends NewBaseActivity implements
        View.OnClickListener {

    private static final String TAG = "ReportActivity";

    /**
     * Order number from the extras; stays 0 when none is given. It is shown in the title, sent as
     * order_id, and used to look the order up when none was passed.
     */
    private long orderId = 0;
    /**
     * Upper bound on the reason's length, enforced by the text watcher and shown after the slash
     * in the counter.
     */
    private int maxLength = 100;
    /**
     * Sent as the report's type; initViews sets it to 1 before any submit can happen.
     */
    private int reportType = 0;

    private Button btnReport;
    private EditText edtReport;
    private TextView tvReportNum;
    /**
     * Latest text seen by the watcher; null until the user types, which onClick treats as empty.
     */
    private String reportContent;
    private OrderEntry order;
    private MessageEntry pushMessage;
    /**
     * Non-empty when the screen is opened from order history; the order flag update is then
     * skipped after reporting.
     */
    private String fromHistory;
    private TextView tvReportTitle;

    @Override
    public void initParams() {
        setContentView(R.layout.report);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText(getString(R.string.title_report));
    }

    @Override
    public void initData() {
        // Without extras, orderId stays 0 and order, pushMessage and fromHistory stay null.
        if (IntentUtils.hasExtras(this)) {
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getLong("order_id", 0);
            order = (OrderEntry) bundle.getSerializable(DriverConstants.orderEntryKey);
            pushMessage = (MessageEntry) bundle.getSerializable("PushMsgEntry");
            fromHistory = bundle.getString(DriverConstants.comeToOrderDetailsKey);
        }
        // Views are looked up here, so the layout set in initParams must already be in place.
        this.initViews();
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        this.btnReport = (Button) this.findViewById(R.id.btn_report);
        this.btnReport.setOnClickListener(this);

        this.edtReport = (EditText) this.findViewById(R.id.edit_report);
        this.tvReportNum = (TextView) this.findViewById(R.id.tv_report_num);
        this.tvReportNum.setText("0/" + maxLength);
        this.edtReport.addTextChangedListener(this.textWatcher);
        this.tvReportTitle = (TextView) findViewById(R.id.report_title_content);
        this.tvReportTitle.setText("订单号：" + orderId);
        this.reportType = 1;
    }

    /**
     * Counts characters and cuts the text back to maxLength, keeping reportContent in step with
     * the field.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence lastText;

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                int count, int after) {
            lastText = sequence;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before,
                int count) {
            try {
                reportContent = edtReport.getText().toString();
                // Truncation re-enters this method: setText fires onTextChanged again with exactly
                // maxLength characters, which stores the cut text in reportContent and shows
                // 100/100. Back in the outer call, the counter is replaced with the limit message
                // and the cursor is moved to the end. Pasting 105 characters thus leaves 100 in
                // both the field and reportContent.
                if (edtReport.getText().length() > maxLength) {
                    edtReport.setText(edtReport.getText().subSequence(0,
                            maxLength));
                    tvReportNum.setText("字数已达上限");
                    edtReport.setSelection(maxLength);
                } else {
                    tvReportNum.setText(edtReport.getText().length() + "/"
                            + maxLength);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_report:
            try {
                // The keyboard is hidden first; a failure here is only printed, so the checks
                // below still run.
                InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(btnReport.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isEmpty covers both null (nothing typed yet) and "". The length rule uses trimmed
            // text, so "  abc  " (3 characters after trim) is rejected, yet the untrimmed text is
            // what gets sent.
            if (TextUtils.isEmpty(reportContent)) {
                this.showMessage("请详细填写一下您举报的原因！");
            } else if (this.reportContent.trim().length() < 5) {
                this.showMessage("举报原因不能少于5个字");
            } else {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("order_id", orderId);
                paramsMap.put("type", reportType);
                paramsMap.put("content", reportContent);

                // When offline, no request is made and only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    this.submitReport(paramsMap);
                } else {
                    this.showToast("请检查网络连接！", 2000);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a loading dialog, then posts the parameters to the report URL; both callback paths
     * dismiss the dialog.
     */
    private void submitReport(Map<String, Object> map) {
        LoadingDialogHelper.showLoadingWithText(this, "正在提交...");

        HttpRequestTask.PostCallback callback = new HttpRequestTask.PostCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                Log2.debug(TAG, result.toString());
                LoadingDialogHelper.dismissLoading();
                int code;
                try {
                    // A missing code counts as 0, so only an explicit 200 goes on. The msg field
                    // is itself JSON text that is parsed again for ret_code; a missing msg becomes
                    // "", which JSONObject rejects with a JSONException that is only printed.
                    code = result.isNull("code") ? 0 : result.getInt("code");
                    if (code == 200) {
                        String msg = result.isNull("msg") ? "" : result.getString("msg");
                        JSONObject obj = new JSONObject(msg);
                        int ret_code = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
                        // The button is disabled for every ret_code once code is 200, before the
                        // branches below, so this screen takes no second submit.
                        btnReport.setEnabled(false);
                        if (ret_code == 200) {
                            ReportActivity.this.showToast(getString(R.string.report_toast), 1000);
                            // The one-second delay lets the toast show before leaving. The steps
                            // run in this order: flag update, decline, open the main screen,
                            // finish.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(fromHistory)) {
                                        updateOrderStatus();
                                    } else {
                                        Log2.debug(TAG, "from history");
                                    }
                                    declineOrder();

                                    Intent intent = new Intent();
                                    intent.setClass(ReportActivity.this, NewMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                        } else if (ret_code == 201) {
                            // 举报失败，已经举报过
                            String error_msg = obj.isNull("msg") ? "举报失败,您可能已经举报过" : obj.getString("msg");
                            // ret_code 201 takes the same exit as 200, showing the server's msg
                            // when present and a fixed text otherwise.
                            ReportActivity.this.showToast(error_msg, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(fromHistory)) {
                                        updateOrderStatus();
                                    } else {
                                        Log2.debug(TAG, "from history");
                                    }
                                    declineOrder();

                                    Intent intent = new Intent();
                                    intent.setClass(ReportActivity.this, NewMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // Any other ret_code is only logged; the screen stays open with the
                            // button disabled.
                            Log2.debug(TAG, result.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, String arg1) {
                // On a request failure the button stays enabled, so the user can submit again.
                ReportActivity.this.showToast("提交失败，请稍后重试", 2000);
                LoadingDialogHelper.dismissLoading();
            }
        };
        HttpRequestTask requestTask = new HttpRequestTask(this, callback, "POST");
        requestTask.setUrlAndParams(DriverConstants.setDriverReportUrl, map);
        requestTask.execute("");
    }

    /**
     * 拒绝订单
     */
    private void declineOrder() {
        // When no order came with the extras, it is looked up by orderId as text; if it is still
        // not found, nothing is declined. Otherwise a Decline cache entry is saved before the
        // order's state is updated.
        OrderManager orderManager = OrderManager.getInstance();
        Log2.debug(TAG, "orderid:" + orderId);
        if (order == null) {
            order = orderManager.findOrderByNo(String.valueOf(orderId));
        }
        if (order != null) {
            orderManager.saveCacheEntry(OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.Decline, null));
            orderManager.updateOrderState(order);
        }
    }

    private void updateOrderStatus() {
        // The flag value 3 is passed as is; this runs only when fromHistory is empty.
        OrderManager.getInstance().setOrderFlag(orderId, 3);
    }

}
