/*
 * Shows a list of string options as radio rows, with an optional remember-my-choice checkbox, and
 * reports the choice only when the confirm button is pressed. setItems stores the items, the
 * current value and the listener, then createItems inflates every row from scratch into the
 * container. Tapping a row updates the current value and position and rebuilds all rows so the
 * selected mark moves, but nothing is reported yet. The confirm and cancel buttons pass the dialog
 * to the listener, and no code here dismisses it, so the listener has to.
 */
package com.zentafen.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.util.DipPx;

import java.util.Arrays;

public class RedioAndCheckboxDialog extends Dialog implements View.OnClickListener {
    protected String[]  mItems;
    /**
     * Holds the selected item text. Rows are marked by equality with it, so a null value marks no
     * row.
     */
    protected String                    mCurValue;
    /**
     * Set from curValue's place in the items, then by each row tap. Ensure before any tap reports
     * the initial value with its own position (-1 when curValue is not among the items).
     */
    protected int                       mCurPosition;
    protected LinearLayout mListContainerLV;

    private TextView                    tv_ensure;
    private TextView                    tv_cancle;
    private CheckBox                    cb_remeber;
    private LinearLayout                checkBoxLayout;

    private SingleChoiceAdapter adapter;

    /**
     * When false, the checkbox row is hidden and confirm reports false for the remember flag.
     */
    private boolean                     hasCheckbox;

    public RedioAndCheckboxDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        init();
    }

    /**
     * Called from the constructor, so the views and button listeners exist before setItems is
     * called. A subclass overriding it must still supply views with these ids.
     */
    protected void init() {
        setContentView(R.layout.dlg_redio_checkbox_layout);
        mListContainerLV = (LinearLayout) findViewById(R.id.dlg_single_choice_list_container);
        checkBoxLayout = (LinearLayout) findViewById(R.id.layout_remeber_myChoice);
        tv_ensure = (TextView) findViewById(R.id.tv_dlg_redio_checkbox_ensure);
        tv_cancle = (TextView) findViewById(R.id.tv_dlg_redio_checkbox_cancle);
        tv_ensure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        cb_remeber = (CheckBox) findViewById(R.id.checkbox_remeber_my_choice);

    }

    protected OnDlgItemClickListener mOnItemClickListener;

    public Dialog setItems(String[] itmes, String curValue, OnDlgItemClickListener l,
            boolean hasCheckbox) {
        mItems = itmes;
        mCurValue = curValue;
        // With duplicate texts, indexOf returns the first match: items {A, B, A} with curValue A
        // gives 0.
        mCurPosition = Arrays.asList(itmes).indexOf(curValue);
        mOnItemClickListener = l;
        this.hasCheckbox = hasCheckbox;

        // This must follow the field assignments above, because the adapter reads mItems and
        // mCurValue directly.
        createItems();

        return this;
    }

    private void createItems() {
        if (hasCheckbox) {
            checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
        // A fresh adapter is made on each rebuild, and it reads the dialog's fields rather than
        // holding copies.
        adapter = new SingleChoiceAdapter(getContext());

        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        mListContainerLV.removeAllViews();
        int itemCount = adapter.getCount();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams mDividerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DipPx.dip2px(getContext(), 1));
        for (int i = 0; i < itemCount; i++) {
            // convertView is null, so every row is newly inflated.
            View curView = adapter.getView(i, null, mListContainerLV);
            // Each listener captures its index and text at build time, and the next rebuild
            // replaces it.
            curView.setOnClickListener(new OnItemClickListener(i, mItems[i]));
            // The first row gets the top background and every other row the middle one, so three
            // items give top, mid, mid.
            if (i == 0) {
                curView.setBackgroundResource(R.drawable.textview_dialog_top);
            } else {
                curView.setBackgroundResource(R.drawable.textview_dialog_mid);
            }
            mListContainerLV.addView(curView, mLayoutParams);
            // A divider follows every row, including the last.
            mListContainerLV.addView(createDividerView(), mDividerLayoutParams);
        }

    }

   
    private View createDividerView() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#CDCDCD"));
        return divider;
    }

    class OnItemClickListener implements View.OnClickListener {

        int    mPosition;
        String mValue;

        public OnItemClickListener(int position, String value) {
            mPosition = position;
            mValue = value;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            mCurValue = mValue;
            mCurPosition = mPosition;
            // Rebuilding redraws the selection marks. The listener is not told until confirm is
            // pressed.
            createItems();
        }
    }

    public interface OnDlgItemClickListener {
        /**
         * choice is mCurPosition, which is -1 if no row was tapped and the initial value was not
         * among the items. checkbox is the remember flag.
         */
        void onEnsureClicked(Dialog dialog, String truemeberChoice, int choice, boolean checkbox);

        void onCancleClicked(Dialog dialog);
    }

    protected class SingleChoiceAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public SingleChoiceAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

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

        /**
         * These fields are overwritten on each getView call and hold only the last row's views.
         */
        TextView  mTextTV;
        ImageView mSelectTagIV;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String curValue = mItems[position];
            if (null == convertView) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_redio_checkbox_dlg,
                        null);
            }
            mTextTV = (TextView) convertView.findViewById(R.id.single_choice_dlg_text_tv);
            mTextTV.setText(curValue);
            mSelectTagIV = (ImageView) convertView
                    .findViewById(R.id.single_choice_dlg_select_tag_iv);
            // Because matching is by text, with duplicate items every equal row shows as selected,
            // while mCurPosition names just one of them.
            if (curValue.equals(mCurValue)) {
                mSelectTagIV.setImageResource(R.drawable.setting_radiobutton_selected);
            } else {
                mSelectTagIV.setImageResource(R.drawable.setting_radiobutton_normal);
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_dlg_redio_checkbox_ensure:
                // Without a checkbox, remember stays false whatever the checkbox state is.
                boolean remember = hasCheckbox;
                if (hasCheckbox) {
                    remember = cb_remeber.isChecked();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEnsureClicked(this, mCurValue, mCurPosition, remember);
                }
                break;
            case R.id.tv_dlg_redio_checkbox_cancle:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCancleClicked(this);
                }
                break;
            default:
                break;
        }

    }
}
