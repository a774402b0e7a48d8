/*
 * Shows up to two entries of the item's legal_right list in one inflated image layout, each as a
 * detail text and an image loaded with Glide. The container is cleared on every bind, and the
 * layout is added only after its views are filled.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverScoreItems;

import java.util.List;

public class DriverScoreGradeImageViewHolder extends DriverScoreBaseViewHolder {

    @BindView(R.id.ll_item_driver_score_image)
    LinearLayout mLlDriverScoreImageAll;

    DriverScoreGradeImageViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception {
        if (item == null)
            return;
        if (!(item instanceof DriverScoreItems)) return;
        // Clearing first keeps a recycled holder from showing the previous item's images, so a
        // null or empty list leaves the container empty.
        if(mLlDriverScoreImageAll!=null) mLlDriverScoreImageAll.removeAllViews();
        DriverScoreItems tmp = (DriverScoreItems) item;
        List<DriverScoreItems.LegalRightBean> legalRightBeen = tmp.getLegal_right();
        if (legalRightBeen == null || legalRightBeen.size() <= 0) return;
        // Only indexes 0 and 1 are read, so entries past the second are not shown.
        View itemImage = inflateItemView(mLlDriverScoreImageAll, R.layout.item_driver_score_image);
        TextView tvTitleOne = (TextView) itemImage.findViewById(R.id.tv_one);
        TextView tvTitleTwo = (TextView) itemImage.findViewById(R.id.tv_two);
        ImageView ivImageOne = (ImageView) itemImage.findViewById(R.id.iv_one);
        ImageView ivImageTwo = (ImageView) itemImage.findViewById(R.id.iv_two);
        View verticalView = itemImage.findViewById(R.id.view_vertical);
        if (!PhoneUtils.isAnyEmpty(legalRightBeen.get(0).getRight_detail()))
            tvTitleOne.setText(legalRightBeen.get(0).getRight_detail());
        // Glide shows the same drawable while loading and on failure. An empty URL skips loading
        // and leaves the ImageView as the layout defines it.
        if (!TextUtils.isEmpty(legalRightBeen.get(0).getRight_img()))
            Glide.with(mLlDriverScoreImageAll.getContext()).load(legalRightBeen.get(0).getRight_img()).asBitmap().placeholder(R.drawable.icon_driver_score_hope)
                    .error(R.drawable.icon_driver_score_hope)
                    .into(ivImageOne);
        // 当有第二张图片显示
        if (legalRightBeen.size() > 1) {
            // The vertical divider is made visible only when a second entry exists; with one entry
            // it keeps the layout's default visibility.
            verticalView.setVisibility(View.VISIBLE);
            if (!PhoneUtils.isAnyEmpty(legalRightBeen.get(1).getRight_detail()))
                tvTitleTwo.setText(legalRightBeen.get(1).getRight_detail());
            if (!TextUtils.isEmpty(legalRightBeen.get(1).getRight_img()))
                Glide.with(mLlDriverScoreImageAll.getContext()).load(legalRightBeen.get(1).getRight_img())
                        .asBitmap().placeholder(R.drawable.icon_driver_score_hope)
                        .error(R.drawable.icon_driver_score_hope)
                        .into(ivImageTwo);
        }
        // The layout was inflated without attaching, so it appears only once it is added here.
        mLlDriverScoreImageAll.addView(itemImage);
    }

    /**
     * Inflates without attaching, and the parent only supplies layout params.
     */
    private View inflateItemView(@NonNull ViewGroup parent, @LayoutRes int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }
}
