/*
 * A dialog offering three distance choices, 3, 5 and 10, each a clickable row. onCreate sizes the
 * window to the width passed in, blocks the back key, and highlights the row matching the value
 * stored by YCPreferenceManager. Any stored value other than 3, 5 or 10 highlights the 3 row
 * instead. A click reports the chosen value to the OnSelectCallback, stores it as the new
 * preference, and dismisses the dialog.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

public class DistanceSelectDialog extends Dialog implements
        android.view.View.OnClickListener {

    private LinearLayout linearLayout_three, linearLayout_five,
            linearLayout_ten;
    private OnSelectCallback selectCallback;
    private TextView tv_ten, tv_five, tv_three;
    private ImageView img_ten, img_five, img_three;
    /**
     * Width in pixels applied to the window in onCreate; the window height is left to the layout.
     */
    private int dialogWidth;
    private int dialogHeight;

    protected DistanceSelectDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The callback is required for onClick; the protected constructor leaves it null.
     */
    public DistanceSelectDialog(Context context, int theme,
            OnSelectCallback selectCallback, int dialogWidth, int dialogHeight) {
        super(context, theme);
        this.selectCallback = selectCallback;
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
    }

    public DistanceSelectDialog(Context context,
            OnSelectCallback selectCallback, int dialogWidth, int dialogHeight) {
        super(context);
        this.selectCallback = selectCallback;
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
    }

    public interface OnSelectCallback {
        /**
         * Receives 3, 5 or 10 for the matching row, or -1 for any other view id.
         */
        public void onGetSelect(int distance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.distance_select_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dialogWidth; // 宽度
        dialogWindow.setAttributes(lp);

        linearLayout_three = (LinearLayout) findViewById(R.id.linearLayout_three);
        linearLayout_three.setOnClickListener(this);
        linearLayout_five = (LinearLayout) findViewById(R.id.linearLayout_five);
        linearLayout_five.setOnClickListener(this);
        linearLayout_ten = (LinearLayout) findViewById(R.id.linearLayout_ten);
        linearLayout_ten.setOnClickListener(this);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Consuming every back key event means the dialog closes only through a row click.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // -1 is returned when nothing is stored, and it falls to the default branch below.
        int ITEM_FLAG = YCPreferenceManager.getInstance().getOrderDistance(-1);

        switch (ITEM_FLAG) {
        case 3:
            // Only the views of the highlighted row are looked up, so the other rows' text and
            // image fields stay null.
            tv_three = (TextView) findViewById(R.id.tv_three);
            img_three = (ImageView) findViewById(R.id.img_three);
            tv_three.setTextColor(this.getContext().getResources()
                    .getColor(R.color.red));
            img_three.setVisibility(View.VISIBLE);
            break;
        case 5:
            tv_five = (TextView) findViewById(R.id.tv_five);
            img_five = (ImageView) findViewById(R.id.img_five);
            tv_five.setTextColor(this.getContext().getResources()
                    .getColor(R.color.red));
            img_five.setVisibility(View.VISIBLE);
            break;
        case 10:
            tv_ten = (TextView) findViewById(R.id.tv_ten);
            img_ten = (ImageView) findViewById(R.id.img_ten);
            tv_ten.setTextColor(this.getContext().getResources()
                    .getColor(R.color.red));
            img_ten.setVisibility(View.VISIBLE);
            break;
        default:
            // Same as case 3: a missing or unknown stored value shows the 3 row as selected.
            tv_three = (TextView) findViewById(R.id.tv_three);
            img_three = (ImageView) findViewById(R.id.img_three);
            tv_three.setTextColor(this.getContext().getResources()
                    .getColor(R.color.red));
            img_three.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int flag = -1;
        switch (v.getId()) {
        case R.id.linearLayout_three:
            flag = 3;
            break;
        case R.id.linearLayout_five:
            flag = 5;
            break;
        case R.id.linearLayout_ten:
            flag = 10;
            break;
        default:
            break;
        }
        // The callback fires before the preference is written, so code in it still reads the
        // previous stored value.
        selectCallback.onGetSelect(flag);
        YCPreferenceManager.getInstance().setOrderDistance(flag);
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
