/*
 * Shows a list of strings as single-choice rows, with an optional remember checkbox and ensure and
 * cancel buttons. init builds the window and finds the views, and setItems must run next: it
 * stores the items, the current value and the listener, then builds the rows. A row tap writes
 * mCurValue and mCurPosition and rebuilds all rows so the radio mark follows the tap. Ensure
 * passes the current value, position and checkbox state to the listener, and cancel only notifies
 * it. Neither button dismisses the dialog here; each callback receives the dialog so the listener
 * can.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

import java.util.Arrays;

public class RedioAndCheckboxDialog extends Dialog implements View.OnClickListener {

    private SingleChoiceAdapter adapter;
    private boolean hasCheckbox;

    public RedioAndCheckboxDialog(Context context) {
        super(context, R.style.transparentCommonDialogStyle);
        init();
    }

    protected String[] mItems;
    protected String mCurValue;
    protected int mCurPosition;
    protected LinearLayout mListContainerLV;
    protected OnDlgItemClickListener mOnItemClickListener;
    private TextView tv_ensure;
    private TextView tv_cancle;
    private CheckBox cb_remeber;
    private LinearLayout checkBoxLayout;

    /**
     * Runs once from the constructor. The window width is the display width minus what
     * DipPx.dip2px returns for 56 dp, so if that returns 168 on a display 1080 pixels wide, the
     * dialog is 912 pixels wide.
     */
    protected void init() {
        setContentView(R.layout.dlg_redio_checkbox_layout);
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth() - DipPx.dip2px(getContext(), 56.f);
        dialogWindow.setAttributes(p);
        mListContainerLV = (LinearLayout) findViewById(R.id.dlg_single_choice_list_container);
        checkBoxLayout = (LinearLayout) findViewById(R.id.layout_remeber_myChoice);

        tv_ensure = (TextView) findViewById(R.id.tv_dlg_redio_checkbox_ensure);
        tv_cancle = (TextView) findViewById(R.id.tv_dlg_redio_checkbox_cancle);
        tv_ensure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        // The checkbox is read only when hasCheckbox is true; otherwise its layout is hidden and
        // its state ignored.
        cb_remeber = (CheckBox) findViewById(R.id.checkbox_remeber_my_choice);
    }

    /**
     * Must run before the dialog is shown, with non-null items and no null entries. curValue is
     * matched by equals, so a value missing from items selects no row. The position sent on ensure
     * is curValue's place in items (-1 when missing) until a row tap sets it. Returns this for chaining.
     */
    public Dialog setItems(String[] itmes, String curValue, OnDlgItemClickListener l, boolean hasCheckbox) {
        mItems = itmes;
        mCurValue = curValue;
        mCurPosition = Arrays.asList(itmes).indexOf(curValue);
        this.mOnItemClickListener = l;
        this.hasCheckbox = hasCheckbox;
        createItems();
        return this;
    }

    /**
     * Clears the container and builds every row again each time it runs, which happens on setItems
     * and on each row tap. Each row is built with no recycled view, so the container keeps no
     * stale rows.
     */
    private void createItems() {
        if (hasCheckbox) {
            checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
        adapter = new SingleChoiceAdapter(getContext());
        mListContainerLV.removeAllViews();
        int itemCount = adapter.getCount();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DipPx.dip2px(getContext(), 51));
        LinearLayout.LayoutParams mDividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipPx.dip2px(getContext(), 0.5f));
        for (int i = 0; i < itemCount; i++) {
            View curView = adapter.getView(i, null, mListContainerLV);
            // Each row gets its own listener that holds that row's index and text, and a tap
            // copies them into the dialog's current selection.
            curView.setOnClickListener(new OnItemClickListener(i, mItems[i]));
            // The first row gets the top background and every later row gets the middle one.
            if (i == 0) {
                curView.setBackgroundResource(R.drawable.textview_dialog_top);
            } else {
                curView.setBackgroundResource(R.drawable.textview_dialog_mid);
            }
            mListContainerLV.addView(curView, mLayoutParams);
            // Dividers go only between rows, so three items give three rows and two dividers, five
            // children in all.
            if (i < itemCount - 1) {
                mListContainerLV.addView(createDividerView(), mDividerLayoutParams);
            }
        }
    }

    private View createDividerView() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#CDCDCD"));
        return divider;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_dlg_redio_checkbox_ensure:
                // With no checkbox, checked starts as hasCheckbox, so it is false; with one, it is
                // whatever the box shows when ensure is tapped.
                boolean checked = hasCheckbox;
                if (hasCheckbox) {
                    checked = cb_remeber.isChecked();
                }
                // The listener is optional; without one, ensure and cancel do nothing visible.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEnsureClicked(RedioAndCheckboxDialog.this, mCurValue, mCurPosition, checked);
                }
                break;
            case R.id.tv_dlg_redio_checkbox_cancle:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCancleClicked(RedioAndCheckboxDialog.this);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Serves only as a row factory for createItems and is never attached to a list view. It reads
     * the dialog's mItems and mCurValue directly, so it always uses the latest values.
     */
    protected class SingleChoiceAdapter extends BaseAdapter {

        public SingleChoiceAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        TextView mTextTV;
        ImageView mSelectTagIV;
        LayoutInflater mLayoutInflater;

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String curValue = mItems[position];
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_redio_checkbox_dlg, null);
            }
            mTextTV = (TextView) convertView.findViewById(R.id.single_choice_dlg_text_tv);
            mTextTV.setText(curValue);
            mSelectTagIV = (ImageView) convertView.findViewById(R.id.single_choice_dlg_select_tag_iv);
            if (curValue.equals(mCurValue)) {
                mSelectTagIV.setImageResource(R.drawable.radio_selected);
            } else {
                mSelectTagIV.setImageResource(R.drawable.radio_unselected);
            }
            return convertView;
        }
    }

    /**
     * The ensure callback gets the chosen text, its index in the items (-1 if nothing was tapped
     * and the start value was not found) and the checkbox flag.
     */
    public static interface OnDlgItemClickListener {
        public void onEnsureClicked(Dialog dlg, String value, int position, boolean checked);

        public void onCancleClicked(Dialog dlg);
    }

    /**
     * Captures one row's index and text when the rows are built.
     */
    class OnItemClickListener implements View.OnClickListener {
        String mValue;
        int mPosition;

        public OnItemClickListener(int position, String value) {
            mPosition = position;
            mValue = value;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            mCurValue = mValue;
            mCurPosition = mPosition;
            // Rows are drawn once with fixed marks, so they must be rebuilt for the mark to move
            // to the tapped row.
            createItems();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
