/*
 * Shows a sliding panel that lists one brand's models under a header with the brand's logo and
 * name. showModels stores the brand, slides the panel in and refills the adapter; a click on the
 * toggle view starts the slide-out, and the slide-out animation's end listener then sets the panel
 * GONE. Tapping a model either returns the brand and model to the host activity right away, when
 * the model has no third-level entries, or asks the activity to show a dialog of those entries.
 * The list, adapter and animations are assigned only in onFinishInflate, so the panel must be
 * inflated from a layout, and its context must be PecSelectCarBrandListActivity.
 */
package com.zaldanix.peccancy.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.peccancy.activity.PecSelectCarBrandListActivity;
import com.zaldanix.peccancy.bean.ThirdCarMidel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.ModelEntry;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表
 */
public class PecSelectCarMidelListView extends LinearLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Clicking this view hides the panel.
     */
    private View toggleView;

    private View headerView;

    private ImageView brandImage;

    private TextView brandNameView;

    private ModelAdapter adapter;

    /* 动画 */
    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Kept by showModels so onItemClick can report the brand with the chosen model.
     */
    private String brandName;
    private String brandPhoto;
    private String brandId;

    private ListView carListView;

    public PecSelectCarMidelListView(Context context) {
        super(context);
    }

    public PecSelectCarMidelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PecSelectCarMidelListView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showModels(String brandName, String brandPhoto, String brandId,
                           List<ModelEntry> models) {
        this.brandName = brandName;
        this.brandPhoto = brandPhoto;
        this.brandId = brandId;

        // The brand fields are already overwritten at this point; an empty list hides the panel at
        // once, without the slide-out animation.
        if (models == null || models.size() == 0) {
            ToastUtils.showShortRes(getContext(),
                    R.string.error_data_invalidate);
            setVisibility(View.GONE);
            return;
        }

        showList();
        setBrandHeader(brandName, brandPhoto);
        if (adapter.getData() != null) {
            adapter.clearData();
        }
        adapter.replaceData(models);
        // Because the brand header was added as a list header, position 0 is the header, so this
        // scrolls back to show it.
        carListView.setSelection(0);
    }

    private void setBrandHeader(String brandName, String brandPhoto) {
        brandNameView.setText(brandName);
        ImageLoader.getInstance().displayImage(brandPhoto, brandImage,
                ((PecSelectCarBrandListActivity) getContext()).getImageOptions());
    }

    /**
     * Slides the panel in when it is hidden or still sliding out. Calling this while the panel is
     * otherwise visible changes nothing.
     */
    private void showList() {

        // The panel stays VISIBLE while slideOutAnim runs, so without this check a reopen during
        // the slide-out would be skipped and the end listener would then hide the panel anyway.
        boolean slidingOut = carListView.getAnimation() == slideOutAnim
                && !slideOutAnim.hasEnded();
        if (getVisibility() == VISIBLE && !slidingOut) {
            return;
        }

        carListView.startAnimation(slideInAnim);
        setVisibility(VISIBLE);
    }

    public void hideList() {
        if (GONE == getVisibility()) {
            return;
        }

        // Visibility is not changed here; the slideOutAnim listener sets GONE once the animation
        // ends.
        carListView.startAnimation(slideOutAnim);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initAnimations also creates the adapter, so it must run before setupListView binds it
        // and before bindListeners attaches a listener to slideOutAnim.
        initAnimations();
        findViews();
        setupListView();
        bindListeners();
    }

    private void initAnimations() {
        slideInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_left_in);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_right_out);
        adapter = new ModelAdapter(getContext(), null);
    }

    private void findViews() {
        carListView = (ListView) findViewById(R.id.list_pec_select_car_midel);
        toggleView = findViewById(R.id.toggle_view);
        // Inflated without a parent and added to the list in setupListView, which shifts every
        // model's list position up by one.
        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.pec_select_car_top_brand, null);
        brandImage = (ImageView) headerView.findViewById(R.id.img_car_brand);
        brandNameView = (TextView) headerView
                .findViewById(R.id.tv_car_brand_name);
    }

    private void setupListView() {
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        carListView.addHeaderView(headerView);
        carListView.setAdapter(adapter);
    }

    private void bindListeners() {
        toggleView.setOnClickListener(this);
        carListView.setOnItemClickListener(this);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle_view:
                hideList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The header row has no data item, so taps on it fail this check and are ignored.
        if (!(parent.getItemAtPosition(position) instanceof ModelEntry)) {
            return;
        }

        ModelEntry model = (ModelEntry) parent.getItemAtPosition(position);
        if (model == null) {
            ToastUtils
                    .showShortRes(getContext(), R.string.error_data_invalidate);
            return;
        }

        List<ThirdCarMidel> thirdCarMidels = model.getThirdCarMidelList();
        if (thirdCarMidels == null || thirdCarMidels.size() == 0) {
            PecSelectCarBrandListActivity activity = (PecSelectCarBrandListActivity) getContext();
            // Brand and model names are joined with no separator, e.g. "X" and "Y5" give "XY5";
            // the fourth argument is passed as an empty string.
            activity.returnResult(this.brandName + model.getName(), this.brandId, model.getId(),"");
            return;
        }

        PecSelectCarBrandListActivity activity = (PecSelectCarBrandListActivity) getContext();
        // Models with third-level entries open the activity's dialog instead of returning a
        // result.
        activity.showModelDialog(this.brandName, this.brandId, model,
                thirdCarMidels);
    }

    private final class ModelAdapter extends BaseListAdapter<ModelEntry> {
        private Context context;

        public ModelAdapter(Context context, ArrayList<ModelEntry> carModels) {
            super(context, carModels);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelEntry model = getItem(position);
            ViewHolder holder = ViewHolder.get(context, position, convertView,
                    parent, R.layout.listview_item_car_midel);
            TextView modelNameView = (TextView) holder
                    .findViewCached(R.id.tv_car_modle_name);
            ImageView moreView = (ImageView) holder
                    .findViewCached(R.id.img_more);
            // The arrow is shown only for models with third-level entries, the same case in which
            // onItemClick opens the dialog.
            moreView.setVisibility(model.getThirdCarMidelList() != null && model.getThirdCarMidelList().size() > 0 ? View.VISIBLE : View.GONE);
            modelNameView.setText(model.getName());
            return holder.getRootView();
        }
    }
}
