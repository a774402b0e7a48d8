package com.zentafen.basemodule.bus.model;

/**
 * Bus event carrying one broadcast action, e.g. DriverConstants.syncConfigAction after the
 * configuration was synced.
 */
public class ActionEvent {
    public final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
