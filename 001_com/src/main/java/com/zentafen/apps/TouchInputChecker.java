/*
 * Records which tool type and input device produced early touch events, and can reject a later
 * touch that looks injected. `recordTouch` fills the two static strings until each value is known.
 * After that, `getDeviceInfo` reports them as "toolType#deviceName". `checkTouch` returns false
 * only when `enable()` has been called, both values were resolved, and the event has an unknown
 * tool type and no InputDevice behind its device id. Every other case passes.
 */
package com.zentafen.apps;

import android.view.InputDevice;
import android.view.MotionEvent;

public class TouchInputChecker {
    private static String toolTypeInfo = "";
    private static String deviceInfo = "";

    /**
     * Once a flag is set, later events no longer overwrite the matching string.
     */
    private static boolean toolTypeResolved;
    private static boolean deviceNameResolved;
    /**
     * Off until `enable()` is called, which RiskReporter does after its hook or root check finds a
     * risk. Nothing here turns it off again.
     */
    private static boolean enabled;

    public static String getDeviceInfo() {
        // Before any event the result is "#". A finger touch (TOOL_TYPE_FINGER, 1) gives "1#"
        // followed by the device name.
        return toolTypeInfo + "#" + deviceInfo;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean checkTouch(MotionEvent event) {
        if (!isTouchValid(event)) {
            return false;
        }

        return true;
    }

    private static boolean isTouchValid(MotionEvent event) {
        if(!isEnabled())
            return true;

        if (event == null) {
            return true;
        }

        // Until recordTouch has resolved both values, every touch is accepted.
        if (!toolTypeResolved || !deviceNameResolved) {
            return true;
        }

        try {
            // Only pointer index 0 is examined. An exception here falls through to accepting the
            // touch.
            int toolType = event.getToolType(0);
            if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
                InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
                if (inputDevice == null) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    public static void recordTouch(MotionEvent event) {
        recordToolType(event);

        recordDeviceName(event);
    }

    private static void recordToolType(MotionEvent event) {
        try {
            if (!toolTypeResolved && event != null) {
                int toolType = event.getToolType(0);
                toolTypeInfo = String.valueOf(toolType);
                // Tool type 0 is TOOL_TYPE_UNKNOWN. The string still records "0", but the value
                // stays unresolved so the next event can replace it.
                if (toolType != 0) {
                    toolTypeResolved = true;
                }
            }
        } catch (Exception e) {

        }
    }

    private static void recordDeviceName(MotionEvent event) {
        try {
            if (!deviceNameResolved && event != null) {
                InputDevice device = InputDevice.getDevice(event.getDeviceId());
                if (device == null) {
                    // A missing device is stored as "null" but left unresolved, so a later event
                    // with a real device overwrites it.
                    deviceInfo = "null";
                } else {
                    deviceInfo = String.valueOf(device.getName());
                    deviceNameResolved = true;
                }
            }
        } catch (Exception e) {

        }
    }
}
