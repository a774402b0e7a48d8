/*
 * Points the shared city selector at the insurance cities URL and returns "shortCode" as its
 * short-code key.
 */
package com.zaldanix.insure.activity;

import com.zaldanix.common.activity.BaseCitySelectorActivity;
import com.zentafen.DriverConstants;

/**
 *  保险模块部分选择城市
 */
public class InsureCitySelectorActivity extends BaseCitySelectorActivity {

    @Override
    protected String getCityListUrl() {
        return DriverConstants.getInsureCitiesUrl;
    }

    @Override
    protected String getShortCodeKey() {
        return "shortCode";
    }
}
