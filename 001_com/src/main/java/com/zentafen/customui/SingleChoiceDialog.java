/*
 * Shows a titled list of string options, marks the one equal to the current value, and reports a
 * row tap straight to the listener. setItems stores the items, the current value and the listener,
 * then createItems rebuilds every row into the container with a divider between rows. A tap does
 * not change the stored value or redraw the mark, and nothing here dismisses the dialog, so the
 * listener decides what happens next.
 */
package com.zentafen.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.util.DipPx;

public class SingleChoiceDialog extends Dialog {
    protected TextView     mTitleView;
    protected TextView     mSecondTitleView;
    protected String[]     mItems;
    protected String       mCurValue;
    protected LinearLayout mListContainerLV;

    public SingleChoiceDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        init();
    }

    /**
     * Runs from the constructor, so the title views exist before any setTitle call.
     */
    protected void init() {
        setContentView(R.layout.dlg_single_choice_layout);
        mTitleView = (TextView) findViewById(R.id.dlg_single_choice_title);
        mListContainerLV = (LinearLayout) findViewById(R.id.dlg_single_choice_list_container);
        mSecondTitleView = (TextView) findViewById(R.id.dlg_single_choice_title_second);
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view rather than the
     * window title.
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    /**
     * A String argument resolves to this overload, which returns the dialog so calls can be
     * chained.
     */
    public SingleChoiceDialog setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public SingleChoiceDialog setSecondTitle(String secondTitle) {
        // An empty or null subtitle leaves the view as it was, so this method never hides a
        // subtitle once it has been shown.
        if (!TextUtils.isEmpty(secondTitle)) {
            mSecondTitleView.setText(secondTitle);
            mSecondTitleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    protected OnDlgItemClickListener mOnItemClickListener;

    public Dialog setItems(String[] itmes, String curValue,
            OnDlgItemClickListener l) {
        mItems = itmes;
        mCurValue = curValue;
        mOnItemClickListener = l;

        // Rows are built immediately, so calling setItems again replaces the whole list.
        createItems();

        return this;
    }

    private void createItems() {
        // The adapter keeps its own reference to the current value, taken at build time.
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(getContext(),
                mItems, mCurValue);

        mListContainerLV.removeAllViews();
        int itemCount = adapter.getCount();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams mDividerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DipPx.dip2px(getContext(), 1));
        for (int i = 0; i < itemCount; i++) {
            View curView = adapter.getView(i, null, mListContainerLV);
            curView.setOnClickListener(new OnItemClickListener(i, mItems[i]));
            // Every row but the last gets the middle background and a divider after it. The last
            // row gets the bottom background and no divider. With one item, itemCount - 1 is 0, so
            // that single row takes the bottom style.
            if (i != itemCount - 1) {
                curView.setBackgroundResource(R.drawable.textview_dialog_mid);
                mListContainerLV.addView(curView, mLayoutParams);
                mListContainerLV.addView(createDividerView(),
                        mDividerLayoutParams);
            } else {
                curView.setBackgroundResource(R.drawable.textview_dialog_bottom);
                mListContainerLV.addView(curView, mLayoutParams);
            }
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
            if (null != mOnItemClickListener) {
                // Reports the captured text and index. The selection mark and mCurValue stay
                // unchanged.
                mOnItemClickListener.onItemClick(v, mValue, mPosition);
            }
        }
    }

    public interface OnDlgItemClickListener {
        void onItemClick(View v, String value, int position);
    }

    protected class SingleChoiceAdapter extends BaseAdapter {

        /**
         * Used only for marking rows, while the item texts come from the dialog's mItems.
         */
        String         mCurValue;

        LayoutInflater mLayoutInflater;

        public SingleChoiceAdapter(Context context, String[] objects,
                String curValue) {
            mCurValue = curValue;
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

        TextView  mTextTV;
        ImageView mSelectTagIV;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String curValue = mItems[position];
            if (null == convertView) {
                convertView = mLayoutInflater.inflate(
                        R.layout.layout_item_single_choice_dlg, null);
            }
            mTextTV = (TextView) convertView
                    .findViewById(R.id.single_choice_dlg_text_tv);
            mTextTV.setText(curValue);
            mSelectTagIV = (ImageView) convertView
                    .findViewById(R.id.single_choice_dlg_select_tag_iv);
            // Item texts must not be null, because equals is called on them. A null mCurValue just
            // leaves every mark hidden.
            if (curValue.equals(mCurValue)) {
                mSelectTagIV.setVisibility(View.VISIBLE);
            } else {
                mSelectTagIV.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
