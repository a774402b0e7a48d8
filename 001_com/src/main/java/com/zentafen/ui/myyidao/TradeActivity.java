/*
 * Shows a checkable list of industries and saves the chosen one to the server when the title bar's
 * right button is pressed. The rows come from two resource arrays that are paired by index: names
 * and icons. The single field mTradeName holds the selection and is shared by three parts of the
 * code. It is set from the "trade" intent extra, replaced by row clicks, read by the adapter to
 * tick the matching row, and sent by saveTrade. After a reply with code 200, it updates the
 * application's driverCheckEntry if one exists, returns RESULT_OK and finishes.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.NR;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 行业
 */
@NBSInstrumented
public class TradeActivity extends NewBaseActivity implements TraceFieldInterface {
    private static final String TAG = "TradeActivity";
    private ListView tradeList;
    private TradeAdapter tradeAdapter;
    /**
     * Filled by initPageData. The adapter holds a copy in the same order, so the click listener
     * can index this list by row position.
     */
    private List<TradeBean> mTradeBeans = new ArrayList<>();
    /**
     * The selected industry name; null or empty means nothing is chosen, and saveTrade then
     * refuses to submit. Rows are matched to it with equals.
     */
    private String mTradeName;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_trade);
    }

    @Override
    public void initTitle() {
        btnBack.setText("返回");
        tvTitle.setText("行业");
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText("保存");
    }

    @Override
    public void onRightBtnClickListener(View view) {
        saveTrade();
    }

    /**
     * Posts mTradeName as the "industry" parameter. A non-200 code, an exception while handling
     * the reply, and the fail callback all show the same network message and leave the screen open
     * for a retry.
     */
    private void saveTrade() {
        if (!TextUtils.isEmpty(mTradeName)) {// 提交行业名称
            ZentafenProgress.showProgress(context, "正在提交");
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void success(JSONObject result, String resultStr) {
                    // The progress dialog is closed first on both the success and fail paths, so
                    // it never outlives the request.
                    ZentafenProgress.closeProgress();
                    try {
                        // optInt gives 0 when "code" is missing, so a reply without a code counts
                        // as a failure.
                        if (result.optInt("code", 0) == 200) {// 提交成功
                            // Only an existing entry is updated, which keeps the in-memory copy in
                            // step with what was just saved.
                            if (ZentafenApplication.driverCheckEntry != null) {
                                ZentafenApplication.driverCheckEntry.setIndustry(mTradeName);
                            }
                            toastMsg("行业设置成功！");
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {// 提交失败
                            toastMsg("网络不给力");
                        }
                    } catch (Exception e) {
                        toastMsg("网络不给力");
                    }
                }
                @Override
                public void fail(String statusCode) {
                    ZentafenProgress.closeProgress();
                    toastMsg("网络不给力");
                }
            }.url(ZentafenConfig.URL_SET_MYINFO)
                    .method(NR.Method.POST)
                    .addParams("industry", mTradeName)
                    .doWork();
        } else {// 没有选择行业
            toastMsg("您还没有选择行业，请检查后提交");
        }
    }

    @Override
    public void initView() {
        // The extra is read before the adapter is filled, so the first draw already ticks the row
        // that matches the passed name.
        Intent intent = getIntent();
        if (intent != null) {
            mTradeName = intent.getStringExtra("trade");
        }
        initPageData();
        tradeList = (ListView) findViewById(R.id.lv_trade_list);

        tradeAdapter = new TradeAdapter();
        tradeList.setAdapter(tradeAdapter);
        tradeAdapter.updateData(mTradeBeans);

        tradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The row position indexes mTradeBeans directly. The refresh makes every visible
                // row re-check its box, so the previously ticked row is cleared.
                mTradeName = mTradeBeans.get(position).name;
                tradeAdapter.notifyDataSetChanged();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Pairs entry i of trade_list with entry i of trade_icons; for example, three names and three
     * icons give three beans. If the lengths differ, no beans are added and the list shows empty.
     * getResourceId gives 0 for an entry that is not a resource, and getView treats 0 as no icon.
     */
    private void initPageData() {
        String[] tradeStr = getResources().getStringArray(R.array.trade_list);
        TypedArray ta = getResources().obtainTypedArray(R.array.trade_icons);
        // Clearing first keeps repeated calls from adding duplicate rows.
        mTradeBeans.clear();
        if(tradeStr != null && ta != null & tradeStr.length == ta.length()) {
            for (int i = 0; i < tradeStr.length; i++) {
                mTradeBeans.add(new TradeBean(tradeStr[i], ta.getResourceId(i, 0)));
            }
        }
        // Releases the TypedArray; it must not be read after this call.
        ta.recycle();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports the event to the NBS monitor before calling super.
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

    /**
     * 自定义Adapter
     */
    class TradeAdapter extends BaseAdapter {
        List<TradeBean> mTradeList;
        private LayoutInflater inflater;

        public TradeAdapter() {
            mTradeList = new ArrayList<>();
            this.inflater = LayoutInflater.from(TradeActivity.this);
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to that list
         * do not show until updateData is called again. A null or empty list leaves the adapter
         * empty.
         */
        public void updateData(List<TradeBean> list) {
            mTradeList.clear();
            if (list != null && list.size() > 0) {
                for (TradeBean bean : list) {
                    mTradeList.add(bean);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTradeList == null ? 0 : mTradeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTradeList == null ? null : mTradeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since the list has no other key.
            return position;
        }

        class ViewHolder {
            ImageView icon;
            TextView tv;
            CheckBox cb;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once; recycled rows get the
            // same holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.tradel_item, parent, false);
                // 获得控件
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.tv = (TextView) convertView.findViewById(R.id.text);
                holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A res_id of 0 means no icon. INVISIBLE still keeps the icon's space, so the text
            // stays aligned with rows that do have icons.
            if (mTradeList.get(position).res_id > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageBitmap(ImageLoadMessage.getImage(mTradeList.get(position).res_id));
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }

            holder.tv.setText(mTradeList.get(position).name);
            // The box is set in both branches because a recycled row still carries the checked
            // state of the row it last showed.
            if (!TextUtils.isEmpty(mTradeName) && mTradeName.equals(mTradeList.get(position).name)) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            return convertView;
        }
    }


    /**
     * 行业实体类
     *
     */
    class TradeBean {
        /**
         * Shown as the row text and compared with mTradeName.
         */
        String name;
        /**
         * A drawable resource id, or 0 when there is no icon.
         */
        int res_id;
        public TradeBean(String name, int res_id) {
            this.name = name;
            this.res_id = res_id;
        }
    }
}
