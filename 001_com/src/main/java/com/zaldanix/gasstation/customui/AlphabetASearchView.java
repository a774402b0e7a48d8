/*
 * Draws a narrow vertical index strip with a magnifier icon on top and one letter per row beneath
 * it, and turns touches on it into listener callbacks. setAlphaVisibility fills an
 * insertion-ordered map of initial letters from city data, rebuilds the letter list from it and
 * asks for a new layout and redraw. onMeasure sizes the view from that map, and onDraw paints the
 * icon and then the letters. A touch maps its Y position either to the icon, reported as
 * "search_event", or to a row index, and lastSelectedIndex suppresses repeat reports of the same
 * row until the finger lifts.
 */
package com.zaldanix.gasstation.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldanix.common.util.ScreenUtils;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.libs.utils.log.Log2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AlphabetASearchView extends View {
    /**
     * Keys are initial letters in first-seen order, so a repeated letter keeps its first position;
     * the shown code only ever stores true as the value.
     */
    private LinkedHashMap<String, Boolean> letterVisibility = new LinkedHashMap<String, Boolean>();
    /**
     * Holds the map's keys in the same order, so a row index from a touch can be turned back into
     * a letter.
     */
    private ArrayList<String> letters = new ArrayList<String>();
    private Paint paint;
    private Rect iconBounds;
    private Bitmap magnifierIcon;/*放大镜icon*/
    private float touchY;/*触摸点Y坐标*/
    private int textHeight;/*文字高度*/
    private float rowHeight;/*行高（上间距+文字高+下间距）*/
    /**
     * -10 never matches a row index, so the first row of each touch is always reported.
     */
    private int lastSelectedIndex = -10;/*最后一次防抖索引*/

    private static final int iconGap = ScreenUtils.scalePx(8);/*图标和文字的上下间距*/

    public AlphabetASearchView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetASearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void init(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        iconBounds = new Rect();
        magnifierIcon = ImageLoaderUtils.decodeResource(R.mipmap.ic_city_seletor_sidebar_magnifier);/*放大镜*/
        paint.setTextSize(ScreenUtils.dpToPx(9.0F));
        textHeight = ScreenUtils.getTextHeight(paint, "A");
        // The row height is one iconGap plus the measured height of "A" at 9 dp text size, and
        // both drawing and touch indexing step by this value.
        rowHeight = iconGap + textHeight;/*行高等于上间距+文字高度+下间距*/
        Log2.info("AlphabetASearchView", "文字高度为:" + textHeight);
        Log2.info("AlphabetASearchView", "行高：" + rowHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is fixed at 9 dp. Height is one row per distinct letter below the scaled icon
        // height, where drawLetters starts the rows, so the last letter's baseline is the bottom.
        setMeasuredDimension(ScreenUtils.dpToPixel(9.0F), (int) (rowHeight * letterVisibility.size() + ScreenUtils.scalePx(magnifierIcon.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMagnifier(canvas);
        drawLetters(canvas);
    }

    /**
     * 画放大镜图标
     *
     * @param canvas
     */
    private void drawMagnifier(Canvas canvas) {
        // The icon is centred horizontally at 4.5 dp, the middle of the 9 dp width, and vertically
        // at half a gap plus a scaled 9 px offset; the bounds match the bitmap's own pixel size,
        // so it is drawn unscaled.
        int itemTop = iconGap / 2 + ScreenUtils.scalePx(9);//上边距+绘制图标ICON偏移
        iconBounds.set(ScreenUtils.dpToPixel(4.5f) - magnifierIcon.getWidth() / 2, itemTop - magnifierIcon.getHeight() / 2,
                ScreenUtils.dpToPixel(4.5f) + magnifierIcon.getWidth() / 2, itemTop + magnifierIcon.getHeight() / 2);
        canvas.drawBitmap(magnifierIcon, null, iconBounds, paint);/*绘制图片*/
    }

    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawLetters(Canvas canvas) {
        paint.setColor(0xFF1E82E6);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            // Baselines start one row below the scaled icon height, so row i sits at iconHeight +
            // (i + 1) * rowHeight; with Align.CENTER the x coordinate is the midpoint of the text.
            canvas.drawText(letter, ScreenUtils.dpToPixel(4.5f), (ScreenUtils.scalePx(magnifierIcon.getHeight())) + (i + 1) * rowHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events
            // that follow in the same gesture.
            case MotionEvent.ACTION_DOWN:
                Log2.error("AlphabetASearchView", "ACTION_DOWN");
                touchY = event.getY();/*获取点击Y坐标*/
                handleTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                Log2.error("AlphabetASearchView", "ACTION_MOVE");
                touchY = event.getY();/*获取点击Y坐标*/
                handleTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                // Resetting the index on release lets the next touch report the same letter again.
                lastSelectedIndex = -10;
                if (listener != null) {
                    listener.onTouchReleased();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void handleTouch(MotionEvent event) {
        // The icon area is the band from 0 to a scaled 26 px, and only the first ACTION_DOWN
        // reports it, so sliding within the band does not repeat the search event.
        if (touchY > 0 && touchY < ScreenUtils.scalePx(26)) {/*点击了放大镜*/
            if (listener != null) {
                Log2.info("AlphabetASearchView", "点击了放大镜");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {/*第一次点击*/
                    listener.onLetterSelected("search_event");
                }
            }
        } else if (touchY > ScreenUtils.dpToPixel(26.0F)) {/*点击了字母*/
            // Subtracting removes the icon area, and the extra -1 skips one more row; for example,
            // if scalePx(26) gave 26 and rowHeight were 20, touchY 70 gives (int)(44 / 20) = 2,
            // minus 1, which is index 1.
            int index = (int) ((touchY - ScreenUtils.scalePx(26)) / (rowHeight)) - 1;/*计算索引*/
            // A touch past the last row, or in the first row below the icon, gives an index
            // outside the list and is ignored.
            if (index >= 0 && index < letters.size()) {/*防止越界*/
                // Within one touch, a letter is reported only when the finger moves onto a different row.
                if (lastSelectedIndex != index) {/*防抖*/
                    Log2.info("AlphabetASearchView", "点击了：" + letters.get(index));
                    // The listener is called only when one is set and the letter's map value is
                    // true.
                    if (null != listener && letterVisibility.get(letters.get(index)))/*防止点击没关联字母*/
                        listener.onLetterSelected(letters.get(index));
                    lastSelectedIndex = index;
                } else {
                    Log2.warn("AlphabetASearchView", "重复点击：" + letters.get(index));
                }
            }
        }
    }

    /**
     * 设置字母可见性
     *
     * @param data
     */
    public void setAlphaVisibility(ArrayList<CitySelectInfo> data) {
        // Letters are added to the existing map, which this method never clears, so letters from
        // earlier calls remain; null items are skipped.
        for (int i = 0; i < data.size(); i++) {
            CitySelectInfo citySelectInfo = data.get(i);
            if (null != citySelectInfo) {
                String city = citySelectInfo.initialLetter;
                letterVisibility.put(city, true);
            }
        }
        /*整理数据*/
        letters.clear();
        Set<Map.Entry<String, Boolean>> set = letterVisibility.entrySet();
        // When the map is empty, no new layout or redraw is requested.
        if (null != set && set.size() > 0) {
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                letters.add((String) entry.getKey());
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * 点击监听
     */
    public interface AlphabetSelectListener {
        /*点击字母*/
        void onLetterSelected(String s);

        /*点击被释放*/
        void onTouchReleased();
    }

    /**
     * This listener is public and optional, and every callback site checks it for null first.
     */
    public AlphabetSelectListener listener;

}
