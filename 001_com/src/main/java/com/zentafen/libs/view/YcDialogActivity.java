/*
 * Shows a dialog-style activity whose title, message and one or two buttons come from an Options
 * object passed in the launching intent. start() puts the Options into the intent under the "bko"
 * key. onCreate reads it back before calling the base onCreate, finishes the activity when it is
 * missing, and otherwise fills the views. The positive button either launches the activity named
 * by clzName, found by reflection, or closes the dialog in single-button mode; the negative button
 * always closes it.
 */
package com.zentafen.libs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.R;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;

/**
 * 自动打开一个Activity，然后通过 {@link Options} 里面的 clzName 去打开下一个Activity
 */
public class YcDialogActivity extends YcBaseDialogActivity {
    private static final String TAG = YcDialogActivity.class.getSimpleName();

    /**
     * 入口，此方法第二个参数可以设定浮框的显示类型
     */
    public static void start(Context context, Options options) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, YcDialogActivity.class);
            intent.putExtra("bko", options);
            // Starting an activity from a non-Activity context, such as an application or service
            // context, requires a new task, hence the flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Set to this activity in onCreate and used by navigateTo both to start the target and to show
     * the failure toast.
     */
    private Context context;

    /**
     * 弹框配置
     */
    private Options options;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.btn_positive)
    Button btnPositive;

    @BindView(R.id.btn_negative)
    Button btnNegative;

    /**
     * readOptions must run before super.onCreate so options is already set if the base class calls
     * initContent there. finish() does not end this method, so the null check below is what keeps
     * showContent from reading missing options.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 填充参数
        readOptions();
        super.onCreate(savedInstanceState);
        // 没有参数时已经关闭
        if (options == null) {
            return;
        }
        context = YcDialogActivity.this;
        // 填充标题、内容和按钮
        showContent();
    }

    @Override
    public void initContent() {
        if (options == null) {
            return;
        }
        // The layout is chosen from options.dialogType; ButterKnife.bind must follow
        // setContentView so the four annotated views resolve against the inflated layout.
        setContentView(getLayoutId(options.dialogType));
        ButterKnife.bind(this);
    }

    /**
     * Both button ids are given here. The generated binding attaches this handler to both buttons.
     */
    @OnClick({R.id.btn_positive, R.id.btn_negative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // When a class name is set, the click navigates whatever the button mode. When none is
            // set and two buttons are shown, the positive click does nothing.
            case R.id.btn_positive:
                // 如果设置了，直接跳转
                if ((!TextUtils.isEmpty(options.clzName))) {
                    navigateTo(options.clzName);
                } else {
                    // 单个按钮，默认是关闭
                    if (options.isSingleButton) {
                        dismiss();
                    }
                }
                break;
            case R.id.btn_negative:
                dismiss();
                break;
            default:
                break;
        }
    }


    private void showContent() {
        // 标题，没有就去掉
        if (!TextUtils.isEmpty(options.title)) {
            tvTitle.setText(options.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // 内容，没有就去掉
        if (!TextUtils.isEmpty(options.content)) {
            tvContent.setText(options.content);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        setupButtons();

    }

    // 配置按钮
    private void setupButtons() {
        // In single-button mode only the positive button stays visible, and its label comes from
        // singleButton rather than positiveButton. An empty label keeps the text the layout gives
        // the button.
        if (options.isSingleButton) {
            btnNegative.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(options.singleButton)) {
                btnPositive.setText(options.singleButton);
            }
        } else {
            // 有可能为空，为空就不处理
            if (!TextUtils.isEmpty(options.positiveButton)) {
                btnPositive.setText(options.positiveButton);
            }
            // 有可能为空，为空就不处理
            if (!TextUtils.isEmpty(options.negativeButton)) {
                btnNegative.setText(options.negativeButton);
            }
        }
    }

    // 取参数

    private void readOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("bko");
            // Anything other than an Options instance under the key, including null, finishes the
            // activity and leaves options null.
            if (serializable != null && serializable instanceof Options) {
                options = (Options) serializable;
            } else {
                // 不需要，关闭
                dismiss();
            }
        } else {
            // 不需要，关闭
            dismiss();
        }
    }

    // 关闭自己
    private void dismiss() {
        finish();
    }

    // 按类名跳转到指定页面，找不到类时提示
    private void navigateTo(@NonNull String clzName) {
        // Class.forName needs the fully qualified name, for example "com.example.MainActivity"; a
        // bare simple name throws ClassNotFoundException.
        try {
            // 直接跳转
            Class clzLogin = Class.forName(clzName);
            Intent intent = new Intent();
            intent.setClass(context, clzLogin);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            dismiss();
        } catch (ClassNotFoundException e) {
            // On failure a short toast is shown and the dialog stays open, because dismiss is only
            // reached after startActivity succeeds.
            ToastUtils.showShortRes(context, R.string.network_error);
            e.printStackTrace();
        }
    }


    /**
     * Builder-style settings, each setter returning this for chaining; start places the whole
     * object in the intent.
     */
    public static class Options extends BaseOptions {
        private static final long serialVersionUID = -4942782089693857316L;

        int dialogType;

        String title;
        String content;
        String positiveButton;
        String negativeButton;
        boolean isOutsideDismiss;
        boolean isSingleButton;
        String clzName;
        String singleButton;

        public Options setTitle(String title) {
            this.title = title;
            return this;
        }

        public Options setContent(String content) {
            this.content = content;
            return this;
        }

        public Options setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Options setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Options setOutsideDismiss(boolean outsideDismiss) {
            isOutsideDismiss = outsideDismiss;
            return this;
        }

        /**
         * This boolean overload switches single-button mode on or off, while the String overload
         * below sets that button's label. A relabelled single button needs both calls.
         */
        public Options setSingleButton(boolean singleButton) {
            isSingleButton = singleButton;
            return this;
        }

        public Options setClzName(String clzName) {
            this.clzName = clzName;
            return this;
        }

        public Options setSingleButton(String singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Options setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }
    }
}
