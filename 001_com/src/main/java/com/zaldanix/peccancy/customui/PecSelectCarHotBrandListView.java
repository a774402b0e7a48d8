/*
 * Shows a grid of popular car brands and, when a brand that has models is tapped, passes that
 * brand's name, photo, id and model list to the host activity's model list view. The grid is bound
 * once to an inner adapter built at construction; setData later clears that adapter and loads a
 * new brand list into it. Both the click handler and the adapter's image loading cast the context
 * to PecSelectCarBrandListActivity, so the view must live inside that activity.
 */
package com.zaldanix.peccancy.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.peccancy.activity.PecSelectCarBrandListActivity;
import com.zaldanix.peccancy.bean.HotBrand;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.ModelEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门品牌列表
 */
public class PecSelectCarHotBrandListView extends LinearLayout implements AdapterView.OnItemClickListener {
	private PecSelectCarHotGridView gridView;

	private HotBrandAdapter adapter;

	public PecSelectCarHotBrandListView(Context context) {
		super(context);
		initView(context);
	}

	public PecSelectCarHotBrandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PecSelectCarHotBrandListView(Context context, AttributeSet attrs,
										int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Order matters: the adapter must exist before bindAdapter, and attachView must run before
	 * bindAdapter and bindListener because it is what assigns gridView.
	 */
	private void initView(Context context) {
		createAdapter();
		attachView(createView(context));
		bindAdapter();
		bindListener();
	}

	private void createAdapter() {
		// Starts with no data; setData supplies the brands later.
		adapter = new HotBrandAdapter(getContext(), null);
	}

	/**
	 * 创建用于显示的子View
	 *
	 * @param context context
	 * @return 子视图
	 */
	private View createView(Context context) {
		// Inflated without a parent, so attachView sets explicit width and height params before
		// adding it.
		return LayoutInflater.from(context).inflate(
				R.layout.view_pec_select_car_hot_brand_list, null);
	}

	private void attachView(View view) {
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(view);

		gridView = (PecSelectCarHotGridView) view
				.findViewById(R.id.gv_pec_select_car_hot_brand);
	}

	private void bindAdapter() {
		gridView.setAdapter(adapter);
	}

	private void bindListener() {
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (!(parent.getItemAtPosition(position) instanceof HotBrand)) {
			return;
		}

		HotBrand brand = (HotBrand) parent.getItemAtPosition(position);
		if (brand == null) {
			return;
		}

		// A brand whose model list is null or empty is ignored, so tapping it does nothing.
		List<ModelEntry> models = brand.getModelList();
		if (models != null && models.size() > 0) {
			// 显示车型详细列表
			PecSelectCarBrandListActivity activity = (PecSelectCarBrandListActivity) getContext();
			activity.getModelListView().showModels(brand.getName(),
					brand.getPhoto(), brand.getCar_brand_id(), models);
		}
	}

	public void setData(ArrayList<HotBrand> hotBrandList) {
		if (adapter == null) {
			adapter = new HotBrandAdapter(getContext(), hotBrandList);
		}

		// Old contents are cleared before replaceData loads the new list.
		if (adapter.getData() != null) {
			adapter.clearData();
		}

		adapter.replaceData(hotBrandList);
	}

	/**
	 * 显示热门品牌的Adapter
	 *
	 */
	private final class HotBrandAdapter extends BaseListAdapter<HotBrand> {

		private Context context;

		public HotBrandAdapter(Context context,
							   ArrayList<HotBrand> hotBrandList) {
			super(context, hotBrandList);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotBrand hotBrand = getItem(position);
			ViewHolder holder = ViewHolder.get(context, position, convertView,
					parent, R.layout.listview_item_car_hot_brand);
			TextView tvBrandLabel = (TextView) holder
					.findViewCached(R.id.tv_car_brand_label);
			ImageView imgBrand = (ImageView) holder
					.findViewCached(R.id.img_car_brand);
			TextView tvBrandName = (TextView) holder
					.findViewCached(R.id.tv_car_brand_name);
			// A brand with no photo cancels any pending load for this recycled ImageView and
			// blanks it, so a reused cell does not keep another brand's logo.
			if (!TextUtils.isEmpty(hotBrand.getPhoto())) {
				ImageLoader.getInstance().displayImage(
						hotBrand.getPhoto(),
						imgBrand,
						((PecSelectCarBrandListActivity) PecSelectCarHotBrandListView.this.getContext())
								.getImageOptions());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(imgBrand);
				imgBrand.setImageDrawable(null);
			}
			tvBrandName.setText(hotBrand.getName());
			return holder.getRootView();
		}

	}
}
