/*
 * Draws the scan screen's backdrop: a mask around a square focus frame, L-shaped marks at its four
 * corners, and a hint line below it. The frame is recomputed from the measured width alone on
 * every measure pass. getFrame exposes it to the parent, which positions and animates the scan
 * line. Colors, sizes and the hint text are read from resources once, at construction.
 */
package com.zentafen.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p> Description: 扫描页面背景View</p>
 */
public class YCScannerBackgroundView extends View {
    /**
     * 宽高
     */
    private int width, height;

    private Paint paint;

    /**
     * 透明处的矩形
     */
    private Rect frame;

    /**
     * 角标的宽高
     */
    private int cornerWidth, cornerHeight;
    /**
     * 扫码指示区域的文字和扫码指示区域的间距
     */
    private int tipsMarginTop;
    private String tipsText;
    private float tipsTextSize;

    /**
     * 颜色
     */
    private int maskColor, focusColor, cornerColor;

    public YCScannerBackgroundView(Context context) {
        this(context, null);
    }

    public YCScannerBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCScannerBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        Resources resources = context.getResources();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        maskColor = resources.getColor(R.color.scanner_mask_color);
        focusColor = resources.getColor(R.color.scanner_focus_color);
        cornerColor = resources.getColor(R.color.scanner_corner_color);
        cornerWidth = (int) resources.getDimension(R.dimen.scanner_corner_width);
        cornerHeight = (int) resources.getDimension(R.dimen.scanner_corner_height);
        tipsMarginTop = (int) resources.getDimension(R.dimen.tips_margin_top);
        tipsTextSize = resources.getDimension(R.dimen.font_size_scanner_tips);
        tipsText = resources.getString(R.string.scanner_tips);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Every side is a fraction of the width, so the frame stays square; with a width of 1000
        // px it spans 160 to 840 across and 270 to 950 down.
        frame = new Rect();
        frame.left = (int) (width * 0.16);
        frame.top = (int) (width * 0.27);
        frame.right = frame.left + (int) (width * 0.68);
        frame.bottom = frame.top + (int) (width * 0.68);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask is four bands: full-width top and bottom bands, plus left and right strips at
        // the frame's height. This leaves the frame itself for the focus color.
        paint.setColor(maskColor);

        // top
        canvas.drawRect(0, 0, width, frame.top, paint);
        // left
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        // right
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        // bottom
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // draw the focus area
        paint.setColor(focusColor);
        canvas.drawRect(frame, paint);

        // draw corner
        paint.setColor(cornerColor);
        // left-top corner
        canvas.drawRect(frame.left, frame.top, frame.left + cornerHeight, frame.top + cornerWidth, paint);
        // Each corner is two rectangles at the frame corner, one cornerHeight wide and cornerWidth
        // tall and the other the reverse, together forming an L. The other corners mirror these
        // offsets from the right and bottom edges.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerHeight, paint);
        // right-top corner
        canvas.drawRect(frame.right - cornerHeight, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerHeight, paint);
        // left-bottom corner
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerHeight, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerHeight, frame.left + cornerWidth, frame.bottom, paint);
        // right-bottom corner
        canvas.drawRect(frame.right - cornerHeight, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerHeight, frame.right, frame.bottom, paint);


        paint.setTextSize(tipsTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // offY moves the baseline so the text's middle sits tipsMarginTop below the frame; with
        // metrics top -30 and bottom 8 the height is 38 and offY is 11.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = frame.bottom + tipsMarginTop + offY;
        // The text width is taken as text size times character count, e.g. width 1000, size 40 and
        // 10 characters give x = 300.
        float startx = (width - paint.getTextSize() * tipsText.length()) / 2;
        canvas.drawText(tipsText, startx, newY, paint);


    }

    /**
     * Null until the first measure pass, so callers read it after layout.
     */
    public Rect getFrame() {
        return frame;
    }
}
