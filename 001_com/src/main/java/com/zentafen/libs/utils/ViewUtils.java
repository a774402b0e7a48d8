/*
 * Assorted view helpers: dp-to-pixel conversion from a stored density factor, enlarging a child's
 * touch area with a TouchDelegate on its parent, building a download URL for an uploaded media id,
 * and a toast limited to one per two seconds by server time. density and lastToastTime are static
 * and shared by all callers.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.net.upload.DownloadTask;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ViewUtils {

    /**
     * Stays 1.0 until setDensity runs, so dpToPx returns its input unchanged before then.
     */
    private static float density = 1.0f;

    public static void setDensity(Context context) {
        // Stores 160/dpi, the inverse of the usual scale; at 480 dpi this is 1/3, so dpToPx(10)
        // gives 30.
        density = 160F / context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float dpToPx(float dp) {
        return dp / density;
    }


    /**
     * 使用TouchDelegate扩大子view的响应区域
     *
     * @param view   要扩大响应区域的view
     * @param left   扩大的像素个数
     * @param top    扩大的像素个数
     * @param right  扩大的像素个数
     * @param bottom 扩大的像素个数
     */
    public static void expandTouchArea(final View view, final int left, final int top,
                                       final int right, final int bottom) {
        if (view == null) {
            return;
        }
        int visibility = view.getVisibility();
        // The view must already have a View parent, since the delegate is installed there.
        final View parent = (View) view.getParent();
        switch (visibility) {
            case View.VISIBLE:
                // Posted so the hit rectangle is read after the parent's pending layout; a hit
                // rect of (100,100,140,140) with 20 on every side becomes (80,80,160,160).
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect bounds = new Rect();
                        view.getHitRect(bounds);
                        bounds.top = bounds.top - top;
                        bounds.bottom = bounds.bottom + bottom;
                        bounds.left = bounds.left - left;
                        bounds.right = bounds.right + right;
                        TouchDelegate touch = new TouchDelegate(bounds, view);
                        // A parent holds only one TouchDelegate, so this replaces any delegate set
                        // earlier for another child.
                        parent.setTouchDelegate(touch);
                    }
                });

                break;
            case View.INVISIBLE:
            case View.GONE:
                // A hidden view clears the parent's delegate, whichever child it served.
                parent.setTouchDelegate(null);
                break;
        }
    }

    //构建上传图片的文件URL
    public static String buildMediaUrl(String media_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("media_id", media_id);
        map.put("file_type", 1);
        return HttpUtils.buildGetUrl(DriverConstants.getDriverFileUrl, DownloadTask.toKeyValuePairs(map));
    }

    private static long lastToastTime;

    /**
     * 显示短提示，2秒内只显示一次
     *
     * @return true : 被节流未显示, false : 已显示
     */
    public static boolean showThrottledToast(String message) {
        long currentTime = DateUtil2.getServerTime();
        // Shows the toast only when more than 2000 ms have passed since the last one shown; with
        // the last at 10000 and now at 11500 it returns true without showing. lastToastTime starts
        // at 0, so the first call shows.
        if (currentTime - lastToastTime > 2000) {
            ToastUtils.showShort(ZentafenApplication.getInstance(), message);
            lastToastTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

}
