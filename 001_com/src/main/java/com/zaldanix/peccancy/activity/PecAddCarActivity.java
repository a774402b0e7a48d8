/*
 * Lets the user add a vehicle plate for violation queries, or edit or delete an existing one.
 * initData binds the views and, when the intent has extras, initCarState picks the mode from
 * car_id; edit mode also fills the form through loadCarInfo. Saving runs onClick → readInputs →
 * validateAndSubmit → isDuplicatePlate → updateCar or addCar, and on success it broadcasts
 * carOwnerLifeSuccessAction, opens PecIllegalPaymentActivity with the car id, sets RESULT_OK and
 * finishes. The car type picker returns through onActivityResult with request code 1 and fills the
 * selected ids that both submit methods send. Delete passes through a confirm dialog before
 * deleteCar calls the server and removes the local OrderManager entry.
 */
package com.zaldanix.peccancy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.common.customui.DriverLicensePopup;
import com.zaldanix.peccancy.customui.ProvinceKeyboardDialog;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.DriverConstants;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PecAddCarActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String TAG = "PecAddCarActivity";
    private LinearLayout llChooseCity;
    private LinearLayout llCarType;

    private Button btnSave;

    private TextView tvCarType;
    private TextView tvCityName;
    private TextView tvDirections;
    private Button btnDeleteCar;
    private ImageButton imgBtnClear;
    private EditText etCarName;
    private EditText etPecNum;
    private EditText etEngineNum;


    private DriverLicensePopup directionsDialog;

    private ProvinceKeyboardDialog cityDialog;
    private ConfirmDialog deleteDialog;
    /**
     * The mode flag for the whole screen: an empty string means add and any other value means
     * edit. The same value is sent by updateCar and deleteCar and is skipped by isDuplicatePlate.
     */
    private String carId;//车辆id
    private int vehicleType;
    private Bundle args;

    /**
     * These start as empty strings, so addCar and updateCar leave out the brand, model and
     * attribute parameters until a selection comes back through onActivityResult.
     */
    private String selectedBrandId = "";
    private String selectedModelId = "";
    private String selectedAttributeId = "";
    /**
     * Raw ids from the car type picker's result intent, copied straight into the selected* fields.
     */
    private String resultBrandId;
    private String resultModelId;
    private String resultAttributeId;

    /**
     * loadCarInfo fills these four fields, but readInputs overwrites all of them from the views
     * before each save, so the request always carries what is on screen.
     */
    private String vehiclePrefix;//车牌号码前缀
    private String vehicleNumber;//车牌号码
    private String engineNum;//发动机号码
    private String idenCodeNum;//识别码
    /**
     * Text color applied to the fields that are locked in edit mode for vehicle_type 2.
     */
    private int grayTextColor;//灰色字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_pec_add_car);
    }


    @Override
    public void initView() {
        backText.setText("    ");
        backLayout.setOnClickListener(this);
    }
    @Override
    public void initData() {
        etPecNum = (EditText) findViewById(R.id.et_pec_num);
        tvCarType = (TextView) findViewById(R.id.et_pec_car_type);
        etCarName = (EditText) findViewById(R.id.et_pec_car_name);
        etEngineNum = (EditText) findViewById(R.id.et_pec_car_engine_num);
        tvDirections = (TextView) findViewById(R.id.tv_pec_directions);
        tvDirections.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btn_pec_save);
        btnSave.setOnClickListener(this);
        btnDeleteCar = (Button) findViewById(R.id.btn_pec_delete_car);
        btnDeleteCar.setOnClickListener(this);
        imgBtnClear = (ImageButton) findViewById(R.id.imgbtn_pec_clear);
        imgBtnClear.setOnClickListener(this);
        tvCityName = (TextView) findViewById(R.id.tv_pec_city_name);
        tvCityName.setOnClickListener(this);
        llChooseCity = (LinearLayout) findViewById(R.id.ll_pec_choose_city);
        llChooseCity.setOnClickListener(this);
        llCarType = (LinearLayout) findViewById(R.id.ll_pec_car_type);
        llCarType.setOnClickListener(this);

        grayTextColor = getResources().getColor(R.color.route_planning_txt);
        MobclickAgent.onEvent(this, "v651_car_page_add_car");
        // The extras decide the mode. Without extras, initCarState is not run, so no title is set
        // here and carId is not assigned.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            args = intent.getExtras();
            initCarState();
        }

    }

    private void initCarState() {
        //判断是添加爱车还是编辑爱车
        carId = args.getString("car_id");
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits vehicle_type gets
        // the fully editable form.
        vehicleType = args.getInt("vehicle_type");
        // Edit mode: set the title, show the delete button and fetch the stored values into the
        // form.
        if (!carId.equals("")) {
            titleText.setText("编辑车辆");
            btnDeleteCar.setVisibility(View.VISIBLE);
            loadCarInfo(carId);
            // For vehicle_type 2 the plate, province and car type are greyed and made
            // non-interactive, and the clear and delete buttons are hidden. Only the engine number
            // and the etCarName field stay editable.
            if (vehicleType == 2) {
                etPecNum.setFocusable(false);
                etPecNum.setFocusableInTouchMode(false);
                etPecNum.setEnabled(false);
                etPecNum.setTextColor(grayTextColor);
                llChooseCity.setClickable(false);
                imgBtnClear.setClickable(false);
                imgBtnClear.setVisibility(View.GONE);
                llCarType.setClickable(false);
                tvCityName.setTextColor(grayTextColor);
                tvCarType.setTextColor(grayTextColor);
                btnDeleteCar.setVisibility(View.GONE);
            }
        } else {
            titleText.setText("添加车辆");

        }
    }

    /**
     * //获取爱车信息
     *
     * @param carId
     */
    private void loadCarInfo(String carId) {
        // Only car_id is sent. Both callbacks dismiss the loading dialog. A non-200 code leaves
        // the form empty and shows no message.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("car_id", carId);
        LoadingDialogHelper.showLoadingWithText(PecAddCarActivity.this, getString(R.string.txt_loading));
        HttpRequestTask requestTask = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                if (200 == response.optInt("code")) {
                    JSONObject jsonObject = response.optJSONObject("msg");
                    String vehicleNumberPrefix = jsonObject.optString("vehicle_number");//牌照(含前缀)
                    String brand = jsonObject.optString("brand");
                    engineNum = jsonObject.optString("engine_num");
                    idenCodeNum = jsonObject.optString("iden_code_num");
                    // The combined plate is split at its first character. For example, a
                    // seven-character value puts its first character in tvCityName and the
                    // remaining six in etPecNum, which is the same split readInputs joins back as
                    // prefix plus number.
                    vehiclePrefix = vehicleNumberPrefix.substring(1);
                    etPecNum.setText(vehicleNumberPrefix.substring(1));
                    vehicleNumber = vehicleNumberPrefix.substring(0, 1);
                    tvCityName.setText(vehicleNumberPrefix.substring(0, 1));
                    // etCarName holds the identification code, and readInputs reads it back into
                    // idenCodeNum.
                    etCarName.setText(idenCodeNum);
                    etEngineNum.setText(engineNum);
                    tvCarType.setText(brand);


                }
            }

            @Override
            public void onFailure2(int errno, String strMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
            }

        }, "GET");
        requestTask.setUrlAndParams(DriverConstants.getCarByCmIdAndCIdUrl, map);
        requestTask.startRequest();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_pec_delete_car:
                confirmDelete();
                break;
            case R.id.btn_pec_save:
                // Save reads the current view contents into fields, then validates and submits.
                readInputs();
                break;
            case R.id.tv_pec_directions:
                // The directions popup is created once and reused. The back key path and onDestroy
                // null it, so the next tap builds a new one.
                if (directionsDialog == null) {
                    directionsDialog = new DriverLicensePopup(PecAddCarActivity.this, R.drawable.driver_license_icon);
                }
                directionsDialog.show();
                break;
            case R.id.imgbtn_pec_clear:
                etPecNum.setText("");
                break;
            case R.id.ll_pec_choose_city:
                // A tap while the province dialog is showing is ignored. Otherwise each tap builds
                // a new dialog, and the chosen text goes into tvCityName, which readInputs uses as
                // the plate prefix.
                if (cityDialog != null && cityDialog.isShowing()) {
                    return;
                }
                cityDialog = new ProvinceKeyboardDialog(this);
                cityDialog.setOnProvinceSelectedListener(new ProvinceKeyboardDialog.ProvinceSelectListener() {
                    @Override
                    public void onProvinceSelected(String p) {
                        tvCityName.setText(p);
                    }
                });
                cityDialog.show();
                break;
            case R.id.ll_pec_car_type:
                MobclickAgent.onEvent(this, "v651_car_select_car_type");
                Intent intent = new Intent(this, PecSelectCarBrandListActivity.class);

                // Request code 1 is the only one that onActivityResult handles.
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }


    /**
     * 读取输入内容
     */
    private void readInputs() {
        // The request methods read these fields, while the length checks in validateAndSubmit read
        // the EditTexts directly. Both describe the same snapshot because nothing runs in between.
        vehiclePrefix = (String) tvCityName.getText();
        vehicleNumber = String.valueOf(etPecNum.getText());
        engineNum = String.valueOf(etEngineNum.getText());
        idenCodeNum = String.valueOf(etCarName.getText());
        validateAndSubmit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed so it is not left attached to the destroyed
        // activity's window.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        if (directionsDialog != null && directionsDialog.isShowing()) {
            directionsDialog.dismiss();
            directionsDialog = null;
        }
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
            cityDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the directions popup if it is showing, and otherwise finishes the
        // screen. Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (directionsDialog != null && directionsDialog.isShowing()) {
                directionsDialog.dismiss();
                directionsDialog = null;
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 检验车辆信息是否符合规范
     */
    private void validateAndSubmit() {
        // The checks run in a fixed order, and the first one that fails shows its own message and
        // stops the save. No request is sent until all of them pass.
        if (!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, getString(R.string.network_tip));
            LoadingDialogHelper.dismissLoading();
            return;
        }
        if (etPecNum.length() == 0) {
            showToast(R.string.txt_car_type_error);
            LoadingDialogHelper.dismissLoading();
            return;
        }
        // The plate part needs at least 6 characters. For example, "12345" is rejected and
        // "123456" passes. No upper bound is checked here.
        if (etPecNum.length() < 6) {
            showToast(R.string.txt_car_type_error_max);
            LoadingDialogHelper.dismissLoading();
            return;
        }
        if (etCarName.length() == 0) {
            showToast(R.string.edit_txt_pec_car_name);
            LoadingDialogHelper.dismissLoading();
            return;
        }
        if (etEngineNum.length() == 0) {
            showToast(R.string.edit_txt_pec_car_engine_num);
            LoadingDialogHelper.dismissLoading();
            return;
        }
        // The compared plate is the prefix followed by the number. For example, province "A" and
        // "123456" give "A123456", which is matched against the vehicle_number of each stored
        // entry.
        String pvehicleNumber = vehiclePrefix + vehicleNumber;
        //判断是否重复添加车牌
        if (isDuplicatePlate(carId, pvehicleNumber)) {
            showToast(R.string.txt_pec_add_pec_car_more);
            return;
        }
        // The same carId test used in initCarState picks update or create.
        if (!carId.equals("")) {
            updateCar();
        } else {
            //添加车辆
            addCar();
        }
    }

    //更新车辆
    private void updateCar() {
        // The loading dialog shown here is dismissed in every callback path below.
        LoadingDialogHelper.showLoadingWithText(this, getString(R.string.txt_gas_order_submit));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("car_id", carId);
        map.put("v_number_prefix", vehiclePrefix);
        map.put("vehicle_number", vehicleNumber);
        map.put("engine_num", engineNum);
        map.put("iden_code_num", idenCodeNum);
        // Brand, model and attribute ids are sent together, and only when a brand was picked on
        // this screen. Otherwise the request carries no car type fields.
        if (!selectedBrandId.equals("")) {
            map.put("car_brand_id", selectedBrandId);
            map.put("car_model_id", selectedModelId);
            map.put("car_attribute_id", selectedAttributeId);
        }
        HttpRequestTask requestTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                // The msg of a successful update is not used. The broadcast goes out before the
                // payment screen opens for the same carId, and RESULT_OK is set before finishing.
                if (200 == response.optInt("code")) {
                    response.optString("msg");
                    Intent afterAddCarCenter = new Intent();
                    afterAddCarCenter.setAction(DriverConstants.carOwnerLifeSuccessAction);
                    sendBroadcast(afterAddCarCenter);
                    Intent intent = new Intent(PecAddCarActivity.this, PecIllegalPaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("car_id", carId);
                    intent.putExtras(bundle);//添加进入传递的数据
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // When the server gives no message, the generic network tip is shown in its
                    // place.
                    String errorMsg = response.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "" + (PhoneUtils.isAnyEmpty(errorMsg) ? getString(R.string.network_tip) : errorMsg));
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));
            }

        }, "POST");
        requestTask.setUrlAndParams(DriverConstants.updateShibeiCarUrl, map);
        requestTask.startRequest();

    }

    //添加车辆
    private void addCar() {
        LoadingDialogHelper.showLoadingWithText(this, getString(R.string.txt_gas_order_submit));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("v_number_prefix", vehiclePrefix);
        map.put("vehicle_number", vehicleNumber);
        map.put("engine_num", engineNum);
        map.put("iden_code_num", idenCodeNum);
        if (!selectedBrandId.equals("")) {
            map.put("car_brand_id", selectedBrandId);
            map.put("car_model_id", selectedModelId);
            map.put("car_attribute_id", selectedAttributeId);
        }
        HttpRequestTask requestTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                // The server returns the new car_id inside the msg object, and that id is passed
                // to the payment screen. If getString finds no car_id it throws a JSONException,
                // which is only logged, so this screen stays open with the loading dialog already
                // dismissed.
                if (200 == response.optInt("code")) {
                    try {
                        JSONObject obj_msg = response.optJSONObject("msg");
                        String carId = obj_msg.getString("car_id");
                        Intent intent = new Intent(PecAddCarActivity.this, PecIllegalPaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("car_id", carId);
                        intent.putExtras(bundle);//添加进入传递的数据
                        Intent afterAddCarCenter = new Intent();
                        afterAddCarCenter.setAction(DriverConstants.carOwnerLifeSuccessAction);
                        sendBroadcast(afterAddCarCenter);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String errorMsg = response.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "" + (PhoneUtils.isAnyEmpty(errorMsg) ? getString(R.string.network_tip) : errorMsg));
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));

            }

        }, "POST");
        requestTask.setUrlAndParams(DriverConstants.createShibeiCarUrl, map);
        requestTask.startRequest();
    }

    /**
     * 解除车主关联
     */
    private void confirmDelete() {
        // Any earlier dialog is dropped first, so at most one confirm dialog exists at a time.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        deleteDialog = new ConfirmDialog(this, "确定", "取消",
                "提示", "确定要删除该车辆信息?",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion starts only on confirm. Cancel just closes the dialog.
                        deleteCar();
                    }

                    @Override
                    public void onCancel() {
                    }

                }, false);
        deleteDialog.show();

    }

    /**
     * 删除车辆
     */
    private void deleteCar() {
        // The network check runs before the loading dialog appears. The delete call is a GET
        // carrying only car_id.
        if (!PhoneUtils.isNetworkConnected(PecAddCarActivity.this)) {
            ToastUtils.showShortOnce(PecAddCarActivity.this, getString(R.string.network_tip));
            LoadingDialogHelper.dismissLoading();

            return;
        }
        LoadingDialogHelper.showLoadingWithText(PecAddCarActivity.this, getString(R.string.txt_gas_station_loading));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("car_id", carId);

        HttpRequestTask requestTask = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                if (200 == response.optInt("code")) {
                    String result = response.optString("msg");
                    // Success needs both code 200 and a non-empty msg. The local entry for carId
                    // is then removed from OrderManager, so later duplicate checks no longer see
                    // it, and the broadcast is sent before finishing. With an empty msg the screen
                    // simply stays.
                    if (!result.equals("")) {
                        OrderManager.getInstance().deleteByNo(carId);
                        Intent afterAddCarCenter = new Intent();
                        afterAddCarCenter.setAction(DriverConstants.carOwnerLifeSuccessAction);
                        sendBroadcast(afterAddCarCenter);
                        finish();
                    }
                } else {
                    String errorMsg = response.optString("msg");
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "" + (PhoneUtils.isAnyEmpty(errorMsg) ? getString(R.string.network_tip) : errorMsg));
                }
            }

            @Override
            public void onFailure2(int errno, String strMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_failure_tip_new));

            }

        }, "GET");
        requestTask.setUrlAndParams(DriverConstants.deleteCarUrl, map);
        requestTask.startRequest();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the picker that carries data updates the
        // selection. Only car_name is displayed, and the three returned ids replace the selected
        // ones that addCar and updateCar send.
        if (requestCode == 1 && data != null) {
            String car_name = data.getStringExtra("extra_car_name");
            resultBrandId = data.getStringExtra("extra_car_brand_id");//品牌id
            resultModelId = data.getStringExtra("extra_car_midel_id");//车型id
            resultAttributeId = data.getStringExtra("extra_car_stype_id");//属性id
            StringBuilder carInfo = new StringBuilder(car_name);
            if (!TextUtils.isEmpty(resultBrandId)) {
                carInfo.append(",");
                carInfo.append(resultBrandId);
            }
            if (!TextUtils.isEmpty(resultModelId)) {
                carInfo.append(",");
                carInfo.append(resultModelId);
            }
            if (!TextUtils.isEmpty(resultAttributeId)) {
                carInfo.append(",").append(resultAttributeId);
            }
            tvCarType.setText(car_name);
            selectedBrandId = resultBrandId;
            selectedModelId = resultModelId;
            selectedAttributeId = resultAttributeId;
        }
    }

    /**
     * 判断是否是重复添加车牌信息
     *
     * @param car_id  第一次添加为空
     * @param plateNo
     * @return if already there, return true
     */
    private boolean isDuplicatePlate(String car_id, String plateNo) {// NOPMD
        // This is the same OrderManager list that deleteCar removes entries from.
        List<PecInfoEntry> pecInfoEntrys = OrderManager.getInstance().listPecInfos();
        boolean isDuplicate = false;
        for (int i = 0; i < pecInfoEntrys.size(); i++) {
            // Example: when editing car "7" whose plate is "A123456", the entry with car_id "7" is
            // skipped, so keeping its own plate passes. Another car stored with "A123456" would
            // still count as a duplicate.
            if ("".equals(car_id)) {
                // 第一次添加，检测所有的信息
                if (pecInfoEntrys.get(i).getVehicle_number().equals(plateNo)) {
                    isDuplicate = true;
                    break;
                }
            } else {
                // 有carId是编辑，要排除当前car_id
                if (!pecInfoEntrys.get(i).getCar_id().equals(car_id)) {
                    if (pecInfoEntrys.get(i).getVehicle_number().equals(plateNo)) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
        }
        return isDuplicate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page event fires on every resume, in addition to the one sent from initData.
        MobclickAgent.onEvent(this, "v651_car_page_add_car");

    }
}
