/*
 * Lets the driver edit a self-introduction of at most 25 characters with no line breaks, and saves
 * it to the server. The starting text comes from the DRIVER_INTRO intent extra, is cut to 25
 * characters and is shown once. The TextWatcher keeps edits within the limit and updates the
 * counter. Save posts the trimmed text through CommonService, as does confirming the dialog shown
 * when back is pressed with changed text. A 200 reply returns the text to the caller under
 * RESULT_INTRO with result code 101 and closes the page.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverIntroActivity extends NewBaseActivity implements View.OnClickListener {
    public static final String TAG = DriverIntroActivity.class.getSimpleName();
    /**
     * Intent extra key for the current introduction passed in by the starting activity.
     */
    public static final String DRIVER_INTRO = "driver_intro";
    /**
     * Result extra key under which the saved text is returned.
     */
    public static final String RESULT_INTRO = "result_intro";

    private EditText editIntro;
    private TextView tvTextLength;
    /**
     * The starting text, used as the baseline for spotting changes on back; it is replaced by the
     * edit text after a successful save.
     */
    private String introStr;
    /**
     * Set by the first onResume that fills the edit box, so later resumes do not overwrite what
     * the user has typed.
     */
    private boolean introLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        introStr = getIntent().getStringExtra(DRIVER_INTRO);
        // A null or empty extra leaves the box blank, and longer text is cut: 30 characters keep
        // the first 25.
        if (!"" .equals(introStr) && introStr != null) {
            if (introStr.length() > 25) {
                introStr = introStr.substring(0, 25);

            }

            editIntro.setText(introStr);
            editIntro.setSelection(introStr.length());
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.driver_info);

    }

    @Override
    public void initTitle() {
        tvTitle.setText("自我介绍");
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText("保存");
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void initView() {
        editIntro = (EditText) findViewById(R.id.tv_intro);
        tvTextLength = (TextView) findViewById(R.id.tv_text_length);
        editIntro.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onResume() {
        // Repeats the fill from onCreate, but only once, guarded by introLoaded.
        if (!introLoaded && !"" .equals(introStr) && introStr != null) {
            introLoaded = true;
            if (introStr.length() > 25) {
                introStr = introStr.substring(0, 25);
            }

            editIntro.setText(introStr);
            editIntro.setSelection(introStr.length());
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // The comparison uses trimmed text, so adding or removing surrounding spaces alone
                // counts as unchanged, and back just finishes.
                if (introStr != null) {
                    if (!introStr.trim().equals(editIntro.getText().toString().trim())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("保存更改");
                        builder.setMessage("确认保存最新的改动？");
                        // The confirm label sits on the negative button and saves; the cancel
                        // label on the positive button leaves without saving.
                        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //确认保存
                                saveIntro();
                            }
                        });
                        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消保存 直接离开
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                break;
            case R.id.next:
                saveIntro();
                break;

        }

    }

    private void saveIntro() {
        CommonService.ICommonPostCallback icCallback = new CommonService.ICommonPostCallback() {

            @Override
            public void onCommonPostSuccess(JSONObject obj) {
                try {
                    // Only a code of 200 in the reply counts as saved; other codes, an unreadable
                    // reply and a failed request all show the same network toast and keep the page
                    // open.
                    int code = obj.getInt("code");
                    if (code == 200) {
                        CommonUtil.MobclickAgentEvent(DriverIntroActivity.this, "v3_5_page_intro_save");
                        Logger.d(TAG, "成功后的str:" + obj.getString("msg"));
                        toastMsg("保存成功!");
                        // introStr takes the untrimmed edit text, while the server was sent the
                        // trimmed text.
                        introStr = editIntro.getText().toString();
                        setResult(101, new Intent().putExtra(RESULT_INTRO, introStr));
                        finish();
                    } else {
                        toastMsg("网络有问题，请稍候再试");
                        Logger.d(TAG, "code:+" + code + "错误的str:" + obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    toastMsg("网络有问题，请稍候再试");
                    Logger.d(TAG, "错误的str:" + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onCommonPostFail(int errorCode, String errorMsg) {
                toastMsg("网络有问题，请稍候再试");
            }

        };


        CommonService commonService = new CommonService(this, icCallback, "POST");
        // The text is trimmed before sending, so leading and trailing spaces are never stored.
        commonService.getParams().put("self_introduction", editIntro.getText().toString().trim());

        commonService.setRequestParams(ZentafenConfig.URL_SET_DRIVER_INTRO, commonService.getParams());
        Logger.d(TAG, "链接地址：" + ZentafenConfig.URL_SET_DRIVER_INTRO + "传入的参数:" + commonService.getParams());
        commonService.execute();

    }

    @Override
    public void onBackPressed() {
        // Unlike the title bar back button, a null starting text falls back to the default back
        // handling instead of calling finish directly.
        if (introStr != null) {
            if (!introStr.trim().equals(editIntro.getText().toString().trim())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("保存更改");
                builder.setMessage("确认保存最新的改动？");
                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确认保存
                        saveIntro();
                    }
                });
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消保存 直接离开
                        finish();
                    }
                });
                builder.create().show();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();

        }

    }

    /**
     * 限制介绍最多25个字并去掉换行
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Setting the cut text fires this watcher again, and with 25 characters the else
                // branch then updates the counter: pasting 30 characters keeps the first 25 and
                // shows "25/25".
                if (editIntro.getText().length() > 25) {
                    editIntro.setText(editIntro.getText().subSequence(0, 25));
                    editIntro.setSelection(25);

                } else {
                    tvTextLength.setText(editIntro.getText().length() + "/25");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Removing newlines calls setText, which runs the watcher again; the new text has no
            // newline, so it stops after one pass: "ab\ncd" becomes "abcd" with the cursor at 4.
            if (str.contains("\n")) {
                str = str.replaceAll("\n", "");
                editIntro.setText(str);
                editIntro.setSelection(str.length());
            }
        }

    };

}
