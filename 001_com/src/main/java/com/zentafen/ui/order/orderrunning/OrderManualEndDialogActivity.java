/*
 * Shows a notice that can't be cancelled after an order is ended by hand, with a tappable
 * customer-service segment in its text and one confirm action. onCreate inflates the layout and
 * binds the views before setupHintSpan runs, because that method writes to the bound content
 * TextView. Confirming opens ServicingOrderActivity, finishes any running order-service or
 * navigation screens found in the application's activity stack, and then closes this dialog.
 */
package com.zentafen.ui.order.orderrunning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ui.mydata.ServicingOrderActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.util.List;

public class OrderManualEndDialogActivity extends Activity {
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_content)
    TextView tvDialogContent;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_dialog_confirm)
    TextView tvDialogConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_manual_end);
        ButterKnife.bind(this);
        setupHintSpan();
    }

    /**
     * 为提示文字中的客服部分设置可点击样式
     */
    private void setupHintSpan() {
        String hint = getString(R.string.order_manual_end_hint);
        SpannableString spannableString = new SpannableString(hint);
        // The span covers characters 38 to 41 of the hint, since the end index is exclusive. The
        // resource string must therefore be at least 42 characters long, or setSpan throws.
        // Tapping the span opens customer service with a null second argument.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0005FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MyMenuNavigator.getInstance().openCustomerService(OrderManualEndDialogActivity.this, null);
            }
        }, 38, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press background that LinkMovementMethod draws on a
        // tapped span. Setting the movement method is what lets the ClickableSpan receive taps at
        // all.
        tvDialogContent.setHighlightColor(Color.TRANSPARENT);
        tvDialogContent.setText(spannableString);
        tvDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.tv_dialog_confirm)
    public void onEventClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_confirm:
                Intent intent = new Intent(this, ServicingOrderActivity.class);
                // CLEAR_TOP finishes any activities that sit above an existing
                // ServicingOrderActivity in the task, so that screen comes to the front instead of
                // being stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishRelatedActivities();
                finish();
                break;
        }
    }

    /**
     * 结束可能运行的相关的页面
     */
    private void finishRelatedActivities() {
        // Any exception while walking the stack is only printed, so confirm still goes on to
        // finish this dialog.
        try {
            List<Activity> activities = ZentafenApplication.getInstance().getActivityStack();
            if (activities == null) return;
            for (Activity activity : activities) {
                if (activity != null && (activity instanceof OrderRunningServiceActivity || activity instanceof AMapNaviActivities)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so confirm is the only way out of this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
