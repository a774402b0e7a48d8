/*
 * A bottom dialog that shows a grid of province names taken from the provinces string array. The
 * constructor sets the content, positions the window with full width and wrapped height, builds
 * the adapter, finds the views, wires the listeners, and attaches the adapter. The views can be
 * found only after setContentView. A tap highlights the chosen cell and passes its text to the
 * registered ProvinceSelectListener. onItemClick does not dismiss the dialog; the cancel button
 * and touches outside it do.
 */
package com.zaldanix.peccancy.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class ProvinceKeyboardDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;
    private Button cancelButton;
    private GridView provinceGrid;

    private ProvinceAdapter provinceAdapter;

    /**
     * Optional. When it is unset, a tap only moves the highlight.
     */
    private ProvinceSelectListener listener;

    public interface ProvinceSelectListener {
        void onProvinceSelected(String p);
    }

    public void setOnProvinceSelectedListener(ProvinceSelectListener listener) {
        this.listener = listener;
    }

    public ProvinceKeyboardDialog(Context context) {
        super(context, R.style.CustomDialogTransparentTheme);
        this.context = context;
        setContentView(R.layout.dialog_vehicle_home_keyboard);
        setCanceledOnTouchOutside(true);
        applyWindowParams();
        createAdapter();
        bindViews();
        bindListeners();
        bindAdapter();
    }

    private void applyWindowParams() {
        Window w = getWindow();
        // If the window or its attributes are missing, the method returns and the default
        // placement is kept.
        if (w == null) {
            return;
        }

        WindowManager.LayoutParams params = w.getAttributes();
        if (params == null) {
            return;
        }

        params.x = 0;
        if (w.getWindowManager() != null && w.getWindowManager().getDefaultDisplay() != null) {
            // y receives the full display height in pixels, and only when the window manager and
            // display are both available.
            params.y = w.getWindowManager().getDefaultDisplay().getHeight();
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes back to the window.
        this.onWindowAttributesChanged(params);
        w.setWindowAnimations(R.style.style_bottom_in_bottom_out_anim);
    }

    private void createAdapter() {
        // The list is copied into a new ArrayList because the adapter takes an ArrayList and
        // Arrays.asList returns a fixed-size list.
        provinceAdapter = new ProvinceAdapter(context, new ArrayList<String>(
                Arrays.asList(getContext().getResources().getStringArray(
                        R.array.provinces))));
    }

    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btn_province_select_cancel);
        provinceGrid = (GridView) findViewById(R.id.gv_province_select);
    }

    private void bindAdapter() {
        provinceGrid.setAdapter(provinceAdapter);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        provinceGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The highlight is updated before the listener runs. The listener receives the tapped
        // cell's province string.
        provinceAdapter.setSelectedIndex(position);
        if (listener != null) {
            listener.onProvinceSelected(provinceAdapter.getItem(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_province_select_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private final class ProvinceAdapter extends BaseListAdapter<String> {
        private Context context;
        /**
         * -1 matches no position, so a fresh dialog draws every cell with the normal background.
         */
        private int selectedIndex = -1;

        public ProvinceAdapter(Context context,
                               ArrayList<String> provinceList) {
            super(context, provinceList);
            this.context = context;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Redraws every cell, so the previously highlighted cell returns to the normal
            // background.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            ViewHolder holder = ViewHolder.get(context, position, convertView,
                    parent, R.layout.item_province_select);
            TextView nameView = (TextView) holder
                    .findViewCached(R.id.tv_province_name);
            // The background is set in both branches, so a recycled cell never keeps an old
            // highlight.
            if (position == selectedIndex) {
                nameView.setBackgroundResource(R.drawable.bg_province_select_keyboard_selected);
            } else {
                nameView.setBackgroundResource(R.drawable.bg_province_select_keyboard_normal);
            }
            nameView.setText(item);
            return nameView;
        }
    }
}
