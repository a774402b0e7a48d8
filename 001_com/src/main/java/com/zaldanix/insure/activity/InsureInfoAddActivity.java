/*
 * Collects and edits the supplementary details of an insured car (owner name, ID number, transfer
 * status and date, VIN, engine number, model, registration date) and submits them before a quote
 * is fetched. createIntent packs a JSON car record, a source tag and two maps into extras.
 * readIntentExtras parses them, fills the form, and picks the title and button text from the
 * source tag. A submit click runs validateInput, which copies trimmed field values into instance
 * fields, and then submitInsureInfo posts those fields. On a code 200 reply that carries an
 * insure_car_id, onItemUnchecked starts a QuotePoller, and navigateToQuotation either returns a
 * result or opens the quotation page.
 */
package com.zaldanix.insure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldanix.common.bean.CarBaseInfo;
import com.zaldanix.common.customui.datepicker.LongRangeDatePopup;
import com.zaldanix.common.customui.DriverLicensePopup;
import com.zaldanix.insure.bean.InsureTypeEntry;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车险补充信息页面
 */

public class InsureInfoAddActivity extends NewBaseActivity implements
        View.OnClickListener {
    private TextView vehicleCodeView;
    private TextView transferDateView;
    private TextView fillExplainView;
    private TextView registerDateView;
    private EditText insureNameEdit;
    private EditText insureIdCardEdit;
    private EditText vehicleIndentNoEdit;
    private EditText engineNoEdit;
    private EditText brandModelEdit;
    private Button submitButton;
    private String fromResource;
    private String carBaseInfoJson;
    private CarBaseInfo carBaseInfo;

    private DriverLicensePopup driverLicensePopup;
    private RelativeLayout transferDateLayout;
    private LongRangeDatePopup transferDatePicker;
    private LongRangeDatePopup registerDatePicker;
    /**
     * Last date chosen in the transfer picker. It is null until a pick is made, and it takes
     * precedence over the stored string when the picker is reopened.
     */
    private Date transferDate;
    private Date registerDate;
    private RoundRectCheckbox transferCarCheckbox;
    private LinearLayout transferDateRow;
    private LinearLayout registerDateRow;
    /**
     * One pattern is shared for formatting picked dates into the text views and for parsing stored
     * dates back. The validated text of those views is what gets submitted.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Taken from the parsed car record and sent back unchanged on submit. It stays empty when no
     * JSON extra was passed.
     */
    private String vehicleNumber = "";//车牌号

    /**
     * These fields are filled by validateInput from the form and read by submitInsureInfo, so they
     * hold current values only after a validation that passed.
     */
    private String insureUserName;
    private String insureUserIdentity;
    /**
     * Set to 1 when the transfer checkbox is ticked and 0 otherwise. It decides whether
     * transfer_date is sent.
     */
    private int transferCarFlag;
    private String transferDateText;
    private String vehicleIndentNo;
    private String engineNo;
    private String brandModel;
    private String registerDateText;
    /**
     * Passed unchanged from the incoming intent to the quotation page.
     */
    private HashMap<String,String> insureAllMap;
    public HashMap<String,InsureTypeEntry.InsureTypeOptionsEntry> optionsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_info_add);
    }

    @Override
    public void initView() {
        backText.setText("    ");
    }

    @Override
    public void initData() {
        // Needs the layout set in initParams to already be in place, since every lookup below
        // reads from it.
        vehicleCodeView = (TextView) findViewById(R.id.tv_vehicle_code);
        insureNameEdit = (EditText) findViewById(R.id.et_insure_name);
        insureIdCardEdit = (EditText) findViewById(R.id.et_insure_id_card);

        transferDateView = (TextView) findViewById(R.id.tv_transfer_date);
        transferDateRow = (LinearLayout) findViewById(R.id.ll_transfer_date);
        transferDateRow.setOnClickListener(this);
        transferDateLayout = (RelativeLayout) findViewById(R.id.rl_layout_transfer_date);
        fillExplainView = (TextView) findViewById(R.id.tv_fill_explain);
        fillExplainView.setOnClickListener(this);
        vehicleIndentNoEdit = (EditText) findViewById(R.id.et_vehicle_indent_no);
        engineNoEdit = (EditText) findViewById(R.id.et_engine_no);
        brandModelEdit = (EditText) findViewById(R.id.et_brand_model);

        registerDateView = (TextView) findViewById(R.id.tv_register_date);
        registerDateRow = (LinearLayout) findViewById(R.id.ll_register_date);
        registerDateRow.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.bt_submit_add_info);
        submitButton.setOnClickListener(this);
        transferCarCheckbox = (RoundRectCheckbox) findViewById(R.id.chk_is_transfer_car);
        // Only toggles the visibility of the date block. The transfer date text is kept while the
        // block is hidden, and validation and submission ignore it while the box is unchecked.
        transferCarCheckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            transferDateLayout.setVisibility(View.VISIBLE);
                        } else {
                            transferDateLayout.setVisibility(View.GONE);
                        }
                    }
                });
        MobclickAgent.onEvent(InsureInfoAddActivity.this, "v660_page_ins_addInfo");
        // Runs last, so the views it fills and the submit button it relabels are already bound.
        readIntentExtras();
    }

    /**
     * 从传过来的intent中读取信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent there is nothing to edit, so the screen closes.
        if (null == intent) {
            finish();
            return;
        }
        carBaseInfoJson = intent.getStringExtra("json_car_base_info");
        fromResource = intent.getStringExtra("from_resource");
        // Both maps are only forwarded to the quotation page. A missing extra leaves them null.
        insureAllMap = (HashMap<String, String>) intent.getSerializableExtra("insureAllMap");
        optionsMap = (HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry>) intent.getSerializableExtra("optionsMap");
        // Both edit sources get the modify title and a confirm button. Any other value, including
        // null, is treated as a first-time fill and gets a next-step button.
        if ("view_quotation".equals(fromResource) || "insure_confirm".equals(fromResource)) {
            titleText.setText("信息修改");
            submitButton.setText("确定");
        } else {
            titleText.setText("信息补充");
            submitButton.setText("下一步");
        }

        // With no JSON the form starts empty and carBaseInfo stays null. The date pickers handle
        // that case by falling back to today.
        if (!TextUtils.isEmpty(carBaseInfoJson)) {
            carBaseInfo = JSON.parseObject(carBaseInfoJson, CarBaseInfo.class);
            vehicleNumber = carBaseInfo.getVehicle_number();
            vehicleCodeView.setText(carBaseInfo.getVehicle_number());
            insureNameEdit.setText(carBaseInfo.getInsure_user_name());
            insureIdCardEdit.setText(carBaseInfo.getInsure_user_identity());
            // The transfer date text is filled in both branches, so ticking the box later shows
            // the stored date.
            if (1 == carBaseInfo.getTransfer_car()) {
                transferCarCheckbox.setChecked(true);
                transferDateView.setText(carBaseInfo.getTransfer_date());
                transferDateLayout.setVisibility(View.VISIBLE);
            } else {
                transferCarCheckbox.setChecked(false);
                transferDateView.setText(carBaseInfo.getTransfer_date());
                transferDateLayout.setVisibility(View.GONE);
            }
            vehicleIndentNoEdit.setText(carBaseInfo.getInsure_car_vin());
            engineNoEdit.setText(carBaseInfo.getInsure_car_engine_no());
            brandModelEdit.setText(carBaseInfo.getInsure_car_model());
            registerDateView.setText(carBaseInfo.getInsure_car_register_date());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_add_info:
                MobclickAgent.onEvent(InsureInfoAddActivity.this, "v660_page_ins_addInfo_next");
                // Submission happens only when every check passes. A failing check has already
                // shown its own toast.
                if (validateInput()) {
                    submitInsureInfo();
                }
                break;
            case R.id.tv_fill_explain:
                showLicenseTip();
                break;
            case R.id.ll_transfer_date:
                showTransferDatePicker();
                break;
            case R.id.ll_register_date:
                showRegisterDatePicker();
                break;
            default:
                break;
        }
    }

    public void showLicenseTip() {
        // The popup is created once and reused, so onBackPressed can find and dismiss it.
        if (null == driverLicensePopup) {
            driverLicensePopup = new DriverLicensePopup(InsureInfoAddActivity.this,
                    R.drawable.driver_license_icon2);
        }
        driverLicensePopup.show();
    }

    public void showTransferDatePicker() {
        // The picker and its listener are built once. The listener stores the pick in transferDate
        // and shows it as yyyy-MM-dd.
        if (null == transferDatePicker) {
            transferDatePicker = new LongRangeDatePopup(InsureInfoAddActivity.this,
                    new LongRangeDatePopup.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            if (null != date) {
                                transferDate = date;
                                transferDateView.setText(dateFormat.format(date));
                            }
                        }
                    });
        }
        if (null != transferDatePicker) {
            // The start date is chosen in this order: the date picked earlier on this screen, then
            // the stored transfer_date string, then today. If the stored string does not match
            // yyyy-MM-dd, the parse throws and setDate is skipped, so the picker opens on whatever
            // date it already had.
            if (null != transferDate) {
                transferDatePicker.setDate(transferDate);
            } else if (null != carBaseInfo
                    && !TextUtils.isEmpty(carBaseInfo.getTransfer_date())) {
                try {
                    transferDatePicker.setDate(dateFormat.parse(carBaseInfo.getTransfer_date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                transferDatePicker.setDate(new Date());
            }
            transferDatePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            showToast("时间选择控件初始化失败，请返回重试");
        }
    }

    public void showRegisterDatePicker() {
        // Uses the same one-time build and start-date order as the transfer picker, but with the
        // stored registration date string.
        if (null == registerDatePicker) {
            registerDatePicker = new LongRangeDatePopup(InsureInfoAddActivity.this,
                    new LongRangeDatePopup.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            if (null != date) {
                                registerDate = date;
                                registerDateView.setText(dateFormat.format(date));
                            }
                        }
                    });
        }
        if (registerDatePicker != null) {
            if (null != registerDate) {
                registerDatePicker.setDate(registerDate);
            } else if (null != carBaseInfo
                    && !TextUtils.isEmpty(carBaseInfo.getInsure_car_register_date())) {
                try {
                    registerDatePicker.setDate(dateFormat.parse(carBaseInfo.getInsure_car_register_date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                registerDatePicker.setDate(new Date());
            }
            registerDatePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            showToast("时间选择控件初始化失败，请返回重试");
        }
    }

    /**
     * 输入框校验
     */
    private boolean validateInput() {
        // Checks run in form order and stop at the first failure. The user sees one toast at a
        // time, and later fields keep their previous values.
        insureUserName = insureNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(insureUserName)) {
            showToast(R.string.txt_insure_info_error_bb_name);
            return false;
        }
        insureUserIdentity = insureIdCardEdit.getText().toString().trim();
        // Rejects only empty input or input shorter than 18 characters; longer input passes this
        // check.
        if (TextUtils.isEmpty(insureUserIdentity)
                || insureUserIdentity.length() < 18) {
            showToast(R.string.txt_insure_info_error_bb_id_card);
            return false;
        }
        // The transfer date is required only when the box is ticked. The flag is set here, so
        // submitInsureInfo must run after this method.
        if (transferCarCheckbox.isChecked()) {
            transferDateText = transferDateView.getText().toString().trim();
            if (TextUtils.isEmpty(transferDateText)) {
                showToast(R.string.text_null_transfer_date);
                return false;
            }
            transferCarFlag = 1;
        } else {
            transferCarFlag = 0;
        }
        vehicleIndentNo = vehicleIndentNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vehicleIndentNo)) {
            showToast(R.string.text_null_vehicle_indent_no);
            return false;
        }
        //含 ***** 星号允许 或者等于17位
        if (!vehicleIndentNo.contains("*****") && vehicleIndentNo.length() != 17) {
            showToast(R.string.text_error_vehicle_indent_no);
            return false;
        }
        engineNo = engineNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(engineNo)) {
            showToast(R.string.text_null_engine_no);
            return false;
        }
        brandModel = brandModelEdit.getText().toString().trim();
        if (TextUtils.isEmpty(brandModel)) {
            showToast(R.string.text_null_brand_model);
            return false;
        }
        // The text view is read rather than registerDate, so a date filled from the stored record
        // counts even if the picker was never opened.
        registerDateText = registerDateView.getText().toString().trim();
        if (TextUtils.isEmpty(registerDateText)) {
            showToast(R.string.text_null_register_date);
            return false;
        }
        return true;
    }


    /**
     * 保存车基本和补充信息
     */
    private void submitInsureInfo() {
        // Keys are the server field names. Values come from the fields that validateInput has just
        // set.
        Map<String, Object> params = new HashMap<>();
        params.put("vehicle_number", vehicleNumber);
        params.put("insure_user_name", insureUserName);
        params.put("insure_user_identity", insureUserIdentity);
        params.put("insure_car_vin", vehicleIndentNo);
        params.put("insure_car_engine_no", engineNo);
        params.put("insure_car_model", brandModel);
        params.put("transfer_car", transferCarFlag);
        // For a non-transfer car, transfer_date is left out entirely rather than sent empty.
        if (1 == transferCarFlag) {
            params.put("transfer_date", transferDateText);
        }
        params.put("insure_car_register_date", registerDateText);
        // The loading overlay stays up until one of the callbacks dismisses it.
        LoadingDialogHelper.showLoadingWithText(this, "");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context,
                new HttpRequestTask.PostCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        LoadingDialogHelper.dismissLoading();
                        // On code 200 the msg field is an object carrying insure_car_id. A missing
                        // id reads as the -1 default, and nothing further happens. On any other
                        // code msg is read as a string for the toast, falling back to a generic
                        // network message when it is empty.
                        if (200 == json.optInt("code")) {
                            JSONObject resultJson = json.optJSONObject("msg");
                            int insureCarId = resultJson.optInt("insure_car_id", -1);
                            if (-1 != insureCarId) {
                                onItemUnchecked(insureCarId);
                            }
                        } else {
                            String tip = json.optString("msg");
                            tip = PhoneUtils.isAnyEmpty(tip) ? getString(R.string.network_tip)
                                    : tip;
                            ToastUtils.showShort(ZentafenApplication.getInstance(), tip + "");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShortOnce(ZentafenApplication.getInstance(),
                                getString(R.string.network_failure_tip_new));
                    }
                }, "POST");
        httpRequestTask.setUrlAndParams(com.zaldanix.common.InsureUrls.updateInsureCarUrl, params);
        httpRequestTask.startRequest();
    }

    /**
     * 取出报价
     */
    private void onItemUnchecked(final int insureCarId) {
        // Results arrive through QuoteCallback. An error shows the server text or a default
        // message. A result passes the quotation code on to navigateToQuotation.
        new QuotePoller(InsureInfoAddActivity.this,
                new QuotePoller.QuoteCallback() {

                    @Override
                    public void onError(String error) {
                        LoadingDialogHelper.dismissLoading();
                        showToast(TextUtils.isEmpty(error) ? "网络不给力，请稍后重试" : error);
                    }

                    @Override
                    public void onResult(JSONObject resultJson, String quotationCode) {
                        LoadingDialogHelper.dismissLoading();
                        navigateToQuotation(insureCarId, quotationCode);
                    }
                });
    }

    /**
     * 跳转到报价页面
     */
    private void navigateToQuotation(int insureCarId, String insureQuotationCode) {
        // When the screen was opened from the quotation view, the caller only gets result 2333.
        // Otherwise the quotation page is started with CLEAR_TOP, so if it is already in the task,
        // the screens above it are closed. In both cases this screen then finishes.
        if ("view_quotation".equals(fromResource)) {
            setResult(2333);
        } else {
            Intent intent = InsureViewQuotationActivity.newIntent(this,
                    insureQuotationCode, insureCarId, insureAllMap, optionsMap);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the license tip popup if it is showing, and only otherwise leaves the
        // screen.
        if (null != driverLicensePopup && driverLicensePopup.isShowing()) {
            driverLicensePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The extra keys here must match the ones read in readIntentExtras.
     */
    public static Intent createIntent(Context context, String carBaseInfoJson, String fromResource,HashMap<String,String> insureAllMap,
                                      HashMap<String,InsureTypeEntry.InsureTypeOptionsEntry> optionsMap) {
        Intent intent = new Intent(context, InsureInfoAddActivity.class);
        intent.putExtra("json_car_base_info", carBaseInfoJson);
        intent.putExtra("from_resource", fromResource);
        intent.putExtra("insureAllMap", insureAllMap);
        intent.putExtra("optionsMap", optionsMap);
        return intent;
    }


    @Override
    protected void onResume() {
        // Page start and end calls are paired in onResume and onPause, so the analytics page time
        // covers only the time this screen is in front.
        MobclickAgent.onPageStart("v660_page_ins_addInfo"); //统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_addInfo");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
