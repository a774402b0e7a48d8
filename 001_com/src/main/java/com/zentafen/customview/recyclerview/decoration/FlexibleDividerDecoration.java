package com.zentafen.customview.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item of a RecyclerView but the last. Subclasses say where a
 * divider goes and how much room it takes; the providers say how each divider looks.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFEEEEEE;

    protected DividerType dividerType;
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    protected DrawableProvider drawableProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        paintProvider = builder.paintProvider;
        sizeProvider = builder.sizeProvider;
        drawableProvider = builder.drawableProvider;
        dividerType = paintProvider != null ? DividerType.PAINT : DividerType.DRAWABLE;
    }

    /**
     * Bounds of the divider after child, which sits at position.
     */
    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    /**
     * Room to keep round the item at position for its divider.
     */
    @Override
    public abstract void getItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.drawableProvider(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                Paint paint = paintProvider.dividerPaint(position, parent);
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            rect.set(0, 0, 0, 0);
            return;
        }
        getItemOffsets(rect, position, parent);
    }

    /**
     * The paint of the divider after the item at position; its stroke width is the divider's
     * height.
     */
    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    /**
     * The height, in pixels, of the divider after the item at position.
     */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    /**
     * The drawable of the divider after the item at position.
     */
    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public static class Builder<T extends Builder> {
        protected Context context;
        private PaintProvider paintProvider;
        private SizeProvider sizeProvider;
        private DrawableProvider drawableProvider;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes the dividers' paint from provider, usually the list's adapter.
         */
        public T setAdapter(PaintProvider provider) {
            paintProvider = provider;
            return (T) this;
        }

        /**
         * Without a provider the dividers are one-pixel light grey lines.
         */
        protected void checkBuilderParams() {
            if (paintProvider == null && drawableProvider == null) {
                final Paint paint = new Paint();
                paint.setColor(DEFAULT_COLOR);
                paint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
                paintProvider = new PaintProvider() {
                    @Override
                    public Paint dividerPaint(int position, RecyclerView parent) {
                        return paint;
                    }
                };
            }
        }
    }
}
