/*
 * Shows the income list for one day, today's when the "timeflag" extra is empty or absent and
 * otherwise the day it names, under a header with order count and amount. initView starts two
 * independent GET requests: InitMyData fetches today's distance and hours, and initList fetches
 * the order list with its count and amount. Their callbacks share the total fields. Either
 * response may arrive first, so the list response writes the header and the my-data response
 * rewrites it once the adapter exists. Tapping a row opens the order detail screen with that row's
 * order id, and the right title button opens the history screen.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.CurrentDayIncomeAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.model.IncomeEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CurrentDayIncomeActivity extends NewBaseActivity implements View.OnClickListener,TraceFieldInterface {
    private static final String TAG = CurrentDayIncomeActivity.class.getSimpleName();

    /**
     * Header text; hidden whenever the list request returns no rows or a non-200 code.
     */
    private TextView tvTotal;
    /**
     * Second header hint, made visible only for today's view in setIncomeData.
     */
    private TextView tvHintBottom;
    private ListView listYesterdayIncome;

    /**
     * Built once, on the first non-empty list; the my-data callback treats a non-null adapter as
     * proof that the header is already on screen.
     */
    private CurrentDayIncomeAdapter<IncomeEntry> adapter;
    /**
     * The same instance is handed to the adapter and read by the row click listener, so a row
     * position indexes it directly.
     */
    private List<IncomeEntry> currentDayIncomeEntries;

    /**
     * The defaults let today's header parse totalKMs as a number. The header reads these fields
     * when the list response is handled, and again when the my-data response arrives after it.
     */
    private String totalKMs = "0";
    private String totalTimes = "0";

    /**
     * Filled from the list response's "count" and "amount" keys; optString yields an empty string
     * when a key is absent.
     */
    private String totalOrder;
    private String amount;

    public static final String COME_MAIN = "come.from.main";
    public static final String COME_HISTORY = "come.from.history";
    /**
     * Empty or null means today; any other value is sent as a request parameter and shortened for
     * the title.
     */
    private String timeflag;
    private LayoutControler mLayoutControler;
    @Override
    public void setContentView() {
        setContentView(R.layout.current_day_income);
        tvTotal = (TextView) findViewById(R.id.tv_total_hint);
        tvHintBottom = (TextView) findViewById(R.id.tv_total_hint_bottom);
        listYesterdayIncome = (ListView) findViewById(R.id.list_yesterday_income);

        // The controller swaps the list for an empty-state view (grey background, icon and two tip
        // strings) via showEmpty, and back via showTarget.
        mLayoutControler = new LayoutControler(this, listYesterdayIncome);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_nodata, R.string.ordlerlist_day_empty_tip1, R.string.ordlerlist_day_empty_tip2);

    }




    @Override
    public void initTitle() {
        // Read here and kept in the field, which the request, header and click code later test for
        // empty or null.
        timeflag = getIntent().getStringExtra("timeflag");
        Logger.d(TAG, "timeFlag:" + timeflag);
        if ("".equals(timeflag) || timeflag == null) {//今日流水
            Logger.d(TAG, "come into 今日数据");
            tvTitle.setText("今日流水");
        } else {
            // Drops the first five characters of the flag and appends the income suffix to form
            // the title.
            tvTitle.setText(timeflag.substring(5) + "收入");
        }

        btnBack.setOnClickListener(this);
        // The history button is shown only when the caller passed COME_MAIN as "come_flag";
        // INVISIBLE keeps its space in the title bar.
        if (getIntent().getStringExtra("come_flag").equals(COME_MAIN)) {
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText("历史");
        }else{
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    private void InitMyData() {
        ZentafenProgress.showProgress(CurrentDayIncomeActivity.this, "");
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject result) {
                JSONObject jsonObject;
                try {
                    // A missing code becomes 0 and takes the failure branch; "msg" carries a JSON
                    // object encoded as a string and is parsed again below.
                    int code = !result.isNull("code") ? result.getInt("code") : 0;
                    String msg = result.isNull("msg") ? "" : result.getString("msg");
                    Logger.d(TAG, "返回json串为:" + (result instanceof JSONObject?NBSJSONObjectInstrumentation.toString(result):result.toString()));
                    if (code == 200) {
                        jsonObject = NBSJSONObjectInstrumentation.init(msg);
                        // isNull is also true for an absent key, so both cases fall back to "0",
                        // which showTodayTotal can pass to parseDouble.
                        totalKMs = jsonObject.isNull("tday_servicekm")?"0":jsonObject.optString("tday_servicekm");
                        totalTimes = jsonObject.isNull("tday_servicetime")?"0":jsonObject.optString("tday_servicetime");
                        // Refreshes the header only if the list response already arrived and today
                        // is shown; if the list comes later, setIncomeData reads these fields
                        // itself.
                        if (adapter != null && ("".equals(timeflag) || timeflag == null)) {
                            showTodayTotal();
                        }
                    } else {
                        // On a non-200 code the distance and hours keep their previous values, "0"
                        // unless set earlier.
                        Toast.makeText(CurrentDayIncomeActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
                    }
                    ZentafenProgress.closeProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCommonGetFail(int errorCode, final String errorMessage) {
                Logger.d(TAG, "get失败 :" + errorMessage);
                ZentafenProgress.closeProgress();
                Toast.makeText(CurrentDayIncomeActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
            }
        };

        CommonService service = new CommonService(CurrentDayIncomeActivity.this, callback, "GET");
        service.setRequestParams(ZentafenConfig.URL_GET_DRIVER_MY_DATA, service.getParams());
        Logger.d(TAG, ZentafenConfig.URL_GET_DRIVER_MY_DATA + "验证:" + service.getParams());
        service.execute();
    }

    /**
     * 初始化当日收入数据
     */
    private void initList() {
        ZentafenProgress.showProgress(CurrentDayIncomeActivity.this, "");
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject result) {
                JSONObject jsonObject;
                JSONArray jsonArray;
                try {
                    int code = !result.isNull("code") ? result.getInt("code") : 0;
                    String msg = result.isNull("msg") ? "" : result.getString("msg");
                    Logger.d(TAG, "返回json串detail为:" + (result instanceof JSONObject?NBSJSONObjectInstrumentation.toString(result):result.toString()));
                    if (code == 200) {
                        jsonObject = NBSJSONObjectInstrumentation.init(msg);
                        // "detail" is itself a JSON array encoded as a string, so it is parsed a
                        // second time.
                        jsonArray = NBSJSONArrayInstrumentation.init(jsonObject.optString("detail"));
                        totalOrder = jsonObject.optString("count");
                        amount = jsonObject.optString("amount");

                        // Rows present: header and list are shown; no rows or a non-200 code:
                        // header hidden and the empty view shown instead.
                        if (jsonArray.length() > 0) {
                            setIncomeData(jsonArray);
                        } else {
                            tvTotal.setVisibility(View.GONE);
                            mLayoutControler.showEmpty();
                        }
                    } else {
                        tvTotal.setVisibility(View.GONE);
                        mLayoutControler.showEmpty();
                    }
                    ZentafenProgress.closeProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCommonGetFail(int errorCode, final String errorMessage) {
                Logger.d(TAG, "get失败 :" + errorMessage);
                ZentafenProgress.closeProgress();
                Toast.makeText(CurrentDayIncomeActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
            }
        };

        CommonService service = new CommonService(CurrentDayIncomeActivity.this, callback, "GET");
        Map<String,Object> params = service.getParams();
        // The day parameter is added only for a named day; today's request carries just the
        // service's default params.
        if (!("".equals(timeflag)) && timeflag!= null)
            params.put("timeflag", timeflag);
        service.setRequestParams(ZentafenConfig.URL_GET_DRIVER_CURRENT_DAY_INCOME, params);
        Logger.d(TAG, ZentafenConfig.URL_GET_DRIVER_CURRENT_DAY_INCOME + "验证:" + service.getParams());
        service.execute();

    }


    /**
     * 解析当日收入列表
     *
     * @param arrayList 订单信息
     * @return 当日收入订单列表
     */
    private List<IncomeEntry> parseIncomelist(JSONArray arrayList) {
        // Reuses the field list rather than creating a new one, so the adapter and click listener
        // keep seeing the same instance; old rows are cleared first.
        JSONObject jsonItem;
        IncomeEntry currentDayIncomeEntry;
        if (currentDayIncomeEntries == null)
            currentDayIncomeEntries = new ArrayList<IncomeEntry>();
        else {
            currentDayIncomeEntries.clear();
        }


        // A null array leaves the list empty; an item that throws JSONException is skipped while
        // the remaining items are still added.
        if (arrayList != null) {
            for (int i = 0; i < arrayList.length(); i++) {
                try {
                    jsonItem = arrayList.getJSONObject(i);
                    currentDayIncomeEntry = new IncomeEntry();

                    // Null or absent values become an empty string for text fields and 0 for
                    // numeric ones.
                    String address = jsonItem.isNull("start_position")?"":jsonItem.optString("start_position");
                    String income = jsonItem.isNull("amount")?"":jsonItem.optString("amount");
                    long orderNum = jsonItem.isNull("service_order_id")?0:jsonItem.optLong("service_order_id");
                    long time = jsonItem.isNull("time")?0:jsonItem.optLong("time");

                    currentDayIncomeEntry.setAddress(address);
                    currentDayIncomeEntry.setIncome(income);
                    currentDayIncomeEntry.setOrderNum(orderNum);

                    // The server time is in seconds and is scaled to milliseconds before
                    // formatting, e.g. 1500 becomes 1500000.
                    String stime = DateUtil.secondToStringT(time * 1000);
                    currentDayIncomeEntry.setTime(stime);
                    currentDayIncomeEntries.add(currentDayIncomeEntry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return currentDayIncomeEntries;
    }


    @Override
    public void initView() {
        // Both requests are sent without waiting for each other, so their callbacks can run in
        // either order.
        InitMyData();
        initList();
    }

    @Override
    public void onRightBtnClickListener(View view) {
        super.onRightBtnClickListener(view);
        CommonUtil.MobclickAgentEvent(context, "v40_page_account_history");
        // The history screen opens only with a network connection; otherwise a long toast asks the
        // user to check it.
        if(NetUtil.isNetConnected(context)){
            startActivity(new Intent(context,HistoryIncomeActivity.class));
        }else{
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Enter and exit calls bracket the handler for event tracing; only the back button is
        // handled, and it finishes the activity.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /** Today's order count and amount, and after <br/> the formatted distance and hours. */
    private void showTodayTotal() {
        tvTotal.setText(Html.fromHtml("共 " + totalOrder + " 单,总计 <font color='#ec4949'> " + CommonUtil.getFeeFormat(amount) + " </font>元<br/>行驶" + CommonUtil.getDistanceFormat(Double.parseDouble(totalKMs)) + "km," + totalTimes + "小时"));
    }

    private void setIncomeData(JSONArray array) {
        // Any rows received switch the view from the empty state back to the list with its header.
        tvTotal.setVisibility(View.VISIBLE);
        mLayoutControler.showTarget();
        Logger.d(TAG, "handler-- timeflag:" + timeflag);
        // A named day gets a one-line header of count and amount only, without the bottom hint,
        // distance or hours.
        if (!("".equals(timeflag)) && timeflag != null) {
            tvHintBottom.setVisibility(View.GONE);
            tvTotal.setText(Html.fromHtml("共 " + totalOrder + " 单,总计 <font color='#ec4949'> " + CommonUtil.getFeeFormat(amount) + " </font>元"));
        } else {
            Logger.d(TAG, "handler-- timeflag:今日数据");
            tvHintBottom.setVisibility(View.VISIBLE);
            showTodayTotal();
        }
        // The first call creates the adapter from the parsed entries and sets the click listener;
        // later calls only notify the existing adapter.
        if (adapter == null) {
            adapter = new CurrentDayIncomeAdapter<IncomeEntry>(getBaseContext(), parseIncomelist(array));
            listYesterdayIncome.setAdapter(adapter);

            listYesterdayIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The analytics event is sent only for today's list.
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);//统计收入列表数据
                    if ("".equals(timeflag) || timeflag == null) {
                        CommonUtil.MobclickAgentEvent(CurrentDayIncomeActivity.this, "v3_5_page_main_data_1_1");
                    }
                    // With no entries the exit trace call is made before returning, keeping enter
                    // and exit paired.
                    if (currentDayIncomeEntries == null || currentDayIncomeEntries.size()==0){
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    Intent intent = new Intent(CurrentDayIncomeActivity.this, IncomeOrderDetailGatherActivity.class);
                    // The position maps straight into the entries list because the adapter was
                    // built from that same list.
                    intent.putExtra("order_id", currentDayIncomeEntries.get(position).getOrderNum());
                    Log.d(TAG, "" + currentDayIncomeEntries.get(position).getOrderNum());
                    startActivity(intent);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle hooks report the activity name to the tracing and state monitor before
        // running the base behaviour.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
