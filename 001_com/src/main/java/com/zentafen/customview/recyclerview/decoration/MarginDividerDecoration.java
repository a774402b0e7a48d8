package com.zentafen.customview.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offers simple horizontal dividers below each item. Padding, margins and the specified divider
 * assets define how large the dividers will be.
 */
public class MarginDividerDecoration extends FlexibleDividerDecoration {

    private MarginProvider marginProvider;

    protected MarginDividerDecoration(final Builder builder) {
        super(builder);
        this.marginProvider = builder.marginProvider;
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View child) {
        final Rect bounds = new Rect(0, 0, 0, 0);

        final int translationX = (int) ViewCompat.getTranslationX(child);
        final int translationY = (int) ViewCompat.getTranslationY(child);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        // Both edges add translationX so the divider follows an item that is swiped or animated
        // sideways. Margins are taken inside the parent's padding: width 1080, padding 16 on each
        // side and margins 0 give left 16 and right 1064.
        bounds.left = parent.getPaddingLeft() + marginProvider.getLeftMargin(position, parent) + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - marginProvider.getRightMargin(position, parent) + translationX;

        final int size = getDividerSize(position, parent);
        // A drawable fills the whole gap below the child. A paint divider is a zero-height line in
        // the middle of the gap, because a stroke is drawn centred on its line: with size 4 the
        // line sits at bottom + 2.
        if (dividerType == DividerType.DRAWABLE) {
            bounds.top = child.getBottom() + params.bottomMargin + translationY;
            bounds.bottom = bounds.top + size;
        } else {
            bounds.top = child.getBottom() + params.bottomMargin + size / 2 + translationY;
            bounds.bottom = bounds.top;
        }

        return bounds;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Reserves exactly the divider size below each item; getDividerBounds places the divider
        // inside this gap.
        outRect.set(0, 0, 0, getDividerSize(position, parent));
    }

    /**
     * The first provider that is set wins, in the order paint, size, drawable; with none set this
     * throws. The stroke width is truncated to whole pixels.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        int size = 0;
        if (paintProvider != null) {
            size = (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            size = sizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            size = drawableProvider.drawableProvider(position, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
        return size;
    }

    /**
     * Builder class for {@link MarginDividerDecoration}.
     */
    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        /**
         * The default margins are zero, so a divider spans the full padded width unless a provider
         * is set.
         */
        private MarginProvider marginProvider = new MarginProvider() {
            @Override
            public int getLeftMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        /**
         * Constructor with a context.
         *
         * @param context the current context.
         */
        public Builder(Context context) {
            super(context);
        }

        public MarginDividerDecoration build() {
            checkBuilderParams();
            return new MarginDividerDecoration(this);
        }
    }

    /**
     * Interface for controlling margins of dividers dynamically. Implement this interface if you
     * need various margin values in the list.
     */
    public interface MarginProvider {

        /**
         * Returns left margin of divider. The unit is pixel.
         *
         * @param position position in the list
         * @param parent   the RecyclerView which has this decoration
         * @return left margin. The unit is pixel.
         */
        int getLeftMargin(int position, RecyclerView parent);


        /**
         * Returns right margin of divider. The unit is pixel.
         *
         * @param position position in the list
         * @param parent   the RecyclerView which has this decoration
         * @return right margin. The unit is pixel.
         */
        int getRightMargin(int position, RecyclerView parent);
    }

}
