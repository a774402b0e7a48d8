/*
 * Shows an insurance quote screen and keeps polling the server for fresher quotes for up to 30
 * seconds. loadIntentData takes the first quote from the launching intent and the two lookup maps
 * from the intent or the preference cache, and showQuoteInfo draws it. requestQuote starts the
 * loop through the main-thread handler: it fetches about every 1.9 s until a quote reports success
 * or 30 s have passed. Each response goes to updateQuote, which refreshes the header and the
 * company list. Company taps either open the confirmation screen or ask for extra data, and a 2333
 * result from that screen restarts polling.
 */
package com.zaldanix.insure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.insure.adapter.InsureQuotationAdapter;
import com.zaldanix.insure.bean.InsureQuoteInfo;
import com.zaldanix.insure.bean.InsureTypeEntry;
import com.zaldanix.insure.bean.insureCompany.InsureCompanyInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看保险报价
 */
public class InsureViewQuotationActivity extends NewBaseActivity  implements View.OnClickListener,InsureQuotationAdapter.OnQuoteClickListener{
    private ListView listView;
    private InsureQuotationAdapter adapter;

    private TextView titleView;
    private TextView contentView;

    private TextView carNoView;
    private TextView insureNameView;
    private TextView insureCarView;
    private RelativeLayout insureLayout;
    private RelativeLayout contentLayout;

    /**
     * Quote read from the launching intent in loadIntentData; it stays null if the extra is absent
     * or its message fails to parse.
     */
    private InsureQuoteInfo quoteInfo;

    /**
     * Lookup maps passed on to praseContent and to child screens; they are restored from
     * preferences when the intent lacks them.
     */
    private HashMap<String, String> insureAllMap;
    public HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap;

    private int carId;
    private int companyId;

    /**
     * Start of the current 30-second polling window, set each time REQUEST_QUOTE is handled.
     */
    private long lastRequestTime;

    /**
     * Newest quote passed to updateQuote; wherever a quote is needed it is preferred over
     * quoteInfo once set.
     */
    private  InsureQuoteInfo latestQuoteInfo;

    /**
     * Set in onDestroy. Messages arriving after that are ignored.
     */
    private boolean destroyed;

    /**
     * Never sets the "insureQuoteInfo" extra, so screens started this way take the JSON "message"
     * path in loadIntentData.
     */
    public static Intent newIntent(Activity activity, String message, int carId,HashMap<String, String> insureAllMap,
                                   HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap){
        Intent intent = new Intent(activity, InsureViewQuotationActivity.class);
        intent.putExtra("message",message);
        intent.putExtra("insure_car_id",carId);
        intent.putExtra("insureAllMap",insureAllMap);
        intent.putExtra("optionsMap",optionsMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadIntentData must run before showQuoteInfo, and showQuoteInfo writes to the header
        // views bound in initData, so those views must exist by then.
        loadIntentData();
        showQuoteInfo();
        requestQuote();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_view_quotation);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        titleText.setText("查看报价");
    }

    private void loadIntentData(){
        // The company id comes only from preferences, defaults to 0, and is sent with every quote
        // fetch.
        companyId = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, "insure_company_id", 0);
        Intent intent = getIntent();
        if(intent != null){
            carId = intent.getIntExtra("insure_car_id",0);
            // A serialized quote in the intent wins; the "message" JSON string is parsed only when
            // it is absent.
            InsureQuoteInfo extraQuoteInfo = (InsureQuoteInfo) intent.getSerializableExtra("insureQuoteInfo");
            if(extraQuoteInfo == null){
                String message = intent.getStringExtra("message");
                if(!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // The quote sits under the "msg" key; a JSONException is swallowed,
                        // leaving quoteInfo null.
                        quoteInfo = InsureQuoteInfo.paraseJSONObject(jsonObject.optJSONObject("msg"));
                    } catch (JSONException e) {
                    }
                }
            }else{
                quoteInfo = extraQuoteInfo;
            }
            insureAllMap = (HashMap<String, String>)intent.getSerializableExtra("insureAllMap");
            optionsMap = (HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry>) intent.getSerializableExtra("optionsMap");

            Gson gson = new Gson();
            // Caching the maps as JSON lets a later launch without these extras reuse the last
            // maps that were passed in.
            if (insureAllMap != null) {
                PreferenceUtils.putStringInPrefs(PreferenceUtils.insureInfoKey, "insureAllMap", gson.toJson(insureAllMap));
            } else {
                insureAllMap = gson.fromJson(PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "insureAllMap", ""), new TypeToken<HashMap<String, String>>() {
                }.getType());
            }

            if (optionsMap != null) {
                PreferenceUtils.putStringInPrefs(PreferenceUtils.insureInfoKey, "optionsMap", gson.toJson(optionsMap));
            } else {
                optionsMap = gson.fromJson(PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "optionsMap", ""), new TypeToken<HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry>>() {}.getType());
            }
        }

    }

    @Override
    public void initData() {
        listView = (ListView) findViewById(R.id.lv_isure_view_quotation);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_insure_view_quotation_header,null);
        // The header holds every text view bound below and is added before any adapter is set on
        // the list.
        listView.addHeaderView(view);
        listView.setAdapter(null);

        titleView = (TextView) findViewById(R.id.header_insure_vq_checked_insure_title);
        contentView = (TextView) findViewById(R.id.header_insure_vq_checked_insure_content);

        carNoView = (TextView) findViewById(R.id.header_insure_vq_car_no_tv);
        insureNameView = (TextView) findViewById(R.id.header_insure_vq_checked_insure_name_tv);
        insureCarView = (TextView) findViewById(R.id.header_insure_vq_checked_insure_car_tv);
        insureLayout = (RelativeLayout) findViewById(R.id.header_insure_vq_checked_insure_ly);
        insureLayout.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.header_insure_vq_checked_content_ly);
        contentLayout.setOnClickListener(this);

        MobclickAgent.onEvent(this, "v660_page_ins_quote");

    }

    /**
     * 请求报价
     */
    private void requestQuote(){
        // Starts through the handler, so the window start and every later step run on the main
        // thread in message order.
        handler.sendEmptyMessage(MessageWhats.REQUEST_QUOTE);
    }

    private void fetchQuote(){
        // Example: with instant responses, fetches run at 1.9 s, 3.8 s, … 28.5 s; the check at
        // 30.4 s exceeds 30000 ms and ends polling with a timeout.
        long time = System.currentTimeMillis() - lastRequestTime;
        if(time > 30000L){
            handler.sendEmptyMessage(MessageWhats.TIMEOUT_QUOTE);
            return;
        }
        // Offline, only a toast is posted and no refresh is scheduled, so polling stops until
        // requestQuote runs again.
        if(!NetworkUtils.isNetworkAvailable(this)){
            handler.sendEmptyMessage(MessageWhats.NETWORK_ERROR);
            return;
        }
        // The callbacks only post messages to the handler, so every view change happens in
        // handleMessage on the main thread.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject bean, String body) {
                super.onResultWithBody(bean, body);
                // Only code 200 yields a quote; any other code is handled like a network failure
                // and retried.
                if(bean.optInt("code") == 200){
                    InsureQuoteInfo info = InsureQuoteInfo.paraseJSONObject(bean.optJSONObject("msg"));
                    Message message = Message.obtain();
                    message.obj = info;
                    message.what = MessageWhats.QUOTE_SUCCESS;
                    handler.sendMessage(message);
                }else{
                    handler.sendEmptyMessage(MessageWhats.ERROR_REQUEST);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                handler.sendEmptyMessage(MessageWhats.ERROR_REQUEST);
            }
        }.setUrl(InsureUrls.insureQuoteInfoUrl)
                .setMethod(NR.Method.GET)
                .addParam("insure_car_id",carId)
                .addParam("insure_company_id",companyId)
                .start();

    }

    /**
     * 再次获取报价
     */
    private void scheduleRefresh(){
       // Each retry waits 1.9 s as a GET_QUOTE message; fetchQuote then re-checks the 30 s window.
       handler.sendEmptyMessageDelayed(MessageWhats.GET_QUOTE, 1900L);
    }

    /**
     * 显示基本报价信息
     */
    private void showQuoteInfo(){
        // With no initial quote nothing is drawn, and the list keeps the null adapter set in
        // initData.
        if(quoteInfo == null)return;
        if(quoteInfo.getAutoInfo() != null) {
            insureNameView.setText(quoteInfo.getAutoInfo().getInsure_user_name());
            insureCarView.setText(quoteInfo.getAutoInfo().getInsure_car_model());
            carNoView.setText(quoteInfo.getAutoInfo().getVehicle_number());
        }

        if(quoteInfo.getInsurePackageInfo()!= null){
            titleView.setText("已选险种("+quoteInfo.getInsurePackageInfo().getCount()+")");
            contentView.setText(quoteInfo.getInsurePackageInfo().praseContent(insureAllMap,optionsMap));
        }

        if(quoteInfo.getInsureCompanyInfoList() != null){
            // The final false means prices are shown normally, unlike the timeout case in
            // updateQuote.
            adapter = new InsureQuotationAdapter(quoteInfo.getInsureCompanyInfoList(),this,false);
            adapter.setListener(this);
        }

        // If the quote has no company list, adapter is still null here and the list stays empty.
        listView.setAdapter(adapter);

    }


    /**
     * Message codes used only by this activity's handler; each case in handleMessage maps one code
     * to one step of the polling loop.
     */
    class MessageWhats{
        private static final int REQUEST_QUOTE = 16; //请求报价
        private static final int NETWORK_ERROR = 32; //网络异常
        private static final int ERROR_REQUEST = 48; //请求出错
        private static final int QUOTE_SUCCESS = 64; //获取报价成功
        private static final int TIMEOUT_QUOTE = 80; //报价超时
        private static final int GET_QUOTE = 96;          //重新获取报价
    }
    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops any step from touching views after onDestroy, including results from requests
            // still in flight.
            if(destroyed)return;
            switch (msg.what){
                case MessageWhats.REQUEST_QUOTE:
                    // Marks the window start and schedules the first fetch 1.9 s later rather than
                    // fetching at once.
                    lastRequestTime = System.currentTimeMillis();
                    scheduleRefresh();
                    break;
                case MessageWhats.GET_QUOTE:
                    fetchQuote();
                    break;
                case MessageWhats.ERROR_REQUEST:
                    scheduleRefresh();
                    break;
                case MessageWhats.NETWORK_ERROR:
                    ToastUtils.showShort(InsureViewQuotationActivity.this,"网络异常");
                    break;
                case MessageWhats.TIMEOUT_QUOTE:
                    // On timeout the newest known quote is redrawn in timeout mode, falling back
                    // to the initial one; no further refresh is scheduled.
                    updateQuote(MessageWhats.TIMEOUT_QUOTE, latestQuoteInfo == null?quoteInfo:latestQuoteInfo);
                    break;
                case MessageWhats.QUOTE_SUCCESS:
                    InsureQuoteInfo info = (InsureQuoteInfo)msg.obj;
                    updateQuote(MessageWhats.QUOTE_SUCCESS,info);
                    // Keeps polling while the server has not marked the quote as successful or the
                    // response had no parsable quote.
                    if(info == null || !info.getQuoteSuccess()){
                        scheduleRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * 更新报价数据
     */
    private void updateQuote(int status,InsureQuoteInfo info){
        // A null quote is ignored, so latestQuoteInfo keeps its last non-null value.
        if(info == null)return;
        latestQuoteInfo = info;
        if(latestQuoteInfo.getAutoInfo() != null) {
            insureNameView.setText(latestQuoteInfo.getAutoInfo().getInsure_user_name());
            insureCarView.setText(latestQuoteInfo.getAutoInfo().getInsure_car_model());
            carNoView.setText(latestQuoteInfo.getAutoInfo().getVehicle_number());
        }

        if(latestQuoteInfo.getInsurePackageInfo()!= null){
            titleView.setText("已选险种("+latestQuoteInfo.getInsurePackageInfo().getCount()+")");
            contentView.setText(latestQuoteInfo.getInsurePackageInfo().praseContent(insureAllMap,optionsMap));
        }

        // Without a company list the header is updated but the list keeps its previous data.
        if(latestQuoteInfo.getInsureCompanyInfoList() == null)return;
        // The first list seen creates the adapter; later lists reuse it and refresh in place.
        if(adapter == null){
            adapter = new InsureQuotationAdapter(latestQuoteInfo.getInsureCompanyInfoList(),this,status == MessageWhats.TIMEOUT_QUOTE);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }else{
            adapter.setCompanies(latestQuoteInfo.getInsureCompanyInfoList());
            // Timeout status switches the adapter into its empty-price mode; a later success
            // switches it back.
            adapter.setShowEmptyPrice(status == MessageWhats.TIMEOUT_QUOTE);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_insure_vq_checked_insure_ly:
               // Tapping the selected-insurance header closes this screen.
               finish();
                break;
            case R.id.header_insure_vq_checked_content_ly:
                String autoInfoJson;
                if(latestQuoteInfo == null){
                    if(quoteInfo == null)return;
                    // Only the vehicle information travels to the edit screen, as a JSON string
                    // taken from the newest quote.
                    autoInfoJson = quoteInfo.getAutoInfoStr();
                }else {
                    autoInfoJson = latestQuoteInfo.getAutoInfoStr();
                }
                // Request code 2333 is shared with the supplement screen; onActivityResult
                // restarts polling when either returns result 2333.
                startActivityForResult(InsureInfoAddActivity.createIntent(this,autoInfoJson,"view_quotation",insureAllMap,optionsMap),2333);
                break;
        }
    }

    @Override
    public void onQuoteClick(int type, InsureCompanyInfo company) {
        if(company == null)return;
        // Code 200 means a usable quote and opens the confirmation screen with the newest quote;
        // code 2008 means the company needs extra information first; other codes do nothing.
        if(company.getCode() == 200){
            startActivity(InsurePolicyConfirmationDetailActivity.createIntent(this, latestQuoteInfo == null?quoteInfo:latestQuoteInfo,company,carId,insureAllMap,optionsMap));
        }else if(company.getCode() == 2008){
            if(company != null){
                startActivityForResult(InsureInfoSubjoinActivity.createIntent(this,carId,company.getId(), company.getSupplementInfo()),2333);
            }else{
                showToast(R.string.txt_error_insure_company);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 2333; restarting polling opens a fresh
        // 30-second window.
        if(requestCode == 2333  && resultCode == 2333){
            requestQuote();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped, and messages posted later by request callbacks are
        // ignored.
        lastRequestTime = 0;
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Page tracking for this screen; onPause ends it under the same page name.
        MobclickAgent.onPageStart("v660_page_ins_quote");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_quote");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
