/*
 * Shows a driver's service profile (selling-point labels, in-car facility labels and the current
 * car type) and lets the driver edit each part. The summary comes from the launching intent's
 * "driverInfo" extra or, failing that, from a GET to the member URL, and showDriverInfo then fills
 * both label tables and the car type text. Tapping a group opens an editor with request code 100,
 * and onActivityResult redraws the matching table for result code 102 or 103 or refetches the
 * whole summary for 104. Tapping the car type row fetches the selectable types into a
 * CarModelDialog, whose row clicks post the new type through changeCarType and update the dialog
 * and label on success.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.ResponseParser;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务页面：个性服务、车内设施与车型设置
 */
@Deprecated
public class MyServiceActivity extends NewBaseActivity implements View.OnClickListener {

    protected static final String TAG = "MyServiceActivity";

    /**
     * 司机汇总信息
     */
    private DriverSummary driverSummary = null;

    /**
     * 获取屏幕的结构体，目的是为了在不同分辨率的手机上屏幕自适应
     */
    private Display display = null;

    private String placeholder = "";

    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    private View individualGroup;// 个性服务

    private View innerGroup;// 车内设施

    private TableLayout individualTable; // 个性服务表格

    private TableLayout innerTable;// 车内设施表格

    private TextView individualContent;// 个性服务内容

    private TextView innerContent;// 车内设施内容


    private View carModelsSetting;

    private TextView carModelsTitle;

    private TextView carModelsDefault;

    private TextView carModelsContent;

    /**
     * Name of the car type currently shown. The dialog marks its selected row by matching this
     * name, and it is replaced only after the server accepts a change.
     */
    private String selectedCarType;

    /**
     * Built on the first successful type fetch and reused afterwards. Later fetches only refresh
     * its selection, not its list.
     */
    private CarModelDialog carModelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no summary is held yet, the intent extra is tried first. If that is also absent,
        // the summary is fetched and drawn asynchronously instead.
        if (driverSummary == null) {
            Intent intent = getIntent();
            if (intent != null) {
                driverSummary = (DriverSummary) intent.getSerializableExtra("driverInfo");
            }
        }
        // showDriverInfo uses views bound in initData, so those must already be bound here.
        if (driverSummary != null) {
            showDriverInfo();
        } else {
            loadDriverSummary();
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.service_myservice);
    }

    @Override
    public void initView() {
        backText.setText("返回");
        titleText.setText("我的服务");
    }

    @Override
    public void initData() {
        individualGroup = findViewById(R.id.myservice_group_individual);
        individualTable = (TableLayout) findViewById(R.id.individual_table);
        individualContent = (TextView) findViewById(R.id.individual_content);

        carModelsSetting = findViewById(R.id.myservice_setting_carmodels);
        carModelsTitle = (TextView) findViewById(R.id.service_carmodels_title);
        carModelsDefault = (TextView) findViewById(R.id.service_carmodels_default);
        carModelsContent = (TextView) findViewById(R.id.service_carmodels_content);


        innerGroup = findViewById(R.id.myservice_group_inner);
        innerTable = (TableLayout) findViewById(R.id.inner_table);
        innerContent = (TextView) findViewById(R.id.inner_content);
        // All three rows route to onClick, which dispatches on the view id.
        individualGroup.setOnClickListener(this);
        innerGroup.setOnClickListener(this);
        carModelsSetting.setOnClickListener(this);

    }

    /**
     * The callback parses the tag string as the response text, not the typed result. An empty tag
     * or a null parse leaves the screen unchanged, and network errors are ignored.
     */
    private void loadDriverSummary() {
        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String tag) {
                Log2.verbose("LM", "level info result.tostring  " + result.toString());

                if (!TextUtils.isEmpty(tag)) {
                    driverSummary = ResponseParser.parseDriverSummary(tag);
                    if (driverSummary != null) {
                        Log2.debug(TAG, "DriverSummary:" + driverSummary.toString());
                        showDriverInfo();
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
            }
        };
        request.setUrl(DriverConstants.memberUrl).setMethod(NR.Method.GET).start();

    }

    /**
     * Each section falls back on its own. A null selling-point list shows the placeholder text
     * instead of the table, a null facility list does the same for the inner table, and a null car
     * type hides the whole car type row.
     */
    private void showDriverInfo() {
        // 个性服务
        if (driverSummary.getSelling_point() != null) {
            showSellingPoints(driverSummary.getSelling_point());
        } else {
            individualTable.setVisibility(View.GONE);
            individualContent.setVisibility(View.VISIBLE);
        }

        // 车内设施
        if (driverSummary.getCar_setup() != null) {
            showCarSetup((List<String>) driverSummary.getCar_setup());

        } else {
            innerTable.setVisibility(View.GONE);
            innerContent.setVisibility(View.VISIBLE);
        }
        if (null != driverSummary.getCar_type()) {
            selectedCarType = driverSummary.getCar_type();
            carModelsDefault.setText(selectedCarType);
        } else {
            carModelsSetting.setVisibility(View.GONE);
        }
    }

    // 显示个性服务内容
    private void showSellingPoints(ArrayList<String> sece) {
        // An empty list returns without touching visibility, so the previous table or placeholder
        // state stays. onActivityResult checks for empty before calling; showDriverInfo does not.
        if (sece.size() > 0) {
            // Clearing first lets this run again after editing without stacking old rows.
            individualTable.removeAllViews();

            TableRow row1 = new TableRow(this);
            TableRow row2 = new TableRow(this);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            row1.setLayoutParams(params);
            row2.setLayoutParams(params);
            boolean hasRow2 = false;
            // Items 0–2 go to the first row and every later item to the second, so 5 items give
            // rows of 3 and 2, and 8 items give 3 and 5.
            for (int i = 0; i < sece.size(); i++) {
                if (i <= 2) {
                    row1.addView(createLabel(sece.get(i)));
                } else {
                    hasRow2 = true;
                    row2.addView(createLabel(sece.get(i)));
                }

            }

            individualTable.addView(row1);
            // The second row is added only when it received a label, so no empty row takes space.
            if (hasRow2 == true) {
                individualTable.addView(row2);
            }


            individualTable.setVisibility(View.VISIBLE);
            individualContent.setVisibility(View.GONE);


        }
    }

    /**
     * Builds one label view. The display is cached on first use, and its size decides whether the
     * text is shrunk.
     */
    private TextView createLabel(String text) {
        if (display == null) {
            display = this.getWindowManager().getDefaultDisplay();
        }
        TextView label = new TextView(this);
        label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label));
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        // 小屏幕时缩小字号
        if (display.getWidth() <= 500 || display.getHeight() <= 900) {
            label.setTextSize(dpToPx(MyServiceActivity.this, 7));
        }

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        // Left and top margins of 5dp space the labels apart within a row and separate the rows.
        params.leftMargin = dpToPx(MyServiceActivity.this, 5);

        params.topMargin = dpToPx(MyServiceActivity.this, 5);

        label.setLayoutParams(params);
        return label;
    }

    // 适配显示dp
    private int dpToPx(Context context, float dp) {
        // Rounds half up by adding 0.5 before truncation. For example, 7dp at density 1.5 gives
        // 10.5 + 0.5 = 11px, and at density 2.0 gives 14.5, which truncates to 14px.
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    // 显示车内设施内容
    private void showCarSetup(List<String> carSetup) {

        // Unlike showSellingPoints, an empty list here switches back to the placeholder text.
        if (carSetup.size() > 0) {
            innerTable.removeAllViews();
            innerTable.setVisibility(View.VISIBLE);
            innerContent.setVisibility(View.GONE);

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            TableRow row1 = new TableRow(this);
            TableRow row2 = new TableRow(this);
            TableRow row3 = new TableRow(this);
            row1.setLayoutParams(params);
            row2.setLayoutParams(params);
            row3.setLayoutParams(params);

            int rowCount = 0;

            // Indexes 0–2 fill row one, 3–5 row two, and 6 onward row three, so 7 items give rows
            // of 3, 3 and 1. rowCount holds the highest row index reached and only rises, because
            // i only climbs.
            for (int i = 0; i < carSetup.size(); ++i) {
                if (i <= 2) {
                    row1.addView(createLabel(carSetup.get(i)));
                } else if (i > 2 && i <= 5) {
                    rowCount = 1;
                    row2.addView(createLabel(carSetup.get(i)));
                } else {
                    rowCount = 2;
                    row3.addView(createLabel(carSetup.get(i)));
                }
            }

            innerTable.addView(row1);
            if (rowCount > 0) {
                innerTable.addView(row2);
            }
            if (rowCount > 1) {
                innerTable.addView(row3);
            }

        } else {
            innerTable.setVisibility(View.GONE);
            innerContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // 跳转到编辑页
        switch (view.getId()) {
            // The individual editor is started by the action string in DriverConstants, while the
            // facility editor is named by class. Both use request code 100 and are told apart by
            // their result code.
            case R.id.myservice_group_individual:

                Intent intent = new Intent(DriverConstants.serviceFeatureActivity);
                startActivityForResult(intent, 100);
                break;
            case R.id.myservice_group_inner:
                Intent innerSetIntent = new Intent(this, CarSetActivity.class);
                startActivityForResult(innerSetIntent, 100);
                break;
            case R.id.myservice_setting_carmodels:
                showCarModelDialog();
                break;
            default:
                break;
        }
    }

    // 处理编辑页返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 102 and 103 carry the edited lists under "indiv_result" and "car_result",
        // and a null or empty list shows the placeholder. Any other result code changes nothing.
        if (requestCode == 100) {
            // 服务特色
            if (resultCode == 102) {
                Log2.debug(TAG, "onActivityResult 服务特色！");
                ArrayList<String> result = data.getStringArrayListExtra("indiv_result");
                if (result != null && result.size() > 0) {
                    showSellingPoints(result);
                } else {
                    individualTable.setVisibility(View.GONE);
                    individualContent.setVisibility(View.VISIBLE);
                }
            }
            // 车内设施
            else if (resultCode == 103) {
                Log2.debug(TAG, "onActivityResult 车内设施！");
                ArrayList<String> result = data.getStringArrayListExtra("car_result");
                if (result != null && result.size() > 0) {
                    showCarSetup(result);
                } else {
                    innerTable.setVisibility(View.GONE);
                    innerContent.setVisibility(View.VISIBLE);
                }
            }
            // 爱车照片
            else if (resultCode == 104) {
                Log2.debug(TAG, "onActivityResult 爱车照片！");
                // Cleared before the refetch, so no summary is held until a parsed response
                // arrives, which then redraws every section.
                driverSummary = null;
                loadDriverSummary();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Recycles the held bitmaps, skipping null and already-recycled ones. Exceptions are
        // caught so the dialog dismissal and super call below still run.
        try {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            Log2.warn(TAG, "e.toString():" + e.toString());
        }
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (carModelDialog != null) {
            carModelDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Shows a loading indicator and fetches the selectable types. On code 200, the msg field is
     * parsed as a JSON string holding car_type_list.
     */
    private void showCarModelDialog() {
        LoadingDialogHelper.showLoadingWithText(this.context, "正在获取");
        NR<DriverInfoEntry> getCarTypes = new NR<DriverInfoEntry>(new TypeReference<DriverInfoEntry>() {
        }) {
            @Override
            public void onResultWithBody(DriverInfoEntry result, String tag) {
                LoadingDialogHelper.dismissLoading();
                try {
                    JSONObject json = new JSONObject(tag);
                    // A missing code becomes 0 and a missing msg becomes an empty string. Any code
                    // other than 200 ends with only the loading indicator dismissed.
                    int code = json.isNull("code") ? 0 : json.getInt("code");
                    String msg = json.isNull("msg") ? "" : json.getString("msg");
                    Log2.debug(TAG, "可选车型结果：" + json.toString());
                    if (code == 200) {
                        json = new JSONObject(msg);
                        JSONArray carTypes = json.getJSONArray("car_type_list");
                        // Zero or one type leaves nothing to switch to, so the driver is told the
                        // model can't be set and no dialog opens.
                        if (carTypes.length() <= 1) {
                            showMessage("此车型暂不支持自主设置！");
                            return;
                        }
                        int length = carTypes.length();
                        List<CarModel> list = new ArrayList<MyServiceActivity.CarModel>();
                        for (int i = 0; i < length; i++) {
                            CarModel item = new CarModel();
                            item.setName(carTypes.getJSONObject(i).getString("name"));
                            item.setId(carTypes.getJSONObject(i).getInt("car_type_id"));
                            list.add(item);
                        }
                        // The response can arrive after the activity began finishing, and showing
                        // a dialog then would attach it to a closing window.
                        if (MyServiceActivity.this.isFinishing()) {
                            return;
                        }
                        // Later fetches keep the first list and only re-mark the selection by
                        // name.
                        if (carModelDialog == null) {
                            carModelDialog = new CarModelDialog(MyServiceActivity.this, list, selectedCarType);
                        } else {
                            carModelDialog.setSelectedCarType(selectedCarType);
                        }

                        carModelDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage("获取车型失败");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                Log2.debug(TAG, "我的车型获取JSON数据失败:" + message);
                LoadingDialogHelper.dismissLoading();
                showMessage("网络不给力");
            }

        };
        getCarTypes.setUrl(DriverConstants.getLowCarTypeUrl).setMethod(NR.Method.GET).start();
    }

    /**
     * Posts car_type_id as a string. typeName is final so the callback can apply it once the
     * server returns code 200.
     */
    private void changeCarType(int id, final String typeName) {
        LoadingDialogHelper.showLoadingWithText(this.context, "正在提交");
        NR<DriverInfoEntry> changeCarType = new NR<DriverInfoEntry>(new TypeReference<DriverInfoEntry>() {
        }) {
            @Override
            public void onResultWithBody(DriverInfoEntry result, String tag) {
                LoadingDialogHelper.dismissLoading();
                try {
                    JSONObject json = new JSONObject(tag);
                    int code = json.isNull("code") ? 0 : json.getInt("code");
                    Log2.debug(TAG, "修改车型结果：" + json.toString());
                    if (code == 200) {

                        // The label and dialog are updated only while the activity is alive, but
                        // the success message is shown either way.
                        if (!MyServiceActivity.this.isFinishing()) {
                            selectedCarType = typeName;
                            carModelsDefault.setText(selectedCarType);
                            if (null != carModelDialog) {
                                carModelDialog.setSelectedCarType(selectedCarType);
                                carModelDialog.dismiss();
                            }
                        }
                        showMessage("车型修改成功");
                        return;
                    } else {
                        // On failure, msg is read as a JSON object, unlike the fetch, where it is
                        // a JSON string. If it is missing or not an object, the JSONException path
                        // shows the generic failure text.
                        JSONObject msg = json.getJSONObject("msg");
                        showMessage(msg.optString("ret_message", "修改车型失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage("车型修改失败");
                }

            }

            @Override
            public void onErrorWithMessage(String message) {
                Log2.debug(TAG, "改变车型结果JSON数据失败:" + message);
                LoadingDialogHelper.dismissLoading();
                showMessage("网络不给力");
            }

        };

        changeCarType.setUrl(DriverConstants.setCarTypeUrl).setMethod(NR.Method.POST)
                .addParam("car_type_id", (Object) String.valueOf(id)).start();

    }

    /**
     * Lists car types with a marker on the row whose name equals selectedCarType. Tapping any row,
     * including the marked one, asks the server to switch to it.
     */
    class CarModelDialog extends AlertDialog {
        private Context context;
        private List<CarModel> carModels;
        private ListView carModelList;
        private CarModelAdapter adapter;
        private String selectedCarType;

        public CarModelDialog(Context context, List<CarModel> carModels, String selectedCarType) {
            super(context);
            this.context = context;
            this.carModels = carModels;
            this.selectedCarType = selectedCarType;
            // Marking happens in the constructor because the adapter reads the flags when the list
            // is first drawn.
            markSelectedCarType();

        }

        /**
         * Every model whose name matches is marked and all others are cleared. A null
         * selectedCarType therefore leaves every row unmarked.
         */
        private void markSelectedCarType() {
            for (int i = 0; i < carModels.size(); i++) {
                if (carModels.get(i).getName().equals(selectedCarType)) {
                    carModels.get(i).setSelected(true);
                } else {
                    carModels.get(i).setSelected(false);
                }
            }
        }

        /**
         * Re-marks the rows and redraws the list. adapter is created only in onCreate, so this
         * must be called after the dialog has been shown once, which holds for both callers.
         */
        public void setSelectedCarType(String name) {
            selectedCarType = name;
            for (int i = 0; i < carModels.size(); i++) {
                if (carModels.get(i).getName().equals(selectedCarType)) {
                    carModels.get(i).setSelected(true);
                } else {
                    carModels.get(i).setSelected(false);
                }
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.service_settings_car_model);
            carModelList = (ListView) findViewById(R.id.car_model_list);
            adapter = new CarModelAdapter();
            carModelList.setAdapter(adapter);
            carModelList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The model comes from the same list the adapter draws, so the tapped position
                    // maps straight to the id sent to the server.
                    CarModel item = adapter.getCarModel(position);
                    changeCarType(item.getId(), item.getName());

                }
            });
        }


        class CarModelAdapter extends BaseAdapter {

            @Override
            public Object getItem(int position) {
                return getCarModel(position);
            }

            @Override
            public int getCount() {

                return carModels.size();
            }

            public CarModel getCarModel(int pos) {
                return carModels.get(pos);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View carModel = LayoutInflater.from(MyServiceActivity.this).inflate(R.layout.item_setting_car_model, null);
                TextView carModelText = (TextView) carModel.findViewById(R.id.tv_car_model);
                ImageView select = (ImageView) carModel.findViewById(R.id.iv_car_model);
                CarModel model = carModels.get(position);
                if (model.isSelected()) {
                    select.setImageResource(R.drawable.car_model_settings_point_selected);
                } else {
                    select.setImageResource(R.drawable.car_model_settings_point_unselected);
                }
                carModelText.setText(model.getName());
                return carModel;
            }

        }
    }

    /**
     * Holder for one selectable type: the server id sent on change, the display name used for
     * matching, and the selection flag the adapter draws.
     */
    class CarModel {
        private int id;
        private String name;
        private boolean selected;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }


    }

}
