/*
 * Shows an insurance order confirmation screen built from the quote, company info and cover list
 * in the launching Intent. It collects a receiver name, mobile number, area and street address,
 * submits the order, then polls the order status until a payment URL arrives. onCreate reads the
 * extras and fills the views, and the area picker stores the chosen province, city and district in
 * fields that submitOrder sends later. A successful submit posts TYPE_SUCCESS to the handler,
 * which opens a 30-second window in which checkOrderStatus repeats every 1.9 seconds until a pay
 * URL, a failure status or the timeout ends it. Each network callback checks the destroyed flag
 * set in onDestroy before touching the screen.
 */
package com.zaldanix.insure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.common.customui.datepicker.AddressSelectPopup;
import com.zaldanix.common.customui.popup.model.City;
import com.zaldanix.common.customui.popup.model.District;
import com.zaldanix.common.customui.popup.model.Province;
import com.zaldanix.common.customui.popup.parser.AreaParser;
import com.zaldanix.insure.bean.AutoInfo;
import com.zaldanix.insure.bean.InsureChildShowInfo;
import com.zaldanix.insure.bean.InsureQuoteInfo;
import com.zaldanix.insure.bean.insureCompany.FieldInfo;
import com.zaldanix.insure.bean.insureCompany.InsureCompanyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InsureConfimActivity extends NewBaseActivity implements View.OnClickListener{

    /**
     * Packs every input under the extra keys that initIntentData reads back, so a key renamed in
     * one place must be renamed in the other. The bean types and the list must be Serializable for
     * getSerializableExtra to restore them.
     */
    public static Intent buildIntent(Activity context, InsureQuoteInfo quoteInfo, InsureCompanyInfo companyInfo, int insureCarId, int orderId, ArrayList<InsureChildShowInfo> baseChildInfos){
        Intent intent = new Intent(context,InsureConfimActivity.class);
        intent.putExtra("insureQuoteInfo",quoteInfo);
        intent.putExtra("insureCompanyInfo",companyInfo);
        intent.putExtra("insure_car_id",insureCarId);
        intent.putExtra("baseShowInfos",baseChildInfos);
        intent.putExtra("insure_order_id",orderId);
        return intent;
    }

    private InsureQuoteInfo  quoteInfo;
    private InsureCompanyInfo companyInfo;
    /**
     * Stays 0 when the extra is missing, and is sent as insure_car_id on submit.
     */
    private int  carId=0;
    /**
     * Used twice: as insure_order_id on submit, and as order_id when polling the status, so both
     * requests refer to the same order.
     */
    private int  insureOrderId = 0;

    private ArrayList<InsureChildShowInfo> childShowInfos;

    //标题
    private ImageView logoView;
    private TextView insureNameView;

    //保险项
    private TextView compulsoryStatusView;
    private LinearLayout compulsoryLayout;
    private TextView vehicleTaxStatusView;
    private LinearLayout vehicleTaxLayout;
    private TextView baseContentView;

    //车辆信息
    private TextView carNoView;
    private EditText receiverNameView;
    private EditText mobileView;
    private EditText addressView;
    private TextView areaView;

    //信息 合计
    private TextView amountView;
    private TextView discountView;
    private Button submitButton;

    private AddressSelectPopup cityPicker;
    private List<Province> provinces;
    /**
     * Set only by the area picker callback; while still null, submitOrder sends empty strings for
     * the matching name and code parameters.
     */
    Province selectedProvince;
    City selectedCity;
    District selectedDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fillData writes into the views that initData looks up, so those views must already be
        // bound when it runs.
        initIntentData();
        fillData();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_comfim);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        titleText.setText("订单确认");
    }

    @Override
    public void initData() {
        //标题
        logoView = (ImageView) findViewById(R.id.insure_confim_insure_logo);
        insureNameView = (TextView) findViewById(R.id.insure_confim_insure_name);

        //保险项
        compulsoryStatusView = (TextView) findViewById(R.id.insure_confim_jiaoqiang_staute);
        compulsoryLayout = (LinearLayout) findViewById(R.id.insure_confim_jiaoqiang_ly);
        // Both status rows start hidden and are shown only when fillData finds a matching field or
        // a false flag in the quote status map.
        compulsoryLayout.setVisibility(View.GONE);
        vehicleTaxStatusView = (TextView) findViewById(R.id.insure_confim_chechuan_staute);
        vehicleTaxLayout = (LinearLayout) findViewById(R.id.insure_confim_chechuan_ly);
        vehicleTaxLayout.setVisibility(View.GONE);
        baseContentView = (TextView) findViewById(R.id.insure_confim_base_content);

        //车辆信息
        carNoView = (TextView) findViewById(R.id.insure_confim_car_no);
        receiverNameView = (EditText) findViewById(R.id.insure_confim_uesr);
        mobileView = (EditText) findViewById(R.id.insure_confim_moblie);
        addressView = (EditText) findViewById(R.id.insure_confim_address);
        areaView = (TextView) findViewById(R.id.insure_confim_area);
        // The area text is not typed; it is filled only from the address picker, and validateInput
        // rejects an empty area.
        areaView.setOnClickListener(this);

        amountView = (TextView) findViewById(R.id.insure_confim_amount);
        discountView = (TextView) findViewById(R.id.insure_confim_discount);

        submitButton = (Button) findViewById(R.id.insure_confim_btn);
        submitButton.setOnClickListener(this);
        MobclickAgent.onEvent(this,"v660_page_ins_insConfirm");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.insure_confim_area:
                // The picker and the parsed area list are built once, on the first tap, and reused
                // for later taps, which keeps the earlier selection state.
                if(cityPicker==null) {
                    provinces = AreaParser.loadAreas(this);
                    cityPicker = new AddressSelectPopup(this, provinces, new AddressSelectPopup.AddressSelectListener() {
                        @Override
                        public void onAddressSelected(int[] opts) {
                            // The popup reports three indexes (province, city, district); any
                            // other shape, or a missing area list, leaves the current selection
                            // unchanged.
                            if (opts == null || opts.length != 3 || provinces == null) {
                                return;
                            }

                            // Each index selects within the list chosen by the previous one. For
                            // example, opts {2, 0, 5} picks province 2, that province's first
                            // city, and that city's sixth district.
                            selectedProvince = provinces.get(opts[0]);
                            selectedCity = selectedProvince.getCities().get(opts[1]);
                            selectedDistrict = selectedCity.getDistricts().get(opts[2]);

                            areaView.setText(selectedProvince.getName() + " " + selectedCity.getName() + " " + selectedDistrict.getName());
                            Log.d("InsureConfimActivity","address:"+selectedProvince.getName() + " " + selectedCity.getName() + " " + selectedDistrict.getName());
                        }
                    });
                }
                    cityPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.insure_confim_btn:
                MobclickAgent.onEvent(this,"v660_page_ins_orderConfirm_submit");
                // The order is submitted only when every field passes validation; each failed
                // check shows its own toast.
                if (validateInput()) {
                    submitOrder();
                }

                break;
        }
    }

    private void initIntentData(){
        // When there is no Intent, every field keeps its default: null beans, and 0 for both ids.
        if (IntentUtils.hasIntent(this)){
            Intent intent = getIntent();
            quoteInfo = (InsureQuoteInfo) intent.getSerializableExtra("insureQuoteInfo");
            companyInfo = (InsureCompanyInfo) intent.getSerializableExtra("insureCompanyInfo");
            carId = intent.getIntExtra("insure_car_id",0);
            childShowInfos = (ArrayList<InsureChildShowInfo>) intent.getSerializableExtra("baseShowInfos");
            insureOrderId = intent.getIntExtra("insure_order_id",0);
        }
    }
    private void fillData(){

        // The cover list is rendered as HTML so the colour tags from priceTextFormat take effect;
        // a null or empty list leaves the text blank.
        String baseInfo = buildBaseInfoText(childShowInfos);
        baseContentView.setText(Html.fromHtml(baseInfo));

        if (companyInfo != null) {
            if (companyInfo.getFields() != null) {
                FieldInfo fieldInfo;
                for (int j = 0; j < companyInfo.getFields().size(); j++) {
                    fieldInfo = companyInfo.getFields().get(j);
                    if (fieldInfo!=null) {
                        // A field in group compulsory whose name contains compulsory marks the
                        // compulsory row as insured (投保); the exact name autoTax does the same for
                        // the vehicle tax row.
                        if (fieldInfo.getGroup().equals("compulsory") && fieldInfo.getName().contains("compulsory")){
                            compulsoryLayout.setVisibility(View.VISIBLE);
                            compulsoryStatusView.setText("投保");
                        }
                        if (fieldInfo.getGroup().equals("compulsory") && fieldInfo.getName().equals("autoTax")) {
                            vehicleTaxLayout.setVisibility(View.VISIBLE);
                            vehicleTaxStatusView.setText("投保");
                        }
                    }
                }
            }
            // This map runs after the field loop, so a false flag overwrites any 投保 set above with
            // 不可投保. A missing key or a true value changes nothing.
            HashMap<String, Boolean> compulsoryMap = companyInfo.getQuoteFieldStatusMap();
            if (compulsoryMap != null) {
                Boolean compulsory = compulsoryMap.get("compulsory");
                if (compulsory != null && compulsory == false) {
                    compulsoryLayout.setVisibility(View.VISIBLE);
                    compulsoryStatusView.setText("不可投保");
                }
                Boolean autoTax = compulsoryMap.get("autoTax");
                if (autoTax != null && autoTax == false) {
                    vehicleTaxLayout.setVisibility(View.VISIBLE);
                    vehicleTaxStatusView.setText("不可投保");
                }
            }
            ImageLoader.getInstance().displayImage(companyInfo.getLogoUrl(), logoView, imageOptions);
            insureNameView.setText(companyInfo.getName());
            if (quoteInfo != null && quoteInfo.getAutoInfo() != null) {
                AutoInfo autoInfo = quoteInfo.getAutoInfo();
                carNoView.setText(autoInfo.getVehicle_number());
                receiverNameView.setText(autoInfo.getInsure_user_name());
            }
            double discount = 0;
            // Only the first discount entry counts; an empty list or a null first entry leaves the
            // discount at 0.
            if (companyInfo.getDiscountsInfos() == null || companyInfo.getDiscountsInfos().size() == 0 || companyInfo.getDiscountsInfos().get(0) == null) {
            } else {
                discount = companyInfo.getDiscountsInfos().get(0).getAmount();
            }

            // Payable is total premium minus discount, with two decimals. For example, premium
            // 3000 and discount 150.5 gives 2849.50.
            showPrice(priceFormat.format(companyInfo.getTotalPremium() - discount),discount);
        }
    }
    private boolean validateInput(){
       if( android.text.TextUtils.isEmpty(receiverNameView.getText().toString())){
           ToastUtils.showShort(this,"收件人不能为空");
           return false;
        }

        if( android.text.TextUtils.isEmpty(mobileView.getText().toString())){
           ToastUtils.showShort(this,"手机号不能为空");
           return false;
        }
        // A valid mobile must start with 1 and have exactly 11 characters. For example,
        // 13800000000 passes, while 23800000000 or a 10-digit number shows the format toast.
        if(!mobileView.getText().toString().startsWith("1") || mobileView.getText().toString().length() != 11){
           ToastUtils.showShort(this,"请填写正确的手机号码");
           return false;
        }

        // Checked before the street address, so an empty area is reported first when both are
        // empty.
        if(android.text.TextUtils.isEmpty(areaView.getText().toString())){
           ToastUtils.showShort(this,"所在地区不能为空");
           return false;
        }

        if(android.text.TextUtils.isEmpty(addressView.getText().toString())){
           ToastUtils.showShort(this,"邮寄地址不能为空");
           return false;
        }

        return true;
    }

    private void submitOrder(){
        // Without a network the request is never built and the loading dialog is not shown.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showShort(this,"网络异常");
            return;
        }
        // On code 200 the loading dialog stays up through the whole status poll; it is dismissed
        // by the poll outcome or in the failure branches.
        LoadingDialogHelper.showLoadingWithText(this,"");
        TypeReference<JSONObject> typeReference = new TypeReference<JSONObject>() {
        };
        new NR<JSONObject>(typeReference) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                super.onResultWithBody(result, msg);
                // Once onDestroy has run, late callbacks return without showing toasts or posting
                // to the handler.
                if (destroyed) {
                    return ;
                }
                int code = result.optInt("code");
                // A 200 response only means the order was created; sendSuccessMessage starts
                // polling for the payment URL.
                if (code == 200) {
                    sendSuccessMessage();
                }else {
                    ToastUtils.showShort(InsureConfimActivity.this,"提交订单失败");
                    LoadingDialogHelper.dismissLoading();
                }

            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                if (destroyed) {
                    return ;
                }
                try {
                    // The error message is parsed as JSON to read a code and a server message.
                    // Text that is not JSON falls to the catch block and the generic failure
                    // toast.
                    JSONObject o = new JSONObject(msg);
                    int code = o.optInt("code");
                    // Code 3002 shows the failure dialog instead of a toast. Any other code shows
                    // the server's msg, or the generic text when msg is empty.
                    if(code == 3002){
                        LoadingDialogHelper.dismissLoading();
                        showInsureFailDialog();
                    }else {
                        LoadingDialogHelper.dismissLoading();
                        String tip = o.optString("msg");
                        ToastUtils.showShort(InsureConfimActivity.this, TextUtils.isEmpty(tip) ? "提交订单失败" : tip);
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShort(InsureConfimActivity.this, "提交订单失败");
                }

            }

        }
                .setUrl(InsureUrls.createInsureOrderUrl)
                .setMethod(NR.Method.POST)
                .addParam("insure_car_id", carId)
                .addParam("insure_order_id", insureOrderId)
                .addParam("insure_company_id", companyInfo.getId())

                .addParam("street", (Object) addressView.getText().toString())
                .addParam("province", selectedProvince != null ? (Object) selectedProvince.getName() : "")
                .addParam("post_city", selectedCity != null ? (Object) selectedCity.getName() : "")
                .addParam("district", selectedDistrict != null ? (Object) selectedDistrict.getName() : "")

                .addParam("delivery_province_code", selectedProvince != null ? (Object) selectedProvince.getCode() : "")
                .addParam("delivery_city_code", selectedCity != null ? (Object) selectedCity.getCode() : "")
                .addParam("delivery_district_code", selectedDistrict != null ? (Object) selectedDistrict.getZipcode() : "")

                .addParam("delivery_user_name", (Object) receiverNameView.getText().toString())
                .addParam("delivery_user_mobile", (Object) mobileView.getText().toString())
                .start();
    }

    private void showInsureFailDialog(){
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage((CharSequence) "核保失败，请等待客服联系");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(InsureConfimActivity.this,InsureMainActivity.class);
                // CLEAR_TOP brings an existing InsureMainActivity back by finishing the activities
                // above it in the task, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        builder.create().show();
    }
    /**
     * Formats the payable amount with exactly two decimals. The discount in showPrice is
     * concatenated as a raw double, so 150.5 prints as 150.5.
     */
    private  DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The first placeholder gets the dark grey colour and the second gets orange.
     */
    private  String priceTextFormat = "<font color=\"#323232\">%s</font><font color=\"#ff9900\">%s</font>";

        private void showPrice(
            String price,double discount) {
        ForegroundColorSpan fontColor = new ForegroundColorSpan(getResources().getColor(R.color.ce_B1));
        ForegroundColorSpan payColor = new ForegroundColorSpan(getResources().getColor(R.color.colorff9900));
        String str = "实付金额:¥" + price;
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The label 实付金额: takes indexes 0 to 4 and gets the base colour. From index 5, the ¥ sign,
        // to the end is orange.
        style.setSpan(fontColor, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(payColor, 5, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        amountView.setText(style);

            if (discount > 0) {
                // Uses the same layout as the payable line: five label characters, then the ¥ sign
                // and the amount in orange. A discount of 0 or less hides the view.
                String dis = "为您节省:¥" + discount;
                ForegroundColorSpan fontDiscountColor = new ForegroundColorSpan(getResources().getColor(R.color.ce_B3));
                ForegroundColorSpan disColor = new ForegroundColorSpan(getResources().getColor(R.color.colorff9900));
                SpannableStringBuilder disStyle = new SpannableStringBuilder(dis);
                disStyle.setSpan(fontDiscountColor, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                disStyle.setSpan(disColor, 5, dis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountView.setText(disStyle);
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }

    }


    /**
     * Joins items as name(coverage), with the name in dark grey and the bracket in orange,
     * separated by " /". Empty coverage reads 投保. Example: A with 50万 and B with none gives A(50万)
     * /B(投保). Returns an empty text for a null or empty list (no commercial cover).
     */
    private String  buildBaseInfoText(ArrayList<InsureChildShowInfo> baseShowInfos){
        if(baseShowInfos == null || baseShowInfos.size() == 0) return "";
        String stateText="";
        for (int i=0; i < baseShowInfos.size();i++){
            InsureChildShowInfo info = baseShowInfos.get(i);
            if(info == null) continue;
            // The separator depends on whether any text has been built yet, not on the index, so a
            // null first entry does not produce a leading " /".
            if (stateText.equals("")) {
                stateText +=String.format(priceTextFormat, info.getName(), "(" + (TextUtils.isEmpty(info.getCoverage()) ? "投保" : info.getCoverage() ) + ")");
            } else {
                stateText +=String.format(priceTextFormat, " /" + info.getName(), "(" + (TextUtils.isEmpty(info.getCoverage()) ? "投保" : info.getCoverage() ) + ")");
            }
        }
        return stateText;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Late network callbacks and the handler's result cases read this flag and stop.
        destroyed = true;
        // With the start time at 0, any check that still runs hits the 30-second timeout at once.
        // Its TYPE_CHECK_FAIL message is then ignored because destroyed is set.
        this.lastCheckTime = 0;
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("v660_page_ins_insConfirm");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_insConfirm");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnFail(R.drawable.icon_default_6_0).showImageOnLoading(R.drawable.icon_default_6_0).build();

    /**
     * These are message what-codes for the handler below. Each case is reached only through the
     * send helpers or the direct sendEmptyMessage calls in checkOrderStatus.
     */
    private static final int TYPE_SUCCESS = 0x10;
    private static final int TYPE_FAIL = 0x20;
    private static final int TYPE_JUMP = 0x30;
    private static final int TYPE_CHECK = 0x40;
    private static final int TYPE_CHECK_DELAY = 0x60;
    private static final int TYPE_CHECK_FAIL = 0x50;
    private static final int TYPE_INSURE_FAIL = 0x90;

    /**
     * This is the start of the polling window, set when TYPE_SUCCESS is handled. checkOrderStatus
     * compares elapsed time against it.
     */
    private long lastCheckTime = 0;
    private boolean destroyed;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so every case updates the UI on it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_SUCCESS:
                    //获取生成的保险单id后发起请求，查询其状态
                    lastCheckTime = System.currentTimeMillis();
                    checkOrderStatus();

                    break;
                case TYPE_FAIL:
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShort(InsureConfimActivity.this,"网络异常");
                    break;
                case TYPE_JUMP:
                    // Every inconclusive poll result (no pay URL, an unknown status, a non-200
                    // code or an error) comes through here and schedules the next check.
                    sendDelayedCheckMessage();
                    break;

                case TYPE_CHECK:
                    // A pay URL that arrives after onDestroy is dropped instead of opening the
                    // payment screen.
                    if (destroyed) {
                        return;
                    }
                    LoadingDialogHelper.dismissLoading();
                    String url = (String) msg.obj;
                    // The order id travels in the message Bundle, with an empty default, while the
                    // URL travels in obj. This matches sendPayUrlMessage.
                    String orderId = msg.getData().getString("order_id","");
                    jumpToPaymentResult(url,orderId);

                    break;
                case TYPE_CHECK_FAIL:
                case TYPE_INSURE_FAIL:
                    if (destroyed) {
                        return;
                    }
                    LoadingDialogHelper.dismissLoading();
                    showInsureFailDialog();
                    break;
                case TYPE_CHECK_DELAY:
                    checkOrderStatus();
                    break;
            }
        }
    };

    /**
     * Each of these helpers only posts a message. All follow-up work runs inside handleMessage.
     */
    private void sendSuccessMessage(){
        handler.sendEmptyMessage(TYPE_SUCCESS);
    }
    private void sendDelayedCheckMessage(){
        // A 1.9-second gap inside a 30-second window allows at most 16 checks, at 0, 1.9, and so
        // on up to 28.5 seconds. Request time reduces that count.
        handler.sendEmptyMessageDelayed(TYPE_CHECK_DELAY, 1900);
    }
    /**
     * Builds the message by hand because two values are needed: the URL in obj and the order id in
     * a Bundle.
     */
    private void sendPayUrlMessage(String url,String orderId){
        Message msg =new Message();
        msg.obj = url;
        msg.what = TYPE_CHECK;
        Bundle bundle = new Bundle();
        bundle.putString("order_id",orderId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void checkOrderStatus(){
          // Elapsed time is measured from the first check, not the last one. For example, a check
          // starting 30.4 seconds after TYPE_SUCCESS ends polling with the failure dialog.
          if (System.currentTimeMillis() - lastCheckTime > 30000) {
            //轮询超过30s认为超时
            handler.sendEmptyMessage(TYPE_CHECK_FAIL);
            return;
        }
        // A lost network ends polling with a toast, with no failure dialog and no retry.
        if(!NetworkUtils.isNetworkAvailable(this)){
            handler.sendEmptyMessage(TYPE_FAIL);
            return;
        }
        TypeReference<JSONObject> typeRepertf = new TypeReference<JSONObject>() {
        };
        new NR<JSONObject>(typeRepertf) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                super.onResultWithBody(result, msg);
                if (destroyed) {
                    return;
                }

                int code = result.optInt("code");
                if (code == 200) {
                    // The status payload sits under the msg key as an object. If it is missing,
                    // the order is treated as not ready and checked again.
                    JSONObject o = result.optJSONObject("msg");
                    if(null!=o){
                        int status = o.optInt("order_status");
                        switch (status){
                            // Status 10 leads to payment only when pay_url is non-empty; an empty
                            // URL keeps polling.
                            case 10:
                                String pay_url = o.optString("pay_url");
                                String orderId = o.optString("insure_order_id");
                                if(!TextUtils.isEmpty(pay_url)){
                                    sendPayUrlMessage(pay_url,orderId);
                                 }else {
                                    handler.sendEmptyMessage(TYPE_JUMP);
                                }
                                break;
                            // Status 11 stops polling and shows the failure dialog.
                            case 11:
                                handler.sendEmptyMessage(TYPE_INSURE_FAIL);
                                break;
                            // Any other status counts as pending and schedules another check.
                            default:
                                handler.sendEmptyMessage(TYPE_JUMP);
                                break;
                        }
                    }else {
                        handler.sendEmptyMessage(TYPE_JUMP);
                    }
                }else {
                    handler.sendEmptyMessage(TYPE_JUMP);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                if (destroyed) {
                    return;
                }
                // Request errors do not end polling; only the 30-second timeout or a network loss
                // stops retries.
                handler.sendEmptyMessage(TYPE_JUMP);

            }
        }.setUrl(InsureUrls.carMasterOrderDetailUrl).setMethod(NR.Method.GET)
                .addParam("order_id", insureOrderId)
                .addParam("order_type", 3)
                .start();
    }

    private void jumpToPaymentResult(String url,String orderId){
        // Passes the pay URL and the order id from the status response to the payment result
        // screen.
        InsurePaymentResultActivity.start(InsureConfimActivity.this,url,orderId);
    }
}
