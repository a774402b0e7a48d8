/*
 * Lets the user enter extra charges for an order (highway, parking, airport, and an other fee with
 * its reason) and shows empty-drive and night-service amounts taken from that order. initView
 * finds the views, attaches the digit filter in afterTextChanged to the four fee boxes, then calls
 * updateView, which reads the OrderEntry from the launching Intent, prefills the boxes and builds
 * the price and reminder texts. When the title's finish button is pressed, setOrderParams pads
 * empty boxes with 0 and checks highway and parking against the YcConfig limits. Only when both
 * checks pass does it write the values back into the same OrderEntry, which is returned as the
 * activity result.
 */
package com.zentafen.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.YcConfig;

import java.io.Serializable;

/**
 * 订单额外费用确认页
 */
@NBSInstrumented
public class ExtraBillActivity extends NewBaseActivity implements
        View.OnClickListener, TextWatcher {

    /**
     * Each dialog is built the first time its limit is exceeded and then reused, so repeated
     * presses of the finish button show the same dialog instance.
     */
    YCAlertDialog dialogMaxHighway, dialogMaxParking;

    private EditText et_highway_fee, et_parking_fee, et_airport_service_times,
            et_other_fee, et_other_fee_reason, et_emptydrive_distance,
            et_night_service;
    private TextView tv_emptydrive_price, tv_empty_infor, tv_kindly_reminder;
    private LinearLayout linearLayout_emptydistance, linearLayout_night_service,
            line;
    /**
     * Taken from the launching Intent in updateView; setOrderParams edits this object in place,
     * and the same object is sent back as the result extra.
     */
    private OrderEntry orderEntry;
    /**
     * Highway cap in money, recomputed in setOrderParams as basic fee times the configured ratio
     * over 100; it is 0 until a positive ratio is seen, and a cap of 0.01 or less disables the
     * highway check.
     */
    private double maxHighwayFee;


    @Override
    public void setContentView() {
        setContentView(R.layout.extra_bill_confirm);
    }

    @Override
    public void initTitle() {
        tvTitle.setText(getString(R.string.extra_bill));
        btnBack.setOnClickListener(this);
        btnNext.setText("完成");
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only when validation passes; if a limit dialog is shown instead,
                // the screen stays open so the user can correct the value.
                if (setOrderParams()) {
                    Intent resultData = new Intent();
                    resultData.putExtra(
                            ZentafenConfig.ORDERDETAILS_ENTRY_KEY,
                            (Serializable) orderEntry);
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            }

        });

    }

    @Override
    public void initView() {

        et_highway_fee = (EditText) findViewById(R.id.et_highway_fee);
        et_parking_fee = (EditText) findViewById(R.id.et_parking_fee);
        et_airport_service_times = (EditText) findViewById(R.id.et_airport_service_times);
        et_other_fee = (EditText) findViewById(R.id.et_other_fee);
        et_other_fee_reason = (EditText) findViewById(R.id.et_other_fee_reason);
        et_emptydrive_distance = (EditText) findViewById(R.id.et_emptydrive_distance);
        tv_emptydrive_price = (TextView) findViewById(R.id.tv_emptydrive_price);
        et_night_service = (EditText) findViewById(R.id.et_night_service);
        linearLayout_night_service = (LinearLayout) findViewById(R.id.linearLayout_night_service);
        linearLayout_emptydistance = (LinearLayout) findViewById(R.id.linearLayout_emptydistance);
        line = (LinearLayout) findViewById(R.id.line);
        tv_empty_infor = (TextView) findViewById(R.id.tv_empty_infor);
        tv_kindly_reminder = (TextView) findViewById(R.id.tv_kindly_reminder);
        // Only the four fee boxes get the digit filter; distance, night service and reason text
        // are not filtered.
        et_highway_fee.addTextChangedListener(this);
        et_parking_fee.addTextChangedListener(this);
        et_airport_service_times.addTextChangedListener(this);
        et_other_fee.addTextChangedListener(this);
        // Must run after all the findViewById calls above, since it writes into these views.
        updateView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the hardware back key so the screen cannot be dismissed that way; the title
        // back button still calls finish, without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updateView() {
        orderEntry = (OrderEntry) getIntent().getSerializableExtra(
                ZentafenConfig.ORDERDETAILS_ENTRY_KEY);
        if (orderEntry != null) {
            // Zero amounts are skipped, so the box stays empty rather than showing 0.0.
            if (orderEntry.getAirport() != 0.0) {
                et_airport_service_times.setText(String.valueOf(orderEntry.getAirport()));
            }
            if (orderEntry.getEmpty_driver_distance() != 0.0) {
                et_emptydrive_distance.setText(String.valueOf(orderEntry.getEmpty_driver_distance()));
            }
            if (orderEntry.getHighwayAmount() != 0.0) {
                et_highway_fee.setText(String.valueOf(orderEntry.getHighwayAmount()));
            }
            if (orderEntry.getParkingAmount() != 0.0) {
                et_parking_fee.setText(String.valueOf(orderEntry.getParkingAmount()));
            }
            String price = orderEntry.getPrice();
            if (!CommonUtil.isEmpty(price)) {
                // The price text is read as lines of the form label=value, e.g. a line
                // "空驶公里单价=2.5" yields "2.5", and a missing label yields "0".
                String[] array = price.split("\n");
                tv_emptydrive_price.setText(YcConfig.getCar_models()
                        + "车型空驶费为"
                        + getStringItemInPrice(array, "空驶公里单价") + "元/km");
                tv_empty_infor.setText("本单"
                        + getStringItemInPrice(array, "免费空驶公里数") + "公里后，每公里加收50%的空驶费");
            } else {
                tv_emptydrive_price.setText(YcConfig.getCar_models()
                        + "车型空驶费为0元/km");
                tv_empty_infor.setText("本单0公里后，每公里加收50%的空驶费");
            }
            // The empty-drive row is shown only when the long-distance payment is non-blank and
            // not numerically zero; its value then replaces any distance prefilled above.
            if (!TextUtils.isEmpty(orderEntry
                    .getLong_distance_service_payment())
                    && Double.valueOf(
                    orderEntry.getLong_distance_service_payment().trim())
                    .doubleValue() != 0.0) {
                linearLayout_emptydistance.setVisibility(View.VISIBLE);
                et_emptydrive_distance.setText(orderEntry
                        .getLong_distance_service_payment());
            }
            // The night-service row follows the same rule: shown only for a non-blank, non-zero
            // payment.
            if (!TextUtils.isEmpty(orderEntry.getNight_service_payment()) && Double.valueOf(orderEntry.getNight_service_payment()) != 0.0) {
                linearLayout_night_service.setVisibility(View.VISIBLE);
                et_night_service.setText(orderEntry.getNight_service_payment());
            }
            // The divider is hidden when neither optional row is visible, so no separator is left
            // above an empty section.
            if (linearLayout_emptydistance.getVisibility() == View.GONE
                    && linearLayout_night_service.getVisibility() == View.GONE) {
                line.setVisibility(View.GONE);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("温馨提示：\n订单基本费用：除去高速费、停车费以外的费用" + "\n");
            // The ratio is printed as an integer percentage, e.g. 30.0 becomes "30%"; a ratio of 1
            // or less adds no highway line.
            if (YcConfig.getLimit_highway_amount_ratio() > 1) {
                sb.append("高速费：录入金额不超过基本费用的"
                        + (int) YcConfig.getLimit_highway_amount_ratio() + "%"
                        + "\n");
            }
            // The parking line appears only when the configured cap exceeds 1 and, unlike the
            // highway line, ends without a newline.
            if (YcConfig.getLimit_parking_amount() > 1) {
                sb.append("停车费：最高录入"
                        + CommonUtil.getFormat(YcConfig
                        .getLimit_parking_amount()) + "元");
            }
            tv_kindly_reminder.setText(sb.toString());

        }
        // After prefilling, the cursor goes to the end of each box so typing appends to the
        // existing value; this also runs when no entry was passed.
        setLastSelection(et_airport_service_times);
        setLastSelection(et_emptydrive_distance);
        setLastSelection(et_highway_fee);
        setLastSelection(et_other_fee);
        setLastSelection(et_other_fee_reason);
        setLastSelection(et_parking_fee);
        setLastSelection(et_night_service);
    }

    /**
     * Returns the trimmed text after the first '=' of the first line containing the label; if no
     * line matches or the array is null, it returns "0" so the built price strings still read as
     * numbers.
     */
    private String getStringItemInPrice(String array[], String string) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains(string)) {
                    return array[i].substring(array[i].indexOf("=") + 1).trim();
                }
            }
        }
        return "0";
    }

    /**
     * 根据录入的额外收费情况，设置订单参数
     */
    private boolean setOrderParams() {
        boolean result = false;
        // Empty boxes become "0" before any check, so the saved amounts are 0 and the user sees
        // the zeros if a dialog stops the save.
        fillAllEmptyField();

        double limitHighwayPhone = YcConfig.getLimit_highway_amount_ratio();
        // Example: a basic fee of 200 and a ratio of 30 give a cap of 200 * 30 / 100 = 60, so a
        // highway fee of 60.5 shows the dialog while 60 passes.
        if (limitHighwayPhone > 0) {
            maxHighwayFee = orderEntry.getJibenfeiyong() * limitHighwayPhone
                    / 100;
        }

        // Highway is checked before parking, so at most one dialog is shown per press, and parking
        // is checked only once the highway fee is within its cap.
        if (maxHighwayFee > 0.01
                && stringToDouble(et_highway_fee.getText().toString()) > maxHighwayFee) {
            if (dialogMaxHighway == null) {
                dialogMaxHighway = new YCAlertDialog.Builder(
                        ExtraBillActivity.this)
                        .setMessage("您输入的高速费已经超限，请重新输入")
                        .setMsgTextSize(15)
                        .setPositiveButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

            }
            dialogMaxHighway.show();
        } else if (YcConfig.getLimit_parking_amount() > 0
                && stringToDouble(et_parking_fee.getText().toString()) > YcConfig
                .getLimit_parking_amount()) {
            // Parking uses the configured amount directly as its cap, enforced when positive; e.g.
            // a cap of 20 rejects 25 but accepts 20.
            if (dialogMaxParking == null) {
                dialogMaxParking = new YCAlertDialog.Builder(
                        ExtraBillActivity.this)
                        .setMessage("您输入的停车费已经超限，请重新输入")
                        .setMsgTextSize(15)
                        .setPositiveButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

            }
            dialogMaxParking.show();
        } else if (orderEntry != null) {
            // Highway, parking, airport, the other fee and its reason are copied back into the
            // order. Empty-drive distance and night service are not.
            orderEntry.setHighwayAmount(stringToDouble(et_highway_fee.getText()
                    .toString()));
            orderEntry.setParkingAmount(stringToDouble(et_parking_fee.getText()
                    .toString()));
            orderEntry.setAirport(stringToDouble(et_airport_service_times
                    .getText().toString()));
            // fillAllEmptyField has already turned an empty box into "0", so this test holds on
            // each call and the other fee and reason text are copied every time.
            if (!et_other_fee.getText().toString().equals("")) {
                orderEntry.setOther_payment(stringToDouble(et_other_fee.getText().toString()));
                orderEntry.setOther_payment_reason(et_other_fee_reason.getText().toString());
            }
            // Only this branch reports success; a limit dialog leaves the order unchanged and
            // returns false.
            result = true;
        }
        return result;
    }

    /**
     * Empty text and text whose first non-blank character is '.' both give 0.0, e.g. ".5" reads as
     * 0.0 while "0.5" reads as 0.5; any other text goes to Double.valueOf unchanged.
     */
    private Double stringToDouble(String string) {
        if (string.equals("") || string.trim().startsWith(".")) {
            return 0.0;
        }
        return Double.valueOf(string);
    }

    private void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void fillAllEmptyField() {
        fillEmptyFieldWithZero(et_airport_service_times);
        fillEmptyFieldWithZero(et_highway_fee);
        fillEmptyFieldWithZero(et_other_fee);
        fillEmptyFieldWithZero(et_parking_fee);
    }

    /**
     * Compares against the exact empty string, so a box holding only spaces is left as it is.
     */
    private void fillEmptyFieldWithZero(EditText editText) {
        if (editText.getText().toString().equals("")) {
            editText.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is routed here, as set in initTitle; it finishes without a
        // result.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 设置光标到EditText的末端
     */
    private void setLastSelection(EditText edittext) {
        String content = edittext.getText().toString();
        int length = content.length();
        // A selection at the text length places the cursor after the last character.
        edittext.setSelection(length);
    }

    /**
     * Same lookup as getStringItemInPrice, but returns null when no line matches.
     */
    private String getStringItem(String array[], String string) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains(string)) {
                    return array[i].substring(array[i].indexOf("=") + 1)
                            .trim();
                }
            }
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 小数点后最多保留一位，整数部分最多四位
        String temp = s.toString();
        // Editing the Editable inside afterTextChanged fires the watcher again, so each pass
        // removes one character until the rule holds. With a dot, only one digit after it is kept:
        // "12.34" has two decimals, so the character at posDot + 2 is removed, giving "12.3".
        if (temp.contains(".")) {
            int posDot = temp.indexOf(".");
            if (temp.length() - posDot - 1 > 1) {
                s.delete(posDot + 2, posDot + 3);
            }
        } else {
            // Without a dot, the character at index 4 is removed wherever the new digit was typed,
            // e.g. "12345" becomes "1234".
            if (temp.length() > 4) {
                s.delete(4, 5);
            }
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
