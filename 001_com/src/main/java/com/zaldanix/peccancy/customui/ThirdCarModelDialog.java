/*
 * A full-screen dialog that lists the third-level variants of one car model. The constructor sets
 * the content, stretches the window to the display, creates an empty adapter, finds the back
 * button, title and list, and then wires listeners and attaches the adapter. showModels checks and
 * stores the brand name, brand id and model, sets the title to the brand and model names run
 * together, and fills the list. Tapping a variant hands its combined name, the brand id, the model
 * id and the variant's attribute id to PecSelectCarBrandListActivity through returnResult. The
 * back view dismisses the dialog.
 */
package com.zaldanix.peccancy.customui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.peccancy.activity.PecSelectCarBrandListActivity;
import com.zaldanix.peccancy.bean.ThirdCarMidel;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.ModelEntry;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ThirdCarModelDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{

    private LinearLayout backButton = null;

    private TextView titleView = null;

    private ListView listView;

    private ThirdCarModelAdapter adapter;

    /**
     * This must be a PecSelectCarBrandListActivity, because onItemClick casts it to deliver the
     * result.
     */
    private Context context;

    private String brandName;
    private String brandId;
    private ModelEntry modelEntry;

    public ThirdCarModelDialog(Context context) {
        super(context, R.style.CustomDialogTransparentTheme);
        this.context = context;
        setContentView(R.layout.dialog_pec_third_car_midel_list);
        // Touches outside the dialog do not close it; the back view dismisses it through onClick.
        setCanceledOnTouchOutside(false);
        applyWindowParams();
        createAdapter();
        bindViews();
        bindListeners();
        bindAdapter();
    }

    private void applyWindowParams() {
        Window w = getWindow();
        if (w == null) {
            return;
        }

        WindowManager.LayoutParams params = w.getAttributes();
        if (params == null) {
            return;
        }

        params.x = 0;
        if (w.getWindowManager() != null && w.getWindowManager().getDefaultDisplay() != null) {
            params.y = w.getWindowManager().getDefaultDisplay().getHeight();
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height fills the screen, unlike the province dialog, which wraps its content.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(params);
        w.setWindowAnimations(R.style.style_bottom_in_bottom_out_anim);
    }

    private void createAdapter(){
        // The list starts empty; showModels supplies its rows.
        adapter = new ThirdCarModelAdapter(context, null);
    }

    private void bindViews() {
        findTitleAndBack();
        listView = (ListView) findViewById(R.id.lay_pec_third_car_midel_list);
    }

    private void findTitleAndBack() {
        backButton = (LinearLayout) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Rejects an empty brand name or id, a null model or one without a name, and a null or empty
     * variant list. In each of these cases it shows an error toast and dismisses the dialog,
     * leaving the stored fields and rows unchanged.
     */
    public void showModels(String brandName, String brandId, ModelEntry modelEntry, List<ThirdCarMidel> thirdCarMidelList){
        if (TextUtils.isEmpty(brandName) || TextUtils.isEmpty(brandId)
                || modelEntry == null || TextUtils.isEmpty(modelEntry.getName())
                || thirdCarMidelList == null || thirdCarMidelList.size() == 0) {
            ToastUtils
                    .showShortRes(getContext(), R.string.error_data_invalidate);
            dismiss();
            return;
        }

        this.brandName = brandName;
        this.brandId = brandId;
        this.modelEntry = modelEntry;

        // For example, brand "A" and model "B" give the title "AB".
        titleView.setText(brandName + modelEntry.getName());

        adapter.replaceData(thirdCarMidelList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to adapter items because this list has no header row.
        ThirdCarMidel thirdCarMidel = adapter.getItem(position);
        if(thirdCarMidel == null){
            ToastUtils.showShortRes(getContext(), R.string.error_data_invalidate);
            return;
        }
        PecSelectCarBrandListActivity activity = (PecSelectCarBrandListActivity) context;
        // The result name joins the brand, model and variant names with no separator. The
        // attribute id is turned into a string by appending "".
        activity.returnResult(this.brandName + modelEntry.getName() + thirdCarMidel.getName(), this.brandId, this.modelEntry.getId(), thirdCarMidel.getCar_attribute_id()+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;

            default:
                break;
        }
    }

    private final class ThirdCarModelAdapter extends BaseListAdapter<ThirdCarMidel> {
        private Context context;

        public ThirdCarModelAdapter(Context context, ArrayList<ThirdCarMidel> carMidels) {
            super(context, carMidels);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThirdCarMidel thirdCarModel = getItem(position);
            ViewHolder holder = ViewHolder.get(context, position, convertView,
                    parent, R.layout.item_third_car_midel);
            TextView modelNameView = (TextView) holder
                    .findViewCached(R.id.tv_car_midel_name);
            modelNameView.setText(thirdCarModel.getName());
            return holder.getRootView();
        }
    }

}
