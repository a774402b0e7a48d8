/*
 * Confirmation dialog with a message and cancel and confirm buttons. create builds it with its
 * fixed style, and ButterKnife binds the message view and click handler during construction. The
 * caller stores an entry with setSelectedEntry and fills the text with showMessage. Confirm hands
 * the stored entry to the listener, and that entry is null if setSelectedEntry was never called.
 */
package com.zentafen.ui.routeplanning.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.R;
import com.zentafen.model.SugSearchEntry;

public class ByTheWaySettingDialog extends Dialog {
    @BindView(R.id.tv_by_the_way_setting_dialog_msg)
    TextView tvByTheWaySettingDialogMsg;
    private OnDialogActionListener listener;
    private SugSearchEntry selectedEntry;

    /**
     * The listener is called on every button click, so it must be non-null. initView runs here, so
     * the message view is bound before any showMessage call.
     */
    public ByTheWaySettingDialog(@NonNull Context context, int themeResId, OnDialogActionListener listener) {
        super(context, themeResId);
        this.listener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.view_by_the_way_setting_dialog);
        // ButterKnife binds a dialog against its window's views, so this must follow
        // setContentView or the required views are not found.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_by_the_way_setting_dialog_cancel, R.id.tv_by_the_way_setting_dialog_confirm})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_by_the_way_setting_dialog_cancel:
                listener.onCancel();
                break;
            case R.id.tv_by_the_way_setting_dialog_confirm:
                listener.onConfirm(selectedEntry);
                break;
            default:
                break;
        }
    }

    public void setSelectedEntry(SugSearchEntry selectedEntry) {
        this.selectedEntry = selectedEntry;
    }

    public void showMessage(int count) {
        // The string resource must hold exactly one integer placeholder, which receives the number
        // of destination settings left today.
        String msg = String.format(getContext().getString(R.string.by_the_way_setting_dialog_msg), count);
        tvByTheWaySettingDialogMsg.setText(msg);
    }

    public static ByTheWaySettingDialog create(Context context, OnDialogActionListener listener) {
        return new ByTheWaySettingDialog(context, R.style.ByTheWaySettingDialogStyle, listener);
    }

    public interface OnDialogActionListener {
        void onCancel();
        void onConfirm(SugSearchEntry entry);
    }
}
