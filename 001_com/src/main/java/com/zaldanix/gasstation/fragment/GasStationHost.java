/*
 * Contract through which a gas-station fragment reads the host's last location, current city,
 * cached station list, selected tab and view type, and pushes back title, loading, toast and page
 * state.
 */
package com.zaldanix.gasstation.fragment;

import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.util.ArrayList;

public interface GasStationHost {
    void updateCityInfo(String city, String address);

    void setLoading(boolean loading);

    boolean hasStationsInCity(String city);

    int getSelectedTab();

    void showToast(String message);

    ZentafenLocation getLastLocation();

    String getCityName();

    ArrayList<GasStationInfo> getGasStationInfos();

    void hideLoading();

    GasStationActivity.FragType getFragType();

    void setPageIndex(int pageIndex);

}
