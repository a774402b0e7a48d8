/*
 * Tints the status bar by making it transparent and placing a colored View of status-bar height at
 * the top of either the content view or the decor view. setStatusBarColorWithMode runs three steps
 * in order: it hides any view tagged TAG_ALPHA in the decor, switches the window to a transparent
 * or translucent status bar, and then adds or recolors the view tagged TAG_COLOR. The tag lets
 * repeated calls find and recolor the same view instead of adding another. Before API 19 nothing
 * happens.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentafen.ZentafenApplication;

public final class StatusBarUtils {

    public static int getStatusBarHeight() {
        Resources resources = ZentafenApplication.getInstance().getResources();
        // Looks up the platform's own status_bar_height dimension by name and returns it in
        // pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height",
                "dimen", "android"));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity   activity
     * @param color      color
     * @param alpha      状态栏透明度 [0，255]
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color,
                                         @IntRange(from = 0, to = 255) int alpha) {


        // Passing false selects the content view as the host of the color view.
        setStatusBarColorWithMode(activity, color, alpha, false);
    }



    /**
     * 设置状态栏颜色
     *
     * @param activity   activity
     * @param color      color
     * @param alpha      状态栏透明度 [0，255]
     * @param isDecor    是否为 DecorView 添加 View
     */
    public static void setStatusBarColorWithMode(@NonNull Activity activity, @ColorInt int color,
                                                 @IntRange(from = 0, to = 255) int alpha, boolean isDecor) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        // A TAG_ALPHA view left visible in the decor would sit over the new tint, so it is hidden
        // first.
        hideAlphaView(activity);
        setTransparentStatusBar(activity);
        applyStatusBarView(activity, color, alpha, isDecor);
    }

    private static void applyStatusBarView(Activity activity, int color, int alpha, boolean isDecor) {
        ViewGroup contentView;
        // The decor view covers the whole window, while android.R.id.content holds only the
        // activity layout; the color view is added to whichever is chosen and found there again by
        // its tag.
        if (isDecor) { // 使用 decorView 布局
            contentView = (ViewGroup) activity.getWindow().getDecorView();
        } else { // 使用 content 布局
            contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        View statusBarView = contentView.findViewWithTag("TAG_COLOR");
        if (statusBarView != null) { // 如果已经为 ContentView 创建过了，则改变状态栏颜色即可
            // A view hidden earlier is shown again before it is recolored.
            if (statusBarView.getVisibility() == View.GONE) {
                statusBarView.setVisibility(View.VISIBLE);
            }
            statusBarView.setBackgroundColor(blendColor(color, alpha));
        } else { // 这里是第一次调用，所以需要为 ContentView 添加一个子 View，以后的调用均只改变该 View 的颜色即可
            // Added at the end of the container's children.
            contentView.addView(createColorView(contentView.getContext(), color, alpha));
        }
    }


    /**
     * 设置透明状态栏
     */
    private static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {   // 4.4 以下不支持
            return;
        }
        Window window = activity.getWindow();
        // From API 21 the layout flags let content extend under the status bar and the bar color
        // is set to transparent; on API 19 and 20 the translucent status flag gives a similar
        // effect.
        if (Build.VERSION.SDK_INT >= 21) {  // 5.0以上
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else { // 4.4 ~ 5.0
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * 隐藏 DecorView 中带 TAG_ALPHA 标签的 View
     */
    private static void hideAlphaView(Activity activity) {
        View alphaView = ((ViewGroup) activity.getWindow().getDecorView())
                .findViewWithTag("TAG_ALPHA");
        if (alphaView == null) {
            return;
        }
        alphaView.setVisibility(View.GONE);
    }

    /**
     * 融合颜色 由 color 和 alpha 合成
     */
    private static int blendColor(int color, int alpha) {
        // An alpha of 0 returns the color unchanged, including its own alpha byte.
        if (alpha == 0) {
            return color;
        }
        // 透明度 [0, 255]
        float a = 1 - alpha / 255f;
        // Each channel is scaled toward black by 1 - alpha/255 and rounded; color 0xFF8040 with
        // alpha 128 gives a factor of 127/255 and channels 127, 64 and 32, so the result is
        // 0xFF7F4020, always fully opaque.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    @NonNull
    private static View createColorView(Context context, int color, int alpha) {
        View statusBarView = new View(context);
        // The height matches getStatusBarHeight, so the view fills exactly the area under the
        // transparent bar.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        statusBarView.setBackgroundColor(blendColor(color, alpha));
        statusBarView.setTag("TAG_COLOR");
        return statusBarView;
    }
}
