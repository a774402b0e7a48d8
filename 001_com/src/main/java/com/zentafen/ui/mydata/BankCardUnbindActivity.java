/*
 * Shows one bank card (name, icon and formatted number) passed in through an Options extra, and
 * lets the user confirm unbinding it. start puts the Options into the "bko" extra, and onCreate
 * reads it back before the base class setup runs, so initExtras can fill the views. Confirming in
 * the warning dialog calls unbindCard, which shows a loading dialog and calls BankCardService. On
 * success it posts a delayed message so that the activity returns RESULT_OK and finishes after the
 * success toast. On error it only shows a failure toast and the screen stays open.
 */
package com.zentafen.ui.mydata;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.account.BankCardService;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;

public class BankCardUnbindActivity extends NewBaseActivity {
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.iv_bank_icon)
    ImageView ivBankIcon;
    @BindView(R.id.tv_bank_card)
    TextView tvBankCard;

    private Options options;
    /**
     * Created during field initialisation, so it posts to the thread that built the activity.
     * Message 1 ends the screen with RESULT_OK, and any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Does nothing for a null activity. The caller receives the outcome in onActivityResult under
     * requestCode, and the result is RESULT_OK only after a successful service call.
     */
    public static void start(Activity activity, int requestCode, Options options) {
        if (activity == null) {return;}
        Intent it = new Intent();
        it.setClass(activity, BankCardUnbindActivity.class);
        it.putExtra("bko", options);
        activity.startActivityForResult(it, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadOptions must run before super.onCreate so that options is already set for any setup
        // hooks the base onCreate invokes, such as initExtras.
        loadOptions();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_unbind_bank_card);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.title_unbind_bank_card);
        backText.setText("");
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Without a valid Options extra the views keep whatever the layout defines.
        if (options != null) {
            tvBankName.setText(options.bankName);
            tvBankCard.setText(PhoneUtils.formatCardNumber(options.bankCard));
            loadBankIcon(options.bankIcon);
        }
    }

    @OnClick({R.id.btn_confirm})
    protected void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                showUnbindDialog();
                break;
        }
    }

    private void loadOptions() {
        Intent it = getIntent();
        if (it != null) {
            Serializable s = it.getSerializableExtra("bko");
            // The instanceof test also rejects null; an extra of another Serializable type is
            // ignored rather than causing a ClassCastException.
            if (s != null && s instanceof Options) {
                this.options = (Options) s;
            }
        }
    }

    private void showUnbindDialog() {
        // The cancel button only dismisses. The confirm button dismisses first and then starts the
        // service call, so the loading dialog is not shown behind the warning dialog.
        new WarningDialog.Builder(this)
                .setTitle(R.string.dialog_content_unbind_bank_card)
                .setNegativeButton(R.string.dialog_cancel_button_unbind_bank_card,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.dialog_confirm_button_unbind_bank_card,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                unbindCard();
                            }
                        })
                .create().show();
    }

    private void unbindCard() {
        LoadingDialogHelper.showLoading(this);
        BankCardService.getInstance().fetchBankStatus(new Callback2<Object>() {
            @Override
            public void onSuccess(Object o, String msg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showLongRes(BankCardUnbindActivity.this, R.string.msg_unbind_success);
                // Delaying by the long toast duration lets the success message be read before the
                // screen finishes; the queued message then runs the what == 1 branch.
                handler.sendEmptyMessageDelayed(1, ToastUtils.getLongDuration());
            }

            @Override
            public void onError(String msg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showLongRes(BankCardUnbindActivity.this, R.string.msg_unbind_failure);
            }
        });
    }

    private void loadBankIcon(String iconUrl) {
        // A null or empty URL skips Glide entirely and leaves the layout's image in place; while
        // the icon is loading, and if it fails, the default bank icon is shown.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this)
                    .load(iconUrl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_bank_default)
                    .error(R.drawable.ic_bank_default)
                    .into(ivBankIcon);
        }

    }

    /**
     * Serializable argument bundle for start. Each setter returns this so calls chain, e.g. new
     * Options().setBankName(name).setBankCard(number). The fields are package-private, so
     * initExtras reads them directly.
     */
    public static class Options extends BaseActivity.BaseOptions {
        private static final long serialVersionUID = -1076906065785113063L;

        String bankName;
        String bankIcon;
        String bankCard;

        public Options setBankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        public Options setBankIcon(String bankIcon) {
            this.bankIcon =  bankIcon;
            return this;
        }

        public Options setBankCard(String bankCard) {
            this.bankCard = bankCard;
            return this;
        }

    }

}
