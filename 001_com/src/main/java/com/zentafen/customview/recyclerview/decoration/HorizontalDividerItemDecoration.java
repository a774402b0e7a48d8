package com.zentafen.customview.recyclerview.decoration;

import android.content.Context;

/**
 * Full-width horizontal dividers below each item of a vertical list, drawn with the paint that the
 * list's paint provider (usually its adapter) gives for each position.
 */
public class HorizontalDividerItemDecoration extends MarginDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    public static class Builder extends MarginDividerDecoration.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder paintProvider(PaintProvider provider) {
            setAdapter(provider);
            return this;
        }

        @Override
        public HorizontalDividerItemDecoration build() {
            checkBuilderParams();
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
