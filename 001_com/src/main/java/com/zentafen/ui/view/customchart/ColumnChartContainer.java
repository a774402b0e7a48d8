/*
 * Draws a column chart with optional grid lines, axes, grid points, per-bar labels and values, and
 * numbered placeholders for empty columns, all placed from one shared ChartProperties object.
 * Sizes come from a one-time global layout listener or from refresh. setData appends bars on the
 * UI thread and puts each in the next column slot. It rescales Y when a bar is too tall, then
 * scrolls the selected bar into view. onDraw paints grid lines, bars, labels and axes, and repeats
 * every 25 ms while any bar is still animating.
 */
package com.zentafen.ui.view.customchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.zentafen.libs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnChartContainer extends AbsScrollableChartContainer {
    private ChartProperties chartProperties;
    /**
     * Bars in column order. setData adds to this list and onDraw reads it, and both hold its lock
     * while doing so.
     */
    private final ArrayList<ChartItem> bars = new ArrayList<>();
    private Paint axisPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint barPaint = new Paint();
    private ChartCallback chartCallback = null;

    public ColumnChartContainer(Context context) {
        super(context);
        registerLayoutListener();
        initPaints();
    }

    public ColumnChartContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
        initPaints();
    }

    public ColumnChartContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
        initPaints();
    }

    public void setChartCallback(ChartCallback chartCallback) {
        this.chartCallback = chartCallback;
    }

    @NonNull
    @Override
    public ScrollProperties getProperties() {
        // Created lazily because this is first called from the base constructor. chartProperties has
        // no field initializer, so the instance built here survives subclass initialization.
        if (chartProperties == null) {
            ChartProperties properties = new ChartProperties();

            // Scrolling starts at 0, and the Y view spans 260 units until addBar widens it for a
            // taller bar.
            properties.scrollMinX = 0.0F;
            properties.scrollMinY = 0.0F;
            properties.viewX = 0.0F;
            properties.viewY = 260.0F;
            properties.showAxes = true;
            properties.axisColor = 92;

            chartProperties = properties;
        }
        return chartProperties;
    }

    public void refresh() {
        layoutChart();
    }

    private void layoutChart() {
        // Posted so it runs on the UI thread after the current layout, once the measured size is
        // known.
        post(new Runnable() {
            @Override
            public void run() {
                ChartProperties properties = chartProperties;

                properties.updateSize(getContext(), getMeasuredWidth(), getMeasuredHeight());

                if (properties.showLabels) {
                    // The scroll range must cover every column slot. For example, 12 columns of
                    // width 60 at X scale 2 give 12 × 30 = 360.
                    float minVisibleXCount = properties.columnCount * (properties.columnWidth / properties.getXScale());

                    if (properties.scrollMinY < minVisibleXCount) {
                        properties.scrollMinY = minVisibleXCount;
                    }
                }

                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean drawGridLines(Canvas canvas) {
        ChartProperties properties = chartProperties;

        if (properties.showTopLine) {
            Paint p = axisPaint;

            // top horizontal line.
            p.setColor(properties.topLineColor);
            // Drawn from y = lineWidth at the left edge to y = 2 × lineWidth at the right edge.
            canvas.drawLine(properties.getLeftEdge(), properties.lineWidth + 0.0F,
                    properties.getRightEdge(), properties.lineWidth + properties.lineWidth, p);
        }

        if (properties.showAxes) {
            Paint p = axisPaint;

            p.setColor(properties.valueLineColor);
            // horizontal value grid lines.
            double average = Math.ceil(properties.getMaxValue() / 5.0 / 100.0) * 100.0;

            // With a zero maximum or zero step there is nothing to divide, so no value lines are
            // drawn.
            if (properties.getMaxValue() == 0.0 || average == 0.0) {
                return false;
            }

            // Height left for the value lines, which is 40 dp less than the bottom edge.
            float rectHeight = properties.getBottomEdge() - ViewUtils.dpToPx(40.0F);

            // The number of lines follows how many steps fit into the maximum. With step 300, a
            // maximum of exactly 1500 draws five lines at fifths, including the top one. A maximum
            // of 1230 (at least 1200) draws four lines at fifths. A maximum of 700 with step 200
            // draws three lines at quarters, and so on down to one line at half height.
            if (properties.getMaxValue() == average * 5) {
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 4,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 4 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 3,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 3 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 2,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 2 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight + properties.lineWidth, p);
            } else if (properties.getMaxValue() >= average * 4) {
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 4,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 4 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 3,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 3 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5 * 2,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 * 2 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 5,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 5 + properties.lineWidth, p);
            } else if (properties.getMaxValue() >= average * 3) {
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 4 * 3,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 4 * 3 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 4 * 2,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 4 * 2 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 4,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 4 + properties.lineWidth, p);
            } else if (properties.getMaxValue() >= average * 2) {
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 3 * 2,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 3 * 2 + properties.lineWidth, p);
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 3,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 3 + properties.lineWidth, p);
            } else if (properties.getMaxValue() >= average) {
                canvas.drawLine(properties.getLeftEdge(), properties.getBottomEdge() - rectHeight / 2,
                        properties.getRightEdge(), properties.getBottomEdge() - rectHeight / 2 + properties.lineWidth, p);
            }
        }

        // Grid lines never animate, so they never ask for another frame.
        return false;
    }

    public boolean drawAxes(Canvas canvas) {
        Paint p = axisPaint;
        ChartProperties properties = chartProperties;

        // The point where the two axes cross.
        float vX = properties.getOriginX();
        float vY = properties.getOriginY();

        p.setColor(properties.lineColor);
        p.setStrokeWidth(properties.lineWidth);
        if (properties.showHorizontalAxis) {
            // horizontal line.
            canvas.drawLine(properties.getLeftEdge(), vY, properties.getRightEdge(), vY, p);
        }
        if (properties.showVerticalAxis) {
            // vertical line.
            canvas.drawLine(vX, properties.getBottomEdge(), vX, properties.getTopEdge(), p);
        }
        if (properties.showGridPoints) {
            // grid points along both axes, in both directions from the origin.
            float xStep = properties.getGridStepX();
            float yStep = properties.getGridStepY();
            int count;

            // Each direction draws floor(distance to the edge / step) points starting at the
            // origin. Horizontal points sit gridPointOffset above the X axis, and vertical points
            // sit gridPointOffset to the right of the Y axis.
            for (int i = 0, count2 = (int) ((properties.getRightEdge() - vX) / xStep); i < count2; i++) {
                canvas.drawPoint(vX + i * xStep, vY - properties.gridPointOffset, p);
            }
            count = (int) ((vY - properties.getTopEdge()) / yStep);
            for (int i = 0; i < count; i++) {
                canvas.drawPoint(vX + properties.gridPointOffset, vY - i * yStep, p);
            }
            for (int i = 0, count2 = (int) ((vX - properties.getLeftEdge()) / xStep); i < count2; i++) {
                canvas.drawPoint(vX - i * xStep, vY - properties.gridPointOffset, p);
            }
            for (int i = 0, count2 = (int) ((properties.getBottomEdge() - vY) / yStep); i < count2; i++) {
                canvas.drawPoint(vX + properties.gridPointOffset, vY + i * yStep, p);
            }
        }

        return false;
    }

    public boolean drawBars(Canvas canvas) {
        boolean animating = false;
        for (ChartItem bar : bars) {
            // Every bar is drawn. Any unfinished animation makes onDraw schedule another frame.
            if (!bar.isAnimationFinished()) {
                animating = true;
            }
            bar.draw(canvas);
        }

        return animating;
    }

    public boolean drawLabels(Canvas canvas) {
        if (chartProperties == null) {
            return false;
        }
        ChartProperties propertiesTemp = chartProperties;
        if (!propertiesTemp.showLabels) {
            return false;
        }
        // Ascent is negative, so subtracting half of descent plus ascent from y moves the baseline
        // down and roughly centers the text vertically on y.
        float textHeight = (textPaint.descent() + textPaint.ascent()) / 2;
        int currentBarsCount = bars.size();
        // Number of columns that have no bar yet. At columnCount bars or more this is zero or
        // negative, and no placeholders are drawn.
        int remainingCount = propertiesTemp.columnCount - currentBarsCount;

        // draw labels and values
        for (ChartItem bar : bars) {
            ChartElement element = bar.getElement();
            if (element != null && element instanceof BarElement) {
                BarElement barElement = (BarElement) element;

                float centerX = barElement.left + (barElement.right - barElement.left) / 2.0F;
                // Labels sit a third of the way into the label area below the origin, centered on
                // the bar.
                float y = propertiesTemp.getOriginY() + propertiesTemp.labelAreaHeight / 3.0F;

                if (element.isSelected()) {
                    textPaint.setColor(propertiesTemp.labelColor);
                } else {
                    textPaint.setColor(propertiesTemp.labelColor);
                }
                // Labels containing this character use monthLabelColor instead.
                if (bar.getLabel().contains("\u6708")) {
                    textPaint.setColor(propertiesTemp.monthLabelColor);
                }
                canvas.drawText(String.valueOf(bar.getLabel()), centerX, y - textHeight, textPaint);

                // Reset here because the label above may have switched to the month color.
                textPaint.setColor(propertiesTemp.labelColor);
                // The value uses the same center x and is offset from the label position by five
                // times textHeight.
                canvas.drawText(String.valueOf(bar.getValue()), centerX, y - 5 * textHeight, textPaint);
            }
        }

        // numbers for the columns that have no data yet
        if (remainingCount > 0) {
            for (int i = 0; i < remainingCount; i++) {
                // Placeholder numbers continue after the bars. With 12 columns and 5 bars, the
                // numbers 6 to 12 are centered in slots 5 to 11, halfway down the label area.
                int number = currentBarsCount + i;
                float vX = number * propertiesTemp.columnWidth + propertiesTemp.getOriginX() + propertiesTemp.columnWidth / 2.0F;
                float y = propertiesTemp.getOriginY() + propertiesTemp.labelAreaHeight / 2.0F;

                textPaint.setColor(propertiesTemp.placeholderLabelColor);
                canvas.drawText(String.valueOf(number + 1), vX, y - textHeight, textPaint);
            }
        }

        return false;
    }

    /**
     * Appends to the existing bars rather than replacing them, and ignores a null list. The work
     * is posted to the UI thread and runs under the same lock that onDraw holds while drawing bars
     * and labels.
     */
    public void setData(final List<ChartItem> items) {
        if (items != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (bars) {
                        for (ChartItem bar : items) {
                            addBar(bar);
                        }
                    }
                    invalidate();
                    // Runs after every item is added, so the selected index can point at any of
                    // them.
                    scrollToSelected();
                }
            });
        }
    }

    private void addBar(ChartItem bar) {
        // Null or invalid bars are skipped and take no column slot.
        if (bar != null && bar.isValid()) {
            final int increment = bars.size();
            final ChartProperties properties = chartProperties;

            ChartElement element = bar.getElement();
            if (element instanceof BarElement) {
                BarElement line = (BarElement) element;
                // Rescale vertically when the bar would exceed the chart height.
                float dPoint = line.topPadding + line.bottomPadding;
                // Pixel height the bar needs including padding. With Y scale 1, padding 20 and
                // value 300, endX is 320, which exceeds 260 × 1. In that case rescaleY receives
                // (260 − 20) / 300 = 0.8 times the current factor.
                float endX = dPoint + line.value * properties.getYScale();

                float width = properties.viewY * properties.getYScale();
                if (endX > width) {
                    properties.rescaleY((width - dPoint) / line.value * properties.getYScaleFactor());
                    // viewY becomes the value plus the padding in value units. Every bar already
                    // placed is then laid out again under the new scale.
                    properties.viewY = line.value + dPoint / properties.getYScale();
                    layoutAllBars(properties);
                }
            }

            // Each bar takes the next column slot to the right of the origin and starts
            // initialBarHeight above the origin's y.
            float x = properties.getOriginX() + (increment * properties.columnWidth);
            float y = properties.getOriginY();

            bar.layout(
                    x,                          // bar(start-x)
                    x + properties.columnWidth,         // bar(end-x)
                    y - properties.initialBarHeight,            // bar(current-y)
                    y,                          // bar(floor-y)
                    properties
            );

            // Bar indexes are 1-based, while selectedIndex is compared with the 0-based slot.
            bar.setIndex(increment + 1);

            if (increment == properties.selectedIndex) {
                bar.getElement().select();
            }
            // Once this bar's right edge passes the scroll range, the range grows by one column in
            // unscaled units.
            if ((x + properties.columnWidth) / properties.getXScale()
                    > properties.scrollMinY) {
                properties.scrollMinY += properties.columnWidth / properties.getXScale();
            }
            // The bar is added last, so the list size read above was this bar's 0-based slot.
            bars.add(bar);
        }
    }

    /**
     * Re-lays out every bar after a Y rescale. This path leaves selection state unchanged.
     */
    private void layoutAllBars(ChartProperties properties) {
        for (int i = 0, count = bars.size(); i < count; i++) {
            layoutBar(i, properties);
        }
    }

    private void layoutBar(int index, ChartProperties properties) {
        ChartItem bar = bars.get(index);

        float x = properties.getOriginX() + (index * properties.columnWidth);
        float y = properties.getOriginY();

        bar.layout(
                x,                          // bar(start-x)
                x + properties.columnWidth,         // bar(end-x)
                y - properties.initialBarHeight,            // bar(current-y)
                y,                          // bar(floor-y)
                properties
        );

        bar.setIndex(index + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean animating = false;

        // Grid lines go under the bars and the axes over them. Bars and labels are read under the
        // list lock so a posted setData cannot change them in the middle of a draw.
        animating |= drawGridLines(canvas);
        synchronized (bars) {
            animating |= drawBars(canvas);
            animating |= drawLabels(canvas);
        }
        animating |= drawAxes(canvas);
        if (animating) {
            // Keeps redrawing about every 25 ms while any bar is animating.
            this.postInvalidateDelayed(25);
        }
    }

    private void scrollToSelected() {
        ArrayList<ChartItem> items = bars;

        // Scrolls only when the selected index refers to a bar that exists.
        if (chartProperties.selectedIndex < items.size()) {
            ChartItem item = items.get(chartProperties.selectedIndex);
            // Puts the selected bar's right side at the view's right side, but never past the
            // content's right edge. For example, a bar at left 900 and width 60 in a 400-wide view
            // gives 560. With a right edge of 1200 the limit is 800, so the view scrolls to 560.
            float scrollX = Math.min(
                    item.getElement().left - getWidth() + item.getElement().getWidth(),
                    chartProperties.getRightEdge() - getWidth()
            );

            int x = Math.round(scrollX);
            int y = getScrollY();

            scrollTo(x, y);
        }
    }

    /**
     * 布局完成后初始化图表尺寸
     */
    private void registerLayoutListener() {
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                    // On API 16 and later, where this remove method exists, the listener removes
                    // itself after the first layout. On older versions it stays and resizes the
                    // chart after every global layout.
                    if (viewTreeObserver.isAlive() && Build.VERSION.SDK_INT >= 16) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }

                    updateChartSize(getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * Same sizing as layoutChart, but it runs immediately and does not invalidate.
     */
    private void updateChartSize(int width, int height) {
        ChartProperties properties = chartProperties;

        properties.updateSize(getContext(), width, height);

        if (properties.showLabels) {
            float minVisibleXCount = properties.columnCount * (properties.columnWidth / properties.getXScale());

            if (properties.scrollMinY < minVisibleXCount) {
                properties.scrollMinY = minVisibleXCount;
            }
        }
    }

    /**
     * 画笔初始化
     */
    private void initPaints() {
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setStrokeWidth(ViewUtils.dpToPx(1.0F));
        p1.setColor(Color.GRAY);
        // These replace the paints created by the field initializers.
        axisPaint = p1;

        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        p2.setStrokeWidth(ViewUtils.dpToPx(4.0F));
        p2.setTextSize(ViewUtils.dpToPx(15.0F));
        p2.setColor(Color.GRAY);
        // Centered alignment makes the x passed to drawText in drawLabels the center of the text.
        p2.setTextAlign(Paint.Align.CENTER);
        textPaint = p2;

        // 画笔画柱形图
        Paint p3 = new Paint();
        p3.setAntiAlias(true);
        p3.setColor(0xFFFF5252);
        p3.setStyle(Paint.Style.FILL);
        barPaint = p3;
    }
}
