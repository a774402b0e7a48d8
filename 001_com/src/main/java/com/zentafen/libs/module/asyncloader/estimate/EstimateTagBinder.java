/*
 * Binds an estimate state, read through getEstimateState(), to a price view. It finds five
 * TextViews by tag, sets the price text and its pixel size, and chooses which of two icons shows.
 * It then sets up to two flag labels from the state's one-fix, fixed, raisable and price-tag
 * values.
 */
package com.zentafen.libs.module.asyncloader.estimate;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zentafen.libs.module.asyncloader.loader.base.LoadTarget;
import com.zentafen.libs.utils.PhoneUtils;

/**
 * 显示标签类
 *
 */
public class EstimateTagBinder extends EstimateLoader {

    public EstimateTagBinder(LoadTarget wrap) {
        super(wrap);
    }

    @Override
    protected void bindView2(View view) {
        TextView ivCountIcon = (TextView) view.findViewWithTag("iv_count_icon");
        TextView priceTagIcon = (TextView) view.findViewWithTag("iv_price_tag");
        TextView tvCount = (TextView) view.findViewWithTag("tv_count");
        TextView tvCountFlag1 = (TextView) view.findViewWithTag("tv_count_flag1");
        TextView tvCountFlag2 = (TextView) view.findViewWithTag("tv_count_flag2");

        EstimateState estimateState = getEstimateState();

        float textSize = iconSize;
        boolean bPriceFlag = false;
        double price = estimateState.getEstimatePrice();
        int isEstimate = estimateState.getIsEstimate();

        // For isEstimate 1 or 3 the size steps down with price: 12000 gives midTextSize, 1500
        // gives bigTextSize and 800 keeps iconSize. A value of 2 always uses bigTextSize. Any
        // other value keeps iconSize, and bPriceFlag stays false, so the price-tag icon shows
        // instead of the count icon.
        if (1 == isEstimate || 3 == isEstimate) {
            bPriceFlag = true;
            if (price > 10000)
                textSize = midTextSize;
            else if (price > 1000)
                textSize = bigTextSize;
            else
                textSize = iconSize;

        } else if (2 == isEstimate) {
            textSize = bigTextSize;
        }

        // 价格
        tvCount.setText("" + price);
        // COMPLEX_UNIT_PX makes textSize a raw pixel value, not a scaled sp value.
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (bPriceFlag) {
            ivCountIcon.setVisibility(View.VISIBLE);
            priceTagIcon.setVisibility(View.GONE);
        } else {
            ivCountIcon.setVisibility(View.GONE);
            priceTagIcon.setVisibility(View.VISIBLE);
        }

        // Both flags are hidden first, so a view that was bound before never keeps its old labels.
        // Only the branches below show them again.
        tvCountFlag1.setVisibility(View.GONE);
        tvCountFlag2.setVisibility(View.GONE);

        // 直接找一口价
        boolean bOneFix = (1 == estimateState.getOneFixFlag());

        // When the one-fix flag is 1, the fixed, raisable and price-tag checks are skipped, so
        // tvCountFlag2 stays hidden.
        if (bOneFix) {
            tvCountFlag1.setVisibility(View.VISIBLE);
            tvCountFlag1.setText("一口价");

        } else {
            // The fixed flag takes priority over the raisable flag, and both of them write only to
            // tvCountFlag1.
            if (1 == estimateState.getFixedFlag()) {
                tvCountFlag1.setVisibility(View.VISIBLE);
                tvCountFlag1.setText("一口价");
            } else if (1 == estimateState.getRaisableFlag()) {
                tvCountFlag1.setVisibility(View.VISIBLE);
                tvCountFlag1.setText("可加价");
            }

            String priceTag = estimateState.getPriceTag();
            // A price tag of "0" is treated the same as an empty one and leaves tvCountFlag2
            // hidden.
            if (!PhoneUtils.isAnyEmpty(priceTag) && !"0".equals(priceTag)) {
                tvCountFlag2.setVisibility(View.VISIBLE);
                tvCountFlag2.setText(priceTag);
            }
        }
    }

}
