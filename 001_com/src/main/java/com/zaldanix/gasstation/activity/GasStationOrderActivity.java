/*
 * Builds a fuel-order screen for the one gas station passed in the launching intent. The station's
 * oil grades, and the pump numbers of the chosen grade, are shown as radio buttons, and the user
 * types a money amount. A valid amount, or a change of grade or pump, asks the server for a quote
 * through calculateFee. The quote fills the total, original-total and saving views, keeps the fees
 * in cents and enables the submit button. Submitting posts those quoted fees with the plate, phone
 * and city, and a success opens the order-confirmation screen with the returned order and payment
 * data.
 */
package com.zaldanix.gasstation.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.BMapManager;
import com.zaldanix.common.customui.RadioGroupEx;
import com.zaldanix.common.util.SoftKeyboardStateHelper;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.bean.OilsInfo;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GasStationOrderActivity extends NewBaseActivity implements View.OnClickListener {
    public static final String TAG = "GasStationOrderActivity";
    /**
     * Station deserialized from the intent extra; the activity finishes early if it is absent or
     * has no oils.
     */
    private GasStationInfo stationInfo;                 //油站
    private String phone;                               //电话
    /**
     * Name of the currently selected oil grade, set by loadDeviceNums and sent with both the quote
     * and the order.
     */
    private String oilName = null;                      // 号
    /**
     * Raw pump value of the selected pump, without the appended label suffix; empty when the grade
     * lists no pumps.
     */
    private String deviceNum = null;                    // 枪
    /**
     * Read from preferences, or filled asynchronously by loadVehicleNumber when preferences hold
     * none.
     */
    private String licensePlate;                        // 车牌号
    private DecimalFormat priceFormat = new DecimalFormat("0.00"); // 价格格式化
    private String city;                                //选择城市
    /**
     * Quoted fee in cents from the last successful quote; -1 means there is no valid quote, and
     * submitOrder then re-quotes instead of ordering.
     */
    private int orderFee = -1;                           //油费
    /**
     * Server's original fee in cents from the same quote; reset to -1 together with orderFee.
     */
    private int originalFee = -1;                        //原油费
    /**
     * Validated amount in yuan with at most one decimal digit; 0 means no usable amount.
     */
    private double amount = 0;                           //金额
    private Button submitButton;
    private RadioGroupEx oilGroup;
    private RadioGroupEx deviceNumGroup;
    private LinearLayout deviceNumLayout;
    private TextView totalPriceView, originalTotalView, saveView;
    private TextView stationPriceView, yidaoPriceView;
    private SoftKeyboardStateHelper moneyInput;         // 软键盘状态监听
    private EditText moneyEdit;                         // 编辑框
    /**
     * Text and cursor position captured before each edit so that an out-of-range entry can be
     * rolled back.
     */
    private String previousText;                        //前一文字
    private int previousSelection;                      //前一选择
    /**
     * Set when a quote could not be made because the device was offline; submitOrder re-quotes
     * while it is set.
     */
    private boolean networkError = false;               //网络错误
    /**
     * Pixel width, height and margin for every grade and pump button, computed in setupMoneyInput
     * from the screen width.
     */
    private int itemWidth;                                             //宽
    private int itemHeight;                                             //高
    private int itemMargin;                                             //边界

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read here; the call for the vehicle plate is only made when no plate is
        // stored.
        city = PreferenceStore.getInstance().getLocationCity("北京");
        phone = PreferenceStore.getInstance().getTelephone();
        licensePlate = PreferenceStore.getInstance().getVehicleNumber("");
        loadVehicleNumber();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.gas_station_order_activity);
    }

    @Override
    public void initView() {
        backText.setText("　　");

    }

    @Override
    public void initData() {
        submitButton = (Button) findViewById(R.id.bt_gas_order_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        deviceNumLayout = (LinearLayout) findViewById(R.id.ll_gas_order_qiang);
        yidaoPriceView = (TextView) findViewById(R.id.tv_gas_order_price);
        stationPriceView = (TextView) findViewById(R.id.tv_gas_order_base_price);
        //设置中划线
        stationPriceView.setPaintFlags(stationPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        totalPriceView = (TextView) findViewById(R.id.tv_gas_order_total);
        originalTotalView = (TextView) findViewById(R.id.tv_gas_order_base_total);
        originalTotalView.setPaintFlags(originalTotalView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        saveView = (TextView) findViewById(R.id.tv_gas_order_practice);
        oilGroup = (RadioGroupEx) findViewById(R.id.rg_gas_order_no_group);
        deviceNumGroup = (RadioGroupEx) findViewById(R.id.rg_gas_order_qiang_group);
        moneyEdit = (EditText) findViewById(R.id.et_gas_order_money);

        // Must run before loadStationInfo, because it computes itemWidth, itemHeight and
        // itemMargin, which the grade and pump buttons use as layout params.
        setupMoneyInput();
        loadStationInfo();
        // Starts with zero totals and with no quote, so submit stays disabled until a quote
        // succeeds.
        resetPriceDisplay();
    }

    /**
     * Wires the amount field so that each edit is validated but a quote is requested only when the
     * soft keyboard closes. It also sizes the option buttons so that five fit in a row.
     */
    private void setupMoneyInput() {
        moneyInput = new SoftKeyboardStateHelper(moneyEdit);
        moneyInput.addListener(new SoftKeyboardStateHelper.KeyboardStateListener() {

            @Override
            public void onKeyboardOpened(int i) {
            }

            @Override
            public void onKeyboardClosed() {
                // A quote is requested only for a validated amount; typing alone never triggers a
                // network call.
                if (validateAmount()) {
                    calculateFee();
                }
            }
        });
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the change so that validateAmount can restore it when the new
                // value is out of range.
                previousText = s.toString();
                previousSelection = moneyEdit.getSelectionEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates only, without quoting; validateAmount's own setText calls re-enter
                // this watcher.
                validateAmount();
            }
        });

        // 管理圆角widget按钮大小
        Resources resources = getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        float density = resources.getDisplayMetrics().density;
        // Five buttons share the screen width minus 54dp and 44dp of side space. For example,
        // width 1080 at density 3 gives (1080 - 162 - 132) / 5 = 157 px wide, 157 * 5 / 11 = 71 px
        // high, and a 16 px margin.
        itemWidth = (width - (int) (54 * density) - (int) (44 * density)) / 5;
        itemHeight = itemWidth * 5 / 11;
        itemMargin = (int) (5.5 * density);
        // 管理单选距离两侧边界以及顶部，底部边界
        oilGroup.setPadding((int) (27 * density), (int) (16 * density), 0, (int) (16 * density));
        //管理单选距离两侧边界以及顶部，底部边界
        deviceNumGroup.setPadding((int) (27 * density), (int) (16 * density), 0, (int) (16 * density));
    }

    /**
     * Clears both fee fields to -1, so any later submit re-quotes, and shows zero totals; the
     * per-liter price views are left unchanged.
     */
    private void resetPriceDisplay() {
        originalFee = -1;
        orderFee = -1;
        totalPriceView.setText(Html.fromHtml("合计：<font color='#ff5252'>￥0</font> "));
        originalTotalView.setText("￥0");
        saveView.setText(Html.fromHtml("为您节省<font color='#ff5252'>￥0</font>"));
    }

    /**
     * Returns true and sets amount only for a value from 1.0 to 9999.9. The submit button is
     * always disabled and grayed first, so that only a later successful quote can enable it again.
     */
    private boolean validateAmount() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
        String value = moneyEdit.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            // A leading "0" or "." (for example "05" or ".5") clears the field; the resulting
            // empty text re-enters this method through the watcher and zeroes amount.
            if (value.startsWith("0") || value.startsWith(".")) {
                resetPriceDisplay();
                moneyEdit.setText("");
                return false;
            } else if (Double.valueOf(value) > 9999.9 || Double.valueOf(value) < 1.0) {
                showToast(R.string.toast_input_gas_money_error);
                resetPriceDisplay();
                moneyEdit.setText(previousText);
                moneyEdit.setSelection(Math.max(0, Math.min(previousSelection - 1, moneyEdit.length())));
                amount = 0;
                return false;
            } else {
                // Truncates rather than rounds to one decimal digit: "12.345" has two or more
                // digits after the dot at index 2, so it becomes substring(0, 4) = "12.3".
                if (value.contains(".") && (value.length() - 1 - value.indexOf(".") > 1)) {
                    value = value.substring(0, value.indexOf(".") + 2);
                    moneyEdit.setText(value);
                    moneyEdit.setSelection(value.length());
                }
                amount = Double.valueOf(value);
                return true;
            }
        } else {
            resetPriceDisplay();
            amount = 0;
            return false;
        }
    }

    /**
     * Runs only when no plate is stored. The car-list response is ordered with the car flagged as
     * default first, and the first entry's plate is used and saved to preferences. On a non-200
     * code, an empty list or a parsing exception, the plate stays empty.
     */
    private void loadVehicleNumber() {
        if (TextUtils.isEmpty(licensePlate)) {
            final List<HashMap<String, Object>> data = new ArrayList<>();
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {

                @Override
                public void onResultWithBody(JSONObject body, String headers) {
                    super.onResultWithBody(body, headers);
                    try {
                        if (body.getInt("code") == 200) {
                            JSONArray vehicleList = body.getJSONArray("msg");
                            if (vehicleList != null && vehicleList.length() > 0) {
                                for (int i = 0; i < vehicleList.length(); i++) {
                                    JSONObject vehicleObject = vehicleList.getJSONObject(i);
                                    String vehicleNumber = vehicleObject.optString("vehicle_number");
                                    int isFirstCar = vehicleObject.optInt("is_first_car");
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("vehicle_number", vehicleNumber);
                                    map.put("is_first_car", isFirstCar);
                                    //当默认车时，添加到首位
                                    if (isFirstCar == 1) {
                                        // Moves a default car to index 0, so it wins over cars
                                        // listed earlier in the response.
                                        data.add(0, map);
                                    } else {
                                        data.add(map);
                                    }
                                }
                                if (data.size() > 0) {
                                    licensePlate = data.get(0).get("vehicle_number").toString();
                                    PreferenceStore.getInstance().setVehicleNumber(licensePlate);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorWithMessage(String error) {
                    super.onErrorWithMessage(error);
                }

            }.setUrl(DriverConstants.getCarListUrl)
                    .setMethod(NR.Method.GET)
                    .start();
        }
    }

    /**
     * Reads the station, builds one checked-by-default button per oil grade, and loads the first
     * grade's pumps directly, since no check listener was attached while the first button was
     * checked. It finishes the activity when the station or its oils are missing.
     */
    private void loadStationInfo() {
        if (IntentUtils.hasIntent(this)) {
            stationInfo = (GasStationInfo) getIntent().getSerializableExtra("GasStationInfo");
        }

        if (stationInfo == null) {
            showToast(R.string.toast_input_gas_order_info_error);
            finish();
            return;
        }

        List<OilsInfo> oils = stationInfo.getOils();
        if (null != oils && oils.size() != 0) {

            for (int i = 0; i < oils.size(); i++) {
                final OilsInfo oilsInfo = oils.get(i);
                RadioButton button = (RadioButton) LayoutInflater.from(BMapManager.getContext()).inflate(R.layout.
                        xml_shape_radio_gas_style, null);
                // Grade buttons get ids 1..n, separate from the pump ids that start at 1024.
                button.setId(i + 1);
                button.setText(oilsInfo.getOil_name());

                if (i == 0) {
                    button.setChecked(true);
                    button.setTextColor(Color.parseColor("#ffffff"));
                }

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(itemWidth, itemHeight);
                params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                oilGroup.addView(button, params);
            }

            // On a grade change, every label is reset to red and the checked one made white; then
            // the grade's pumps are reloaded and a new quote is requested for the new grade.
            oilGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton childView = (RadioButton) oilGroup.getChildAt(i);
                        childView.setTextColor(Color.parseColor("#ff5252"));
                    }

                    RadioButton button = (RadioButton) findViewById(checkedId);
                    button.setTextColor(Color.parseColor("#ffffff"));

                    // The grade is looked up again by its button label, so it relies on the label
                    // equalling the oil name set above.
                    OilsInfo info = findOilByName(button.getText().toString());
                    loadDeviceNums(button.getText().toString(), info);
                    calculateFee();
                }
            });

            OilsInfo oilsInfo = oils.get(0);
            loadDeviceNums(oilsInfo.getOil_name(), oilsInfo);
            titleText.setText(stationInfo.getName());
        } else {
            showToast(R.string.toast_input_gas_order_not_oilsinfo_error);
            finish();
        }
    }

    /**
     * Returns the first oil whose name equals the given one, or null when none matches.
     */
    private OilsInfo findOilByName(String selectedOilName) {
        OilsInfo info = null;

        for (OilsInfo oilsInfo : stationInfo.getOils()) {
            if (selectedOilName.equals(oilsInfo.getOil_name())) {
                info = oilsInfo;
                break;
            }
        }

        return info;
    }

    //初始化枪号码
    private void loadDeviceNums(String oil_name, OilsInfo info) {
        final List<String> device_nums = info.getDevice_nums();
        oilName = oil_name;
        // Cleared so that a grade with no pumps sends an empty pump value.
        deviceNum = "";
        if (deviceNumGroup.getChildCount() > 0) {
            deviceNumGroup.removeAllViews();
        }
        if (null != device_nums) {
            // The pump row is hidden when the list is empty or null, and shown otherwise.
            deviceNumLayout.setVisibility(device_nums.size() == 0 ? View.GONE : View.VISIBLE);
            for (int i = 0; i < device_nums.size(); i++) {
                RadioButton button = (RadioButton) LayoutInflater.from(BMapManager.getContext()).inflate(R.layout.
                        xml_shape_radio_gas_style, null);
                // Ids start at 1024 so that the listener can recover the list index: the third
                // pump has id 1026, and 1026 - 1024 = 2.
                button.setId(i + 1024);
                // The label suffix is appended only for display; deviceNum keeps the raw list
                // value.
                if (device_nums.get(i).contains("号")) {
                    button.setText(device_nums.get(i));
                } else {
                    button.setText(device_nums.get(i) + "号");
                }
                if (i == 0) {
                    deviceNum = device_nums.get(i);
                    button.setChecked(true);
                    button.setTextColor(Color.parseColor("#ffffff"));
                }
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(itemWidth, itemHeight);
                params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                deviceNumGroup.addView(button, params);
            }
        } else {
            deviceNumLayout.setVisibility(View.GONE);
        }

        deviceNumGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton childView = (RadioButton) deviceNumGroup.getChildAt(i);
                    childView.setTextColor(Color.parseColor("#ff5252"));
                }

                RadioButton button = (RadioButton) findViewById(checkedId);
                // Only a checked id that matches a view updates the selection and re-quotes.
                if (null != button) {
                    deviceNum = device_nums.get(checkedId - 1024);
                    button.setTextColor(Color.parseColor("#ffffff"));
                    calculateFee();
                }
            }
        });
        //显示价格
        yidaoPriceView.setText(Html.fromHtml(("易到价：<font color='#36a415'>"
                + priceFormat.format(info.getYidao_price()) + "元/升</font>  市场价：")));
        stationPriceView.setText(priceFormat.format(info.getStation_price()) + "元/升");
    }

    /**
     * Requests a server quote for the current grade, pump and amount, and shows it. Offline, it
     * flags networkError and clears the totals; with no amount, it only clears them. Every
     * callback dismisses the loading dialog before handling the response.
     */
    private void calculateFee() {
        if (!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, getString(R.string.network_tip));
            networkError = true;
            resetPriceDisplay();
            return;
        }
        if (amount == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
            resetPriceDisplay();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("car_master_id", ZentafenApplication.driverCheckEntry.getInvite_code());
        params.put("oil_station_id", stationInfo.getOil_station_id());
        params.put("oil_name", oilName);
        params.put("device_num", deviceNum);
        // The amount is converted to cents through its string form: 12.3 becomes "12.3" * 100 =
        // 1230.
        params.put("original_fee", new BigDecimal("" + amount).multiply(new BigDecimal(100)).intValue());
        params.put("city", city);

        LoadingDialogHelper.showLoadingWithText(this, getString(R.string.txt_gas_order_accountingrice));
        HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                int code = response.optInt("code");
                if (200 == code) {

                    JSONObject m = response.optJSONObject("msg");
                    if (null != m) {

                        // Fees and prices arrive in cents as strings. Dividing by 100 with scale 2
                        // displays "1230" as "12.30".
                        String fee = m.optString("fee");
                        String original_fee = m.optString("original_fee");
                        String save_fee = m.optString("save_fee");
                        String yidao_price = m.optString("yidao_price");
                        String station_price = m.optString("station_price");
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundColor(Color.parseColor("#ff5252"));
                        totalPriceView.setText(Html.fromHtml("合计：<font color='#ff5252'>￥"
                                + new BigDecimal(fee).divide(new BigDecimal(100)).setScale(2).toString() + "</font> "));
                        originalTotalView.setText("￥"
                                + new BigDecimal(original_fee).divide(new BigDecimal(100)).setScale(2).toString());
                        saveView.setText(Html.fromHtml("为您节省<font color='#ff5252'>￥"
                                + new BigDecimal(save_fee).divide(new BigDecimal(100)).setScale(2).toString() + "</font>"));
                        networkError = false;
                        // Stored in cents, ready to be sent unchanged by submitOrder.
                        orderFee = Integer.valueOf(fee);
                        originalFee = Integer.valueOf(original_fee);
                        // Replaces the per-liter prices from the station data with the server's
                        // quoted ones.
                        yidaoPriceView.setText(Html.fromHtml(("易到价：<font color='#36a415'>"
                                + new BigDecimal(yidao_price).divide(new BigDecimal(100)).setScale(2).toString() + "元/升</font>  市场价：")));
                        stationPriceView.setText(new BigDecimal(station_price).
                                divide(new BigDecimal(100)).setScale(2).toString() + "元/升");
                    } else {
                        resetPriceDisplay();
                        ToastUtils.showShortResOnce(ZentafenApplication.getInstance(), R.string.network_server_error);
                    }
                } else {
                    resetPriceDisplay();
                    String msg = response.optString("msg");
                    // Shows the server message, or the generic network tip when the message is
                    // empty.
                    ToastUtils.showShort(ZentafenApplication.getInstance(),
                            "" + (PhoneUtils.isAnyEmpty(msg) ? getString(R.string.network_tip) : msg));
                }
            }

            @Override
            public void onFailure2(int errorNo, String strMsg) {
                resetPriceDisplay();
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
            }
        }, "GET");
        task.setUrlAndParams(DriverConstants.getOilOrdersPriceUrl, params);
        task.startRequest();
    }

    /**
     * Posts an order for the last quote. Without a valid quote, or after an offline attempt, it
     * re-quotes instead, so the user must tap again once the quote is shown.
     */
    private void submitOrder() {
        if (!PhoneUtils.isNetworkConnected(this)) {
            networkError = true;
            ToastUtils.showShortOnce(this, getString(R.string.network_tip));
            return;
        }

        if (networkError || orderFee == -1) {
            calculateFee();
            return;
        }

        if (amount == 0) {
            showToast(R.string.toast_gas_order_submit_input_error);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("oil_station_id", stationInfo.getOil_station_id());
        params.put("oil_name", oilName);
        params.put("device_num", deviceNum);
        params.put("license_plate_num", licensePlate);
        params.put("phone", phone);
        // Sends the quoted cents values rather than the typed amount, so the order matches the
        // totals on screen.
        params.put("fee", orderFee);
        params.put("original_fee", originalFee);
        params.put("city", city);

        LoadingDialogHelper.showLoadingWithText(this, getString(R.string.txt_gas_order_submit));
        HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                int code = response.optInt("code");
                if (200 == code) {
                    JSONObject m = response.optJSONObject("msg");
                    if (null != m) {
                        String order_id = m.optString("order_id");
                        String uuid = m.optString("uuid");
                        String payment_url = m.optString("payment_url");
                        String call_back_url = m.optString("call_back_url");

                        Intent intent = new Intent(context, GasStationOrderAffirmActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("gas_name", titleText.getText().toString());
                        bundle.putString("gas_order_no", oilName);
                        bundle.putString("gas_order_qiang", deviceNum);
                        // Converts the quoted cents back to yuan for the confirmation screen, for
                        // example 1230 becomes "12.30".
                        String pay_fee = new BigDecimal(orderFee).divide(new BigDecimal(100)).setScale(2).toString();
                        bundle.putString("gas_order_pay_fee", pay_fee);
                        bundle.putString("order_id", order_id);
                        bundle.putString("uuid", uuid);
                        bundle.putString("payment_url", payment_url);
                        bundle.putString("call_back_url", call_back_url);
                        bundle.putString("phone", phone);
                        intent.putExtras(bundle);
                        // Starts the confirmation screen without finishing this one; a 200
                        // response with no msg object only dismisses the loading dialog.
                        context.startActivity(intent);
                    }
                } else {
                    String msg = response.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(),
                            "" + (PhoneUtils.isAnyEmpty(msg) ? getString(R.string.network_tip) : msg));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
                // After a failed submit, it re-quotes so that the shown totals and fees are
                // refreshed.
                calculateFee();
            }
        }, "POST");
        task.setUrlAndParams(DriverConstants.setOilOrderUrl, params);
        task.startRequest();
    }

    /**
     * Routes the submit button to submitOrder and the back-row id to finishing the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_gas_order_submit) {
            submitOrder();
        } else if (id == R.id.ll_back) {
            this.finish();
        }
    }

}
