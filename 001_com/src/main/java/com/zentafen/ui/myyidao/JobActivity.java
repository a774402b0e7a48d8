/*
 * Lets the driver edit their job. The "job" extra pre-fills the field, and the title bar's right
 * button posts the trimmed text as "position" to URL_SET_MYINFO. On a body code of 200 it updates
 * the cached driverCheckEntry, returns RESULT_OK and finishes. A progress dialog covers the
 * request and is closed on both the result and the error path.
 */
package com.zentafen.ui.myyidao;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.NR;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONObject;

/**
 * 职业: the driver's job, typed in and saved to the driver's information like the trade.
 */
public class JobActivity extends NewBaseActivity {

    private EditText jobEdit;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_job);
    }

    @Override
    public void initView() {
        titleText.setText("职业");
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("保存");
        jobEdit = (EditText) findViewById(R.id.et_job);
        String job = getIntent().getStringExtra("job");
        if (!TextUtils.isEmpty(job)) {
            jobEdit.setText(job);
            // Puts the cursor after the existing text, so typing continues at its end.
            jobEdit.setSelection(job.length());
        }
    }

    @Override
    public void onRightBtnClickListener(View view) {
        // Trimmed, so a field of only spaces counts as empty and is refused before any request is
        // sent.
        final String job = jobEdit.getText().toString().trim();
        if (TextUtils.isEmpty(job)) {
            toastMsg("您还没有填写职业，请检查后提交");
            return;
        }
        ZentafenProgress.showProgress(context, "正在提交");
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                ZentafenProgress.closeProgress();
                // optInt falls back to 0, so a body without a code counts as failure and gets the
                // same message as a network error.
                if (result != null && result.optInt("code", 0) == 200) {
                    // The in-memory driver record is updated only when one is loaded; the server
                    // already holds the new job either way.
                    if (ZentafenApplication.driverCheckEntry != null) {
                        ZentafenApplication.driverCheckEntry.setPosition(job);
                    }
                    toastMsg("职业设置成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastMsg("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                ZentafenProgress.closeProgress();
                toastMsg("网络不给力");
            }
        }.setUrl(ZentafenConfig.URL_SET_MYINFO)
                .setMethod(NR.Method.POST)
                .addParam("position", job)
                .start();
    }
}
