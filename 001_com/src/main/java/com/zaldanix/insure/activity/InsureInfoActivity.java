/*
 * Collects vehicle and policy-holder details for a car insurance quote. onCreate reads the
 * insurer, plate prefix, plate and city from the intent and runs a lookup whose CarBaseInfo result
 * resets and refills the form. The plate field repeats the lookup on focus loss or Enter when the
 * prefix-plus-plate key differs from lastQueryKey. Next runs validateForm, which copies checked
 * values into fields that submitInsureInfo then posts before launching InsureTypeOptionActivity. A
 * broadcast receiver, registered in onCreate and released in onDestroy, applies city choices
 * returned by the city selector.
 */
package com.zaldanix.insure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.common.bean.CarBaseInfo;
import com.zaldanix.common.customui.datepicker.LongRangeDatePopup;
import com.zaldanix.common.util.MaskTransformationMethod;
import com.zaldanix.insure.bean.InsureCompanyEntry;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InsureInfoActivity extends NewBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "InsureInfoActivity";

    private TextView cityText, transferDateText, companyNameText;
    private EditText carNoEdit, taxNameEdit, taxIdEdit, carNameEdit, carIdEdit;
    private ImageView companyLogo, clearButton;
    private LinearLayout companyLayout, guaranteeLayout, taxInsureLayout, taxIdLayout;
    private View taxDivider, taxNameDivider, guaranteeDivider;
    private Button nextButton;
    private RoundRectCheckbox taxSwitch, guaranteeSwitch;
    private LongRangeDatePopup datePicker;

    /**
     * Used to show the picked date and to parse the server's transfer_date when seeding the
     * picker, so both sides rely on this yyyy-MM-dd pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * When the launching intent carries an insurer, its id is sent with every lookup and tapping
     * the city prefix does nothing.
     */
    private InsureCompanyEntry insureCompany;
    /**
     * Result of the latest successful lookup; also the second-choice seed for the transfer date
     * picker.
     */
    private CarBaseInfo carBaseInfo;
    private String cityShortCode;
    private String companyId;
    private String vehicleNumber;
    private Date transferDate;
    /**
     * lastQueryKey holds the prefix text plus the raw plate text from the last setupCarNoInput
     * call, and checkCarNumber skips a lookup whose key equals it. currentCity is passed to the
     * city selector and to the next screen.
     */
    private String currentCity = "北京", lastQueryKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View fields such as companyLayout and cityText are dereferenced below, so they must
        // already be bound by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Registered first so a city chosen in the selector is received for the whole life of the
        // screen; onDestroy unregisters it.
        registerCityReceiver();
        if (IntentUtils.hasIntent(this)) {
            Intent intent = getIntent();
            insureCompany = (InsureCompanyEntry) intent.getSerializableExtra("InsureCompanyEntry");
            cityShortCode = intent.getStringExtra("v_number_prefix");
            vehicleNumber = intent.getStringExtra("vehicle_number");
            // When an intent is present, this replaces the default city even if the extra is
            // absent, leaving null. The city click handler checks for empty before forwarding it.
            currentCity = intent.getStringExtra("current_city");
        }
        if (insureCompany != null) {
            ImageLoaderUtils.loadImage(insureCompany.getLog_url(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // A failed or empty load leaves the layout's default logo in place.
                    if (loadedImage != null) {
                        companyLogo.setImageBitmap(loadedImage);
                    }
                }

            });
            companyNameText.setText(insureCompany.getName());
            companyLayout.setVisibility(View.VISIBLE);
            // Kept as a string because it goes straight into the lookup parameters; it stays null
            // when no insurer was passed.
            companyId = insureCompany.getId() + "";
            // Removing the drawable and adding right padding marks the prefix as fixed, matching
            // onClick, which ignores taps on it while an insurer is set.
            cityText.setCompoundDrawables(null, null, null, null);
            cityText.setPadding(0, 0, 32, 0);
        } else {
            companyLayout.setVisibility(View.GONE);
        }

        cityText.setText(cityShortCode);
        carNoEdit.setText(vehicleNumber);
        // Shows the clear button only when a plate arrived with the intent; afterwards the text
        // watcher keeps it in step.
        if (vehicleNumber != null && !vehicleNumber.isEmpty()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The initial lookup runs before setupCarNoInput records the current prefix and plate as
        // lastQueryKey, so the same pair is not looked up again on the first focus loss.
        queryCarInfo();
        setupCarNoInput();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_info);
    }

    @Override
    public void initView() {
        backText.setText(" ");
        titleText.setText("基本信息");
    }

    @Override
    public void initData() {
        cityText = (TextView) findViewById(R.id.tv_insure_info_city);
        cityText.setOnClickListener(this);
        transferDateText = (TextView) findViewById(R.id.tv_transfer_date);
        transferDateText.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_insure_info_clean);
        clearButton.setOnClickListener(this);
        carNoEdit = (EditText) findViewById(R.id.et_insure_info_car_no);
        taxNameEdit = (EditText) findViewById(R.id.et_insure_info_tc_name);
        taxNameEdit.setOnClickListener(this);
        taxIdEdit = (EditText) findViewById(R.id.et_insure_info_tc_id_card);
        taxIdEdit.setOnClickListener(this);
        carNameEdit = (EditText) findViewById(R.id.et_insure_info_car_name);
        carNameEdit.setOnClickListener(this);
        carIdEdit = (EditText) findViewById(R.id.et_insure_info_car_id_card);
        carIdEdit.setOnClickListener(this);
        companyNameText = (TextView) findViewById(R.id.tv_insure_info_company_name);
        companyLogo = (ImageView) findViewById(R.id.iv_insure_info_company_logo);
        nextButton = (Button) findViewById(R.id.bt_insure_info_next);
        nextButton.setOnClickListener(this);
        guaranteeSwitch = (RoundRectCheckbox) findViewById(R.id.sw_insure_info_gh);
        guaranteeSwitch.setOnCheckedChangeListener(this);
        taxSwitch = (RoundRectCheckbox) findViewById(R.id.sw_insure_info_tc);
        taxSwitch.setOnCheckedChangeListener(this);
        companyLayout = (LinearLayout) findViewById(R.id.ll_insure_info_company);
        guaranteeLayout = (LinearLayout) findViewById(R.id.ll_insure_info_gh);
        taxInsureLayout = (LinearLayout) findViewById(R.id.ll_insure_info_tc_bx);
        taxIdLayout = (LinearLayout) findViewById(R.id.ll_insure_info_tc_hm);
        guaranteeDivider = findViewById(R.id.vi_insure_info_gh);
        taxDivider = findViewById(R.id.vi_insure_info_tc);
        taxNameDivider = findViewById(R.id.vi_insure_info_tc_xm);

        MobclickAgent.onEvent(this, "v660_page_ins_baseInfo");
    }

    /**
     * Starts a lookup after the plate field loses focus or receives Enter, but only when the input
     * looks complete and differs from the last recorded key. A two-character prefix needs at least
     * 5 plate characters, and any other prefix needs at least 6. For example, prefix 京A with plate
     * 1234 is skipped, while 12345 builds the key 京A12345 and queries if that key is new. The
     * trimmed plate becomes vehicleNumber, which queryCarInfo sends.
     */
    private void checkCarNumber() {
        String carText = carNoEdit.getText().toString().trim();
        // The key uses the untrimmed plate text, the same way setupCarNoInput builds lastQueryKey.
        String text = "" + cityText.getText().toString() + carNoEdit.getText().toString();
        if(cityText.length() == 2){
            if (TextUtils.isEmpty(carText) || carText.length() < 5 || TextUtils.isEmpty(cityShortCode) || text.equals(lastQueryKey)) {
                return;
            }
        }else{
            if (TextUtils.isEmpty(carText) || carText.length() < 6 || TextUtils.isEmpty(cityShortCode) || text.equals(lastQueryKey)) {
                return;
            }
        }

        vehicleNumber = carText;
        queryCarInfo();

    }

    /**
     * Sets the plate length limit from the current prefix length: 6 characters after a
     * two-character prefix, 7 otherwise, matching the minimums in checkCarNumber and validateForm.
     * It runs from onCreate and again from clearForm after each successful lookup, so the limit
     * and lastQueryKey follow the prefix shown at that moment. The focus and key listeners are
     * replaced on each call, while a new text watcher is added each time.
     */
    private void setupCarNoInput() {
        if(cityText.length() == 2){
            //限制输入为6位
            carNoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        }else{
            carNoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        }
        // Recorded after lookup results are shown, so the pair just queried does not trigger a
        // repeat request.
        lastQueryKey = "" + cityText.getText().toString() + carNoEdit.getText().toString();
        // The masking transformation only changes how the plate is drawn; getText still returns
        // the real characters used for queries and submission.
        carNoEdit.setTransformationMethod(new MaskTransformationMethod(true));
        carNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkCarNumber();
                }
            }
        });


        carNoEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers the check, so one press causes one
                // lookup. Returning true consumes the key, so no newline or focus move follows.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkCarNumber();
                    return true;
                }
                return false;
            }
        });

        carNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible exactly while the plate field has text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Next validates first and submits only on success, since submitInsureInfo reads the
        // fields validateForm fills.
        switch (v.getId()) {
            case R.id.bt_insure_info_next:
                MobclickAgent.onEvent(this, "v660_page_ins_baseInfo_next");
                if (validateForm()) {
                    submitInsureInfo();
                }
                break;
            case R.id.iv_insure_info_clean:
                // Clearing the text also hides the clear button through the text watcher.
                carNoEdit.setText("");
                break;
            case R.id.tv_insure_info_city:
                // The city selector opens only when no insurer was passed. Its choice comes back
                // as a broadcast handled by CityReceiver, not as an activity result.
                if (insureCompany == null) {
                    Intent intent = new Intent(this, InsureCitySelectorActivity.class);
                    if (!TextUtils.isEmpty(currentCity)) {
                        intent.putExtra("current_city_name", currentCity);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_move);
                }
                break;
            case R.id.tv_transfer_date:
                // The popup is created once and reused. Its callback stores the chosen Date and
                // shows it in yyyy-MM-dd form.
                if (datePicker == null) {
                    datePicker = new LongRangeDatePopup(this, new LongRangeDatePopup.OnDateSelectedListener() {

                        @Override
                        public void onDateSelected(Date date) {
                            if (date != null) {
                                transferDate = date;
                                transferDateText.setText(dateFormat.format(date));
                            }
                        }
                    });
                }
                if (datePicker != null) {
                    // Seeds the picker in order: the date the user already picked, then the
                    // server's transfer_date, then today. A transfer_date that fails to parse is
                    // only logged, and no date is set on the picker here.
                    if (transferDate != null) {
                        datePicker.setDate(transferDate);
                    } else if (carBaseInfo != null && !TextUtils.isEmpty(carBaseInfo.getTransfer_date())) {
                        try {
                            datePicker.setDate(dateFormat.parse(carBaseInfo.getTransfer_date()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        datePicker.setDate(new Date());
                    }
                    datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    showToast("时间选择控件初始化失败，请返回重试");
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the guarantee switch on shows the transfer date row. Turning the tax switch on
        // hides the insured-person name and ID rows, and validateForm then skips those fields.
        switch (buttonView.getId()) {
            case R.id.sw_insure_info_gh:
                guaranteeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                guaranteeDivider.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.sw_insure_info_tc:
                taxInsureLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                taxIdLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                taxDivider.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                taxNameDivider.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches saved car details for cityShortCode, vehicleNumber and companyId with a GET request,
     * showing a loading dialog that either callback dismisses. On code 200 with a msg object,
     * msg.car_info is parsed into CarBaseInfo, and the form is cleared and refilled, replacing any
     * edits the user made. Any other code shows the server's msg, or the generic network tip if
     * that is empty. A transport failure shows a network failure toast.
     */
    private void queryCarInfo() {
        LoadingDialogHelper.showLoadingWithText(this, "");
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject t, String l) {
                Log2.warn(TAG, "InsureInfoActivity.getIndexPrice() success():" + l);
                LoadingDialogHelper.dismissLoading();
                super.onResultWithBody(t, l);
                // Parsing problems, including a null body, are caught and only logged, leaving the
                // form unchanged.
                try {
                    if (t.optInt("code") == 200) {
                        JSONObject msgObj = t.optJSONObject("msg");
                        if (msgObj != null) {
                            carBaseInfo = JSON.parseObject(msgObj.optString("car_info"), CarBaseInfo.class);
                            if (carBaseInfo != null) {
                                clearForm();
                                fillCarInfo();
                            }
                        }
                    } else {
                        String errMsg = t.optString("msg");
                        ToastUtils.showShort(ZentafenApplication.getInstance(), "" + (PhoneUtils.isAnyEmpty(errMsg) ? getString(R.string.network_tip) : errMsg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String l) {
                LoadingDialogHelper.dismissLoading();
                Log2.warn(TAG, "InsureInfoActivity.getIndexPrice() fail():" + l);
                super.onErrorWithMessage(l);
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
            }
        }.setUrl(InsureUrls.quoteIndexUrl).setMethod(NR.Method.GET).addParam("v_number_prefix", (Object) cityShortCode).addParam("vehicle_number", (Object) vehicleNumber).addParam("insurance_company_id", (Object) companyId).start();
    }


    /**
     * Copies the looked-up owner, transfer and insured-person values into the form. It runs right
     * after clearForm, so the tax switch stays off and the filled insured-person rows are visible.
     */
    private void fillCarInfo() {
        if (carBaseInfo == null) {
            return;
        }
        carNameEdit.setText(carBaseInfo.getCar_master_name());
        carIdEdit.setText(carBaseInfo.getCar_master_identity());

        // A transfer_car of 1 turns the guarantee switch on, and any other value turns it off. The
        // date text is set in both cases, even though its row is hidden when the switch is off.
        if (1 ==  carBaseInfo.getTransfer_car()) {
            guaranteeSwitch.setChecked(true);
            transferDateText.setText(carBaseInfo.getTransfer_date());
        } else {
            guaranteeSwitch.setChecked(false);
            transferDateText.setText(carBaseInfo.getTransfer_date());
        }

        taxNameEdit.setText(carBaseInfo.getInsure_user_name());
        taxIdEdit.setText(carBaseInfo.getInsure_user_identity());

    }

    /**
     * Resets the form to defaults: guarantee switch on, tax switch off so the insured-person rows
     * show, and all text fields empty. It ends by rerunning setupCarNoInput so the plate limit and
     * lastQueryKey reflect the current prefix and plate.
     */
    private void clearForm() {
        carNameEdit.setText("");
        carIdEdit.setText("");
        guaranteeSwitch.setChecked(true);
        transferDateText.setText("");
        taxSwitch.setChecked(false);
        taxNameEdit.setText("");
        taxIdEdit.setText("");
        setupCarNoInput();
    }

    /**
     * Snapshot of validated input, written by validateForm and read by submitInsureInfo. Values
     * from an earlier pass can remain in fields the current pass skips, but submitInsureInfo sends
     * those only when the matching flag selects them.
     */
    private String cityPrefix, carNumber, carOwnerName, carOwnerIdCard, transferDateStr, taxName, taxIdCard;
    private int  transferFlag;
    private int  isInsureUserDefault = 1;//是否车主投保

    /**
     * Checks the form top to bottom, shows a toast for the first problem and returns false at
     * once, so later fields are not read. For example, prefix 京A with plate 1234 fails the plate
     * check; plate 12345 passes, and then the owner name must be non-empty and the owner ID
     * exactly 18 characters.
     */
    private boolean validateForm() {
        cityPrefix = cityText.getText().toString().trim();
        if ("".equals(cityPrefix)) {
            showToast(R.string.txt_insure_info_error_prefix);
            return false;
        }

        carNumber = carNoEdit.getText().toString().trim();
        // The condition holds only for a length of exactly 2, giving the same 5-or-6 minimum used
        // by checkCarNumber.
        if (cityPrefix.length() > 1 && cityPrefix.length() <= 2) {
            if ("".equals(carNumber) || carNumber.length() < 5) {
                showToast(R.string.txt_insure_info_error_no);
                return false;
            }
        } else {
            if ("".equals(carNumber) || carNumber.length() < 6) {
                showToast(R.string.txt_insure_info_error_no);
                return false;
            }
        }



        carOwnerName = carNameEdit.getText().toString().trim();
        if ("".equals(carOwnerName)) {
            showToast(R.string.txt_insure_info_error_name);
            return false;
        }

        carOwnerIdCard = carIdEdit.getText().toString().trim();
        if ("".equals(carOwnerIdCard) || (carOwnerIdCard.length() != 18)) {
            showToast(R.string.txt_insure_info_error_id_card);
            return false;
        }

        // With the guarantee switch on, a transfer date is required and transferFlag becomes 1.
        // With it off, transferFlag is 0 and the date is not read.
        if (guaranteeSwitch.isChecked()) {
            transferDateStr = transferDateText.getText().toString().trim();
            if ("".equals(transferDateStr)) {
                showToast(R.string.txt_insure_info_error_date);
                return false;
            }
            transferFlag = 1;
        } else {
            transferFlag = 0;
        }


        // With the tax switch on, isInsureUserDefault is 1 and no insured-person fields are
        // checked. With it off, a name and an 18-character ID are required and the value is 0.
        if (taxSwitch.isChecked()){
            isInsureUserDefault = 1;
        }else{
            taxName = taxNameEdit.getText().toString().trim();
            if ("".equals(taxName)) {
                showToast(R.string.txt_insure_info_error_bb_name);
                return false;
            }

            taxIdCard = taxIdEdit.getText().toString().trim();
            if ("".equals(taxIdCard) || (taxIdCard.length() != 18)) {
                showToast(R.string.txt_insure_info_error_bb_id_card);
                return false;
            }

            isInsureUserDefault = 0;
        }

        return true;
    }

    /**
     * Posts the values captured by validateForm. insure_user_name and insure_user_identity are
     * added only when isInsureUserDefault is 0, and transfer_date only when transferFlag is 1.
     */
    private void submitInsureInfo(){
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("v_number_prefix", cityPrefix);
        params.put("vehicle_number",carNumber);
        params.put("car_master_name", carOwnerName);
        params.put("car_master_identity",carOwnerIdCard);

        params.put("is_insure_user", isInsureUserDefault);
        if(isInsureUserDefault == 0){
            params.put("insure_user_name", taxName);
            params.put("insure_user_identity",taxIdCard);
        }

        params.put("transfer_car", transferFlag);
        if(1 == transferFlag){
            params.put("transfer_date",transferDateStr);
        }
        LoadingDialogHelper.showLoadingWithText(this,"");
        HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                LoadingDialogHelper.dismissLoading();
                // On code 200, the whole msg value is forwarded as a string, and insure_car_id is
                // read from it when msg is an object. A missing or negative id stops the flow with
                // a toast instead of opening the next screen.
                if(200 == data.optInt("code")){
                    String msg = data.optString("msg", "");
                    int insureCarId = -1 ;
                    if (data.optJSONObject("msg") != null ){
                        insureCarId = data.optJSONObject("msg").optInt("insure_car_id", -1);
                    }
                    // This local int shadows the string field companyId; with no insurer, the next
                    // screen receives 0.
                    int companyId = insureCompany == null ? 0 : insureCompany.getId();
                    Log2.debug(TAG, "companyId: " + companyId);
                    if (insureCarId < 0 ){
                        ToastUtils.showShort(ZentafenApplication.getInstance(), "车辆信息有误，请重试");
                    } else {
                        InsureTypeOptionActivity.launch(InsureInfoActivity.this, currentCity, companyId, insureCarId, msg);
                    }
                }else{
                    String errMsg = data.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "" + (PhoneUtils.isAnyEmpty(errMsg) ? getString(R.string.network_tip) : errMsg));
                }

            }

            @Override
            public void onFailure(int httpCode, String errMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
            }
        }, "POST");

        task.setUrlAndParams(InsureUrls.setInsureCarUrl,params);
        task.startRequest();
    }

    /**
     * Cuts a city name at its first 市, so 北京市 becomes 北京, and returns null for an empty or null
     * name.
     */
    private String trimCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        return cityName.contains("市") ? cityName.substring(0, cityName.indexOf("市")) : cityName;
    }

    /**
     * Held so unregisterCityReceiver can release the same instance; it is null only if
     * registration never ran.
     */
    private CityReceiver cityReceiver;
    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK");
        cityReceiver = new CityReceiver();
        registerReceiver(cityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCityReceiver();
    }

    private void unregisterCityReceiver() {
        if (cityReceiver != null) {
            unregisterReceiver(cityReceiver);
        }
    }

    /**
     * Applies a city chosen in InsureCitySelectorActivity. The network check runs first, so while
     * offline every broadcast, including a valid city choice, is dropped with a toast.
     */
    private final class CityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtils.isNetworkAvailable(context);
            if (!isConnected) {
                ToastUtils.showShortResOnce(context, R.string.network_client_error);
                return;
            }

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK".equals(action)) {

                if (intent.hasExtra("extra_switch_city_name")) {
                    String cityName = intent.getStringExtra("extra_switch_city_name");
                    // currentCity is updated whenever the name extra is present, even if the short
                    // code is unchanged.
                    currentCity = trimCityName(cityName);
                    String cityCode = intent.getStringExtra("extra_switch_short_code");
                    // Only a non-empty, different short code replaces the prefix. The plate length
                    // limit and lastQueryKey are not recalculated here, and no lookup starts until
                    // the plate field next loses focus or receives Enter.
                    if (!TextUtils.isEmpty(cityCode) && !cityCode.equals(cityShortCode)) {
                        cityShortCode = cityCode;
                        cityText.setText(cityShortCode);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Page timing starts before super.onResume and ends in onPause under the same page name,
        // so the two calls must stay paired.
        MobclickAgent.onPageStart("v660_page_ins_baseInfo");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_baseInfo");
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
