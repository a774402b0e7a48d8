/*
 * Loads insurance coverage types from the list endpoint, flattens them into the group rows and
 * child rows of an expandable list, and lets the user set option values through a bottom wheel
 * popup. On confirm, the chosen values are written to preferences and a quote request is polled
 * every 2 seconds on a background HandlerThread. Polling stops when the quote succeeds, when the
 * server asks for more car information, or when a 30-second timer ends the wait. The timer and the
 * request callbacks share the quoteTimedOut flag, valueMap and the adapter's selectedOptions. The
 * confirm handler must create the polling thread before sending message 1001, because
 * startPollingThread is what creates loopHandler.
 */
package com.zaldanix.insure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.common.customui.datepicker.SingleSelectPopup;
import com.zaldanix.common.customui.wheelview.common.WheelItem;
import com.zaldanix.insure.adapter.InsureTypeOptionAdapter;
import com.zaldanix.insure.adapter.InsureTypeOptionAdapter.InsureType;
import com.zaldanix.insure.adapter.InsureTypeOptionAdapter.OnSelectionChangeListener;
import com.zaldanix.insure.bean.InsureTypeEntry;
import com.zaldanix.insure.bean.InsureTypeEntry.InsureTypeOptionsEntry;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InsureTypeOptionActivity extends NewBaseActivity implements OnSelectionChangeListener {
    private final String TAG = InsureTypeOptionActivity.class.getSimpleName();

    private ExpandableListView expandableList;
    private InsureTypeOptionAdapter adapter;
    private SingleSelectPopup optionPicker;
    private InsureTypeEntry[] insureTypes;
    /**
     * Child rows indexed by the same position as insureTypes; only rows whose parsed option had
     * nested "childs" get an array, every other row stays null.
     */
    private InsureTypeEntry[][] insureOptions;
    /**
     * Options under the "base" group other than "iopTotal"; the picker uses membership here to
     * keep adapter.iopSelectedCount up to date.
     */
    private List<InsureTypeEntry> linkedInsureList = new ArrayList<>();
    /**
     * Maps every parsed entry id (group, option and nested option) to its short name, and is
     * handed to the follow-up screens.
     */
    private HashMap<String, String> valueMap = new HashMap<>();
    /**
     * Overwritten in onCreate by the "city" extra, which is null when the launching intent did not
     * carry it.
     */
    private String city = "北京";
    private View footerView;
    private HandlerThread loopThread;
    private Handler loopHandler;
    private int carId;
    /**
     * Set only by the timer's onFinish and reset on each confirm; request callbacks check it so
     * responses that arrive after the timeout are dropped.
     */
    private boolean quoteTimedOut;
    /**
     * Limits the whole quote wait to 30 seconds; the per-second ticks are ignored.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Removing queued polls does not stop a request already in flight, so the flag set
            // next is what makes a late answer get ignored.
            loopHandler.removeMessages(1001);
            quoteTimedOut = true;
            LoadingDialogHelper.dismissLoading();
            // Car info was stored in onCreate, so the timeout path can rebuild the follow-up
            // intent without the original extras.
            String carInfo = PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "json_car_base_info", "");
            Intent intent = InsureInfoAddActivity.createIntent(InsureTypeOptionActivity.this, carInfo, "insure_type_option",
                    valueMap, adapter.selectedOptions);
            startActivity(intent);
        }
    };

    private Context activityContext;


    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_type);
        activityContext = this;
    }

    @Override
    public void initView() {
        titleText.setText("险种选择");
        backText.setText("  ");
    }

    @Override
    public void initData() {
        expandableList = (ExpandableListView) findViewById(R.id.elv_insure);
        footerView = LayoutInflater.from(this).inflate(R.layout.custom_confrim_fill_button, null);

        // The footer is attached here, before setupAdapter later calls setAdapter, which older
        // ListView versions required for footers.
        expandableList.addFooterView(footerView);

        footerView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(InsureTypeOptionActivity.this, "v660_page_ins_typeSelect_quote");
                // 获得当前的险种项
                HashMap<String, Object> submitValues = adapter.getSubmitValues();
                // Counts chosen coverages (value of at least 1), saves every key's value as an int
                // preference and joins all keys with commas. For example {a=1, b=0} gives counter
                // 1 and a saved "key" of "a,b", in HashMap iteration order. The values must be
                // Integers for the casts to work.
                Iterator<String> iterator = submitValues.keySet().iterator();
                StringBuffer all_key = new StringBuffer();
                int counter = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    if ((int) submitValues.get(key) >= 1) {
                        counter++;
                    }

                    all_key.append(key);
                    all_key.append(",");

                    PreferenceUtils.putIntInPrefs(PreferenceUtils.insureInfoKey, key, (int) submitValues.get(key));
                }
                // The substring drops the trailing comma added after the last key.
                PreferenceUtils.putStringInPrefs(PreferenceUtils.insureInfoKey, "key",
                        all_key.substring(0, all_key.length() - 1).toString());
                Log2.debug(TAG, "all key: " + all_key.substring(0, all_key.length() - 1).toString());
                // With nothing selected the user is only warned, and no timer or polling starts.
                if (counter == 0) {
                    showMessage("请至少选择一个险种");
                } else {
                    // The thread and handler are created first because the sendEmptyMessage call
                    // below needs loopHandler; the flag is cleared before the timer starts so a
                    // fresh attempt is not treated as timed out.
                    startPollingThread(submitValues);
                    quoteTimedOut = false;
                    timeoutTimer.start();
                    loopHandler.sendEmptyMessage(1001);
                }
            }
        });

        MobclickAgent.onEvent(this, "v660_page_ins_typeSelect");
    }

    private void setupAdapter() {
        adapter = new InsureTypeOptionAdapter(activityContext, insureTypes, insureOptions, this, linkedInsureList);
        expandableList.setAdapter(adapter);

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A SELECT group opens the picker and returns false, so the list still does its
                // normal expand or collapse. Any other group type returns true, which consumes the
                // click and stops expansion by tapping.
                if (insureTypes[groupPosition].getType() == InsureType.SELECT) {
                    InsureTypeEntry typeEntry = insureTypes[groupPosition];
                    showOptionPicker(typeEntry);
                    return false;
                }
                return true;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Same rule for child rows: only SELECT children open the picker; for other types
                // the click is consumed.
                if (insureOptions[groupPosition][childPosition].getType() == InsureType.SELECT) {
                    //选项型
                    InsureTypeEntry entry = insureOptions[groupPosition][childPosition];
                    showOptionPicker(entry);
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are copied into preferences so that requestQuote and the timeout path can
        // read the company id, car id, car info and city later.
        Intent intent = getIntent();
        if (intent != null) {
            int insure_company_id = intent.getIntExtra("insure_company_id", 0);
            this.carId = intent.getIntExtra("insure_car_id", 0);
            String carBaseInfo = intent.getStringExtra("json_car_base_info");
            city = intent.getStringExtra("city");

            PreferenceUtils.putIntInPrefs(PreferenceUtils.insureInfoKey, "insure_company_id", insure_company_id);
            PreferenceUtils.putIntInPrefs(PreferenceUtils.insureInfoKey, "insure_car_id", this.carId);
            PreferenceUtils.putStringInPrefs(PreferenceUtils.insureInfoKey, "json_car_base_info", carBaseInfo);
            PreferenceUtils.putStringInPrefs(PreferenceUtils.insureInfoKey, "city", city);

            fetchInsureTypes();
        }
    }

    /**
     * 获取各个险种
     */
    private void fetchInsureTypes() {
        LoadingDialogHelper.showLoadingWithText(this, "");

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                super.onResultWithBody(result, body);
                Log2.debug(TAG, "result data sucess: " + result.toString());

                // optBoolean is true only when "msg" holds true or the string "true"; when "msg"
                // is the data object it returns false and parsing continues.
                if (result.optBoolean("msg")) {
                    LoadingDialogHelper.dismissLoading();
                    return;
                }

                // Parsing must run before setupAdapter because the adapter is built from
                // insureTypes, insureOptions and linkedInsureList.
                parseInsureTypes(result);
                setupAdapter();

                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                Log2.debug(TAG, "result data fail: " + msg);
                LoadingDialogHelper.dismissLoading();
            }
        }.setUrl(InsureUrls.insureListUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    /**
     * 获取报价
     */
    private void requestQuote(Map<String, Object> params) {
        // Reads back the ids that onCreate saved.
        int company_id = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, "insure_company_id", 0);
        final int insure_car_id = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, "insure_car_id", 0);

        LoadingDialogHelper.showLoadingWithText(activityContext, "");

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                super.onResultWithBody(result, body);
                Log2.debug(TAG, "获取报价信息返回: " + body);
                // After the 30-second timer fires, any reply is ignored, so the screen does not
                // navigate twice.
                if (quoteTimedOut) {
                    return;
                }
                // A code other than 200 schedules no further poll, which leaves the timer to end
                // the wait.
                if (result.optInt("code") == 200) {
                    if (result.optBoolean("msg")) {
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShortOnce(InsureTypeOptionActivity.this, getString(R.string.network_error_try_again));
                        return;
                    }

                    JSONObject msg = result.optJSONObject("msg");
                    // Status 1 means the quote is ready, 2 means it is still pending (poll again
                    // in 2 seconds), and 3 leads to the screen for adding car information. Any
                    // other status stops polling until the timer fires.
                    if (msg.optInt("status") == 1) {
                        //报价成功
                        timeoutTimer.cancel();
                        LoadingDialogHelper.dismissLoading();
                        Intent intent = InsureViewQuotationActivity.newIntent(InsureTypeOptionActivity.this, body,
                                insure_car_id, valueMap, adapter.selectedOptions);
                        startActivity(intent);
                    } else if (msg.optInt("status") == 2) {
                        loopHandler.sendEmptyMessageDelayed(1001, 2000);
                    } else if (msg.optInt("status") == 3){
                        timeoutTimer.cancel();
                        LoadingDialogHelper.dismissLoading();
                        String carInfo = PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "json_car_base_info", "");
                        Intent intent = InsureInfoAddActivity.createIntent(InsureTypeOptionActivity.this, carInfo, "insure_type_option", valueMap, adapter.selectedOptions);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                if (!quoteTimedOut) {
                    // Network errors are retried every 2 seconds until the timeout flag is set.
                    loopHandler.sendEmptyMessageDelayed(1001, 2000);
                }
            }
        }.setMethod(NR.Method.POST)
                .setUrlAndParams(InsureUrls.insureQuoteUrl, params)
                .addParam("insure_company_id", company_id)
                .addParam("insure_car_id", insure_car_id)
                .addParam("city", (Object) city)
                .start();
    }

    /**
     * Fills the wheel with each option's text. On a pick, it stores the chosen option in both the
     * adapter's optionValues and selectedOptions. For linked options it also keeps
     * iopSelectedCount equal to the number of linked options whose value is above 0. For example,
     * two linked options at 1 give a count of 2. Setting both to 0 brings the count to 0, and
     * "iopTotal" is then switched from 1 to 0.
     */
    private void showOptionPicker(final InsureTypeEntry typeEntry) {
        final ArrayList<WheelItem> list = new ArrayList<>();

        for (int i = 0; i < typeEntry.getOptions().size(); i++) {
            WheelItem wheelItem = new WheelItem();
            wheelItem.text = typeEntry.getOptions().get(i).getText();
            list.add(wheelItem);
        }
        optionPicker = new SingleSelectPopup(activityContext, list, new SingleSelectPopup.SingleSelectListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                // The previous value is read before it is overwritten, so the count only changes
                // when an option crosses between 0 and above 0.
                InsureTypeOptionsEntry originValue = (InsureTypeOptionsEntry) adapter.getOptionValues().get(typeEntry.getId());
                InsureTypeOptionsEntry typeValue = typeEntry.getOptions().get(selectedIndex);

                adapter.getOptionValues().put(typeEntry.getId(), typeValue);
                adapter.notifyDataSetChanged();

                adapter.selectedOptions.put(typeEntry.getId(), typeValue);
                if (linkedInsureList.contains(typeEntry)) {
                    if (typeValue.getValue() > 0) {
                        if (originValue.getValue() == 0) {
                            adapter.iopSelectedCount++;
                        }
                    } else {
                        if (originValue.getValue() > 0) {
                            adapter.iopSelectedCount--;
                            if (adapter.iopSelectedCount == 0) {
                                if (adapter.getOptionValues().get("iopTotal") != null && (int) adapter.getOptionValues().get("iopTotal") == 1) {
                                    adapter.getOptionValues().put("iopTotal", 0);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    Log2.debug("cx", "iopFlag: " + adapter.iopSelectedCount);
                }
            }
        });

        // The wheel opens on the option already stored for this entry, or on its default if none
        // is stored. indexOf relies on the entries' equals and gives -1 when there is no match.
        int selctedIndex;
        if (adapter.getOptionValues().get(typeEntry.getId()) == null) {
            selctedIndex = typeEntry.getOptions().indexOf(typeEntry.getDefaultOption());
        } else {
            InsureTypeOptionsEntry entry = (InsureTypeOptionsEntry) adapter.getOptionValues().get(typeEntry.getId());
            selctedIndex = typeEntry.getOptions().indexOf(entry);
        }

        optionPicker.setSelectedIndex(selctedIndex);
        optionPicker.setTitle(typeEntry.getName());
        optionPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flattens the response into one row list: each top-level type, then each of its options. An
     * option that has nested "childs" is followed by a blank InsureTypeEntry separator, and its
     * nested entries are kept in tempHashMap. For example, "base" with option A (children x, y)
     * and option B gives rows [base, A, separator, B] and insureOptions[1] = [x, y]. Anything
     * other than code 200 leaves both arrays unset.
     */
    private void parseInsureTypes(JSONObject result) {
        if (result.optInt("code") == 200) {
            ArrayList<InsureTypeEntry> entryList = new ArrayList<>();
            HashMap<InsureTypeEntry, ArrayList<InsureTypeEntry>> tempHashMap = new HashMap<>();

            JSONObject insureJsonObject = result.optJSONObject("msg");
            ArrayList<String> insureIds = collectKeys(insureJsonObject);

            for (String id : insureIds) {
                JSONObject insureItemJsonObject = insureJsonObject.optJSONObject(id);

                InsureTypeEntry insureType = InsureTypeEntry.parseJson(insureItemJsonObject);
                entryList.add(insureType);
                valueMap.put(insureType.getId(), insureType.getShortName());

                JSONObject optionsJsonObject = insureItemJsonObject.optJSONObject("childs");
                ArrayList<String> optionIds = collectKeys(optionsJsonObject);
                for (String option : optionIds) {
                    JSONObject optionJsonObject = optionsJsonObject.optJSONObject(option);

                    InsureTypeEntry optionType = InsureTypeEntry.parseJson(optionJsonObject);
                    entryList.add(optionType);
                    valueMap.put(optionType.getId(), optionType.getShortName());
                    if (optionJsonObject.optJSONObject("childs") != null) {
                        JSONObject optionJsonObject2 = optionJsonObject.optJSONObject("childs");
                        ArrayList<InsureTypeEntry> optionEntryList = new ArrayList<>();

                        ArrayList<String> optionIds2 = collectKeys(optionJsonObject2);
                        for (String option2 : optionIds2) {
                            JSONObject ooItem = optionJsonObject2.optJSONObject(option2);
                            InsureTypeEntry linkedOption = InsureTypeEntry.parseJson(ooItem);
                            if (linkedOption.getType() == InsureType.SELECT) {
                                // Nested SELECT entries default to their first option, which
                                // showOptionPicker falls back to when no value is stored yet.
                                linkedOption.setDefaultOption(linkedOption.getOptions().get(0));
                            }
                            optionEntryList.add(linkedOption);
                            valueMap.put(linkedOption.getId(), linkedOption.getShortName());
                        }

                        tempHashMap.put(optionType, optionEntryList);
                        entryList.add(new InsureTypeEntry());   //分隔
                    }

                    // Options of the "base" group, except the "iopTotal" switch itself, count
                    // toward iopSelectedCount.
                    if ((TextUtils.equals(insureType.getId(), "base"))
                            && !TextUtils.equals(optionType.getId(), "iopTotal")) {
                        linkedInsureList.add(optionType);
                        Log.d("cx", "不计免赔关联险: " + optionType.getName());
                    }
                }
            }

            insureTypes = new InsureTypeEntry[entryList.size()];
            entryList.toArray(insureTypes);

            // Sized to the row count so child arrays line up with group positions; rows that are
            // not keys in tempHashMap keep a null entry.
            insureOptions = new InsureTypeEntry[entryList.size()][];
            Set<InsureTypeEntry> keys = tempHashMap.keySet();
            for (InsureTypeEntry typeEntry : keys) {
                for (int i = 0; i < entryList.size(); i++) {
                    // The identity comparison finds the exact row object that was added to
                    // entryList for this option.
                    if (typeEntry == entryList.get(i)) {
                        insureOptions[i] = new InsureTypeEntry[tempHashMap.get(typeEntry).size()];
                        tempHashMap.get(typeEntry).toArray(insureOptions[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns the object's keys in the order its iterator yields them, and that order decides the
     * row order on screen.
     */
    private ArrayList<String> collectKeys(JSONObject object) {
        Iterator<String> iterator = object.keys();
        ArrayList<String> ids = new ArrayList<>();
        while (iterator.hasNext()) {
            ids.add(iterator.next().toString());
        }
        return ids;
    }

    /**
     * Runs only for groups that have children. It collapses the group and resets each child: RADIO
     * children to 0 and SELECT children to a new "不投保" option with value 0.
     */
    @Override
    public void onItemUnchecked(int groupPosition) {
        if (adapter.getChildrenCount(groupPosition) > 0) {
            expandableList.collapseGroup(groupPosition);

            // 关联险复选框默认取消
            for (int i = 0; i < insureOptions[groupPosition].length; i++) {
                InsureTypeEntry option = insureOptions[groupPosition][i];
                if (option.getType() == InsureType.RADIO) {
                    adapter.getOptionValues().put(option.getId(), 0);
                } else if (option.getType() == InsureType.SELECT) {
                    // 默认值为："不投保"
                    adapter.getOptionValues().put(option.getId(), new InsureTypeOptionsEntry("不投保", 0));
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expands groups that have children when they are checked; groups without children need no
     * action.
     */
    @Override
    public void onItemChecked(int groupPosition) {
        if (adapter.getChildrenCount(groupPosition) > 0) {
            expandableList.expandGroup(groupPosition);
        }
    }

    /**
     * The extra keys used here are the same ones onCreate reads back.
     */
    public static void launch(Context context, String city, int insureCompanyId, int insureCarId, String carBaseInfo) {
        Intent intent = new Intent(context, InsureTypeOptionActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("insure_company_id", insureCompanyId);
        intent.putExtra("insure_car_id", insureCarId);
        intent.putExtra("json_car_base_info", carBaseInfo);
        context.startActivity(intent);
    }

    /**
     * 开启轮询获取报价
     */
    private void startPollingThread(final Map<String, Object> params) {
        if (loopThread != null) {
            loopThread.quit();
        }
        loopThread = new HandlerThread("loop-request-thread");
        loopThread.start();
        loopHandler = new Handler(loopThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    requestQuote(params);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loopThread != null) {
            loopThread.quit();
        }
        if (loopHandler != null) {
            loopHandler.removeMessages(1001);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("v660_page_ins_typeSelect");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_typeSelect");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
