/*
 * Collects feedback made of a type, picked from a two-column list dialog, and up to 300 characters
 * of single-line text, then POSTs both to the feedback URL. The text watcher and the type dialog
 * each keep the counter and the submit button's background in step. selectPosition indexes the
 * parallel types and typeIds arrays, with -1 meaning none, and it is the state that submit,
 * backEvent and sendIdea all check before sending. Each onResume re-reads a stored flag that shows
 * or hides the new-reply markers.
 */
package com.zentafen.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.YcListDialogAdapter;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.ui.view.YCDialog;
import com.zentafen.ui.view.YCListAlertDialog;
import com.zentafen.util.Logger;
import com.zentafen.util.SharedPreferencesUtils;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FeedBackActivity extends NewBaseActivity implements View.OnClickListener {
    private String TAG = FeedBackActivity.class.getSimpleName();

    private TextView tv_feedback_type;
    private EditText et_idea;
    private TextView tv_text_length;
    private Button btn_feedback_submit;

    private RelativeLayout rl_feedrecord;
    private LinearLayout ll_select_feedback_type;
    private View feedback_point;
    private boolean isNew;
    private String reply_type;
    private String[] types;
    private String[] typeIds;
    private YcListDialogAdapter ycListDialogAdapter;
    // -1 表示未选择意见类型
    private int selectPosition = -1;
    /**
     * Position last highlighted in the type dialog, kept so the next pick can clear its highlight;
     * reset to -1 together with selectPosition.
     */
    private int prePosition = -1;

    /**
     * Enforces the 300-character cap, refreshes the counter and recolours the submit button on
     * every edit; the setText calls inside it fire the watcher again with the corrected text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Example: pasting to 305 characters cuts the text to its first 300, puts the
                // cursor at 300 and shows a toast; the re-entered call then takes the else branch.
                if (et_idea.getText().length() > 300) {
                    et_idea.setText(et_idea.getText().subSequence(0, 300));
                    et_idea.setSelection(300);
                    Toast.makeText(FeedBackActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty box shows the count in red and any other count in grey, matching
                    // the initial "0/300" set in initView.
                    if (et_idea.getText().length() == 0) {
                        tv_text_length.setText(Html.fromHtml("<font color='#fc5457'>" + et_idea.getText().length() + "</font>/300"),
                                TextView.BufferType.SPANNABLE);
                    } else {
                        tv_text_length.setText(Html.fromHtml("<font color='#888888'>" + et_idea.getText().length() + "</font>/300"),
                                TextView.BufferType.SPANNABLE);
                    }
                }
                Logger.i(TAG, s + ":" + s.length() + ":" + start + ":" + before + ":" + count);
                // The button looks inactive when the text has just become empty or no type is
                // picked yet; this only changes the background, since onClick checks both
                // conditions again itself.
                if ((start == 0 && s.length() == 0) || (selectPosition == -1)) {
                    // 按钮不选择颜色
                    btn_feedback_submit.setBackgroundResource(R.drawable.btn_no_bg);
                } else {
                    btn_feedback_submit.setBackgroundResource(R.drawable.btn_red_bg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 去掉换行符
            String str = s.toString();
            // Example: "ab\ncd" becomes "abcd" with the cursor moved to 4, so the stored text
            // never holds line breaks.
            if (str.contains("\n")) {
                str = str.replaceAll("\n", "");
                et_idea.setText(str);
                et_idea.setSelection(str.length());
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.feed_back);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("意见反馈");
        btnBack.setText("返回");
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText("查看反馈记录");
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The watcher is attached before the counter view is looked up; the counter is set to
        // "0/300" right after.
        et_idea = (EditText) findViewById(R.id.et_idea);
        et_idea.addTextChangedListener(mTextWatcher);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        tv_text_length.setText(Html.fromHtml("<font color='#fc5457'>0</font>/300"), TextView.BufferType.SPANNABLE);
        btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);
        rl_feedrecord = (RelativeLayout) findViewById(R.id.rl_feedrecord);
        tv_feedback_type = (TextView) findViewById(R.id.tv_feedback_type);
        ll_select_feedback_type = (LinearLayout) findViewById(R.id.ll_select_feedback_type);
        feedback_point = findViewById(R.id.feedback_point);
        btn_feedback_submit.setOnClickListener(this);
        rl_feedrecord.setOnClickListener(this);
        ll_select_feedback_type.setOnClickListener(this);

        // types and typeIds are read as parallel arrays: the label shown at index i is sent as
        // typeIds[i].
        types = getResources()
				.getStringArray(R.array.feedback_type);
        typeIds = getResources().getStringArray(R.array.feedback_type_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the markers reflect the flag after the record
        // screen has been visited.
        updateFeedbackState();
    }

    private void updateFeedbackState() {
        isNew = SharedPreferencesUtils.getInstance(this).isDriverFeedback();
        // The in-page dot is only made invisible and keeps its space, while the title marker is
        // removed from the layout.
        if (isNew) {
            feedback_point.setVisibility(View.VISIBLE);
            rightPoint.setVisibility(View.VISIBLE);
        } else {
            feedback_point.setVisibility(View.INVISIBLE);
            rightPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        Intent intent = new Intent();
        intent.setClass(FeedBackActivity.this, FeedRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every path out of this method calls onClickEventExit, including the early returns, so
        // each enter call is paired with an exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.ll_select_feedback_type:
            selectFeekbackTypeDialog();
            break;
        case R.id.btn_feedback_submit:
            // Checks the type before the text, so with both missing only the type prompt is shown.
            if (selectPosition == -1) {
                unFeedbackInfoDialog("请选择意见类型");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // Whitespace-only text counts as empty because it is trimmed first.
            if (!TextUtils.isEmpty(et_idea.getText().toString().trim())) {
                sendIdea();
            } else {
                unFeedbackInfoDialog("请输入反馈意见");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            break;
        case R.id.back:
            backEvent();
            break;
        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void selectFeekbackTypeDialog() {
        // A new adapter is built on each opening, and the previous choice is restored into it from
        // selectPosition below.
        ycListDialogAdapter = new YcListDialogAdapter(context);
        // With no configured types the whole screen closes instead of showing an empty dialog.
        if (types == null || types.length == 0) {
            finish();
            return;
        }
        final YCListAlertDialog.Builder builder = new YCListAlertDialog.Builder(this);
        builder.setTitle("请选择反馈类型");
        builder.setIvCancle(1);
        builder.setMessage(types);
        builder.setLayoutManager(new GridLayoutManager(context, 2));
        builder.setAdapter(ycListDialogAdapter);
        ycListDialogAdapter.setSelectedPosition(selectPosition);
        builder.setSelectListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // selectPosition changes on every tap, while the highlight is moved only when a
                // different item is tapped. Example: after item 3, tapping 1 highlights 1, clears
                // 3 and sets prePosition to 1.
                selectPosition = position;
                if (position != prePosition) {
                    builder.setButtonTextColor(getResources().getColor(R.color.corff5252));
                    ycListDialogAdapter.setSelectedPosition(position);
                    ycListDialogAdapter.setUnSelectedPosition(prePosition);
                    prePosition = position;
                }
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirm with nothing picked leaves the dialog open; otherwise it shows the
                // chosen label and sets the button background from whether text is present.
                if (selectPosition != -1) {
                    String type = types[selectPosition];
                    tv_feedback_type.setText(type);
                    tv_feedback_type.setTextColor(getResources().getColor(R.color.cor333333));
                    if (et_idea.getText().length() != 0) {
                        btn_feedback_submit.setBackgroundResource(R.drawable.btn_red_bg);
                    } else {
                        // 按钮不选择颜色
                        btn_feedback_submit.setBackgroundResource(R.drawable.btn_no_bg);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setCancleButton(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Cancel discards the choice entirely and restores the placeholder label, grey
                // text and inactive button.
                selectPosition = -1;
                prePosition = -1;
                tv_feedback_type.setText("请选择意见类型");
                tv_feedback_type.setTextColor(getResources().getColor(R.color.cor888888));
                btn_feedback_submit.setBackgroundResource(R.drawable.btn_no_bg);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        builder.create().show();
    }

    /**
     * 意见提交成功
     */
    private void feedbackSuccessDialog() {
        // The only button closes the dialog and then finishes the activity, so a successful send
        // always leaves this screen.
        YCDialog.show(context, "反馈提交成功!", "因为有您，我们每天都在成长", "", "我知道了", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                YCDialog.close();
                FeedBackActivity.this.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 提示信息未填写完整
     */
    private void unFeedbackInfoDialog(String msg) {
        YCDialog.show(context, "温馨提示", msg, "", "我知道了", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                YCDialog.close();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void backEvent() {
        // Only non-blank text triggers the prompt; with blank text the screen closes at once.
        if (!TextUtils.isEmpty(et_idea.getText().toString().trim())) {
            YCAlertDialog.Builder builder = new YCAlertDialog.Builder(this);
            builder.setTitle("保存更改");
            builder.setMessage("确认提交最新的改动？");
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 判断是否选择了分类，-1 表示未选择
                    if (selectPosition == -1) {
                        toastMsg("请选择选择意见类型");
                    } else {
                        sendIdea();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing cancel closes the screen and drops the typed text.
                    finish();
                }
            });
            builder.create().show();
        } else {
            finish();
        }
    }

    private void sendIdea() {
        // reply_type keeps its earlier value when nothing is selected; both callers check
        // selectPosition before calling.
        if (selectPosition != -1) {
            reply_type = typeIds[selectPosition];
        }
        // The title's right button, which opens the record screen, is disabled while the request
        // runs and re-enabled on every failure path.
        btnNext.setClickable(false);
        ZentafenProgress.showProgress(this, "");
        CommonService.ICommonPostCallback icCallback = new CommonService.ICommonPostCallback() {
            @Override
            public void onCommonPostSuccess(JSONObject obj) {
                try {
                    // A missing "code" key throws JSONException and is handled like a failed send
                    // in the catch below.
                    int code = obj.getInt("code");
                    Logger.d(TAG, "obj: " + (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
                    // On 200 the selection is cleared before the success dialog, whose button
                    // finishes the activity.
                    if (code == 200) {// 意见提交成功提交
                        selectPosition = -1;
                        feedbackSuccessDialog();
                    } else {
                        Toast.makeText(FeedBackActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
                        btnNext.setClickable(true);
                        Logger.d(TAG, "code:+" + code + "错误的str:" + obj.getString("msg"));
                    }
                    // The progress indicator is closed on both result branches; the catch closes
                    // it itself because this line is skipped when parsing throws.
                    ZentafenProgress.closeProgress();
                } catch (JSONException e) {
                    ZentafenProgress.closeProgress();
                    btnNext.setClickable(true);
                    Logger.d(TAG, "错误的str:" + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onCommonPostFail(int errorCode, String errorMsg) {
                ZentafenProgress.closeProgress();
                Toast.makeText(FeedBackActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
                btnNext.setClickable(true);
            }
        };
        CommonService commonService = new CommonService(FeedBackActivity.this, icCallback, "POST");
        // The content is sent trimmed, the same form that the empty checks test.
        commonService.getParams().put("content", et_idea.getText().toString().trim());
        commonService.getParams().put("reply_type", reply_type);
        commonService.setRequestParams(ZentafenConfig.URL_DRIVER_FEED_BACK, commonService.getParams());
        commonService.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to backEvent and is consumed; repeats from a held key
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backEvent();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// These lifecycle hooks report to the trace engine or state monitor before calling super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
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
