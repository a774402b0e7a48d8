/*
 * A check step that compares the stored order dispatch key with busyValue and then advances: a
 * match maps to (1001, 303), anything else to (1000, 302). The stored key must be non-null.
 */
package com.zentafen.libs.definition;

import com.zentafen.DriverConstants;
import com.zentafen.ui.config.PreferenceStore;

public class RoleCheck implements CheckStep {

    private CheckQueue task;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        if (PreferenceStore.getInstance().getOrderDispatchKey().equals(DriverConstants.busyValue)) {
            fail(1001, 303);
        } else {
            fail(1000, 302);
        }
    }

    public void prepare() {

    }
}
