/*
 * A check step that derives a status from ConfigManager and then advances the queue whatever the
 * outcome. Only for city "bj" with showLimit and prohibitNo both 1 does it consult OrderUtils: an
 * active session gives status 1, otherwise status 2. Every other case stays at 0.
 */
package com.zentafen.libs.definition;

import com.zentafen.ConfigManager;
import com.zentafen.libs.utils.OrderUtils;

/**
 * 是否禁止服务该城市
 */

public class CityServiceCheck implements CheckStep {

    private CheckQueue task;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        int status = 0;
        if (ConfigManager.getCity().equals("bj")) {
            if (ConfigManager.getShowLimit() == 1 &&
                    ConfigManager.getProhibitNo() == 1) {
                status = OrderUtils.hasActiveSession() ? 1 : 2;
            }
        }
        if (status == 1) {
            fail(1001, 307);
        } else if (status == 2) {
            fail(1000, 308);
        } else {
            fail(1000, 306);
        }
    }

    public void prepare() {

    }
}
