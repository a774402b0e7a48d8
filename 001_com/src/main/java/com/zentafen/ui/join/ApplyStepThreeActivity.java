/*
 * Shows the result of the driver's application review and exam, fetched from the server whenever
 * the page is built or resumed. getDriverInfo sends a GET request, stores the parsed entry in the
 * shared ZentafenApplication.driverCheckEntry field, and picks the status image and the visible
 * buttons from the status code and exam result. onResume first hides the label, the single button
 * and the button group, so nothing from an earlier response shows while the new one loads. The
 * buttons either open DriverExaminationActivity or close this page, and they close any live
 * BaseCarDetailActivity first.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.DriverExaminationActivity;
import com.zentafen.ui.myyidao.BaseCarDetailActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

public class ApplyStepThreeActivity extends NewBaseActivity implements View.OnClickListener {
    private Button btn_ok;
    private ImageView done;
    private Button btn_group_ok;
    private Button btn_group_wait;
    private LinearLayout btn_apply_step_three_group;
    private TextView done_label;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_apply_step_three);

    }

    @Override
    public void initTitle() {
        tvTitle.setText("专车申请");

    }

    @Override
    public void initView() {
        done = (ImageView) findViewById(R.id.iv_apply_done);

        btnBack.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.btn_apply_step_three_ok);
        btn_ok.setOnClickListener(this);

        btn_group_ok = (Button) findViewById(R.id.btn_apply_step_three_group_ok);
        btn_group_ok.setOnClickListener(this);

        btn_group_wait = (Button) findViewById(R.id.btn_apply_step_three_group_wait);
        btn_group_wait.setOnClickListener(this);

        done_label = (TextView) findViewById(R.id.iv_apply_done_label);

        btn_apply_step_three_group = (LinearLayout) findViewById(R.id.btn_apply_step_three_group);

        // Loads the status right away; onResume loads it again.
        getDriverInfo();

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Back closes the car detail page, if one is open, as well as this one.
        if (v.getId() == R.id.back) {
            if (BaseCarDetailActivity.getmInstance() != null) {
                BaseCarDetailActivity.getmInstance().finishPage();
            }
            finish();
        } else if (v.getId() == R.id.btn_apply_step_three_ok || v.getId() == R.id.btn_apply_step_three_group_ok) {
            if (BaseCarDetailActivity.getmInstance() != null) {
                BaseCarDetailActivity.getmInstance().finishPage();
            }

            Intent ie = new Intent();
            ie.setClass(this, DriverExaminationActivity.class);
            startActivity(ie);

        } else if (v.getId() == R.id.btn_apply_step_three_group_wait) {
            // The wait button only closes this page.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These resets matter because the success branches only switch on the views they need; for
        // status 10, for example, the label and the group stay hidden only because of these lines.
        done_label.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
        btn_apply_step_three_group.setVisibility(View.GONE);

        getDriverInfo();

    }

    // 获取司机审核状态和考试结果,并据此刷新界面
    private void getDriverInfo() {
        ZentafenProgress.showProgress(ApplyStepThreeActivity.this, "");

        new NR<DriverCheckEntry>(new TypeReference<DriverCheckEntry>() {
        }) {
            @Override
            public void success(DriverCheckEntry result, String resultStr) {
                ZentafenProgress.closeProgress();

                // Stored in a static application field, replacing any earlier entry, before the
                // status is read back from it.
                ZentafenApplication.driverCheckEntry = result;

                int status = ZentafenApplication.driverCheckEntry.getStatus();
                String exame_result = ZentafenApplication.driverCheckEntry.getExame_result();
                // Any other status closes the page without changing the views.
                if (status == 10 || status == 20 || status == 30 || status == 35) {

                } else {
                    finish();
                    return;
                }

                // Status 10 shows the checking image with no action button.
                if (status == 10) {
                    done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_check));
                    btn_ok.setVisibility(View.GONE);
                } else if (status == 20) {

                    // Result "1" shows the exam-result image and the confirm/wait group; the text
                    // set on the single button has no visible effect because that button stays
                    // hidden.
                    if ("1".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result));
                        done_label.setVisibility(View.GONE);
                        btn_ok.setText("去考试");
                        btn_ok.setVisibility(View.GONE);
                        btn_apply_step_three_group.setVisibility(View.VISIBLE);
                    } else if ("2".equals(exame_result)) {
                        // Result "2" shows the fail image, the label and a retry button.
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result_fail));
                        done_label.setVisibility(View.VISIBLE);
                        btn_ok.setVisibility(View.VISIBLE);
                        btn_ok.setText("越挫越勇，继续答题");
                    } else if ("3".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result_pass));
                        done_label.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.GONE);
                    } else {
                        finish();
                    }

                } else if (status == 30) {
                    // Status 30 handles only results "1" and "2", so a "3" falls to the else and
                    // closes the page, while the same result under 20 or 35 shows the pass image.
                    if ("1".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result));
                        done_label.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.GONE);
                        btn_ok.setText("去考试");
                        btn_apply_step_three_group.setVisibility(View.VISIBLE);
                    } else if ("2".equals(exame_result)) {
                        // Under status 30 a "2" shows the validation-fail image instead of the
                        // exam-fail image.
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_validate_fail));
                        done_label.setVisibility(View.VISIBLE);
                        btn_ok.setVisibility(View.VISIBLE);
                        btn_ok.setText("越挫越勇，继续答题");

                    } else {
                        finish();
                    }
                } else if (status == 35) {
                    // Status 35 repeats the status 20 branches exactly.
                    if ("1".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result));
                        done_label.setVisibility(View.GONE);
                        btn_ok.setText("去考试");
                        btn_ok.setVisibility(View.GONE);
                        btn_apply_step_three_group.setVisibility(View.VISIBLE);
                    } else if ("2".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result_fail));
                        done_label.setVisibility(View.VISIBLE);
                        btn_ok.setVisibility(View.VISIBLE);
                        btn_ok.setText("越挫越勇，继续答题");
                    } else if ("3".equals(exame_result)) {
                        done.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_exam_result_pass));
                        done_label.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                }

            }

            @Override
            public void fail(String resultStr) {
                CommonUtil.toastMsg(ApplyStepThreeActivity.this, R.string.net_error);
                ZentafenProgress.closeProgress();
                finish();
            }

        }.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION).addKeys("msg", "member_info").method(NR.Method.GET).doWork();
    }
}
