package com.zentafen.libs.utils.map.baidu.navi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.model.NaviEntry;
import com.zentafen.ui.navi.AMapNaviActivities;

/**
 * Starts navigation to a NaviEntry's destination. With useBuiltinNavi the app's own navigation
 * screen opens; otherwise an installed map app is asked to navigate (gcj02 coordinates), and the
 * built-in screen is the fallback when none is installed or the entry has no destination.
 * naviMode 1 drives to the pickup, 2 to the drop-off.
 */
public final class NaviLauncher {

    public static final String EXTRA_NAVI_ENTRY = "navi_entry";
    public static final String EXTRA_NAVI_MODE = "navimode";

    /** Set by the caller before each launch. */
    public static boolean useBuiltinNavi = true;

    private NaviLauncher() {
    }

    public static void launch(Activity activity, int naviMode, NaviEntry naviEntry) {
        if (activity == null || naviEntry == null) {
            return;
        }
        if (!useBuiltinNavi && launchMapApp(activity, naviEntry)) {
            return;
        }
        Intent intent = new Intent(activity, AMapNaviActivities.class);
        intent.putExtra(EXTRA_NAVI_ENTRY, naviEntry);
        intent.putExtra(EXTRA_NAVI_MODE, naviMode);
        activity.startActivity(intent);
    }

    private static boolean launchMapApp(Activity activity, NaviEntry naviEntry) {
        LatLng end = naviEntry.getEndLatLng();
        if (end == null) {
            return false;
        }
        // a copy: the entry itself goes on to the built-in screen, which converts its point once
        end = new LatLng(end.getLat(), end.getLon(), naviEntry.getCoordType());
        end.transformToCoord(activity, LatLng.GCJ02);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + activity.getPackageName() + "&lat=" + end.getLat() + "&lon=" + end.getLon() + "&dev=0&style=2"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
