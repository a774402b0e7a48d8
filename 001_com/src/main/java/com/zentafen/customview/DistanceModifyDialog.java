/*
 * A dialog lets the user adjust a trip distance by typing or with plus and minus buttons, then
 * hands the confirmed value to an OnDistanceModifyComplete callback. Every edit, whether typed or
 * from a button, ends in validateShowStatus. That method restyles the buttons, disables minus for
 * empty or non-positive input, and sets isOverMaxValue once the value reaches allowMaxDistance.
 * The confirm branch of onClick reads that flag and the returned verdict to decide between a
 * warning and accepting the value. show() refills the field with initDistance on every opening,
 * after super.show() has created and bound the views.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

public class DistanceModifyDialog extends Dialog implements
        View.OnClickListener,View.OnLongClickListener,TextWatcher {

    private Context context;
    private double allowMaxDistance;
    private TextView tv_alert_limit_mileage;
    private Button btn_confirm, btn_cancel, btn_minus, btn_plus;
    private EditText et_distance;
    private OnDistanceModifyComplete onDistanceModifyComplete = null;
    /**
     * Set by validateShowStatus and read both on confirm and at the start of the next validation,
     * where it decides whether the warning text stays visible.
     */
    private boolean isOverMaxValue = false;
    private double initDistance;
    /**
     * Starts as nowDistance and is overwritten with the parsed text each time the user confirms.
     */
    private double currentValidDistance;

    public DistanceModifyDialog(Context context, int theme, double nowDistance, double maxDistance,
                                OnDistanceModifyComplete onDistanceModifyComplete) {
        super(context, theme);
        this.context = context;
        this.initDistance = nowDistance;
        this.currentValidDistance = nowDistance;
        this.allowMaxDistance = maxDistance;
        this.onDistanceModifyComplete = onDistanceModifyComplete;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_distance_widget_ui);

        Window dialogWindow = getWindow();
        WindowManager wm = dialogWindow.getWindowManager();

        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth() - DipPx.dip2px(getContext(),56); // 宽度设置为屏幕宽度减去56dp
        dialogWindow.setAttributes(p);

        initView();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        btn_plus = (Button) findViewById(R.id.btn_plus);
        et_distance = (EditText) findViewById(R.id.et_distance);
        tv_alert_limit_mileage = (TextView) findViewById(R.id.tv_alert_limit_mileage);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
        btn_minus.setOnLongClickListener(this);
        btn_plus.setOnClickListener(this);
        btn_plus.setOnLongClickListener(this);
        et_distance.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Validation is rerun here so the flag and verdict reflect the current text; a
                // value exactly equal to allowMaxDistance returns true and skips both warnings.
                if(!validateShowStatus()){
                    if (isOverMaxValue) {
                        tv_alert_limit_mileage.setText("您添加的公里数已经大于您本次行程的合理范围,请重新输入");
                        tv_alert_limit_mileage.setVisibility(View.VISIBLE);
                        // Resetting the text fires afterTextChanged, which revalidates and clears
                        // isOverMaxValue when initDistance is below the limit.
                        et_distance.setText(initDistance + "");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    String distance = et_distance.getText().toString().trim();
                    if(TextUtils.isEmpty(distance) || Double.valueOf(distance) <= 0){
                        tv_alert_limit_mileage.setText("修改后的公里数必须大于 0.0 公里");
                        tv_alert_limit_mileage.setVisibility(View.VISIBLE);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                }
                if (onDistanceModifyComplete != null) {
                    // The text is parsed again here rather than reusing the value computed during
                    // validation.
                    currentValidDistance = Double.valueOf(et_distance.getText().toString().trim());
                    onDistanceModifyComplete.getDistance(currentValidDistance);
                    tv_alert_limit_mileage.setVisibility(View.INVISIBLE);
                    dismiss();
                }

                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_minus:
                increaseDistance(-1);
                break;
            case R.id.btn_plus:
                increaseDistance(1);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.btn_plus:
                return false;
        }
        return false;
    }
    /**
     * off_position_count: -1 to decrease, 1 to increase
     */
    private void increaseDistance(int off_position_count) {
        double currDistance = 0;
        if (!TextUtils.isEmpty(et_distance.getText().toString().trim())) {
            currDistance = Double.valueOf(et_distance.getText().toString());
        }
        currDistance += off_position_count;
        // Rounds to three decimals to drop floating-point noise, e.g. 2.1 + 1 = 3.1000000000000005
        // becomes 3100 / 1000.0 = 3.1.
        currDistance = Math.round(currDistance * 1000) / 1000.0;
        // setText already fires afterTextChanged and its validation, so the call below validates a
        // second time with the same text.
        et_distance.setText(String.valueOf(currDistance));
        et_distance.setSelection(et_distance.getText().toString().length());
        validateShowStatus();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String data = s.toString().trim();
        // Empty text only disables minus and skips validation, so isOverMaxValue keeps whatever
        // the last validation left.
        if(data.length() == 0){
            showTooSmall();
        }else{
            String temp = s.toString().trim();
            if(temp.contains(".")){
                int posDot =  temp.indexOf(".");
                // Removes one digit past the third decimal. Each deletion fires this listener
                // again, so a pasted "1.23456" becomes "1.2346" and then "1.234".
                if(temp.length()-posDot-1>3){
                    s.delete(posDot + 4, posDot + 5);
                }
            }
            validateShowStatus();
        }

    }

    @Override
    public void show() {
        super.show();
        et_distance.setText("" + initDistance);
        et_distance.setSelection(et_distance.getText().toString().length());

    }

    /**
     * validate input num changed show now status on dialog
     *
     * @return whether the current input can be confirmed
     */
    private boolean validateShowStatus() {
        // The result is true only for a positive value at or below allowMaxDistance; every other
        // case returns false.
        boolean isEnableOK = false;
        double currDistance = 0;

        btn_minus.setBackgroundResource(R.drawable.xml_bg_btn_minus);
        btn_plus.setBackgroundResource(R.drawable.xml_bg_btn_plus);

        // The flag read here still holds the previous evaluation's result, because it is reset
        // only further down.
        if (!isOverMaxValue) {
            tv_alert_limit_mileage.setVisibility(View.INVISIBLE);
        }

        btn_plus.setEnabled(true);
        btn_minus.setEnabled(true);

        if (!TextUtils.isEmpty(et_distance.getText().toString().trim())) {
            // Text containing a minus sign or starting with a dot is rejected before parsing. This
            // exit leaves isOverMaxValue unchanged.
            if(et_distance.getText().toString().trim().contains("-") ||
                    et_distance.getText().toString().trim().startsWith(".")){
                showTooSmall();
                return isEnableOK;
            }
            currDistance = Double.valueOf(et_distance.getText().toString().trim());
        }

        isOverMaxValue = false;

        // Empty text leaves currDistance at 0, so it lands in this branch too.
        if (currDistance <= 0) {
            showTooSmall();

        } else if (currDistance >= allowMaxDistance) {

            // Reaching the limit always sets the flag, but only an exact match is accepted;
            // anything above returns false, so confirm shows the over-limit warning.
            isOverMaxValue = true;
            if(currDistance == allowMaxDistance){
                isEnableOK = true;
            }

        } else {
            isEnableOK = true;
        }

        return isEnableOK;

    }

    /**
     * Only the minus button is disabled and restyled; plus stays enabled, and no warning text is
     * shown from here.
     */
    private void showTooSmall(){

        btn_minus.setBackgroundResource(R.drawable.btn_minus_disable);
        btn_minus.setEnabled(false);
    }

    /**
     * getDistance receives the parsed value on confirm, just before the dialog dismisses itself.
     */
    public interface OnDistanceModifyComplete{
        void getDistance(double distance);
    }
}
