/*
 * Lets the user pick a car brand and then a model, and returns the choice to the caller as an
 * activity result. loadBrandData uses the brand JSON cached in preferences if it is under ten days
 * old and fetches it otherwise. parseBrands turns that JSON into a sorted brand list, a model list
 * per brand and a hot-brand header. A loading view, an error view and the list frame are switched
 * by the show and hide helpers to match each outcome. Tapping a brand that has models opens
 * modelListView, and a brand without models is returned at once through returnResult.
 */
package com.zaldanix.peccancy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.peccancy.bean.HotBrand;
import com.zaldanix.peccancy.bean.ThirdCarMidel;
import com.zaldanix.peccancy.customui.PecSelectCarHotBrandListView;
import com.zaldanix.peccancy.customui.PecSelectCarMidelListView;
import com.zaldanix.peccancy.customui.ThirdCarModelDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.BrandEntry;
import com.zentafen.model.ModelEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PecSelectCarBrandListActivity extends NewBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Used for every brand row and exposed through getImageOptions. The default logo is shown
     * while loading, on failure and for an empty URI, and images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true)
            .showImageOnFail(R.drawable.ic_life_car_logo).showImageOnFail(R.drawable.ic_life_car_logo)
            .showImageForEmptyUri(R.drawable.ic_life_car_logo) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnLoading(R.drawable.ic_life_car_logo).build();

    private RelativeLayout listFrame;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private TextView errorMessageText;
    private TextView retryText;
    private ListView brandListView;
    private CarBrandAdapter adapter;
    /**
     * The backing list is handed to the adapter when it is created; parseBrands clears and refills
     * this same list.
     */
    private ArrayList<BrandEntry> brands = new ArrayList<BrandEntry>();
    private PecSelectCarMidelListView modelListView;
    private PecSelectCarHotBrandListView hotBrandView;
    /**
     * Created in initData and dismissed in onDestroy if it is still showing, since a dialog left
     * open when its activity is destroyed leaks its window.
     */
    private ThirdCarModelDialog modelDialog;

    public DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public PecSelectCarMidelListView getModelListView() {
        return modelListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners uses errorLayout and brandListView, which are assigned only in initData,
        // so initData must already have run inside super.onCreate.
        createAdapter();
        bindListeners();
        loadBrandData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (modelDialog != null && modelDialog.isShowing()) {
            modelDialog.dismiss();
        }
    }

    private void bindListeners() {
        errorLayout.setOnClickListener(this);
        brandListView.setOnItemClickListener(this);
    }

    private void createAdapter() {
        adapter = new CarBrandAdapter(this, brands);
    }

    private void attachAdapter() {
        /**** 仅在尚未设置adapter时设置 ****/
        if (brandListView.getAdapter() == null) {
            brandListView.setAdapter(adapter);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_pac_select_car_brand_list);
    }

    @Override
    public void initView() {
        backText.setText("　　");
        titleText.setText(R.string.txt_pec_select_car_brand_list_title);
    }

    @Override
    public void initData() {
        listFrame = (RelativeLayout) findViewById(R.id.lay_pec_list_frame);
        loadingLayout = (RelativeLayout) findViewById(R.id.lay_pec_select_car_loading);
        errorLayout = (LinearLayout) findViewById(R.id.lay_pec_select_car_error);
        errorMessageText = (TextView) findViewById(R.id.tv_pec_select_car_error_message);
        retryText = (TextView) findViewById(R.id.tv_pec_select_car_retry);
        brandListView = (ListView) findViewById(R.id.list_pec_select_car_brand);
        modelListView = (PecSelectCarMidelListView) findViewById(R.id.lay_pec_select_car_midel);

        // The hot-brand header is built once here and reused; parseBrands only refills its data.
        hotBrandView = new PecSelectCarHotBrandListView(this);
        modelDialog = new ThirdCarModelDialog(this);
    }

    private void loadBrandData() {
        showLoading();
        Log2.debug("cexo", "GasStationActivity.asyncLoadData isCacheDataValidate() :" + isCacheValid());
        // Cached JSON is parsed with isCache false, so it is not saved again and its timestamp
        // stays that of the network fetch. Offline without a usable cache shows the retryable
        // error, and otherwise a GET response is parsed with isCache true.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getPecSelectCarBrandJsonCache())
                && isCacheValid()) {
            Log2.debug("cexo", "GasStationActivity.asyncLoadData read cache()");
            parseBrands(PreferenceStore.getInstance().getPecSelectCarBrandJsonCache(), false);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            showError();
        } else {
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void onResultWithBody(JSONObject result, String body) {
                    Log2.debug("cexo", "GasStationActivity.asyncLoadData success() :" + body);
                    super.onResultWithBody(result, body);
                    parseBrands(body, true);
                }

                @Override
                public void onErrorWithMessage(String body) {
                    Log2.debug("cexo", "GasStationActivity.asyncLoadData fail():" + body);
                    hideLoadingAndError();
                    showError();
                    super.onErrorWithMessage(body);
                }
            }.setUrl(DriverConstants.getCarBrandUrl).setMethod(NR.Method.GET).start();
        }
    }

    private boolean isCacheValid() {
        long currentTime = System.currentTimeMillis();
        // Ten days in milliseconds: 10 × 24 × 3600 × 1000 = 864,000,000, which fits in int
        // arithmetic before being widened to long.
        long timeval = 10 * 24 * 3600 * 1000;
        // Because the comparison is <=, a cache exactly ten days old still counts as valid.
        return currentTime - PreferenceStore.getInstance().getPecSelectCarBrandRequestTime() <= timeval ? true : false;
    }

    /**
     * Shows the list frame, then on code 200 rebuilds brands, models and hot brands. A non-200
     * code or any exception, such as a missing msg or car_brand_array, switches to the error pane.
     */
    private void parseBrands(String body, boolean isCache) {
        hideLoadingAndError();
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code") == 200) {
                showBrandList();
                JSONObject msg = json.optJSONObject("msg");
                JSONArray carBrandArray = msg.optJSONArray("car_brand_array");
                // Clearing first makes a retry replace the list instead of appending to it.
                brands.clear();
                for (int i = 0; i < carBrandArray.length(); i++) {
                    JSONObject obj = carBrandArray.optJSONObject(i);
                    BrandEntry mBrandEntry = BrandEntry.parsePartBrandInfo(obj);
                    // Entries that parsePartBrandInfo cannot build are skipped.
                    if (mBrandEntry != null) {
                        brands.add(mBrandEntry);
                    }
                }
                // Maps each brand id to its models so HotBrand.parserJSONArray can give hot brands
                // the same lists.
                HashMap<String, List<ModelEntry>> models = new HashMap<String, List<ModelEntry>>();
                JSONObject carModelArray = msg.optJSONObject("car_model_array");
                for (int i = 0; i < brands.size(); i++) {
                    BrandEntry brand = brands.get(i);
                    // The try is per brand, so a brand whose models fail to parse is left out of
                    // models while the other brands still load.
                    try {
                        brand.setModelList(ModelEntry.parseModels(carModelArray.optJSONArray(brand.getId()),
                                msg.optJSONObject("car_attr_array")));
                        models.put(brand.getId(), brand.getModelList());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 加入热门品牌
                ArrayList<HotBrand> hotBrands = HotBrand.parserJSONArray(msg.optJSONArray("hot_brand"), models);
                if (hotBrandView != null) {
                    hotBrandView.setData(hotBrands);
                    // The header is added only once, so repeated parses such as a retry do not
                    // stack copies. It goes in before attachAdapter sets the adapter, the order
                    // older ListView releases require.
                    if (brandListView.getHeaderViewsCount() <= 0) {
                        brandListView.addHeaderView(hotBrandView);
                    }
                }

                // A BrandEntry instance acts as the comparator. The sorted order keeps brands with
                // the same initial next to each other, which the adapter's section labels depend
                // on.
                Collections.sort(brands, new BrandEntry());
                attachAdapter();
                adapter.replaceData(brands);
                // An empty result replaces the list with a message that offers no retry.
                if (brands == null || brands.size() == 0) {
                    showEmptyState();
                }
                // Only network responses that parsed with code 200 are stored, so an error body
                // never overwrites a good cache.
                if (isCache) {
                    saveCache(body);
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    private void saveCache(String body) {
        // An empty body is not stored, because loadBrandData treats an empty cache as absent.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        PreferenceStore.getInstance().setPecSelectCarBrandJsonCache(body);
        PreferenceStore.getInstance().setPecSelectCarBrandRequestTime(System.currentTimeMillis());
        Log2.debug("cexo", "GasStationActivity.cacheJsonStr()");
    }

    /**
     * Unlike showError, this removes the click listener and hides the retry text, so tapping the
     * message does nothing.
     */
    private void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(null);
        retryText.setVisibility(View.GONE);
        errorMessageText.setText(R.string.txt_pec_select_car_list_empty);
        listFrame.setVisibility(View.GONE);
    }

    private void showBrandList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listFrame.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Restores the click listener that showEmptyState may have removed, making the whole error
        // pane a retry button that calls loadBrandData.
        errorLayout.setOnClickListener(this);
        retryText.setVisibility(View.VISIBLE);
        errorMessageText.setText(R.string.txt_gas_station_error);
        listFrame.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        listFrame.setVisibility(View.GONE);
    }

    /**
     * Leaves the same visible state as showBrandList; parseBrands calls it first so the list frame
     * shows before the JSON is read.
     */
    private void hideLoadingAndError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the hot-brand header, whose item is not a BrandEntry, so taps
        // on the header are ignored here.
        Object obj = parent.getItemAtPosition(position);
        if (!(obj instanceof BrandEntry)) {
            return;
        }
        BrandEntry brand = (BrandEntry) parent.getItemAtPosition(position);
        if (brand == null) {// 增加例行检查
            ToastUtils.showShort(this, getString(R.string.error_data_invalidate));
            return;
        }
        List<ModelEntry> models = brand.getModelList();
        // A brand with models opens the model list in place; a brand without any returns at once
        // with empty model and style ids.
        if (models != null && models.size() > 0) {
            modelListView.showModels(brand.getName(), brand.getLogo(), brand.getId(),
                    models);
        } else {
            returnResult(brand.getName(), brand.getId(), "", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open model list. getRepeatCount() == 0 stops a held key
        // from closing the list and then leaving the screen in the same press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && modelListView.getVisibility() == View.VISIBLE) {
            modelListView.hideList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_pec_select_car_error:
                loadBrandData();
                break;
        }
    }

    /**
     * Delivers the choice as RESULT_OK with four string extras and closes the screen. It is
     * public, like showModelDialog and the getters, so code outside this class can complete a
     * selection.
     */
    public void returnResult(String carName, String carBrandId, String carMidelId, String carStypeId) {
        Intent intent = new Intent();
        intent.putExtra("extra_car_name", carName);
        intent.putExtra("extra_car_brand_id", carBrandId);
        intent.putExtra("extra_car_midel_id", carMidelId);
        intent.putExtra("extra_car_stype_id", carStypeId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showModelDialog(String carBrand, String logo, ModelEntry modelEntry, List<ThirdCarMidel> mCarMidels) {
        // A request made while the dialog is open is ignored instead of replacing its content.
        if (modelDialog != null && modelDialog.isShowing()) {
            return;
        }
        modelDialog.showModels(carBrand, logo, modelEntry, mCarMidels);
        modelDialog.show();
    }

    /**
     * Groups rows by the first character of each brand's short name, taken as a char code. A row
     * shows its letter label only if it is the first row of its section.
     */
    private final class CarBrandAdapter extends BaseListAdapter<BrandEntry> implements SectionIndexer {
        private Context context;

        public CarBrandAdapter(Context context, ArrayList<BrandEntry> data) {
            super(context, data);
            this.context = context;
        }

        @Override
        public View getView(int position, View v, ViewGroup g) {
            BrandEntry data = getItem(position);
            ViewHolder holder = ViewHolder.get(context, position, v, g, R.layout.listview_item_car_brand);

            TextView labelText = (TextView) holder.getView(R.id.tv_car_brand_label);
            LinearLayout labelLay = (LinearLayout) holder.getView(R.id.lay_car_brand_label);
            ImageView logo = (ImageView) holder.getView(R.id.img_car_brand);
            TextView text = (TextView) holder.getView(R.id.tv_car_brand_name);

            // For short names A, B, B at positions 0 to 2, position 1 has section 'B' (66) and
            // getPositionForSection(66) returns 1, so its label shows. Position 2 also maps to 1,
            // so its label is hidden.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                labelLay.setVisibility(View.VISIBLE);
                labelText.setText("" + data.getShortName());
            } else {
                labelLay.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(data.getLogo(), logo, imageOptions);
            text.setText(data.getName());

            return holder.getRootView();
        }

        @Override
        public int getPositionForSection(int section) {
            // Scans rows in order, comparing each upper-cased initial with the section, and
            // returns -1 if no row matches.
            for (int i = 0; i < getCount(); i++) {
                BrandEntry entry = getItem(i);
                char firstChar = entry.getShortName().toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            BrandEntry entry = getItem(position);
            // The section is the raw char value of the first character, so 'B' gives 66; an empty
            // short name makes charAt(0) throw.
            return entry.getShortName().charAt(0);
        }

        @Override
        public Object[] getSections() {
            // No section objects are supplied; getView uses only the two position mappings.
            return null;
        }
    }
}
