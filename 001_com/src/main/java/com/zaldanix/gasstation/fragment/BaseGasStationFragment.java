/*
 * Holds the host captured at attach time and one station list that both the list-page and map-page
 * data paths overwrite. Subclasses override the empty display hooks. Switching city drops the
 * stored list and sends the host's paging back to page 1.
 */
package com.zaldanix.gasstation.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaldanix.gasstation.bean.GasStationInfo;

import java.util.ArrayList;

/**
 * 加油站列表页与地图页的基类：宿主（GasStationActivity）经 GasStationHost 提供城市、定位、分页与加载，
 * 两页共用的数据入口在这里有默认处理，子类覆写各自的显示
 */
public abstract class BaseGasStationFragment extends Fragment {

    private GasStationHost host;
    private ArrayList<GasStationInfo> stations;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must implement GasStationHost; otherwise this cast throws
        // ClassCastException during attach.
        host = (GasStationHost) context;
    }

    public GasStationHost getGasStationHost() {
        return host;
    }

    public Activity getHostContext() {
        return getActivity();
    }

    /**
     * 列表一页数据到达
     */
    public void setStations(ArrayList<GasStationInfo> stations) {
        this.stations = stations;
    }

    public ArrayList<GasStationInfo> getStations() {
        // Never returns null: before any data arrives, or after a city switch, callers get a fresh
        // empty list that is not stored.
        return stations == null ? new ArrayList<GasStationInfo>() : stations;
    }

    /**
     * 地图范围内的加油站到达
     */
    public void onGasStationInfosLoaded(ArrayList<GasStationInfo> gasStationInfos) {
        this.stations = gasStationInfos;
    }

    /**
     * 切换城市：旧城市的数据作废，分页从第一页起
     */
    public void reloadDataWhenSwitchedCity(String cityName, double lat, double lng) {
        // Only the local list and the page index are reset; cityName, lat and lng are left for
        // overriding subclasses to use.
        stations = null;
        if (host != null) {
            host.setPageIndex(1);
        }
    }

    public void finishLoading() {
    }

    public void hideEmptyView() {
    }

    public void hideList() {
    }

    public void showList() {
    }
}
