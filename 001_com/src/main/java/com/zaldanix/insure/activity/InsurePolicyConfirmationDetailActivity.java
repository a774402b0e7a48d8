/*
 * Shows the quote a chosen insurer returned for a car, split into a compulsory section and a base
 * section, along with the amount to pay and the vehicle and owner details. From here the user can
 * edit those details or confirm the quote. onCreate reads the serialized extras, regroups the
 * insurer's flat field list into two InsureChildShowGroup summaries and then renders them. For
 * this reason buildSummaries must run before showPriceDetails, and both render methods rely on the
 * views looked up in initParams. Confirming posts the car id and insurer id: a reply that carries
 * an insurer and an order id opens InsureConfimActivity, while error code 3001 shows an
 * expired-quote dialog that leads back to InsureMainActivity.
 */
package com.zaldanix.insure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zaldanix.insure.bean.AutoInfo;
import com.zaldanix.insure.bean.InsureChildShowGroup;
import com.zaldanix.insure.bean.InsureChildShowInfo;
import com.zaldanix.insure.bean.InsureQuoteInfo;
import com.zaldanix.insure.bean.InsureTypeEntry;
import com.zaldanix.insure.bean.insureCompany.DiscountsInfo;
import com.zaldanix.insure.bean.insureCompany.FieldInfo;
import com.zaldanix.insure.bean.insureCompany.InsureCompanyInfo;
import com.zaldanix.insure.bean.insureCompany.QuoteFieldInfo;
import com.zaldanix.insure.customui.InsurePolicyChildBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 报价明细展示页面
 *
 */
public class InsurePolicyConfirmationDetailActivity extends NewBaseActivity implements View.OnClickListener {

    // intents
    private InsureQuoteInfo quoteInfo;
    /**
     * When this is absent, no summaries are built, both price sections are hidden, insurer details
     * stay blank and confirming does nothing.
     */
    private InsureCompanyInfo companyInfo;
    private int insureCarId;
    /**
     * Maps a quote field name to its display name; it labels insurance types the insurer refuses
     * and is passed on to the edit screen.
     */
    private HashMap<String, String> insureAllMap;
    /**
     * Used here only to pass through unchanged to InsureInfoAddActivity when the user edits their
     * details.
     */
    public HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap;

    // 数据
    private InsureChildShowGroup baseSummary;       // 一些分组显示信息
    /**
     * Rows for the compulsory section, vehicle tax included; like baseSummary, it stays null when
     * companyInfo is missing.
     */
    private InsureChildShowGroup compulsorySummary;

    // 界面UI
    private ImageView insureLogo;
    private TextView insureNameText;
    private TextView compulsoryAmountText;
    private LinearLayout compulsoryItemsLayout;
    private TextView baseAmountText;
    private LinearLayout baseItemsLayout;
    private TextView actualPaidText;
    private TextView actualTotalText;
    private TextView discountText;
    private TextView discountTitleText;
    private TextView carNoText;
    private TextView userText;
    private TextView identityCardText;
    private TextView vinText;
    private TextView engineNoText;
    private TextView carTypeText;
    private TextView dateText;
    private TextView changeMessageText;
    private Button confirmButton;
    private ImageView baseDividerTop;
    private ImageView baseDividerBottom;
    private ImageView compulsoryDividerTop;
    private ImageView compulsoryDividerBottom;
    private RelativeLayout baseLayout;
    private RelativeLayout compulsoryLayout;


    /**
     * Shows a default icon while the logo loads and if loading fails, and caches the logo in
     * memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.icon_default_6_0)
            .showImageOnLoading(R.drawable.icon_default_6_0)
            .build();
    /**
     * Gives two fixed decimal places and is used only for the amount actually paid.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");


    /**
     * Puts each argument under the key that readIntentExtras reads back; the quote, insurer and
     * both maps travel as Serializable extras.
     */
    public static Intent createIntent(Activity activity, InsureQuoteInfo quoteInfo, InsureCompanyInfo companyInfo, int carId, HashMap<String, String> insureAllMap, HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap) {
        Intent intent = new Intent(activity, InsurePolicyConfirmationDetailActivity.class);
        intent.putExtra("insureQuoteInfo", quoteInfo);
        intent.putExtra("insureCompanyInfo", companyInfo);
        intent.putExtra("insure_car_id", carId);
        intent.putExtra("insureAllMap", insureAllMap);
        intent.putExtra("optionsMap", optionsMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras come first, then the summaries built from them, then the rendering that reads
        // those summaries.
        readIntentExtras();
        buildSummaries();

        showPriceDetails();
        showInsureInfo();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_policy_confirmation_detail);

        insureLogo = (ImageView) findViewById(R.id.insure_policy_confirmation_detail_insure_logo);
        insureNameText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_insure_name);
        compulsoryAmountText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_jiaoqiang_amount);
        compulsoryItemsLayout = (LinearLayout) findViewById(R.id.insure_policy_confirmation_detail_item_jiaoqiang_child_item);
        baseAmountText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_base_amount);
        baseItemsLayout = (LinearLayout) findViewById(R.id.insure_policy_confirmation_detail_base_child_item_ly);
        actualPaidText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_actual_amount_paid);
        actualTotalText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_actual_total);
        discountText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_actual_discount);
        discountTitleText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_actual_discount_title);
        carNoText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_car_no);
        userText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_user);
        identityCardText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_identity_card);
        vinText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_car_identification_code);
        engineNoText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_engine_numbere);
        carTypeText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_car_type);
        dateText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_date);
        changeMessageText = (TextView) findViewById(R.id.insure_policy_confirmation_detail_change_message);
        changeMessageText.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.insure_policy_confirmation_detail_confirm);
        confirmButton.setOnClickListener(this);
        baseDividerTop=(ImageView)findViewById(R.id.insure_policy_confirmation_detail_base_divide_top);
        baseDividerBottom=(ImageView)findViewById(R.id.insure_policy_confirmation_detail_base_divide_bottom);
        compulsoryDividerTop=(ImageView)findViewById(R.id.insure_policy_confirmation_detail_jiaoqiang_divide_top);
        compulsoryDividerBottom=(ImageView)findViewById(R.id.insure_policy_confirmation_detail_jiaoqiang_divide_bottom);
        baseLayout=(RelativeLayout)findViewById(R.id.insure_policy_confirmation_detail_base_ly);
        compulsoryLayout=(RelativeLayout)findViewById(R.id.insure_policy_confirmation_detail_jiaoqiang_ly);
    }

    @Override
    public void initView() {
        backText.setText("    ");
        titleText.setText("保单确认");
    }

    @Override
    public void initData() {
        MobclickAgent.onEvent(this,"v660_page_ins_orderConfirm");
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            quoteInfo = (InsureQuoteInfo) intent.getSerializableExtra("insureQuoteInfo");
            companyInfo = (InsureCompanyInfo) intent.getSerializableExtra("insureCompanyInfo");
            // A missing car id becomes 0, and that 0 is still sent as insure_car_id when
            // confirming.
            insureCarId = intent.getIntExtra("insure_car_id", 0);
            insureAllMap = (HashMap<String, String>) intent.getSerializableExtra("insureAllMap");
            optionsMap = (HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry>) intent.getSerializableExtra("optionsMap");

        }
    }

    // 根据扁平化的数据结构，重新给给个险种分类，交强和商业两部分
    private void buildSummaries() {
        // Without insurer data both summaries stay null, and showPriceDetails treats null as an
        // empty section and hides it.
        if (companyInfo == null)
            return;

        baseSummary = new InsureChildShowGroup();
        compulsorySummary = new InsureChildShowGroup();

        // The section totals come from the insurer's total object; if that object is missing, each
        // summary keeps whatever ratio InsureChildShowGroup starts with.
        if (companyInfo.getTotal() != null) {
            baseSummary.setRatio(companyInfo.getTotal().getBase());
            compulsorySummary.setRatio(companyInfo.getTotal().getCompulsory());
        }

        ArrayList<InsureChildShowInfo> baseShowInfo = new ArrayList<>();
        ArrayList<InsureChildShowInfo> commShowInfo = new ArrayList<>();

        if (companyInfo.getFields() != null) {
            for (int i = 0; i < companyInfo.getFields().size(); i++) {
                FieldInfo fieldInfo = companyInfo.getFields().get(i);
                if (fieldInfo != null) {
                    InsureChildShowInfo showinfo = new InsureChildShowInfo();
                    showinfo.setName(fieldInfo.getShortName());
                    showinfo.setCoverage(fieldInfo.getAmountText());
                    showinfo.setCoverageCount(fieldInfo.getAmountValue());
                    showinfo.setAmount(fieldInfo.getPremium());
                    // Fields in group "compulsory" go to the compulsory rows and fields in "base"
                    // go to the base rows; a field in any other group is not shown.
                    if (fieldInfo.getGroup().equals("compulsory"))    // 交强险
                    {
                        commShowInfo.add(showinfo);
                    } else if (fieldInfo.getGroup().equals("base"))//商业险 都归为基础保费
                    {
                        baseShowInfo.add(showinfo);
                    }
                }
            }
        }


        // 保司有不可投保险种
        if (companyInfo.getQuoteFieldStatus() != null) {
            for (int i = 0; i < companyInfo.getQuoteFieldStatus().size(); i++) {
                QuoteFieldInfo quoteField = companyInfo.getQuoteFieldStatus().get(i);
                // Types the insurer cannot cover are still listed, with coverage "不可投保" and zero
                // amounts. The label comes from insureAllMap, except for compulsory and autoTax,
                // which get fixed names and join the compulsory section; every other refused type
                // joins the base section. For example, a disabled field named autoTax becomes a
                // 车船税 row under compulsory.
                if (quoteField != null && quoteField.isEnabled() == false) {
                    InsureChildShowInfo showinfo = new InsureChildShowInfo();
                    showinfo.setName(insureAllMap.get(quoteField.getFiledName()));
                    showinfo.setCoverage("不可投保");
                    showinfo.setCoverageCount(0);
                    showinfo.setAmount(0);
                    // 分组显示规则
                    // 交强险->交强险通行费组
                    // 车船税->交强险通行费组
                    // 其他->商业险某通行费组
                    if (quoteField.getFiledName().equals("compulsory")) {
                        showinfo.setName("交强");
                        commShowInfo.add(showinfo);
                    } else if (quoteField.getFiledName().equals("autoTax")) {
                        showinfo.setName("车船税");
                        commShowInfo.add(showinfo);
                    } else {
                        baseShowInfo.add(showinfo);
                    }
                }
            }
        }

        // Refused types are appended after the priced ones, so each section lists them last.
        baseSummary.setChildShowInfos(baseShowInfo);
        compulsorySummary.setChildShowInfos(commShowInfo);
    }

    private void showPriceDetails() {

        if (compulsorySummary != null) {
            compulsoryAmountText.setText("￥" + compulsorySummary.getRatio());
            if (compulsorySummary.getChildShowInfos() != null) {
                for (int i = 0; i < compulsorySummary.getChildShowInfos().size(); i++) {
                    InsureChildShowInfo showinfo = compulsorySummary.getChildShowInfos().get(i);
                    if (showinfo != null) {
                        // A new InsurePolicyChildBuilder is made for each non-null row, with the
                        // section's container and this activity, and the instance is not kept.
                        new InsurePolicyChildBuilder(showinfo, compulsoryItemsLayout, this);
                    }
                }
            }
        }
        // The section and both its dividers are hidden when there is no summary or no row, so an
        // empty group leaves no blank block.
        if(compulsorySummary==null || compulsorySummary.getChildShowInfos() == null || compulsorySummary.getChildShowInfos().size()==0){
            compulsoryLayout.setVisibility(View.GONE);
            compulsoryDividerTop.setVisibility(View.GONE);
            compulsoryDividerBottom.setVisibility(View.GONE);
        }

        if (baseSummary != null) {
            baseAmountText.setText("￥" + baseSummary.getRatio());
            if (baseSummary.getChildShowInfos() != null) {
                for (int i = 0; i < baseSummary.getChildShowInfos().size(); i++) {
                    InsureChildShowInfo showinfo = baseSummary.getChildShowInfos().get(i);
                    new InsurePolicyChildBuilder(showinfo, baseItemsLayout, this);
                }
            }
        }

        if(baseSummary==null || baseSummary.getChildShowInfos() == null || baseSummary.getChildShowInfos().size()==0){
            baseLayout.setVisibility(View.GONE);
            baseDividerTop.setVisibility(View.GONE);
            baseDividerBottom.setVisibility(View.GONE);
        }

        if (companyInfo != null) {

            // 优惠项
            double discounts = 0.0f;

            // Only the first discount entry counts, and any later entries are ignored. The amount
            // paid is the total premium minus that discount, formatted to two places: a total of
            // 3000 with a discount of 100.5 shows ￥2899.50, while the total line prints the
            // premium as it is.
            if (companyInfo.getDiscountsInfos() != null &&
                    companyInfo.getDiscountsInfos().size() != 0 &&
                    companyInfo.getDiscountsInfos().get(0) != null) {
                DiscountsInfo discountsInfo = companyInfo.getDiscountsInfos().get(0);
                discounts = discountsInfo.getAmount();
            }

            actualPaidText.setText("￥" + priceFormat.format(companyInfo.getTotalPremium() - discounts));
            actualTotalText.setText("￥" + (companyInfo.getTotalPremium()));
            if(discounts == 0){
                // 没有优惠金额时不显示优惠金额
                discountTitleText.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            }else {
                // A nonzero discount is printed unformatted after a minus sign, so 100.5 shows as
                // -￥100.5.
                discountText.setText("-￥" + discounts);
            }
        }
    }

    private void showInsureInfo() {
        // The vehicle and owner fields are filled only when both the insurer and the quote's auto
        // info exist; otherwise they keep whatever the layout set.
        if (companyInfo != null) {
            ImageLoader.getInstance().displayImage(companyInfo.getLogoUrl(), insureLogo, imageOptions);
            insureNameText.setText(companyInfo.getName());

            if (quoteInfo != null && quoteInfo.getAutoInfo() != null) {
                AutoInfo autoInfo=quoteInfo.getAutoInfo();
                carNoText.setText(autoInfo.getVehicle_number());
                userText.setText(autoInfo.getInsure_user_name());
                identityCardText.setText(autoInfo.getInsure_user_identity());
                vinText.setText(autoInfo.getInsure_car_vin());
                engineNoText.setText(autoInfo.getInsure_car_engine_no());
                carTypeText.setText(autoInfo.getInsure_car_model());
                dateText.setText(autoInfo.getInsure_car_register_date());
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Each action logs its own analytics event before it runs.
        switch (v.getId()) {
            case R.id.insure_policy_confirmation_detail_change_message:
                MobclickAgent.onEvent(this,"v660_page_ins_insConfirm_modify");
                openEditInfo();
                break;
            case R.id.insure_policy_confirmation_detail_confirm:
                MobclickAgent.onEvent(this,"v660_page_ins_insConfirm_next");
                submitPolicy();
                break;
        }
    }

    private void submitPolicy() {
        // A total premium of zero or less means nothing is insured, so confirming is refused with
        // a toast. The network check runs before the loading dialog is shown, so no dialog is left
        // open when offline.
        if (companyInfo == null)
            return;

        boolean hasAnyPolicy = companyInfo.getTotalPremium() > 0;
        if (!hasAnyPolicy) {
            ToastUtils.showShort(this,"请至少投保一个险种");
        } else {
            if(!NetworkUtils.isNetworkAvailable(this)){
                ToastUtils.showShort(this,"网络异常");
                return;
            }
            LoadingDialogHelper.showLoadingWithText(this, "");
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void onResultWithBody(JSONObject en, String body) {
                    super.onResultWithBody(en, body);
                    // Success needs code 200, a msg object, a parsable insure_company and an
                    // insure_order_id above 0. The insurer passed on is the one parsed from this
                    // reply, which hides the companyInfo field inside this block. Any reply short
                    // of that falls through to the failure toast.
                    if (en.optInt("code") == 200) {
                        JSONObject msgObject = en.optJSONObject("msg");
                        if (msgObject != null) {
                            InsureCompanyInfo companyInfo = InsureCompanyInfo.praseJSONObject(msgObject.optJSONObject("insure_company"));
                            int insureOrderId = msgObject.optInt("insure_order_id");
                            if (companyInfo != null && insureOrderId > 0) {
                                final Intent intent = InsureConfimActivity.buildIntent(
                                        InsurePolicyConfirmationDetailActivity.this,
                                        quoteInfo,
                                        companyInfo,
                                        insureCarId,
                                        insureOrderId,
                                        baseSummary == null ? null : baseSummary.getChildShowInfos()
                                );

                                // The loading dialog is dismissed after the next screen starts,
                                // and the early return stops the failure toast below from also
                                // showing; this screen is not finished.
                                startActivity(intent);
                                LoadingDialogHelper.dismissLoading();
                                return;
                            }
                        }
                    }

                    ToastUtils.showShort(InsurePolicyConfirmationDetailActivity.this, "保存报价失败");
                    LoadingDialogHelper.dismissLoading();
                }

                @Override
                public void onErrorWithMessage(String message) {
                    super.onErrorWithMessage(message);
                    try {
                        // The error message is parsed as JSON: code 3001 shows the expired-quote
                        // dialog, other codes show the server's msg or the default text, and a
                        // message that is not JSON falls back to the default text. Every branch
                        // dismisses the loading dialog.
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject.optInt("code") == 3001) {//报价以失效
                            LoadingDialogHelper.dismissLoading();
                            showExpiredDialog();
                        } else {
                            LoadingDialogHelper.dismissLoading();
                            String str = jsonObject.optString("msg");
                            ToastUtils.showShort(InsurePolicyConfirmationDetailActivity.this, TextUtils.isEmpty(str) ? "保存报价失败" : str);
                        }
                    } catch (Exception e) {
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShort(InsurePolicyConfirmationDetailActivity.this, "保存报价失败");
                    }
                }
            }.setUrl(InsureUrls.insureConfirmQuoteUrl)
                    .setMethod(NR.Method.POST)
                    .addParam("insure_car_id", insureCarId)
                    .addParam("insure_company_id", companyInfo.getId())
                    .start();
        }
    }

    /**
     * The title is empty and the only button opens InsureMainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. If that screen is already in the task, the activities above it,
     * this one included, are finished.
     */
    private void showExpiredDialog(){
        WebAlertDialog.Builder builder=new WebAlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage((CharSequence) "当前报价已失效，请重新报价");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent=new Intent(InsurePolicyConfirmationDetailActivity.this,InsureMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    private void openEditInfo() {
        // Editing needs the quote's raw auto info string; the edit screen is told the request
        // comes from "insure_confirm" and receives both maps from the intent.
        if (quoteInfo != null && !TextUtils.isEmpty(quoteInfo.getAutoInfoStr())) {
            startActivity(
                    InsureInfoAddActivity.createIntent(this, quoteInfo.getAutoInfoStr(), "insure_confirm", insureAllMap, optionsMap)
            );
        } else {
            ToastUtils.showShort(this, "缺少用户信息");
        }
    }
    @Override
    protected void onResume() {
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("v660_page_ins_orderConfirm");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("v660_page_ins_orderConfirm");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
