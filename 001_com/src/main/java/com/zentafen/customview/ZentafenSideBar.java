/*
 * Draws an index of letters as equal-height rows and maps the y position of a touch to a row.
 * dispatchTouchEvent handles every touch itself. Each move onto a different row highlights it,
 * reports its letter once and shows it in the optional dialog text view. Lifting or cancelling
 * clears the highlight and hides the dialog. The alphabet plus # is used until setAlb supplies
 * another list.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index bar of letters beside a sorted list. Touching or sliding over a letter tells the
 * listener which letter it is and shows the letter in the dialog text view, if one is set.
 */
public class ZentafenSideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Starts as the shared LETTERS array; setAlb replaces this reference and leaves LETTERS
     * unchanged.
     */
    private String[] letters = LETTERS;
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * Index of the highlighted row, or -1 when none is.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public ZentafenSideBar(Context context) {
        this(context, null);
    }

    public ZentafenSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZentafenSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setSideBarDialog(TextView dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the given letters (in list order) in place of the full alphabet.
     */
    public void setAlb(java.util.List<String> alb) {
        // Copied into an array, so later changes to the list do not show until setAlb is called
        // again.
        letters = alb.toArray(new String[0]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal share of the height; 540 px with 27 letters gives 20 px rows.
        float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline is at the bottom of the row, so each glyph sits inside its own row.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int old = choose;
        // Uses the same row split as onDraw: y 45 on a 540 px bar with 27 letters gives (int) 2.25
        // = 2, the letter C. Indexes outside the array are ignored below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (dialog != null) {
                dialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Returns true for every event, including the down, so the bar claims the touch and
            // keeps receiving the rest of the gesture.
            return true;
        }
        // Reports only when the row changes, so sliding within one letter fires once.
        if (old != index && index >= 0 && index < letters.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (dialog != null) {
                dialog.setText(letters[index]);
                dialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        return true;
    }
}
