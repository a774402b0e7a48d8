/*
 * Renders an order's estimated price into a view holding an iv_count_icon image and a tv_count
 * text. It reads the price and isEstimate code that EstimateLoader stored in the shared
 * EstimateState, then picks the text, its pixel size and whether the icon shows.
 */
package com.zentafen.libs.module.asyncloader.estimate;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.module.asyncloader.loader.base.LoadTarget;

/**
 * 估价计费器
 *
 */
public class EstimateCountBinder extends EstimateLoader {

    public EstimateCountBinder(LoadTarget wrap) {
        super(wrap);
    }

    @Override
    protected void bindView2(View view) {
        ImageView ivCountIcon = (ImageView) view.findViewById(R.id.iv_count_icon);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_count);

        float textSize = iconSize;
        boolean bPriceFlag = false;

        EstimateState estimateState = getEstimateState();
        double price = estimateState.getEstimatePrice();
        int isEstimate = estimateState.getIsEstimate();

        StringBuilder builder = new StringBuilder();
        builder.append(price);

        // Codes 1 and 3 show the bare price with the icon, and the text shrinks as the price
        // grows. Both bounds are strict: 12000 gives midTextSize, 5000 gives bigTextSize, and 1000
        // or less keeps iconSize.
        if (1 == isEstimate || 3 == isEstimate) {
            bPriceFlag = true;
            if (price > 10000)
                textSize = midTextSize;
            else if (price > 1000)
                textSize = bigTextSize;
            else
                textSize = iconSize;

        } else if (2 == isEstimate) {
            // Code 2 appends a suffix, so a price of 25.0 reads "25.0元起". Any other code, such as
            // the 0 a new state holds, shows the bare price in iconSize with the icon hidden.
            builder.append("元起");
            textSize = bigTextSize;
        }

        tvCount.setText(builder.toString());
        // getDimension values are in pixels, hence COMPLEX_UNIT_PX.
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (bPriceFlag) {
            ivCountIcon.setVisibility(View.VISIBLE);
        } else {
            ivCountIcon.setVisibility(View.GONE);
        }
    }

}
