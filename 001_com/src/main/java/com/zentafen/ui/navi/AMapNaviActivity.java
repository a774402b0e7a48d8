/*
 * Starts in-app navigation with no order views, from the device's last known location to the end
 * point of the NaviEntry held by BaseNaviActivity. initExtras hides the modify button and card
 * view, then starts the route once. onDestroy destroys the shared navigation manager along with
 * the screen.
 */
package com.zentafen.ui.navi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.model.NaviEntry;
import com.zentafen.utils.ToastUtils;

public class AMapNaviActivity extends BaseNaviActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        // finish() only schedules the close, so setContentView and the later setup calls still
        // run.
        if (navCommonData == null) {
            finish();
        }
        setContentView(R.layout.activity_amap_navi);
    }

    @Override
    public void initView() {
        super.initView();
        titleText.setText(getString(R.string.navi_title_new));
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        modifyImage.setVisibility(View.GONE);
        hideCardView();
        startNavi(naviEntry);
    }

    private void startNavi(NaviEntry entry) {
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        // A latitude or longitude of exactly zero counts as no fix. In that case only a toast is
        // shown and the screen stays open, while a missing end point further down closes it.
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
            ToastUtils.showShort(this, "无法获取当前位置！");
        } else {
            // The start point is built from the raw latitude and longitude and then tagged gcj02,
            // while the end point is converted by getEndLatLng.
            LatLng naviStart = new LatLng(location.getLatitude(), location.getLongitude());
            naviStart.setCoordType("gcj02");
            LatLng naviEnd= entry.getEndLatLng("gcj02");
            if (naviEnd== null) {
                ToastUtils.showShort(this, "无法获取当前位置！");
                finish();
                return;
            }
            naviStart.setCoordType("gcj02");
            // The fixed id 101010 is passed as startNavi's id argument.
            ZentafenNaviManager.getInstance().setOrderEntry(entry).startNavi(101010, naviStart, naviEnd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZentafenNaviManager.getInstance().destroy();
    }
}
