/*
 * Shows a bottom popup with one wheel over a list of WheelItem and reports the chosen position.
 * The constructor inflates the layout, looks up the views, loads the items into the wheel and
 * wires the two buttons. Callers may then set a title and a starting index before showing the
 * popup. Confirm passes the wheel position to SingleSelectListener, both buttons dismiss, and
 * showing or dismissing dims or restores the host Activity window.
 */
package com.zaldanix.common.customui.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldanix.common.customui.wheelview.adapter.WheelAdapter;
import com.zaldanix.common.customui.wheelview.common.WheelItem;
import com.zaldanix.common.customui.wheelview.widget.WheelView;
import com.zentafen.R;

import java.util.List;

/**
 * 单项选择
 */
public class SingleSelectPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView = null;
    /**
     * Shown in list order; the reported index is a position in this list.
     */
    List<WheelItem> items;

    private static final String TAG = "d";

    private SingleSelectListener listener = null;

    private TextView titleView;
    private WheelView wheel;
    private Button cancelButton;
    private Button confirmButton;

    public SingleSelectPopup(Context context, List<WheelItem> items, SingleSelectListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.items = items;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pec_view_popup_single_select, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation_Down);

        // Order matters: setupWheel and bindListeners need the views to be found first.
        findViews();
        setupWheel();
        bindListeners();
    }

    private void findViews() {
        wheel = (WheelView) contentView.findViewById(R.id.wheelview);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
    }

    private void setupWheel() {
        wheel.setWheelAdapter(new WheelAdapter<WheelItem>(context)); // 文本数据源
        wheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheel.setWheelData(items); // 数据集合

        WheelView.WheelStyle style = new WheelView.WheelStyle();
        // Same sizes as in the address popup: 18 for the selected row, 14 for the others.
        style.selectedTextSize = 18;
        style.textSize = 14;
        wheel.setStyle(style);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    // Reports the wheel's current position, which is an index into items.
                    listener.onItemSelected(wheel.getCurrentPosition());
                }
                // Dismisses even when there is no listener, so confirm then acts like cancel.
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Halves the host window's opacity while the popup is shown; dismiss sets it back to 1.0.
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    public void setBackgroundAlpha(float alpha) {
        // A non-Activity context leaves the window untouched.
        if (context != null && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Negative values such as -1 are ignored and keep the wheel's current selection. No upper
        // bound is checked here, so callers must pass an index below items.size().
        if (selectedIndex >= 0) {
            wheel.setSelection(selectedIndex);
        }
    }

    public void setTitle(String title) {
        // Does nothing when the layout has no tv_title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public interface SingleSelectListener {
        /**
         * 返回单项索引
         *
         * @param selectedIndex
         */
        void onItemSelected(int selectedIndex);
    }

}
