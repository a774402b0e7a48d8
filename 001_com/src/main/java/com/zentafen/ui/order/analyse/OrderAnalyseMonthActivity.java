/*
 * Shows a driver's order-acceptance statistics for the current or previous month, using the same
 * layout, request and rendering as the day screen but with month period codes. Each button click
 * records the code in type and queues getOrderAnalyseInfo on the ZentafenHandler. That runnable
 * fetches the JSON and posts UPDATE_INFO for fillContent, or NETWORK_ERROR, which closes the
 * screen. onCreate must create the handler and wire the buttons before it simulates the first
 * click, and onDestroy quits the handler's looper.
 */
package com.zentafen.ui.order.analyse;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderAnalyseMonthActivity extends BaseActivity implements View.OnClickListener,
        ZentafenHandler.IHandlerCallback {

    /**
     * Pie-style view fed three integer percentages: accepted, refused, untreated.
     */
    private OrderAnalyseView analyseView;
    private TextView tv_receive_count, tv_accept_count, tv_accept_ratio,
            tv_refuse_count, tv_ignore_count, tv_success_count,
            tv_area_change_state, tv_area_success_change_state,
            tv_country_change_state, tv_country_success_change_state;
    private Button btn_last, btn_current;
    /**
     * Rebuilt inside every fetch, so this initial map is never sent.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private String TAG = "OrderAnalyseMonthActivity";
    /**
     * UPDATE_INFO goes through onUiWorkerSuccess; the progress and error codes go through
     * onWorkerSuccess.
     */
    private final int UPDATE_INFO = 1;
    private final int SHOW_PROGRASS_BAR = 2;
    private final int CLOSE_PROGRASS_BAR = 3;
    private final int NETWORK_ERROR = 4;
    /**
     * 60000, handed over with closePrograssBar in the fetch runnable.
     */
    private final long timeOut = 60 * 1000;
    /**
     * The initial code "lsmh" matches the previous-month button, but onCreate's performClick
     * overwrites it with "tsmh" before the first request is sent.
     */
    private String type = "lsmh";
    private ZentafenHandler ycHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_analyse_detail);
        // Assigned before initUI and performClick, since the simulated click queues work on this
        // handler.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        initUI();
        // Loads the current month first, and only after initUI has attached the click listener
        // that performClick needs.
        btn_current.performClick();
    }

    private void initUI() {
        tv_receive_count = (TextView) findViewById(R.id.tv_receive_count);
        tv_accept_count = (TextView) findViewById(R.id.tv_accpet_count);
        tv_accept_ratio = (TextView) findViewById(R.id.tv_accept_ratio);
        tv_refuse_count = (TextView) findViewById(R.id.tv_refuse_count);
        tv_ignore_count = (TextView) findViewById(R.id.tv_ignore_count);
        tv_success_count = (TextView) findViewById(R.id.tv_success_count);
        // initUI does not change the visibility of these four ranking and comparison views, unlike
        // the day screen.
        tv_area_change_state = (TextView) findViewById(R.id.tv_area_change_state);
        tv_country_change_state = (TextView) findViewById(R.id.tv_country_change_state);
        tv_area_success_change_state = (TextView) findViewById(R.id.tv_area_success_change_state);
        tv_country_success_change_state = (TextView) findViewById(R.id.tv_country_success_change_state);
        analyseView = (OrderAnalyseView) findViewById(R.id.analyse_view);
        btn_last = (Button) findViewById(R.id.btn_last);
        btn_current = (Button) findViewById(R.id.btn_current);
        btn_last.setText(getString(R.string.last_month));
        btn_current.setText(getString(R.string.current_month));
        btn_last.setOnClickListener(this);
        btn_current.setOnClickListener(this);
    }

    /**
     * Queued by onClick. Posts the progress codes around a synchronous statistics request, and on
     * success delivers the JSON inside an UPDATE_INFO message.
     */
    private Runnable getOrderAnalyseInfo = new Runnable() {

        @Override
        public void run() {
            try {
                ycHandler.executeWorkTask(SHOW_PROGRASS_BAR);
                // Hands over the close runnable with the 60000 timeOut as a second way to dismiss
                // the progress bar.
                ycHandler.executeWorkTask(closePrograssBar, timeOut);
                JSONObject result = getDriverAcceptStaticsByHttp();
                // null comes back for an empty reply, a non-200 code or a parse failure, and each
                // of them becomes NETWORK_ERROR.
                if (result != null) {
                    Message msg = new Message();
                    msg.what = UPDATE_INFO;
                    msg.obj = result;
                    ycHandler.executeUiTask(msg);
                } else {
                    ycHandler.executeWorkTask(NETWORK_ERROR);
                }
                ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
            } catch (Exception e) {
                e.printStackTrace();
                ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
                ycHandler.executeWorkTask(NETWORK_ERROR);
            }
        }
    };

    private Runnable closePrograssBar = new Runnable() {

        @Override
        public void run() {
            ycHandler.executeWorkTask(CLOSE_PROGRASS_BAR);
        }
    };

    /**
     * 从网络获取司机接单统计信息
     */
    private JSONObject getDriverAcceptStaticsByHttp() {
        // Same parameter set as the day screen, except that type carries "tsmh" or "lsmh" from
        // onClick.
        params = new HashMap<String, Object>();
        params.put("imei", ZentafenApplication.getApplication().getTelephonyManager().getDeviceId());
        params.put("version", ZentafenConfig.VERSION);
        params.put("x_auth_mode", "client_auth");
        params.put("type", type);

        // The auth token comes from the application object; the result string is null or empty
        // when nothing usable came back.
        String result = OAuthHttpClient.get(this,
                ZentafenConfig.URL_GET_DRIVER_ACCEPT_STATICS, params, ZentafenApplication
                        .getApplication().getAuthToken());

        Logger.e(TAG, "result" + result);
        // Unwraps the envelope: "code" must equal 200 and "msg" holds the statistics. getInt and
        // getJSONObject throw when a key is absent, and that exception ends in return null.
        if (result != null && !"".equals(result)) {
            try {
                JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                if (obj.getInt("code") == 200)
                    return obj.getJSONObject("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 填充界面
     */
    private void fillContent(JSONObject obj) {
        // 参加接单的订单数量
        tv_receive_count.setText(obj.optString("receive_order"));
        // 成功接单的订单数量
        tv_accept_count.setText(obj.optString("accept_order"));
        // Integer counts for the rate and the chart, read with optInt so that absent fields count
        // as 0.
        int receive_count = obj.optInt("receive_order");
        int accept_count = obj.optInt("accept_order");
        int refuse_count = obj.optInt("refuse_order");
        int ignore_count = obj.optInt("untreated_order");
        // Guards against division by zero. Example: 9 accepted of 12 received gives 0.75,
        // displayed as "75%"; fractions are truncated, not rounded.
        float ratio = 0;
        if (receive_count > 0)
            ratio = accept_count / (receive_count * 1.0f);
        // 接单率
        tv_accept_ratio.setText(String.format("%d", (int)(ratio * 100)) + "%");
        // 驳回的订单数量
        tv_refuse_count.setText(obj.optString("refuse_order"));
        // 忽略的订单数量
        tv_ignore_count.setText(obj.optString("untreated_order"));
        // 完单数量
        tv_success_count.setText(obj.optString("success_order"));
        // 接单率地区排名
        int accept_area_change_state = obj.optInt("accept_rate_city_rank");
        tv_area_change_state.setText("地区排名:" + accept_area_change_state);
        // 接单率全国排名
        int accept_country_change_state = obj.optInt("accept_rate_all_rank");
        tv_country_change_state.setText("全国排名:" + accept_country_change_state);

        // Builds the comparison suffix: 5 gives "上升了5%", -4 gives "下降了4%", and 0 or an absent
        // field gives "持平".
        String temp = "持平";
        int success_area_change_state = obj.optInt("accept_better_than_city_diff");
        if (success_area_change_state > 0)
            temp = "上升了" + Math.abs(success_area_change_state) + "%";
        else if (success_area_change_state < 0)
            temp = "下降了" + Math.abs(success_area_change_state) + "%";
        tv_area_success_change_state.setText("在本地区司机中您超越了"
                + obj.optString("accept_better_than_city") + "%" + "的人，相比"
                + "上月" + temp);

        // Reset so the country text does not inherit the area result.
        temp = "持平";
        int success_country_change_state = obj.optInt("accept_better_than_all_diff");
        if (success_country_change_state > 0)
            temp = "上升了" + Math.abs(success_country_change_state) + "%";
        else if (success_country_change_state < 0)
            temp = "下降了" + Math.abs(success_country_change_state) + "%";
        tv_country_success_change_state.setText("在全国司机中您超越了"
                + obj.optString("accept_better_than_all") + "%" + "的人，相比"
                + "上月" + temp);

        // No received orders puts 100 in the third slice. Otherwise each count is scaled by
        // integer division, e.g. 3, 2 and 5 of 10 give 30, 20 and 50.
        if (receive_count == 0) {
            analyseView.setPercentage(new int[] { 0, 0, 100 });
        } else {
            analyseView.setPercentage(new int[] {
                    accept_count * 100 / receive_count,
                    refuse_count * 100 / receive_count,
                    ignore_count * 100 / receive_count });
        }
        // Asks for a redraw after the new percentages are set.
        analyseView.postInvalidate();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Each branch marks its button, stores the month code that the request reads, and queues
        // the shared fetch runnable.
        switch (view.getId()) {
            case R.id.btn_last:
                setButtonBG(true);
                type = "lsmh";
                ycHandler.executeWorkTask(getOrderAnalyseInfo);
                break;
            case R.id.btn_current:
                setButtonBG(false);
                type = "tsmh";
                ycHandler.executeWorkTask(getOrderAnalyseInfo);
                break;
        }
    }

    /**
     * Swaps the left/right checked backgrounds; true marks the previous-month button as selected.
     */
    private void setButtonBG(boolean lastIsChecked) {
        if (lastIsChecked) {
            btn_last.setBackgroundResource(R.drawable.radio_left_checked);
            btn_current.setBackgroundResource(R.drawable.radio_right_unchecked);
        } else {
            btn_last.setBackgroundResource(R.drawable.radio_left_unchecked);
            btn_current.setBackgroundResource(R.drawable.radio_right_checked);
        }
    }

    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case UPDATE_INFO:
                JSONObject obj = (JSONObject) msg.obj;
                // Skips rendering when the message carries no JSON object.
                if (obj != null) {
                    fillContent(obj);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRASS_BAR:
                ZentafenProgress.showProgress(this, "");
                break;

            case CLOSE_PROGRASS_BAR:
                ZentafenProgress.closeProgress();
                break;

            // Network failures show a toast and then call finish(), so this screen closes instead
            // of showing empty figures.
            case NETWORK_ERROR:
                Toast.makeText(this, getString(R.string.network_tip),
                            Toast.LENGTH_SHORT).show();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quits the looper of the handler taken in onCreate; the null check covers a create that
        // failed before that assignment.
        if (ycHandler != null) {
            ycHandler.quitLooper();
        }
    }
}
