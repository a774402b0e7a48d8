/*
 * Shows the driver's history of income per period as a list and opens a detail screen for a tapped
 * entry. The adapter is bound to the field list while the screen is built, and initView then
 * starts one GET request. The request callback reads the response's "msg" field, which holds
 * either the text "true" (nothing to show) or a JSON array as a string. parseIncomelist refills
 * the same field list, which the adapter and the item-click handler then both read. Every outcome
 * of the request closes the progress dialog; a server or parse failure also shows a network tip
 * and finishes the activity.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.IncomeAdapter;
import com.zentafen.model.IncomeEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HistoryIncomeActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {

    private static final String TAG = HistoryIncomeActivity.class.getSimpleName();

    //视图
    private ListView listViewMonthData;//月份数据的listview
    private TextView tvEmpty;//提示数据为空

    /**
     * Shared by the adapter, parseIncomelist and the item-click handler; click positions index
     * into it, so it must stay in step with what the adapter shows.
     */
    private List<IncomeEntry> monthIncomeEntries = new ArrayList<IncomeEntry>();//存储获得的月份数据
    private IncomeAdapter adapter;//listview的adapter

    @Override
    public void setContentView() {
        setContentView(R.layout.history_month_data);

        tvEmpty = (TextView) findViewById(R.id.tv_month_data_empty);
        listViewMonthData = (ListView) findViewById(R.id.list_month_data);

        //设置适配器
        adapter = new IncomeAdapter(this, monthIncomeEntries);
        listViewMonthData.setAdapter(adapter);
    }

    @Override
    public void initTitle() {
        // tvTitle and btnBack come from NewBaseActivity; the back button is routed to onClick
        // below.
        tvTitle.setText("历史收入");
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initList();
    }

    /**
     * 初始化月份数据
     */
    private void initList() {
        // The progress dialog opened here is closed on every callback path, including the catch
        // block, so the screen never stays blocked.
        ZentafenProgress.showProgress(this, null);
        //设置回调参数
        CommonService.ICommonGetCallback iCallback = new CommonService.ICommonGetCallback() {

            //成功
            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                JSONArray jsonArray;
                try {
                    int code = obj.getInt("code");
                    // A null "msg" becomes an empty string, which is not the "true" marker and so
                    // goes on to the array parse.
                    String jString = (obj.isNull("msg") ? "" : obj.getString("msg"));
                    Logger.d(TAG,"返回json串为:"+NBSJSONObjectInstrumentation.toString(obj));
                    if (code == 200) {
                        // The server signals an empty history with the literal text "true" in msg
                        // instead of an empty array.
                        if (jString.equals("true")) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            listViewMonthData.setVisibility(View.GONE);
                            tvEmpty.setText("暂无收入");
                        } else {
                            //分割订单信息
                            jsonArray = NBSJSONArrayInstrumentation.init(jString);
                            if (jsonArray.length() > 0) {//合法性判断
                                // parseIncomelist clears and refills the field list and returns
                                // that same list, so this assignment keeps the same list.
                                monthIncomeEntries = parseIncomelist(jsonArray);
                                adapter.replaceData(monthIncomeEntries);
                                tvEmpty.setVisibility(View.GONE);
                                listViewMonthData.setVisibility(View.VISIBLE);

                                // The listener is only set when there is data, and a later
                                // successful load replaces it.
                                listViewMonthData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                        // Each return path below calls onItemClickExit so the
                                        // tracing enter and exit calls stay paired.
                                        NBSEventTraceEngine.onItemClickEnter(itemView,position,this);
                                        CommonUtil.MobclickAgentEvent(HistoryIncomeActivity.this,"v3_5_page_main_data_6_1");
                                        if (!CommonUtil.isNetAvaliable(HistoryIncomeActivity.this)) {
                                            toastMsg(R.string.network_tip);
                                            NBSEventTraceEngine.onItemClickExit();
                                            return;
                                        }
                                        // Guards against a tap that arrives after the list has
                                        // been emptied, before get(position) would throw.
                                        if (monthIncomeEntries == null || monthIncomeEntries.size() == 0) {
                                            NBSEventTraceEngine.onItemClickExit();
                                            return;
                                        }
                                        String date = monthIncomeEntries.get(position).getTime();
                                        if (date == null || date.equals("")) {
                                            NBSEventTraceEngine.onItemClickExit();
                                            return;
                                        }
                                        Date curDate = new Date(System.currentTimeMillis());

                                        Intent intent = new Intent(HistoryIncomeActivity.this, ThisMonthIncomeActivity.class);
                                        // An entry whose time matches the value
                                        // DateUtil.secondToYD gives for now opens the detail
                                        // screen with pagesource "1" and no timeflag; any other
                                        // entry passes its time as "timeflag". For example, an
                                        // entry with time_flag equal to that current value takes
                                        // the else branch.
                                        if (!date.equals(DateUtil.secondToYD(curDate.getTime()))) {
                                            intent.putExtra("timeflag", date);
                                        } else {//默认为当天
                                            intent.putExtra("pagesource", "1");
                                        }
                                        startActivity(intent);
                                        NBSEventTraceEngine.onItemClickExit();
                                    }
                                });
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                                listViewMonthData.setVisibility(View.GONE);
                                tvEmpty.setText("暂无收入");
                            }
                        }
                        ZentafenProgress.closeProgress();
                    } else {
                        ZentafenProgress.closeProgress();
                        toastMsg(getString(R.string.network_tip));
                        HistoryIncomeActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZentafenProgress.closeProgress();
                    toastMsg(R.string.network_tip);
                    HistoryIncomeActivity.this.finish();
                }
            }

            //失败
            @Override
            public void onCommonGetFail(int errorCode, String errorMsg) {
                Logger.d(TAG, "get失败 :" + errorMsg);
                ZentafenProgress.closeProgress();
                toastMsg(R.string.network_tip);
                HistoryIncomeActivity.this.finish();
            }
        };
        CommonService cService = new CommonService(this, iCallback, "GET");
        cService.setRequestParams(ZentafenConfig.URL_GET_DRIVER_INCOME, cService.getParams());
        cService.execute();
    }

    /**
     * 解析收入json数据
     * @param jsonArray：收入json数组
     * @return：收入列表
     */
    private List<IncomeEntry> parseIncomelist(JSONArray jsonArray) {
        // Reuses the field list so the adapter and click handler keep reading the same list.
        if (monthIncomeEntries == null) {
            monthIncomeEntries = new ArrayList<IncomeEntry>();
        } else {
            monthIncomeEntries.clear();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject;
                try {
                    // A bad element throws here and is skipped by the catch below; the loop goes
                    // on with the next index, so the result may hold fewer entries than the array.
                    jsonObject = jsonArray.getJSONObject(i);
                    IncomeEntry incomeEntry = new IncomeEntry();
                    // Null or missing fields become empty strings so the adapter never gets a
                    // null.
                    incomeEntry.setIncome(jsonObject.isNull("income") ? "" : jsonObject.optString("income"));
                    incomeEntry.setTime(jsonObject.isNull("time_flag") ? "" : jsonObject.optString("time_flag"));
                    incomeEntry.setOrderCount(jsonObject.isNull("complete_order") ? "" : jsonObject.optString("complete_order"));
                    // The unit is appended here; a value of 12.5 becomes "12.5km", and a null
                    // value becomes "0km".
                    incomeEntry.setKilometers(jsonObject.isNull("service_kilometers") ? "0km" : jsonObject.optString("service_kilometers") + "km");
                    // Unlike the other fields, service_times has no null check; the hour unit is
                    // always appended to whatever optString returns.
                    String data = jsonObject.optString("service_times") + "小时";
                    incomeEntry.setTimeLength(data);
                    monthIncomeEntries.add(incomeEntry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return monthIncomeEntries;
    }

    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls wrap the whole switch so each click is reported once.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.back:
                HistoryIncomeActivity.this.finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides report the event to the tracing agent and then run the normal
        // activity behaviour.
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
