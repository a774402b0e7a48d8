/*
 * Shows a complaint form for a received guide order: three checkboxes, a free-text box and a
 * submit button, with a live counter that compares the typed text against MAXLENGHT. initView runs
 * findView to look up the widgets and register this activity as their listener, then calls
 * initPageData to show the starting count. Each edit goes through afterTextChanged, which recounts
 * the whole text with getTextNum and refreshes the counter label. The lifecycle overrides at the
 * end report each callback to the tracing agent before handing it to the base class.
 */
package com.zentafen.ui.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接到引导单的投诉界面
 */
@NBSInstrumented
public class GuideErrorCommentActivity extends NewBaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, TraceFieldInterface{
    private CheckBox cb_upper, cb_middle, cb_lower;
    private EditText et_input;
    private TextView inputCount;
    /**
     * Shown as the denominator of the counter label, for example 12/300, in the same units that
     * getTextNum counts.
     */
    private final int MAXLENGHT = 300;
    private int inputedCount = 0;
    /**
     * Cursor offset last applied; after initPageData or any edit it equals the text length, so it
     * is the end of the text.
     */
    private int posCursor = 0;
    private Button btn_submit;
    @Override
    public void setContentView() {
        setContentView(R.layout.guide_error_coment);
    }

    @Override
    public void initTitle() {
        tvTitle.setText(getString(R.string.guide_error_tip));
        btnNext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        // findView must run first, because initPageData reads et_input and inputCount.
        findView();
        initPageData();

    }

    /**
     * Shows the count for any text the field already holds and puts the cursor after it, the same
     * steps afterTextChanged takes on each edit.
     */
    private void initPageData() {
        inputedCount = getTextNum(et_input.getText().toString());
        inputCount.setText(inputedCount+"/"+MAXLENGHT);
        posCursor = et_input.getEditableText().length();
        et_input.setSelection(posCursor);
    }

    private void findView() {
        cb_upper = (CheckBox) findViewById(R.id.cb_error_upper);
        cb_middle = (CheckBox) findViewById(R.id.cb_error_middle);
        cb_lower = (CheckBox) findViewById(R.id.cb_error_lower);
        et_input = (EditText) findViewById(R.id.et_guide_error);
        inputCount = (TextView) findViewById(R.id.tv_input_count);
        btn_submit = (Button) findViewById(R.id.btn_guide_error_submit);


        btn_submit.setOnClickListener(this);
        et_input.addTextChangedListener(this);
        cb_upper.setOnCheckedChangeListener(this);
        cb_middle.setOnCheckedChangeListener(this);
        cb_lower.setOnCheckedChangeListener(this);

    }

    /**
     * 计算用户输入的字符数量
     * (双字节字符计1个，两个单字节字符计1个)
     */
    private int getTextNum(String inputText) {
        // Each character outside the range 0x00-0xff is counted here as one unit.
        int inputNum = 0;
        String style = "[^\\x00-\\xff]";
        Pattern mPattern = Pattern.compile(style);
        Matcher mMatcher = mPattern.matcher(inputText);
        while (mMatcher.find()) {
            inputNum++;
        }
        // The characters the regex did not match are the ones inside 0x00-0xff.
        int singleCount = inputText.length()-inputNum;

        // Characters in 0x00-0xff count as half a unit each, rounded up: for "ab中c", inputNum is 1
        // and singleCount is 3, so the result is 1 + (3+1)/2 = 3; an empty string gives 0.
        if( singleCount% 2 != 0){
            inputNum += (singleCount+1)/2;
        }else {
            inputNum += singleCount/2;
        }
        return inputNum;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recounts the whole text on each change instead of adjusting by the edited span, so
        // pasted or deleted blocks are counted the same way as typing, and the cursor is then
        // moved to the end.
        String text = s.toString();
        inputedCount = getTextNum(text);
        inputCount.setText(inputedCount+"/"+MAXLENGHT);
        posCursor = et_input.getEditableText().length();
        et_input.setSelection(posCursor);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.cb_error_upper){

        }else if(buttonView.getId() == R.id.cb_error_middle){

        }else {

        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole switch, so any case added to it stays
        // inside the traced span.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.btn_guide_error_submit:

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle hook below reports to the tracing agent first and then calls the base
        // class.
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
