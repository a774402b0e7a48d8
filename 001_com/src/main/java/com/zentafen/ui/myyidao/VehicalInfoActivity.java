/*
 * Fetches the current driver's vehicle details with one GET request when the screen opens and
 * fills eight read-only text fields. setContentView binds the views first; initView then shows a
 * progress dialog and starts the request. The callback parses the reply's "msg" string as a second
 * JSON object and writes one key into each field. If the code is not 200, or the request fails,
 * the screen shows a network tip and closes itself.
 */
package com.zentafen.ui.myyidao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VehicalInfoActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {

    /**
     * Used when logging the raw reply string.
     */
    private static final String TAG = VehicalInfoActivity.class.getSimpleName();
    private TextView tvServiceModels;//服务车型
    private TextView tvCarLisence;//车牌号
    private TextView tvVehicalBrand;//汽车品牌
    private TextView tvQuasiRide;//准乘人数
    private TextView tvVehicleColor;//车辆颜色
    private TextView tvFirstRegistration;//初次登记
    private TextView tvVehicleInsurance;//车辆保险
    private TextView tvVehicleBelongs;//车辆所属


    @Override
    public void setContentView() {
        setContentView(R.layout.vehical_info);
        // The views are bound right after the layout is set, so they are ready before initView's
        // callback writes to them.
        tvServiceModels = (TextView) this.findViewById(R.id.tv_service_models);
        tvCarLisence = (TextView) this.findViewById(R.id.tv_car_license);
        tvVehicalBrand =(TextView) this.findViewById(R.id.tv_vehicles_brand);
        tvQuasiRide = (TextView) this.findViewById(R.id.tv_quasi_ride);
        tvVehicleColor = (TextView) this.findViewById(R.id.tv_vehicle_color);
        tvFirstRegistration = (TextView) this.findViewById(R.id.tv_first_registration);
        tvVehicleInsurance = (TextView) this.findViewById(R.id.tv_vehicle_insurance);
        tvVehicleBelongs = (TextView) this.findViewById(R.id.tv_vehicle_belongs);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("车辆基本信息");
        // Back is wired to this activity's onClick, which finishes the screen.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initView() {

        // Closed in both callbacks once the request completes.
        ZentafenProgress.showProgress(this, null);// 请求时显示进度框

        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject res) {
                try {
                    // getInt and getString throw when a key is missing. The catch below leaves the
                    // fields blank, and the progress still closes because that call comes after
                    // the try.
                    int code = res.getInt("code");
                    String returnValue = res.getString("msg");
                    Logger.d(TAG, "返回串：" + returnValue);

                    if (code == 200) {
                        // "msg" carries the vehicle data as JSON text, so it is parsed again here
                        // to read its keys.
                        JSONObject rsJso = NBSJSONObjectInstrumentation.init(returnValue);
                        // optString yields an empty string for a missing key, so an absent value
                        // shows as a blank field.
                        tvServiceModels.setText(rsJso.optString("car_type"));//服务车型
                        tvCarLisence.setText(rsJso.optString("vehicle_number"));//车牌号
                        tvVehicalBrand.setText(rsJso.optString("brand"));//汽车品牌
                        tvQuasiRide.setText(rsJso.optString("seat_num"));//准乘人数
                        tvVehicleColor.setText(rsJso.optString("color"));//车辆颜色
                        tvFirstRegistration.setText(rsJso.optString("produce_date"));//初次登记
                        // isNull is true for a missing key as well as an explicit null. That case,
                        // or an empty value, shows the placeholder text instead of a blank.
                        tvVehicleInsurance.setText(rsJso.isNull("safe") || "".equals(rsJso.optString("safe"))?"暂无数据":rsJso.optString("safe"));//车辆保险
                        tvVehicleBelongs.setText(rsJso.optString("companyName"));//所属车队

                    } else {
                        toastMsg(VehicalInfoActivity.this.getString(R.string.network_tip));
                        // The screen closes when the code is not 200, because it has nothing to
                        // show.
                        VehicalInfoActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZentafenProgress.closeProgress();
            }

            @Override
            public void onCommonGetFail(int code, String msg) {
                toastMsg(VehicalInfoActivity.this.getString(R.string.network_tip));
                VehicalInfoActivity.this.finish();
                // The progress dialog is closed even though the screen is already finishing.
                ZentafenProgress.closeProgress();
            }
        };

        // The service is built as a GET request with the callback above and sends its own default
        // parameters to the vehicle-info URL.
        CommonService cs = new CommonService(VehicalInfoActivity.this, callback, "GET");
        cs.setRequestParams(ZentafenConfig.URL_GET_VERTICAL_INFO_URL, cs.getParams());
        cs.execute();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Only the back view is handled; other ids fall through without action.
            case R.id.back:// 左上角的返回键
                this.finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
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

}
