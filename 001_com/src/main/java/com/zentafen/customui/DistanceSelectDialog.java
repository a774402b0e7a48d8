/*
 * Lets the user pick one of three distances (3, 5 or 10) in a dialog, marks the last saved pick
 * and saves the new one. onCreate sizes the window to the width passed in, highlights the row that
 * matches the value stored in YCPreferenceManager and blocks the back key. A row click maps its
 * view id to a distance, hands it to OnSelectCallback, saves it to the same preference and
 * dismisses, so the next dialog opens with that row marked.
 */
package com.zentafen.customui;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

public class DistanceSelectDialog extends Dialog implements View.OnClickListener {

    private OnSelectCallback selectCallback;
    private int              dialogWidth;
    private int              dialogHeight;

    /**
     * Stores the callback and the size for onCreate; only the width is applied to the window
     * there.
     */
    public DistanceSelectDialog(Context context, int theme, OnSelectCallback cb, int width, int height) {
        super(context, theme);
        this.selectCallback = cb;
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    protected DistanceSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DistanceSelectDialog(Context context, OnSelectCallback cb, int width, int height) {
        super(context);
        this.selectCallback = cb;
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    private LinearLayout linearLayout_three;
    private LinearLayout linearLayout_five;
    private LinearLayout linearLayout_ten;
    private TextView     tv_three;
    private TextView     tv_five;
    private TextView     tv_ten;
    private ImageView    img_three;
    private ImageView    img_five;
    private ImageView    img_ten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.distance_select_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // lp.height is left as the window already had it; only the width is overridden.
        lp.width = dialogWidth;
        dialogWindow.setAttributes(lp);

        linearLayout_three = (LinearLayout) this.findViewById(R.id.linearLayout_three);
        linearLayout_three.setOnClickListener(this);
        linearLayout_five = (LinearLayout) this.findViewById(R.id.linearLayout_five);
        linearLayout_five.setOnClickListener(this);
        linearLayout_ten = (LinearLayout) this.findViewById(R.id.linearLayout_ten);
        linearLayout_ten.setOnClickListener(this);

        // Consuming every back-key event means the back key never closes the dialog; a row click
        // is what closes it.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Reads the saved distance with -1 as fallback; -1, or any value other than 3, 5 or 10,
        // goes to the default branch, which marks the 3 row just as a stored 3 does.
        int ITEM_FLAG = YCPreferenceManager.getInstance().getOrderDistance(-1);
        switch (ITEM_FLAG) {
            case 3:
                // Text and tick views are looked up only for the marked row, so the fields of the
                // other rows stay null.
                tv_three = (TextView) findViewById(R.id.tv_three);
                img_three = (ImageView) findViewById(R.id.img_three);
                tv_three.setTextColor(getContext().getResources().getColor(R.color.red));
                img_three.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_five = (TextView) findViewById(R.id.tv_five);
                img_five = (ImageView) findViewById(R.id.img_five);
                tv_five.setTextColor(getContext().getResources().getColor(R.color.red));
                img_five.setVisibility(View.VISIBLE);
                break;
            case 10:
                tv_ten = (TextView) findViewById(R.id.tv_ten);
                img_ten = (ImageView) findViewById(R.id.img_ten);
                tv_ten.setTextColor(getContext().getResources().getColor(R.color.red));
                img_ten.setVisibility(View.VISIBLE);
                break;
            default:
                tv_three = (TextView) findViewById(R.id.tv_three);
                img_three = (ImageView) findViewById(R.id.img_three);
                tv_three.setTextColor(getContext().getResources().getColor(R.color.red));
                img_three.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the three rows register this listener, so each click sets 3, 5 or 10 here.
        int distance = -1;
        switch (v.getId()) {
            case R.id.linearLayout_three:
                distance = 3;
                break;
            case R.id.linearLayout_five:
                distance = 5;
                break;
            case R.id.linearLayout_ten:
                distance = 10;
                break;
        }
        // The callback gets the value before it is saved and before the dialog is dismissed; for
        // example a click on the ten row reports 10, stores 10, and the next onCreate marks the
        // ten row.
        selectCallback.onGetSelect(distance);
        YCPreferenceManager.getInstance().setOrderDistance(distance);
        dismiss();

    }


    /**
     * Receives the chosen distance, 3, 5 or 10, on the main thread as part of the click.
     */
    public interface OnSelectCallback {
        void onGetSelect(int distance);
    }
}
