/*
 * Shows one blacklist record: the passenger's photo and name, the order and trip details, and when
 * the passenger was blacklisted. initData binds the views, registers a broadcast receiver, then
 * calls loadDetails. loadDetails requests the record by the id in the launching intent, and on
 * success the callback fills the views from the JSON reply. The receiver closes the screen on a
 * given broadcast unless the paused flag is set; onPause and onResume maintain that flag, and
 * onDestroy unregisters the receiver.
 */
package com.zentafen.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.ImageHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistDetailsActivity extends NewBaseActivity {

    private static final String TAG = BlacklistDetailsActivity.class.getSimpleName();
    private ImageView photoView;              //头像
    private TextView passengerNameText;       //乘客姓名
    private TextView orderCanceledText;       //行程已取消

    private TextView orderNumText;            //订单编号
    private TextView orderTypeText;           //约车类型
    private TextView usercarTimeText;         //用车时间
    private TextView startPointText;          //起点
    private TextView endPointText;            //终点

    private LinearLayout mileageLayout;
    private TextView mileageText;             //行驶里程
    private LinearLayout usercarLengthLayout;
    private TextView usercarLengthText;       //用车时长
    private LinearLayout evaluateLayout;
    private TextView evaluateText;            //对乘客评价

    private TextView pullBlackTimesText;      //拉黑时间
    /**
     * Set true in onPause and false in onResume; while it is true the receiver ignores the close
     * broadcast.
     */
    private boolean paused = false;

    @Override
    public void initParams() {
        // Every view looked up in initData comes from this layout.
        setContentView(R.layout.activity_service_details);
    }


    @Override
    public void initView() {
        titleText.setText("拉黑记录");
        backText.setText("返回");

    }


    @Override
    public void initData() {
        // Registered before the request starts, so the broadcast can close the screen while the
        // record is still loading; onDestroy unregisters it.
        registerOrderReceiver();
        //行程信息
        photoView = (ImageView) findViewById(R.id.image_service_details_photo);
        passengerNameText = (TextView) findViewById(R.id.text_passenger_name);
        orderCanceledText = (TextView) findViewById(R.id.text_ordercancled);

        //订单信息
        orderNumText = (TextView) findViewById(R.id.text_order_num);
        orderTypeText = (TextView) findViewById(R.id.text_order_type);
        usercarTimeText = (TextView) findViewById(R.id.text_usercar_time);
        startPointText = (TextView) findViewById(R.id.text_start_point);
        endPointText = (TextView) findViewById(R.id.text_end_point);

        mileageText = (TextView) findViewById(R.id.text_mileage);
        usercarLengthText = (TextView) findViewById(R.id.text_usercar_length);
        evaluateText = (TextView) findViewById(R.id.text_evaluate);

        pullBlackTimesText = (TextView) findViewById(R.id.text_pull_black_times);

        mileageLayout = (LinearLayout) findViewById(R.id.linearlayout_mileage);
        usercarLengthLayout = (LinearLayout) findViewById(R.id.linearlayout_usercar_length);
        evaluateLayout = (LinearLayout) findViewById(R.id.linearlayout_evaluate);

        // Called last because the success callback writes to every view field found above.
        loadDetails();
    }

    private void loadDetails() {
        // With no network, a toast is shown and the method returns before the loading dialog
        // opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortResOnce(this, R.string.net_error);
            return;
        }
        LoadingDialogHelper.showLoadingWithText(this, "");
        HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {

            @Override
            public void onFailure2(int code, String result) {
                Log2.debug(TAG, "get失败 :" + result);
                LoadingDialogHelper.dismissLoading();

            }

            @Override
            public void onSuccess(JSONObject info) {
                try {
                    // A missing code counts as 0. Any code other than 200 leaves the views
                    // unchanged but still closes the dialog below.
                    int code = info.isNull("code") ? 0 : info.getInt("code");
                    String str = info.isNull("msg") ? "" : info.getString("msg");
                    Log2.debug(TAG, "返回json串为:" + info.toString());
                    if (code == 200) {
                        // The msg field holds the record as a JSON string, so it is parsed a
                        // second time. Invalid JSON here is caught by the JSONException handler.
                        JSONObject result = new JSONObject(str);
                        String pic_str = result.isNull("head_image") ? "" : result.optString("head_image");
                        // The photo URL passes head_image as the media_id query value of the file
                        // URL.
                        String info_pic = DriverConstants.getFileUrl + "?media_id=" + pic_str + "&file_type=1";
                        ImageHelper.displayImage2(BlacklistDetailsActivity.this.getBaseContext(), info_pic, photoView);

                        String name = result.isNull("name") ? "" : result.optString("name");
                        passengerNameText.setText(name);

                        // Only the exact string "true" counts as cancelled. A cancelled trip shows
                        // the cancelled label and hides the mileage, duration and evaluation rows.
                        // Otherwise those rows are shown again.
                        if ("true".equals(result.optString("is_cancel"))) {
                            orderCanceledText.setVisibility(View.VISIBLE);
                            mileageLayout.setVisibility(View.GONE);
                            usercarLengthLayout.setVisibility(View.GONE);
                            evaluateLayout.setVisibility(View.GONE);
                        } else {
                            orderCanceledText.setVisibility(View.GONE);
                            mileageLayout.setVisibility(View.VISIBLE);
                            usercarLengthLayout.setVisibility(View.VISIBLE);
                            evaluateLayout.setVisibility(View.VISIBLE);
                        }

                        orderNumText.setText(result.isNull("service_order_id") ? "" : result.optString("service_order_id"));
                        orderTypeText.setText(result.isNull("product_type") ? "" : result.optString("product_type"));
                        // start_time is read as seconds and multiplied by 1000 for the formatter,
                        // e.g. 1500 becomes 1500000. optLong gives 0 when the key is missing.
                        long user_time = result.optLong("start_time");
                        usercarTimeText.setText(DateUtil2.formatDateTimeLogged(user_time * 1000));

                        // A missing start or end position is shown as 无.
                        String setOff = result.isNull("start_position") ? "无" : result.optString("start_position");
                        startPointText.setText(setOff);
                        String destPoi = result.isNull("end_position") ? "无" : result.optString("end_position");
                        endPointText.setText(destPoi);

                        usercarLengthText.setText(result.isNull("duration") ? "" : result.optString("duration"));
                        // String concatenation binds tighter than the conditional. A null distance
                        // shows "0" with no unit, while a distance of "12.5" shows "12.5公里".
                        mileageText.setText(result.isNull("distance") ? "0" : result.optString("distance") + "公里");
                        evaluateText.setText(result.isNull("judge_user_detail") ? "" : result.optString("judge_user_detail"));

                        // create_time is also in seconds and gets the same conversion; it is the
                        // time the passenger was blacklisted.
                        long pulled_time = result.optLong("create_time");
                        pullBlackTimesText.setText("拉黑时间：" + DateUtil2.formatDateTimeLogged(pulled_time * 1000));

                    }

                    // Reached for any response code once parsing succeeds, so the dialog closes
                    // whether or not the views were filled.
                    LoadingDialogHelper.dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogHelper.dismissLoading();
                }

            }
        };
        Intent intent = getIntent();
        String blackListId;
        // The record id comes from the "PARAM_REQUIRED_STRING_ID" extra. Without an intent, the
        // method returns before any request is built.
        if (intent != null) {
            blackListId = intent.getStringExtra("PARAM_REQUIRED_STRING_ID");
        } else {
            return;
        }
        HttpRequestTask requestTask = new HttpRequestTask(this, callback, "GET");
        // The id is sent as the black_list_id parameter of a GET request to the blacklist URL.
        requestTask.getParams().put("black_list_id", blackListId);
        requestTask.setUrlAndParams(DriverConstants.blackListUrl, requestTask.getParams());
        Log2.debug(TAG, DriverConstants.blackListUrl + "验证:" + requestTask.getParams());
        requestTask.startRequest();
    }

    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverConstants.progressBarKeyDownAction);
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the paused flag must match. A broadcast that arrives while the
            // activity is paused is dropped, not deferred until resume.
            if (intent.getAction().equals(DriverConstants.progressBarKeyDownAction) && !paused) {
                BlacklistDetailsActivity.this.finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initData.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

}
