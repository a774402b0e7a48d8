/*
 * Starts navigation for a NaviEntry from any Context. With launchFlag set and an order attached,
 * it opens the in-app navigation Activity by class name with the entry and mode as extras;
 * otherwise it sends a geo: URI with the end point to an installed map app. A non-Activity context
 * gets FLAG_ACTIVITY_NEW_TASK, and a missing handler gives a toast instead of a crash.
 */
package com.zentafen.libs.utils.map.navi.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.model.NaviEntry;

/**
 * 启动导航：launchFlag 为 true 且带订单时用应用内导航页，否则把终点交给手机上的地图应用
 */
public class NaviLauncher {

    /** 为 true 时订单导航用应用内导航页 */
    public static boolean launchFlag = true;

    /**
     * Named by a string, so renaming that class breaks this launch only at run time, where the
     * toast reports it.
     */
    private static final String INNER_NAVI_ACTIVITY = "com.zentafen.ui.navi.AMapNaviActivities";

    /**
     * @param naviMode 1 去接乘客，2 去终点（应用内导航页读 "navimode"）
     */
    public static void launch(Context context, int naviMode, NaviEntry entry) {
        if (context == null || entry == null) {
            return;
        }
        Intent intent;
        if (launchFlag && entry.getOrderEntry() != null) {
            intent = new Intent();
            intent.setClassName(context, INNER_NAVI_ACTIVITY);
            intent.putExtra("navi_entry", entry);
            intent.putExtra("navimode", naviMode);
        } else {
            LatLng end = entry.getEndLatLng();
            // An entry without an end point starts nothing and shows nothing.
            if (end == null) {
                return;
            }
            // The same lat,lon is both the geo: point and the q= query, e.g.
            // geo:30.1,120.2?q=30.1,120.2, and is sent in the entry's own coordinates without
            // conversion.
            String point = end.getLat() + "," + end.getLon();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
