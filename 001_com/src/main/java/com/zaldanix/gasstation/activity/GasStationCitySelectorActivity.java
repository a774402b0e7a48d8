/*
 * Lets the user pick a gas-station city, reusing the shared city-selector screen with the
 * gas-station city list endpoint.
 */
package com.zaldanix.gasstation.activity;

import com.zaldanix.common.activity.BaseCitySelectorActivity;
import com.zentafen.DriverConstants;

/**
 * 加油站选择城市页面
 */
public class GasStationCitySelectorActivity extends BaseCitySelectorActivity {

    @Override
    protected String getCityListUrl() {
        return DriverConstants.getOilCitiesUrl;
    }

}
