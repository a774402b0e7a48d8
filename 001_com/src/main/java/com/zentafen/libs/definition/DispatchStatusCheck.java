/*
 * A check step that treats the driver as busy when driverInfo exists and its dispatch status is 1,
 * then advances the queue; a null driverInfo counts as not busy.
 */
package com.zentafen.libs.definition;

import com.zentafen.ZentafenApplication;

public class DispatchStatusCheck implements CheckStep {

    private CheckQueue task;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        boolean busy = (ZentafenApplication.driverInfo != null && ZentafenApplication.driverInfo
                .getDispatch_status() == 1);
        if (busy)
            fail(1001, 310);
        else
            fail(1000, 309);

    }

    public void prepare() {

    }
}
