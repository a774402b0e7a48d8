/*
 * Shows a month's income as a list of day rows, plus a summary line with the order count and total
 * income. Two string extras select the mode. With a non-empty timeflag, initList sends two GET
 * requests: one to the statistics endpoint, whose callback fills tvTotal, and one to the order
 * endpoint for the rows. Without a timeflag, only the order request runs, with type=tsmh_stat, and
 * its response carries both the rows and the summary, kept in thisMonthTotal. Rows pass through
 * setIncomeList and parseIncomelist into IncomeAdapter, and tapping a dated row opens
 * CurrentDayIncomeActivity for that day. Empty or unparsable responses call noDateShow, and
 * network failures close the screen.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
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

/**
 * 本月收入页面
 * 
 *
 */
@NBSInstrumented
public class ThisMonthIncomeActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {
	private static final String TAG = ThisMonthIncomeActivity.class.getSimpleName();
    private TextView tvEmpty;
    private TextView tvTotal;
    private ListView listViewMonthData;
    private String timeflag;// 不为空时按该时间查询,为空时查询本月统计
    /**
     * HTML summary built only in the no-timeflag branch, just before setIncomeList reads it.
     */
    private String thisMonthTotal;
    /**
     * One list instance is shared by the adapter and the row click listener; parseIncomelist
     * clears and refills it rather than replacing it.
     */
    private List<IncomeEntry> monthIncomeEntries;
    private IncomeAdapter adapter;
    /**
     * "0" and "1" each override the title in initTitle; other values leave it as set from
     * timeflag.
     */
    private String pagesource;

    /**
     * 设置界面显示
     */
    @Override
    public void setContentView() {
        this.setContentView(R.layout.this_month_data);

        tvEmpty = (TextView) this.findViewById(R.id.tv_month_data_empty);
        tvTotal = (TextView) this.findViewById(R.id.tv_month_data_total);
        listViewMonthData = (ListView) this.findViewById(R.id.list_month_data);
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitle() {
        timeflag = getIntent().getStringExtra("timeflag");
        pagesource = getIntent().getStringExtra("pagesource");

        // The timeflag title is set first, so a pagesource of "0" or "1" replaces it. A timeflag
        // value T yields the title T followed by 收入.
        if (!"".equals(timeflag) && timeflag != null) {
            tvTitle.setText(timeflag + "收入");
        }
        if (pagesource != null) {
            if (pagesource.equals("0")) {
                tvTitle.setText("本月收入");
            } else if (pagesource.equals("1")){
                Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
                // The current time in milliseconds is passed to DateUtil.secondToYD, and the
                // returned text prefixes the title.
                tvTitle.setText(DateUtil.secondToYD(curDate.getTime())+"收入");
            }
        }
        btnBack.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        initList();
    }

    private void initList() {
        // The progress dialog is shown before the worker thread starts. Every callback path except
        // an exception in the statistics callback closes it.
        ZentafenProgress.showProgress(ThisMonthIncomeActivity.this, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The statistics request is sent only when a timeflag is present.
                if (!"".equals(timeflag) && timeflag != null) {
                    CommonService.ICommonGetCallback iCommonGetCallback = new CommonService.ICommonGetCallback() {

                        @Override
                        public void onCommonGetSuccess(JSONObject obj) {
                            try {
                                int code = obj.getInt("code");
                                if (code == 200) {
                                    Logger.d(TAG, obj.getString("msg"));
                                    // This response's "msg" is read directly as a JSON object. The
                                    // order response instead carries "msg" as a string that must
                                    // be parsed again.
                                    JSONObject mJsonObject = obj.getJSONObject("msg");
                                    if (!"".equals(timeflag) && timeflag != null) {
                                        // optString yields "" for a missing complete_order or
                                        // income key. The income text goes through
                                        // CommonUtil.getFeeFormat before it is shown.
                                        tvTotal.setText(Html.fromHtml( "共 " + mJsonObject.optString("complete_order") + " 单,"+"总计 <font color='#ec4949'>" + CommonUtil.getFeeFormat(mJsonObject.optString("income")) +"</font> 元" ));
                                    } else {
                                        tvTotal.setText(Html.fromHtml("共 " + mJsonObject.optString("complete_order") + " 单,"+"总计 <font color='#ec4949'>" + CommonUtil.getFeeFormat(mJsonObject.optString("income")) +"</font> 元" ));
                                    }
                                    Logger.e(TAG, "result为：" + obj.getString("msg"));
                                }
                                else {
                                    // Any non-200 code shows a zero summary instead of hiding the
                                    // line.
                                    tvTotal.setText("共 0 单,总计 0.00 元");
                                }
                                ZentafenProgress.closeProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCommonGetFail(int errorCode, String errorMsg) {
                            Logger.d(TAG, "get失败 :" + errorMsg);
                            ZentafenProgress.closeProgress();
                            toastMsg(R.string.network_tip);
                            finish();
                        }
                    };
                    CommonService commonService = new CommonService(ThisMonthIncomeActivity.this, iCommonGetCallback, "GET");
                    // The same type=month and timeflag pair is sent to both endpoints in this
                    // mode.
                    commonService.getParams().put("type", "month");
                    commonService.getParams().put("timeflag", timeflag);
                    commonService.setRequestParams(ZentafenConfig.URL_GET_DRIVER_INCOME_STATICS, commonService.getParams());
                    commonService.execute();                   
                }
                Message msg = new Message();
                CommonService.ICommonGetCallback iCallback = new CommonService.ICommonGetCallback() {
                    @Override
                    public void onCommonGetSuccess(JSONObject obj) {
                        try {
                            int code = obj.getInt("code");
                            // The shape of "msg" depends on the mode. With a timeflag, it is a
                            // string holding an array of day rows. Without one, it is a string
                            // holding an object with "result", "count" and "amount".
                            if (!"".equals(timeflag) && timeflag != null) {
                                String jsonStr = "";
                                // A null "msg" becomes an empty string. If parsing that fails, the
                                // JSONException branch shows the empty state.
                                if (obj.isNull("msg")) {
                                    jsonStr = "";
                                } else {
                                    jsonStr = obj.getString("msg");
                                }

                                Logger.d(TAG, "返回json串为:" + (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
                                if (code == 200) {
                                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
                                    if (jsonArray.length() > 0) {
                                        setIncomeList(jsonArray);
                                    } else {
                                        noDateShow();
                                    }
                                } else {
                                    noDateShow();
                                }
                            } else {
                                String jString = "";
                                if (obj.isNull("msg")) {
                                    jString = "";
                                } else {
                                    jString = obj.getString("msg");
                                }
                                Logger.d(TAG, obj.getString("msg"));
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jString);
                                if (code == 200) {
                                    // "result" is itself a JSON string, so the row array is parsed
                                    // from it separately.
                                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonObject.getString("result"));
                                    if (jsonArray.length() > 0) {
                                        // thisMonthTotal must be assigned before setIncomeList
                                        // runs, because that method renders it whenever no
                                        // timeflag is set.
                                        thisMonthTotal = " 共 " + jsonObject.optString("count") + " 单,"+"总计 <font color='#ec4949'>" + CommonUtil.getFeeFormat(jsonObject.optString("amount")) + "</font> 元";
                                        setIncomeList(jsonArray);
                                    } else {
                                        noDateShow();
                                    }
                                } else {
                                    noDateShow();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noDateShow();
                        }
                        ZentafenProgress.closeProgress();
                    }

                    @Override
                    public void onCommonGetFail(int errorCode, String errorMsg) {
                        Logger.d(TAG, "get失败 :" + errorMsg);
                        ZentafenProgress.closeProgress();
                        toastMsg(getString(R.string.network_tip));
                        finish();
                    }
                };
                CommonService cService = new CommonService(ThisMonthIncomeActivity.this, iCallback, "GET");
                // With a timeflag, the order request uses the same type=month parameters as the
                // statistics request. Otherwise type=tsmh_stat asks for the combined rows and
                // summary.
                if (!"".equals(timeflag) && timeflag != null) {
                    cService.getParams().put("type", "month");
                    cService.getParams().put("timeflag", timeflag);
                } else {
                	cService.getParams().put("type", "tsmh_stat");
                }

                cService.setRequestParams(ZentafenConfig.URL_GET_DRIVER_INCOME_ORDER, cService.getParams());
                cService.execute();
            }
        }).start();
    }

    /**
     * Reuses monthIncomeEntries, so a null array yields an empty list. A row that throws
     * JSONException is skipped while the others remain. A JSON null in amount, date or count
     * becomes "".
     */
    private List<IncomeEntry> parseIncomelist(JSONArray jsonArray) {
        IncomeEntry incomeEntry;
        JSONObject jsonObject;
        if (monthIncomeEntries == null) {
            monthIncomeEntries = new ArrayList<IncomeEntry>();
        } else {
            monthIncomeEntries.clear();
        }

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    incomeEntry = new IncomeEntry();
                    incomeEntry.setIncome(jsonObject.isNull("amount") ? "" : jsonObject.optString("amount"));
                    incomeEntry.setTime(jsonObject.isNull("date") ? "" : jsonObject.optString("date"));
                    incomeEntry.setOrderCount(jsonObject.isNull("count") ? "" : jsonObject.optString("count"));
                    // kilometers is read with optInt, giving 0 when missing, and divided by 1000
                    // before CommonUtil.getDistanceFormat. For example, 12345 becomes 12.345
                    // before formatting. A JSON null value is shown as "0公里" instead.
                    String kilometers = CommonUtil.getDistanceFormat(Double.valueOf(jsonObject.optInt("kilometers")) / 1000);
                    incomeEntry.setKilometers(jsonObject.isNull("kilometers") ? "0公里" : (kilometers) + "公里");// 实现的总里程
                    long data =jsonObject.optLong("time_long");
                    // time_long is divided by 3600 and rounded to one decimal. For example, 5400
                    // gives 1.5, and 4000 gives 1.111, which becomes round(11.11) = 11, or 1.1. A
                    // missing value gives "0.0小时".
                    float time = data/3600f;
                    double num = Math.round(time*10)/10.0;
                    incomeEntry.setTimeLength(num+"小时");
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
        // The enter and exit calls bracket the click handling for the NBS tracing engine.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    /**
     * Reveals the list and summary and hides the empty text.
     */
    @SuppressWarnings("unchecked")
    private void setIncomeList(JSONArray jsonArray) {
        tvEmpty.setVisibility(View.GONE);
        tvTotal.setVisibility(View.VISIBLE);
        // Only the overview with a null or empty timeflag writes the total here.
        if (timeflag == null || "".equals(timeflag)) {
            tvTotal.setText(Html.fromHtml(thisMonthTotal));
        }
        listViewMonthData.setVisibility(View.VISIBLE);
        
        // The first call builds the adapter and item listener; later calls only notify the
        // existing adapter. The listener looks rows up by position in monthIncomeEntries.
        if (adapter == null) {
            adapter = new IncomeAdapter(getBaseContext(), parseIncomelist(jsonArray));
            listViewMonthData.setAdapter(adapter);
            listViewMonthData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    CommonUtil.MobclickAgentEvent(ThisMonthIncomeActivity.this, "v3_5_page_main_data_5_1");
                    // Guards against a tap arriving while the shared list is empty.
                    if (monthIncomeEntries == null || monthIncomeEntries.size() == 0) {
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    String time = monthIncomeEntries.get(position).getTime();
                    // A row with no date does not navigate; otherwise its date is passed on as
                    // timeflag.
                    if (time != null && !time.equals("")) {
                        Intent intent = new Intent(ThisMonthIncomeActivity.this, CurrentDayIncomeActivity.class);
                        intent.putExtra("timeflag", time);
                        intent.putExtra("come_flag", "come.from.history");// 来自历史记录
                        startActivity(intent);
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides both the summary and the list, so the empty text is the only content shown.
     */
    private void noDateShow() {
        tvEmpty.setVisibility(View.VISIBLE);
        tvTotal.setVisibility(View.GONE);
        listViewMonthData.setVisibility(View.GONE);
        tvEmpty.setText("暂无本月数据");
    }

    /**
     * This and the following lifecycle overrides report the event to the NBS tracing classes
     * before delegating to the superclass.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
