/*
 * Full-screen overlay that dims the activity with a mask colour and cuts transparent shapes around
 * highlighted target views, with an info view beside each one. show attaches each highlight's
 * layout listener and adds the container to the activity's content frame. Once every highlight is
 * ready, onDraw paints the mask and onLayout places each info view by its direction. Clicks go to
 * an optional user listener and can dismiss the overlay. Dismissing detaches the listeners,
 * removes the children, takes the container out of the frame and empties the highlight list.
 */
package com.zentafen.basemodule.ui.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GuideViewContainer extends RelativeLayout {
    private final String tag = getClass().getSimpleName();

    private Context context;



    /**
     * Drawing and child placement wait until every entry is ready; an empty list counts as ready.
     */
    private ArrayList<GuideHighlight> guideViews = new ArrayList<>();

    private Paint clearPaint;
    private PorterDuffXfermode xfermode;
    private boolean shown = false;
    /**
     * ARGB colour with 0xCC alpha, so the content underneath stays partly visible.
     */
    private int maskColor = 0xCC222222;
    private boolean dismissOnClick = false;
    private boolean needsLayout = false;

    private View.OnClickListener defaultClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * When non-null, it runs first on each click, before any dismissal.
     */
    private View.OnClickListener userClickListener = null;

    public GuideViewContainer(Context context) {
        super(context);
        init(context);
    }

    public GuideViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // ViewGroups skip onDraw by default; clearing that flag lets the mask be painted.
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering so the PorterDuff cut-outs in drawMask apply to the saved layer
            // as drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setupClickListener();
    }

    public void setOnClickExit(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    /**
     * 显示提示
     */
    public void show() {
        // Repeated calls while shown do nothing, so the container is not added to the content
        // frame twice.
        if (shown) {
            return;
        }
        attachListeners();
        addToDecor();
        shown = true;
    }

    /**
     * 提示消失
     */
    public void dismiss() {
        // removeOnGlobalLayoutListener exists only from API 16, so older versions leave the
        // listeners registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            detachListeners();
        }
        removeAllViews();
        removeFromDecor();
        clearGuides();
        shown = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until every highlight knows its target geometry.
        if (!allGuidesReady()) {
            return;
        }
        if (needsLayout) {
            requestLayout();
            needsLayout = false;
        }
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(maskColor);

        canvas.drawARGB(0, 0, 0, 0);
        int sc = -1;
        // An offscreen layer confines the cut-outs to the mask, so they do not erase the activity
        // drawn below; restoreToCount composites it back.
        sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        if (clearPaint == null) {
            clearPaint = new Paint();
        }

        // Punch transparent holes into the mask where the highlights are
        clearPaint.setAlpha(0x00);
        // SRC_OUT writes source alpha times (1 minus destination alpha); with source alpha 0, each
        // shape turns the mask transparent, and pixels outside it stay untouched.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        clearPaint.setXfermode(xfermode);
        clearPaint.setAntiAlias(true);

        for (GuideHighlight gt : guideViews) {
            gt.drawHighlight(canvas, clearPaint);
        }

        canvas.restoreToCount(sc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChild ignores margins and gives each info view its size from the container's
        // specs, ready for the manual placement in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        // While any highlight lacks geometry, children are left unplaced, since centres and half
        // sizes are not yet known.
        if (!allGuidesReady()) {
            return;
        }

        // RelativeLayout positions the children first, then each info view is moved next to its
        // target.
        super.onLayout(changed, l, t, r, b);
        int size = guideViews.size();
        for (int i = 0; i < size; i++) {
            GuideHighlight guideView = guideViews.get(i);
            View renderer = guideView.getInfoView();
            int vc = renderer.getVisibility();
            // Gone info views are skipped and keep whatever bounds they had.
            if (vc == View.GONE) {
                continue;
            }
            int width = renderer.getMeasuredWidth();
            int height = renderer.getMeasuredHeight();
            int wl = 0;
            int wt = 0;

            int[] center = guideView.getCenter();
            int halfTargetHeight = guideView.getHalfHeight();
            int halfTargetWidth = guideView.getHalfWidth();
            // Offsets come from the target box; for example, RIGHT with centre (300,400), half
            // width 50 and a 200 by 100 info view gives left 350 and top 350.
            switch (guideView.getDirection()) {
                case LEFT:
                    wl = center[0] - halfTargetWidth - width;
                    wt = center[1] - height / 2;

                    break;
                case TOP:
                    wl = center[0] - width / 2;
                    wt = center[1] - halfTargetHeight - height;
                    break;
                case RIGHT:
                    wl = center[0] + halfTargetWidth;
                    wt = center[1] - height / 2;
                    break;
                case BOTTOM:
                    wl = center[0] - width / 2;
                    wt = center[1] + halfTargetHeight;
                    break;
                case LEFT_TOP:
                    wl = center[0] - halfTargetWidth - width;
                    wt = center[1] - halfTargetHeight - height;
                    break;
                case LEFT_BOTTOM:
                    wl = center[0] - halfTargetWidth - width;
                    wt = center[1] + halfTargetHeight;
                    break;
                case RIGHT_TOP:
                    wl = center[0] + halfTargetWidth;
                    wt = center[1] - halfTargetHeight - height;
                    break;
                case RIGHT_BOTTOM:
                    wl = center[0] + halfTargetWidth;
                    wt = center[1] + halfTargetHeight;
                    break;
                case BOTTOM_ALIGN_RIGHT:
                    // Lines the info view's right edge up with the target's right edge, just below
                    // the target.
                    wl = center[0] + halfTargetWidth - width;
                    wt = center[1] + halfTargetHeight;
            }
            renderer.layout(wl, wt, wl + width, wt + height);
        }
    }

    private void attachListeners() {
        for (GuideHighlight gt : guideViews) {
            gt.addLayoutListener();
        }
    }

    private void detachListeners() {
        for (GuideHighlight gt : guideViews) {
            gt.removeLayoutListener();
        }
    }

    private boolean allGuidesReady() {
        boolean ready = true;
        for (GuideHighlight gt : guideViews) {
            // Once one highlight is unready the result stays false, though the loop still visits
            // every entry.
            ready = ready && gt.isReady();
        }
        return ready;
    }

    private void clearGuides() {
        guideViews.clear();
        needsLayout = false;
    }

    private void setupClickListener() {
        // The user listener runs before the optional dismissal, so it still sees the overlay
        // attached.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }

                if (dismissOnClick) {
                    dismiss();
                }

            }
        });
    }

    private void addToDecor() {
        // The context must be an Activity; any other context fails this cast.
        View rootView = ((Activity) context).getWindow().getDecorView();
        if (rootView == null) {
            return;
        }
        View decorInner = rootView.findViewById(android.R.id.content);
        if (decorInner == null) {
            return;
        }

        ViewGroup frame = (ViewGroup) decorInner;

        // Added as the last child, so it draws above the activity's existing content.
        frame.addView(this);
    }

    private void removeFromDecor() {
        View rootView = ((Activity) context).getWindow().getDecorView();
        if (rootView == null) {
            return;
        }
        View decorInner = rootView.findViewById(android.R.id.content);
        if (decorInner == null) {
            return;
        }

        ViewGroup frame = (ViewGroup) decorInner;

        frame.removeView(this);
    }

    /**
     * Builds a container with a chosen mask colour; build installs the click listener again,
     * replacing the one set during init with an equivalent one.
     */
    public static class Builder {
        private GuideViewContainer container = null;

        public Builder(@NonNull Context context) {
            container = new GuideViewContainer(context);
        }

        public Builder setMaskColor(@ColorInt int color) {
            container.maskColor = color;
            return this;
        }

        public GuideViewContainer build() {
            container.setupClickListener();
            return container;
        }
    }
}
