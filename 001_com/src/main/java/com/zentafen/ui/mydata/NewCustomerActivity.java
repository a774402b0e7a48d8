/*
 * Shows the customers who became regulars today, fetched with a GET request whose type parameter
 * is "today". The network callbacks do not touch views; they wrap the result in a Message with
 * what set to REQUEST_SUCCESS or REQUEST_FAILED and pass it to ycHandler. onUiWorkerSuccess then
 * parses the msg string into time/name maps in datas, updates the count text and visibility, and
 * attaches NewCustomerAdapter to read datas. The handler's looper is stopped in onDestroy, and
 * lifecycle overrides report to the monitoring agent.
 */
package com.zentafen.ui.mydata;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增熟客界面
 */
@NBSInstrumented
public class NewCustomerActivity extends NewBaseActivity implements ZentafenHandler.IHandlerCallback,TraceFieldInterface {

    private LinearLayout linearCustomerRecord;//熟客列表layout
    private ListView lvCustomerRecord;//熟客列表
    private TextView tvNoCustomerRecord;//无熟客提示
    private TextView tvRecordText;//提示熟客数的TextView

    /**
     * Each map holds exactly the keys "time" and "name". Entries are appended and never cleared,
     * so a second successful reply would add to the earlier rows.
     */
    private List<HashMap<String,String>> datas = new ArrayList<HashMap<String,String>>();

    private String TAG = NewCustomerActivity.class.getSimpleName();

    private ZentafenHandler ycHandler = null;

    /**
     * Message.what codes shared by the network callbacks and onUiWorkerSuccess.
     */
    private static final int REQUEST_FAILED = 0;
    private static final int REQUEST_SUCCESS = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.new_customer);
    }

    @Override
    public void initTitle() {
        btnBack.setText("返回");
        tvTitle.setText("新增熟客");
    }

    @Override
    public void initView() {
        linearCustomerRecord = (LinearLayout) findViewById(R.id.linear_customer_record);
        lvCustomerRecord = (ListView) findViewById(R.id.lv_customer_record);
        tvNoCustomerRecord = (TextView) findViewById(R.id.tv_no_customer_record);
        tvRecordText = (TextView) findViewById(R.id.tv_recordText);

        // The handler must exist before initPageData runs, because both callbacks post to it. Its
        // looper is stopped in onDestroy.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);

        initPageData();
    }

    /**
     * 初始化数据
     */
    private void initPageData() {
        // Closed in both callbacks; the success path calls closeProgress twice, around posting the
        // message.
        ZentafenProgress.showProgress(this, "");
        // 设置回调参数
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                ZentafenProgress.closeProgress();
                Logger.d(TAG, "返回JSON：" + NBSJSONObjectInstrumentation.toString(obj));
                try {
                    // A missing code is read as 0 and so is reported as a failure.
                    int code = obj.isNull("code") ? 0 : obj.getInt("code");
                    String jsonStr = obj.isNull("msg") ? "" : obj.getString("msg");
                    Logger.d(TAG, "新增熟客返回JSON : " + jsonStr);
                    Message msg = new Message();
                    if (code == 200) {
                        // Only successful replies carry msg.obj; onUiWorkerSuccess casts it to
                        // String for REQUEST_SUCCESS.
                        msg.obj = jsonStr;
                        msg.what = REQUEST_SUCCESS;
                    } else {
                        msg.what = REQUEST_FAILED;
                    }
                    ycHandler.executeUiTask(msg);
                    ZentafenProgress.closeProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCommonGetFail(int errorCode, String errorMsg) {
                ZentafenProgress.closeProgress();
                // The failure path sends only the what code through the UI handler, with no obj.
                ycHandler.getUiHandler().sendEmptyMessage(REQUEST_FAILED);
            }
        };
        CommonService mCommonService = new CommonService(this, callback, "GET");
        Map<String, Object> params = mCommonService.getParams();
        params.put("type", "today");
        mCommonService.setRequestParams(ZentafenConfig.URL_DRIVER_GETCOLLECTEDLIST, params);
        mCommonService.execute();
    }

    /**
     * No background work is posted, so this has nothing to do.
     */
    @Override
    public void onWorkerSuccess(Message msg) {

    }

    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case REQUEST_FAILED:
                toastMsg(R.string.network_tip);
                break;
            case REQUEST_SUCCESS:
                String jsonStr = (String) msg.obj;
                // The literal "true" means no new regulars today and shows the empty prompt
                // instead of the list.
                if(!jsonStr.equals("true")){
                    try {
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
                        for(int i = 0;i < jsonArray.length();i ++){
                            JSONObject obj = jsonArray.optJSONObject(i);
                            HashMap<String,String> map = new HashMap<String,String>();
                            long ms = obj.optLong("create_time");

                            // create_time is scaled by 1000 before formatting, so a value of 60 is
                            // passed as 60000.
                            map.put("time", DateUtil.secondToStringMDHM(ms * 1000));
                            map.put("name", obj.optString("name"));
                            datas.add(map);
                        }
                        // The count comes from the array length, so it includes elements that
                        // optJSONObject could not read as objects.
                        tvRecordText.setText("今天新增"+jsonArray.length()+"位熟客");
                        tvNoCustomerRecord.setVisibility(View.GONE);
                        linearCustomerRecord.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    tvNoCustomerRecord.setVisibility(View.VISIBLE);
                    linearCustomerRecord.setVisibility(View.GONE);
                }
                // The adapter is attached on every success branch, including after a parse error,
                // and reads whatever datas holds.
                lvCustomerRecord.setAdapter(new NewCustomerAdapter());
                break;
        }
    }

    /**
     * Reads rows straight from datas; getItem returns null, so callers must use the position with
     * datas instead.
     */
    class NewCustomerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused; the ViewHolder kept in the tag avoids repeated
            // findViewById calls.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NewCustomerActivity.this).inflate(R.layout.new_customer_item, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTime.setText(datas.get(position).get("time"));
            holder.tvName.setText(datas.get(position).get("name"));
            return convertView;
        }

        private class ViewHolder{
            TextView tvTime;// 新增时间
            TextView tvName;// 熟客姓名
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ycHandler stays null if the screen is destroyed before initView runs.
        if (ycHandler != null) {
            ycHandler.quitLooper();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
