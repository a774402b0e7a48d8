/*
 * Draws a round, tappable order button on a software layer and turns a completed tap into a call
 * to the listener given to setOnViewClick. In Normal status it paints a red circle with the
 * countdown text from setTime above the accept label. In Wait status it paints no circle, only
 * grey text whose wording depends on autoAcceptOrder and isTaxi. onTouchEvent flips the pressed
 * flag, and onDraw reads it to pick the shadow offset and shift the canvas, so a press looks like
 * the circle sinking. Sizes come from dp constants fixed in the constructor and from the
 * aob_circleRadius attribute, while onSizeChanged supplies the view size used for centring.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentafen.R;
import com.zentafen.apps.TouchInputChecker;

public class AcceptOrderButton extends View {

    private final int colorRed = 0xFFFF3246;
    /**
     * ARGB value whose 0x60 alpha keeps the red shadow partly transparent.
     */
    private final int shadowColor = 0x60FF5353;
    private final int colorGrey = 0xFF646464;
    private final int colorDarkGrey = 0xFF323232;
    private final int colorGreyAccent = 0xFF646464;

    /**
     * Pixel sizes are fixed once in the constructor through dpToPx, so they follow the screen
     * density at creation time.
     */
    private final int timeTextSize;
    private final int acceptTextSize;
    private final int statusTextSize;
    private final int waitTextSize;
    private final int hintTextSize;

    private final int buttonSize;
    private final int pressedShadowOffset;
    /**
     * The two shadow offsets also drive the press effect: while pressed, onDraw shifts the content
     * down by their difference.
     */
    private final int normalShadowOffset;

    public enum Status {
        Normal, Wait,
    }

    private int viewWidth;
    private int viewHeight;

    /**
     * circleWidth and circleHeight both equal circleRadius as read from attributes, and onDraw
     * draws the circle with radius circleWidth / 2.
     */
    private int circleWidth;
    private int circleHeight;
    private int circleRadius;

    private int currentSize; // normal, pressed

    private Paint circlePaint;
    private Paint timePaint;
    private Paint acceptTextPaint;
    private Paint statusPaint;
    private Paint waitTextPaint;
    private Paint waitHintPaint;

    private RectF bounds = new RectF();

    /**
     * Appended to the countdown number; onDraw uses its width to centre only the digits.
     */
    private final String quote = "\"";
    /**
     * Same value setTime(-1) produces: two spaces and a quote, a placeholder shown before any time
     * is set.
     */
    private String timeText = "  \"";
    private String acceptText = "抢单";
    /**
     * Overwritten on every Wait-status draw without autoAcceptOrder, based on isTaxi.
     */
    private String statusText = "乘客选车中";
    private String grabbedText = "已抢单";
    private String notifyText = "正在通知乘客";

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; onDraw reads it to choose the
     * shadow.
     */
    private boolean pressed = false;
    private View.OnClickListener clickListener;

    private boolean isTaxi = false;

    private Status status = Status.Normal;
    private boolean autoAcceptOrder;

    public AcceptOrderButton(Context context) {
        this(context, null);
    }

    public AcceptOrderButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dp sizes must be assigned before initAttributes, because initPaints reads the text
     * sizes.
     */
    public AcceptOrderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        timeTextSize = dpToPx(17);
        acceptTextSize = dpToPx(18);
        statusTextSize = dpToPx(14);
        waitTextSize = dpToPx(15);
        hintTextSize = dpToPx(14);

        buttonSize = dpToPx(90);
        pressedShadowOffset = dpToPx(3);
        normalShadowOffset = dpToPx(4);

        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setOnViewClick(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While enabled, every event is consumed by returning true, so the view keeps receiving
        // the gesture through ACTION_UP.
        if (isEnabled()) {
            int intX = (int) event.getX();
            int intY = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
                invalidate();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A click fires only if the release lies inside the view, since intX + getLeft() <
                // getRight() means intX < width: for a 200 px wide view x must be 1 to 199, and y
                // likewise. TouchInputChecker.checkTouch must also accept the event, and a
                // listener must be set.
                if ((intX + getLeft()) < getRight()
                        && intX > 0
                        && (intY + getTop()) < getBottom()
                        && intY > 0
                        && TouchInputChecker.checkTouch(event)
                        && clickListener != null) {
                    clickListener.onClick(this);
                }
                // Cleared whether or not the click fired, so a release outside the view still
                // restores the raised look.
                pressed = false;
                invalidate();
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                invalidate();
            }
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle's box, centred in the view: width 300 with circleWidth 200 gives l = 50 and r
        // = 250.
        int l = (viewWidth - circleWidth) / 2;
        int t = (viewHeight - circleHeight) / 2;
        int r = (viewWidth + circleWidth) / 2;
        int b = (viewHeight + circleHeight) / 2;
        int offsetY;
        int offset;
        // When pressed, shadow dy shrinks from normalShadowOffset to pressedShadowOffset and the
        // canvas moves down by the difference. At density 2 that is 8 px to 6 px with a 2 px
        // shift, so the shadow stays where it was while the circle drops.
        if (pressed) {
            applyPressedShadow();
            offset = pressedShadowOffset;
            offsetY = normalShadowOffset - pressedShadowOffset;
        } else {
            applyNormalShadow();
            offset = normalShadowOffset;
            offsetY = 0;
        }
        // save/restore keeps the translation from carrying over into later drawing on this canvas.
        canvas.save();
        canvas.translate(0, offsetY);

        if (status != Status.Wait) {
            bounds.set(l, t, r, b);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleWidth / 2, circlePaint);


            float time_width = getTextWidth(timeText, timePaint);
            float time_height = getTextHeight(timeText, timePaint);
            float quote_width = getTextWidth(quote, timePaint);
            // Shifting right by half the quote width centres the digits without the trailing
            // quote. With circleWidth 100, text width 40 and quote width 8, x = l + 34, so the 32
            // px of digits span 34 to 66 around 50.
            float time_intent_x = l + (circleWidth - time_width + quote_width) / 2;
            // Works out to circleHeight / 2, measured from the view top.
            float time_intent_y = (circleHeight + time_height) / 2 - time_height / 2;
            canvas.drawText(timeText, time_intent_x, time_intent_y, timePaint);

            float accept_width = getTextWidth(acceptText, acceptTextPaint);
            float accept_height = getTextHeight(acceptText, acceptTextPaint);
            float accept_intent_x = l + (circleWidth - accept_width) / 2;
            // Equals circleHeight / 2 plus 1.5 times the text height, which puts the label below
            // the time.
            float accept_intent_y = (circleHeight + accept_height) / 2 + accept_height;
            canvas.drawText(acceptText, accept_intent_x, accept_intent_y, acceptTextPaint);
        } else {
            if (autoAcceptOrder) {
                float grabbed_width = getTextWidth(grabbedText, waitTextPaint);
                float grabbed_height = getTextHeight(grabbedText, waitTextPaint);
                float grabbed_intent_x = l + (circleWidth - grabbed_width) / 2;
                float grabbed_intent_y = (circleHeight + grabbed_height) / 2 - grabbed_height / 2;
                canvas.drawText(grabbedText, grabbed_intent_x, grabbed_intent_y, waitTextPaint);

                float notify_width = getTextWidth(notifyText, waitHintPaint);
                float notify_height = getTextHeight(notifyText, waitHintPaint);
                float notify_intent_x = l + (circleWidth - notify_width) / 2;
                float notify_intent_y = (circleHeight + notify_height) / 2 + notify_height;
                canvas.drawText(notifyText, notify_intent_x, notify_intent_y, waitHintPaint);
            } else {
                if (!isTaxi) {
                    statusText = "乘客选车中";
                } else {
                    statusText = "正在通知乘客";
                }
                float status_width = getTextWidth(statusText, statusPaint);
                float status_height = getTextHeight(statusText, statusPaint);
                float status_intent_x = l + (circleWidth - status_width) / 2;
                // The status baseline is lowered by the current shadow offset, so it moves between
                // the pressed and normal values.
                float status_intent_y = (circleHeight + status_height) / 2 + offset;
                canvas.drawText(statusText, status_intent_x, status_intent_y, statusPaint);
            }
        }
        canvas.restore();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default is 0, so the circle has zero size unless the attribute is set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AcceptOrderButton);
        circleRadius = (int) ta.getDimension(R.styleable.AcceptOrderButton_aob_circleRadius, 0);
        ta.recycle();

        currentSize = buttonSize;
        circleWidth = circleRadius;
        circleHeight = circleRadius;

        initPaints();
    }

    private void initPaints() {
        // Shadow layers on shapes such as the circle render only in software on many API levels,
        // so the whole view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(colorRed);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(timeTextSize);

        acceptTextPaint = new Paint();
        acceptTextPaint.setAntiAlias(true);
        acceptTextPaint.setColor(Color.WHITE);
        acceptTextPaint.setTextSize(acceptTextSize);

        statusPaint = new Paint();
        statusPaint.setAntiAlias(true);
        statusPaint.setColor(colorGreyAccent);
        statusPaint.setTextSize(statusTextSize);

        waitTextPaint = new Paint();
        waitTextPaint.setAntiAlias(true);
        waitTextPaint.setColor(colorDarkGrey);
        waitTextPaint.setTextSize(waitTextSize);

        waitHintPaint = new Paint();
        waitHintPaint.setAntiAlias(true);
        waitHintPaint.setColor(colorGreyAccent);
        waitHintPaint.setTextSize(hintTextSize);
    }

    /**
     * Called from onDraw on every frame, so the circle paint always carries the shadow for the
     * current pressed state; blur 7 and dx 1 are the same as in applyNormalShadow.
     */
    private void applyPressedShadow() {
        /*
         * radius 阴影的模糊范围
         * dx 阴影的X轴偏移量
         * dy 阴影的Y轴偏移量
         * color 阴影的颜色带透明度
         */
        circlePaint.setShadowLayer(7, 1, pressedShadowOffset, shadowColor);
    }

    private void applyNormalShadow() {
        circlePaint.setShadowLayer(7, 1, normalShadowOffset, shadowColor);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 17 dp at density 1.5 is 25.5
        // + 0.5, giving 26 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    // 计算文本的高度
    private float getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Dividing by 1.1 shrinks the measured glyph height slightly, so 22 px becomes 20 px; the
        // vertical offsets in onDraw are built on this value.
        float fontTotalHeight = bounds.height() / 1.1f;
        return fontTotalHeight;
    }

    // 计算文本的宽度
    private float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public void setAutoAcceptOrder(boolean autoAcceptOrder) {
        // No redraw is requested here, so the new value shows on the next draw, for example after
        // setStatus.
        this.autoAcceptOrder = autoAcceptOrder;
    }

    public void setStatus(Status status) {
        // invalidate makes the switch between the circle and the wait text appear at once.
        this.status = status;
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    public void setTime(int time) {
        // -1 shows two spaces plus the quote instead of a number; any other value, such as 15,
        // shows 15 followed by the quote.
        if (-1 == time)
            timeText = "  " + quote;
        else
            timeText = String.valueOf(time) + quote;
        invalidate();
    }

    public boolean getIsTaxi() {
        return isTaxi;
    }

    public void setIsTaxi(boolean isTaxi) {
        // Like setAutoAcceptOrder, this waits for the next draw to take effect.
        this.isTaxi = isTaxi;
    }
}
