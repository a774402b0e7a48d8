package com.zentafen.core.navi.amap.inter;

import android.location.Location;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.zentafen.core.navi.INavCommonData;

/**
 * Callbacks forwarded by ZentafenNaviManager to listeners added with addListener. calculateSuccess
 * and calculateFail arrive only after setOrderEntry has set an entry.
 */
public interface YCNaviListener {

    void calculateSuccess(INavCommonData from);

    void calculateFail(int errorCode);

    void onMMLocationChange(Location loc);

    void onReCalculateRouteForTrafficJam();

    void onReCalculateRouteForYaw();

    void onNaviInfoUpdate(NaviInfo arg0);

    void onTrafficStatusUpdate();

    void onShowCross(AMapNaviCross arg0);

    void onHideCross();

    void onShowModeCross(AMapModelCross arg0);

    void onHideModeCross();
}
