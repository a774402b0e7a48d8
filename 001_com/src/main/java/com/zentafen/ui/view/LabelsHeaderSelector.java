/*
 * A two-tab header that inflates a layout of two labels, each with an underline and a red dot, and
 * marks one of them as selected. ButterKnife binds the child views and routes clicks on either
 * label to onViewClicked. That method restyles both underlines and then tells the optional
 * SelectionListener which side was chosen. setCanClick can switch clicks off. selectFirst and
 * selectSecond use the same click path, while setSelection only restyles and never calls the
 * listener.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.R;

public class LabelsHeaderSelector extends LinearLayout {
    private SelectionListener callback;

    public LabelsHeaderSelector(Context context) {
        super(context);
        // Assigned before initView, which inflates with this context. The field declared further
        // down has no initializer, so nothing overwrites it afterwards.
        this.context = context;
        initView();
    }

    public LabelsHeaderSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LabelsHeaderSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Filled by ButterKnife.bind in initView; these fields are null before that and again after
     * unbind.
     */
    @BindView(R.id.tv_first_text)
    TextView tvFirstText;
    @BindView(R.id.tv_second_text)
    TextView tvSecondText;
    @BindView(R.id.ll_first_label_line)
    View llFirstLabelLine;
    @BindView(R.id.ll_second_label_line)
    View llSecondLabelLine;
    @BindView(R.id.ll_first_label)
    RelativeLayout ll_first_label;
    @BindView(R.id.ll_second_label)
    RelativeLayout ll_second_label;
    @BindView(R.id.iv_remark_red_dot)
    ImageView iv_remark_red_dot;
    @BindView(R.id.iv_second_remark_red_dot)
    ImageView iv_second_remark_red_dot;
    private Context context;
    /**
     * When false, label clicks do nothing, including the clicks that selectFirst and selectSecond
     * trigger.
     */
    private boolean canClick = true;

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_header_with_two_labels, this, true);
        // Binding must follow inflation, because the views it looks up exist only once the layout
        // has been added to this view.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_first_label, R.id.ll_second_label})
    protected void onViewClicked(View view) {
        int id = view.getId();
        if (canClick) {
            // Selected and unselected text get the same colour, so the choice shows only through
            // the underline.
            if (id == R.id.ll_first_label) {
                styleSelected(tvFirstText, llFirstLabelLine);
                styleUnselected(tvSecondText, llSecondLabelLine);
                if (null != callback) callback.onFirstSelected();
            } else if (id == R.id.ll_second_label) {
                styleSelected(tvSecondText, llSecondLabelLine);
                styleUnselected(tvFirstText, llFirstLabelLine);
                if (null != callback) callback.onSecondSelected();
            }
        }
    }

    public void setCanClick(boolean b) {
        canClick = b;
    }

    public void selectFirst() {
        // performClick runs the bound click listener, so this call obeys canClick and fires the
        // callback, unlike setSelection.
        if (null != ll_first_label) ll_first_label.performClick();
    }

    public void selectSecond() {
        if (null != ll_second_label) ll_second_label.performClick();
    }

    /**
     * Both arguments are string resource ids, which TextView.setText(int) resolves.
     */
    public void setLabelTexts(int firstText, int secondText) {
        tvFirstText.setText(firstText);
        tvSecondText.setText(secondText);
    }

    /**
     * The callback is stored before the texts are set; setting texts selects nothing, so no
     * callback fires here.
     */
    public void setLabelTextsWithCallback(int firstText, int secondText, SelectionListener callback) {
        this.callback = callback;
        setLabelTexts(firstText, secondText);
    }

    public void setFirstRedDotVisible(boolean show) {
        if (null != iv_remark_red_dot) {
            if (show) iv_remark_red_dot.setVisibility(VISIBLE);
            else iv_remark_red_dot.setVisibility(GONE);
        }
    }

    public void setSecondRedDotVisible(boolean show) {
        if (null != iv_second_remark_red_dot) {
            if (show) iv_second_remark_red_dot.setVisibility(VISIBLE);
            else iv_second_remark_red_dot.setVisibility(GONE);
        }
    }

    /**
     * Restyles only; it ignores canClick and never calls the callback.
     */
    public void setSelection(boolean left) {
        if (left) {
            styleSelected(tvFirstText, llFirstLabelLine);
            styleUnselected(tvSecondText, llSecondLabelLine);
        } else {
            styleSelected(tvSecondText, llSecondLabelLine);
            styleUnselected(tvFirstText, llFirstLabelLine);
        }
    }

    /**
     * Selected means a red background and a 2 dp line; unselected clears the background and keeps
     * a 0.5 dp line. setLayoutParams is needed so the new height triggers a new layout.
     */
    private void styleSelected(TextView text, View line) {
        text.setTextColor(getResources().getColor(R.color.common_text_grey_1));
        line.setBackgroundResource(R.color.common_color_red_a1);
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_2);
        line.setLayoutParams(layoutParams);
    }

    private void styleUnselected(TextView text, View line) {
        text.setTextColor(getResources().getColor(R.color.common_text_grey_1));
        // Resource 0 removes the background entirely.
        line.setBackgroundResource(0);
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_0_5);
        line.setLayoutParams(layoutParams);
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    public interface SelectionListener {
        void onFirstSelected();

        void onSecondSelected();
    }
}
