/*
 * Lets the user pick a vehicle model: brands and their models are fetched from the server, sorted,
 * and shown in a brand list, and picking a brand opens a sliding drawer with its models. The brand
 * list and model list are held in fields that the two adapters wrap, so the code edits them in
 * place and then calls notifyDataSetChanged. Picking a model, or the title's next button for the
 * server's catch-all "other" entry, puts a ModelEntry in an Intent, sets the result and finishes.
 * A letter side bar jumps the brand list, and a fling anywhere closes the drawer.
 */
package com.zentafen.ui.join;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.MidelAdapter;
import com.zentafen.adapter.VehicleAdapter;
import com.zentafen.customview.ZentafenListView;
import com.zentafen.customview.ZentafenSideBar;
import com.zentafen.model.BrandEntry;
import com.zentafen.model.ModelEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型模块的主类
 */
public class SelectVehicleTypeActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ZentafenSideBar.OnTouchingLetterChangedListener, GestureDetector.OnGestureListener, ZentafenListView.OnZentafenItemClickListener {

    /**
     * Tag for the Logger calls in the server callback.
     */
    private String TAG = SelectVehicleTypeActivity.class.getSimpleName();

    private ListView listView = null; // 车品牌列表
    private ZentafenListView listViewCarmodle = null; // 车型列表
    private ZentafenSideBar zentafenSideBar = null; // 侧启按钮条
    private TextView tv_vehiclePyDialog = null; // 弹出提示选择的首字母
    /**
     * Both "other" fields stay null until a successful server reply fills them, so pressing next
     * earlier returns an entry with null id and name.
     */
    private String otherId = null; // 除了列表中的车品牌外其余的车品牌

    private String otherName = null;// 其余车品牌Name
    private SlidingDrawer slidingDrawer = null; // 滑屏
    private GestureDetector gestureDetector = null; // 手势事件

    /**
     * Brand last tapped in the brand list; onZentafenSingleTapUp reads its logo for the chosen
     * model.
     */
    private BrandEntry brandEntry = null; // 车品牌实体

    /**
     * Filled by getPixels; initView sizes the sliding drawer from the width.
     */
    private int FORM_SCREEN_WIDTH = 0;// 屏幕宽度
    private int FORM_SCREEN_HIGHT = 0;// 屏幕高度
    private List<BrandEntry> brandList = new ArrayList<BrandEntry>(); // 存放车品牌列表
    /**
     * Shared with modleAdapter; onItemClick refills this same list rather than replacing it, so
     * the adapter sees the change.
     */
    private List<ModelEntry> modelEntryList = new ArrayList<ModelEntry>(); // 存放车型列表
    private VehicleAdapter<BrandEntry> vehicleAdapter = null; // 车品牌适配器
    private MidelAdapter modleAdapter = null;// 车型适配器

    @Override
    public void setContentView() {
        setContentView(R.layout.vehicle);
        getPixels(this);// 获取屏幕宽度
        // The success callback calls vehicleAdapter.notifyDataSetChanged, and that adapter is only
        // created in initPageData.
        getBrandsFromServer(); // 获取车品牌信息
        // The activity is its own listener, so onFling and the other gesture callbacks below
        // receive events passed in from onTouchEvent.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Reads the default display's pixel size into the two screen fields; initView's drawer sizing
     * depends on this having run first.
     */
    public void getPixels(Activity activity) {
        // 获取屏幕参数
        DisplayMetrics dmetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        FORM_SCREEN_WIDTH = dmetrics.widthPixels;
        FORM_SCREEN_HIGHT = dmetrics.heightPixels;
    }

    @Override
    public void initTitle() {
        // tvTitle, btnNext and btnBack are not declared here; the activity handles both button
        // clicks in onClick.
        tvTitle.setText("选择车型");
        btnNext.setText("其他车型");
        btnNext.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.vehicle_ListView_id);
        listViewCarmodle = (ZentafenListView) findViewById(R.id.vehicle_ListView_carmodle_id);
        tv_vehiclePyDialog = (TextView) findViewById(R.id.vehicle_py_dialog_id);
        zentafenSideBar = (ZentafenSideBar) findViewById(R.id.vehicle_zentafenSideBar_id);
        listView.setOnItemClickListener(this);
        zentafenSideBar.setOnTouchingLetterChangedListener(this);
        zentafenSideBar.setSideBarDialog(tv_vehiclePyDialog);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_id);
        listViewCarmodle.setOnZentafenItemClickListener(this);
        // Hands the drawer to the model list view.
        listViewCarmodle.setView(slidingDrawer);

        // Integer division on screen width W: width is W/2 + W/3 and the left margin reduces to
        // W/3. For W = 1080 that gives width 540 + 360 = 900 and left margin 360.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FORM_SCREEN_WIDTH / 2 + FORM_SCREEN_WIDTH / 3, RelativeLayout.LayoutParams.FILL_PARENT);
        params.setMargins(FORM_SCREEN_WIDTH / 2 - FORM_SCREEN_WIDTH / 2 + FORM_SCREEN_WIDTH / 3, 0, 0, 0);
        slidingDrawer.setLayoutParams(params);
        // Builds the adapters over the two list fields, which are still empty unless the server
        // reply has already arrived.
        initPageData();
    }

    /*
     * view 初始化数据
     */
    private void initPageData() {

        // 开始载入数据
        Collections.sort(brandList, new BrandEntry());
        // The adapter wraps brandList itself, so the callback's clear, add and sort on that list
        // show up after notifyDataSetChanged.
        vehicleAdapter = new VehicleAdapter<BrandEntry>(this, brandList);
        listView.setAdapter(vehicleAdapter);
        modleAdapter = new MidelAdapter(this, modelEntryList);
        listViewCarmodle.setAdapter(modleAdapter);
    }

    /**
     * 车品牌id ，车品牌名称 ，车品牌图标 ，车型id ，车型名称 ，车型图标
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next: // 其他车型去掉图标
                // Builds the catch-all entry from otherId and otherName, taken from the reply's
                // "other" object.
                ModelEntry modelEntry = new ModelEntry();
                modelEntry.setId(otherId);
                modelEntry.setName(otherName);
                // *** 车品牌图标没有
                modelEntry.iconUrl = null;
                Intent data = new Intent();
                // Both exits return the chosen model under key "202000" with the same result code,
                // so the two must stay identical.
                data.putExtra(JoinActivity.SELECT_VEHICLE_TYPE_RESULT, modelEntry);
                setResult(JoinActivity.SELECT_VEHICLE_TYPE_RESULT_CODE, data);
                finish();
                break;
        }
    }

    /**
     * 从服务器获取车品牌信息
     */
    private void getBrandsFromServer() {
        ZentafenProgress.showProgress(this, "正在努力的加载数据...");
        CommonService service = new CommonService(this, new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject result) {
                // The instrumentation class turns the JSON into text for the log.
                Logger.i(TAG, result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
                try {
                    JSONObject object = result;
                    // onDestroy sets brandList to null, so a reply that arrives after the activity
                    // is destroyed ends here and only toasts and closes the progress.
                    if (brandList == null) {
                        toastMsg("获取车型失败");
                        ZentafenProgress.closeProgress();
                    } else {
                        if (!brandList.isEmpty()) {
                            brandList.clear();
                        }

                        // A missing "code" counts as 0 and so takes the failure branch, as does
                        // any value other than 200.
                        int code = object.isNull("code") ? 0 : object.getInt("code");
                        if (200 == code) {
                            // 返回正常
                            JSONObject objMsg = object.getJSONObject("msg");
                            JSONArray brandArray = objMsg.getJSONArray("car_brand_array");
                            // Brands that parsePartBrandInfo returns as null are skipped, so
                            // brandList can be shorter than the array.
                            for (int i = 0; i < brandArray.length(); i++) {
                                JSONObject carBrandItem = brandArray.getJSONObject(i);
                                BrandEntry _brandEntry = BrandEntry.parsePartBrandInfo(carBrandItem);
                                if (_brandEntry != null)
                                    brandList.add(_brandEntry);
                            }
                            // 加载模型
                            JSONObject arrays = objMsg.getJSONObject("car_model_array");
                            // Models sit in an object keyed by brand id. A brand with no key or
                            // bad data throws inside the inner try and is only logged, so the
                            // other brands still get their models and onItemClick must cope with a
                            // null model list.
                            for (int i = 0; i < brandList.size(); i++) {
                                BrandEntry _brandEntry = brandList.get(i);
                                JSONArray _models = null;
                                try {
                                    _models = arrays.getJSONArray(_brandEntry.getId());
                                    List<ModelEntry> _modelList = ModelEntry.parseModels(_models, null);
                                    _brandEntry.setModelList(_modelList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // A missing "other" object or field throws JSONException to the outer
                            // catch, which skips the sort, so the brands already added are shown
                            // unsorted.
                            JSONObject _other = objMsg.getJSONObject("other");
                            otherId = _other.getString("car_model_id");
                            otherName = _other.getString("name");

                            ZentafenProgress.closeProgress();
                            // 开始载入数据
                            Collections.sort(brandList, new BrandEntry());
                            vehicleAdapter.notifyDataSetChanged();

                        } else {
                            toastMsg("获取车型失败");
                            ZentafenProgress.closeProgress();
                            // brandList was cleared above, so this refresh empties the list on
                            // screen.
                            vehicleAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, e.getMessage());
                    toastMsg("获取车型失败");
                    ZentafenProgress.closeProgress();
                    // Runs after a JSON error at any point, with brandList holding whatever was
                    // parsed before it.
                    vehicleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCommonGetFail(int failCode, String msg) {
                toastMsg("获取车型失败");
                // The brand list is left unchanged on transport failure.
                ZentafenProgress.closeProgress();
            }
        }, "GET");
        // No request parameters are sent; the callback runs once the service gets its reply.
        service.setRequestParams(ZentafenConfig.URL_POST_DRIVER_GETCARBRAND, null);
        service.execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are nulled after clearing; the success callback checks brandList for null for
        // this reason.
        if (brandList != null) {
            brandList.clear();
            brandList = null;
        }
        if (modelEntryList != null) {
            modelEntryList.clear();
            modelEntryList = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only brand rows react; brandEntry is saved before the models are copied.
        if (arg0.getItemAtPosition(arg2) instanceof BrandEntry) {
            brandEntry = (BrandEntry) arg0.getItemAtPosition(arg2);
            List<ModelEntry> modelEntries = ((BrandEntry) arg0.getItemAtPosition(arg2)).getModelList();
            // 判断SlidingDrawer 当前的状态是否处于打开状态
            if (!slidingDrawer.isOpened()) {
                modelEntryList.clear();
                if (modelEntries != null) {
                    modelEntryList.addAll(modelEntries);
                    slidingDrawer.animateOpen();
                }
            } else {
                modelEntryList.clear();
                if (modelEntries != null)
                    modelEntryList.addAll(modelEntries);
            }
            modleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = vehicleAdapter.getPositionForSection(s.charAt(0));
        listView.setSelection(position);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

        // Any fling closes an open drawer. Returning false leaves the event unconsumed.
        if (slidingDrawer.isOpened()) {
            slidingDrawer.animateClose();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that reach the activity go through the gesture detector, which is how onFling is
        // reached.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 车品牌id ，车品牌名称 ，车品牌图标 ，车型id ，车型名称 ，车型图标
     */
    @Override
    public boolean onZentafenSingleTapUp(Object obj, int position, int count) {
        // The model list is filled only by onItemClick, which sets brandEntry first, so brandEntry
        // is set by the time a model row can be tapped.
        ModelEntry modelEntry = (ModelEntry) obj;
        // A picked model takes its brand's logo as its icon, unlike the "other" entry on the next
        // button, which gets null.
        modelEntry.iconUrl = brandEntry.getLogo();
        Intent data = new Intent();
        // Same key and result code as the next button.
        data.putExtra(JoinActivity.SELECT_VEHICLE_TYPE_RESULT, modelEntry);
        setResult(JoinActivity.SELECT_VEHICLE_TYPE_RESULT_CODE, data);
        finish();
        return false;
    }

}
