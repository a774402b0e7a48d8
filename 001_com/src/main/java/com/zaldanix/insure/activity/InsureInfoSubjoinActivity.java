/*
 * Builds a form at runtime from a JSON list of extra fields that are still needed, then submits
 * the answers and waits for a new quote. initData parses the supplement_info extra and adds one
 * row per item, in order, choosing the row type from the item's field type. Selection and date
 * rows write into submitParams as soon as the user picks a value, while text and integer rows are
 * read only at submit time. submitSubjoinInfo checks that every item has a value and posts the
 * params with both ids. On success, submitSupplementRequest starts a QuotePoller that ends the
 * screen with result 2333.
 */
package com.zaldanix.insure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.common.customui.datepicker.ShortRangeDatePopup;
import com.zaldanix.insure.bean.InsureSubjoinItemBean;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.wheel.WheelItem;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 车险信息增补页面
 */

public class InsureInfoSubjoinActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String logTag = "InsureInfoSubjoinActivity";
    private LinearLayout contentLayout;
    private Button submitButton;
    /**
     * Parsed items, kept in the same order as itemViews. submitSubjoinInfo relies on both lists
     * having matching indexes.
     */
    private List<InsureSubjoinItemBean> subjoinItems;
    private List<View> itemViews = new ArrayList<>();
    private String supplementInfo;
    /**
     * Holds the row currently being built by the add methods. It is only a working reference
     * during construction.
     */
    private View currentItemView = null;
    /**
     * One date picker per field path. Each is created on the first tap of its row and reused
     * afterwards.
     */
    private HashMap<String, ShortRangeDatePopup> datePickers;
    /**
     * Value label of the selection row tapped last. onActivityResult writes the chosen option text
     * into it.
     */
    private TextView currentValueView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int insureCarId;
    private int insureCompanyId;
    /**
     * Maps field path to answer. Selection and date answers are added on pick, text and integer
     * answers at submit, and the two ids just before posting.
     */
    private HashMap<String, Object> submitParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_pec_insure_info_subjoin);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        titleText.setText("信息增补");
    }

    @Override
    public void initData() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_view_contain);
        submitButton = (Button) findViewById(R.id.bt_submit_subjoin_info);
        submitButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (null != intent) {
            supplementInfo = intent.getStringExtra("supplement_info");
            // Missing ids default to -1 and are sent as that value.
            insureCarId = intent.getIntExtra("insure_car_id", -1);
            insureCompanyId = intent.getIntExtra("insure_company_id", -1);
        }
        // Without supplement data, or when it parses to no items, there is no form to show, so the
        // screen closes.
        if (TextUtils.isEmpty(supplementInfo)) {
            showToast("信息有误，请返回重试");
            finish();
            return;
        }
        subjoinItems = InsureSubjoinItemBean.parseJsonArray(supplementInfo);
        Log2.debug(logTag, "supplement_info:" + supplementInfo);
        if (null == subjoinItems || 0 == subjoinItems.size()) {
            showToast("信息有误，请返回重试");
            finish();
            return;
        } else {
            for (InsureSubjoinItemBean bean : subjoinItems) {
                Log2.debug(logTag, "item:" + bean.getFieldType() + "\n" + bean.toString());
                // Any field type other than the three named ones, including null, gets a free-text
                // row.
                if ("single-selection".equals(bean.getFieldType())) {
                    addSingleSelectionItem(bean);
                } else if ("date".equals(bean.getFieldType())) {
                    addDateItem(bean);
                } else if ("integer".equals(bean.getFieldType())) {
                    addIntegerItem(bean);
                } else {
                    addTextItem(bean);
                }
            }
        }
    }

    private void addSingleSelectionItem(final InsureSubjoinItemBean bean) {
        currentItemView = inflater.inflate(R.layout.view_pec_insure_subjoin_item2, null);
        // The view tag records the row type, so submitSubjoinInfo knows which rows hold an
        // EditText to read.
        currentItemView.setTag("single-selection");
        ((TextView) currentItemView.findViewById(R.id.tv_field_label)).setText(bean.getFieldLabel());
        final TextView valueView = (TextView) currentItemView.findViewById(R.id.tv_field_value);
        valueView.setHint("请选择" + bean.getFieldLabel());
        final ArrayList<WheelItem> list = new ArrayList<>();
        for (InsureSubjoinItemBean.OptionsEntity optionsEntity : bean.getOptions()) {
            list.add(new WheelItem(optionsEntity.getText()));
        }
        currentItemView.findViewById(R.id.ll_field_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which label to update, because the choice comes back later through
                // onActivityResult with request code 16.
                currentValueView = valueView;
                Intent intent = new Intent(InsureInfoSubjoinActivity.this, InsureTypeSelectActivity.class);
                intent.putExtra("type_item", bean);
                startActivityForResult(intent, 16);
            }
        });
        itemViews.add(currentItemView);
        contentLayout.addView(currentItemView);
    }

    private void addDateItem(final InsureSubjoinItemBean bean) {
        currentItemView = inflater.inflate(R.layout.view_pec_insure_subjoin_item1, null);
        currentItemView.setTag("date");
        ((TextView) currentItemView.findViewById(R.id.tv_field_label)).setText(bean.getFieldLabel());
        final TextView valueView = (TextView) currentItemView.findViewById(R.id.tv_field_value);
        valueView.setHint("请选择日期");
        currentItemView.findViewById(R.id.ll_field_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickers == null) {
                    datePickers = new HashMap<>();
                }
                // Pickers are keyed by field path, so two date rows never share a picker or a
                // listener.
                ShortRangeDatePopup datePicker = datePickers.get(bean.getFieldPath());
                if (datePicker == null) {
                    datePicker = new ShortRangeDatePopup(InsureInfoSubjoinActivity.this,
                            new ShortRangeDatePopup.OnDateSelectedListener() {
                                @Override
                                public void onDateSelected(Date date) {
                                    // The picked date is stored under the field path at once, so
                                    // the row counts as answered without reading the view again.
                                    if (null != date && null != valueView) {
                                        submitParams.put(bean.getFieldPath(), dateFormat.format(date));
                                        valueView.setText(dateFormat.format(date));
                                    }
                                }
                            });
                    datePickers.put(bean.getFieldPath(), datePicker);
                }
                if (datePicker != null) {
                    datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The start date is parsed from the row's current text. An empty or unmatched
                    // value leaves date null, and that null is passed to setDate. update() is
                    // called afterwards because the popup is already showing.
                    if (null != valueView && null != valueView.getText().toString()) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(valueView.getText().toString().trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        datePicker.setDate(date);
                    } else {
                        datePicker.setDate(new Date());
                    }
                    datePicker.update();
                } else {
                    showToast("时间选择控件初始化失败，请返回重试");
                }
            }
        });
        itemViews.add(currentItemView);
        contentLayout.addView(currentItemView);
    }

    private void addTextItem(InsureSubjoinItemBean bean) {
        currentItemView = inflater.inflate(R.layout.view_pec_insure_subjoin_item3, null);
        currentItemView.setTag("text");
        ((EditText) currentItemView.findViewById(R.id.et_field_value)).setHint("请输入" + bean.getFieldLabel());
        ((TextView) currentItemView.findViewById(R.id.tv_field_label)).setText(bean.getFieldLabel());
        itemViews.add(currentItemView);
        contentLayout.addView(currentItemView);
    }

    private void addIntegerItem(InsureSubjoinItemBean bean) {
        currentItemView = inflater.inflate(R.layout.view_pec_insure_subjoin_item4, null);
        currentItemView.setTag("integer");
        EditText numberEdit = ((EditText) currentItemView.findViewById(R.id.et_field_value));
        numberEdit.setHint("请输入" + bean.getFieldLabel());
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Clears the field when its whole content is a single 0, so a number cannot start
                // with 0. "10" is kept because its length is 2.
                if (null != content && 1 == content.length() && "0".equals(content)) {//首字符输入0则清空
                    s.clear();
                }
            }
        });
        ((TextView) currentItemView.findViewById(R.id.tv_field_label)).setText(bean.getFieldLabel());
        itemViews.add(currentItemView);
        contentLayout.addView(currentItemView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_subjoin_info:
                submitSubjoinInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 验证并提交增补信息
     */
    private void submitSubjoinInfo() {
        // Only text and integer rows are read here, matched to subjoinItems by index. The first
        // empty one shows its own hint as the toast and stops the submit.
        for (int i = 0; i < itemViews.size(); i++) {
            if ("text".equals(itemViews.get(i).getTag())
                    || "integer".equals(itemViews.get(i).getTag())) {
                EditText editText = (EditText) itemViews.get(i).findViewById(R.id.et_field_value);
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(editText.getHint().toString() + "");
                    return;
                } else {
                    InsureSubjoinItemBean bean = subjoinItems.get(i);
                    if (null != bean) {
                        submitParams.put(bean.getFieldPath(), content);
                    }
                }
            }
        }
        // Compares the number of answers with the number of items. For example, three items with
        // the date never picked give two entries against three, so the user is asked to complete
        // the form.
        if (submitParams.size() < subjoinItems.size()) {
            showToast("请完善信息");
            return;
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(context,
                new HttpRequestTask.PostCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // On code 200 the quote request follows. Other codes close the overlay and
                        // show the server msg, or a generic message when it is empty.
                        if (200 == json.optInt("code")) {
                            submitSupplementRequest();
                        } else {
                            LoadingDialogHelper.dismissLoading();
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
        // The ids are added only after the checks pass, just before the request starts.
        submitParams.put("insure_company_id", insureCompanyId);
        submitParams.put("insure_car_id", insureCarId);
        httpRequestTask.setUrlAndParams(com.zaldanix.common.InsureUrls.insureSupplementUrl, submitParams);
        httpRequestTask.startRequest();
    }

    /**
     * The extra keys here must match the ones read in initData.
     */
    public static Intent createIntent(Context context, int insureCarId, int insureCompanyId,
                                      String supplementInfo) {
        Intent intent = new Intent(context, InsureInfoSubjoinActivity.class);
        intent.putExtra("insure_car_id", insureCarId);
        intent.putExtra("insure_company_id", insureCompanyId);
        intent.putExtra("supplement_info", supplementInfo);
        return intent;
    }

    private void submitSupplementRequest() {
        new QuotePoller(InsureInfoSubjoinActivity.this,
                new QuotePoller.QuoteCallback() {

                    @Override
                    public void onError(String error) {
                        LoadingDialogHelper.dismissLoading();
                        showToast(TextUtils.isEmpty(error) ? "网络不给力，请稍后重试" : error);
                    }

                    @Override
                    public void onResult(JSONObject resultJson, String quotationCode) {
                        LoadingDialogHelper.dismissLoading();
                        // The caller receives result 2333 once a quote has been returned.
                        setResult(2333);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code used to open the selection screen, and 17 is the result code it
        // must return. The answer is stored under the field path of the item sent back, with the
        // option id as the value, and the option text is shown in the row tapped last.
        if (requestCode == 16 && resultCode == 17) {
            InsureSubjoinItemBean itemBean = (InsureSubjoinItemBean) data.getSerializableExtra("type_item");
            String fieldPath = itemBean.getFieldPath();
            String optionsId = data.getStringExtra("value");
            String optionsText = data.getStringExtra("text");
            if (null != currentValueView) {
                currentValueView.setText("" + optionsText);
            }
            submitParams.put(fieldPath, optionsId);
        }
    }
}
