/*
 * One row of a fee breakdown, built only through Builder. A layout method runs first: three of
 * them inflate rows with content, detail, price and currency-unit TextViews, and one inflates a
 * divider with no text fields. The setters that follow fill or restyle whichever of those
 * TextViews exist and silently skip any that are null. A click handler set through
 * setClickCallback forwards to the listener, either as a plain click or as a request to swap this
 * row for another view.
 */
package com.zentafen.ui.order.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;

public class OrderFeeItem implements FeeItemView {
    private TextView contentText;
    private TextView detailText;
    private TextView priceText;
    private TextView unitText;
    private Context context;
    private View rootView;

    private OrderFeeItemListener listener;

    /**
     * Callbacks for row clicks; OrderFeeViewContainer uses onItemSwitched to swap a parent row for
     * its hidden sub-rows.
     */
    interface OrderFeeItemListener {
        void onItemClicked(View v);

        void onItemSwitched(View from, View to);
    }

    /**
     * Private, so rows are only created through Builder, which owns the instance until build
     * returns it.
     */
    private OrderFeeItem(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setListener(OrderFeeItemListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because the layout is inflated with no parent, the container's addView supplies the
        // layout params.
        rootView = inflater.inflate(layoutId, null);
    }

    /**
     * Text setters do nothing until this has run, because before that the fields are null.
     */
    private void inflateWithViews(int layoutId) {
        inflateLayout(layoutId);

        contentText = (TextView) rootView.findViewById(R.id.tv_item_content);
        detailText = (TextView) rootView.findViewById(R.id.tv_item_content_detail);
        priceText = (TextView) rootView.findViewById(R.id.tv_item_price);
        unitText = (TextView) rootView.findViewById(R.id.tv_currency_unit);
    }

    private void setContentAndPrice(String content, String price) {
        if (contentText != null) {
            contentText.setText(content);
        }

        if (priceText != null) {
            priceText.setText(price);
        }

        // An empty price hides the currency unit; nothing here shows it again, so a later
        // setUnitVisibility call decides the final state.
        if (PhoneUtils.isAnyEmpty(price) && unitText != null) {
            unitText.setVisibility(View.GONE);
        }
    }

    private void setContentAndAmount(String content, double amount) {
        setContentAndPrice(content, PhoneUtils.formatGroupedMoney(amount));
    }

    private void setContentFromResource(int contentRes, String price) {
        String content = context.getResources().getString(contentRes);
        setContentAndPrice(content, price);
    }

    private void setUnitVisibility(int visibility) {
        if (unitText != null) {
            unitText.setVisibility(visibility);
        }
    }

    private void setDetailText(String detail) {
        if (detailText == null) {
            return;
        }
        // An empty detail leaves the text from the layout unchanged instead of clearing it.
        if (!TextUtils.isEmpty(detail)) {
            this.detailText.setText(detail);
        }
    }

    private void setTextColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return;
        }

        // Color.parseColor throws on a string it cannot read, such as a bare word it does not
        // know; the exception is printed and no color is applied, because parsing happens before
        // any view is changed.
        try {
            int color = Color.parseColor(colorString);
            if (contentText != null)
                contentText.setTextColor(color);
            if (detailText != null)
                detailText.setTextColor(color);
            if (priceText != null)
                this.priceText.setTextColor(color);
            if (unitText != null)
                unitText.setTextColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs rootView to be inflated now and a listener to be set before any click, because the
     * handler calls listener without a null check.
     */
    public void setClickCallback(final View viewToSwitch) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target view the click is reported as a plain click; otherwise this row
                // and the target are handed over for swapping.
                if (viewToSwitch == null) {
                    listener.onItemClicked(v);
                } else {
                    listener.onItemSwitched(rootView, viewToSwitch);
                }
            }
        });
    }

    // Builder
    public static class Builder {
        OrderFeeItem item;

        public Builder(Context context) {
            item = new OrderFeeItem(context);
        }

        /**
         * Each layout method inflates a new rootView, so calling a second one replaces the first
         * row.
         */
        public Builder useLargeVerticalLayout() {
            item.inflateWithViews(R.layout.view_order_fee_item_large_vertical);
            return this;
        }

        public Builder useNormalLayout() {
            item.inflateWithViews(R.layout.view_order_fee_item_normal);
            return this;
        }

        public Builder useSmallLayout() {
            item.inflateWithViews(R.layout.view_order_fee_item_small);
            return this;
        }

        /**
         * Replaces only rootView; on a fresh builder the text fields stay null, so text setters do
         * nothing for a divider.
         */
        public Builder useDividerLayout() {
            item.inflateLayout(R.layout.view_order_fee_spliter_line_left_right_space);
            return this;
        }

        public Builder setColor(String colorString) {
            item.setTextColor(colorString);
            return this;
        }

        public Builder setDetail(String detail) {
            item.setDetailText(detail);
            return this;
        }

        /**
         * The amount is formatted with grouping first, then the label is read from the string
         * resource.
         */
        public Builder setAmountRes(int contentRes, double amount) {
            String price = PhoneUtils.formatGroupedMoney(amount);
            item.setContentFromResource(contentRes, price);
            return this;
        }

        public Builder setContentPrice(String content, String price) {
            item.setContentAndPrice(content, price);
            return this;
        }

        public Builder setContentAmount(String content, double amount) {
            item.setContentAndAmount(content, amount);
            return this;
        }

        public Builder setUnitVisibility(int visibility) {
            item.setUnitVisibility(visibility);
            return this;
        }

        public Builder setListener(OrderFeeItemListener listener) {
            item.setListener(listener);
            return this;
        }

        /**
         * Returns the same instance the builder holds, so builder calls made after this still
         * change the built row.
         */
        public OrderFeeItem build() {
            return item;
        }
    }
}
